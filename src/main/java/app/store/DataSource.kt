package app.store

/** The source that a [Store] reads; `null` from [load] means it has no value. */
interface DataSource<T> {
    suspend fun load(): T?
}

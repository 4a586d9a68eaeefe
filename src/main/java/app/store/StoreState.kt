package app.store

/** [BugResult] is the cache's state before the first read. */
internal sealed class StoreState<out T>

internal class StoreSuccessResult<T>(val value: T, val version: Int) : StoreState<T>()

internal class ErrorResult(val exception: Throwable) : StoreState<Nothing>()

internal object NoValue : StoreState<Nothing>()

internal object BugResult : StoreState<Nothing>()

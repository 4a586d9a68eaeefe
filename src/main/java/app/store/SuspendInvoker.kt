/*
 * Makes a data source callable; invoking suspends and returns its loaded value.
 */
package app.store

internal class SuspendInvoker(private val source: DataSource<*>) {
    suspend operator fun invoke(): Any? {
        return source.load()
    }
}

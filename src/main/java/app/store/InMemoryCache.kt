/*
 * Holds a store's latest state in a StateFlow, starting at BugResult until the first load.
 */
package app.store

import kotlinx.coroutines.flow.MutableStateFlow

internal class InMemoryCache<T> {
    val flow = MutableStateFlow<StoreState<T>>(BugResult)
}

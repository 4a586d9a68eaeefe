/*
 * Serves a DataSource's value as a flow, caching each load as a StoreState with a version that
 * rises on every successful load. Collectors are counted: the first starts a job in the given
 * scope running collectFlow, and the last one cancels it. With no collector, readStoreResult loads
 * directly and drops any pending change notification first. update reloads once per notification.
 */
package app.store

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

class Store<T>(source: DataSource<T>, internal val scope: CoroutineScope) {
    val data: Flow<T> = flow { collect(this) }
    val coordinator = Coordinator()
    internal val inMemoryCache = InMemoryCache<T>()
    internal val readAndInit = ReadAndInit()
    private val invoker = SuspendInvoker(source)
    private var version = 0
    private var collectors = 0
    private var job: Job? = null

    internal suspend fun readStoreResult(): StoreState<T> {
        // Unfollowed, the cache may be stale; this load covers any pending notification.
        if (collectors == 0) {
            coordinator.notifications.tryReceive()
            load()
        }
        readAndInit.completion.complete(Unit)
        return inMemoryCache.flow.value
    }

    @Synchronized
    internal fun collectorStarted() {
        if (collectors++ == 0) job = scope.launch { collectFlow() }
    }

    @Synchronized
    internal fun collectorFinished() {
        if (--collectors == 0) job?.cancel()
    }

    internal suspend fun update(notification: Unit) = load()

    private suspend fun load() {
        inMemoryCache.flow.value = try {
            // A null load becomes NoValue and a thrown exception becomes ErrorResult; only a
            // success bumps the version, so two successful loads carry versions 1 and 2.
            invoker()?.let { StoreSuccessResult(it as T, ++version) } ?: NoValue
        } catch (e: Exception) {
            ErrorResult(e)
        }
    }
}

/*
 * Streams a store's value to a collector: it reads the current result within the store's scope,
 * emits a success value, throws on an error or bug result, and ends without emitting on no value.
 * It then follows the in-memory cache, skipping successes whose version is not newer than the one
 * emitted, until the cache returns to no value.
 */
package app.store

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.takeWhile
import kotlinx.coroutines.withContext

private const val BUG_MESSAGE =
    "This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542"

/**
 * collectorStarted runs when cache collection begins, and collectorFinished runs through
 * onCompletion, so it also runs on cancellation or a thrown error.
 */
internal suspend fun <T> Store<T>.collect(flowCollector: FlowCollector<T>) {
    val result = withContext(scope.coroutineContext) {
        readStoreResult()
    }

    when (result) {
        is StoreSuccessResult -> flowCollector.emit(result.value)
        is BugResult -> throw IllegalStateException(BUG_MESSAGE)
        is ErrorResult -> throw result.exception
        is NoValue -> return
    }

    // Follow the cached states that come after the one already emitted
    flowCollector.emitAll(
        inMemoryCache.flow
            .onStart { collectorStarted() }
            .takeWhile { it !is NoValue }
            .dropWhile { it is StoreSuccessResult && result is StoreSuccessResult && it.version <= result.version }
            .map { state ->
                when (state) {
                    is StoreSuccessResult -> state.value
                    is ErrorResult -> throw state.exception
                    else -> throw IllegalStateException(BUG_MESSAGE)
                }
            }
            .onCompletion { collectorFinished() }
    )
}

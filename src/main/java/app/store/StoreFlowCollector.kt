/*
 * After the initial read completes, applies coordinator update notifications; older pending ones
 * are dropped, so the newest wins.
 */
package app.store

import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.channels.BufferOverflow

internal suspend fun <T> Store<T>.collectFlow() {
    readAndInit.completion.await()

    coordinator.updateNotifications.buffer(0, BufferOverflow.DROP_OLDEST)
        .collect {
            this.update(it)
        }
}

/*
 * Signals a Store that its source changed. The conflated channel merges repeated signals into one
 * pending notification, and exposes it as a flow.
 */
package app.store

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow

class Coordinator internal constructor() {
    internal val notifications = Channel<Unit>(Channel.CONFLATED)
    internal val updateNotifications = notifications.receiveAsFlow()

    fun sourceChanged() {
        notifications.trySend(Unit)
    }
}

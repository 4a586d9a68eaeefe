/*
 * Holds a one-shot signal that Store completes on each read; completing it again has no effect.
 */
package app.store

import kotlinx.coroutines.CompletableDeferred

internal class ReadAndInit {
    val completion = CompletableDeferred<Unit>()
}

/*
 * Drives Store with an in-memory Source whose value and error can change between emissions. The
 * tests check which values are emitted, which errors surface, and when collection ends.
 */
package app.store

import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class StoreTest {
    /**
     * Throws the set error if there is one, and otherwise returns value, so setting value to null
     * gives the store no value.
     */
    private class Source(var value: String?, var error: Exception? = null) : DataSource<String> {
        override suspend fun load() = error?.let { throw it } ?: value
    }

    /**
     * The timeout bounds the test in case collection never ends.
     */
    @Test(timeout = 9000)
    fun followsChangesUntilNoValue() = runBlocking {
        val source = Source("a")
        val store = Store(source, this)
        val values = mutableListOf<String>()
        store.data.collect {
            values += it
            // Chains a to b to c and then null; the assertion expects collection to stop once the
            // source yields no value.
            source.value = mapOf("a" to "b", "b" to "c")[it]
            store.coordinator.sourceChanged()
        }
        assertEquals(listOf("a", "b", "c"), values)
    }

    @Test
    fun throwsTheSourcesError() = runBlocking {
        val source = Source("a")
        val store = Store(source, this)
        val thrown = runCatching {
            store.data.collect {
                source.error = IllegalStateException("broken")
                store.coordinator.sourceChanged()
            }
        }.exceptionOrNull()
        assertEquals("broken", thrown?.message)
        // A fresh collection after the failure must end in the same error.
        assertEquals("broken", runCatching { store.data.toList() }.exceptionOrNull()?.message)
    }

    @Test
    fun endsWithoutValue() = runBlocking {
        assertEquals(listOf<String>(), Store(Source(null), this).data.toList())
    }
}

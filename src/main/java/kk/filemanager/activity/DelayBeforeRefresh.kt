/*
 * Suspends the calling coroutine for 100 milliseconds without blocking its thread.
 */
package kk.filemanager.activity

import kotlinx.coroutines.delay

class DelayBeforeRefresh {
    suspend fun runSuspend() {
        delay(100L)
    }
}

/*
 * Sends SDK messages to Android logcat under the tag BranchSDK and skips empty text. Info and
 * error always log, while debug, verbose and warn stay silent until setDebugEnabled(true) flips
 * the shared flag.
 */
package app.branch

import android.util.Log

object BranchLog {
    private var debugEnabled = false

    @JvmStatic
    fun debug(message: String?) {
        // Only debug accepts null, which is dropped like an empty message.
        if (debugEnabled && !message.isNullOrEmpty()) {
            Log.d("BranchSDK", message)
        }
    }
    @JvmStatic
    fun info(message: String) {
        if (message.isNotEmpty()) {
            Log.i("BranchSDK", message)
        }
    }
    @JvmStatic
    fun error(message: String, e: Exception?) {
        if (message.isNotEmpty()) {
            Log.e("BranchSDK", message, e)
        }
    }
    @JvmStatic
    fun setDebugEnabled(enabled: Boolean) {
        debugEnabled = enabled
    }

    @JvmStatic
    fun verbose(message: String) {
        if (debugEnabled && message.isNotEmpty()) {
            Log.v("BranchSDK", message)
        }
    }

    @JvmStatic
    fun warn(message: String) {
        if (debugEnabled && message.isNotEmpty()) {
            Log.w("BranchSDK", message)
        }
    }
}

/*
 * Checks BranchLog's levels against Robolectric's ShadowLog, which records each Log call under its
 * tag. Info and error always log under "BranchSDK", and an error keeps its throwable. Debug,
 * verbose and warn log only after setDebugEnabled(true). Null or empty messages are never logged
 * at any level. The @Before switches debugging off because the flag is global to BranchLog, so a
 * test that enables it would otherwise reach the next test. logged() keeps only level and message
 * pairs, so the assertions ignore the other record fields.
 */
package app.branch

import android.util.Log
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class BranchLogTest {

    @Before
    fun debugOff() = BranchLog.setDebugEnabled(false)

    private fun logged() = ShadowLog.getLogsForTag("BranchSDK").map { it.type to it.msg }

    @Test
    fun infoAndErrorAlwaysLogUnderTheBranchTag() {
        val failure = IllegalStateException("boom")
        BranchLog.info("opened")
        BranchLog.error("failed", failure)

        assertEquals(listOf(Log.INFO to "opened", Log.ERROR to "failed"), logged())
        assertSame(failure, ShadowLog.getLogsForTag("BranchSDK")[1].throwable)
    }

    @Test
    fun debugVerboseAndWarnLogOnlyWhenEnabledAndEmptyMessagesAreDropped() {
        BranchLog.debug("hidden")
        BranchLog.verbose("hidden")
        BranchLog.warn("hidden")
        assertEquals(emptyList<Pair<Int, String>>(), logged())

        BranchLog.setDebugEnabled(true)
        BranchLog.debug("d")
        BranchLog.verbose("v")
        BranchLog.warn("w")
        BranchLog.debug(null)
        BranchLog.debug("")
        BranchLog.verbose("")
        BranchLog.warn("")
        BranchLog.info("")
        BranchLog.error("", null)

        assertEquals(listOf(Log.DEBUG to "d", Log.VERBOSE to "v", Log.WARN to "w"), logged())
    }
}

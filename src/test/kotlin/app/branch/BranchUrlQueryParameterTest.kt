/*
 * Pins the text of BranchUrlQueryParameter.toString. Defaults print as null, false and 0, the flag
 * prints as isDeepLink, and the timestamp prints through Date's own toString.
 */
package app.branch

import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Date

class BranchUrlQueryParameterTest {

    @Test
    fun printsItsValuesWithTheFlagAsIsDeepLink() {
        assertEquals(
            "BranchUrlQueryParameter(name=null, value=null, timestamp=null, isDeepLink=false, validityWindow=0)",
            BranchUrlQueryParameter().toString(),
        )
        val parameter = BranchUrlQueryParameter("campaign", "winter", Date(0), true, 3600)
        assertEquals(
            "BranchUrlQueryParameter(name=campaign, value=winter, timestamp=${Date(0)}, isDeepLink=true, validityWindow=3600)",
            parameter.toString(),
        )
    }
}

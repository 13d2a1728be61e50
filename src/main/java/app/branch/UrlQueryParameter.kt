/*
 * Mutable data class holding a query parameter's name, value, timestamp, deep-link flag and
 * validity window; toString prints the flag under the label isDeepLink.
 */
package app.branch

import java.util.Date

data class BranchUrlQueryParameter(
    var name: String? = null,
    var value: String? = null,
    var timestamp: Date? = null,
    var deepLink: Boolean = false,
    var validityWindow: Long = 0,
) {
    override fun toString(): String {
        return "BranchUrlQueryParameter(name=$name, value=$value, timestamp=$timestamp, isDeepLink=$deepLink, validityWindow=$validityWindow)"
    }
}

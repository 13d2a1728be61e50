// Stand-in for the home_widget Flutter plug-in's HomeWidgetLaunchIntent, which no Maven registry
// serves. Written from its callers: a PendingIntent that opens the activity with the URI as data.
package es.antonborri.home_widget

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri

object HomeWidgetLaunchIntent {

    /** Mutable, so that a list row's fill-in intent can add its extras to this template. */
    @JvmStatic
    fun <T : Activity> getActivity(context: Context, activityClass: Class<T>, uri: Uri? = null): PendingIntent {
        // This stub sets no intent action, unlike the plug-in, which sets its own launch action.
        val intent = Intent(context, activityClass).setData(uri)
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE)
    }
}

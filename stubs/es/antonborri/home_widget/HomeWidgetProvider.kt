// Stand-in for the home_widget Flutter plug-in's HomeWidgetProvider, which no Maven registry
// serves. Written from its callers: the host's onUpdate is handed on with the preferences that
// the app saves the widget data into.
package es.antonborri.home_widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.SharedPreferences

abstract class HomeWidgetProvider : AppWidgetProvider() {

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        onUpdate(context, appWidgetManager, appWidgetIds, context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE))
    }

    abstract fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray, widgetData: SharedPreferences)

    companion object {
        /** The shared preferences that the app saves the widget data into. */
        const val PREFERENCES = "HomeWidgetPreferences"
    }
}

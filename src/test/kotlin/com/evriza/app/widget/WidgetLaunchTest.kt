/*
 * Robolectric tests that seven widget providers, placed through WidgetHost with their layouts,
 * open MainActivity in three ways: a tap on the widget, a tap on a list row, and an action_click
 * broadcast. Widget data is saved before every test. Each check then takes the next started
 * activity from the shadow application and compares its scheme, homeWidget query parameter, title
 * extra, action or flags. The last test also checks that an update broadcast redraws a placed
 * widget from newly saved data.
 */
package com.evriza.app.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Intent
import com.evriza.app.MainActivity
import com.evriza.app.R
import com.evriza.app.example.WidgetHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WidgetLaunchTest {

    /**
     * `rows` maps each list view id to the title its first row should carry. Expected titles match
     * the saved data: "Dentist" from places_data, "Shopping" from places_data_note, "Water plants"
     * from places_data_task.
     */
    private class Widget(val provider: Class<out AppWidgetProvider>, val layout: Int, val deepLink: String, val rows: Map<Int, String>)

    private val widgets = listOf(
        Widget(WidgetProviderSmall::class.java, R.layout.app_widget_layout_small, "reminders", mapOf(R.id.words to "Dentist")),
        Widget(WidgetProviderMiddle::class.java, R.layout.app_widget_layout_middle, "reminders", mapOf(R.id.words to "Dentist", R.id.words1 to "Call mum")),
        Widget(WidgetProviderNote::class.java, R.layout.app_widget_layout_note, "notes", mapOf(R.id.words to "Shopping")),
        Widget(WidgetProviderMiddleNote::class.java, R.layout.app_widget_layout_note, "notes", mapOf(R.id.words to "Shopping")),
        Widget(WidgetProviderSmallNote::class.java, R.layout.app_widget_layout_note, "notes", mapOf(R.id.words to "Shopping")),
        Widget(WidgetProviderSmallTask::class.java, R.layout.app_widget_layout_small_task, "tasks", mapOf(R.id.words to "Water plants")),
        Widget(WidgetProviderMiddleTask::class.java, R.layout.app_widget_layout_middle_task, "tasks", mapOf(R.id.words to "Water plants")),
    )

    /**
     * Runs before every test, so each test starts from the same saved widget data; the list values
     * are split by ";" or ",".
     */
    @Before
    fun saveData() = WidgetHost.save(mapOf(
        "title_date" to "Tuesday",
        "places_data" to "Dentist;Gym;Call mum", "dates_data" to "16 Dec;16 Dec;17 Dec", "dates_data_small" to "9;10;11",
        "icons_category_data" to "D,G,C", "icons_color_data" to ",,",
        "places_data_note" to "Shopping", "sub_data_note" to "Milk", "dates_data_note" to "15 Dec",
        "images_data_note" to "", "images_count_note" to "1", "voices_count_note" to "0",
        "places_data_task" to "Water plants", "isClose_data_task" to "false", "wigdet_dates_task" to "", "icons_color_data_task" to "",
    ))

    private fun startedActivity(): Intent {
        // Each started activity can be taken only once, so every loop pass checks its own launch;
        // if nothing was started this returns null and the next line throws.
        val intent = shadowOf(WidgetHost.context).nextStartedActivity
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        // The manifest registers it.
        assertNotNull(WidgetHost.context.packageManager.resolveActivity(intent, 0))
        return intent
    }

    @Test
    fun aTapOnAWidgetOpensTheAppWithItsDeepLink() {
        for (widget in widgets) {
            WidgetHost.place(widget.provider, widget.layout).performClick()

            val intent = startedActivity()
            // For example, WidgetProviderSmall must give the scheme "widget.WidgetProviderSmall",
            // so each provider's deep link is unique.
            assertEquals("widget.${widget.provider.simpleName}", intent.data!!.scheme)
            assertEquals(widget.deepLink, intent.data!!.getQueryParameter("homeWidget"))
        }
    }

    @Test
    fun aTapOnARowAlsoCarriesItsTitle() {
        for (widget in widgets) {
            val view = WidgetHost.place(widget.provider, widget.layout)
            for ((list, title) in widget.rows) {
                // The rows must be drawn before a row can be clicked, because performItemClick
                // needs a child view at position 0.
                WidgetHost.drawRows(view.list(list))
                shadowOf(view.list(list)).performItemClick(0)

                val intent = startedActivity()
                assertEquals(widget.deepLink, intent.data!!.getQueryParameter("homeWidget"))
                // The row's fill-in extra carries the title on top of the widget's launch intent.
                assertEquals(title, intent.getStringExtra("item_cta_key"))
            }
        }
    }

    @Test
    fun aClickBroadcastShowsTheItemAndOpensTheAppWhileUpdatesStillArrive() {
        val context = WidgetHost.context
        for (widget in widgets) {
            val component = ComponentName(context, widget.provider)
            context.sendBroadcast(Intent("action_click").setComponent(component).putExtra("item_cta_key", "Gym"))
            // The broadcast is only queued; idling the main looper delivers it, so the toast and
            // the activity exist before the asserts.
            ShadowLooper.idleMainLooper()

            assertEquals("Clicked Gym", ShadowToast.getTextOfLatestToast())
            val intent = startedActivity()
            assertEquals("app_widget_launch_action", intent.action)
            // This uses equality, not a bit test, so any extra flag on the launch intent fails it.
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.flags)
        }

        val manager = AppWidgetManager.getInstance(context)
        WidgetHost.place(WidgetProviderSmall::class.java, R.layout.app_widget_layout_small)
        // `single()` fails unless exactly one small widget id exists; the loop above only sent
        // broadcasts and placed no widget.
        val id = manager.getAppWidgetIds(ComponentName(context, WidgetProviderSmall::class.java)).single()
        WidgetHost.save(mapOf("title_date" to "Wednesday"))
        context.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
            .setComponent(ComponentName(context, WidgetProviderSmall::class.java))
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id)))
        // The update broadcast is only queued, so the looper is idled to run onUpdate before the
        // view is read.
        ShadowLooper.idleMainLooper()

        // getViewFor gives the view built from the latest RemoteViews for the id, so this fails if
        // the update did not redraw with the new date.
        assertEquals("Wednesday", shadowOf(manager).getViewFor(id).text(R.id.idTitleDate))
    }
}

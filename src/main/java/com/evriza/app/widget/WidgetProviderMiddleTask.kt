/*
 * Builds the task widget. For every widget id, onUpdate reads nine strings from the
 * SharedPreferences that HomeWidgetProvider supplies and copies them all as extras onto an intent
 * aimed at WidgetServiceMiddleTask. That intent becomes the remote adapter of the R.id.words list,
 * so the rows are built by that service and not here. The same strings also drive the header
 * directly: the title date text, whether the title or the placeholder shows, and a title color
 * looked up in a fixed table. One PendingIntent that opens MainActivity serves both the root click
 * and the list-item clicks, while onReceive handles a separate click action and then defers to the
 * base class.
 */
package com.evriza.app.widget

import android.annotation.SuppressLint
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.view.View
import android.widget.RemoteViews
import android.widget.Toast
import com.evriza.app.MainActivity
import com.evriza.app.R
import es.antonborri.home_widget.HomeWidgetLaunchIntent
import es.antonborri.home_widget.HomeWidgetProvider

/**
 * Keeps no state between calls, so every update rebuilds the views from the preferences alone.
 */
class WidgetProviderMiddleTask : HomeWidgetProvider(){

    companion object {}

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray,
        widgetData: SharedPreferences,
    ) {
        // Each placed instance gets a fresh RemoteViews built from the same preferences, so all
        // copies of this widget show the same content.
        appWidgetIds.forEach { widgetId ->

            val views = RemoteViews(context.packageName, R.layout.app_widget_layout_middle_task)

            // Keys come from string resources, so the writer of these preferences must use the
            // same resource values. A key that was never written comes back as the empty default,
            // which later selects the placeholder branch and matches no color.
            val data = widgetData.getString(context.getString(R.string.places_data_task), "")
            val imagesData = widgetData.getString(context.getString(R.string.images_data_task), "")
            val isCloseData = widgetData.getString(context.getString(R.string.isClose_data_task), "")
            val titleDate = widgetData.getString(context.getString(R.string.title_date), "")
            val appColor = widgetData.getString(context.getString(R.string.load_app_color), "")
            val placeholderData = widgetData.getString(context.getString(R.string.placeholder_data_task), "")
            val datesTask = widgetData.getString(context.getString(R.string.wigdet_dates_task), "")
            val iconsColorData = widgetData.getString(context.getString(R.string.icons_color_data_task), "")
            val textData = widgetData.getString(context.getString(R.string.text_data_middle_task), "")


            System.out.println(isCloseData)


            // Pass data to intent as Extras
            @SuppressLint("UnspecifiedImmutableFlag")
            val intent = Intent(context, WidgetServiceMiddleTask::class.java)
            // The widget id travels with the data so the list service receives the instance it
            // serves; every other extra reuses the key it was read under.
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
            intent.putExtra(context.getString(R.string.places_data_task), data)
            intent.putExtra(context.getString(R.string.images_data_task), imagesData)
            intent.putExtra(context.getString(R.string.isClose_data_task), isCloseData)
            intent.putExtra(context.getString(R.string.title_date), titleDate)
            intent.putExtra(context.getString(R.string.load_app_color), appColor)
            intent.putExtra(context.getString(R.string.placeholder_data_task), placeholderData)
            intent.putExtra(context.getString(R.string.wigdet_dates_task), datesTask)
            intent.putExtra(context.getString(R.string.icons_color_data_task), iconsColorData)
            intent.putExtra(context.getString(R.string.text_data_middle_task), textData)




            // The text is always set, whatever the visibility switch below decides.
            views.setTextViewText(
                R.id.idTitleDate,
                titleDate
            )


            // Splitting never returns an empty array, so index 0 below always exists: "" becomes
            // [""] and "a;b" becomes ["a", "b"]. Places split on semicolons, dates on commas.
            val strPlacesTask = data!!.split(";").toTypedArray()
            val strDatesTask = datesTask!!.split(",").toTypedArray()


            // The title shows and the placeholder hides only when the first place entry is
            // non-empty and the first date entry is empty. For example, data "x;y" with datesTask
            // "" takes this branch, while data "" or datesTask "d1,d2" both fall to the
            // placeholder.
            if (strPlacesTask[0] != "" && strDatesTask[0] == "") {
                views.setInt(
                    R.id.idPlaceholderDataTask,
                    "setVisibility",
                    View.GONE
                )
                views.setInt(
                    R.id.idTitleDate,
                    "setVisibility",
                    View.VISIBLE
                )
            } else {
                views.setInt(
                    R.id.idPlaceholderDataTask,
                    "setVisibility",
                    View.VISIBLE
                )
                views.setInt(
                    R.id.idTitleDate,
                    "setVisibility",
                    View.GONE
                )
                // The placeholder text is written only in this branch; in the other branch the
                // view is hidden, so its layout text stays.
                views.setTextViewText(
                    R.id.idPlaceholderDataTask,
                    placeholderData
                )
            }

            // Each branch compares the stored string exactly and passes an Int equal to that value
            // minus 4294967296, which is the same 32 bits read as a signed Int; for example
            // 4294694071 − 4294967296 = −273225. The values are distinct, so at most one branch
            // applies, and an empty or unlisted string leaves the layout's color.
            if (appColor == "4294694071") {
                views.setTextColor(
                    R.id.idTitleDate,-273225
                )
            }
            if (appColor == "4288468969") {
                views.setTextColor(
                    R.id.idTitleDate,-6498327
                )
            }
            if (appColor == "4292011518") {
                views.setTextColor(
                    R.id.idTitleDate,-2955778
                )
            }

            if (appColor == "4294352467") {
                views.setTextColor(
                    R.id.idTitleDate,-614829
                )
            }
            if (appColor == "4294889301") {
                views.setTextColor(
                    R.id.idTitleDate,-77995
                )
            }
            if (appColor == "4294833623") {
                views.setTextColor(
                    R.id.idTitleDate,-133673
                )

            }
            if (appColor == "4294696546") {
                views.setTextColor(
                    R.id.idTitleDate,-270750
                )
            }
            if (appColor == "4289448536") {
                views.setTextColor(
                    R.id.idTitleDate,-5518760
                )
            }
            if (appColor == "4285834236") {
                views.setTextColor(
                    R.id.idTitleDate,-9133060
                )
            }
            if (appColor == "4291992283") {
                views.setTextColor(
                    R.id.idTitleDate,-2975013
                )
            }
            if (appColor == "4288321018") {
                views.setTextColor(
                    R.id.idTitleDate,-6646278
                )
            }
            if (appColor == "4290766589") {
                views.setTextColor(
                    R.id.idTitleDate,-4200707
                )
            }
            if (appColor == "4294743099") {
                views.setTextColor(
                    R.id.idTitleDate,-224197
                )
            }
            if (appColor == "4291458814") {
                views.setTextColor(
                    R.id.idTitleDate,-3508482
                )
            }
            if (appColor == "4286627316") {
                views.setTextColor(
                    R.id.idTitleDate,-8339980
                )
            }
            if (appColor == "4294146447") {
                views.setTextColor(
                    R.id.idTitleDate,-820849
                )
            }
            if (appColor == "4290368371") {
                views.setTextColor(
                    R.id.idTitleDate,-4598925
                )
            }
            if (appColor == "4292993791") {
                views.setTextColor(
                    R.id.idTitleDate,-1973505
                )
            }
            if (appColor == "4294817410") {
                views.setTextColor(
                    R.id.idTitleDate,-149886
                )
            }
            if (appColor == "4294939539") {
                views.setTextColor(
                    R.id.idTitleDate,-27757
                )
            }
            if (appColor == "4285836799") {
                views.setTextColor(
                    R.id.idTitleDate,-9130497
                )
            }
            if (appColor == "4294493377") {
                views.setTextColor(
                    R.id.idTitleDate,-473919
                )
            }
            if (appColor == "4293909247") {
                views.setTextColor(
                    R.id.idTitleDate,-1058049
                )
            }
            if (appColor == "4289194921") {
                views.setTextColor(
                    R.id.idTitleDate,-5772375
                )
            }


            // Intent.filterEquals ignores extras, so folding the whole intent, extras included,
            // into its data URI keeps intents for different widgets or data from comparing equal.
            // That stops the adapter from reusing a binding made for another intent. This must
            // come after every putExtra, or later extras would be missing from the URI.
            intent.putExtra("randoms", 7)
            intent.data = Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME))





            // Binds the list to the service named in the intent, which receives all the extras set
            // above.
            views.setRemoteAdapter(R.id.words, intent)

            // Pending intent to open app when user clicks on the widget
            val pendingIntent = HomeWidgetLaunchIntent.getActivity(
                context,
                MainActivity::class.java,
                Uri.parse(
                    "widget.WidgetProviderMiddleTask://" +
                            "message?message=clicked&homeWidget=tasks"
                )
            )

            // A tap anywhere on the root opens MainActivity with a URI whose homeWidget parameter
            // is tasks.
            views.setOnClickPendingIntent(R.id.home_big_widget_task, pendingIntent)

            // Template for clicks on list items
            views.setPendingIntentTemplate(R.id.home_big_widget_task, pendingIntent)
            // A list row that sets a fill-in intent has it merged into this template on tap, so
            // row clicks launch the same activity.
            views.setPendingIntentTemplate(R.id.words, pendingIntent)

            // Pushes the finished views; any change made to views after this call would not reach
            // the widget.
            appWidgetManager.updateAppWidget(widgetId, views)
        }
    }

    /**
     * Only delegates; no first-instance setup happens here.
     */
    override fun onEnabled(context: Context?) {
        super.onEnabled(context)
    }

    /**
     * Only a broadcast whose action equals the action_click resource gets the toast and the
     * activity start; everything else goes straight to the base class.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action == context?.getString(R.string.action_click)) {
            Toast.makeText(context, "Clicked ${intent?.getStringExtra(context?.getString(R.string.item_cta_key))}", Toast.LENGTH_LONG).show()
            val i = Intent(context, MainActivity::class.java)
            i.action = context?.getString(R.string.app_widget_launch_action)
            // Starting an activity from a receiver's non-Activity context requires
            // FLAG_ACTIVITY_NEW_TASK.
            i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context?.startActivity(i)
        }
        // Always reached, so the base class still dispatches update and other widget broadcasts,
        // including the ones that end in onUpdate.
        super.onReceive(context, intent)
    }
}

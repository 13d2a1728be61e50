/*
 * Builds the small reminders widget. For every widget id, onUpdate reads seven strings from the
 * supplied SharedPreferences and forwards them as extras to WidgetServiceSmall through the intent
 * bound to the R.id.words list. It fills the header itself: the title and placeholder texts, a
 * title color taken from a fixed table keyed by the stored app color string, and a switch that
 * shows either the title and list or the placeholder, depending on whether the places string is
 * empty. Root and row taps open MainActivity through one PendingIntent, and onReceive handles a
 * separate click action before deferring to the base class.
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
 * Stateless; all content comes from the preferences on each update.
 */
class WidgetProviderSmall : HomeWidgetProvider(){

    companion object {}

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray,
        widgetData: SharedPreferences,
    ) {
        // Every instance is rebuilt from the same preferences, so all placed copies show the same
        // reminders.
        appWidgetIds.forEach { widgetId ->

            val views = RemoteViews(context.packageName, R.layout.app_widget_layout_small)

            // Missing keys yield the empty default. The title reads the same title_date key as the
            // task widget, so both widgets show the same stored title.
            val data = widgetData.getString(context.getString(R.string.places_data), "")
            val datesData = widgetData.getString(context.getString(R.string.dates_data), "")
            val titleData = widgetData.getString(context.getString(R.string.title_date), "")
            val appColor = widgetData.getString(context.getString(R.string.load_app_color), "")
            val placeholderData = widgetData.getString(context.getString(R.string.placeholder_data), "")
            val iconsCategoryData = widgetData.getString(context.getString(R.string.icons_category_data), "")
            val iconsColorData = widgetData.getString(context.getString(R.string.icons_color_data), "")
            System.out.println(datesData)


           // Pass data to intent as Extras
            @SuppressLint("UnspecifiedImmutableFlag")
            val intent = Intent(context, WidgetServiceSmall::class.java)
            // The widget id is sent with the data so the list service receives the instance it
            // serves; the data extras keep their original keys.
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
            intent.putExtra(context.getString(R.string.places_data), data)
            intent.putExtra(context.getString(R.string.dates_data), datesData)
            intent.putExtra(context.getString(R.string.title_date), titleData)
            intent.putExtra(context.getString(R.string.load_app_color), appColor)
            intent.putExtra(context.getString(R.string.placeholder_data), placeholderData)
            intent.putExtra(context.getString(R.string.icons_category_data), iconsCategoryData)
            intent.putExtra(context.getString(R.string.icons_color_data), iconsColorData)


            // Both texts are set unconditionally; the visibility switch below decides which one is
            // seen.
            views.setTextViewText(
                R.id.idTitleDate,
                titleData)

            views.setTextViewText(
                R.id.idPlaceholderData,
                placeholderData)


            // Each branch compares the stored string exactly and passes an Int equal to that value
            // minus 4294967296, the same 32 bits read as a signed Int; for example 4288468969 −
            // 4294967296 = −6498327. The values are distinct, so at most one branch applies, and
            // an empty or unlisted string keeps the layout's color.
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




            // A non-empty places string shows the title and the list and hides the placeholder. An
            // empty or unwritten one hides both and shows the placeholder, so the title is never
            // visible alongside it.
            if (data != "") {
                views.setInt(
                    R.id.idTitleDate,
                    "setVisibility",
                    View.VISIBLE
                )
                views.setInt(
                    R.id.words,
                    "setVisibility",
                    View.VISIBLE
                )
                views.setInt(
                    R.id.idPlaceholderData,
                    "setVisibility",
                    View.GONE
            )
            } else {
                views.setInt(
                    R.id.idTitleDate,
                    "setVisibility",
                    View.GONE
                )
                views.setInt(
                    R.id.words,
                    "setVisibility",
                    View.GONE
                )
                views.setInt(
                    R.id.idPlaceholderData,
                    "setVisibility",
                    View.VISIBLE
                )
            }

            // Since Intent.filterEquals ignores extras, the whole intent is encoded into its data
            // URI so that intents for different instances or data don't compare equal and share
            // one adapter binding. It must follow every putExtra so the URI includes them all.
            intent.putExtra("random", 7)
            intent.data = Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME))





            // The service named in the intent builds the rows from the extras above; nothing here
            // fills the list.
            views.setRemoteAdapter(R.id.words, intent)

            // Pending intent to open app when user clicks on the widget
            val pendingIntent = HomeWidgetLaunchIntent.getActivity(
                context,
                MainActivity::class.java,
                Uri.parse(
                    "widget.WidgetProviderSmall://" +
                            "message?message=clicked&homeWidget=reminders"
                )
            )

            // Tapping the root opens MainActivity with a URI whose homeWidget parameter is
            // reminders.
            views.setOnClickPendingIntent(R.id.home_big_widget, pendingIntent)

            // Template for clicks on list items
            views.setPendingIntentTemplate(R.id.words, pendingIntent)

            // Publishes the views for this id; changes made after this call do not appear.
            appWidgetManager.updateAppWidget(widgetId, views)
        }
    }

    /**
     * Only delegates to the base class.
     */
    override fun onEnabled(context: Context?) {
        super.onEnabled(context)
    }

    /**
     * A broadcast whose action equals the action_click resource shows a toast with the
     * item_cta_key extra and opens MainActivity.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action == context?.getString(R.string.action_click)) {
            Toast.makeText(context, "Clicked ${intent?.getStringExtra(context?.getString(R.string.item_cta_key))}", Toast.LENGTH_LONG).show()
            val i = Intent(context, MainActivity::class.java)
            i.action = context?.getString(R.string.app_widget_launch_action)
            // Required because the launch comes from a receiver context, not from an Activity.
            i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context?.startActivity(i)
        }
        // Always called, so standard widget broadcasts still reach the base class and, through it,
        // onUpdate.
        super.onReceive(context, intent)
    }
}

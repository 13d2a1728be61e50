/*
 * Renders the small note home-screen widget from values the home_widget plugin keeps in
 * SharedPreferences. updateAppWidget reads each note value under a key taken from string resources
 * and sets the title, placeholder, icon background and visibility directly on the RemoteViews. It
 * also copies every value onto an intent for WidgetServiceSmallNote, which backs the words list.
 * onUpdate calls it once per widget id. Taps on the widget body and on list rows open MainActivity
 * through one launch intent, and onReceive handles a separate click broadcast.
 */
package com.evriza.app.widget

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

class WidgetProviderSmallNote : HomeWidgetProvider() {

    companion object {
        /**
         * Builds a new RemoteViews for one widget id and pushes it with updateAppWidget, replacing
         * what that widget showed before; nothing is kept between calls. A key missing from
         * widgetData reads as an empty string, which hides the list and shows the placeholder.
         */
        fun updateAppWidget(
            context: Context, appWidgetManager: AppWidgetManager,
            appWidgetId: Int, widgetData: SharedPreferences
        ) {
            // Every view id set below must exist in this layout, or the host cannot apply the
            // update.
            val views = RemoteViews(context.packageName, R.layout.app_widget_layout_note)

            val places = widgetData.getString(context.getString(R.string.places_data_note), "")
            val dates = widgetData.getString(context.getString(R.string.dates_data_note), "")
            val sub = widgetData.getString(context.getString(R.string.sub_data_note), "")
            val images = widgetData.getString(context.getString(R.string.images_data_note), "")
            val voices_count = widgetData.getString(context.getString(R.string.voices_count_note), "")
            val images_count = widgetData.getString(context.getString(R.string.images_count_note), "")
            val title = widgetData.getString(context.getString(R.string.title_data_note), "")
            val placeholder = widgetData.getString(context.getString(R.string.placeholder_data_note), "")
            val color = widgetData.getString(context.getString(R.string.load_app_color), "")
            val langAudio = widgetData.getString(context.getString(R.string.lang_audio_note), "")

            println(places)

            // Explicit intent that setRemoteAdapter later binds to the words list; its extras
            // reuse the same resource-string keys that the preferences were read with.
            val serviceIntent = Intent(
                context,
                WidgetServiceSmallNote::class.java
            )

            serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            serviceIntent.putExtra(context.getString(R.string.places_data_note), places)
            serviceIntent.putExtra(context.getString(R.string.dates_data_note), dates)
            serviceIntent.putExtra(context.getString(R.string.sub_data_note), sub)
            serviceIntent.putExtra(context.getString(R.string.images_data_note), images)
            serviceIntent.putExtra(context.getString(R.string.voices_count_note), voices_count)
            serviceIntent.putExtra(context.getString(R.string.images_count_note), images_count)
            serviceIntent.putExtra(context.getString(R.string.title_data_note), title)
            serviceIntent.putExtra(context.getString(R.string.placeholder_data_note), placeholder)
            serviceIntent.putExtra(context.getString(R.string.load_app_color), color)
            serviceIntent.putExtra(context.getString(R.string.lang_audio_note), langAudio)

            // Title and placeholder are the only text values drawn here; every other value reaches
            // the widget only through the service intent.
            views.setTextViewText(R.id.idTitleDataNote, title);
            views.setTextViewText(R.id.idPlaceholderDataNote, placeholder);

            // The app colour is stored as a decimal ARGB value; pick the matching icon background
            if (color == "4294694071") {
                views.setInt(R.id.idTvIconContainerColor, "setBackgroundResource", R.drawable.icon_shape_note1)
            }

            // Like the check above, each of these is a separate if with a distinct literal, so at
            // most one background is set per update. An unknown or empty colour leaves the
            // layout's own background on the icon container. The match is an exact string
            // comparison.
            if (color == "4288468969") {
                views.setInt(R.id.idTvIconContainerColor, "setBackgroundResource", R.drawable.icon_shape_note2)
            }
            if (color == "4292011518") {
                views.setInt(R.id.idTvIconContainerColor, "setBackgroundResource", R.drawable.icon_shape_note3)
            }
            if (color == "4294352467") {
                views.setInt(R.id.idTvIconContainerColor, "setBackgroundResource", R.drawable.icon_shape_note4)
            }
            if (color == "4294889301") {
                views.setInt(R.id.idTvIconContainerColor, "setBackgroundResource", R.drawable.icon_shape_note5)
            }
            if (color == "4294833623") {
                views.setInt(R.id.idTvIconContainerColor, "setBackgroundResource", R.drawable.icon_shape_note6)
            }
            if (color == "4294696546") {
                views.setInt(R.id.idTvIconContainerColor, "setBackgroundResource", R.drawable.icon_shape_note7)
            }
            if (color == "4289448536") {
                views.setInt(R.id.idTvIconContainerColor, "setBackgroundResource", R.drawable.icon_shape_note8)
            }
            if (color == "4285834236") {
                views.setInt(R.id.idTvIconContainerColor, "setBackgroundResource", R.drawable.icon_shape_note9)
            }
            if (color == "4291992283") {
                views.setInt(R.id.idTvIconContainerColor, "setBackgroundResource", R.drawable.icon_shape_note10)
            }
            if (color == "4288321018") {
                views.setInt(R.id.idTvIconContainerColor, "setBackgroundResource", R.drawable.icon_shape_note11)
            }
            if (color == "4290766589") {
                views.setInt(R.id.idTvIconContainerColor, "setBackgroundResource", R.drawable.icon_shape_rem_blue2)
            }
            if (color == "4294743099") {
                views.setInt(R.id.idTvIconContainerColor, "setBackgroundResource", R.drawable.icon_shape_note12)
            }
            if (color == "4291458814") {
                views.setInt(R.id.idTvIconContainerColor, "setBackgroundResource", R.drawable.icon_shape_note13)
            }
            if (color == "4286627316") {
                views.setInt(R.id.idTvIconContainerColor, "setBackgroundResource", R.drawable.icon_shape_note14)
            }
            if (color == "4294146447") {
                views.setInt(R.id.idTvIconContainerColor, "setBackgroundResource", R.drawable.icon_shape_note15)
            }
            if (color == "4290368371") {
                views.setInt(R.id.idTvIconContainerColor, "setBackgroundResource", R.drawable.icon_shape_note16)
            }
            if (color == "4292993791") {
                views.setInt(R.id.idTvIconContainerColor, "setBackgroundResource", R.drawable.icon_shape_rem_purple1)
            }
            if (color == "4294817410") {
                views.setInt(R.id.idTvIconContainerColor, "setBackgroundResource", R.drawable.icon_shape_note17)
            }
            if (color == "4294939539") {
                views.setInt(R.id.idTvIconContainerColor, "setBackgroundResource", R.drawable.icon_shape_note18)
            }
            if (color == "4285836799") {
                views.setInt(R.id.idTvIconContainerColor, "setBackgroundResource", R.drawable.icon_shape_note19)
            }
            if (color == "4294493377") {
                views.setInt(R.id.idTvIconContainerColor, "setBackgroundResource", R.drawable.icon_shape_note20)
            }
            if (color == "4293909247") {
                views.setInt(R.id.idTvIconContainerColor, "setBackgroundResource", R.drawable.icon_shape_rem_purple)
            }
            if (color == "4289194921") {
                views.setInt(R.id.idTvIconContainerColor, "setBackgroundResource", R.drawable.icon_shape_rem_green3)
            }

            // Any non-empty places string shows the divider and list and hides the placeholder,
            // even one holding only a separator such as ";". An empty or missing value shows only
            // the placeholder.
            if (places != "") {
                views.setInt(R.id.titleDiv, "setVisibility", View.VISIBLE);
                views.setInt(R.id.words, "setVisibility", View.VISIBLE);
                views.setInt(R.id.idPlaceholderDataNote, "setVisibility", View.GONE);
            }else{
                views.setInt(R.id.titleDiv, "setVisibility", View.GONE);
                views.setInt(R.id.words, "setVisibility", View.GONE);
                views.setInt(R.id.idPlaceholderDataNote, "setVisibility", View.VISIBLE);
            }

            // toUri encodes the extras, including this one and the widget id, into the data URI.
            // Intent equality compares data but not extras, so each widget id gets a distinct
            // service intent and no adapter is shared between ids.
            serviceIntent.putExtra("randoms", 7)
            serviceIntent.data =
                Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME))

            views.setRemoteAdapter(R.id.words, serviceIntent)

            // The scheme and the homeWidget=notes value are the only parts that differ from the
            // task widget's launch URI.
            val appIntent = HomeWidgetLaunchIntent.getActivity(
                context,
                MainActivity::class.java,
                Uri.parse("widget.WidgetProviderSmallNote://message?message=clicked&homeWidget=notes")
            )

            views.setOnClickPendingIntent(
                R.id.home_big_widget_note,
                appIntent,
            )

            // Row taps fire this template only when the row views supply a fill-in intent, which
            // is merged into it before launch.
            views.setPendingIntentTemplate(
                R.id.words,
                appIntent
            )

            appWidgetManager.updateAppWidget(appWidgetId, views)
        }
    }

    /**
     * The same widgetData is applied to every id, so all placed copies of this widget render the
     * same content.
     */
    override fun onUpdate(
        context: Context, appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray, widgetData: SharedPreferences
    ) {
        appWidgetIds.forEach { appWidgetId ->
            updateAppWidget(context, appWidgetManager, appWidgetId, widgetData)
        }
    }

    override fun onEnabled(context: Context) {
        super.onEnabled(context)
    }

    /**
     * Only the action_click broadcast is handled here. super.onReceive runs afterwards for every
     * intent so that update broadcasts still reach onUpdate.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action == context?.getString(R.string.action_click)) {
            Toast.makeText(
                context,
                "Clicked ${intent?.getStringExtra(context?.getString(R.string.item_cta_key))}",
                Toast.LENGTH_LONG,
            ).show()

            // FLAG_ACTIVITY_NEW_TASK is needed because the launch comes from a receiver context,
            // which has no task of its own to join.
            val openApp = Intent(context, MainActivity::class.java)
            openApp.action = context?.getString(R.string.app_widget_launch_action)
            openApp.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context?.startActivity(openApp)
        }
        super.onReceive(context, intent)
    }
}

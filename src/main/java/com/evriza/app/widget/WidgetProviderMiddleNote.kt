/*
 * Builds the notes home-screen widget for each widget ID from note values saved in shared
 * preferences, with one list view filled by a remote-views service. onUpdate reads each saved
 * string and forwards all of them, plus the widget ID, to that service in a single intent. It sets
 * the title and placeholder text, picks a background drawable for the icon container from the
 * saved color string, and toggles the list and placeholder depending on whether the places string
 * is empty. Taps on the widget root or a list item open MainActivity with a query naming notes,
 * and onReceive handles a click-action broadcast before deferring to the base provider.
 */
package com.evriza.app.widget

import android.app.PendingIntent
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

import es.antonborri.home_widget.HomeWidgetProvider

import es.antonborri.home_widget.HomeWidgetLaunchIntent

/**
 * The base provider supplies the widgetData preferences read in onUpdate, so what the widget shows
 * comes only from values already saved there.
 */
class WidgetProviderMiddleNote: HomeWidgetProvider() { 

    /**
     * Each widget ID is rebuilt from scratch with its own RemoteViews and its own service intent,
     * then pushed to the widget manager.
     */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray, widgetData: SharedPreferences){
        appWidgetIds.forEach { widgetId ->
            val views = RemoteViews(context.packageName,
            R.layout.app_widget_layout_note).apply {
                // Every read defaults to an empty string, so an unwritten key shows as blank text
                // and makes the widget show its placeholder.
                val placesData = widgetData.getString(context.getString(R.string.places_data_note), "")
                val datesData = widgetData.getString(context.getString(R.string.dates_data_note), "")
                val subData = widgetData.getString(context.getString(R.string.sub_data_note), "")
                val imagesData = widgetData.getString(context.getString(R.string.images_data_note), "")
                val voicesData = widgetData.getString(context.getString(R.string.voices_count_note), "")
                val imagesCountData =
                        widgetData.getString(context.getString(R.string.images_count_note), "")
                val title = widgetData.getString(context.getString(R.string.title_data_note), "")
                val placeholderData =
                        widgetData.getString(context.getString(R.string.placeholder_data_note), "")
                // This uses the same color key as the reminders provider, so both widgets are
                // styled from one saved value.
                val loadAppColor = widgetData.getString(context.getString(R.string.load_app_color), "")
                val langAudio = widgetData.getString(context.getString(R.string.lang_audio_note), "")
                // Prints the raw places string once per widget ID on every update.
                println(placesData)
                // Only one list exists in this layout, so a single service intent carries all the
                // note extras.
                val intent1 = Intent(context, WidgetServiceMiddleNote::class.java)
                // Add the widget ID to the intent
                intent1.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
                // The extra keys match the preference keys, so the service must read them with the
                // same string resources.
                intent1.putExtra(context.getString(R.string.places_data_note), placesData)
                intent1.putExtra(context.getString(R.string.dates_data_note), datesData)
                intent1.putExtra(context.getString(R.string.sub_data_note), subData)
                intent1.putExtra(context.getString(R.string.images_data_note), imagesData)
                intent1.putExtra(context.getString(R.string.voices_count_note), voicesData)
                intent1.putExtra(context.getString(R.string.images_count_note), imagesCountData)
                intent1.putExtra(context.getString(R.string.title_data_note), title)
                intent1.putExtra(context.getString(R.string.placeholder_data_note), placeholderData)
                intent1.putExtra(context.getString(R.string.load_app_color), loadAppColor)
                intent1.putExtra(context.getString(R.string.lang_audio_note), langAudio)
                
                setTextViewText(R.id.idTitleDataNote, title)
                setTextViewText(R.id.idPlaceholderDataNote, placeholderData)
                
                // The saved color string is compared with the same literals the reminders widget
                // uses, but here each match picks a background drawable for the icon container.
                // The literals all differ, so at most one branch applies, and an empty or
                // unmatched value keeps the layout's background.
                if (loadAppColor == "4294694071") {
                    setInt(R.id.idTvIconContainerColor, "setBackgroundResource", R.drawable.icon_shape_note1)
                }
                if (loadAppColor == "4288468969") {
                    setInt(R.id.idTvIconContainerColor, "setBackgroundResource", R.drawable.icon_shape_note2)
                }
                if (loadAppColor == "4292011518") {
                    setInt(R.id.idTvIconContainerColor, "setBackgroundResource", R.drawable.icon_shape_note3)
                }
                if (loadAppColor == "4294352467") {
                    setInt(R.id.idTvIconContainerColor, "setBackgroundResource", R.drawable.icon_shape_note4)
                }
                if (loadAppColor == "4294889301") {
                    setInt(R.id.idTvIconContainerColor, "setBackgroundResource", R.drawable.icon_shape_note5)
                }
                if (loadAppColor == "4294833623") {
                    setInt(R.id.idTvIconContainerColor, "setBackgroundResource", R.drawable.icon_shape_note6)
                }
                if (loadAppColor == "4294696546") {
                    setInt(R.id.idTvIconContainerColor, "setBackgroundResource", R.drawable.icon_shape_note7)
                }
                if (loadAppColor == "4289448536") {
                    setInt(R.id.idTvIconContainerColor, "setBackgroundResource", R.drawable.icon_shape_note8)
                }
                if (loadAppColor == "4285834236") {
                    setInt(R.id.idTvIconContainerColor, "setBackgroundResource", R.drawable.icon_shape_note9)
                }
                if (loadAppColor == "4291992283") {
                    setInt(R.id.idTvIconContainerColor, "setBackgroundResource", R.drawable.icon_shape_note10)
                }
                if (loadAppColor == "4288321018") {
                    setInt(R.id.idTvIconContainerColor, "setBackgroundResource", R.drawable.icon_shape_note11)
                }
                if (loadAppColor == "4290766589") {
                    setInt(R.id.idTvIconContainerColor, "setBackgroundResource", R.drawable.icon_shape_rem_blue2)
                }
                if (loadAppColor == "4294743099") {
                    setInt(R.id.idTvIconContainerColor, "setBackgroundResource", R.drawable.icon_shape_note12)
                }
                if (loadAppColor == "4291458814") {
                    setInt(R.id.idTvIconContainerColor, "setBackgroundResource", R.drawable.icon_shape_note13)
                }
                if (loadAppColor == "4286627316") {
                    setInt(R.id.idTvIconContainerColor, "setBackgroundResource", R.drawable.icon_shape_note14)
                }
                if (loadAppColor == "4294146447") {
                    setInt(R.id.idTvIconContainerColor, "setBackgroundResource", R.drawable.icon_shape_note15)
                }
                if (loadAppColor == "4290368371") {
                    setInt(R.id.idTvIconContainerColor, "setBackgroundResource", R.drawable.icon_shape_note16)
                }
                if (loadAppColor == "4292993791") {
                    setInt(R.id.idTvIconContainerColor, "setBackgroundResource", R.drawable.icon_shape_rem_purple1)
                }
                if (loadAppColor == "4294817410") {
                    setInt(R.id.idTvIconContainerColor, "setBackgroundResource", R.drawable.icon_shape_note17)
                }
                if (loadAppColor == "4294939539") {
                    setInt(R.id.idTvIconContainerColor, "setBackgroundResource", R.drawable.icon_shape_note18)
                }
                if (loadAppColor == "4285836799") {
                    setInt(R.id.idTvIconContainerColor, "setBackgroundResource", R.drawable.icon_shape_note19)
                }
                if (loadAppColor == "4294493377") {
                    setInt(R.id.idTvIconContainerColor, "setBackgroundResource", R.drawable.icon_shape_note20)
                }
                if (loadAppColor == "4293909247") {
                    setInt(R.id.idTvIconContainerColor, "setBackgroundResource", R.drawable.icon_shape_rem_purple)
                }
                if (loadAppColor == "4289194921") {
                    setInt(R.id.idTvIconContainerColor, "setBackgroundResource", R.drawable.icon_shape_rem_green3)
                }
                // Unlike the reminders widget, there is no count check. Any non-empty places
                // string shows the divider and the list and hides the placeholder, and an empty
                // one does the reverse.
                if (placesData != "") {
                    setInt(R.id.titleDiv, "setVisibility", View.VISIBLE)
                    setInt(R.id.words, "setVisibility", View.VISIBLE)
                    setInt(R.id.idPlaceholderDataNote, "setVisibility", View.GONE)
                } else { 
                    setInt(R.id.titleDiv, "setVisibility", View.GONE)
                    setInt(R.id.words, "setVisibility", View.GONE)
                    setInt(R.id.idPlaceholderDataNote, "setVisibility", View.VISIBLE)
                }
                // The extra must be added before the data line so that toUri includes it in the
                // serialized URI.
                intent1.putExtra("randoms", 7)
                // Intent equality compares data but not extras, so serializing the extras,
                // including the widget ID, into the data URI keeps each widget's service intent
                // distinct from the others.
                intent1.data = Uri.parse(intent1.toUri(Intent.URI_INTENT_SCHEME))
                setRemoteAdapter(R.id.words, intent1)
                // The same pending intent handles both the widget root click and the list-item
                // template, and its URI carries homeWidget=notes in the query for the launched
                // activity.
                val pendingIntent: PendingIntent = HomeWidgetLaunchIntent.getActivity(context, MainActivity::class.java, Uri.parse("widget.WidgetProviderMiddleNote://message?message=clicked&homeWidget=notes"))
                setOnClickPendingIntent(R.id.home_big_widget_note, pendingIntent)
                setPendingIntentTemplate(R.id.words, pendingIntent)
            }
            // Instruct the widget manager to update the widget
            appWidgetManager.updateAppWidget(widgetId, views)
        }
    }
    /**
     * Only forwards to the base class; enabling the first widget adds no setup here.
     */
    public override fun onEnabled(context: Context?) {    
        super.onEnabled(context)
        
    }
    /**
     * Only the click action adds the toast and the activity start, and every intent is still
     * passed to the base class afterwards so update broadcasts keep reaching onUpdate.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action == context?.getString(R.string.action_click)) {
            // Start MainActivity
            Toast.makeText(
                    context,
                    "Clicked ${intent?.getStringExtra(context?.getString(R.string.item_cta_key))}",
                    Toast.LENGTH_LONG
            ).show()
            val lIntent = Intent(context, MainActivity::class.java)
            lIntent.action = context?.getString(R.string.app_widget_launch_action)
            // FLAG_ACTIVITY_NEW_TASK is required because a broadcast receiver's context has no
            // activity task to start into.
            lIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context?.startActivity(lIntent)
        }
        super.onReceive(context, intent)
    }

    companion object
}

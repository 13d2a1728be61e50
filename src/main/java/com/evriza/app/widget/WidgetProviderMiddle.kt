/*
 * Builds the reminders home-screen widget for each widget ID from values the app saved in shared
 * preferences. It fills a header and two list views, and each list is filled by its own
 * remote-views service. onUpdate reads every saved string once and copies the same set into two
 * service intents. It then shows either the title and lists or a placeholder, depending on whether
 * the places string is empty, and picks the title color by matching the saved color string. A tap
 * on the widget or a list item opens MainActivity, and onReceive separately handles a click-action
 * broadcast before passing every intent to the base provider.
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
 * The base provider hands onUpdate a widgetData preferences object, so all text and settings shown
 * here come from that store rather than from the intent that triggered the update.
 */
class WidgetProviderMiddle: HomeWidgetProvider() { 

    /**
     * Each ID gets freshly built RemoteViews and freshly built service intents, so the work below
     * repeats in full for every widget on the home screen.
     */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray, widgetData: SharedPreferences){
        appWidgetIds.forEach { widgetId ->
            val views = RemoteViews(context.packageName,
            R.layout.app_widget_layout_middle).apply {
                // Every read defaults to an empty string, so a key the app never wrote shows as
                // blank text and counts as "no places" in the visibility check below.
                val placesData = widgetData.getString(context.getString(R.string.places_data), "")
                val datesData = widgetData.getString(context.getString(R.string.dates_data), "")
                val datesDataSmall = widgetData.getString(context.getString(R.string.dates_data_small), "")
                val textData = widgetData.getString(context.getString(R.string.text_data), "")
                val titleDate = widgetData.getString(context.getString(R.string.title_date), "")
                val loadAppColor = widgetData.getString(context.getString(R.string.load_app_color), "")
                val placeholder = widgetData.getString(context.getString(R.string.placeholder_data), "")
                val iconsCategory = widgetData.getString(context.getString(R.string.icons_category_data), "")
                val iconsColor = widgetData.getString(context.getString(R.string.icons_color_data), "")
                // Both intents carry identical extras; the lists words and words1 differ only in
                // which service class fills them.
                val intent = Intent(context, WidgetServiceMiddle::class.java)
                val intent1 = Intent(context, WidgetServiceMiddle1::class.java)
                // Add the widget ID to the intent
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
                // The extra keys are the same string resources used as preference keys, so the
                // services must read them with those same resource names to find the values.
                intent.putExtra(context.getString(R.string.places_data), placesData)
                intent.putExtra(context.getString(R.string.dates_data), datesData)
                intent.putExtra(context.getString(R.string.dates_data_small), datesDataSmall)
                intent.putExtra(context.getString(R.string.title_date), titleDate)
                intent.putExtra(context.getString(R.string.load_app_color), loadAppColor)
                intent.putExtra(context.getString(R.string.placeholder_data), placeholder)
                intent.putExtra(context.getString(R.string.icons_category_data), iconsCategory)
                intent.putExtra(context.getString(R.string.icons_color_data), iconsColor)
                intent.putExtra(context.getString(R.string.text_data), textData)
                
                intent1.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
                intent1.putExtra(context.getString(R.string.places_data), placesData)
                intent1.putExtra(context.getString(R.string.dates_data), datesData)
                intent1.putExtra(context.getString(R.string.dates_data_small), datesDataSmall)
                intent1.putExtra(context.getString(R.string.title_date), titleDate)
                intent1.putExtra(context.getString(R.string.load_app_color), loadAppColor)
                intent1.putExtra(context.getString(R.string.placeholder_data), placeholder)
                intent1.putExtra(context.getString(R.string.icons_category_data), iconsCategory)
                intent1.putExtra(context.getString(R.string.icons_color_data), iconsColor)
                intent1.putExtra(context.getString(R.string.text_data), textData)

                setTextViewText(R.id.idTitleDate, titleDate)
                setTextViewText(R.id.idPlaceholderData, placeholder)
                // The extra text is only shown when there are more than four entries
                val values = placesData!!.split(";")
                // Example: "a;b;c;d;e" splits into 5 parts, so the extra text is shown; an empty
                // places string splits into one empty part, so the text stays hidden.
                if (values.size > 4) {
                    setInt(R.id.idTextData, "setVisibility", View.VISIBLE)
                    setTextViewText(R.id.idTextData, textData)
                } else {
                    setInt(R.id.idTextData, "setVisibility", View.GONE)
                }
                // An empty places string means there is nothing to list, so the title and both
                // lists are hidden and only the placeholder shows; any other value does the
                // reverse.
                if (placesData != "") {
                    setInt(R.id.idTitleDate, "setVisibility", View.VISIBLE)
                    setInt(R.id.words, "setVisibility", View.VISIBLE)
                    setInt(R.id.words1, "setVisibility", View.VISIBLE)
                    setInt(R.id.idPlaceholderData, "setVisibility", View.GONE)
                } else {
                    setInt(R.id.idTitleDate, "setVisibility", View.GONE)
                    setInt(R.id.words, "setVisibility", View.GONE)
                    setInt(R.id.words1, "setVisibility", View.GONE)
                    setInt(R.id.idPlaceholderData, "setVisibility", View.VISIBLE)
                }
                // The saved color string is compared with fixed literals. The ifs are not chained,
                // but the literals all differ, so at most one branch sets the title color. An
                // empty or unmatched value leaves the color from the layout.
                if (loadAppColor == "4294694071") {
                    setTextColor(R.id.idTitleDate, -273225)
                }
                if (loadAppColor == "4288468969") {
                    setTextColor(R.id.idTitleDate, -6498327)
                }
                if (loadAppColor == "4292011518") {
                    setTextColor(R.id.idTitleDate, -2955778)
                }
                if (loadAppColor == "4294352467") {
                    setTextColor(R.id.idTitleDate, -614829)
                }
                if (loadAppColor == "4294889301") {
                    setTextColor(R.id.idTitleDate, -77995)
                }
                if (loadAppColor == "4294833623") {
                    setTextColor(R.id.idTitleDate, -133673)
                }
                if (loadAppColor == "4294696546") {
                    setTextColor(R.id.idTitleDate, -270750)
                }
                if (loadAppColor == "4289448536") {
                    setTextColor(R.id.idTitleDate, -5518760)
                }
                if (loadAppColor == "4285834236") {
                    setTextColor(R.id.idTitleDate, -9133060)
                }
                if (loadAppColor == "4291992283") {
                    setTextColor(R.id.idTitleDate, -2975013)
                }
                if (loadAppColor == "4288321018") {
                    setTextColor(R.id.idTitleDate, -6646278)
                }
                if (loadAppColor == "4290766589") {
                    setTextColor(R.id.idTitleDate, -4200707)
                }
                if (loadAppColor == "4294743099") {
                    setTextColor(R.id.idTitleDate, -224197)
                }
                if (loadAppColor == "4291458814") {
                    setTextColor(R.id.idTitleDate, -3508482)
                }
                if (loadAppColor == "4286627316") {
                    setTextColor(R.id.idTitleDate, -8339980)
                }
                if (loadAppColor == "4294146447") {
                    setTextColor(R.id.idTitleDate, -820849)
                }
                if (loadAppColor == "4290368371") {
                    setTextColor(R.id.idTitleDate, -4598925)
                }
                if (loadAppColor == "4292993791") {
                    setTextColor(R.id.idTitleDate, -1973505)
                }
                if (loadAppColor == "4294817410") {
                    setTextColor(R.id.idTitleDate, -149886)
                }
                if (loadAppColor == "4294939539") {
                    setTextColor(R.id.idTitleDate, -27757)
                }
                if (loadAppColor == "4285836799") {
                    setTextColor(R.id.idTitleDate, -9130497)
                }
                if (loadAppColor == "4294493377") {
                    setTextColor(R.id.idTitleDate, -473919)
                }
                if (loadAppColor == "4293909247") {
                    setTextColor(R.id.idTitleDate, -1058049)
                }
                if (loadAppColor == "4289194921") {
                    setTextColor(R.id.idTitleDate, -5772375)
                }
                
                // The extra must be added before the data line, because toUri serializes only the
                // extras present at that moment.
                intent.putExtra("random", 7)
                // Intent equality ignores extras but compares data, so putting the serialized
                // extras, including the widget ID, into the data URI keeps each widget's service
                // intent distinct instead of matching another widget's intent.
                intent.data = Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME))

                intent1.putExtra("random", 7)
                intent1.data = Uri.parse(intent1.toUri(Intent.URI_INTENT_SCHEME))
                setRemoteAdapter(R.id.words, intent)
                setRemoteAdapter(R.id.words1, intent1)
                setRemoteAdapter(R.id.words, intent)
                setRemoteAdapter(R.id.words1, intent1)
                // One pending intent serves both as the whole-widget click and as the template for
                // list-item clicks, and its URI carries homeWidget=reminders in the query for the
                // launched activity.
                val pendingIntent: PendingIntent = HomeWidgetLaunchIntent.getActivity(context, MainActivity::class.java, Uri.parse("widget.WidgetProviderMiddle://message?message=clicked&homeWidget=reminders"))
                setOnClickPendingIntent(R.id.home_big_widget, pendingIntent)
                setPendingIntentTemplate(R.id.words, pendingIntent)
                setPendingIntentTemplate(R.id.words1, pendingIntent)
            }
            // Instruct the widget manager to update the widget
            appWidgetManager.updateAppWidget(widgetId, views)
        }
    }
    /**
     * Adds nothing to the base class behavior; it only forwards the call.
     */
    public override fun onEnabled(context: Context?) {    
        super.onEnabled(context)
        
    }
    /**
     * Only the click action adds the toast and the activity start. Every intent, including that
     * one, still reaches the base class afterwards, so normal update broadcasts keep arriving at
     * onUpdate.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action == context?.getString(R.string.action_click)) {
            // Start MainActivity
            Toast.makeText(
                    context,
                    "Clicked ${intent?.getStringExtra(context?.getString(R.string.item_cta_key))}",
                    Toast.LENGTH_LONG
            ).show()
            // The launch intent carries an action taken from a string resource, and the toast text
            // uses the item extra read from the incoming intent.
            val lIntent = Intent(context, MainActivity::class.java)
            lIntent.action = context?.getString(R.string.app_widget_launch_action)
            // FLAG_ACTIVITY_NEW_TASK is required because the context of a broadcast receiver has
            // no activity task to start into.
            lIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context?.startActivity(lIntent)
        }
        super.onReceive(context, intent)
    }

    companion object
}

/*
 * Renders the small task home-screen widget from home_widget's SharedPreferences, with the same
 * structure as the note widget but with task keys. updateAppWidget reads the task values and
 * forwards all of them as extras to WidgetServiceSmallTask for the words list. It sets the date
 * title and its text colour directly, and uses the places and dates strings to decide whether the
 * placeholder shows. onUpdate repeats this for each widget id, and onReceive opens MainActivity on
 * the click broadcast. Widget and row taps launch MainActivity with a URI whose homeWidget value
 * is tasks.
 */
package com.evriza.app.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.widget.RemoteViews
import android.widget.Toast
import com.evriza.app.MainActivity
import com.evriza.app.R
import es.antonborri.home_widget.HomeWidgetLaunchIntent
import es.antonborri.home_widget.HomeWidgetProvider

class WidgetProviderSmallTask : HomeWidgetProvider() {

    companion object {
        /**
         * Builds and pushes a complete RemoteViews for one id on each call. Unlike the note
         * widget, this method never changes the list's visibility; only the placeholder's
         * visibility changes.
         */
        internal fun updateAppWidget(
            context: Context, appWidgetManager: AppWidgetManager,
            appWidgetId: Int, widgetData: SharedPreferences
        ) {
            val views = RemoteViews(context.packageName, R.layout.app_widget_layout_small_task)

            val places = widgetData.getString(context.getString(R.string.places_data_task), "")
            val images = widgetData.getString(context.getString(R.string.images_data_task), "")
            val isClose = widgetData.getString(context.getString(R.string.isClose_data_task), "")
            val title_date = widgetData.getString(context.getString(R.string.title_date), "")
            val color = widgetData.getString(context.getString(R.string.load_app_color), "")
            val placeholder = widgetData.getString(context.getString(R.string.placeholder_data_task), "")
            val dates = widgetData.getString(context.getString(R.string.wigdet_dates_task), "")
            val iconsColor = widgetData.getString(context.getString(R.string.icons_color_data_task), "")

            println(isClose)

            val serviceIntent = Intent(
                context,
                WidgetServiceSmallTask::class.java
            )

            // images, isClose and iconsColor are only passed through on this intent; this method
            // draws nothing from them.
            serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            serviceIntent.putExtra(context.getString(R.string.places_data_task), places)
            serviceIntent.putExtra(context.getString(R.string.images_data_task), images)
            serviceIntent.putExtra(context.getString(R.string.isClose_data_task), isClose)
            serviceIntent.putExtra(context.getString(R.string.title_date), title_date)
            serviceIntent.putExtra(context.getString(R.string.load_app_color), color)
            serviceIntent.putExtra(context.getString(R.string.placeholder_data_task), placeholder)
            serviceIntent.putExtra(context.getString(R.string.wigdet_dates_task), dates)
            serviceIntent.putExtra(context.getString(R.string.icons_color_data_task), iconsColor)


            views.setTextViewText(R.id.idTitleDate, title_date);

            // A missing value reads as "", and "".split(";") yields the one-element list [""].
            // Index 0 therefore always exists, and the check below can read it without a size
            // test.
            val placeArray = places!!.split(";")

            val dateArrays = dates!!.split(",")

            println("placeArray!!.size " + placeArray.size)

            // The placeholder hides only when places has a non-empty first entry and dates has an
            // empty first entry. For example, places "a;b" with dates "" hides it. The same places
            // with dates "x,y" shows it with the placeholder text, and places "" always shows it.
            if(placeArray[0] != "" && dateArrays[0] == ""){
                views.setInt(R.id.idPlaceholderDataTask, "setVisibility", View.GONE);
            }else{
                views.setInt(R.id.idPlaceholderDataTask, "setVisibility", View.VISIBLE);
                views.setTextViewText(R.id.idPlaceholderDataTask, placeholder);
            }

            // The app colour is stored as a decimal ARGB value; the title uses that same colour
            if(color == "4294694071"){
                    views.setTextColor(R.id.idTitleDate, Color.parseColor("#FFFBD4B7"));
            }

            // Each colour is a separate if with its own literal, so at most one setTextColor
            // applies. parseColor reads the eight-digit hex form as alpha, then red, green and
            // blue. An unmatched or empty colour keeps the layout's text colour on idTitleDate.
            if(color == "4288468969"){
                    views.setTextColor(R.id.idTitleDate, Color.parseColor("#FF9CD7E9"));
            }
            if(color == "4292011518"){
                    views.setTextColor(R.id.idTitleDate, Color.parseColor("#FFD2E5FE"));
            }
            if(color == "4294352467"){
                    views.setTextColor(R.id.idTitleDate, Color.parseColor("#FFF69E53"));
            }
            if(color == "4294889301"){
                    views.setTextColor(R.id.idTitleDate, Color.parseColor("#FFFECF55"));
            }
            if(color == "4294833623"){
                    views.setTextColor(R.id.idTitleDate, Color.parseColor("#FFFDF5D7"));
            }
            if(color == "4294696546"){
                    views.setTextColor(R.id.idTitleDate, Color.parseColor("#FFFBDE62"));
            }
            if(color == "4289448536"){
                    views.setTextColor(R.id.idTitleDate, Color.parseColor("#FFABCA58"));
            }
            if(color == "4285834236"){
                    views.setTextColor(R.id.idTitleDate, Color.parseColor("#FF74A3FC"));
            }
            if(color == "4291992283"){
                    views.setTextColor(R.id.idTitleDate, Color.parseColor("#FFD29ADB"));
            }
            if(color == "4288321018"){
                    views.setTextColor(R.id.idTitleDate, Color.parseColor("#FF9A95FA"));
            }
            if(color == "4290766589"){
                    views.setTextColor(R.id.idTitleDate, Color.parseColor("#FFBFE6FD"));
            }
            if(color == "4294743099"){
                    views.setTextColor(R.id.idTitleDate, Color.parseColor("#FFFC943B"));
            }
            if(color == "4291458814"){
                    views.setTextColor(R.id.idTitleDate, Color.parseColor("#FFCA76FE"));
            }
            if(color == "4286627316"){
                    views.setTextColor(R.id.idTitleDate, Color.parseColor("#FF80BDF4"));
            }
            if(color == "4294146447"){
                    views.setTextColor(R.id.idTitleDate, Color.parseColor("#FFF3798F"));
            }
            if(color == "4290368371"){
                    views.setTextColor(R.id.idTitleDate, Color.parseColor("#FFB9D373"));
            }
            if(color == "4292993791"){
                    views.setTextColor(R.id.idTitleDate, Color.parseColor("#FFE1E2FF"));
            }
            if(color == "4294817410"){
                    views.setTextColor(R.id.idTitleDate, Color.parseColor("#FFFDB682"));
            }
            if(color == "4294939539"){
                    views.setTextColor(R.id.idTitleDate, Color.parseColor("#FFFF9393"));
            }
            if(color == "4285836799"){
                    views.setTextColor(R.id.idTitleDate, Color.parseColor("#FF74ADFF"));
            }
            if(color == "4294493377"){
                    views.setTextColor(R.id.idTitleDate, Color.parseColor("#FFF8C4C1"));
            }
            if(color == "4293909247"){
                    views.setTextColor(R.id.idTitleDate, Color.parseColor("#FFEFDAFF"));
            }
            if(color == "4289194921"){
                    views.setTextColor(R.id.idTitleDate, Color.parseColor("#FFA7EBA9"));
            }

            // As in the note widget, toUri folds the extras and the id into the data URI. This
            // keeps each widget id's service intent unequal to the others, so each id gets its own
            // adapter.
            serviceIntent.putExtra("randoms", 7)
            serviceIntent.data =
                Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME))

            views.setRemoteAdapter(R.id.words, serviceIntent)

            // The scheme and the homeWidget=tasks value are what distinguish this launch from the
            // note widget's.
            val appIntent = HomeWidgetLaunchIntent.getActivity(
                context,
                MainActivity::class.java,
                Uri.parse("widget.WidgetProviderSmallTask://message?message=clicked&homeWidget=tasks")
            )

            views.setOnClickPendingIntent(
                R.id.home_big_widget_task,
                appIntent,
            )

            views.setPendingIntentTemplate(
                R.id.home_big_widget_task,
                appIntent
            )

            // Fill-in intents from rows of the words list are merged into this template, so list
            // taps open MainActivity like the widget body.
            views.setPendingIntentTemplate(
                R.id.words,
                appIntent
            )

            appWidgetManager.updateAppWidget(appWidgetId, views)
        }
    }

    /**
     * Each id gets its own updateAppWidget call with the same preferences, so every task widget
     * instance shows the same content.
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
     * Only the action_click broadcast opens the app. super.onReceive runs afterwards for every
     * intent so that AppWidgetProvider still routes update broadcasts to onUpdate.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action == context?.getString(R.string.action_click)) {
            Toast.makeText(
                context,
                "Clicked ${intent?.getStringExtra(context?.getString(R.string.item_cta_key))}",
                Toast.LENGTH_LONG,
            ).show()

            // The new-task flag is required because startActivity is called from a receiver
            // context rather than from an Activity.
            val openApp = Intent(context, MainActivity::class.java)
            openApp.action = context?.getString(R.string.app_widget_launch_action)
            openApp.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context?.startActivity(openApp)
        }
        super.onReceive(context, intent)
    }
}

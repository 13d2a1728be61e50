/*
 * Builds the notes widget. For every widget id, onUpdate reads ten strings from the supplied
 * SharedPreferences and forwards all of them as extras on an intent aimed at WidgetServiceNote. It
 * binds that intent as the remote adapter of the R.id.words list, so the rows come from that
 * service. The header is filled here from the same values: the title and placeholder texts, an
 * icon background drawable chosen by the stored app color string, and a switch between the list
 * with its divider and the placeholder. One PendingIntent that opens MainActivity serves both the
 * root click and the list-item template, and onReceive handles a dedicated click action before
 * handing every broadcast to the base class.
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
 * Holds no fields; each update works only from the preferences passed in.
 */
class WidgetProviderNote : HomeWidgetProvider() {

    companion object {}

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray,
        widgetData: SharedPreferences,
    ) {
        // Each instance is rebuilt from scratch from the same preferences, so every placed notes
        // widget shows identical content.
        appWidgetIds.forEach { widgetId ->

            val views = RemoteViews(context.packageName, R.layout.app_widget_layout_note)

            // Absent keys return the empty default. Of these ten values, only data, titleData,
            // placeholderData and appColor shape the views in this method; the other six are read
            // solely to be forwarded to the list service.
            val data = widgetData.getString(context.getString(R.string.places_data_note), "")
            val datesData = widgetData.getString(context.getString(R.string.dates_data_note), "")
            val dataSub = widgetData.getString(context.getString(R.string.sub_data_note), "")
            val dataImage = widgetData.getString(context.getString(R.string.images_data_note), "")
            val voices = widgetData.getString(context.getString(R.string.voices_count_note), "")
            val pictures = widgetData.getString(context.getString(R.string.images_count_note), "")
            val titleData = widgetData.getString(context.getString(R.string.title_data_note), "")
            val placeholderData = widgetData.getString(context.getString(R.string.placeholder_data_note), "")
            val appColor = widgetData.getString(context.getString(R.string.load_app_color), "")
            val langAudio = widgetData.getString(context.getString(R.string.lang_audio_note), "")

            System.out.println(data)


            // Pass data to intent as Extras
            @SuppressLint("UnspecifiedImmutableFlag")
            val intent = Intent(context, WidgetServiceNote::class.java)
            // The widget id goes along so the list service receives the instance it serves; every
            // data extra reuses the resource key it was read under.
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
            intent.putExtra(context.getString(R.string.places_data_note), data)
            intent.putExtra(context.getString(R.string.dates_data_note), datesData)
            intent.putExtra(context.getString(R.string.sub_data_note), dataSub)
            intent.putExtra(context.getString(R.string.images_data_note), dataImage)
            intent.putExtra(context.getString(R.string.voices_count_note), voices)
            intent.putExtra(context.getString(R.string.images_count_note), pictures)
            intent.putExtra(context.getString(R.string.title_data_note), titleData)
            intent.putExtra(context.getString(R.string.placeholder_data_note), placeholderData)
            intent.putExtra(context.getString(R.string.load_app_color), appColor)
            intent.putExtra(context.getString(R.string.lang_audio_note), langAudio)


            // Both texts are set on every update, whichever of the two views the visibility switch
            // below leaves showing.
            views.setTextViewText(
                R.id.idTitleDataNote,
                titleData
            )

            views.setTextViewText(
                R.id.idPlaceholderDataNote,
                placeholderData
            )

            // Picks the icon container background by exact string comparison against a fixed list
            // of values, each paired with one drawable resource. The values are distinct, so at
            // most one branch applies; an empty or unlisted string keeps the layout's own
            // background.
            if (appColor == "4294694071") {
                views.setInt(
                    R.id.idTvIconContainerColor,
                    "setBackgroundResource",
                    R.drawable.icon_shape_note1
                )
            }

            if (appColor == "4288468969") {
                views.setInt(
                    R.id.idTvIconContainerColor,
                    "setBackgroundResource",
                    R.drawable.icon_shape_note2)
            }

            if (appColor == "4292011518") {
                views.setInt(
                    R.id.idTvIconContainerColor,
                    "setBackgroundResource",
                    R.drawable.icon_shape_note3)
                }

            if (appColor == "4294352467") {
                views.setInt(
                    R.id.idTvIconContainerColor,
                    "setBackgroundResource",
                    R.drawable.icon_shape_note4)
                }
            if (appColor == "4294889301") {
                views.setInt(
                    R.id.idTvIconContainerColor,
                    "setBackgroundResource",
                    R.drawable.icon_shape_note5)
                }
            if (appColor == "4294833623") {
                views.setInt(
                    R.id.idTvIconContainerColor,
                    "setBackgroundResource",
                    R.drawable.icon_shape_note6)
             }
            if (appColor == "4294696546") {
                views.setInt(
                    R.id.idTvIconContainerColor,
                    "setBackgroundResource",
                    R.drawable.icon_shape_note7)
                }
            if (appColor == "4289448536") {
                views.setInt(
                    R.id.idTvIconContainerColor,
                    "setBackgroundResource",
                    R.drawable.icon_shape_note8)
                }
            if (appColor == "4285834236") {
                views.setInt(
                    R.id.idTvIconContainerColor,
                    "setBackgroundResource",
                    R.drawable.icon_shape_note9)
                }
            if (appColor == "4291992283") {
                views.setInt(
                    R.id.idTvIconContainerColor,
                    "setBackgroundResource",
                    R.drawable.icon_shape_note10)
             }
            if (appColor == "4288321018") {
                views.setInt(
                    R.id.idTvIconContainerColor,
                    "setBackgroundResource",
                    R.drawable.icon_shape_note11)
                }
            // This value selects icon_shape_rem_blue2 rather than an icon_shape_note drawable, and
            // the next branch goes on with icon_shape_note12. Renaming or reordering drawables
            // must keep each value-to-resource pairing as written, including the other
            // icon_shape_rem_ entries further down.
            if (appColor == "4290766589") {
                views.setInt(
                    R.id.idTvIconContainerColor,
                    "setBackgroundResource",
                    R.drawable.icon_shape_rem_blue2)
                }
            if (appColor == "4294743099") {
                views.setInt(
                    R.id.idTvIconContainerColor,
                    "setBackgroundResource",
                    R.drawable.icon_shape_note12)
                }
            if (appColor == "4291458814") {
                views.setInt(
                    R.id.idTvIconContainerColor,
                    "setBackgroundResource",
                    R.drawable.icon_shape_note13)
                }
            if (appColor == "4286627316") {
                views.setInt(
                    R.id.idTvIconContainerColor,
                    "setBackgroundResource",
                    R.drawable.icon_shape_note14)
                }
            if (appColor == "4294146447") {
                views.setInt(
                    R.id.idTvIconContainerColor,
                    "setBackgroundResource",
                    R.drawable.icon_shape_note15)
                 }
            if (appColor == "4290368371") {
                views.setInt(
                    R.id.idTvIconContainerColor,
                    "setBackgroundResource",
                    R.drawable.icon_shape_note16)
                }
            // Another value that maps to an icon_shape_rem_ drawable; icon_shape_rem_purple1 here
            // is a different resource from icon_shape_rem_purple two branches below.
            if (appColor == "4292993791") {
                views.setInt(
                    R.id.idTvIconContainerColor,
                    "setBackgroundResource",
                    R.drawable.icon_shape_rem_purple1)
                }
            if (appColor == "4294817410") {
                views.setInt(
                    R.id.idTvIconContainerColor,
                    "setBackgroundResource",
                    R.drawable.icon_shape_note17)
                }
            if (appColor == "4294939539") {
                views.setInt(
                    R.id.idTvIconContainerColor,
                    "setBackgroundResource",
                    R.drawable.icon_shape_note18)
                }
            if (appColor == "4285836799") {
                views.setInt(
                    R.id.idTvIconContainerColor,
                    "setBackgroundResource",
                    R.drawable.icon_shape_note19)
               }
            if (appColor == "4294493377") {
                views.setInt(
                    R.id.idTvIconContainerColor,
                    "setBackgroundResource",
                    R.drawable.icon_shape_note20)
                }
            if (appColor == "4293909247") {
                views.setInt(
                    R.id.idTvIconContainerColor,
                    "setBackgroundResource",
                    R.drawable.icon_shape_rem_purple)
                }
            if (appColor == "4289194921") {
                views.setInt(
                    R.id.idTvIconContainerColor,
                    "setBackgroundResource",
                    R.drawable.icon_shape_rem_green3)
                }

            // Any non-empty data string shows the divider and the list and hides the placeholder.
            // An empty one, including a key never written, does the reverse. Only emptiness is
            // tested; the content is not split or parsed here.
            if (data != "") {
                views.setInt(
                    R.id.titleDiv,
                    "setVisibility",
                    View.VISIBLE
                )
                views.setInt(
                    R.id.words,
                    "setVisibility",
                    View.VISIBLE
                )
                views.setInt(
                    R.id.idPlaceholderDataNote,
                    "setVisibility",
                    View.GONE
                )
            } else {
                // All three visibilities are set in both branches, so the result never depends on
                // the layout's defaults.
                views.setInt(
                    R.id.titleDiv,
                    "setVisibility",
                    View.GONE
                )
                views.setInt(
                    R.id.words,
                    "setVisibility",
                    View.GONE
                )
                views.setInt(
                    R.id.idPlaceholderDataNote,
                    "setVisibility",
                    View.VISIBLE
                )
            }


            // Extras don't count in Intent.filterEquals, so the full intent, extras included, is
            // encoded into its data URI. This keeps intents carrying different note data from
            // being treated as the same adapter binding, and it has to run after the last putExtra
            // so every extra is captured.
            intent.putExtra("randoms", 7)
            intent.data = Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME))





            // The list rows are produced by the service this intent names; this method supplies
            // only their input.
            views.setRemoteAdapter(R.id.words, intent)

            // Pending intent to open app when user clicks on the widget
            val pendingIntent = HomeWidgetLaunchIntent.getActivity(
                context,
                MainActivity::class.java,
                Uri.parse(
                    "widget.WidgetProviderNote://" +
                            "message?message=clicked&homeWidget=notes"
                )
            )

            // Tapping the root view opens MainActivity with a URI whose homeWidget parameter is
            // notes.
            views.setOnClickPendingIntent(R.id.home_big_widget_note, pendingIntent)

            // Template for clicks on list items
            views.setPendingIntentTemplate(R.id.words, pendingIntent)

            // Publishes the views for this id; changes made after this call are not shown.
            appWidgetManager.updateAppWidget(widgetId, views)
        }
    }

    /**
     * Delegates only; enabling the first instance needs no extra setup here.
     */
    override fun onEnabled(context: Context?) {
        super.onEnabled(context)
    }

    /**
     * Reacts to a broadcast whose action equals the action_click resource by showing a toast with
     * the item_cta_key extra and opening MainActivity.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action == context?.getString(R.string.action_click)) {
            Toast.makeText(context, "Clicked ${intent?.getStringExtra(context?.getString(R.string.item_cta_key))}", Toast.LENGTH_LONG).show()
            val i = Intent(context, MainActivity::class.java)
            i.action = context?.getString(R.string.app_widget_launch_action)
            // A receiver's context is not an Activity, so the launch needs FLAG_ACTIVITY_NEW_TASK.
            i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context?.startActivity(i)
        }
        // Runs for every broadcast, so the base class can still route widget updates to onUpdate.
        super.onReceive(context, intent)
    }
}

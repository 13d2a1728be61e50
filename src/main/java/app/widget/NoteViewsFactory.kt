/*
 * Builds a one-row widget list for a note from delimited strings in the service intent. The
 * property initializers split each extra, and the init block combines them by index into
 * CardItemDTONote items. getCount exposes only the first item, which getViewAt renders as title
 * and date with a fill-in intent carrying the title. Data-change notifications leave the list as
 * built, and onDestroy empties it.
 */
package app.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import com.evriza.app.R

class NoteViewsFactory(
    private val context: Context,
    intent: Intent,
) : RemoteViewsService.RemoteViewsFactory {
    private val appWidgetId: Int = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
    private var items: ArrayList<CardItemDTONote> = ArrayList()
       /**
        * Titles and sub-notes split on semicolons, while dates, images and both counts split on
        * commas, so these separators must match how the extras are built.
        */
       private val placesData: String? = intent.getStringExtra(context.getString(R.string.places_data_note))
       private val places = placesData?.split(";")
        private val datesData: String? = intent.getStringExtra(context.getString(R.string.dates_data_note))
        private val dates = datesData?.split(",")
         private val dataSubNote: String? = intent.getStringExtra(context.getString(R.string.sub_data_note))
          private val subNote = dataSubNote?.split(";")

    private val imagesData: String? = intent.getStringExtra(context.getString(R.string.images_data_note))
    private val images = imagesData?.split(",")
    private val voicesCountData: String? = intent.getStringExtra(context.getString(R.string.voices_count_note))
    private val voices = voicesCountData?.split(",")
    private val imagesCountData: String? = intent.getStringExtra(context.getString(R.string.images_count_note))
    private val imagesCount = imagesCountData?.split(",")

    override fun onCreate() {

    }

    override fun onDataSetChanged() {

    }

    override fun onDestroy() {
        items.clear()
    }

    override fun getCount(): Int {
        // With three notes, only index 0 is ever requested; an empty places string still yields
        // one row with an empty title.
        return Math.min(items.size, 1)
    }

    override fun getViewAt(position: Int): RemoteViews {
        val views = RemoteViews(context.packageName, R.layout.app_widget_item_small_layout_note)
        views.setTextViewText(R.id.idTvTitleNote, items[position].place)
        views.setTextViewText(R.id.idTvDateNote, items[position].date)

        // The title is the only extra, keyed by the item_cta_key string resource, and it reaches
        // the collection's click template when cardItemNote is tapped.
        val extras = Bundle().apply {
          putString(context.getString(R.string.item_cta_key), items[position].place)

        }

        val fillInIntent = Intent().apply {
            putExtras(extras)
        }

        views.setOnClickFillInIntent(R.id.cardItemNote, fillInIntent)

        return views
    }

    override fun getLoadingView(): RemoteViews? {
        return null
    }

    override fun getViewTypeCount(): Int {
    return 1
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun hasStableIds(): Boolean {
        return true
    }

    /**
     * Runs after the split lists above are initialized. The places extra must be present, and each
     * other list that is present needs at least as many entries; a missing list gives empty
     * strings for that field.
     */
    init {
        for (i in places!!.indices) {
            val sub = subNote?.get(i) ?: ""
            val place = places[i]
            val date = dates?.get(i) ?: ""
            val voice = voices?.get(i) ?: ""
            val image = images?.get(i) ?: ""
            val imageCount = imagesCount?.get(i) ?: ""
            items.add(CardItemDTONote(sub, place, date, voice, image, imageCount))
        }
       }

}

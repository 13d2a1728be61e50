/*
 * Feeds a home-screen collection widget with note cards built from delimited strings in the
 * launching intent. The constructor splits each extra into a list, matches the lists by position
 * into CardItemDTONote objects, and does this only once, since onDataSetChanged leaves the list
 * alone. The widget host asks getCount for at most five rows and calls getViewAt for each one.
 * getViewAt fills a RemoteViews from the stored item, loading its image over the network, and tags
 * the card with a fill-in intent carrying the note title.
 */
package app.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import com.squareup.picasso.Picasso

import com.evriza.app.R

/**
 * context serves resource lookups and the package name in getViewAt; intent is read only during
 * construction.
 */
class NoteWidgetFactory2(private var context: Context, intent: Intent): RemoteViewsService.RemoteViewsFactory{

    /**
     * Filled in init and emptied in onDestroy; getViewAt indexes it directly, so positions follow
     * the order of entries in the titles extra.
     */
    private var items: ArrayList<CardItemDTONote> = ArrayList()
    /**
     * A missing extra becomes a single space, which matches none of the color codes in getViewAt,
     * so the voice icon gets no tint from this code.
     */
    private val colorCode = intent.getStringExtra(context.getString(R.string.load_app_color)) ?: " "
    /**
     * Shown beside the voice count; when the extra is missing the label is a single space.
     */
    private val audioLabel = intent.getStringExtra(context.getString(R.string.lang_audio_note)) ?: " "

    init {
        val appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)

        // The titles extra sets the item count and must be present: if it is missing, !! throws
        // NullPointerException and the factory is never built. Titles and subtitles are split on
        // ';', the other lists on ','.
        val getNotesData = intent.getStringExtra(context.getString(R.string.places_data_note))?.split(";")!!
        val getNotesDates = intent.getStringExtra(context.getString(R.string.dates_data_note))?.split(",")
        val getNotesSubText = intent.getStringExtra(context.getString(R.string.sub_data_note))?.split(";")
        val getNotesImages = intent.getStringExtra(context.getString(R.string.images_data_note))?.split(",")
        val getAudioCounts = intent.getStringExtra(context.getString(R.string.voices_count_note))?.split(",")
        val getImagesCounts = intent.getStringExtra(context.getString(R.string.images_count_note))?.split(",")




        // Lists are matched by position, so each present list needs at least as many entries as
        // the titles, or get(i) throws IndexOutOfBoundsException; a missing extra gives an empty
        // string for that field. Example: titles "A;B" with dates "d1,d2" yields A with d1 and B
        // with d2. An empty titles string still splits to one empty entry, so one blank card is
        // made.
        for (i in getNotesData.indices) {
            val subTextNote = (getNotesSubText?.get(i) ?: "")
            val textNote = getNotesData[i]
            val dateTextNote = (getNotesDates?.get(i) ?: "")
            val audioCount = (getAudioCounts?.get(i) ?: "")
            val iconImage = (getNotesImages?.get(i) ?: "")
            val imageCount = (getImagesCounts?.get(i) ?: "")

            // Argument order matters: getViewAt reads these back as sub, place, date, voice, image
            // and imagesCount.
            items.add(CardItemDTONote(subTextNote, textNote, dateTextNote, audioCount, iconImage, imageCount))
        }

    }
    override fun onCreate() {}
    override fun onDestroy() {items.clear()}
    /**
     * Caps the widget at five cards; later items are built but never shown. Example: seven notes
     * give a count of 5, rows 0 to 4.
     */
    override fun getCount(): Int {return items.size.coerceAtMost(5)}
    /**
     * The row position serves as the id, and since items is never reordered here, hasStableIds can
     * report those ids as fixed.
     */
    override fun getItemId(i: Int): Long {return i.toLong()}
    override fun getViewTypeCount(): Int {return 1}
    override fun hasStableIds(): Boolean {return true}
    /**
     * Null lets the host show its default loading view while getViewAt runs.
     */
    override fun getLoadingView(): RemoteViews? {return null}
    /**
     * Nothing reloads here; the cards stay as built from the constructor's intent.
     */
    override fun onDataSetChanged() {}

    /**
     * Builds a fresh RemoteViews for the card at position i, which the host keeps below getCount.
     */
    override fun getViewAt(i: Int): RemoteViews {
        val remoteViews = RemoteViews(context.packageName, R.layout.app_widget_item_layout_note)


        /* Show note image */
        if (items[i].image != ""){

            // Picasso's get() loads the bitmap synchronously, which getViewAt permits because the
            // host calls it off the main thread; the item's image name is appended to a fixed
            // storage path.
            try {
                val url = "https://storage.example/api/v1/storage/" + items[i].image
                val image = Picasso.get().load(url).get()

                remoteViews.setImageViewBitmap(R.id.imageView, image)
                // The image block is made visible only after the bitmap loaded without error.
                remoteViews.setInt(R.id.imageViewDiv, "setVisibility", View.VISIBLE)
            }
            catch (e: Exception) {
                // On any load failure the error is printed and the image views keep their layout
                // state.
                println("Picasso - ERRRRoRRRRR")
                e.printStackTrace()
            }
        } else {
            // A note with no image hides the whole image block.
            remoteViews.setInt(R.id.imageViewDiv, "setVisibility", View.GONE)
        }


        /* Show images count */
        if ((items[i].imagesCount.toIntOrNull() ?: 0) > 1) {

            // Shows how many images exist beyond the first, e.g. "4" becomes "+3". A count of "1",
            // "0" or one that does not parse hides the count block.
            val imagesCount = (items[i].imagesCount.toIntOrNull())
            // Non-null here, because the condition above already parsed the count.
            val moreImagesCount = (imagesCount?.minus(1))

            remoteViews.setTextViewText(R.id.imagesCount, "+" + moreImagesCount.toString()) /* Set notes extra images count */
            remoteViews.setInt(R.id.imagesCountDiv, "setVisibility", View.VISIBLE)
        } else {
            remoteViews.setInt(R.id.imagesCountDiv, "setVisibility", View.GONE)
        }




        println(items[i].image)

        // Text fields are set on every row, even to empty strings, so a reused view shows only
        // this note's text.
        remoteViews.setTextViewText(R.id.idIvSubNote, items[i].sub)  /* Set card sub title */
        remoteViews.setTextViewText(R.id.idTvTitleNote, items[i].place)  /* Set card title */
        remoteViews.setTextViewText(R.id.idTvDateNote, items[i].date) /* Set card date */


        /* Audio block */
        if (items[i].voice == "0" || items[i].voice == ""){
            // A voice count of "0" or an empty string hides the audio block; any other value, even
            // a non-number, shows it.
            remoteViews.setInt(R.id.cardItemVoiceDiv, "setVisibility", View.GONE)
        } else {

            // Tints the voice icon by the app color code: each listed code selects one fixed
            // color, and a code matching none of them sets no tint.
            if (colorCode == "4294694071") { remoteViews.setInt(R.id.cardItemVoice, "setColorFilter", 0xFFFBD4B7.toInt()) }
            if (colorCode == "4288468969") { remoteViews.setInt(R.id.cardItemVoice, "setColorFilter", 0xFF9CD7E9.toInt()) }
            if (colorCode == "4292011518") { remoteViews.setInt(R.id.cardItemVoice, "setColorFilter", 0xFFD2E5FE.toInt()) }
            if (colorCode == "4294352467") { remoteViews.setInt(R.id.cardItemVoice, "setColorFilter", 0xFFF69E53.toInt()) }
            if (colorCode == "4294889301") { remoteViews.setInt(R.id.cardItemVoice, "setColorFilter", 0xFFFECF55.toInt()) }
            if (colorCode == "4294833623") { remoteViews.setInt(R.id.cardItemVoice, "setColorFilter", 0xFFFDF5D7.toInt()) }
            if (colorCode == "4294696546") { remoteViews.setInt(R.id.cardItemVoice, "setColorFilter", 0xFFFBDE62.toInt()) }
            if (colorCode == "4289448536") { remoteViews.setInt(R.id.cardItemVoice, "setColorFilter", 0xFFABCA58.toInt()) }
            if (colorCode == "4285834236") { remoteViews.setInt(R.id.cardItemVoice, "setColorFilter", 0xFF74A3FC.toInt()) }
            if (colorCode == "4291992283") { remoteViews.setInt(R.id.cardItemVoice, "setColorFilter", 0xFFD29ADB.toInt()) }
            if (colorCode == "4288321018") { remoteViews.setInt(R.id.cardItemVoice, "setColorFilter", 0xFF9A95FA.toInt()) }
            if (colorCode == "4290766589") { remoteViews.setInt(R.id.cardItemVoice, "setColorFilter", 0xFFBFE6FD.toInt()) }
            if (colorCode == "4294743099") { remoteViews.setInt(R.id.cardItemVoice, "setColorFilter", 0xFFFC943B.toInt()) }
            if (colorCode == "4291458814") { remoteViews.setInt(R.id.cardItemVoice, "setColorFilter", 0xFFCA76FE.toInt()) }
            if (colorCode == "4286627316") { remoteViews.setInt(R.id.cardItemVoice, "setColorFilter", 0xFF80BDF4.toInt()) }
            if (colorCode == "4294146447") { remoteViews.setInt(R.id.cardItemVoice, "setColorFilter", 0xFFF3798F.toInt()) }
            if (colorCode == "4290368371") { remoteViews.setInt(R.id.cardItemVoice, "setColorFilter", 0xFFB9D373.toInt()) }
            if (colorCode == "4292993791") { remoteViews.setInt(R.id.cardItemVoice, "setColorFilter", 0xFFE1E2FF.toInt()) }
            if (colorCode == "4294817410") { remoteViews.setInt(R.id.cardItemVoice, "setColorFilter", 0xFFFDB682.toInt()) }
            if (colorCode == "4294939539") { remoteViews.setInt(R.id.cardItemVoice, "setColorFilter", 0xFFFF9393.toInt()) }
            if (colorCode == "4285836799") { remoteViews.setInt(R.id.cardItemVoice, "setColorFilter", 0xFF74ADFF.toInt()) }
            if (colorCode == "4294493377") { remoteViews.setInt(R.id.cardItemVoice, "setColorFilter", 0xFFF8C4C1.toInt()) }
            if (colorCode == "4293909247") { remoteViews.setInt(R.id.cardItemVoice, "setColorFilter", 0xFFEFDAFF.toInt()) }
            if (colorCode == "4289194921") { remoteViews.setInt(R.id.cardItemVoice, "setColorFilter", 0xFFA7EBA9.toInt()) }



            // The count is shown as the raw string from the intent.
            remoteViews.setTextViewText(R.id.cardItemVoiceCount, items[i].voice) /* Set card audios count */
            remoteViews.setTextViewText(R.id.cardItemVoiceAudio, audioLabel) /* Set card audio text */
            remoteViews.setInt(R.id.cardItemVoiceDiv, "setVisibility", View.VISIBLE)
        }





        // The fill-in intent carries the note title under the item key; the host merges it into
        // the collection's pending-intent template when the card is tapped.
        val fillInIntent = Intent()
        val extras = Bundle()
        extras.putString(context.getString(R.string.item_cta_key), items[i].place)
        fillInIntent.putExtras(extras)
        remoteViews.setOnClickFillInIntent(R.id.cardItemNote, fillInIntent)

        return remoteViews
    }
}

/*
 * Builds the rows of a notes collection widget from delimited lists and two single values carried
 * in the launching intent. The app color and the audio label are read once into fields. The
 * constructor splits the list extras and pairs them by position into CardItemDTONote entries,
 * which are never reloaded because onDataSetChanged does nothing. For each of the first three
 * rows, getViewAt downloads the note's image through Picasso, sets the badge for further images,
 * the title and the voice block with a tint chosen from the app color, and attaches a click
 * fill-in intent carrying the place text.
 */
package app.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import androidx.annotation.RequiresApi
import com.evriza.app.R
import com.squareup.picasso.Picasso
import kotlin.math.min

@RequiresApi(Build.VERSION_CODES.O)
class NoteWidgetFactory(
    private val context: Context?,
    intent: Intent
) : RemoteViewsService.RemoteViewsFactory {

    /**
     * Falls back to a single space when the extra is absent. That value matches none of the color
     * checks in getViewAt, so the voice icon tint is then left unchanged.
     */
    private val appColor: String = intent.getStringExtra(context!!.getString(R.string.load_app_color)) ?: " "
    /**
     * Label shown beside the voice count. It is also a single space when the extra is absent.
     */
    private val audioNote : String = intent.getStringExtra(context!!.getString(R.string.lang_audio_note)) ?: " "

    private val appWidgetId: Int = intent.getIntExtra(
        AppWidgetManager.EXTRA_APPWIDGET_ID,
        AppWidgetManager.INVALID_APPWIDGET_ID
    )

    /**
     * Notes in display order. They are built once in init and cleared by onDestroy.
     */
    private val items = ArrayList<CardItemDTONote>()

    init {
        // Places and subtitles are split on ';' and the other lists on ','. The CardItemDTONote
        // arguments below are positional, so their order must match its parameters.
        val placesData = intent.getStringExtra(context!!.getString(R.string.places_data_note))?.split(";")
        val datesData = intent.getStringExtra(context.getString(R.string.dates_data_note))?.split(",")
        val subData = intent.getStringExtra(context.getString(R.string.sub_data_note))?.split(";")
        val imagesData = intent.getStringExtra(context.getString(R.string.images_data_note))?.split(",")
        val voicesData = intent.getStringExtra(context.getString(R.string.voices_count_note))?.split(",")
        val imagesCountData = intent.getStringExtra(context.getString(R.string.images_count_note))?.split(",")

        // The places list sets the number of notes and must be present. Each other field takes
        // element i of its list, or an empty string when that extra is missing. An empty places
        // extra still gives one note, because splitting an empty string returns one empty entry.
        placesData!!.indices.forEach {
            items.add(
                CardItemDTONote(
                    subData?.get(it) ?: "",
                    placesData[it],
                    datesData?.get(it) ?: "",
                    voicesData?.get(it) ?: "",
                    imagesData?.get(it) ?: "",
                    imagesCountData?.get(it) ?: "",
                )
            )
        }
    }

    override fun onCreate() {
    }

    override fun onDataSetChanged() {
    }

    override fun onDestroy() {
        items.clear()
    }

    /**
     * Never more than three rows, and fewer when the intent carried fewer notes. For example, five
     * notes give 3 and two notes give 2.
     */
    override fun getCount() = min(
        items.size,
        3
    )

    override fun getViewAt(index: Int): RemoteViews {
        // A new row is built per call. The index is expected to be below getCount, which never
        // exceeds items.size.
        val view = RemoteViews(context!!.packageName, R.layout.app_widget_item_middle_layout_note).apply {
            if (items[index].image != "") {
                try {

                    // The stored image name is appended to a fixed storage path to form the
                    // download address.
                    val link = "https://notes-backend.example/api/v1/storage/${items[index].image}"

                    // get() loads synchronously, so this call blocks until the bitmap is decoded
                    // or an exception is thrown.
                    val bitmap = Picasso.get().load(link).get()

                    setImageViewBitmap(R.id.imageView, bitmap );

                    // The image area is shown only after a bitmap has been set.
                    setInt(R.id.imageViewDiv, "setVisibility", View.VISIBLE)

                } catch (e: java.lang.Exception) {
                    // On any failure the row still renders. The exception is printed, and because
                    // the image area's visibility is not set, it keeps the layout's default.
                    println("Picasso - ERRRRoRRRRR")
                    e.printStackTrace()
                }
            } else {
                // Notes without an image hide the image area.
                setInt(R.id.imageViewDiv, "setVisibility", View.GONE)
            }

            // The first image is shown, the badge counts the remaining ones.
            if ((items[index].imagesCount.toIntOrNull() ?: 0) > 1) {
                // Example: a count of "3" shows "+2". A count of "1", "0" or one that does not
                // parse hides the badge.
                val moreImagesCount = items[index].imagesCount.toIntOrNull()?.minus(1)
                setTextViewText(R.id.imagesCount, "+$moreImagesCount" )
                setInt(R.id.imagesCountDiv, "setVisibility", View.VISIBLE)
            } else {
                setInt(R.id.imagesCountDiv, "setVisibility", View.GONE)
            }

            println(items[index].image)

            // The title is the place text.
            setTextViewText(R.id.idTvTitleNote, items[index].place)

            // The voice block shows only when the voice count is neither '0' nor empty. For
            // example, '2' shows the count 2 next to the audio label. Inside the block,
            // independent ifs map each known app color to a fixed tint for the voice icon, and an
            // unmatched color leaves the tint as it was.
            if (items[index].voice != "0" && items[index].voice != "") {

                // The app color arrives as an unsigned ARGB value written in decimal.
                if(appColor == "4294694071") {
                    setInt(R.id.cardItemVoice, "setColorFilter", -273225)
                }
                if(appColor == "4288468969") {
                    setInt(R.id.cardItemVoice, "setColorFilter", -6498327)
                }
                if(appColor == "4292011518") {
                    setInt(R.id.cardItemVoice, "setColorFilter", -2955778)
                }
                if(appColor == "4294352467") {
                    setInt(R.id.cardItemVoice, "setColorFilter", -614829)
                }
                if(appColor == "4294889301") {
                    setInt(R.id.cardItemVoice, "setColorFilter", -77995)
                }
                if(appColor == "4294833623") {
                    setInt(R.id.cardItemVoice, "setColorFilter", -133673)
                }
                if(appColor == "4294696546") {
                    setInt(R.id.cardItemVoice, "setColorFilter", -270750)
                }
                if(appColor == "4289448536") {
                    setInt(R.id.cardItemVoice, "setColorFilter", -5518760)
                }
                if(appColor == "4285834236") {
                    setInt(R.id.cardItemVoice, "setColorFilter", -9133060)
                }

                if(appColor == "4291992283") {
                    setInt(R.id.cardItemVoice, "setColorFilter", -2975013)
                }

                if(appColor == "4288321018") {
                    setInt(R.id.cardItemVoice, "setColorFilter", -6646278)
                }

                if(appColor == "4290766589") {
                    setInt(R.id.cardItemVoice, "setColorFilter", -4200707)
                }

                if(appColor == "4294743099") {
                    setInt(R.id.cardItemVoice, "setColorFilter", -224197)
                }

                if(appColor == "4291458814") {
                    setInt(R.id.cardItemVoice, "setColorFilter", -3508482)
                }

                if(appColor == "4286627316") {
                    setInt(R.id.cardItemVoice, "setColorFilter", -8339980)
                }

                if(appColor == "4294146447") {
                    setInt(R.id.cardItemVoice, "setColorFilter", -820849)
                }

                if(appColor == "4290368371") {
                    setInt(R.id.cardItemVoice, "setColorFilter", -4598925)
                }

                if(appColor == "4292993791") {
                    setInt(R.id.cardItemVoice, "setColorFilter", -1973505)
                }

                if(appColor == "4294817410") {
                    setInt(R.id.cardItemVoice, "setColorFilter", -149886)
                }

                if(appColor == "4294939539") {
                    setInt(R.id.cardItemVoice, "setColorFilter", -27757)
                }

                if(appColor == "4285836799") {
                    setInt(R.id.cardItemVoice, "setColorFilter", -9130497)
                }

                if(appColor == "4294493377") {
                    setInt(R.id.cardItemVoice, "setColorFilter", -473919)
                }

                if(appColor == "4293909247") {
                    setInt(R.id.cardItemVoice, "setColorFilter", -1058049)
                }

                if(appColor == "4289194921") {
                    setInt(R.id.cardItemVoice, "setColorFilter", -5772375)
                }



                // The voice field is shown as text without being parsed.
                setTextViewText(R.id.cardItemVoiceCount, items[index].voice)

                setTextViewText(R.id.cardItemVoiceAudio, audioNote)

                setInt(R.id.cardItemVoiceDiv, "setVisibility", View.VISIBLE)
            } else {
                setInt(R.id.cardItemVoiceDiv, "setVisibility", View.GONE)
            }

            // The note's place text goes into the fill-in intent under the item_cta_key string.
            // The platform merges it into the collection's pending intent template when
            // cardItemNote is tapped.
            val extra = Bundle().apply { putString(
                context!!.getString(R.string.item_cta_key),
                items[index].place
            )}
            val fillInIntent = Intent().apply { putExtras(extra) }
            setOnClickFillInIntent(R.id.cardItemNote, fillInIntent)
        }
        return view
    }

    /**
     * Returning null lets the host show its default loading view.
     */
    override fun getLoadingView(): RemoteViews? = null

    /**
     * One type, matching the single note layout that getViewAt inflates.
     */
    override fun getViewTypeCount(): Int = 1

    /**
     * The ID is the position, declared stable through hasStableIds. The list does not change after
     * construction, so a position keeps its note.
     */
    override fun getItemId(index: Int): Long = index.toLong()

    override fun hasStableIds(): Boolean = true
}

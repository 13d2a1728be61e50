/*
 * Supplies the rows of a home-screen widget that lists tasks. The init block parses the launching
 * intent's extras once into CardItemDTOTask items, pairing a semicolon-separated place list by
 * index with comma-separated closed flags, dates and icon colours. The host calls getCount, capped
 * at four, and then getViewAt for each row. getViewAt styles the title, tick image, date header
 * and colour badge, and attaches a click fill-in intent that carries the place. The rows stay as
 * parsed until onDestroy clears them.
 */
package app.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.RemoteViews
import android.widget.RemoteViewsService

import com.evriza.app.R

import java.util.ArrayList

class TaskWidgetFactory2(private val context: Context, intent: Intent) :
    RemoteViewsService.RemoteViewsFactory {
    /**
     * Falls back to INVALID_APPWIDGET_ID when the launching intent lacks the extra.
     */
    private val appWidgetId: Int =
        intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)

    // list that will have our data
    private val items = ArrayList<CardItemDTOTask>()

    override fun onCreate() {}

    /**
     * Left empty: a refresh request from the host does not re-read the intent, so a refresh shows
     * the same rows.
     */
    override fun onDataSetChanged() {}

    override fun onDestroy() {
        items.clear()
    }

    /**
     * Runs after the property initializers above it, so items already exists when rows are
     * appended; Kotlin runs initializers and init blocks in textual order.
     */
    init {
        // The places extra is required (a missing one throws at !!) and is split on semicolons,
        // while the other lists split on commas.
        var placesDataSplitted = intent.getStringExtra(context.getString(R.string.places_data_task))!!.split(";")

        // The remaining extras are optional; when one is missing, every row takes its default:
        // "false" for the closed flag and an empty string for date and colour.
        var isCloseDataSplitted = intent.getStringExtra(context.getString(R.string.isClose_data_task))?.split(",")
        var widgetDatesData = intent.getStringExtra(context.getString(R.string.wigdet_dates_task))?.split(",")
        var iconColorsData = intent.getStringExtra(context.getString(R.string.icons_color_data_task))?.split(",")

        // Rows pair entries by index, so each optional list that is present must have at least as
        // many entries as the places list, or indexing throws; places "A;B" with flags
        // "true,false" give rows (true, A) and (false, B).
        for (index in placesDataSplitted.indices) {
            var isCloseValue = "false"
            var currentColor = ""
            var currentDate = ""

            if (isCloseDataSplitted != null ) {
                isCloseValue =isCloseDataSplitted[index]
            }
            if(iconColorsData != null){
                currentColor = iconColorsData[index]
            }
            if(widgetDatesData != null) {
                currentDate = widgetDatesData[index]
            }

            items += CardItemDTOTask(isCloseValue, placesDataSplitted[index], currentDate, currentColor)
        }


    }

    override fun getViewAt(position: Int): RemoteViews? {
        val remoteViews = RemoteViews(context.packageName, R.layout.app_widget_item_layout_task)

        // populate data into the ids
        remoteViews.setTextViewText(R.id.idTvTitleTask, items[position].place)
        remoteViews.setTextViewText(R.id.idTvWigdetDatesTask, items[position].wigdetDatesTask)

        // A date shows at 12sp only on the first row of a run of equal dates, so it acts as a
        // group header; dates "Mon", "Mon", "Tue" give sizes 12, 0 and 12.
        if(items[position].wigdetDatesTask != "" && !(position > 0 && items[position-1].wigdetDatesTask == items[position].wigdetDatesTask)){
            remoteViews.setFloat( R.id.idTvWigdetDatesTask,"setTextSize", 12F)
        }else{
            // cannot set visibility to gone, because then it would dynamically resize (used for date / text)
            remoteViews.setFloat( R.id.idTvWigdetDatesTask,"setTextSize", 0F)
        }
        // A closed task is greyed, struck through and ticked only when its row carries no date.
        // The host may reapply a row onto a reused view, so other rows set the layout defaults back.
        if(items[position].isCloseDataTask == "true" && items[position].wigdetDatesTask == "" ){
            remoteViews.setInt( R.id.idTvTitleTask, "setTextColor", 0xff919599.toInt())
            // setPaintFlags replaces the whole flag set, so this row gets only the strike-through
            // flag and the other branch gets only anti-aliasing.
            remoteViews.setInt(R.id.idTvTitleTask,"setPaintFlags", Paint.STRIKE_THRU_TEXT_FLAG)
            remoteViews.setImageViewResource(R.id.idIvImageTask, R.drawable.tick_square_check)
        }else{
            remoteViews.setInt( R.id.idTvTitleTask, "setTextColor", 0xff212121.toInt())
            remoteViews.setInt(R.id.idTvTitleTask,"setPaintFlags", Paint.ANTI_ALIAS_FLAG)
            remoteViews.setImageViewResource(R.id.idIvImageTask, android.R.drawable.checkbox_off_background)
        }

        // This checks the current item: an empty place hides its image.
        if( items[position].place == "" ){
            remoteViews.setInt(
                R.id.idIvImageTask,
                "setVisibility",
                View.GONE
            )
        }else{
            remoteViews.setInt(
                R.id.idIvImageTask,
                "setVisibility",
                View.VISIBLE
            )
        }

        // Empty-place rows also get a flat container background; rows with a place do not touch it
        // here.
        if( items[position].place == "" ){
            remoteViews.setInt(R.id.idTvContainerTask,"setBackgroundColor", 0xffECEFF1.toInt())
        }



        // Writes the raw colour string to standard output each time a row is bound.
        println(items[position].iconColor)
            // An empty colour, the default when the colours extra is missing, gets a flat
            // background instead of a shaped drawable.
            if(items[position].iconColor == ""){
                remoteViews.setInt(
                    R.id.idTvIconCategoryTask,
                    "setBackgroundColor",
                    0xffECEFF1.toInt()
                )
            }

        // Each check below compares the colour string exactly against one value and, on a match,
        // swaps in a shaped drawable. The values differ, so at most one applies, and an unmatched
        // non-empty string keeps the layout's background. Some values share a drawable, such as
        // icon_shape_yellow1.
        if(items[position].iconColor == "4294757864"){
            remoteViews.setInt(
                R.id.idTvIconCategoryTask,
                "setBackgroundResource",
                R.drawable.icon_shape_pink
            )
        }

        if(items[position].iconColor == "4293131255"){
            remoteViews.setInt(
                R.id.idTvIconCategoryTask,
                "setBackgroundResource",
                R.drawable.icon_shape_blue
            )
        }

        if(items[position].iconColor == "4293909247"){
            remoteViews.setInt(
                R.id.idTvIconCategoryTask,
                "setBackgroundResource",
                R.drawable.icon_shape_purple
            )
        }

        if(items[position].iconColor == "4294560199"){
            remoteViews.setInt(
                R.id.idTvIconCategoryTask,
                "setBackgroundResource",
                R.drawable.icon_shape_red
            )
        }

        if(items[position].iconColor == "4292467161"){
            remoteViews.setInt(
                R.id.idTvIconCategoryTask,
                "setBackgroundResource",
                R.drawable.icon_shape_grey
            )
        }

        if(items[position].iconColor == "4292993791"){
            remoteViews.setInt(
                R.id.idTvIconCategoryTask,
                "setBackgroundResource",
                R.drawable.icon_shape_purple1
            )
        }

        if(items[position].iconColor == "4294767826"){
            remoteViews.setInt(
                R.id.idTvIconCategoryTask,
                "setBackgroundResource",
                R.drawable.icon_shape_yellow
            )
        }

        if(items[position].iconColor == "4294747202"){
            remoteViews.setInt(
                R.id.idTvIconCategoryTask,
                "setBackgroundResource",
                R.drawable.icon_shape_yellow1
            )
        }

        if(items[position].iconColor == "4292668415"){
            remoteViews.setInt(
                R.id.idTvIconCategoryTask,
                "setBackgroundResource",
                R.drawable.icon_shape_blue1
            )
        }

        if(items[position].iconColor == "4294958761"){
            remoteViews.setInt(
                R.id.idTvIconCategoryTask,
                "setBackgroundResource",
                R.drawable.icon_shape_orange
            )
        }

        if(items[position].iconColor == "4293381592"){
            remoteViews.setInt(
                R.id.idTvIconCategoryTask,
                "setBackgroundResource",
                R.drawable.icon_shape_pink1
            )
        }

        if(items[position].iconColor == "4290766589"){
            remoteViews.setInt(
                R.id.idTvIconCategoryTask,
                "setBackgroundResource",
                R.drawable.icon_shape_blue2
            )
        }

        if(items[position].iconColor == "4291423143"){
            remoteViews.setInt(
                R.id.idTvIconCategoryTask,
                "setBackgroundResource",
                R.drawable.icon_shape_green1
            )
        }

        if(items[position].iconColor == "4294894189"){
            remoteViews.setInt(
                R.id.idTvIconCategoryTask,
                "setBackgroundResource",
                R.drawable.icon_shape_yellow1
            )
        }

        if(items[position].iconColor == "4293913125"){
            remoteViews.setInt(
                R.id.idTvIconCategoryTask,
                "setBackgroundResource",
                R.drawable.icon_shape_yellow1
            )
        }

        if(items[position].iconColor == "4291887010"){
            remoteViews.setInt(
                R.id.idTvIconCategoryTask,
                "setBackgroundResource",
                R.drawable.icon_shape_green2
            )
        }

        if(items[position].iconColor == "4294954531"){
            remoteViews.setInt(
                R.id.idTvIconCategoryTask,
                "setBackgroundResource",
                R.drawable.icon_shape_orange1
            )
        }

        if(items[position].iconColor == "4292017389"){
            remoteViews.setInt(
                R.id.idTvIconCategoryTask,
                "setBackgroundResource",
                R.drawable.icon_shape_blue3
            )
        }

        if(items[position].iconColor == "4289194921"){
            remoteViews.setInt(
                R.id.idTvIconCategoryTask,
                "setBackgroundResource",
                R.drawable.icon_shape_green3
            )
        }

        if(items[position].iconColor == "4292588539"){
            remoteViews.setInt(
                R.id.idTvIconCategoryTask,
                "setBackgroundResource",
                R.drawable.icon_shape_purple2
            )
        }


        // The place text goes into the fill-in intent under the item_cta_key string; the host
        // merges it into the click template set on the collection view, so a tap on cardItemTask
        // delivers that place.
        val fillInIntent = Intent()
        var extras = Bundle()
        extras.putString(context.getString(R.string.item_cta_key), items[position].place)
        fillInIntent.putExtras(extras)
        remoteViews.setOnClickFillInIntent(R.id.cardItemTask, fillInIntent)

        return remoteViews
    }

    /**
     * At most four rows are shown; with seven items, rows 0 to 3 are requested and the rest are
     * never bound.
     */
    override fun getCount(): Int = if (items.size > 4) 4 else items.size

    override fun getViewTypeCount(): Int = 1

    /**
     * IDs are row positions, which work as identities only because the list is not rebuilt after
     * init.
     */
    override fun hasStableIds(): Boolean = true

    override fun getItemId(position: Int): Long = position.toLong()

    // display while loading the new view
    override fun getLoadingView(): RemoteViews? {
        // Returning null lets the host use its default loading view while rows bind.
        return null
    }
}

/*
 * Builds up to four rows of a task checklist widget from delimited strings in the service intent.
 * The property initializers split each extra, and the init block combines them by index into
 * CardItemDTOTask items. onDataSetChanged then keeps only items whose widget date is empty, so
 * getCount and getViewAt work on that filtered list. getViewAt draws each task as closed or open,
 * hides its check image when the title is empty, picks a category icon background from the colour
 * string and attaches a fill-in intent carrying the title. onDestroy empties the list.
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

class TaskViewsFactory(
    private val context: Context,
    intent: Intent,
) : RemoteViewsService.RemoteViewsFactory {
    /**
     * Falls back to a single space when the intent has no placeholder extra.
     */
    private val placeholder: String = intent.getStringExtra(context.getString(R.string.placeholder_data_task)) ?: " "
    private val appWidgetId: Int = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
    /**
     * A var because onDataSetChanged swaps in a filtered copy rather than editing the list in
     * place.
     */
    private var items: ArrayList<CardItemDTOTask> = ArrayList()
       /**
        * Titles split on semicolons and every other list on commas, so a comma inside a title
        * stays part of it.
        */
       private val placesData: String? = intent.getStringExtra(context.getString(R.string.places_data_task))
       private val places = placesData?.split(";")
    private val isCloseData: String? = intent.getStringExtra(context.getString(R.string.isClose_data_task))
    private val isCloses = isCloseData?.split(",")
    private val wigdetDatesData: String? = intent.getStringExtra(context.getString(R.string.wigdet_dates_task))
    private val wigdetDates = wigdetDatesData?.split(",")

    private val iconsColorData: String? = intent.getStringExtra(context.getString(R.string.icons_color_data_task))
    private val iconColors = iconsColorData?.split(",")

    override fun onCreate() {

    }

    /**
     * Filtering is idempotent, so once the first call has run, later calls remove nothing more.
     * Example: widget dates that split to ["", "x", ""] keep items 0 and 2. With no widget-date
     * extra, every item has an empty date and all of them survive.
     */
    override fun onDataSetChanged() {
        // Keep only tasks without a widget date
        items = ArrayList(items.filter { it.wigdetDatesTask == "" })
    }

    override fun onDestroy() {
        items.clear()
    }

    override fun getCount(): Int {
        // Applied after filtering: six remaining tasks give 4 rows, two give 2.
        return Math.min(items.size, 4)
    }

    override fun getViewAt(position: Int): RemoteViews {
        val views = RemoteViews(context.packageName, R.layout.app_widget_item_small_layout_task)
        views.setTextViewText(R.id.idTvTitleTask, items[position].place)
        // A task counts as closed only when the flag is exactly "true" and it has no widget date.
        // Any other flag text, including the "false" default, takes the open branch.
        if (items[position].isCloseDataTask =="true" && items[position].wigdetDatesTask == "") {
            // Closed task: grey, struck-through title and checked icon
            views.setInt(R.id.idTvTitleTask, "setTextColor", -7236199)
            // setPaintFlags replaces the whole flag set, so the title ends up with strike-through
            // as its only paint flag.
            views.setInt(R.id.idTvTitleTask,"setPaintFlags",Paint.STRIKE_THRU_TEXT_FLAG)
            views.setImageViewResource(R.id.idIvImageTask, R.drawable.tick_square_check)
        } else {
            // Open task: the layout's title colour, no strike-through and the empty box, as a
            // reused row view may still show a closed task
            views.setInt(R.id.idTvTitleTask, "setTextColor", -14606047)
            views.setInt(R.id.idTvTitleTask,"setPaintFlags",Paint.ANTI_ALIAS_FLAG)
            views.setImageViewResource(R.id.idIvImageTask, android.R.drawable.checkbox_off_background)
        }

        // Visibility follows this row's own title: an empty title hides the image.
        if (items[position].place =="") {
            views.setInt(R.id.idIvImageTask, "setVisibility", View.GONE)
        } else {
            views.setInt(R.id.idIvImageTask, "setVisibility", View.VISIBLE)
        }
        // An empty title also gets this container background, for example the single row that an
        // empty places string produces.
        if (items[position].place =="") {
            views.setInt(R.id.idTvContainerTask, "setBackgroundColor", -1249295)
        }
        // Pick the category icon background from the stored color value
        if (items[position].iconColor == "4294757864") {
            views.setInt(R.id.idTvIconCategoryTask, "setBackgroundResource", R.drawable.icon_shape_pink)
        }
        // Each check here and below compares the raw colour entry exactly, with no trimming. The
        // values differ, so at most one branch sets the background, and an unlisted or empty value
        // sets none.
        if (items[position].iconColor == "4293131255") {
            views.setInt(R.id.idTvIconCategoryTask, "setBackgroundResource", R.drawable.icon_shape_blue)
        }
        if (items[position].iconColor == "4293909247") {
            views.setInt(R.id.idTvIconCategoryTask, "setBackgroundResource", R.drawable.icon_shape_purple)
        }
        if (items[position].iconColor == "4294560199") {
            views.setInt(R.id.idTvIconCategoryTask, "setBackgroundResource", R.drawable.icon_shape_red)
        }
        if (items[position].iconColor == "4292467161") {
            views.setInt(R.id.idTvIconCategoryTask, "setBackgroundResource", R.drawable.icon_shape_grey)
        }
        if (items[position].iconColor == "4292993791") {
            views.setInt(R.id.idTvIconCategoryTask, "setBackgroundResource", R.drawable.icon_shape_purple1)
        }
        if (items[position].iconColor == "4294767826") {
            views.setInt(R.id.idTvIconCategoryTask, "setBackgroundResource", R.drawable.icon_shape_yellow)
        }
        if (items[position].iconColor == "4294747202") {
            views.setInt(R.id.idTvIconCategoryTask, "setBackgroundResource", R.drawable.icon_shape_yellow1)
        }
        if (items[position].iconColor == "4292668415") {
            views.setInt(R.id.idTvIconCategoryTask, "setBackgroundResource", R.drawable.icon_shape_blue1)
        }
        if (items[position].iconColor == "4294958761") {
            views.setInt(R.id.idTvIconCategoryTask, "setBackgroundResource", R.drawable.icon_shape_orange)
        }
        if (items[position].iconColor == "4293381592") {
            views.setInt(R.id.idTvIconCategoryTask, "setBackgroundResource", R.drawable.icon_shape_pink1)
        }
        if (items[position].iconColor == "4290766589") {
            views.setInt(R.id.idTvIconCategoryTask, "setBackgroundResource", R.drawable.icon_shape_blue2)
        }
        if (items[position].iconColor == "4291423143") {
            views.setInt(R.id.idTvIconCategoryTask, "setBackgroundResource", R.drawable.icon_shape_green1)
        }
        if (items[position].iconColor == "4294894189") {
            // Three of the listed values, this one included, select icon_shape_yellow1.
            views.setInt(R.id.idTvIconCategoryTask, "setBackgroundResource", R.drawable.icon_shape_yellow1)
        }
        if (items[position].iconColor == "4293913125") {
            views.setInt(R.id.idTvIconCategoryTask, "setBackgroundResource", R.drawable.icon_shape_yellow1)
        }
        if (items[position].iconColor == "4291887010") {
            views.setInt(R.id.idTvIconCategoryTask, "setBackgroundResource", R.drawable.icon_shape_green2)
        }
        if (items[position].iconColor == "4294954531") {
            views.setInt(R.id.idTvIconCategoryTask, "setBackgroundResource", R.drawable.icon_shape_orange1)
        }
        if (items[position].iconColor == "4292017389") {
            views.setInt(R.id.idTvIconCategoryTask, "setBackgroundResource", R.drawable.icon_shape_blue3)
        }
        if (items[position].iconColor == "4289194921") {
            views.setInt(R.id.idTvIconCategoryTask, "setBackgroundResource", R.drawable.icon_shape_green3)
        }
        if (items[position].iconColor == "4292588539") {
            views.setInt(R.id.idTvIconCategoryTask, "setBackgroundResource", R.drawable.icon_shape_purple2)
        }

        System.out.println(items.size)
        // The title is the only extra, keyed by the item_cta_key string resource. Android merges
        // this fill-in intent into the collection's pending-intent template when the row is
        // tapped.
        val extras = Bundle().apply {
          putString(context.getString(R.string.item_cta_key), items[position].place)
        }

        val fillInIntent = Intent().apply {
            putExtras(extras)
        }

        views.setOnClickFillInIntent(R.id.cardItemTask, fillInIntent)

        return views
    }

    override fun getLoadingView(): RemoteViews? {
        return null
    }

    override fun getViewTypeCount(): Int {
    return 1
    }

    /**
     * Ids are positions in the filtered list, and hasStableIds reports them as stable.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun hasStableIds(): Boolean {
        return true
    }

    /**
     * Stays below the property initializers because Kotlin runs them and this block in declaration
     * order. The places extra must be present, and each other list that is present needs at least
     * as many entries as places. Missing lists fall back per field, so places "A;B" with no other
     * extras give two open tasks with no widget date and no icon colour.
     */
    init {
        for (i in places!!.indices) {
            val isClose = isCloses?.get(i) ?: "false"
            val iconColor = iconColors?.get(i) ?: ""
            val wigdetDate = wigdetDates?.get(i) ?: ""
            val place = places[i]

            items.add(CardItemDTOTask(isClose, place, wigdetDate, iconColor))
        }
       }

}

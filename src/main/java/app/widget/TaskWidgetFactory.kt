/*
 * Supplies rows for a task-list widget from delimited strings in the launching intent. The
 * constructor splits four extras into lists and matches them by position into CardItemDTOTask
 * objects; each onDataSetChanged call then keeps only items whose date field is empty. getCount
 * caps the rows at six, and getViewAt styles each row from its item: completed look, icon color
 * drawable, and an overflow caption on the sixth row when more than six items remain. Each row's
 * fill-in intent carries the task title for the collection's click template.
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

/**
 * context serves resource keys and the package name; intent is read only while constructing.
 */
class TaskWidgetFactory(private var context: Context, intent: Intent): RemoteViewsService.RemoteViewsFactory{

    /**
     * Replaced as a whole by onDataSetChanged; getCount and getViewAt read whichever list is
     * current.
     */
    private var items: ArrayList<CardItemDTOTask> = ArrayList()
    private var appWidgetId: Int = 0

    /**
     * Caption for the sixth row when more tasks remain; a missing extra becomes a single space.
     */
    private val overflowText = intent.getStringExtra(context.getString(R.string.text_data_middle_task)) ?: " "


    init {

        appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)

        // Titles are split on ';' and must be present, or !! throws NullPointerException; the
        // other lists are split on ','.
        val getTasksData = intent.getStringExtra(context.getString(R.string.places_data_task))?.split(";")!!
        val getTaskCloseData = intent.getStringExtra(context.getString(R.string.isClose_data_task))?.split(",")
        val getTaskDatesData = intent.getStringExtra(context.getString(R.string.wigdet_dates_task))?.split(",")
        val getTaskIconColorData = intent.getStringExtra(context.getString(R.string.icons_color_data_task))?.split(",")


        // Lists line up by index, so each present list needs at least as many entries as the
        // titles, or get(i) throws. A missing list falls back per field: closed becomes "false",
        // color and date become empty. Example: titles "Buy;Call" with closed "true,false" gives a
        // completed Buy and an open Call.
        for (i in getTasksData.indices) {
            val isCloseTask = (getTaskCloseData?.get(i) ?: "false")
            val iconColorTask = (getTaskIconColorData?.get(i) ?: "")
            val dateTask = (getTaskDatesData?.get(i) ?: "")

            items.add(CardItemDTOTask(isCloseTask, getTasksData[i], dateTask, iconColorTask))
        }


    }
    override fun onCreate() {}
    override fun onDestroy() {items.clear()}
    /**
     * At most six rows show. Example: nine remaining items give six rows, and row index 5 carries
     * the overflow caption.
     */
    override fun getCount(): Int {return items.size.coerceAtMost(6)}
    /**
     * Ids are row positions, so they follow the current filtered order.
     */
    override fun getItemId(i: Int): Long {return i.toLong()}
    override fun getViewTypeCount(): Int {return 1}
    override fun hasStableIds(): Boolean {return true}
    override fun getLoadingView(): RemoteViews? {return null}

    override fun onDataSetChanged() {
        // Drops every item whose date field is non-empty, so only tasks with an empty date reach
        // getCount and getViewAt. Repeat calls give the same result, since the filter runs on the
        // already filtered list.
        items = ArrayList(items.filter { it.wigdetDatesTask == "" })
    }

    override fun getViewAt(i: Int): RemoteViews {
        val remoteViews = RemoteViews(context.packageName, R.layout.app_widget_item_middle_layout_task)

        remoteViews.setTextViewText(R.id.idTvTitleTask, items[i].place)  /* Set card title */


        /* Its a Completed task */
        if (items[i].isCloseDataTask == "true" && items[i].wigdetDatesTask == "") {

            // Completed tasks get grey text and a strike-through. setPaintFlags replaces all paint
            // flags with this one. The host may reapply a row onto a reused view, so other rows
            // set the layout defaults back.
            remoteViews.setInt(R.id.idTvTitleTask, "setTextColor", 0xFF919599.toInt())
            remoteViews.setInt(R.id.idTvTitleTask, "setPaintFlags", Paint.STRIKE_THRU_TEXT_FLAG)
            remoteViews.setImageViewResource(R.id.idIvImageTask, R.drawable.tick_square_check)

        } else {
            // Open tasks get dark text, plain anti-alias paint and an empty checkbox.
            remoteViews.setInt(R.id.idTvTitleTask, "setTextColor", 0xFF212121.toInt())
            remoteViews.setInt(R.id.idTvTitleTask, "setPaintFlags", Paint.ANTI_ALIAS_FLAG)
            remoteViews.setImageViewResource(R.id.idIvImageTask, android.R.drawable.checkbox_off_background)
        }



        // The image visibility of each row depends on its own title.
        if (items[i].place == "") {
            remoteViews.setInt(R.id.idIvImageTask, "setVisibility", View.GONE)
        } else {
            remoteViews.setInt(R.id.idIvImageTask, "setVisibility", View.VISIBLE)
        }


        /* Empty task title */
        if (items[i].place == "") {
            // A row with an empty title also gets a grey container background.
            remoteViews.setInt(R.id.idTvContainerTask, "setBackgroundColor", 0xFFECEFF1.toInt())
        }


        /* No icon color */
        println(items[i].iconColor)
        // An empty icon color gives a grey background; otherwise each code below selects one
        // shaped drawable, several codes sharing icon_shape_yellow1, and a code matching none
        // leaves the background as the layout set it.
        if (items[i].iconColor  == "") {
            remoteViews.setInt(R.id.idTvIconCategoryTask, "setBackgroundColor", 0xFFECEFF1.toInt())
        }

        /* Icon colors */

        // pink
        if (items[i].iconColor == "4294757864") { remoteViews.setInt(R.id.idTvIconCategoryTask, "setBackgroundResource", R.drawable.icon_shape_pink)}

        // blue
        if (items[i].iconColor == "4293131255") { remoteViews.setInt(R.id.idTvIconCategoryTask, "setBackgroundResource", R.drawable.icon_shape_blue)}

        // purple
        if (items[i].iconColor == "4293909247") { remoteViews.setInt(R.id.idTvIconCategoryTask, "setBackgroundResource", R.drawable.icon_shape_purple)}

        // red
        if (items[i].iconColor == "4294560199") { remoteViews.setInt(R.id.idTvIconCategoryTask, "setBackgroundResource", R.drawable.icon_shape_red)}

        // grey
        if (items[i].iconColor == "4292467161") { remoteViews.setInt(R.id.idTvIconCategoryTask, "setBackgroundResource", R.drawable.icon_shape_grey)}

        // purple
        if (items[i].iconColor == "4292993791") { remoteViews.setInt(R.id.idTvIconCategoryTask, "setBackgroundResource", R.drawable.icon_shape_purple1)}

        // yellow
        if (items[i].iconColor == "4294767826") { remoteViews.setInt(R.id.idTvIconCategoryTask, "setBackgroundResource", R.drawable.icon_shape_yellow)}

        // yellow
        if (items[i].iconColor == "4294747202") { remoteViews.setInt(R.id.idTvIconCategoryTask, "setBackgroundResource", R.drawable.icon_shape_yellow1)}

        // blue
        if (items[i].iconColor == "4292668415") { remoteViews.setInt(R.id.idTvIconCategoryTask, "setBackgroundResource", R.drawable.icon_shape_blue1)}

        // orange
        if (items[i].iconColor == "4294958761") { remoteViews.setInt(R.id.idTvIconCategoryTask, "setBackgroundResource", R.drawable.icon_shape_orange)}

        // pink
        if (items[i].iconColor == "4293381592") { remoteViews.setInt(R.id.idTvIconCategoryTask, "setBackgroundResource", R.drawable.icon_shape_pink1)}

        // blue
        if (items[i].iconColor == "4290766589") { remoteViews.setInt(R.id.idTvIconCategoryTask, "setBackgroundResource", R.drawable.icon_shape_blue2)}

        // green
        if (items[i].iconColor == "4291423143") { remoteViews.setInt(R.id.idTvIconCategoryTask, "setBackgroundResource", R.drawable.icon_shape_green1)}

        // yellow
        if (items[i].iconColor == "4294894189") { remoteViews.setInt(R.id.idTvIconCategoryTask, "setBackgroundResource", R.drawable.icon_shape_yellow1)}

        // yellow
        if (items[i].iconColor == "4293913125") { remoteViews.setInt(R.id.idTvIconCategoryTask, "setBackgroundResource", R.drawable.icon_shape_yellow1)}

        // green
        if (items[i].iconColor == "4291887010") { remoteViews.setInt(R.id.idTvIconCategoryTask, "setBackgroundResource", R.drawable.icon_shape_green2)}

        // orange
        if (items[i].iconColor == "4294954531") { remoteViews.setInt(R.id.idTvIconCategoryTask, "setBackgroundResource", R.drawable.icon_shape_orange1)}

        // blue
        if (items[i].iconColor == "4292017389") { remoteViews.setInt(R.id.idTvIconCategoryTask, "setBackgroundResource", R.drawable.icon_shape_blue3)}

        // green
        if (items[i].iconColor == "4289194921") { remoteViews.setInt(R.id.idTvIconCategoryTask, "setBackgroundResource", R.drawable.icon_shape_green3)}

        // purple
        if (items[i].iconColor == "4292588539") { remoteViews.setInt(R.id.idTvIconCategoryTask, "setBackgroundResource", R.drawable.icon_shape_purple2)}


        /* Dynamic text size for middle text */
        System.out.println(overflowText)
        // Starts at zero so rows without the caption shrink the middle text to size 0.
        var textSize:Float = 0.0f

        // Only index 5, the sixth row, shows the caption, and only when more than six items remain
        // after filtering; with exactly six there is none. Example: eight items put the caption on
        // row 5 at size 10.
        if (items.size > 6 && i == 5) {
            remoteViews.setTextViewText(R.id.idTextDataTask, overflowText)
            textSize = 10.0f
        } else {
            remoteViews.setTextViewText(R.id.idTextDataTask, "")
        }

        // Setting the size on every row resets it when the host reuses a view that showed the
        // caption.
        remoteViews.setFloat(R.id.idTextDataTask, "setTextSize", textSize) /* Set card middle text size */



        // The fill-in intent holds the task title under the item key; the host merges it into the
        // collection's pending-intent template when the row is tapped.
        val fillInIntent = Intent()
        val extras = Bundle()
        extras.putString(context.getString(R.string.item_cta_key), items[i].place)
        fillInIntent.putExtras(extras)
        remoteViews.setOnClickFillInIntent(R.id.cardItemTask, fillInIntent)

        return remoteViews
    }

}

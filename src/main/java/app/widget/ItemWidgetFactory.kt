/*
 * Builds the rows of a home-screen collection widget from delimited strings carried in the
 * launching intent. The constructor splits each extra into a list and pairs the lists by position
 * into CardItemDTO entries held in items. That list is filled only once, because onDataSetChanged
 * does nothing, and onDestroy empties it. The widget host then calls getCount to limit how many
 * rows appear and getViewAt for each shown index. getViewAt fills one layout with the place, the
 * short date, an icon background and a click fill-in intent that carries the place, and it
 * compares a row with the one before it to decide whether the date shows.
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
import kotlin.math.min

/**
 * The annotation limits use to API 26 and above. The context is dereferenced with !! in init and
 * getViewAt, so both building the factory and building rows need a non-null context.
 */
@RequiresApi(Build.VERSION_CODES.O)
class ItemWidgetFactory(
    private val context: Context?,
    intent: Intent
) : RemoteViewsService.RemoteViewsFactory {

    private val appWidgetId: Int = intent.getIntExtra(
        AppWidgetManager.EXTRA_APPWIDGET_ID,
        AppWidgetManager.INVALID_APPWIDGET_ID
    )

    /**
     * Holds row data in display order. It is filled once in init, read by index in getCount and
     * getViewAt, and cleared in onDestroy.
     */
    private val items = ArrayList<CardItemDTO>()

    init {
        // Each extra is looked up under a key from string resources. Places, dates and short dates
        // are split on ';', while icon categories and colors are split on ','. A missing extra
        // gives null, whereas an empty one splits into a single empty entry.
        val placesData = intent.getStringExtra(context!!.getString(R.string.places_data))?.split(";")
        val datesData = intent.getStringExtra(context.getString(R.string.dates_data))?.split(";")
        val datesDataSmall = intent.getStringExtra(context.getString(R.string.dates_data_small))?.split(";")
        val iconsCategoryData = intent.getStringExtra(context.getString(R.string.icons_category_data))?.split(",")
        val iconsColorData = intent.getStringExtra(context.getString(R.string.icons_color_data))?.split(",")

        // The places list sets the number of rows and must be present. For each index i, every
        // other field takes element i of its list, or an empty string when that whole extra is
        // absent. For example, places 'A;B' with no dates extra give two items whose date fields
        // are empty.
        placesData!!.indices.forEach {
            items.add(
                CardItemDTO(
                    placesData[it],
                    datesData?.get(it) ?: "",
                    iconsCategoryData?.get(it) ?: "",
                    datesDataSmall?.get(it) ?: "",
                    iconsColorData?.get(it) ?: "",
                )
            )
        }
    }

    override fun onCreate() {
    }

    override fun onDataSetChanged() {
    }

    override fun onDestroy() {
        // Drops all rows. Since the list is built only in the constructor, nothing refills it
        // afterwards.
        items.clear()
    }

    // Shows at most three rows when more than two items have no date, otherwise at most two.
    override fun getCount(): Int {
        // Only rows with an empty date count toward raising the limit to three. For example, five
        // items with three empty dates give min(5, 3) = 3, five items with one empty date give 2,
        // and a single item gives 1.
        val filteredList = items.filter { it.date == "" }
        // Writes the filtered count to standard output on every call.
        println("filteredList ${filteredList.size}")
        return min(
            items.size,
            if (filteredList.size > 2) 3 else 2
        )
    }

    override fun getViewAt(index: Int): RemoteViews {
        // A new RemoteViews is built for each call. The index is expected to be below getCount,
        // which never exceeds items.size.
        val view = RemoteViews(context!!.packageName, R.layout.app_widget_item_middle_layout).apply {
            setTextViewText(R.id.idTvTitle, items[index].place)
            // The visible date text is the short form, while the full date only decides whether it
            // is shown.
            setTextViewText(R.id.idTvDate, items[index].dateSmall)
            println(items[index].date)

            // Rows without a place hide the task image.
            if (items[index].place == "") {
                setInt(R.id.idIvImageTask, "setVisibility", View.GONE)
            } else {
                setInt(R.id.idIvImageTask, "setVisibility", View.VISIBLE)
            }

            // The date shows only when this row has a date that differs from the previous row's,
            // so consecutive rows of the same day share one date. For example, dates 'Mon', 'Mon',
            // '' show it on index 0 only: index 1 matches its predecessor and index 2 is empty.
            // The index <= 0 check short-circuits, so index 0 never reads index -1.
            if (items[index].date != "" && (index <= 0 || items[index-1].date != items[index].date)) {
                setInt(R.id.idTvDate, "setVisibility", View.VISIBLE)
            } else {
                setInt(R.id.idTvDate, "setVisibility", View.GONE)
            }

            // Rows without a place also get a fixed container background. There is no else branch,
            // so rows with a place keep the layout's own background.
            if (items[index].place == "") {
                setInt(R.id.idTvContainerTask, "setBackgroundColor", -1249295)
            }

            // Icon colors arrive as unsigned ARGB values written in decimal.
            if (items[index].iconColor == "4294757864") {
                setInt(R.id.idTvIconCategory, "setBackgroundResource", R.drawable.icon_shape_pink)
            }

            // These color checks are independent ifs, not else-if. A value that matches none of
            // them leaves the icon with the layout's default background.
            if (items[index].iconColor == "4293131255") {
                setInt(R.id.idTvIconCategory, "setBackgroundResource", R.drawable.icon_shape_blue)
            }

            if (items[index].iconColor == "4293909247") {
                setInt(R.id.idTvIconCategory, "setBackgroundResource", R.drawable.icon_shape_purple)
            }

            if (items[index].iconColor == "4294560199") {
                setInt(R.id.idTvIconCategory, "setBackgroundResource", R.drawable.icon_shape_red)
            }

            if (items[index].iconColor == "4292467161") {
                setInt(R.id.idTvIconCategory, "setBackgroundResource", R.drawable.icon_shape_grey)
            }

            if (items[index].iconColor == "4292993791") {
                setInt(R.id.idTvIconCategory, "setBackgroundResource", R.drawable.icon_shape_purple1)
            }

            if (items[index].iconColor == "4294767826") {
                setInt(R.id.idTvIconCategory, "setBackgroundResource", R.drawable.icon_shape_green)
            }

            if (items[index].iconColor == "4294747202") {
                setInt(R.id.idTvIconCategory, "setBackgroundResource", R.drawable.icon_shape_yellow)
            }


            if (items[index].iconColor == "4292668415") {
                setInt(R.id.idTvIconCategory, "setBackgroundResource", R.drawable.icon_shape_blue1)
            }

            if (items[index].iconColor == "4294958761") {
                setInt(R.id.idTvIconCategory, "setBackgroundResource", R.drawable.icon_shape_orange)
            }
            if (items[index].iconColor == "4293381592") {
                setInt(R.id.idTvIconCategory, "setBackgroundResource", R.drawable.icon_shape_pink1)
            }

            if (items[index].iconColor == "4290766589") {
                setInt(R.id.idTvIconCategory, "setBackgroundResource", R.drawable.icon_shape_blue2)
            }

            if (items[index].iconColor == "4291423143") {
                setInt(R.id.idTvIconCategory, "setBackgroundResource", R.drawable.icon_shape_green1)
            }

            if (items[index].iconColor == "4294894189") {
                setInt(R.id.idTvIconCategory, "setBackgroundResource", R.drawable.icon_shape_yellow1)
            }

            if (items[index].iconColor == "4293913125") {
                setInt(R.id.idTvIconCategory, "setBackgroundResource", R.drawable.icon_shape_yellow1)
            }

            if (items[index].iconColor == "4291887010") {
                setInt(R.id.idTvIconCategory, "setBackgroundResource", R.drawable.icon_shape_green2)
            }

            if (items[index].iconColor == "4294954531") {
                setInt(R.id.idTvIconCategory, "setBackgroundResource", R.drawable.icon_shape_orange1)
            }

            if (items[index].iconColor == "4292017389") {
                setInt(R.id.idTvIconCategory, "setBackgroundResource", R.drawable.icon_shape_blue3)
            }

            if (items[index].iconColor == "4289194921") {
                setInt(R.id.idTvIconCategory, "setBackgroundResource", R.drawable.icon_shape_green3)
            }

            if (items[index].iconColor == "4292588539") {
                setInt(R.id.idTvIconCategory, "setBackgroundResource", R.drawable.icon_shape_purple2)
            }

            // Puts the row's place in a Bundle under the key from item_cta_key. The platform
            // merges this fill-in intent into the pending intent template set on the collection,
            // so the receiver can tell which row was tapped.
            val extra = Bundle().apply { putString(
                context!!.getString(R.string.item_cta_key),
                items[index].place
            )}
            val fillInIntent = Intent().apply { putExtras(extra) }
            setOnClickFillInIntent(R.id.cardItem, fillInIntent)
        }
        return view
    }

    /**
     * Returning null lets the host show its default loading view.
     */
    override fun getLoadingView(): RemoteViews? = null

    /**
     * One type, matching the single row layout that getViewAt inflates.
     */
    override fun getViewTypeCount(): Int = 1

    /**
     * The ID is the position, declared stable through hasStableIds. The list does not change after
     * construction, so a position keeps its item.
     */
    override fun getItemId(index: Int): Long = index.toLong()

    override fun hasStableIds(): Boolean = true
}

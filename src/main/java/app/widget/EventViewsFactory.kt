/*
 * Turns parallel delimited strings from the service intent into up to three rows of an app-widget
 * list. The property initializers read and split each extra, and the init block then combines the
 * lists by index into CardItemDTO items. Because onDataSetChanged does nothing, the list stays as
 * it was read at construction. getViewAt renders one item per call: it picks a category icon
 * background from the item's colour string and tags the row with a fill-in intent carrying its
 * place text. onDestroy empties the list.
 */
package app.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import com.evriza.app.R

class EventViewsFactory(
    private val context: Context,
    intent: Intent,
) : RemoteViewsService.RemoteViewsFactory {
    private val appWidgetId: Int = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
    private var items: ArrayList<CardItemDTO> = ArrayList()
       /**
        * Places and both date lists split on semicolons, while icon categories and colours below
        * split on commas, so whatever builds these extras must use the same separators. An empty
        * string splits into one empty entry, which gives one row, not none.
        */
       private val placesData: String? = intent.getStringExtra(context.getString(R.string.places_data))
       private val places = placesData?.split(";")
        private val datesData: String? = intent.getStringExtra(context.getString(R.string.dates_data))
        private val dates = datesData?.split(";")
         private val datesDataSmall: String? = intent.getStringExtra(context.getString(R.string.dates_data_small))
         private val datesSmall = datesDataSmall?.split(";")
    private val iconsCategoryData: String? = intent.getStringExtra(context.getString(R.string.icons_category_data))
    private val iconCategories = iconsCategoryData?.split(",")
    private val iconsColorData: String? = intent.getStringExtra(context.getString(R.string.icons_color_data))
    private val iconColors = iconsColorData?.split(",")

    override fun onCreate() {

    }

    /**
     * Left empty, so a data-change notification re-renders the items read at construction.
     */
    override fun onDataSetChanged() {

    }

    override fun onDestroy() {
        items.clear()
    }

    override fun getCount(): Int {
        // Caps the visible rows: five places give 3 rows, two places give 2.
        return Math.min(items.size, 3)
    }

    override fun getViewAt(position: Int): RemoteViews {
        val views = RemoteViews(context.packageName, R.layout.app_widget_item_small_layout)
        views.setTextViewText(R.id.idTvTitle, items[position].place)

        // An empty places string produces one item with an empty title, which lands here and gets
        // this container background.
        if (items[position].place == "") {
            views.setInt(R.id.idTvContainerTask, "setBackgroundColor", -1249295)
        }

        // Pick the category icon background from the stored color value
        if (items[position].iconColor == "4294757864") {
            views.setInt(R.id.idTvIconCategory, "setBackgroundResource", R.drawable.icon_shape_pink)
        }
        // Each check here and below is an exact match on the raw colour entry, with no trimming.
        // The listed values differ, so at most one branch sets the background, and an unlisted or
        // empty value sets none.
        if (items[position].iconColor == "4293131255") {
            views.setInt(R.id.idTvIconCategory, "setBackgroundResource", R.drawable.icon_shape_blue)
        }
        if (items[position].iconColor == "4293909247") {
            views.setInt(R.id.idTvIconCategory, "setBackgroundResource", R.drawable.icon_shape_purple)
        }
        if (items[position].iconColor == "4294560199") {
            views.setInt(R.id.idTvIconCategory, "setBackgroundResource", R.drawable.icon_shape_red)
        }
        if (items[position].iconColor == "4292467161") {
            views.setInt(R.id.idTvIconCategory, "setBackgroundResource", R.drawable.icon_shape_grey)
        }
        if (items[position].iconColor == "4292993791") {
            views.setInt(R.id.idTvIconCategory, "setBackgroundResource", R.drawable.icon_shape_purple1)
        }
        if (items[position].iconColor == "4294767826") {
            views.setInt(R.id.idTvIconCategory, "setBackgroundResource", R.drawable.icon_shape_green)
        }
        if (items[position].iconColor == "4294747202") {
            views.setInt(R.id.idTvIconCategory, "setBackgroundResource", R.drawable.icon_shape_yellow)
        }
        if (items[position].iconColor == "4292668415") {
            views.setInt(R.id.idTvIconCategory, "setBackgroundResource", R.drawable.icon_shape_blue1)
        }
         if (items[position].iconColor == "4294958761") {
            views.setInt(R.id.idTvIconCategory, "setBackgroundResource", R.drawable.icon_shape_orange)
         }
        if (items[position].iconColor == "4293381592") {
            views.setInt(R.id.idTvIconCategory, "setBackgroundResource", R.drawable.icon_shape_pink1)
        }
        if (items[position].iconColor == "4290766589") {
            views.setInt(R.id.idTvIconCategory, "setBackgroundResource", R.drawable.icon_shape_blue2)
        }
        if (items[position].iconColor == "4291423143") {
            views.setInt(R.id.idTvIconCategory, "setBackgroundResource", R.drawable.icon_shape_green1)
        }
        if (items[position].iconColor == "4294894189") {
            views.setInt(R.id.idTvIconCategory, "setBackgroundResource", R.drawable.icon_shape_yellow1)
        }
        // Two of the listed values, this one and the one above, both select icon_shape_yellow1.
        if (items[position].iconColor == "4293913125") {
            views.setInt(R.id.idTvIconCategory, "setBackgroundResource", R.drawable.icon_shape_yellow1)
        }
        if (items[position].iconColor == "4291887010") {
            views.setInt(R.id.idTvIconCategory, "setBackgroundResource", R.drawable.icon_shape_green2)
        }
        if (items[position].iconColor == "4294954531") {
            views.setInt(R.id.idTvIconCategory, "setBackgroundResource", R.drawable.icon_shape_orange1)
        }
        if (items[position].iconColor == "4292017389") {
            views.setInt(R.id.idTvIconCategory, "setBackgroundResource", R.drawable.icon_shape_blue3)
        }
        if (items[position].iconColor == "4289194921") {
            views.setInt(R.id.idTvIconCategory, "setBackgroundResource", R.drawable.icon_shape_green3)
        }
        if (items[position].iconColor == "4292588539") {
            views.setInt(R.id.idTvIconCategory, "setBackgroundResource", R.drawable.icon_shape_purple2)
        }

        // The row's place text is the only extra, keyed by the item_cta_key string resource.
        // Android merges this fill-in intent into the collection's pending-intent template when
        // the row is tapped.
        val extras = Bundle().apply {
          putString(context.getString(R.string.item_cta_key), items[position].place)

        }

        val fillInIntent = Intent().apply {
            putExtras(extras)
        }

        views.setOnClickFillInIntent(R.id.cardItem, fillInIntent)

        return views
    }

    override fun getLoadingView(): RemoteViews? {
        return null
    }

    override fun getViewTypeCount(): Int {
    return 1
    }

    override fun getItemId(position: Int): Long {
        // The position serves as the id, and hasStableIds reports true, so the host treats a
        // position as the same item across refreshes.
        return position.toLong()
    }

    override fun hasStableIds(): Boolean {
        return true
    }

    /**
     * Must stay below the property initializers, because Kotlin runs initializers and init blocks
     * in declaration order and the split lists have to exist first. The places extra must be
     * present, and each other list, when present, needs at least as many entries as places. A
     * missing list leaves that field empty, so places "A;B" with no colour extra give two items
     * with iconColor "".
     */
    init {
           for (i in places!!.indices) {
               val iconColor = iconColors?.get(i) ?: ""
               val place = places[i]
               val iconCategory = iconCategories?.get(i) ?: ""
               val date = dates?.get(i) ?: ""
               val dateSmall = datesSmall?.get(i) ?: ""

               items.add(CardItemDTO(place, date, iconCategory, dateSmall, iconColor))
           }
       }

}

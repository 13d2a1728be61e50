/*
 * Turns delimited string extras on the creating intent into widget list rows. The constructor
 * splits five strings into parallel lists and joins them by index into CardItemDTO objects, which
 * are never reloaded because onDataSetChanged is empty. The host sizes the list with getCount,
 * which caps it at three rows, and builds each row with getViewAt, which sets the texts, the icon
 * badge and a click fill-in intent. Each row's date visibility depends on the card before it, so
 * row order matters.
 */
package app.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import com.evriza.app.R

class CardRemoteViewsFactory(context: Context?, intent: Intent) : RemoteViewsService.RemoteViewsFactory {

    private var context: Context? = context
    private val appWidgetId: Int
    /**
     * Built once in the constructor, read by position in getViewAt and emptied by onDestroy.
     */
    private var cards = ArrayList<CardItemDTO>()
    init {
        appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)

        // Places and both date lists split on ';', while category and color split on ','. An empty
        // places string still splits to one empty entry, which gives one card with an empty place.
        val placesArray = intent.getStringExtra(context!!.getString(R.string.places_data))?.split(";")
        val datesArray = intent.getStringExtra(context.getString(R.string.dates_data))?.split(";")
        val datesArraySmall = intent.getStringExtra(context.getString(R.string.dates_data_small))?.split(";")
        val iconCategory = intent.getStringExtra(context.getString(R.string.icons_category_data))?.split(",")
        val iconColor = intent.getStringExtra(context.getString(R.string.icons_color_data))?.split(",")

        // Places set the card count and are required; any other list that is present needs at
        // least as many entries, and an absent one leaves its field "". Example: places A;B with
        // no color extra give two cards whose iconColor is "".
        for (i in placesArray!!.indices)
        {
            val iconColor= iconColor?.get(i)?: ""
            val place = placesArray[i]
            val iconCategory= iconCategory?.get(i)?: ""
            val date = datesArray?.get(i)?: ""
            val dateSmall = datesArraySmall?.get(i)?: ""
            cards.add(CardItemDTO(place,date, iconCategory,dateSmall,iconColor))
        }
    }

    override fun onCreate() {
    }

    /**
     * Empty because cards come only from the constructor's intent, so a data-changed call rebuilds
     * nothing.
     */
    override fun onDataSetChanged() {
    }

    override fun onDestroy() {
        cards.clear()
    }

    override fun getCount(): Int {
        // Shows the first three cards at most: 5 cards give 3 rows, and 2 give 2.
        return if(cards.size>3) 3 else cards.size
    }

    override fun getViewAt(position: Int): RemoteViews {
        // A fresh RemoteViews is built on each call, so anything not set below keeps the layout
        // default.
        val rv = RemoteViews(context!!.packageName, R.layout.app_widget_item_layout)


        // текст заполняем данными
        rv.setTextViewText(R.id.idTvTitle, cards[position].place)
        rv.setTextViewText(R.id.idTvDate, cards[position].date)
        rv.setTextViewText(R.id.idTvIconCategory, cards[position].iconCategory)
        //иконка отображается и скрывается в задаче если нет задачи
        if(cards[position].place=="")
        {
        // Visibility is decided by this row's own card: an empty place hides the task icon.
        rv.setInt(R.id.idIvImageTask, "setVisibility", View.GONE);
        }
        else{
        rv.setInt(R.id.idIvImageTask, "setVisibility", View.VISIBLE);
        }
        //число в задачи отображается когда се же и скрывается
        if(cards[position].date!="" && (position<=0 || cards[position-1].date != cards[position].date)){
            // Reached for a non-empty date that differs from the previous card's; position 0 has
            // no predecessor, and the position check keeps index -1 unread. Example: dates
            // Mon;Mon;Tue give visible, gone, visible.
            rv.setInt(R.id.idTvDate, "setVisibility", View.VISIBLE);
        }
        else
        {
            rv.setInt(R.id.idTvDate, "setVisibility", View.GONE);
        }
        //цвет в задачи отображается когда не заполненная задача
        if(cards[position].place=="")
        {
            // Only rows with an empty place get this background.
            rv.setInt(R.id.idTvContainerTask, "setBackgroundColor", 0xffECEFF1.toInt());
        }

        // Exact string matches pick the badge drawable; the values are distinct, so at most one
        // check fires, and an unlisted, empty or space-padded value keeps the layout background.
        if(cards[position].iconColor=="4294757864") rv.setInt(R.id.idTvIconCategory, "setBackgroundResource", R.drawable.icon_shape_rem_pink);
        if(cards[position].iconColor=="4293131255") rv.setInt(R.id.idTvIconCategory, "setBackgroundResource", R.drawable.icon_shape_rem_blue);
        if(cards[position].iconColor=="4293909247") rv.setInt(R.id.idTvIconCategory, "setBackgroundResource", R.drawable.icon_shape_rem_purple);
        if(cards[position].iconColor=="4294560199") rv.setInt(R.id.idTvIconCategory, "setBackgroundResource", R.drawable.icon_shape_rem_red);
        if(cards[position].iconColor=="4292467161") rv.setInt(R.id.idTvIconCategory, "setBackgroundResource", R.drawable.icon_shape_rem_grey);
        if(cards[position].iconColor=="4292993791") rv.setInt(R.id.idTvIconCategory, "setBackgroundResource", R.drawable.icon_shape_rem_purple1);
        if(cards[position].iconColor=="4294767826") rv.setInt(R.id.idTvIconCategory, "setBackgroundResource", R.drawable.icon_shape_rem_green);
        if(cards[position].iconColor=="4294747202") rv.setInt(R.id.idTvIconCategory, "setBackgroundResource", R.drawable.icon_shape_rem_yellow);
        if(cards[position].iconColor=="4292668415") rv.setInt(R.id.idTvIconCategory, "setBackgroundResource", R.drawable.icon_shape_rem_blue1);
        if(cards[position].iconColor=="4294958761") rv.setInt(R.id.idTvIconCategory, "setBackgroundResource", R.drawable.icon_shape_rem_orange);
        if(cards[position].iconColor=="4293381592") rv.setInt(R.id.idTvIconCategory, "setBackgroundResource", R.drawable.icon_shape_rem_pink1);
        if(cards[position].iconColor=="4290766589") rv.setInt(R.id.idTvIconCategory, "setBackgroundResource", R.drawable.icon_shape_rem_blue2);
        if(cards[position].iconColor=="4291423143") rv.setInt(R.id.idTvIconCategory, "setBackgroundResource", R.drawable.icon_shape_rem_green1);
        if(cards[position].iconColor=="4294894189") rv.setInt(R.id.idTvIconCategory, "setBackgroundResource", R.drawable.icon_shape_rem_yellow1);
        if(cards[position].iconColor=="4293913125") rv.setInt(R.id.idTvIconCategory, "setBackgroundResource", R.drawable.icon_shape_rem_yellow1);
        if(cards[position].iconColor=="4291887010") rv.setInt(R.id.idTvIconCategory, "setBackgroundResource", R.drawable.icon_shape_rem_green2);
        if(cards[position].iconColor=="4294954531") rv.setInt(R.id.idTvIconCategory, "setBackgroundResource", R.drawable.icon_shape_rem_orange1);
        if(cards[position].iconColor=="4292017389") rv.setInt(R.id.idTvIconCategory, "setBackgroundResource", R.drawable.icon_shape_rem_blue3);
        if(cards[position].iconColor=="4289194921") rv.setInt(R.id.idTvIconCategory, "setBackgroundResource", R.drawable.icon_shape_rem_green3);
        if(cards[position].iconColor=="4292588539") rv.setInt(R.id.idTvIconCategory, "setBackgroundResource", R.drawable.icon_shape_rem_purple2);


        //Intent для перехода в приложение
        val intent = Intent()
        val extras = Bundle()


        // The row's place is sent under the key named by item_cta_key, empty places included.
        extras.putString(context!!.getString(R.string.item_cta_key), cards[position].place)

        intent.putExtras(extras)
        // Android merges this into the list's pending-intent template when cardItem is clicked.
        rv.setOnClickFillInIntent(R.id.cardItem, intent)

        return rv
    }

    override fun getLoadingView(): RemoteViews? {
        // Null asks the host for its default loading row.
        return null
    }

    override fun getViewTypeCount(): Int {
        return 1
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun hasStableIds(): Boolean {
        // Ids are positions, which stay valid because cards never changes after construction.
        return true
    }
}

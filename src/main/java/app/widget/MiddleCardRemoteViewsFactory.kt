/*
 * Turns delimited string extras on the creating intent into cards, then shows only a short window
 * of them in a widget list. The constructor parses five strings into cards and calls getCount,
 * which stores the window in visibleCards; getViewAt reads only visibleCards, so getCount must run
 * before any row is built. The window starts at card 2 or 3, depending on how many cards have an
 * empty date, and never holds more than two cards. A row's date is hidden when it repeats the
 * previous row's date.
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
import kotlin.math.min

class MiddleCardRemoteViewsFactory(context: Context?, intent: Intent) : RemoteViewsService.RemoteViewsFactory {

    private var context: Context? = context
    private val appWidgetId: Int
    /**
     * Every parsed card, in intent order; visibleCards is taken from it.
     */
    private var cards = ArrayList<CardItemDTO>()
    /**
     * Replaced on each getCount call; row position 0 maps to cards[2] or cards[3].
     */
    private var visibleCards = emptyList<CardItemDTO>()
    init {
        appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
        // Places and both date lists split on ';', and category and color split on ','. An empty
        // places string still yields one card with an empty place.
        val placesArray = intent.getStringExtra(context!!.getString(R.string.places_data))?.split(";")
        val datesArray = intent.getStringExtra(context.getString(R.string.dates_data))?.split(";")
        val datesArraySmall = intent.getStringExtra(context.getString(R.string.dates_data_small))?.split(";")
        val iconCategory = intent.getStringExtra(context.getString(R.string.icons_category_data))?.split(",")
        val iconColor = intent.getStringExtra(context.getString(R.string.icons_color_data))?.split(",")

        // Places are required and set the count; a present list needs at least as many entries,
        // and an absent one leaves its field "".
        for (i in placesArray!!.indices)
        {
            val iconColor= iconColor?.get(i)?: ""
            val place = placesArray[i]
            val iconCategory= iconCategory?.get(i)?: ""
            val date = datesArray?.get(i)?: ""
            val dateSmall = datesArraySmall?.get(i)?: ""
            cards.add(CardItemDTO(place,date, iconCategory, dateSmall,iconColor))
        }
        // Called for its side effect of filling visibleCards; the returned count is discarded.
        getCount()
    }

    override fun onCreate() {
    }

    /**
     * Nothing reloads here; getCount recomputes the same window from the unchanged cards.
     */
    override fun onDataSetChanged() {
    }

    override fun onDestroy() {
        cards.clear()
    }

    override fun getCount(): Int {
        //выбираем видимые карточки в зависимости от числа карточек без даты
        val datelessCards = cards.filter { it.date=="" }
        // A card is dateless when its date is exactly ""; three or more such cards move the window
        // one card later.
        if(datelessCards.size<3)
        {
            // The window is cards[2, min(size, 4)), a subList view backed by cards. Example: 6
            // cards with one dateless give indices 2 and 3, and 3 cards give index 2 only.
            visibleCards= if (cards.size <= 2) emptyList<CardItemDTO>()
            else cards.subList(2, min(cards.size, 4))
        }
        else{
            // The window is cards[3, min(size, 5)). Example: 4 cards with three dateless give
            // index 3 only, and 3 cards give none.
            visibleCards= if (cards.size <= 3) emptyList()
            else cards.subList(3, min(cards.size, 5))
        }

        // Always 0, 1 or 2, since each window spans at most two indices.
        return visibleCards.size
    }

    override fun getViewAt(position: Int): RemoteViews {
        // Uses the middle item layout with a fresh RemoteViews per call, so anything left unset
        // keeps the layout default.
        val rv = RemoteViews(context!!.packageName, R.layout.app_widget_item_middle_layout)
        // текст заполняем данными
        rv.setTextViewText(R.id.idTvTitle, visibleCards[position].place)
        // Shows the short date, while the visibility test below compares the full date.
        rv.setTextViewText(R.id.idTvDate, visibleCards[position].dateSmall)
        println(visibleCards[position].date)
        //иконка отображается и скрывается в задаче если нет задачи

        if(visibleCards[position].place=="")
        {
        // Keyed on this row's own card, so an empty place hides its icon.
        rv.setInt(R.id.idIvImageTask, "setVisibility", View.GONE);
        }
        else{
        rv.setInt(R.id.idIvImageTask, "setVisibility", View.VISIBLE);
        }
        //число в задачи отображается когда се же и скрывается
        if(position> 0 && visibleCards[position-1].date == visibleCards[position].date){
            // Position 0 always shows its date. Empty dates get no special case: two rows with
            // date "" show the first and hide the second.
            rv.setInt(R.id.idTvDate, "setVisibility", View.GONE);
        }
        else{
            rv.setInt(R.id.idTvDate, "setVisibility", View.VISIBLE);
        }
        //цвет в задачи отображается когда не заполненная задача
        if(visibleCards[position].place=="")
        {
            // Rows with a non-empty place keep the layout background.
            rv.setInt(R.id.idTvContainerTask, "setBackgroundColor", 0xffECEFF1.toInt());
        }
        // Exact, distinct string matches pick an icon_shape_* badge; an unlisted, empty or
        // space-padded value keeps the layout background.
        if(visibleCards[position].iconColor=="4294757864") rv.setInt(R.id.idTvIconCategory, "setBackgroundResource", R.drawable.icon_shape_pink);
        if(visibleCards[position].iconColor=="4293131255") rv.setInt(R.id.idTvIconCategory, "setBackgroundResource", R.drawable.icon_shape_blue);
        if(visibleCards[position].iconColor=="4293909247") rv.setInt(R.id.idTvIconCategory, "setBackgroundResource", R.drawable.icon_shape_purple);
        if(visibleCards[position].iconColor=="4294560199") rv.setInt(R.id.idTvIconCategory, "setBackgroundResource", R.drawable.icon_shape_red);
        if(visibleCards[position].iconColor=="4292467161") rv.setInt(R.id.idTvIconCategory, "setBackgroundResource", R.drawable.icon_shape_grey);
        if(visibleCards[position].iconColor=="4292993791") rv.setInt(R.id.idTvIconCategory, "setBackgroundResource", R.drawable.icon_shape_purple1);
        if(visibleCards[position].iconColor=="4294767826") rv.setInt(R.id.idTvIconCategory, "setBackgroundResource", R.drawable.icon_shape_green);
        if(visibleCards[position].iconColor=="4294747202") rv.setInt(R.id.idTvIconCategory, "setBackgroundResource", R.drawable.icon_shape_yellow);
        if(visibleCards[position].iconColor=="4292668415") rv.setInt(R.id.idTvIconCategory, "setBackgroundResource", R.drawable.icon_shape_blue1);
        if(visibleCards[position].iconColor=="4294958761") rv.setInt(R.id.idTvIconCategory, "setBackgroundResource", R.drawable.icon_shape_orange);
        if(visibleCards[position].iconColor=="4293381592") rv.setInt(R.id.idTvIconCategory, "setBackgroundResource", R.drawable.icon_shape_pink1);
        if(visibleCards[position].iconColor=="4290766589") rv.setInt(R.id.idTvIconCategory, "setBackgroundResource", R.drawable.icon_shape_blue2);
        if(visibleCards[position].iconColor=="4291423143") rv.setInt(R.id.idTvIconCategory, "setBackgroundResource", R.drawable.icon_shape_green1);
        if(visibleCards[position].iconColor=="4294894189") rv.setInt(R.id.idTvIconCategory, "setBackgroundResource", R.drawable.icon_shape_yellow1);
        if(visibleCards[position].iconColor=="4293913125") rv.setInt(R.id.idTvIconCategory, "setBackgroundResource", R.drawable.icon_shape_yellow1);
        if(visibleCards[position].iconColor=="4291887010") rv.setInt(R.id.idTvIconCategory, "setBackgroundResource", R.drawable.icon_shape_green2);
        if(visibleCards[position].iconColor=="4294954531") rv.setInt(R.id.idTvIconCategory, "setBackgroundResource", R.drawable.icon_shape_orange1);
        if(visibleCards[position].iconColor=="4292017389") rv.setInt(R.id.idTvIconCategory, "setBackgroundResource", R.drawable.icon_shape_blue3);
        if(visibleCards[position].iconColor=="4289194921") rv.setInt(R.id.idTvIconCategory, "setBackgroundResource", R.drawable.icon_shape_green3);
        if(visibleCards[position].iconColor=="4292588539") rv.setInt(R.id.idTvIconCategory, "setBackgroundResource", R.drawable.icon_shape_purple2);



        //Intent для перехода в приложение
        val intent = Intent()
        val extras = Bundle()


        // The payload is the window row's place, not cards[position], sent under the key named by
        // item_cta_key.
        extras.putString(context!!.getString(R.string.item_cta_key), visibleCards[position].place)

        intent.putExtras(extras)
        // Android merges this into the list's pending-intent template on a cardItem click.
        rv.setOnClickFillInIntent(R.id.cardItem, intent)

        return rv
    }

    override fun getLoadingView(): RemoteViews? {
        // Null means the host shows its default loading row.
        return null
    }

    override fun getViewTypeCount(): Int {
        return 1
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun hasStableIds(): Boolean {
        // Position ids hold because cards is built only in the constructor, so the window derived
        // from it comes out the same each time.
        return true
    }
}

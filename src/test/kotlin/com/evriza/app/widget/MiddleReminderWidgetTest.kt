/*
 * Tests the middle reminder widget, which spreads reminders over two lists, words and words1. The
 * place helper saves parallel fields of equal length, with places and dates split by ';' and icons
 * and colours split by ','. It names reminder i "R" plus i, so a row's title shows which reminder
 * landed there. drawRows then collects a list's rows from its factory. The tests pin how many
 * reminders go to each list, when the overflow text shows, which rows show a date, and the
 * placeholder when nothing is saved.
 */
package com.evriza.app.widget

import android.view.View
import com.evriza.app.R
import com.evriza.app.example.WidgetHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MiddleReminderWidgetTest {

    /** Places the widget with one reminder per date ("" for none) and returns it. */
    private fun place(dates: List<String>, extra: Map<String, String> = emptyMap()): View {
        val places = dates.indices.map { "R$it" }
        // extra comes first in the sum, so a key given both ways takes the value set here.
        WidgetHost.save(extra + mapOf(
            "places_data" to places.joinToString(";"),
            "dates_data" to dates.joinToString(";"),
            "dates_data_small" to dates.indices.joinToString(";") { "$it:00" },
            "icons_category_data" to places.joinToString(","),
            "icons_color_data" to dates.indices.joinToString(",") { "4294757864" },
        ))
        return WidgetHost.place(WidgetProviderMiddle::class.java, R.layout.app_widget_layout_middle)
    }

    private fun titles(widget: View, list: Int) = WidgetHost.drawRows(widget.list(list)).map { it.text(R.id.idTvTitle) }

    @Test
    fun splitsTheRemindersOverTwoLists() {
        // Six reminders with the middle three undated: the first list takes R0 to R2 and the
        // second takes R3 and R4. R5 is not drawn, so the overflow text shows.
        val widget = place(listOf("Mon", "Mon", "", "", "", "Tue"),
            mapOf("title_date" to "Tuesday", "load_app_color" to "4294694071", "text_data" to "and 1 more"))

        assertEquals("Tuesday", widget.text(R.id.idTitleDate))
        // 4294694071 is 0xFFFBD4B7 read as an unsigned 32-bit number, so load_app_color becomes
        // the title's text colour unchanged.
        assertEquals(0xFFFBD4B7.toInt(), widget.textColor(R.id.idTitleDate))
        assertEquals("and 1 more", widget.text(R.id.idTextData))
        assertTrue(widget.shown(R.id.idTextData))
        val rows = WidgetHost.drawRows(widget.list(R.id.words))
        assertEquals(listOf("R0", "R1", "R2"), rows.map { it.text(R.id.idTvTitle) })
        assertEquals("0:00", rows[0].text(R.id.idTvDate))
        assertEquals(R.drawable.icon_shape_pink, rows[0].backgroundResource(R.id.idTvIconCategory))
        assertEquals(listOf("R3", "R4"), titles(widget, R.id.words1))
    }

    @Test
    fun splitsAfterTwoRowsWhileFewerThanThreeRemindersAreUndated() {
        // Only one of the five reminders is undated, so the split comes after two rows: R0 and R1,
        // then R2 and R3, and R4 leaves the overflow text shown.
        val five = place(listOf("Mon", "Mon", "Tue", "", "Wed"))
        assertEquals(listOf("R0", "R1"), titles(five, R.id.words))
        assertEquals(listOf("R2", "R3"), titles(five, R.id.words1))
        assertTrue(five.shown(R.id.idTextData))

        // Four dated reminders fit both lists, so the overflow text is hidden.
        val four = place(listOf("Mon", "Mon", "Tue", "Wed"))
        assertFalse(four.shown(R.id.idTextData))

        val two = place(listOf("Mon", "Tue"))
        assertEquals(listOf("R0", "R1"), titles(two, R.id.words))
        assertEquals(emptyList<String>(), titles(two, R.id.words1))
    }

    @Test
    fun showsEachDateOnceARun() {
        val widget = place(listOf("Mon", "Mon", "Tue", "Tue", "Tue"))

        // First list: only non-empty dates that differ from the row above.
        assertEquals(listOf(true, false), WidgetHost.drawRows(widget.list(R.id.words)).map { it.shown(R.id.idTvDate) })
        // Second list: a row repeating the date above hides it.
        assertEquals(listOf(true, false), WidgetHost.drawRows(widget.list(R.id.words1)).map { it.shown(R.id.idTvDate) })
    }

    @Test
    fun showsTheTaskIconOnlyOnRowsWithAPlace() {
        // place saves every key for three reminders. The next save overwrites only places_data, so
        // the middle reminder has no place.
        place(listOf("", "", ""))
        WidgetHost.save(mapOf("places_data" to "R0;;R2"))
        val widget = WidgetHost.place(WidgetProviderMiddle::class.java, R.layout.app_widget_layout_middle)

        assertEquals(listOf(true, false, true), WidgetHost.drawRows(widget.list(R.id.words)).map { it.shown(R.id.idIvImageTask) })
    }

    @Test
    fun showsThePlaceholderWithoutReminders() {
        // Only the placeholder is saved, and Robolectric starts each test with empty preferences,
        // so there are no reminders.
        WidgetHost.save(mapOf("placeholder_data" to "Nothing planned"))
        val widget = WidgetHost.place(WidgetProviderMiddle::class.java, R.layout.app_widget_layout_middle)

        assertTrue(widget.shown(R.id.idPlaceholderData))
        assertEquals("Nothing planned", widget.text(R.id.idPlaceholderData))
        assertFalse(widget.shown(R.id.idTitleDate))
        assertFalse(widget.shown(R.id.words))
        assertFalse(widget.shown(R.id.words1))
        assertFalse(widget.shown(R.id.idTextData))
    }
}

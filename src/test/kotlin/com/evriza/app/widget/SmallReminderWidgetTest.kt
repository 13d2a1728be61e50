/*
 * Tests the small reminder widget by saving data and placing the widget through WidgetHost. The
 * reminder fields are parallel: places and dates split by ';', and category letters and colours
 * split by ','. Of four saved reminders the widget draws the first three. It heads each run of
 * equal dates with the date and picks each icon background from a known colour value. With no
 * reminders it shows the placeholder instead of the title and the list.
 */
package com.evriza.app.widget

import android.graphics.drawable.ColorDrawable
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
class SmallReminderWidgetTest {

    private fun place(data: Map<String, String>): View {
        WidgetHost.save(data)
        return WidgetHost.place(WidgetProviderSmall::class.java, R.layout.app_widget_layout_small)
    }

    @Test
    fun drawsTheTitleAndTheFirstThreeReminders() {
        // 4288468969 is 0xFF9CD7E9 read as an unsigned number, and the title takes it as its text
        // colour.
        val widget = place(mapOf(
            "title_date" to "Tuesday", "load_app_color" to "4288468969", "placeholder_data" to "Nothing planned",
            "places_data" to "Dentist;Gym;Call mum;Dinner",
            "dates_data" to "16 Dec;16 Dec;17 Dec;18 Dec",
            "icons_category_data" to "D,G,C,E",
            "icons_color_data" to "4294757864,4293131255,1234,4292467161",
        ))

        assertEquals("Tuesday", widget.text(R.id.idTitleDate))
        assertEquals(0xFF9CD7E9.toInt(), widget.textColor(R.id.idTitleDate))
        assertTrue(widget.shown(R.id.words))
        assertFalse(widget.shown(R.id.idPlaceholderData))

        val rows = WidgetHost.drawRows(widget.list(R.id.words))
        // Dates 16 Dec, 16 Dec, 17 Dec: the second row repeats the first row's date, so the dates
        // read shown, hidden, shown.
        assertEquals(listOf("Dentist", "Gym", "Call mum"), rows.map { it.text(R.id.idTvTitle) })
        assertEquals(listOf("D", "G", "C"), rows.map { it.text(R.id.idTvIconCategory) })
        // The date heads each run of equal dates.
        assertEquals(listOf(true, false, true), rows.map { it.shown(R.id.idTvDate) })
        // The colour 4294757864 gives the pink shape and 4293131255 gives the blue shape. 1234
        // matches neither.
        assertEquals(R.drawable.icon_shape_rem_pink, rows[0].backgroundResource(R.id.idTvIconCategory))
        assertEquals(R.drawable.icon_shape_rem_blue, rows[1].backgroundResource(R.id.idTvIconCategory))
        // An unknown colour keeps the layout's background.
        assertTrue(rows[2].findViewById<View>(R.id.idTvIconCategory)!!.background is ColorDrawable)
    }

    @Test
    fun showsThePlaceholderWithoutReminders() {
        // Only the title and placeholder are saved, so a title alone does not count as content.
        val widget = place(mapOf("title_date" to "Tuesday", "placeholder_data" to "Nothing planned"))

        assertEquals("Nothing planned", widget.text(R.id.idPlaceholderData))
        assertTrue(widget.shown(R.id.idPlaceholderData))
        assertFalse(widget.shown(R.id.idTitleDate))
        assertFalse(widget.shown(R.id.words))
    }

    @Test
    fun marksEmptyRowsAndHidesEmptyDates() {
        // The trailing separators make a second reminder whose fields are all empty. Both dates
        // are empty and hidden, and the empty row's container is grey 0xFFECEFF1 instead of white.
        val widget = place(mapOf(
            "places_data" to "Gym;",
            "dates_data" to ";",
            "icons_category_data" to ",",
            "icons_color_data" to ",",
        ))

        val rows = WidgetHost.drawRows(widget.list(R.id.words))
        assertEquals(listOf(false, false), rows.map { it.shown(R.id.idTvDate) })
        assertEquals(0xFFFFFFFF.toInt(), (rows[0].findViewById<View>(R.id.idTvContainerTask)!!.background as ColorDrawable).color)
        assertEquals(0xFFECEFF1.toInt(), (rows[1].findViewById<View>(R.id.idTvContainerTask)!!.background as ColorDrawable).color)
    }
}

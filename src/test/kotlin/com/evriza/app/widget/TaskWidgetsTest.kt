/*
 * Tests the small and middle task widgets. The save helper names task i "T" plus i and takes
 * closed flags and dates as parallel lists. Every task gets the same colour unless a colour string
 * is given. ticked and struckThrough read a row's check image and its title paint flags. The tests
 * pin that the small widget draws four tasks and the middle widget six, and that dated tasks are
 * dropped. They also pin that a closed task is ticked, struck through and grey, and that the
 * middle widget's sixth row carries the overflow text.
 */
package com.evriza.app.widget

import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.evriza.app.R
import com.evriza.app.example.WidgetHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TaskWidgetsTest {

    /**
     * By default each task has an empty date and is therefore undated. A null colors gives every
     * task 4293131255, which draws as icon_shape_blue.
     */
    private fun save(closed: List<Boolean>, dates: List<String> = closed.map { "" }, colors: String? = null) =
        WidgetHost.save(mapOf(
            "title_date" to "Tuesday", "placeholder_data_task" to "No tasks", "text_data_middle_task" to "and more",
            "places_data_task" to closed.indices.joinToString(";") { "T$it" },
            "isClose_data_task" to closed.joinToString(","),
            "wigdet_dates_task" to dates.joinToString(","),
            "icons_color_data_task" to (colors ?: closed.joinToString(",") { "4293131255" }),
        ))

    private fun small() = WidgetHost.place(WidgetProviderSmallTask::class.java, R.layout.app_widget_layout_small_task)

    private fun middle() = WidgetHost.place(WidgetProviderMiddleTask::class.java, R.layout.app_widget_layout_middle_task)

    /**
     * True only when Robolectric records the image as loaded from tick_square_check.
     */
    private fun View.ticked() = shadowOf(findViewById<ImageView>(R.id.idIvImageTask)!!.drawable).createdFromResId == R.drawable.tick_square_check

    private fun View.struckThrough() = findViewById<TextView>(R.id.idTvTitleTask)!!.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG != 0

    @Test
    fun smallWidgetDrawsUpToFourTasksWithClosedOnesTicked() {
        // Five tasks with the first one closed: the small widget draws four of them.
        save(listOf(true, false, false, false, false))
        val widget = small()

        assertEquals("Tuesday", widget.text(R.id.idTitleDate))
        assertFalse(widget.shown(R.id.idPlaceholderDataTask))
        val rows = WidgetHost.drawRows(widget.list(R.id.words))
        assertEquals(listOf("T0", "T1", "T2", "T3"), rows.map { it.text(R.id.idTvTitleTask) })
        // A closed title is grey 0xFF919599 and an open title is 0xFF212121.
        assertEquals(0xFF919599.toInt(), rows[0].textColor(R.id.idTvTitleTask))
        assertEquals(listOf(true, false, false, false), rows.map { it.struckThrough() })
        assertEquals(listOf(true, false, false, false), rows.map { it.ticked() })
        assertEquals(0xFF212121.toInt(), rows[1].textColor(R.id.idTvTitleTask))
        assertEquals(R.drawable.icon_shape_blue, rows[1].backgroundResource(R.id.idTvIconCategoryTask))
    }

    @Test
    fun middleWidgetPutsTheOverflowTextOnTheSixthRow() {
        // Seven undated tasks: the middle widget draws six rows. One task is left over, so the
        // sixth row shows the overflow text at size 10, while the other rows hold it empty at size
        // 0.
        save(listOf(false, true, false, false, false, false, false))
        val rows = WidgetHost.drawRows(middle().list(R.id.words))

        assertEquals(6, rows.size)
        assertEquals(listOf(false, true, false, false, false, false), rows.map { it.ticked() })
        assertEquals(listOf("", "", "", "", "", "and more"), rows.map { it.text(R.id.idTextDataTask) })
        assertEquals(10f, rows[5].findViewById<TextView>(R.id.idTextDataTask)!!.textSize)
        assertEquals(0f, rows[0].findViewById<TextView>(R.id.idTextDataTask)!!.textSize)
    }

    @Test
    fun dropsDatedTasks() {
        // The second task is dated and dropped, which leaves six undated tasks. The small widget
        // draws the first four, and the middle widget draws all six.
        save(listOf(false, true, false, false, false, false, false), listOf("", "16 Dec", "", "", "", "", ""))

        assertEquals(listOf("T0", "T2", "T3", "T4"), WidgetHost.drawRows(small().list(R.id.words)).map { it.text(R.id.idTvTitleTask) })
        val middleRows = WidgetHost.drawRows(middle().list(R.id.words))
        assertEquals(listOf("T0", "T2", "T3", "T4", "T5", "T6"), middleRows.map { it.text(R.id.idTvTitleTask) })
        // Six undated tasks fill the rows: nothing overflows.
        assertEquals("", middleRows[5].text(R.id.idTextDataTask))
    }

    @Test
    fun showsThePlaceholderWhenTheFirstTaskIsDatedOrThereAreNone() {
        // The first task is dated, so both widgets show the placeholder even though the second
        // task is undated.
        save(listOf(false, false), listOf("16 Dec", ""))
        for (widget in listOf(small(), middle())) {
            assertTrue(widget.shown(R.id.idPlaceholderDataTask))
            assertEquals("No tasks", widget.text(R.id.idPlaceholderDataTask))
        }
        assertFalse(middle().shown(R.id.idTitleDate))

        // Overwrites only the task names, with an empty string, so no tasks remain.
        WidgetHost.save(mapOf("places_data_task" to ""))
        assertTrue(small().shown(R.id.idPlaceholderDataTask))
        assertTrue(middle().shown(R.id.idPlaceholderDataTask))
    }

    @Test
    fun aReusedRowViewShowsAnOpenTaskAsOpen() {
        // The closed row is applied and then the open row is reapplied on the same view. This
        // checks that the open row resets the tick, the strike-through and the colour instead of
        // inheriting them.
        save(listOf(true, false))
        for (widget in listOf(small(), middle())) {
            val list = widget.list(R.id.words)
            val (closed, open) = WidgetHost.rows(list)
            val row = closed.apply(list.context, list)
            open.reapply(list.context, row)

            assertFalse(row.ticked())
            assertFalse(row.struckThrough())
            assertEquals(0xFF212121.toInt(), row.textColor(R.id.idTvTitleTask))
        }
    }

    @Test
    fun middleWidgetGreysTasksWithoutAColour() {
        // The first task's colour is empty, so the middle widget greys its icon with 0xFFECEFF1.
        // The second task gets the pink shape.
        save(listOf(false, false), colors = ",4294757864")
        val rows = WidgetHost.drawRows(middle().list(R.id.words))

        assertEquals(0xFFECEFF1.toInt(), (rows[0].findViewById<View>(R.id.idTvIconCategoryTask)!!.background as ColorDrawable).color)
        assertEquals(R.drawable.icon_shape_pink, rows[1].backgroundResource(R.id.idTvIconCategoryTask))
    }
}

// The widgets in their host: reads widget data from the properties file named on the command
// line, saves it where the app saves it, places the seven widgets and prints what each shows.
package com.evriza.app.example

import android.appwidget.AppWidgetProvider
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.evriza.app.R
import com.evriza.app.widget.WidgetProviderMiddle
import com.evriza.app.widget.WidgetProviderMiddleNote
import com.evriza.app.widget.WidgetProviderMiddleTask
import com.evriza.app.widget.WidgetProviderNote
import com.evriza.app.widget.WidgetProviderSmall
import com.evriza.app.widget.WidgetProviderSmallNote
import com.evriza.app.widget.WidgetProviderSmallTask
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.FileReader
import java.util.Properties
import kotlin.system.exitProcess

/**
 * Runs ShowWidgets as a JUnit class so that Robolectric sets up the Android environment. The file
 * path travels as the system property "widgets" because the test method takes no arguments. Each
 * failure's stack trace goes to stderr, and the exit code is 0 only when the run succeeded.
 */
fun main(args: Array<String>) {
    System.setProperty("widgets", args[0])
    val result = JUnitCore().run(ShowWidgets::class.java)
    result.failures.forEach { System.err.println(it.trace) }
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}

@RunWith(RobolectricTestRunner::class)
class ShowWidgets {

    /**
     * Each provider is paired with the layout it is placed with, and the three note providers
     * share one layout.
     */
    private val widgets = listOf<Pair<Class<out AppWidgetProvider>, Int>>(
        WidgetProviderSmall::class.java to R.layout.app_widget_layout_small,
        WidgetProviderMiddle::class.java to R.layout.app_widget_layout_middle,
        WidgetProviderNote::class.java to R.layout.app_widget_layout_note,
        WidgetProviderMiddleNote::class.java to R.layout.app_widget_layout_note,
        WidgetProviderSmallNote::class.java to R.layout.app_widget_layout_note,
        WidgetProviderSmallTask::class.java to R.layout.app_widget_layout_small_task,
        WidgetProviderMiddleTask::class.java to R.layout.app_widget_layout_middle_task,
    )

    @Test
    fun show() {
        // Picasso is set up before any widget is placed, because setSingletonInstance only works
        // while Picasso has no singleton yet. The "storage" system property is not set by main, so
        // it must be given on the JVM command line.
        WidgetHost.startPicasso(java.io.File(System.getProperty("storage")))
        // Every entry of the properties file is saved as a string preference before the first
        // widget is placed, so each provider finds the data when it draws.
        WidgetHost.save(Properties().apply { FileReader(System.getProperty("widgets")).use { load(it) } })
        for ((provider, layout) in widgets) {
            val widget = WidgetHost.place(provider, layout)
            println("== ${provider.simpleName}")
            describe(widget, "  ")
            // Only visible lists are drawn, so a widget that shows its placeholder and hides its
            // lists prints no rows.
            for (list in lists(widget).filter { it.visibility == View.VISIBLE }) {
                WidgetHost.drawRows(list).forEachIndexed { i, row ->
                    println("  ${name(list)} row $i")
                    describe(row, "    ")
                }
            }
        }
    }

    /**
     * Depth-first search for every ListView under the view. The children of a ListView are not
     * searched.
     */
    private fun lists(view: View): List<ListView> = when (view) {
        is ListView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { lists(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * describe checks that the id is set before it calls this, because NO_ID has no entry name.
     */
    private fun name(view: View) = view.resources.getResourceEntryName(view.id)

    private fun describe(view: View, indent: String) {
        // Lists are skipped here because their rows are printed separately, after drawing.
        if (view is ListView) return
        var inner = indent
        // A view without an id is not printed, and its children keep the same indent, so only
        // named views add depth. For example, a named view at "  " prints its children at "    ".
        if (view.id != View.NO_ID) {
            inner = "$indent  "
            val shows = mutableListOf(if (view.visibility == View.VISIBLE) "shown" else "hidden")
            if (view is TextView) {
                shows += "\"${view.text}\" in ${hex(view.currentTextColor)}"
                // Paint flags are a bit set, so the strike-through bit is tested with a mask.
                if (view.paintFlags and android.graphics.Paint.STRIKE_THRU_TEXT_FLAG != 0) shows += "struck through"
            }
            if (view is ImageView) {
                (view.colorFilter as? PorterDuffColorFilter)?.let { shows += "tinted ${hex(it.color)}" }
                view.drawable?.let { shows += "image ${drawable(it)}" }
            }
            view.background?.let { shows += "background ${drawable(it)}" }
            println("$indent${name(view)}: ${shows.joinToString(", ")}")
        }
        if (view is ViewGroup) (0 until view.childCount).forEach { describe(view.getChildAt(it), inner) }
    }

    private fun drawable(drawable: android.graphics.drawable.Drawable): String {
        // Robolectric records the resource a drawable was loaded from. A drawable not loaded from
        // a resource fails the id > 0 check and is described by its size.
        val id = shadowOf(drawable).createdFromResId
        return when {
            // Colour drawables are checked first, so they print their colour even when they came
            // from a resource.
            drawable is ColorDrawable -> hex(drawable.color)
            id > 0 -> WidgetHost.context.resources.getResourceEntryName(id)
            else -> "${drawable.intrinsicWidth}x${drawable.intrinsicHeight} bitmap"
        }
    }

    /**
     * Prints eight hex digits with alpha first, so -1 (opaque white) prints as #FFFFFFFF.
     */
    private fun hex(color: Int) = "#%08X".format(color)
}

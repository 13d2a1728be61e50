/*
 * Tests the three note widgets against image files in a temporary folder that stands in for the
 * storage server. png writes a blank PNG of a chosen size there, so an assertion on a bitmap's
 * width proves the row loaded that exact file through Picasso. The save helper stores notes N0
 * onward with subtitles, dates, and image and voice counts, and the first note always counts three
 * images. The tests pin how many notes each widget draws, the image, the "+N" badge, the voice
 * block and its tint, colours for unknown values, and the placeholder.
 */
package com.evriza.app.widget

import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import com.evriza.app.R
import com.evriza.app.example.WidgetHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.awt.image.BufferedImage
import java.io.File
import java.nio.file.Files
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class NoteWidgetsTest {

    /**
     * The flag guards startPicasso, because Picasso accepts a singleton only once. It stays set
     * across the tests of this class, while the folder keeps every image written.
     */
    companion object {
        /** The folder that stands in for the storage server, as in the example host. */
        private val storage = Files.createTempDirectory("storage").toFile()
        private var picassoStarted = false
    }

    @Before
    fun startPicasso() {
        // Only the first test starts Picasso. Later tests reuse it, and each of their requests
        // still resolves to the same folder.
        if (!picassoStarted) WidgetHost.startPicasso(storage)
        picassoStarted = true
    }

    /**
     * Writes a blank RGB PNG of the given size into the storage folder under name.
     */
    private fun png(name: String, width: Int, height: Int) =
        ImageIO.write(BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", File(storage, name))

    /**
     * images and voices are passed raw so tests can leave entries empty. The first note counts
     * three images and every other note one. The default colour is 0xFFFBD4B7 read as an unsigned
     * number.
     */
    private fun save(notes: Int, images: String, voices: String, color: String = "4294694071") = WidgetHost.save(mapOf(
        "title_data_note" to "Notes", "placeholder_data_note" to "No notes", "load_app_color" to color, "lang_audio_note" to "audio",
        "places_data_note" to (0 until notes).joinToString(";") { "N$it" },
        "sub_data_note" to (0 until notes).joinToString(";") { "S$it" },
        "dates_data_note" to (0 until notes).joinToString(",") { "$it Dec" },
        "images_data_note" to images,
        "images_count_note" to (0 until notes).joinToString(",") { if (it == 0) "3" else "1" },
        "voices_count_note" to voices,
    ))

    private fun note() = WidgetHost.place(WidgetProviderNote::class.java, R.layout.app_widget_layout_note)

    private fun middleNote() = WidgetHost.place(WidgetProviderMiddleNote::class.java, R.layout.app_widget_layout_note)

    private fun smallNote() = WidgetHost.place(WidgetProviderSmallNote::class.java, R.layout.app_widget_layout_note)

    /**
     * Returns null when the row's image view holds no drawable, as after a failed load.
     */
    private fun View.image() = findViewById<ImageView>(R.id.imageView)!!.drawable as BitmapDrawable?

    private fun View.tint() = (findViewById<ImageView>(R.id.cardItemVoice)!!.colorFilter as PorterDuffColorFilter?)?.color

    @Test
    fun noteWidgetDrawsFiveNotesWithImageBadgeAndVoice() {
        png("a.png", 6, 4)
        // Six notes, where only the first has an image and two voice records. The widget draws
        // five, and the first note's three counted images give "+2": the one shown plus two more.
        save(6, "a.png,,,,,", "2,0,0,0,0,0")
        val widget = note()

        assertEquals("Notes", widget.text(R.id.idTitleDataNote))
        assertEquals(R.drawable.icon_shape_note1, widget.backgroundResource(R.id.idTvIconContainerColor))
        assertFalse(widget.shown(R.id.idPlaceholderDataNote))
        val rows = WidgetHost.drawRows(widget.list(R.id.words))
        assertEquals(listOf("N0", "N1", "N2", "N3", "N4"), rows.map { it.text(R.id.idTvTitleNote) })
        assertEquals("S0", rows[0].text(R.id.idIvSubNote))
        assertEquals("0 Dec", rows[0].text(R.id.idTvDateNote))
        assertEquals(6, rows[0].image()!!.bitmap.width)
        assertTrue(rows[0].shown(R.id.imageViewDiv))
        assertFalse(rows[1].shown(R.id.imageViewDiv))
        assertEquals("+2", rows[0].text(R.id.imagesCount))
        assertTrue(rows[0].shown(R.id.imagesCountDiv))
        assertTrue(rows[0].shown(R.id.cardItemVoiceDiv))
        assertEquals("2", rows[0].text(R.id.cardItemVoiceCount))
        assertEquals("audio", rows[0].text(R.id.cardItemVoiceAudio))
        // The voice icon is tinted with the load_app_color value.
        assertEquals(0xFFFBD4B7.toInt(), rows[0].tint())
    }

    @Test
    fun middleNoteWidgetDrawsThreeNotesWithImageBadgeAndVoice() {
        png("b.png", 5, 5)
        // Four notes, of which the middle widget draws three, with the first note carrying the
        // image and one voice record.
        save(4, "b.png,,,", "1,0,0,0")
        val rows = WidgetHost.drawRows(middleNote().list(R.id.words))

        assertEquals(listOf("N0", "N1", "N2"), rows.map { it.text(R.id.idTvTitleNote) })
        assertEquals(5, rows[0].image()!!.bitmap.width)
        assertTrue(rows[0].shown(R.id.imageViewDiv))
        assertEquals("+2", rows[0].text(R.id.imagesCount))
        assertTrue(rows[0].shown(R.id.cardItemVoiceDiv))
        assertEquals(0xFFFBD4B7.toInt(), rows[0].tint())
    }

    @Test
    fun smallNoteWidgetDrawsTheFirstNote() {
        // Three notes with no images and no voices. The small widget draws only the first.
        save(3, ",,", "0,0,0")
        val rows = WidgetHost.drawRows(smallNote().list(R.id.words))

        assertEquals(listOf("N0"), rows.map { it.text(R.id.idTvTitleNote) })
        assertEquals("0 Dec", rows[0].text(R.id.idTvDateNote))
    }

    @Test
    fun showsThePlaceholderWithoutNotes() {
        WidgetHost.save(mapOf("title_data_note" to "Notes", "placeholder_data_note" to "No notes"))
        // Nothing but the title and placeholder is saved, so all three widgets fall back to the
        // placeholder.
        for (widget in listOf(note(), middleNote(), smallNote())) {
            assertTrue(widget.shown(R.id.idPlaceholderDataNote))
            assertEquals("No notes", widget.text(R.id.idPlaceholderDataNote))
            assertFalse(widget.shown(R.id.titleDiv))
            assertFalse(widget.shown(R.id.words))
        }
    }

    @Test
    fun hidesTheVoiceBlockAndBadgeAndKeepsLayoutColoursForUnknownValues() {
        // In voices "0,,3", a zero count and an empty count both hide the voice block, while 3
        // shows it. Colour 123 matches no known colour, so the container keeps the layout's
        // ColorDrawable and the voice icon stays untinted.
        save(3, ",,", "0,,3", color = "123")
        val widget = note()
        val rows = WidgetHost.drawRows(widget.list(R.id.words))

        assertTrue(widget.findViewById<View>(R.id.idTvIconContainerColor)!!.background is ColorDrawable)
        assertEquals(listOf(false, false, true), rows.map { it.shown(R.id.cardItemVoiceDiv) })
        assertNull(rows[2].tint())
        // One image: no "+N" badge.
        assertFalse(rows[1].shown(R.id.imagesCountDiv))
    }

    @Test
    fun showsTheBadgeOnlyForMoreThanOneImage() {
        save(3, ",,", "0,0,0")
        // Overwrites only the image counts: 3, then 0, then an empty entry from the trailing
        // comma.
        WidgetHost.save(mapOf("images_count_note" to "3,0,"))
        for (widget in listOf(note(), middleNote())) {
            val list = widget.list(R.id.words)
            // rows() returns the RemoteViews without drawing them. One row view can then be
            // applied and reapplied with another row, as a host does when it reuses a view.
            val rows = WidgetHost.rows(list)
            val row = rows[0].apply(list.context, list)
            assertTrue(row.shown(R.id.imagesCountDiv))
            // No images, also on a reused row view, and an empty count: no badge.
            rows[1].reapply(list.context, row)
            assertFalse(row.shown(R.id.imagesCountDiv))
            assertFalse(rows[2].apply(list.context, list).shown(R.id.imagesCountDiv))
        }
    }

    @Test
    fun aFailedImageLoadLeavesTheImageHidden() {
        // missing.png is never written, so Picasso's load fails.
        save(1, "missing.png", "0")
        val rows = WidgetHost.drawRows(note().list(R.id.words))

        assertNull(rows[0].image())
        assertFalse(rows[0].shown(R.id.imageViewDiv))
    }
}

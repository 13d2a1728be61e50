/*
 * Test helpers that find a child view by id under any view and read its text, text colour,
 * visibility, list or background; a missing id throws through the `!!`.
 */
package com.evriza.app.widget

import android.view.View
import android.widget.ListView
import android.widget.TextView
import org.robolectric.Shadows.shadowOf

fun View.text(id: Int): String = findViewById<TextView>(id)!!.text.toString()

fun View.textColor(id: Int): Int = findViewById<TextView>(id)!!.currentTextColor

fun View.shown(id: Int): Boolean = findViewById<View>(id)!!.visibility == View.VISIBLE

fun View.list(id: Int): ListView = findViewById(id)!!

/** The drawable resource that a view's background was set to, or 0 for the layout's colour. */
fun View.backgroundResource(id: Int): Int = shadowOf(findViewById<View>(id)!!.background).createdFromResId

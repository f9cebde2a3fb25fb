/*
 * Walk a view tree depth-first, parent before children, so tests can find views by type, text or
 * content description. find, withText and described throw NoSuchElementException when nothing
 * matches.
 */
package com.torvinor.testutil

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

fun View.all(): List<View> =
    listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())

inline fun <reified T : View> View.find(crossinline match: (T) -> Boolean = { true }): T =
    all().filterIsInstance<T>().first { match(it) }

fun View.withText(text: String): TextView = find { it.text.toString() == text }

fun View.described(description: String): View = all().first { it.contentDescription == description }

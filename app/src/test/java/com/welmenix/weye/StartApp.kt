/*
 * Runs as a test but asserts nothing; it only prints. After waitForIdle it walks the whole
 * semantics tree from the root and writes each text on its own line, so the output shows what the
 * first screen displays.
 */
package com.welmenix.weye

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The README's start command: launches MainActivity under Robolectric and prints the texts its first screen shows. */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        rule.waitForIdle()
        val root = rule.onNode(isRoot()).fetchSemanticsNode()
        // Pre-order walk: a node's own Text values come before those of its children, so the
        // printed order follows the tree. A node with no Text adds nothing.
        fun texts(node: androidx.compose.ui.semantics.SemanticsNode): List<String> =
            node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.children.flatMap { texts(it) }
        println("== Weye, first screen ==")
        texts(root).forEach { println(it) }
    }
}

package ralnera.steffenrvs.ralnera

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

/**
 * Drives a Compose screen under Robolectric without ui-test: reads the semantics tree of the
 * activity's compose view, clicks and types through its semantics actions, and lets the paused
 * main looper run between steps.
 */
class ComposeDriver(private val activity: Activity) {

    fun idle(millis: Long = 100) {
        repeat(5) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis / 5 + 1))
            // Robolectric's windows are not marked visible, so no draw pass lays out what changed.
            windowViews().flatMap { composeRoots(it) }.distinct().forEach { if (it.hasPendingMeasureOrLayout) it.measureAndLayoutForTest() }
        }
    }

    /** Lets the main looper, the clock and other threads run until [condition] holds. */
    fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!condition()) {
            if (System.currentTimeMillis() > end) throw AssertionError("$what not reached: ${texts()}")
            idle(50)
            Thread.sleep(20)
        }
    }

    private fun composeRoots(view: View = activity.window.decorView): List<ViewRootForTest> = when (view) {
        is ViewRootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { composeRoots(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The windows' root views: the activity's, dialogs' and popups'. */
    private fun windowViews(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        val views = global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global)
        @Suppress("UNCHECKED_CAST")
        return (views as List<View>).toList().filter { it.isAttachedToWindow }
    }

    /** Every semantics node of every compose view (dialogs and popups included), depth first. */
    fun nodes(): List<SemanticsNode> {
        val out = mutableListOf<SemanticsNode>()
        fun walk(node: SemanticsNode) {
            out += node
            node.children.forEach { walk(it) }
        }
        windowViews().flatMap { composeRoots(it) }.distinct()
            .forEach { walk(it.semanticsOwner.unmergedRootSemanticsNode) }
        return out
    }

    fun textOf(node: SemanticsNode): String =
        (node.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ") { it.text } ?: "") +
            (node.config.getOrNull(SemanticsProperties.EditableText)?.text ?: "")

    /** The texts on screen, in tree order. */
    fun texts(): List<String> = nodes().map { textOf(it) }.filter { it.isNotBlank() }

    fun has(text: String): Boolean = texts().any { it.contains(text) }

    fun find(text: String): SemanticsNode =
        nodes().firstOrNull { textOf(it) == text }
            ?: nodes().firstOrNull { textOf(it).contains(text) }
            ?: nodes().firstOrNull { it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(text) == true }
            ?: throw AssertionError("\"$text\" not on screen: ${texts()}")

    private fun clickable(node: SemanticsNode, long: Boolean): SemanticsNode {
        var current: SemanticsNode? = node
        val key = if (long) SemanticsActions.OnLongClick else SemanticsActions.OnClick
        while (current != null) {
            if (current.config.getOrNull(key) != null) return current
            current = current.parent
        }
        throw AssertionError("nothing clickable around \"${textOf(node)}\"")
    }

    fun click(text: String) {
        clickable(find(text), false).config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    fun longClick(text: String) {
        clickable(find(text), true).config[SemanticsActions.OnLongClick].action!!.invoke()
        idle()
    }

    /**
     * Destroys the activity, then lets the clock and the main looper run until nothing more comes.
     * Robolectric empties the looper's queue between tests; a Compose dispatch or frame dropped
     * there would leave the next test's screens without frames.
     */
    fun finish(controller: ActivityController<*>) {
        controller.pause().stop().destroy()
        ShadowChoreographer.setPaused(false)
        repeat(10) {
            Thread.sleep(20)
            idle()
        }
    }

    /** The text fields in tree order. */
    fun fields(): List<SemanticsNode> = nodes().filter { it.config.getOrNull(SemanticsActions.SetText) != null }

    private fun allText(node: SemanticsNode): String =
        textOf(node) + node.children.joinToString(" ") { allText(it) }

    /** Types into the text field whose label (or text) contains [label]. */
    fun type(label: String, value: String) {
        val field = fields().firstOrNull { allText(it).contains(label) }
            ?: throw AssertionError("no field \"$label\" on screen: ${texts()}")
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))
        idle()
    }

    /** The texts of a classic view hierarchy (the older program's screens). */
    fun viewTexts(view: View = activity.window.decorView): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { viewTexts(view.getChildAt(it)) }
        else -> emptyList()
    }
}

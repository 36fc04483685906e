/*
 * Walks the app's start screen by screen under Robolectric. Each started intent is built into a
 * live activity, the main looper runs three seconds, and what shows is printed and drawn. The next
 * intent the app started is then taken, until it starts no more. Intents with no component are
 * only printed, because Robolectric cannot build them.
 */
package com.chat.qsai

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.io.File

/**
 * The app's start, with Robolectric as its host: the launcher intent goes to the manifest's
 * launcher activity (through App), the main looper runs past the splash, and what is on screen is
 * printed and drawn to target/start/<activity>.png. With -Daccept=true the consent dialog is
 * accepted. Run: mvn -q test -Dtest=StartApp -Daccept=true
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // Null here or later ends the walk; activity keeps the last screen built.
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var activity: Activity? = null
        while (intent != null) {
            if (intent.component == null) {
                // a system screen, such as the notification settings Main opens
                println("System screen: ${intent.action}")
                intent = shadowOf(app).nextStartedActivity
                continue
            }
            val clazz = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
            // setup() takes the activity through create, start and resume, so its views are laid
            // out before they are drawn.
            activity = Robolectric.buildActivity(clazz, intent).setup().get()
            // Three seconds of looper time lets delayed splash steps and dialogs appear.
            ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS)
            // Only a dialog still showing counts; an earlier dismissed one is ignored.
            val dialog: Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
            report(activity, dialog)
            if (dialog != null && System.getProperty("accept") == "true") {
                dialog.findViewById<View>(R.id.tv_dialog_ok).performClick()
                ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS)
            }
            intent = shadowOf(app).nextStartedActivity
        }
    }

    private fun report(activity: Activity, dialog: Dialog?) {
        // When a dialog shows, it is drawn as well as the activity beneath it.
        val root = dialog?.window?.decorView ?: activity.window.decorView
        println("On screen: ${activity.javaClass.name}" + (dialog?.let { " with ${it.javaClass.simpleName}" } ?: ""))
        texts(activity.window.decorView).plus(dialog?.window?.decorView?.let { texts(it) } ?: emptyList())
            .forEach { println("  \"$it\"") }
        // The minimum of 1 keeps createBitmap from failing on a decor view that is not laid out.
        val bitmap = Bitmap.createBitmap(activity.window.decorView.width.coerceAtLeast(1),
            activity.window.decorView.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        activity.window.decorView.draw(Canvas(bitmap))
        // The dialog is drawn over the activity into the same bitmap, from its top left corner.
        if (root !== activity.window.decorView) root.draw(Canvas(bitmap))
        val file = File("target/start/${activity.javaClass.simpleName}.png").apply { parentFile.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("  drawn to $file")
    }

    /**
     * Collects visible, non-blank text depth first; a hidden view hides its whole subtree.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}

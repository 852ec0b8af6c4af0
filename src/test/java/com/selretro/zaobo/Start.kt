package com.selretro.zaobo

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.selretro.zaobo.video.ShadowNumericAddress
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The start: runs the app against the stub server as Android would start it, and prints what each
 * screen shows.
 *   mvn -B -q test -Dtest=Start [-Dscreen=activity.SettingActivity] [-Dextras=type=2,k=v] [-Dlogin=13800000001]
 * Without -Dscreen it opens the launcher screen (LogoActivity); -Dlogin logs in as that seeded user first.
 * A screen that opens another is followed, as Android would show it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowNumericAddress::class]) // Android's reading of host names, for the video storage
class Start : AppTest() {

    @Test
    fun run() {
        System.getProperty("login")?.takeIf { it.isNotEmpty() }?.let { login(it) }
        // Screen names are relative to the app package: "activity.SettingActivity" opens
        // com.selretro.zaobo.activity.SettingActivity.
        val screen = "com.selretro.zaobo." + (System.getProperty("screen")?.takeIf { it.isNotEmpty() } ?: "activity.LogoActivity")
        var intent: Intent? = Intent(RuntimeEnvironment.getApplication(), Class.forName(screen))
        // "type=2,k=v" gives two string extras. Parts without '=' are ignored, and a value may
        // itself contain '=', since only the first one splits.
        System.getProperty("extras")?.split(',')?.filter { '=' in it }?.forEach {
            intent!!.putExtra(it.substringBefore('='), it.substringAfter('='))
        }
        var hops = 0
        // At most 5 screens are followed, so screens that keep opening each other still end the
        // run.
        while (intent != null && hops++ < 5) {
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(intent.component!!.className) as Class<Activity>
            val activity = Robolectric.buildActivity(cls, intent).setup().get()
            var next: Intent? = null
            val end = System.currentTimeMillis() + 4_000
            // Each screen gets 4 s to open another, well inside idleUntil's own 20 s limit.
            idleUntil { System.currentTimeMillis() > end || shadowOf(activity).nextStartedActivity.also { next = it } != null }
            println("== ${cls.simpleName}")
            texts(activity.window.decorView).forEach { println("  $it") }
            ShadowDialog.getShownDialogs().filter { it.isShowing }.forEach { dialog ->
                println("  [dialog ${dialog.javaClass.simpleName}]")
                texts(dialog.window!!.decorView).forEach { println("    $it") }
            }
            ShadowToast.getTextOfLatestToast()?.let { println("  [toast] $it") }
            // An intent without a component, e.g. an implicit one, ends the run.
            intent = next?.takeIf { it.component != null }
            println(if (intent != null) "-> opens ${intent.component!!.className}" else "on top: ${cls.simpleName}")
        }
    }

    private fun texts(view: View): List<String> = when {
        // A hidden view hides its whole subtree.
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        // Fields print in brackets, showing their hint when empty.
        view is EditText -> listOf("[${view.text.ifEmpty { view.hint ?: "" }}]")
        view is TextView && view.text.isNotEmpty() -> listOf(view.text.toString())
        else -> emptyList()
    }
}

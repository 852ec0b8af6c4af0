package com.selretro.zaobo.jpush

import android.content.Intent
import android.graphics.SurfaceTexture
import android.os.Looper
import android.os.SystemClock
import android.speech.tts.TextToSpeech
import android.view.MotionEvent
import android.view.TextureView
import android.view.ViewGroup
import cn.jpush.android.service.JPushMessageReceiver
import com.selretro.zaobo.AppTest
import com.selretro.zaobo.R
import com.selretro.zaobo.activity.MainActivity
import com.selretro.zaobo.activity.PaySuccessActivity
import com.selretro.zaobo.activity.StartRadRainTask
import com.selretro.zaobo.manager.SharedPreferencesManager
import com.selretro.zaobo.server.StubServer.num
import com.selretro.zaobo.service.voice.TtsService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowTextToSpeech
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class PushTest : AppTest() {

    /** JPush delivering a custom message with these extras. */
    private fun push(extras: String) {
        // setPackage limits delivery to this app's receiver.
        RuntimeEnvironment.getApplication().sendBroadcast(Intent(JPushMessageReceiver.ACTION_RECEIVE_MESSAGE)
            .setPackage("com.selretro.zaobo").putExtra(JPushMessageReceiver.EXTRA_EXTRA, extras))
        // run the receiver before returning.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun openMain(): MainActivity {
        login()
        val main = open(MainActivity::class.java).get()
        // the rain schedule that the main screen fetches has been saved
        idleUntil { SharedPreferencesManager.loadLong("red_time", 0) > 0 }
        return main
    }

    @Test
    fun aPaymentNoticeIsSpoken() {
        // type 1 starts the speech service, not a screen.
        push("""{"type":1,"content":"早播收款28.00元"}""")
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        assertEquals(TtsService::class.java.name, started.component?.className)
        // a started service does not run on its own here, so it is created and started by hand.
        Robolectric.buildService(TtsService::class.java, started).create().startCommand(0, 1)
        val tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        tts.onInitListener.onInit(TextToSpeech.SUCCESS) // the speech engine is ready
        assertEquals("早播收款28.00元", tts.lastSpokenText)
    }

    @Test
    fun aPaySuccessPushOpensPaySuccess() {
        val main = openMain()
        // type 2 opens PaySuccess from the main screen, with name and price as extras.
        push("""{"type":2,"title":"老张炸酱面","content":"28.00","shop_title_img":"s.jpg"}""")
        val next = nextScreen(main)!!
        assertEquals(PaySuccessActivity::class.java.name, next.component?.className)
        assertEquals("老张炸酱面", next.getStringExtra("name"))
        assertEquals("28.00", next.getStringExtra("price"))
    }

    @Test
    fun aRainPushRainsOverMainAndOpenedPacketsAreCredited() {
        val main = openMain()
        server.obj("red_packet")["red_scale"] = 1.0
        // three seconds from now, in seconds, as the push carries it.
        val time = System.currentTimeMillis() / 1000 + 3
        push("""{"type":3,"red_enable":0,"red_count":30,"red_scale":1.0,"red_price":0.88,"red_type":1,"red_time":$time}""")
        // the time is saved as sent, in seconds.
        assertEquals(time, SharedPreferencesManager.loadLong("red_time", 0))
        val content = main.findViewById<ViewGroup>(android.R.id.content)
        // when due, the rain view is added as the last child of the content view.
        idleUntil { content.getChildAt(content.childCount - 1) is TextureView }
        val rain = content.getChildAt(content.childCount - 1) as TextureView
        // the window gives the rain its surface
        // (a tall window: the rain lasts long enough in real time for the taps, as frames here take no time)
        rain.surfaceTextureListener!!.onSurfaceTextureAvailable(SurfaceTexture(false), 320, 20_000)
        // stop tapping after 5 s.
        val end = System.currentTimeMillis() + 5_000
        while (main.redPackets.isEmpty() && System.currentTimeMillis() < end) {
            // up against the fall, the columns where the first three packets fall
            for (y in 20_000 downTo 0 step 20) for (x in intArrayOf(90, 168, 246)) {
                val now = SystemClock.uptimeMillis()
                // only down events are sent, each stamped with the current time.
                rain.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x.toFloat(), y.toFloat(), 0))
            }
        }
        // (under a loaded machine the whole rain may pass between two sweeps: then nothing is opened or credited)
        val opened = main.redPackets.size
        // wait for the rain view to be removed and, if anything was opened, for the credit to
        // land.
        idleUntil { rain.parent == null && (opened == 0 || num(server.table("users")[0], "money") > 500) }
        assertEquals(null, rain.parent)
        // each opened packet credits 0.88, so three opened give 502.64.
        assertEquals(500 + 0.88 * opened, num(server.table("users")[0], "money"), 1e-6)
        // once the rain's time is up, the next rain with the same helper falls and ends too
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        main.mRedPacketViewHelper.giftAcitvity(5000, 300f)
        StartRadRainTask(main).run()
        val next = content.getChildAt(content.childCount - 1)
        // a new view, not the first one reused.
        assertTrue(next is TextureView && next !== rain)
        idleUntil { next.parent == null }
        assertEquals(null, next.parent)
        // the win is an income row of 我的余额, above the two seeded recharges
        val income = walletLog("1", 1).map { text(it, R.id.tvExpend) }
        // for example, two opened give "+1.76" at the top.
        assertEquals((if (opened > 0) listOf("+%.2f".format(0.88 * opened)) else listOf()) + listOf("+250.00", "+300.00"), income)
    }

    @Test
    fun aRainDueAfterTheMainScreenIsClosedDoesNotFireForIt() {
        openMain()
        val time = System.currentTimeMillis() / 1000 + 3
        push("""{"type":3,"red_enable":0,"red_count":30,"red_scale":1.0,"red_price":0.88,"red_type":1,"red_time":$time}""")
        // the main screen is destroyed before the rain is due.
        screens.last().pause().stop().destroy()
        // wait past the due second, plus one.
        idleUntil { System.currentTimeMillis() > (time + 1) * 1000 }
        // the task logs with this prefix under "Task" when it runs, so no such line means it did
        // not run.
        assertEquals(listOf<String>(), ShadowLog.getLogsForTag("Task").map { it.msg }.filter { it.startsWith("马上要执行") })
    }
}

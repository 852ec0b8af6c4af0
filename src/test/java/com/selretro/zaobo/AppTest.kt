package com.selretro.zaobo

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.location.Location
import android.location.LocationManager
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import cn.jpush.im.android.api.JMessageClient
import com.bumptech.glide.request.target.ViewTarget
import com.google.android.material.tabs.TabLayout
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.imnjh.imagepicker.PhotoPickerActivity
import com.selretro.zaobo.activity.GoldCountActivity
import com.selretro.zaobo.base.Config
import com.selretro.zaobo.manager.SharedPreferencesManager
import com.selretro.zaobo.safe.EasyCore
import com.selretro.zaobo.server.StubServer
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Each test runs the app against its own stub server, as a freshly installed app whose user granted
 * the permissions it asks for.
 */
abstract class AppTest {
    lateinit var server: StubServer

    @Before
    fun startApp() {
        server = StubServer.start()
        // The app's requests go to this test's own server.
        Config.Http.host = server.url()
        // a real process has one Application; here every test has a new one, so EasyCore starts anew
        EasyCore::class.java.getDeclaredField("context").apply { isAccessible = true }.set(null, null)
        (EasyCore::class.java.getDeclaredField("sActivityList").apply { isAccessible = true }.get(null) as MutableList<*>).clear()
        // Runs after both resets, so it starts with no context and an empty activity list.
        EasyCore.init(RuntimeEnvironment.getApplication())
        // nor do the screens of earlier tests still listen on the event bus
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        // nor does the IM service keep the accounts of earlier tests
        (JMessageClient::class.java.getDeclaredField("accounts").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        JMessageClient.logout()
        // nor the FileProvider roots that it keeps per process (each test has its own storage folders)
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // All runtime permissions are granted up front, so no permission request stops a screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*PERMISSIONS)
    }

    @After
    fun stopApp() {
        // The newest screen closes first. runCatching keeps a screen that is already destroyed, or
        // fails to close, from stopping the rest or the server.
        screens.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        server.stop()
        // App.onCreate sets Glide's view tag once per process; the next test's App does it again
        ViewTarget::class.java.getDeclaredField("isTagUsedAtLeastOnce").apply { isAccessible = true }.setBoolean(null, false)
    }

    /** Logs in as this seeded user, past the first run's agreement, as the app keeps a login. */
    fun login(tel: String = "13800000001") {
        // firstInit false skips the agreement dialog that LogoActivity shows on a first run.
        SharedPreferencesManager.putBoolean("firstInit", false)
        SharedPreferencesManager.putString("TOKEN", server.login(tel))
    }

    /** The device's last known position (what the location and navigation stand-ins read). */
    fun positionAt(lat: Double, lng: Double) {
        val lm = RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat; longitude = lng; time = System.currentTimeMillis()
        })
    }

    /** Lets the main looper run (its clock moving on) until the condition holds or 20 s have passed. */
    fun idleUntil(condition: () -> Boolean) {
        // The wait is bounded by wall time. Each round moves the looper clock on by 100 ms, so a 1
        // s timer fires after about 10 rounds. The sleep gives the server and request threads time
        // to answer.
        val end = System.currentTimeMillis() + 20_000
        while (!condition() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            Thread.sleep(5)
        }
        // Runs whatever is already due. The method returns even if the condition never held, so
        // callers assert afterwards.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The next screen that the activity starts (waits for it; null if none). */
    fun nextScreen(activity: Activity): Intent? {
        var next: Intent? = null
        // nextStartedActivity is taken off the queue when read, so the value seen when the
        // condition held is kept.
        idleUntil { shadowOf(activity).nextStartedActivity.also { next = it } != null }
        return next
    }

    /** The text of the latest toast that the action shows. */
    fun toastAfter(action: () -> Unit): String? {
        // Cleared first, so an earlier toast is not taken as this action's. The result is null if
        // none shows within 20 s.
        ShadowToast.reset()
        action()
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        return ShadowToast.getTextOfLatestToast()
    }

    fun type(activity: Activity, vararg fields: Pair<Int, String>) =
        fields.forEach { (id, text) -> activity.findViewById<EditText>(id).setText(text) }

    fun click(activity: Activity, id: Int) = activity.findViewById<View>(id).performClick()

    /** The screens a test opened through [open]: closed after it, the last first. */
    val screens = mutableListOf<ActivityController<*>>()

    /** Opens a screen with these extras. */
    fun <T : Activity> openWith(cls: Class<T>, vararg extras: Pair<String, String>): T {
        val intent = Intent(RuntimeEnvironment.getApplication(), cls)
        extras.forEach { (k, v) -> intent.putExtra(k, v) }
        return open(cls, intent).get()
    }

    /** Opens a screen as Android would, the screen it is opened from going to the background. */
    fun <T : Activity> open(cls: Class<T>, intent: Intent? = null, from: ActivityController<*>? = null): ActivityController<T> {
        // The screen below is paused before the new one is created.
        from?.pause()
        return Robolectric.buildActivity(cls, intent).setup().also { screens.add(it) }
    }

    /** The finished screen goes away and the one below comes back, with the result it was given. */
    fun back(done: ActivityController<*>, to: ActivityController<*>, request: Intent) {
        val shadow = shadowOf(done.get())
        // The result is delivered before the finished screen is destroyed and the one below
        // resumes, as on a device.
        shadowOf(to.get()).receiveResult(request, shadow.resultCode, shadow.resultIntent)
        done.pause().stop().destroy()
        to.resume()
    }

    /** A photo in the app's Pictures folder, picked through the picker that [opener] opens on the screen. */
    fun pickPhoto(screen: Activity, opener: () -> Unit) {
        val dir = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!
        // Written before the picker opens, since its grid lists the folder. The assertion below
        // expects exactly this one photo.
        File(dir, "meal.jpg").outputStream().use {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
                .compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        opener()
        val request = nextScreen(screen)!!
        assertEquals(PhotoPickerActivity::class.java.name, request.component!!.className)
        // The picker is built from the captured intent, because a started activity is only
        // recorded, not run.
        val picker = Robolectric.buildActivity(PhotoPickerActivity::class.java, request).setup().also { screens.add(it) }.get()
        val grid = picker.findViewById<GridView>(android.R.id.list)
        assertEquals(1, grid.adapter.count)
        // Selects the only photo. button1 confirms the choice.
        grid.performItemClick(grid.getChildAt(0), 0, 0)
        picker.findViewById<View>(android.R.id.button1).performClick()
        val result = shadowOf(picker)
        assertEquals(listOf(File(dir, "meal.jpg").absolutePath), result.resultIntent.getStringArrayListExtra("EXTRA_RESULT_SELECTION"))
        shadowOf(screen).receiveResult(request, result.resultCode, result.resultIntent)
    }

    /** The rows of 我的贝币 (type "0") or 我的余额 (type "1"), opened as the me tab opens it, on a tab: 0 all, 1 in, 2 out. */
    fun walletLog(type: String, tab: Int): List<View> {
        val log = openWith(GoldCountActivity::class.java, "type" to type)
        // Captured before the tab switch. The same dialog is waited on for both loads.
        val loading = ShadowDialog.getLatestDialog()
        idleUntil { !loading.isShowing }
        log.findViewById<TabLayout>(R.id.mTabLayout).getTabAt(tab)!!.select()
        idleUntil { !loading.isShowing }
        return rows(log.findViewById(R.id.mRecyclerView))
    }

    /**
     * -1 when the list or its adapter is missing, unlike 0 for an empty list. rows() then yields
     * no rows.
     */
    fun items(list: RecyclerView?) = list?.adapter?.itemCount ?: -1

    /** The list's row at this position, as its adapter shows it. */
    @Suppress("UNCHECKED_CAST")
    fun row(list: RecyclerView, position: Int): View {
        val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // Binds a fresh holder, so the row does not depend on layout or scrolling.
        return adapter.createViewHolder(list, adapter.getItemViewType(position)).also { adapter.bindViewHolder(it, position) }.itemView
    }

    /** The row at this position as the list lays it out on a 480x800 screen. */
    fun itemView(list: RecyclerView, position: Int): View {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 800)
        // Throws when the position is not laid out within the 800 px height.
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    fun rows(list: RecyclerView): List<View> = (0 until items(list)).map { row(list, it) }

    fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    fun text(activity: Activity, id: Int) = text(activity.window.decorView, id)

    /** The text of the QR code that the image view shows, read from the view as drawn at its laid-out size. */
    fun qrText(image: ImageView): String {
        // Needs a laid-out view. createBitmap throws for a zero width or height.
        val bitmap = Bitmap.createBitmap(image.width, image.height, Bitmap.Config.ARGB_8888)
        image.draw(Canvas(bitmap))
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        // the screen shows the code alone, so it is read as a pure barcode: module by module, without a search that its scaling can mislead
        return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels))),
            mapOf(DecodeHintType.PURE_BARCODE to true)).text
    }

    companion object {
        val PERMISSIONS = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE, Manifest.permission.RECORD_AUDIO)
    }
}

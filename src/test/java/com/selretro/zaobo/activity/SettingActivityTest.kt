/*
 * Drives the settings screen under Robolectric through logging out, checking for a newer version,
 * downloading an offered update, and opening the terms, privacy and about pages. Each test builds
 * the activity afresh and acts on it by view id. It then reads either the dialog ShadowDialog saw
 * last or the next intent the screen started. The version tests depend on the version object of
 * the stub server. Left as seeded, it leads to "已是最新版本". Raised to code 119, it leads to an update
 * offer.
 */
package com.selretro.zaobo.activity

import android.os.Environment
import android.webkit.WebView
import android.widget.TextView
import com.selretro.zaobo.AppTest
import com.selretro.zaobo.R
import com.selretro.zaobo.dialog.BtnDialog
import com.selretro.zaobo.manager.SharedPreferencesManager
import com.selretro.zaobo.version.ApkDownloadDialog
import com.selretro.zaobo.version.ApkVersionDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SettingActivityTest : AppTest() {

    @Test
    fun logOutClearsTheTokenAndReturnsToLogin() {
        // login() runs before the screen is built, so the empty TOKEN read after confirming
        // reflects the log-out step.
        login()
        val setting = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        click(setting, R.id.tvOut)
        // The cast fails the test unless tapping tvOut first opens a BtnDialog asking for
        // confirmation.
        val dialog = ShadowDialog.getLatestDialog() as BtnDialog
        assertEquals("确定退出吗？", dialog.findViewById<TextView>(R.id.tvTitleDescription).text.toString())
        dialog.findViewById<TextView>(R.id.btnOk).performClick()
        // The default passed in is also empty, so this check passes whether the token was removed
        // or overwritten with an empty value.
        assertEquals("", SharedPreferencesManager.loadString("TOKEN", ""))
        // nextScreen may give null, and the safe calls turn a missing intent into a failed
        // comparison rather than an exception.
        assertEquals(LoginActivity::class.java.name, nextScreen(setting)?.component?.className)
        // The settings screen must finish instead of staying beneath the login screen.
        assertTrue(setting.isFinishing)
    }

    @Test
    fun sameVersionIsTheLatest() {
        val setting = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        // The seeded version is left as it is, so the check must answer with a toast rather than
        // an offer.
        assertEquals("已是最新版本", toastAfter { click(setting, R.id.tvVersion) })
        // After the toast, no ApkVersionDialog may have been shown.
        assertFalse(ShadowDialog.getLatestDialog() is ApkVersionDialog)
    }

    @Test
    fun newerVersionIsOfferedDownloadedAndInstalled() {
        // Code 119 is newer than the app, whose name AboutActivity shows as 1.1.8, so an offer
        // follows. The name 1.1.9 is what the offer shows and also the name of the downloaded
        // file.
        server.obj("version").apply { put("versionCode", 119); put("versionName", "1.1.9") }
        val setting = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        click(setting, R.id.tvVersion)
        // The check answers asynchronously, so the offer appears only after the looper has run.
        idleUntil { ShadowDialog.getLatestDialog() is ApkVersionDialog }
        val offer = ShadowDialog.getLatestDialog()
        assertEquals("版本：1.1.9", offer.findViewById<TextView>(R.id.version).text.toString())
        assertEquals("首页改版\n修复已知问题", offer.findViewById<TextView>(R.id.description).text.toString())
        // Accepting the offer replaces it with the download dialog. The install intent then
        // follows once the file is written.
        offer.findViewById<TextView>(R.id.btn_ok).performClick()
        assertTrue(ShadowDialog.getLatestDialog() is ApkDownloadDialog)
        // The installer intent is recognised by the APK MIME type rather than by a component.
        val install = nextScreen(setting)!!
        assertEquals("application/vnd.android.package-archive", install.type)
        // The download lands in the download folder of external storage under the version name,
        // and it must not be empty.
        assertTrue(File("${Environment.getExternalStorageDirectory()}/download/", "1.1.9").length() > 0)
    }

    @Test
    fun termsPrivacyAndAboutOpen() {
        val setting = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        click(setting, R.id.btnService)
        val terms = nextScreen(setting)!!
        // Robolectric does not start the next activity by itself, so the intent is fed into
        // RuleWebActivity. Its title and loaded asset show which document the intent chose.
        val web = Robolectric.buildActivity(RuleWebActivity::class.java, terms).setup().get()
        assertEquals("用户协议", web.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals("file:///android_asset/agreement.html", shadowOf(web.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        // The same settings screen is clicked again, and the privacy button must reach the same
        // web activity with a different asset.
        click(setting, R.id.btnPrivacy)
        val privacy = Robolectric.buildActivity(RuleWebActivity::class.java, nextScreen(setting)).setup().get()
        assertEquals("file:///android_asset/privacy.html", shadowOf(privacy.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        click(setting, R.id.tvAbout)
        val about = Robolectric.buildActivity(AboutActivity::class.java, nextScreen(setting)).setup().get()
        // About shows the app's own version name, the one the seeded server version matches.
        assertEquals("版本号1.1.8", about.findViewById<TextView>(R.id.tvVersionName).text.toString())
    }
}

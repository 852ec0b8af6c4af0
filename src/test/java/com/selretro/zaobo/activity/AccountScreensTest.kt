/*
 * Robolectric tests of the account flow: the first-run agreement on the launcher screen, logging
 * in, registering, resetting the password and changing it. Each test is driven through the views
 * against the stub server that AppTest starts for it. Screens are built directly, then the AppTest
 * helpers type, click and wait for the next started screen or the latest toast. Checks cover both
 * what the app stored in SharedPreferences and the user record that the server keeps.
 */
package com.selretro.zaobo.activity

import android.widget.TextView
import com.selretro.zaobo.AppTest
import com.selretro.zaobo.R
import com.selretro.zaobo.manager.SharedPreferencesManager
import com.selretro.zaobo.view.ServiceNoticeDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AccountScreensTest : AppTest() {

    @Test
    fun firstRunShowsTheAgreementAndAgreeingWithoutTokenLeadsToLogin() {
        // No login() call here, so the agreement dialog is expected; accepting it must store
        // firstInit as false and, with no token, start LoginActivity.
        val logo = Robolectric.buildActivity(LogoActivity::class.java).setup().get()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is ServiceNoticeDialog && dialog.isShowing)
        dialog.findViewById<TextView>(R.id.btnOk).performClick()
        assertFalse(dialog.isShowing)
        assertFalse(SharedPreferencesManager.loadBoolean("firstInit", true))
        assertEquals(LoginActivity::class.java.name, nextScreen(logo)?.component?.className)
    }

    @Test
    fun refusingTheAgreementClosesTheAppAndTheTermsOpen() {
        val logo = Robolectric.buildActivity(LogoActivity::class.java).setup().get()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<TextView>(R.id.btnPrivacy).performClick()
        // Only the type extra of the started screen is checked, not its class; cancelling
        // afterwards must finish the launcher.
        assertEquals("2", nextScreen(logo)?.getStringExtra("type"))
        dialog.findViewById<TextView>(R.id.btnCancel).performClick()
        assertTrue(logo.isFinishing)
    }

    @Test
    fun savedTokenLeadsToMainWithoutTheAgreement() {
        // login() clears the first-run flag and stores a token, so no dialog should have been
        // shown at all and MainActivity starts.
        login()
        val logo = Robolectric.buildActivity(LogoActivity::class.java).setup().get()
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals(MainActivity::class.java.name, nextScreen(logo)?.component?.className)
    }

    @Test
    fun logInSavesTheTokenAndOpensMain() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        type(login, R.id.etPhone to "13800000001", R.id.etPassWord to "123456")
        // The remember box is ticked before logging in, and the test then expects the typed
        // password stored under "password" next to the server's token.
        click(login, R.id.cbRememberPassword)
        click(login, R.id.tvLogin)
        assertEquals(MainActivity::class.java.name, nextScreen(login)?.component?.className)
        assertEquals(server.user("13800000001")!!["token"], SharedPreferencesManager.loadString("TOKEN", ""))
        assertEquals("123456", SharedPreferencesManager.loadString("password", ""))
    }

    @Test
    fun logInRefusalsShowTheirMessage() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // An empty phone field gives the username prompt; a wrong password gives the server's
        // refusal text and leaves the token empty.
        assertEquals("请输入用户名", toastAfter { click(login, R.id.tvLogin) })
        type(login, R.id.etPhone to "13800000001", R.id.etPassWord to "wrong")
        assertEquals("密码错误", toastAfter { click(login, R.id.tvLogin) })
        assertEquals("", SharedPreferencesManager.loadString("TOKEN", ""))
    }

    @Test
    fun registerWithTheSmsCode() {
        val screen = Robolectric.buildActivity(RegisteredActivity::class.java).setup().get()
        type(screen, R.id.etPhone to "13912345678")
        click(screen, R.id.tvCode)
        // Waits for the countdown text ending in "s"; the code typed next is read back from the
        // stub server, which keeps the last code sent to each number.
        idleUntil { screen.findViewById<TextView>(R.id.tvCode).text.endsWith("s") }
        assertTrue(screen.findViewById<TextView>(R.id.tvCode).text.endsWith("s"))
        type(screen, R.id.etCode to server.lastCode("13912345678")!!, R.id.etPwd to "abc123",
            R.id.etRePwd to "abc123", R.id.etPInviteCode to "ZB0001")
        // Registering before ticking the agreement box is refused; once it is ticked, the same
        // click registers, closes the screen and stores the password on the server.
        assertEquals("请同意注册协议", toastAfter { click(screen, R.id.tvRegistered) })
        click(screen, R.id.cbTrue)
        assertEquals("注册成功", toastAfter { click(screen, R.id.tvRegistered) })
        assertTrue(screen.isFinishing)
        assertEquals("abc123", server.user("13912345678")!!["password"])
    }

    @Test
    fun resetThePasswordWithTheSmsCode() {
        val screen = Robolectric.buildActivity(ForgetPasswordActivity::class.java).setup().get()
        type(screen, R.id.etPhone to "13800000001")
        click(screen, R.id.tvCode)
        // Here the wait is on the server having issued a code rather than on the button text.
        idleUntil { server.lastCode("13800000001") != null }
        type(screen, R.id.etCode to server.lastCode("13800000001")!!, R.id.etPwd to "n3w", R.id.etRePwd to "n3w")
        assertEquals("密码已重置", toastAfter { click(screen, R.id.tvSubmit) })
        assertTrue(screen.isFinishing)
        assertEquals("n3w", server.user("13800000001")!!["password"])
    }

    @Test
    fun changeThePasswordThenLogInAgain() {
        login()
        val screen = Robolectric.buildActivity(EditPasswordActivity::class.java).setup().get()
        type(screen, R.id.etOldPwd to "bad", R.id.etPwd to "x1", R.id.etRePwd to "x1")
        // A wrong old password is refused; the new-password fields keep their text, so only the
        // old one is retyped before the retry.
        assertEquals("原密码错误", toastAfter { click(screen, R.id.tvSubmit) })
        type(screen, R.id.etOldPwd to "123456")
        click(screen, R.id.tvSubmit)
        // A successful change must open LoginActivity, clear the saved token, finish this screen
        // and update the server's password.
        assertEquals(LoginActivity::class.java.name, nextScreen(screen)?.component?.className)
        assertEquals("", SharedPreferencesManager.loadString("TOKEN", ""))
        assertTrue(screen.isFinishing)
        assertEquals("x1", server.user("13800000001")!!["password"])
    }
}

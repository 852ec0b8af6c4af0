/*
 * Exercises the sharing, partner and profile screens. It covers invite statistics and member lists
 * by level, the city partner figures, the rules text from the system config, and the agent, city
 * and founding partner applications, plus the QR dialog's cancel and profile editing. Most tests
 * build each screen with Robolectric from the intent the previous screen started, then wait for
 * its request to answer before reading views. The forms share pick, which chooses options in the
 * list dialogs a field opens, and agreeWithCode, which enters the SMS code the server sent and
 * ticks the agreement. A submit then stores a row that the test reads back from the server's
 * table.
 */
package com.selretro.zaobo.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bigkoo.pickerview.view.TimePickerView
import com.google.android.material.tabs.TabLayout
import com.selretro.zaobo.AppTest
import com.selretro.zaobo.R
import com.selretro.zaobo.adapter.CustomerAdapter
import com.selretro.zaobo.adapter.FriendsDataAdapter
import com.selretro.zaobo.dialog.QrCodeDialog
import com.selretro.zaobo.fragment.PersonalFragment
import com.selretro.zaobo.manager.SharedPreferencesManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PartnerScreensTest : AppTest() {

    /**
     * NATIVE graphics decodes resources into real bitmaps. Each id must give a non-null one.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theImagesHandedOnByTheirIdDecodeAsBitmaps() {
        // the share thumbnail (UMImage), the album's add button (Glide) and the red packet (BitmapFactory)
        for (id in listOf(R.drawable.slt, R.drawable.evaluate_upload, R.mipmap.img_red_packet))
            assertNotNull(BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().resources, id))
    }

    @Test
    fun invitedMembersAreListedByLevel() {
        login()
        // Logged in as user 1, whose invitees are counted.
        val share = Robolectric.buildActivity(ShareActivity::class.java).setup().get()
        // The counts come by request, so the test waits for the first to be filled.
        idleUntil { text(share, R.id.stair_share_num).isNotEmpty() }
        // user 1 invited users 2, 3 and 4; user 3 invited user 5
        assertEquals("3人", text(share, R.id.stair_share_num))
        assertEquals("1人", text(share, R.id.second_share_num))
        // what they spent: the paid orders and in-store payments that their spending lists count
        assertEquals(listOf("156.00元", "0.00元"), listOf(text(share, R.id.stair_expenditure), text(share, R.id.second_expenditure)))
        // Each level button opens ShareCustomerActivity. Level one lists three names and level two
        // lists one.
        val names = listOf(R.id.tvFriends to listOf("早播二号", "胡同里的老张", "烤鸭小王子"), R.id.tvFriends1 to listOf("南锣小鹿"))
        for ((button, expected) in names) {
            click(share, button)
            // Built from the intent the tap started.
            val level = Robolectric.buildActivity(ShareCustomerActivity::class.java, nextScreen(share)).setup().get()
            val list = level.findViewById<RecyclerView>(R.id.dataView)
            idleUntil { items(list) > 0 }
            // Names are read from the adapter's items, so rows not yet laid out still count.
            assertEquals(expected, (0 until items(list)).map { (list.adapter as CustomerAdapter).getItem(it).nickname })
        }
        val team = Robolectric.buildActivity(MyFriendsActivity::class.java).setup().get()
        idleUntil { text(team, R.id.tvTeam).isNotEmpty() }
        // All is the sum of the two levels: 3 + 1 = 4.
        assertEquals(listOf("4人", "3人", "1人"), listOf(R.id.tvAll, R.id.tvFriends, R.id.tvTeam).map { text(team, it) })
        click(team, R.id.tvFriends)
        val friends = Robolectric.buildActivity(FriendsSDataActivity::class.java, nextScreen(team)).setup().get()
        val adapter = friends.findViewById<RecyclerView>(R.id.mRecyclerView).adapter as FriendsDataAdapter
        // The second direct friend is user 3, identified here by phone.
        assertEquals("13800000003", adapter.getItem(1).tel)
    }

    @Test
    fun theCityPartnerListShowsTheStatsTheServerComputes() {
        login()
        // The invite page shows the same 3 invitees as the share page.
        val invite = Robolectric.buildActivity(InviteFriendsActivity::class.java).setup().get()
        idleUntil { text(invite, R.id.tvShareNum).isNotEmpty() }
        assertEquals("3人", text(invite, R.id.tvShareNum))
        click(invite, R.id.tvCityDeveloperApply)
        val list = Robolectric.buildActivity(CityDeveloperListActivity::class.java, nextScreen(invite)).setup().get()
        val tabs = list.findViewById<TabLayout>(R.id.mTabLayout)
        // the stats and the rankings come by two requests
        idleUntil { text(list, R.id.tvTotalMoney).isNotEmpty() && tabs.tabCount > 0 }
        // user 1 is the approved partner of 北京市: its four shops and their paid orders (590.00), 2% of them
        assertEquals(listOf("4", "590.00", "11.80"),
            listOf(R.id.tvShopNum, R.id.tvAmountConsumption, R.id.tvTotalMoney).map { text(list, it) })
        // The rankings request gives three tabs.
        assertEquals(3, tabs.tabCount)
        click(list, R.id.tvShareRule)
        // The rules link opens ShareRuleActivity in its city mode.
        assertEquals(ShareRuleActivity.city, nextScreen(list)?.getStringExtra(ShareRuleActivity.type))
    }

    @Test
    fun theRulesScreenShowsTheTextOfTheSystemConfig() {
        login()
        // Starting the main screen ends with shareResource stored in preferences. The test waits
        // for it before opening the rules screen.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        idleUntil { SharedPreferencesManager.loadString("shareResource", "").isNotEmpty() }
        val system = server.obj("system")
        val share = Robolectric.buildActivity(ShareRuleActivity::class.java,
            Intent().putExtra(ShareRuleActivity.type, ShareRuleActivity.share)).setup().get()
        // Share mode shows share_resource and hides the city texts.
        assertEquals(system["share_resource"], text(share, R.id.tvshareResource))
        assertEquals(View.VISIBLE, share.findViewById<View>(R.id.shareView).visibility)
        assertEquals(View.GONE, share.findViewById<View>(R.id.cityView).visibility)
        val city = Robolectric.buildActivity(ShareRuleActivity::class.java,
            Intent().putExtra(ShareRuleActivity.type, ShareRuleActivity.city)).setup().get()
        // City mode shows the talk and partnership rules from the same config.
        assertEquals(system["talk_rules"], text(city, R.id.tvTalkRules))
        assertEquals(system["partnership_rules"], text(city, R.id.tvPartnershipRules))
    }

    @Test
    fun anAgentApplicationIsStoredOnceAndAMissingFieldIsNamed() {
        login()
        val first = fillAgentApplication()
        // Clearing only the bank leaves it as the one missing field, so the toast names it.
        type(first, R.id.etBank to "")
        assertEquals("请输入开户银行", toastAfter { click(first, R.id.tvSubmit) })
        type(first, R.id.etBank to "中国银行")
        assertEquals("申请已提交，请等待审核", toastAfter { click(first, R.id.tvSubmit) })
        val stored = synchronized(server) { server.table("agent_applications").last() }
        // user_id comes back as a Long and the rest as strings. Type 2 is option 1 of the type
        // list, and 110100 is the first province's first city.
        assertEquals(listOf(1L, "2", "110100", "0"), listOf("user_id", "type", "area_id", "status").map { stored[it] })
        // A second full form from the same user is refused with a toast.
        val again = fillAgentApplication()
        assertEquals("您已提交代理申请，请等待审核", toastAfter { click(again, R.id.tvSubmit) })
    }

    /** The agent form filled in as a user does: a city agent of 北京市, with an SMS code the server sent. */
    private fun fillAgentApplication(): AgentApplyActivity {
        val screen = Robolectric.buildActivity(AgentApplyActivity::class.java).setup().get()
        // Option 1 of the type list makes a city agent. Option 0 of province and of city gives
        // 北京市, area 110100.
        pick(screen, R.id.tvType to 1, R.id.tvProvince to 0, R.id.tvCity to 0)
        type(screen, R.id.etName to "王小早", R.id.etBank to "中国银行", R.id.etCard to "6217000010001234567")
        agreeWithCode(screen, "13800000001")
        return screen
    }

    /** Chooses each field's option in the list that tapping it shows. */
    private fun pick(screen: Activity, vararg choices: Pair<Int, Int>) {
        for ((field, option) in choices) {
            click(screen, field)
            // Waits until the list dialog is showing. performItemClick then picks the option as a
            // tap would, passing the position as its id.
            idleUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
            val options = (ShadowDialog.getLatestDialog() as AlertDialog).listView
            options.performItemClick(options.adapter.getView(option, null, options), option, 0)
        }
    }

    /** Asks for the SMS code, enters the one the server sent and ticks the agreement. */
    private fun agreeWithCode(screen: Activity, tel: String) {
        // The phone is typed first because the code is sent to the number in the field.
        type(screen, R.id.etPhone to tel)
        click(screen, R.id.tvCode)
        // The server records the code it sent for each phone, so its presence means the request
        // landed.
        idleUntil { server.lastCode(tel) != null }
        type(screen, R.id.etCode to server.lastCode(tel)!!)
        screen.findViewById<CheckBox>(R.id.cbTrue).isChecked = true
    }

    @Test
    fun cityAndFoundingPartnerApplicationsAreStoredFromTheInvitePage() {
        // Logged in as user 3, whose id the stored rows carry.
        login("13800000003")
        val invite = Robolectric.buildActivity(InviteFriendsActivity::class.java).setup().get()
        for ((button, table) in listOf(R.id.tvCityDeveloperApply to "city_applications", R.id.tvFoundingPartner to "partner_applications")) {
            click(invite, button)
            // The form's class is taken from the started intent, so one loop covers both screens.
            val form = Robolectric.buildActivity(Class.forName(nextScreen(invite)!!.component!!.className)
                as Class<out Activity>).setup().get()
            type(form, R.id.etName to "张建国")
            // Province option 1 and its first city give 370100, named 山东省济南市.
            pick(form, R.id.tvProvince to 1, R.id.tvCity to 0)
            agreeWithCode(form, "13800000003")
            click(form, R.id.tvSubmit)
            // A successful submit finishes the form, and only then is the row read.
            idleUntil { form.isFinishing }
            val stored = synchronized(server) { server.table(table).last() }
            assertEquals(listOf(3L, "370100", "山东省济南市", "0"), listOf("user_id", "city_id", "sca_name", "status").map { stored[it] })
        }
        // After the founding partner application is stored, tapping its button again gets the
        // toast saying it was already submitted.
        assertEquals("您已提交创始合伙人申请，请等待审核", toastAfter { click(invite, R.id.tvFoundingPartner) })
    }

    @Test
    fun cancellingTheQrCodeDialogCancels() {
        login()
        val profile = openWith(MyDataActivity::class.java)
        var answer = ""
        // The dialog is shown directly, with an empty text and a file name. Only the cancel path
        // is checked.
        QrCodeDialog(profile).showView("", "qr.jpg", object : QrCodeDialog.DialogEvent {
            override fun onStart() { answer = "start" }
            override fun onCancel() { answer = "cancel" }
        })
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnCancel).performClick()
        // answer stays empty unless a callback runs, so "cancel" shows that onCancel was the one
        // called.
        assertEquals("cancel", answer)
    }

    @Test
    fun editingTheNicknameAndBirthdayUpdatesTheServerAndTheMeTab() {
        login()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The me tab is the PersonalFragment in the main screen. Its tvPhone shows the nickname
        // once loaded.
        val me = main.supportFragmentManager.fragments.first { it is PersonalFragment }.requireView()
        idleUntil { me.findViewById<TextView>(R.id.tvPhone).text.isNotEmpty() }
        me.findViewById<View>(R.id.llMyData).performClick()
        // The profile is built from the intent the tap started.
        val profile = Robolectric.buildActivity(MyDataActivity::class.java, nextScreen(main)).setup().get()
        assertEquals("Zaobo用户", profile.findViewById<EditText>(R.id.etNickName).text.toString())
        type(profile, R.id.etNickName to "早早")
        click(profile, R.id.tvBirthday)
        // The picker sits behind a Kotlin lazy delegate, whose backing field is
        // pvEndTime$delegate. Reading its value gives the picker the tap opened.
        val picker = (MyDataActivity::class.java.getDeclaredField("pvEndTime\$delegate").apply { isAccessible = true }
            .get(profile) as Lazy<*>).value as TimePickerView
        // DatePicker months count from 0, so 5 is June and the birthday reads 1995-06-18.
        picker.datePicker.updateDate(1995, 5, 18)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { text(profile, R.id.tvBirthday).isNotEmpty() }
        assertEquals("1995-06-18", text(profile, R.id.tvBirthday))
        // Ticking cbWoman is what stores sex 女.
        click(profile, R.id.cbWoman)
        // a photo of the app's Pictures folder goes to the cropper, whose output (written here as it would) is the avatar
        pickPhoto(profile) { click(profile, R.id.ivAvatar) }
        // The crop request carries the picked photo as data and the file to write as its output
        // extra.
        val crop = nextScreen(profile)!!
        File(crop.getParcelableExtra<Uri>("output")!!.path!!).writeBytes(profile.contentResolver.openInputStream(crop.data!!)!!.readBytes())
        // The crop reports done with no data, so the profile takes the avatar from the output
        // file.
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, null)
        assertEquals("保存成功", toastAfter { click(profile, R.id.tvSubmit) })
        // Row ids in the users table are Longs, hence 1L.
        val user = synchronized(server) { server.table("users").first { it["id"] == 1L } }
        assertEquals(listOf("早早", "1995-06-18", "女"), listOf(user["nickname"], user["birthday"], user["sex"]))
        // The avatar URL ends in avatar/1_ followed by eight word characters and .jpg, where 1 is
        // the user's id.
        assertTrue(user["headimgurl"].toString().matches(Regex(".*/avatar/1_\\w{8}\\.jpg")))
        // The me tab refreshes with the saved nickname.
        idleUntil { me.findViewById<TextView>(R.id.tvPhone).text.toString() == "早早" }
        assertEquals("早早", me.findViewById<TextView>(R.id.tvPhone).text.toString())
    }
}

package com.selretro.zaobo.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selretro.zaobo.AppTest
import com.selretro.zaobo.R
import com.selretro.zaobo.adapter.CustomerAdapter
import com.selretro.zaobo.adapter.FriendsDataAdapter
import com.selretro.zaobo.manager.SharedPreferencesManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PartnerScreensTest : AppTest() {

    private fun logIn(tel: String = "13800000001") {
        SharedPreferencesManager.putBoolean("firstInit", false)
        SharedPreferencesManager.putString("TOKEN", server.login(tel))
    }

    private fun text(screen: android.app.Activity, id: Int) = screen.findViewById<TextView>(id).text.toString()

    @Test
    fun invitedMembersAreListedByLevel() {
        logIn()
        val share = Robolectric.buildActivity(ShareActivity::class.java).setup().get()
        idleUntil { text(share, R.id.stair_share_num).isNotEmpty() }
        // user 1 invited users 2, 3 and 4; user 3 invited user 5
        assertEquals("3人", text(share, R.id.stair_share_num))
        assertEquals("1人", text(share, R.id.second_share_num))
        val names = listOf(R.id.tvFriends to listOf("早播二号", "胡同里的老张", "烤鸭小王子"), R.id.tvFriends1 to listOf("南锣小鹿"))
        for ((button, expected) in names) {
            click(share, button)
            val level = Robolectric.buildActivity(ShareCustomerActivity::class.java, nextScreen(share)).setup().get()
            val list = level.findViewById<RecyclerView>(R.id.dataView)
            idleUntil { list.adapter!!.itemCount > 0 }
            assertEquals(expected, (0 until list.adapter!!.itemCount).map { (list.adapter as CustomerAdapter).getItem(it).nickname })
        }
        val team = Robolectric.buildActivity(MyFriendsActivity::class.java).setup().get()
        idleUntil { text(team, R.id.tvTeam).isNotEmpty() }
        assertEquals(listOf("4人", "3人", "1人"), listOf(R.id.tvAll, R.id.tvFriends, R.id.tvTeam).map { text(team, it) })
        click(team, R.id.tvFriends)
        val friends = Robolectric.buildActivity(FriendsSDataActivity::class.java, nextScreen(team)).setup().get()
        val adapter = friends.findViewById<RecyclerView>(R.id.mRecyclerView).adapter as FriendsDataAdapter
        assertEquals("13800000003", adapter.getItem(1).tel)
    }

    @Test
    fun theCityPartnerListShowsTheStatsTheServerComputes() {
        logIn()
        val invite = Robolectric.buildActivity(InviteFriendsActivity::class.java).setup().get()
        idleUntil { text(invite, R.id.tvShareNum).isNotEmpty() }
        assertEquals("3人", text(invite, R.id.tvShareNum))
        click(invite, R.id.tvCityDeveloperApply)
        val list = Robolectric.buildActivity(CityDeveloperListActivity::class.java, nextScreen(invite)).setup().get()
        idleUntil { text(list, R.id.tvTotalMoney).isNotEmpty() }
        // user 1 is the approved partner of 北京市: its four shops and their paid orders (484.00), 2% of them
        assertEquals(listOf("4", "484.00", "9.68"),
            listOf(R.id.tvShopNum, R.id.tvAmountConsumption, R.id.tvTotalMoney).map { text(list, it) })
        assertEquals(3, list.findViewById<com.google.android.material.tabs.TabLayout>(R.id.mTabLayout).tabCount)
        click(list, R.id.tvShareRule)
        assertEquals(ShareRuleActivity.city, nextScreen(list)?.getStringExtra(ShareRuleActivity.type))
    }

    @Test
    fun theRulesScreenShowsTheTextOfTheSystemConfig() {
        logIn()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        idleUntil { SharedPreferencesManager.loadString("shareResource", "").isNotEmpty() }
        val system = server.obj("system")
        val share = Robolectric.buildActivity(ShareRuleActivity::class.java,
            Intent().putExtra(ShareRuleActivity.type, ShareRuleActivity.share)).setup().get()
        assertEquals(system["share_resource"], text(share, R.id.tvshareResource))
        assertEquals(View.VISIBLE, share.findViewById<View>(R.id.shareView).visibility)
        assertEquals(View.GONE, share.findViewById<View>(R.id.cityView).visibility)
        val city = Robolectric.buildActivity(ShareRuleActivity::class.java,
            Intent().putExtra(ShareRuleActivity.type, ShareRuleActivity.city)).setup().get()
        assertEquals(system["talk_rules"], text(city, R.id.tvTalkRules))
        assertEquals(system["partnership_rules"], text(city, R.id.tvPartnershipRules))
    }
}

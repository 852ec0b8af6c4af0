/*
 * Exercises the main activity and the screens reached from it: the five bottom tabs and their
 * fragments, the IM login, event-driven page switching, sign-in rewards, the nearby-shop mall,
 * order badges, news, and the WeChat and Alipay payment results. openMain logs in, sets up
 * MainActivity and waits until the user id has been saved to shared preferences, which the tabs
 * then rely on. fragment finds one tab's fragment by type, and private fields are read by
 * reflection where no accessor exists. Tests check views, toasts, stored preferences and the
 * intents of the screens started.
 */
package com.selretro.zaobo.activity

import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.android.api.event.LoginStateChangeEvent
import com.flyco.tablayout.CommonTabLayout
import com.google.android.material.tabs.TabLayout
import com.selretro.zaobo.AppTest
import com.selretro.zaobo.R
import com.selretro.zaobo.adapter.NearByShopAdapter
import com.selretro.zaobo.adapter.NewsAdapter
import com.selretro.zaobo.bean.EventBean
import com.selretro.zaobo.dialog.BusinessPayTypeDialog
import com.selretro.zaobo.dialog.RedPacketDialog
import com.selretro.zaobo.fragment.HomeFragment
import com.selretro.zaobo.fragment.NewsFragment
import com.selretro.zaobo.fragment.PersonalFragment
import com.selretro.zaobo.fragment.VideoFragment
import com.selretro.zaobo.live.CreateLiveRoomActivity
import com.selretro.zaobo.manager.SharedPreferencesManager
import com.selretro.zaobo.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.modelpay.PayResp
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import q.rorbin.badgeview.QBadgeView

@RunWith(RobolectricTestRunner::class)
class MainScreenTest : AppTest() {

    /**
     * Waits for the saved userId rather than for a view, since the fragments' requests start only
     * after the profile has been stored.
     */
    private fun openMain(tel: String = "13800000001"): MainActivity {
        login(tel)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idleUntil { SharedPreferencesManager.loadString("userId", "").isNotEmpty() }
        return main
    }

    /**
     * The first attached fragment of type T; it throws if that tab's fragment is not attached.
     */
    private inline fun <reified T> fragment(main: MainActivity): T =
        main.supportFragmentManager.fragments.first { it is T } as T

    @Test
    fun mainShowsFiveTabsThatSwitchAndLoadsTheConfigAndProfile() {
        val main = openMain()
        val pager = main.findViewById<ViewPager>(R.id.viewPagerMain)
        assertEquals(5, main.findViewById<CommonTabLayout>(R.id.mainBottom).tabCount)
        assertEquals(5, pager.adapter!!.count)
        // The centre bottom button moves the pager to page 2.
        click(main, R.id.llBottom)
        assertEquals(2, pager.currentItem)
        // Posting EventBean with code 90007 moves the pager to page 1, and code 90013 to page 0.
        EventBus.getDefault().post(EventBean(90007, ""))
        assertEquals(1, pager.currentItem)
        EventBus.getDefault().post(EventBean(90013, ""))
        assertEquals(0, pager.currentItem)
        // Code 90009 carries a JSON payload; its content field, 28.00, becomes the price extra of
        // the screen that is started.
        EventBus.getDefault().post(EventBean(90009, "{\"title\":\"老张炸酱面\",\"content\":\"28.00\",\"shop_title_img\":\"s.jpg\"}"))
        assertEquals("28.00", nextScreen(main)?.getStringExtra("price"))
        // The first back press only shows a toast; the second one, straight after, finishes the
        // activity.
        assertEquals("再按一次退出程序", toastAfter { main.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)) })
        main.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertTrue(main.isFinishing)
        // Config and profile values the main screen stored in shared preferences while loading.
        assertEquals("13000000000", SharedPreferencesManager.loadString("phone", ""))
        assertEquals("4.0", SharedPreferencesManager.loadString("order_satisfy_num", ""))
        assertEquals("1", SharedPreferencesManager.loadString("userId", ""))
        assertEquals("13800000001", SharedPreferencesManager.loadString("userTel", ""))
    }

    @Test
    fun logsInToImAndALoginElsewhereLogsOut() {
        val main = openMain()
        // Waits for the IM login to complete before checking the nickname.
        idleUntil { JMessageClient.getMyInfo() != null }
        assertEquals("Zaobo用户", JMessageClient.getMyInfo()!!.nickname)
        // A user_logout login-state event shows a toast, clears the IM user, finishes main and
        // starts the login screen.
        val message = toastAfter { JMessageClient.postEvent(LoginStateChangeEvent(LoginStateChangeEvent.Reason.user_logout)) }
        assertEquals("该账号在其他设备登录，请重新登录", message)
        assertNull(JMessageClient.getMyInfo())
        assertTrue(main.isFinishing)
        assertEquals(LoginActivity::class.java.name, nextScreen(main)?.component?.className)
    }

    @Test
    fun homeShowsBannerAndVideosAndSignsInOncePerDay() {
        val main = openMain()
        val home = fragment<HomeFragment>(main)
        val videos = home.requireView().findViewById<RecyclerView>(R.id.mRecyclerView)
        idleUntil { items(videos) > 0 }
        assertEquals(server.table("videos").size, items(videos))
        val banner = home.requireView().findViewById<ViewGroup>(R.id.bannerCount)
        // The banner's second child holds one view per banner row on the server.
        assertEquals(server.table("banners").size, (banner.getChildAt(1) as ViewGroup).childCount)
        assertEquals(View.VISIBLE, home.requireView().findViewById<View>(R.id.tvNews).visibility)
        val search = home.requireView().findViewById<EditText>(R.id.searchKey)
        search.setText("炸酱")
        // An Enter key-up runs the search; 炸酱 matches two videos.
        search.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER))
        idleUntil { items(videos) == 2 }
        assertEquals(2, items(videos))
        home.requireView().findViewById<View>(R.id.ivRedEnvelope).performClick()
        idleUntil { ShadowDialog.getLatestDialog() is RedPacketDialog }
        val dialog = ShadowDialog.getLatestDialog()
        // The first tap on the red envelope signs in for the day and shows a reward of 5.
        assertEquals("x 5", dialog.findViewById<TextView>(R.id.tvJInD).text.toString())
        // the reward is added to the points (gold) that the me tab shows
        val points = fragment<PersonalFragment>(main).requireView().findViewById<TextView>(R.id.tvJinB)
        // The reward is added to the points: 1000.00 + 5 = 1005.00.
        idleUntil { points.text.toString() == "1005.00" }
        assertEquals("1005.00", points.text.toString())
        // A second tap the same day only shows a toast.
        assertEquals("今日已签到", toastAfter { home.requireView().findViewById<View>(R.id.ivRedEnvelope).performClick() })
    }

    @Test
    fun mallListsTheShopsOfACategoryNearThePosition() {
        // The position must be set before main opens, since the mall queries nearby shops as it
        // loads.
        positionAt(39.94, 116.404)
        val main = openMain()
        val mall = fragment<MainNearByShopFragment>(main)
        idleUntil { items(mall.requireView().findViewById(R.id.productDataView)) > 0 }
        // Expected product count: goods with collection "1" and status "1".
        assertEquals(server.table("goods").count { it["collection"] == "1" && it["status"] == "1" }, items(mall.requireView().findViewById(R.id.productDataView)))
        val shops = mall.requireView().findViewById<RecyclerView>(R.id.shopDataView)
        idleUntil { items(shops) == 3 }
        val titles = (0 until 3).map { (shops.adapter as NearByShopAdapter).getItem(it).shop_title }
        // The shops are compared as a list, so their order is asserted too.
        assertEquals(listOf("小鹿茶铺(南锣鼓巷店)", "四季烤鸭(王府井店)", "老张炸酱面(前门店)"), titles)
        val tabs = mall.requireView().findViewById<TabLayout>(R.id.mTabLayout)
        tabs.getTabAt(1)!!.select()
        // Tab 1 switches to another category, which holds one shop.
        idleUntil { items(shops) == 1 }
        assertEquals("星光KTV(东直门店)", (shops.adapter as NearByShopAdapter).getItem(0).shop_title)
    }

    @Test
    fun centreAndMessagesTabsOpenTheirScreens() {
        val main = openMain()
        val video = main.supportFragmentManager.fragments.first { it is VideoFragment }.requireView()
        video.findViewById<View>(R.id.llRelease).performClick()
        // The release and live buttons of the centre tab start the video upload and live-room
        // screens.
        assertEquals(VideoUpActivity::class.java.name, nextScreen(main)?.component?.className)
        video.findViewById<View>(R.id.btnLive).performClick()
        assertEquals(CreateLiveRoomActivity::class.java.name, nextScreen(main)?.component?.className)
        val news = main.supportFragmentManager.fragments.first { it is NewsFragment }.requireView()
        news.findViewById<View>(R.id.btnFocus).performClick()
        assertEquals(FocusActivity::class.java.name, nextScreen(main)?.component?.className)
    }

    @Test
    fun meShowsTheUserAndOrderCounts() {
        val main = openMain()
        val me = fragment<PersonalFragment>(main)
        val name = me.requireView().findViewById<TextView>(R.id.tvPhone)
        idleUntil { name.text.isNotEmpty() }
        assertEquals("Zaobo用户", name.text.toString())
        val counts = listOf("mQBadgeView", "mQBadgeView1", "mQBadgeView2", "mQBadgeView3").map { badge(me, it) }
        idleUntil { counts.all { it.badgeNumber > 0 } }
        // Badge counts for the four order-status shortcuts, in the order the names are listed.
        assertEquals(listOf(2, 1, 1, 3), counts.map { it.badgeNumber })
        // a pull to refresh that fails (the account logged in elsewhere meanwhile) stops the spinner
        server.login("13800000001")
        val refresh = me.requireView().findViewById<SwipeRefreshLayout>(R.id.refreshView)
        // SwipeRefreshLayout has no getter for its listener, so it is read from the private
        // mListener field to trigger a refresh directly.
        val pulled = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(refresh) as SwipeRefreshLayout.OnRefreshListener
        // The spinner is set first so the assertion below shows the failure turned it off.
        refresh.isRefreshing = true
        assertEquals("请先登录", toastAfter { pulled.onRefresh() })
        assertFalse(refresh.isRefreshing)
    }

    /** The badge over an order-status shortcut (the fragment keeps it in a lazy field). */
    private fun badge(me: PersonalFragment, name: String) =
        (PersonalFragment::class.java.getDeclaredField("$name\$delegate").apply { isAccessible = true }.get(me) as Lazy<*>).value as QBadgeView

    @Test
    fun newsListsAnnouncementsAndMyMessages() {
        login()
        val news = Robolectric.buildActivity(NewsActivity::class.java).setup().get()
        val list = news.findViewById<RecyclerView>(R.id.mRecyclerView)
        idleUntil { items(list) > 0 }
        // The first tab lists every announcement in the notices table.
        assertEquals(server.table("notices").size, items(list))
        news.findViewById<TabLayout>(R.id.mTabLayout).getTabAt(1)!!.select()
        // Tab 1 should list exactly the titles of user 1's own messages.
        val mine = server.table("user_messages").filter { it["user_id"] == 1L }.map { it["title"] }.toSet()
        val titles = { (0 until items(list)).map { (list.adapter as NewsAdapter).getItem(it).title }.toSet() }
        idleUntil { titles() == mine }
        assertEquals(mine, titles())
    }

    @Test
    fun weChatsPayResultReachesTheWaitingScreen() {
        openMain()
        val entry = Robolectric.buildActivity(WXPayEntryActivity::class.java).setup().get()
        // Error code -2 is the WeChat SDK's user-cancel code; the entry screen shows a toast and
        // finishes.
        val cancelled = PayResp().apply { errCode = -2 }
        assertEquals("用户取消支付", toastAfter { entry.onResp(cancelled) })
        assertTrue(entry.isFinishing)
    }

    @Test
    fun payingTheDepositByAlipayEndsUnpaid() {
        // The second user is used here because the merchant button opens the deposit payment
        // dialog for that account.
        val main = openMain("13800000002")
        val me = fragment<PersonalFragment>(main)
        me.requireView().findViewById<View>(R.id.tvMerchantsSettled).performClick()
        idleUntil { ShadowDialog.getLatestDialog() is BusinessPayTypeDialog }
        val dialog = ShadowDialog.getLatestDialog()
        // The dialog shows the 500.00 deposit; an Alipay payment ending in cancel only shows a
        // toast.
        assertEquals("支付押金500.00元", dialog.findViewById<TextView>(R.id.tvContent).text.toString())
        dialog.findViewById<View>(R.id.cbALiPay).performClick()
        assertEquals("用户已取消支付", toastAfter { dialog.findViewById<View>(R.id.tvPay).performClick() })
    }
}

/*
 * Drives the live-streaming screens under Robolectric against the stub server that AppTest exposes
 * as `server`. Each test logs in, opens a screen, clicks views, waits with idleUntil for the
 * asynchronous work to land, and then checks both the views and the server's tables. The helpers
 * stack. loginWithProfile must run before any screen opens. liveZone waits until the category-1
 * list has rows, and enterFirstRoom clicks its first row and opens the viewer screen from the
 * intent that click started. sendChat and messages go through the message panel and the chat
 * adapter, so one test can watch a chat from both the anchor's and the viewer's screens.
 */
package com.selretro.zaobo.live

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.GridView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import cn.jpush.im.android.api.JMessageClient
import com.google.android.material.tabs.TabLayout
import com.selretro.zaobo.AppTest
import com.selretro.zaobo.R
import com.selretro.zaobo.activity.ConfirmOrderActivity
import com.selretro.zaobo.activity.MainActivity
import com.selretro.zaobo.fragment.VideoFragment
import com.selretro.zaobo.bean.CarGoodsEntity
import com.selretro.zaobo.bean.LiveRoom
import com.selretro.zaobo.dialog.ProductDetailsDialog
import com.selretro.zaobo.live.im.LiveMessageAdapter
import com.selretro.zaobo.live.im.MessageSendPanel
import com.selretro.zaobo.live.view.gift.GiftItemView
import com.selretro.zaobo.live.view.like.HeartHonorLayout
import com.selretro.zaobo.live.view.like.HonorHeartView
import com.selretro.zaobo.live.view.shop.LiveProductAdapter
import com.selretro.zaobo.manager.SharedPreferencesManager
import com.selretro.zaobo.server.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class LiveScreensTest : AppTest() {

    /** Logged in as the app leaves it after the main screen loaded the profile. */
    private fun loginWithProfile(tel: String = "13800000001") {
        // login alone leaves userId and nickName unset. The values come from the server's own user
        // row, so they match what the server later attaches to chat messages and rooms.
        login(tel)
        // The !! makes an unseeded tel fail here instead of somewhere inside a screen.
        val u = server.user(tel)!!
        SharedPreferencesManager.putString("userId", StubServer.text(u["id"]))
        SharedPreferencesManager.putString("nickName", StubServer.text(u["nickname"]))
    }

    private fun liveZone(): Pair<LiveMainActivity, RecyclerView> {
        // setup() takes the activity through create, start and resume so that its pager attaches
        // the list fragments. The fragments still get their views later, hence the wait.
        val zone = Robolectric.buildActivity(LiveMainActivity::class.java).setup().get()
        idleUntil { zone.supportFragmentManager.fragments.any { it is LiveListFragment && it.view != null } }
        // The category is picked by the "type" argument instead of by position. first{} throws if
        // no fragment carries type "1".
        val first = zone.supportFragmentManager.fragments.filterIsInstance<LiveListFragment>().first { it.arguments?.getString("type") == "1" }
        val list = first.requireView().findViewById<RecyclerView>(R.id.dataView)
        // Callers index rows 0 and 1, so this returns only after the adapter has at least one
        // item.
        idleUntil { items(list) > 0 }
        return zone to list
    }

    /** A viewer taps the first open room of the first category and the viewer screen opens as the app opens it. */
    private fun enterFirstRoom(): PullLiveChatActivity {
        val (zone, list) = liveZone()
        // Clicking a row only records an activity start. nextScreen hands back that intent, and
        // the !! fails the test if the click started nothing.
        itemView(list, 0).performClick()
        val intent = nextScreen(zone)!!
        // Checking the target class before building it makes a wrong screen fail with a clear
        // message. Building it from the same intent keeps extras such as "room" that the viewer
        // screen reads.
        assertEquals(PullLiveChatActivity::class.java.name, intent.component?.className)
        return open(PullLiveChatActivity::class.java, intent).get()
    }

    /** The receivers that the IM service hands its events to. */
    private fun imReceivers() = JMessageClient::class.java.getDeclaredField("receivers").apply { isAccessible = true }.get(null) as List<*>

    /** Sends a chat message through the screen's message panel. */
    private fun sendChat(screen: FragmentActivity, text: String) {
        // The panel is the newest dialog only right after this click, so the lookup must follow it
        // directly. The cast fails if some other dialog showed last.
        screen.findViewById<View>(R.id.btnMessage).performClick()
        val panel = ShadowDialog.getLatestDialog() as MessageSendPanel
        panel.findViewById<EditText>(R.id.tvContent).setText(text)
        panel.findViewById<View>(R.id.btnSubmit).performClick()
    }

    private fun messages(screen: FragmentActivity): List<String> {
        val list = screen.findViewById<RecyclerView>(R.id.contentView)
        val adapter = list.adapter as LiveMessageAdapter
        // Each message becomes "type:nickName:content", for example "join:Zaobo用户:进入房间". That way
        // a whole chat history compares as one list of strings.
        return (0 until adapter.itemCount).map { adapter.getItem(it).let { m -> "${m.type}:${m.nickName}:${m.content}" } }
    }

    @Test
    fun theLiveZoneListsTheOpenRoomsOfACategory() {
        loginWithProfile()
        val (zone, list) = liveZone()
        val tabs = zone.findViewById<TabLayout>(R.id.mTabLayout)
        // The tab titles are checked in order, and the first one is the category whose list
        // liveZone reads.
        assertEquals(listOf("美食", "探店", "生活"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // category 1 has three rooms; the one under review is not listed, the latest first
        assertEquals(2, items(list))
        // Row 0 is the newer of the two listed rooms, and its anchor name is shown wrapped in the
        // author label's brackets.
        assertEquals("烤鸭小王子的片鸭直播", itemView(list, 0).findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals("主播【烤鸭小王子】", itemView(list, 0).findViewById<TextView>(R.id.tvAuthor).text.toString())
        assertEquals("二号的美食直播间", itemView(list, 1).findViewById<TextView>(R.id.tvTitle).text.toString())
    }

    @Test
    fun aViewerEnteringARoomSeesTheJoinMessageAndTheChatMessageSent() {
        loginWithProfile()
        val room = enterFirstRoom()
        val live = room.intent.getParcelableExtra<LiveRoom>("room")!!
        // The room code 10000003 shows up again as the last path segment of the pull url and after
        // "ID：" in the room label.
        assertEquals(10000003L, live.room_code)
        assertEquals("rtmp://pili-live-rtmp.zaobo.example/zaobo/10000003", live.url)
        assertEquals("ID：10000003", room.findViewById<TextView>(R.id.tvRoomId).text.toString())
        // The join message arrives asynchronously after the screen opens, so the test waits before
        // comparing.
        idleUntil { messages(room).isNotEmpty() }
        assertEquals(listOf("join:Zaobo用户:进入房间"), messages(room))

        sendChat(room, "烤鸭还有吗")
        idleUntil { messages(room).size == 2 }
        assertEquals("msg:Zaobo用户:烤鸭还有吗", messages(room)[1])
    }

    @Test
    fun aLikeAndAGiftShowOnTheViewerScreen() {
        loginWithProfile()
        val room = enterFirstRoom()
        // a heart floats up (and goes once its animation ends)
        val hearts = mutableListOf<View>()
        // The listener is set before the like so that it records the heart view when it is added.
        // A heart that is later removed after its animation still stays in the list.
        room.findViewById<HeartHonorLayout>(R.id.mHeartLayout).setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View?, child: View?) { hearts.add(child!!) }
            override fun onChildViewRemoved(parent: View?, child: View?) {}
        })
        room.findViewById<View>(R.id.btnZan).performClick()
        val zan = room.findViewById<TextView>(R.id.tvZanValue)
        idleUntil { zan.text.toString() == "1" }
        assertEquals("1", zan.text.toString())
        // Exactly one child is added per like, and it must be a HonorHeartView.
        assertEquals(listOf(HonorHeartView::class.java), hearts.map { it.javaClass })

        room.findViewById<View>(R.id.btnMore).performClick()
        // The gift panel is a DialogFragment committed under the tag "giftDialog". The commit is
        // not immediate, so the test waits for the tag.
        idleUntil { room.supportFragmentManager.findFragmentByTag("giftDialog") != null }
        val panel = room.supportFragmentManager.findFragmentByTag("giftDialog") as DialogFragment
        val grid = panel.requireDialog().findViewById<GridView>(R.id.gridView)
        // The grid's items are pairs whose second value is the gift name. Item 0 is the rose.
        assertEquals("玫瑰", (grid.adapter.getItem(0) as Pair<*, *>).second)
        // performItemClick is given a null view with position 0 and id 0, which is enough for the
        // grid's item listener.
        grid.performItemClick(null, 0, 0)
        val gift = room.findViewById<GiftItemView>(R.id.mGiftView)
        // The gift banner becomes visible asynchronously and shows the sender's nickname with a
        // count of "x1".
        idleUntil { gift.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, gift.visibility)
        assertEquals("Zaobo用户", gift.findViewById<TextView>(R.id.name).text.toString())
        assertEquals("x1", gift.findViewById<TextView>(R.id.gift_num).text.toString())
    }

    @Test
    fun theShopPanelListsTheAnchorsProductsAndBuyingOneOpensTheOrder() {
        loginWithProfile()
        val room = enterFirstRoom()
        room.findViewById<View>(R.id.btnShop).performClick()
        // The shop panel is looked up by the tag "PushSettingPanel". Its product list fills
        // asynchronously after the panel shows.
        idleUntil { room.supportFragmentManager.findFragmentByTag("PushSettingPanel") != null }
        val panel = room.supportFragmentManager.findFragmentByTag("PushSettingPanel") as DialogFragment
        val list = panel.requireDialog().findViewById<RecyclerView>(R.id.dataView)
        idleUntil { items(list) > 0 }
        // the anchor of room 10000003 keeps the roast-duck shop: its two goods on sale
        assertEquals(listOf("果木烤鸭整只", "烤鸭半只配荷叶饼"), (0 until items(list)).map { (list.adapter as LiveProductAdapter).getItem(it).title })
        // The price is shown with the currency sign and two decimals.
        assertEquals("￥198.00", itemView(list, 0).findViewById<TextView>(R.id.tv_price).text.toString())
        itemView(list, 0).findViewById<View>(R.id.tv_car).performClick()
        // getShownDialogs also holds dialogs shown earlier in the test, so only a
        // ProductDetailsDialog that is still showing counts.
        idleUntil { ShadowDialog.getShownDialogs().any { it is ProductDetailsDialog && it.isShowing } }
        val dialog = ShadowDialog.getShownDialogs().filterIsInstance<ProductDetailsDialog>().first { it.isShowing }
        // Buying from the details dialog starts ConfirmOrderActivity. The intent is inspected, not
        // opened.
        dialog.findViewById<View>(R.id.rlBuy).performClick()
        val order = nextScreen(room)!!
        assertEquals(ConfirmOrderActivity::class.java.name, order.component?.className)
        assertEquals("0", order.getStringExtra("typeMall"))
        @Suppress("UNCHECKED_CAST")
        val goods = order.getSerializableExtra("list") as List<CarGoodsEntity.DataBean.ListBean.goodsBean>
        // The order carries a serializable list of goods: one entry, goods_id "3", quantity "1".
        assertEquals(listOf("3"), goods.map { it.goods_id })
        assertEquals("1", goods[0].num)
    }

    @Test
    fun aNewRoomIsStoredUnderReviewAndGoingLiveThenSaysSo() {
        loginWithProfile()
        val create = open(CreateLiveRoomActivity::class.java).get()
        // tvLabel gets its click listener asynchronously, so a click any earlier could go
        // unhandled.
        idleUntil { create.findViewById<TextView>(R.id.tvLabel).hasOnClickListeners() }
        create.findViewById<EditText>(R.id.tvName).setText("一号的胡同小吃")
        create.findViewById<View>(R.id.tvLabel).performClick()
        idleUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 0, 0)
        assertEquals("美食", create.findViewById<TextView>(R.id.tvLabel).text.toString())
        create.findViewById<View>(R.id.btnSubmit).performClick()
        // The create screen finishes itself once the submit has gone through, which marks the row
        // as stored.
        idleUntil { create.isFinishing }
        assertTrue(create.isFinishing)
        // User 13800000001 owns user id "1", so this finds the room just submitted.
        val room = server.table("live_rooms").first { StubServer.text(it["user_id"]) == "1" }
        // The row keeps the title, the category as type "1" with its name, and status "1". That
        // status is the under-review state the test name refers to.
        assertEquals(listOf("一号的胡同小吃", "1", "美食", "1"), listOf("room_title", "type", "type_name", "status").map { StubServer.text(room[it]) })

        // "go live" on the centre tab
        val main = open(MainActivity::class.java).get()
        val video = main.supportFragmentManager.fragments.first { it is VideoFragment }.requireView()
        // toastAfter runs the click and returns the toast text shown, here the message that the
        // room is still being reviewed.
        assertEquals("直播间正在审核中，请耐心等待", toastAfter { video.findViewById<View>(R.id.btnLive).performClick() })
    }

    @Test
    fun theAnchorGoesLiveAndSeesTheViewersMessages() {
        // The second seeded user is the anchor who owns room id 1, shown as ID 10000001.
        loginWithProfile("13800000002")
        val main = open(MainActivity::class.java).get()
        val video = main.supportFragmentManager.fragments.first { it is VideoFragment }.requireView()
        video.findViewById<View>(R.id.btnLive).performClick()
        // Going live from the video tab starts PushLiveChatActivity for the anchor's room.
        val intent = nextScreen(main)!!
        assertEquals(PushLiveChatActivity::class.java.name, intent.component?.className)
        val push = open(PushLiveChatActivity::class.java, intent).get()
        assertEquals("ID：10000001", push.findViewById<TextView>(R.id.tvRoomId).text.toString())
        // each broadcast moves the room's chat version on; the streaming stand-in reports it streams
        val room = server.table("live_rooms").first { StubServer.text(it["id"]) == "1" }
        // The test waits until both the server row's client_version and the screen's msgVersion
        // read "1". That shows the room's version was moved on and read back.
        idleUntil { StubServer.text(room["client_version"]) == "1" && push.msgVersion == "1" }
        assertEquals("1", push.msgVersion)
        assertTrue(push.isPlaying)

        // The test switches the login to the viewer while the anchor's screen stays open, so one
        // test plays both sides.
        loginWithProfile()
        val (zone, list) = liveZone()
        // Row 1 is the second user's room, as the list order in the first test shows.
        itemView(list, 1).performClick()
        val viewer = open(PullLiveChatActivity::class.java, nextScreen(zone)).get()
        // The viewer's join message reaches the anchor's chat list through the IM receivers.
        idleUntil { messages(push).isNotEmpty() }
        assertEquals(listOf("join:Zaobo用户:进入房间"), messages(push))
        sendChat(viewer, "主播好")
        idleUntil { messages(push).size == 2 }
        assertEquals("msg:Zaobo用户:主播好", messages(push)[1])
        // The viewer's own screen shows the same two messages in the same order.
        assertEquals(listOf("join:Zaobo用户:进入房间", "msg:Zaobo用户:主播好"), messages(viewer))
        // a viewer screen closed before its chat version comes back does not stay listening to the room
        itemView(list, 1).performClick()
        // The screen is destroyed right after create, before its chat version request can come
        // back.
        val left = Robolectric.buildActivity(PullLiveChatActivity::class.java, nextScreen(zone)).create().destroy().get()
        // msgVersion leaving "0" shows that the late reply has been handled. After that, the
        // destroyed screen must not appear in JMessageClient's receivers, which are read by
        // reflection.
        idleUntil { left.msgVersion != "0" }
        assertFalse(left in imReceivers())
    }

    @Test
    fun theAnchorPausingTheShowMutesItAndResumingItTurnsTheSoundOn() {
        loginWithProfile("13800000002")
        val main = open(MainActivity::class.java).get()
        main.supportFragmentManager.fragments.first { it is VideoFragment }.requireView().findViewById<View>(R.id.btnLive).performClick()
        val push = open(PushLiveChatActivity::class.java, nextScreen(main)).get()
        idleUntil { push.msgVersion == "1" }
        // Each call opens the More panel, presses one button, and waits until the panel's fragment
        // is gone. A second call then finds a fresh panel instead of the one being dismissed.
        fun setting(button: Int) {
            push.findViewById<View>(R.id.btnMore).performClick()
            idleUntil { push.supportFragmentManager.findFragmentByTag("PushSettingPanel") != null }
            (push.supportFragmentManager.findFragmentByTag("PushSettingPanel") as DialogFragment).requireDialog().findViewById<View>(button).performClick()
            idleUntil { push.supportFragmentManager.findFragmentByTag("PushSettingPanel") == null }
        }
        setting(R.id.btnStop)
        // The streaming manager's private "muted" field is read by reflection. Stopping gives not
        // playing and muted, and starting gives playing and not muted.
        assertEquals(listOf(false, true), listOf(push.isPlaying, ReflectionHelpers.getField<Boolean>(push.mMediaStreamingManager, "muted")))
        setting(R.id.btnStart)
        assertEquals(listOf(true, false), listOf(push.isPlaying, ReflectionHelpers.getField<Boolean>(push.mMediaStreamingManager, "muted")))
    }

    @Test
    fun myRoomCanStillBeFilledInWhenItsInfoDoesNotLoad() {
        loginWithProfile()
        // With the server stopped, every request made from here on fails.
        server.stop() // the network is down
        val create = open(CreateLiveRoomActivity::class.java).get()
        // The newest dialog right after opening is the loading dialog. The test waits until the
        // failed load dismisses it.
        val loading = ShadowDialog.getLatestDialog()
        idleUntil { !loading.isShowing }
        // All three controls must still get click listeners, even though the room info never
        // arrived.
        assertEquals(listOf(true, true, true), listOf(R.id.tvLabel, R.id.ivImage, R.id.btnSubmit).map { create.findViewById<View>(it).hasOnClickListeners() })
    }
}

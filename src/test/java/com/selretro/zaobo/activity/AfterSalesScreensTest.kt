/*
 * Drives the after-sales, review and order-list screens under Robolectric against the stub server,
 * then checks both the stored server rows and what the lists show. Each test logs in and opens its
 * screen with the extras an order list would pass. It acts through clicks and text entry, waits
 * with idleUntil for the asynchronous requests to land, and reads the server's tables to check the
 * result. Started activities are not launched, so a test inspects the next screen's intent with
 * nextScreen or opens that screen itself.
 */
package com.selretro.zaobo.activity

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.GridView
import android.widget.RatingBar
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.selretro.zaobo.AppTest
import com.selretro.zaobo.R
import com.selretro.zaobo.dialog.BtnDialog
import com.selretro.zaobo.server.StubServer.list
import com.selretro.zaobo.server.StubServer.str
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.util.Base64

@RunWith(RobolectricTestRunner::class)
class AfterSalesScreensTest : AppTest() {
    /**
     * Rows of the screen's mRecyclerView, through the base class's rows for a RecyclerView; a
     * screen without that view fails in the lookup.
     */
    private fun rows(a: Activity) = rows(a.findViewById<RecyclerView>(R.id.mRecyclerView))

    /**
     * Selects tab i of the screen's mTabLayout; the !! fails the test at once if the layout has no
     * tab at that index, rather than leaving it on the current tab.
     */
    private fun tab(a: Activity, i: Int) = a.findViewById<TabLayout>(R.id.mTabLayout).getTabAt(i)!!.select()

    /** A photo picked through the picker that the add tile of the screen opens. */
    private fun pickPhoto(screen: Activity) = pickPhoto(screen) {
        val album = screen.findViewById<GridView>(R.id.albumResult)
        album.performItemClick(album.getChildAt(0), 0, 0)
    }

    /** The JPEG files a request's photos decode to. */
    private fun jpegs(photos: List<Any?>) = photos.map { Base64.getDecoder().decode(it.toString()) }
        .all { it.size > 2 && it[0] == 0xFF.toByte() && it[1] == 0xD8.toByte() }

    @Test
    fun aReturnRequestAppearsInAfterSalesAndWithdrawingItChangesItsState() {
        login()
        // These extras stand in for the order row that would open the return form; order 3 is the
        // one the request must be stored against.
        val returns = openWith(OrderReturnsActivity::class.java, "id" to "3", "orderno" to "ZB202103030003",
            "orderprice" to "108.00", "good_imgs" to "http://shop.example/uploads/goods/4.jpg")
        returns.findViewById<EditText>(R.id.remark).setText("烤鸭还没发货，不想要了")
        pickPhoto(returns)
        returns.findViewById<View>(R.id.tvSave).performClick()
        // Scans under the server's lock, so the scan cannot overlap a write the server makes while
        // holding the same lock.
        idleUntil { synchronized(server) { server.table("after_sales").any { str(it, "order_id") == "3" } } }
        // This row map is read again later, so later changes to its status are seen without
        // querying the table again.
        val request = server.table("after_sales").first { str(it, "order_id") == "3" }
        assertEquals("-1", str(request, "status"))
        assertTrue(jpegs(list(request, "img_data")))

        // The list opens on its first tab, which shows requests still in progress, so the new
        // request is its only row.
        val afterSales = openWith(AfterServiceActivity::class.java)
        idleUntil { rows(afterSales).isNotEmpty() }
        val row = rows(afterSales).single()
        assertEquals("订单编号:ZB202103030003", text(row, R.id.tvOrderId))
        assertEquals("售后申请中", text(row, R.id.tvOrderStatus))
        assertEquals("撤销", text(row, R.id.tvCancel))
        // Withdrawing asks for confirmation first; the request's status changes only after the
        // dialog's OK.
        row.findViewById<View>(R.id.tvCancel).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnOk).performClick()
        idleUntil { str(request, "status") == "-7" }
        assertEquals("-7", str(request, "status"))
        // A withdrawn request leaves the first tab and shows up on the third tab (index 2) as
        // cancelled.
        idleUntil { rows(afterSales).isEmpty() }
        tab(afterSales, 2)
        idleUntil { rows(afterSales).isNotEmpty() }
        assertEquals("售后已取消", text(rows(afterSales).single(), R.id.tvOrderStatus))
    }

    @Test
    fun enteringTheTrackingNumberOfAReturnSendsItOnToTheRefund() {
        login()
        val afterSales = openWith(AfterServiceActivity::class.java)
        // Tab 1 lists the seeded request that is still waiting for a tracking number; its action
        // button opens a dialog for that number rather than withdrawing.
        tab(afterSales, 1)
        idleUntil { rows(afterSales).isNotEmpty() }
        val row = rows(afterSales).single()
        assertEquals("待填写物流单号", text(row, R.id.tvOrderStatus))
        row.findViewById<View>(R.id.tvCancel).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.etDescription).setText("SF2021030100")
        dialog.findViewById<View>(R.id.btnOk).performClick()
        val request = server.table("after_sales").first { str(it, "id") == "1" }
        // Once a tracking number is entered, the status moves to -4 and the number is stored in
        // delivery_id, after which the row leaves tab 1.
        idleUntil { str(request, "status") == "-4" }
        assertEquals("SF2021030100", str(request, "delivery_id"))
        idleUntil { rows(afterSales).isEmpty() }
    }

    @Test
    fun aReviewWithPhotosIsStored() {
        login()
        val review = openWith(OrderEvaluationActivity::class.java, "id" to "5", "orderno" to "ZB202102200005",
            "good_imgs" to "http://shop.example/uploads/goods/2.jpg")
        // This screen's views are reached through the decor view.
        assertEquals("订单号：ZB202102200005", text(review.window.decorView, R.id.tvOrderNo))
        // A rating of 4 is stored as the string "4.0", which the score assertion below expects.
        review.findViewById<RatingBar>(R.id.ratingBar).rating = 4f
        review.findViewById<EditText>(R.id.remark).setText("卤煮很地道")
        pickPhoto(review)
        review.findViewById<View>(R.id.tvSave).performClick()
        // The review is written into the order row itself: status, content, score and imgs all
        // change on order 5.
        val order = server.table("orders").first { str(it, "id") == "5" }
        idleUntil { str(order, "status") == "5" }
        assertEquals("5", str(order, "status"))
        assertEquals("卤煮很地道", str(order, "content"))
        assertEquals("4.0", str(order, "score"))
        assertEquals(1, list(order, "imgs").size)
        assertTrue(jpegs(list(order, "imgs")))
    }

    @Test
    fun beanOrdersListWhatTheServerHolds() {
        // Expected row titles: the order numbers of one user's orders of one order_type, prefixed
        // the way the list labels them.
        fun held(user: String, type: String) = server.table("orders")
            .filter { str(it, "user_id") == user && str(it, "order_type") == type }.map { "订单编号:" + str(it, "orderno") }.toSet()
        login()
        val gold = openWith(JinDouOrderActivity::class.java)
        // Waits for the row count to match the server first, so the set comparison is not made
        // against a list still loading.
        idleUntil { rows(gold).size == held("1", "1").size }
        assertEquals("金豆订单", text(gold.window.decorView, R.id.tvTitle))
        assertEquals(held("1", "1"), rows(gold).map { text(it, R.id.tvCode1) }.toSet())
        // an order awaiting receipt can be received or returned
        val awaiting = rows(gold).single { text(it, R.id.tvCode1) == "订单编号:ZB202103040004" }
        assertEquals(listOf("待收货", "确认收货", "退货"), listOf(R.id.tvOrderStatus, R.id.tvState1, R.id.tvState2).map { text(awaiting, it) })
        assertEquals(View.VISIBLE, awaiting.findViewById<View>(R.id.tvState2).visibility)
        awaiting.findViewById<View>(R.id.tvState2).performClick()
        assertEquals(OrderReturnsActivity::class.java.name, nextScreen(gold)!!.component!!.className)
        // Logging in as the second user switches accounts before the silver list opens; this user
        // holds exactly two such orders.
        login("13800000002")
        val silver = openWith(YinDouOrderActivity::class.java)
        idleUntil { rows(silver).size == 2 }
        assertEquals(setOf("订单编号:YD202103070010", "订单编号:YD202102280011"), rows(silver).map { text(it, R.id.tvCode1) }.toSet())
        // Tab 1 narrows the list to the one unpaid order; tapping its details area starts the
        // details screen with that order's id, 10.
        tab(silver, 1)
        idleUntil { rows(silver).size == 1 }
        val unpaid = rows(silver).single()
        assertEquals("待付款", text(unpaid, R.id.tvOrderStatus))
        unpaid.findViewById<View>(R.id.rlDetails).performClick()
        val details = nextScreen(silver)!!
        assertEquals(OrderDetailsActivity::class.java.name, details.component!!.className)
        assertEquals("10", details.getStringExtra("id"))
    }

    @Test
    fun pointsOrdersListWhatTheServerHoldsAndTheDetailsShowOne() {
        login()
        val recording = openWith(RecordingActivity::class.java)
        // Expected titles are taken from user 1's rows in integral_orders, so the check follows
        // whatever the table is seeded with.
        val held = server.table("integral_orders").filter { str(it, "user_id") == "1" }.map { str(it, "title") }.toSet()
        idleUntil { rows(recording).size == held.size }
        assertEquals(held, rows(recording).map { text(it, R.id.tvTitle) }.toSet())
        // Tab 3 keeps only the shipped order, whose left button is for confirming receipt.
        tab(recording, 3)
        idleUntil { rows(recording).size == 1 }
        val shipped = rows(recording).single()
        assertEquals("订单状态：待收货", text(shipped, R.id.tvType))
        assertEquals("确认收货", text(shipped, R.id.btnLeft))
        shipped.findViewById<View>(R.id.llTop).performClick()
        val next = nextScreen(recording)!!
        assertEquals(RecordingDetailsActivity::class.java.name, next.component!!.className)

        // The details screen is opened by hand with the id the list put in its intent.
        val details = openWith(RecordingDetailsActivity::class.java, "id" to next.getStringExtra("id")!!)
        val v = details.window.decorView
        idleUntil { text(v, R.id.tvGoodsName) == "蓝牙耳机" }
        assertEquals("蓝牙耳机", text(v, R.id.tvGoodsName))
        assertEquals("2000贝币+49.00元", text(v, R.id.tvPrice))
        assertEquals("王小早", text(v, R.id.tvName))
        assertEquals("北京市,北京市,东城区前门大街28号", text(v, R.id.tvAddress))
        assertEquals("JF202102200003", text(v, R.id.tvOrderNum))
        assertEquals("支付宝", text(v, R.id.tvPayType))
        assertEquals("待收货", text(v, R.id.tvStatus))
        // cancelling an unpaid order gives back the 500 coins it took, and its item to the stock
        tab(recording, 1)
        idleUntil { rows(recording).map { text(it, R.id.tvType) } == listOf("订单状态：待付款") }
        rows(recording).single().findViewById<View>(R.id.btnRight).performClick()
        // The visible BtnDialog is chosen, not the latest dialog, since another dialog may have
        // been shown more recently.
        ShadowDialog.getShownDialogs().filterIsInstance<BtnDialog>().first { it.isShowing }.findViewById<View>(R.id.btnOk).performClick()
        idleUntil { rows(recording).isEmpty() }
        // Gold ends at 1500.00, that is 1000.00 plus the 500 coins returned; the goods' stock
        // rises to 21.
        assertEquals("1500.00", server.user("13800000001")!!["gold"])
        assertEquals("21", server.table("integral_goods").first()["goods_num"])
    }
}

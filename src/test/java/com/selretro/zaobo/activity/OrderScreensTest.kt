/*
 * Checks the customer's order screens against the orders table of the test server. MyOrderActivity
 * is opened for user 1 on the tab its type extra names. The order numbers in its list are compared
 * as sets with the rows the server holds for user 1 with that status, so list order and duplicates
 * don't matter. Row actions such as cancel and confirm receipt go through a confirm dialog. After
 * that, each test waits first for the server row's new status and then for the list to reload.
 */
package com.selretro.zaobo.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.selretro.zaobo.AppTest
import com.selretro.zaobo.R
import com.selretro.zaobo.server.StubServer.str
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class OrderScreensTest : AppTest() {
    /** My orders on the tab the me tab opens it with ("type" 0 all, 1..4 by status). */
    private fun myOrders(type: Int): MyOrderActivity {
        // The login is user 1, the user held() filters on.
        login()
        val intent = Intent(RuntimeEnvironment.getApplication(), MyOrderActivity::class.java).putExtra("type", type)
        return open(MyOrderActivity::class.java, intent).get()
    }

    /**
     * The order list shares its view id across these screens.
     */
    private fun list(a: Activity) = a.findViewById<RecyclerView>(R.id.mRecyclerView)

    /** The order numbers the list shows. */
    private fun shown(list: RecyclerView) = (0 until (list.adapter?.itemCount ?: 0)).map { text(row(list, it), R.id.tvOrderNo) }.toSet()

    /** The order numbers the server holds for user 1 with this status ("all": every one). */
    private fun held(status: String) = server.table("orders")
        .filter { str(it, "user_id") == "1" && (status == "all" || str(it, "status") == status) }
        .map { "订单编号:" + str(it, "orderno") }.toSet()

    /**
     * Compares ids as text, so a number id in the row matches "1".
     */
    private fun order(id: String) = server.table("orders").first { str(it, "id") == id }

    /**
     * Presses OK on the newest dialog, which is the confirm that row actions open.
     */
    private fun confirmDialog() = ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnOk).performClick()

    @Test
    fun eachTabListsWhatTheServerHolds() {
        val screen = myOrders(0)
        // Waiting for equality covers the first request. The all tab then lists seven of user 1's
        // orders.
        idleUntil { shown(list(screen)) == held("all") }
        assertEquals(9 - 2, shown(list(screen)).size)
        // Tab index equals status from 1 to 4. Ending on tab 0 checks that going back to all
        // reloads everything.
        for ((tab, status) in listOf(1 to "1", 2 to "2", 3 to "3", 4 to "4", 0 to "all")) {
            // Selecting a tab starts a new request, hence the wait before each comparison.
            screen.findViewById<TabLayout>(R.id.mTabLayout).getTabAt(tab)!!.select()
            idleUntil { shown(list(screen)) == held(status) }
            assertEquals(held(status), shown(list(screen)))
        }
        // Three orders start out completed, the count the receipt test raises to four.
        assertEquals(3, held("4").size)
    }

    @Test
    fun cancellingAPendingPaymentOrderClosesItAndItLeavesTheTab() {
        val screen = myOrders(1)
        // Two orders await payment.
        idleUntil { shown(list(screen)).size == 2 }
        // The pending order is found by its number rather than its position in the list.
        val pending = (0..1).map { row(list(screen), it) }.first { text(it, R.id.tvOrderNo) == "订单编号:ZB202103010001" }
        assertEquals("取消订单", text(pending, R.id.btn2))
        pending.findViewById<View>(R.id.btn2).performClick()
        confirmDialog()
        // Cancelling stores status 9. No tab from 1 to 4 lists that status, so the order leaves
        // this tab.
        idleUntil { str(order("1"), "status") == "9" }
        assertEquals("9", str(order("1"), "status"))
        idleUntil { shown(list(screen)).size == 1 }
        assertEquals(setOf("订单编号:ZB202103020002"), shown(list(screen)))
    }

    @Test
    fun confirmingReceiptMovesTheOrderToReceived() {
        // Status 3 holds one order, ZB202103040004 with id 4, whose button confirms receipt.
        val screen = myOrders(3)
        idleUntil { shown(list(screen)).size == 1 }
        val shipped = row(list(screen), 0)
        assertEquals("确认收货", text(shipped, R.id.btn1))
        shipped.findViewById<View>(R.id.btn1).performClick()
        confirmDialog()
        // Confirming receipt moves order 4 from status 3 to 4.
        idleUntil { str(order("4"), "status") == "4" }
        assertEquals("4", str(order("4"), "status"))
        idleUntil { shown(list(screen)).isEmpty() }
        // Tab 4 now lists four orders: the three completed before, plus order 4.
        screen.findViewById<TabLayout>(R.id.mTabLayout).getTabAt(4)!!.select()
        idleUntil { shown(list(screen)).size == 4 }
        assertEquals(held("4"), shown(list(screen)))
        assert("订单编号:ZB202103040004" in shown(list(screen)))
    }

    @Test
    fun theDetailsShowTheOrdersGoodsAddressAndTotal() {
        login()
        // Order 4's details are loaded by the id extra.
        val intent = Intent(RuntimeEnvironment.getApplication(), OrderDetailsActivity::class.java).putExtra("id", "4")
        val screen = open(OrderDetailsActivity::class.java, intent).get()
        // The price is filled by the details request. Views are read from the decor view.
        idleUntil { text(screen.window.decorView, R.id.tvPrice) == "36.00" }
        val v = screen.window.decorView
        assertEquals("36.00", text(v, R.id.tvPrice))
        assertEquals("待收货", text(v, R.id.tvStatus))
        assertEquals("王小早", text(v, R.id.tvName))
        assertEquals("13800000001", text(v, R.id.tvPhone))
        assertEquals("北京市,北京市,东城区前门大街28号", text(v, R.id.tvAddress))
        assertEquals("ZB202103040004", text(v, R.id.tvOrderNum))
        // 共1件商品 counts the one goods line even though its quantity is 2, shown as x2.
        assertEquals("共1件商品", text(v, R.id.tvNum))
        val goods = row(screen.findViewById(R.id.mRecyclerView), 0)
        assertEquals("桂花酒酿奶茶", text(goods, R.id.tvGoodsName))
        assertEquals("x2", text(goods, R.id.tvNum))
    }
}

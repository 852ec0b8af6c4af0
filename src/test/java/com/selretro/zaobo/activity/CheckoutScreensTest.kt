/*
 * Covers the purchase path: cart, checkout with coupon and payment method, coupon claiming and
 * choice, the address book, and the payment receipt, all against the stub server. openCart logs in
 * and waits until the cart shows its three seeded items. checkOut then ticks rows, settles, and
 * opens the confirmation screen from the intent the cart started. pay opens the payment-method
 * dialog and picks one option. Each test then checks the toasts, which screens are finishing, and
 * the changed server rows: balances, orders, coupons, carts and addresses.
 */
package com.selretro.zaobo.activity

import android.content.Intent
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.selretro.zaobo.AppTest
import com.selretro.zaobo.R
import com.selretro.zaobo.adapter.AddressAdapter
import com.selretro.zaobo.bean.MyCouponEntity
import com.selretro.zaobo.dialog.PayTypeDialog
import com.sevenheaven.iosswitch.ShSwitchView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class CheckoutScreensTest : AppTest() {
    /**
     * The first row whose view with that id shows the value; first throws if no row matches, which
     * fails the test.
     */
    private fun rowWith(list: RecyclerView, id: Int, value: String) =
        rows(list).first { text(it, id) == value }

    /**
     * A cart row by its numeric id, or null once the server has deleted it; ids are compared as
     * Long, the type the server's rows use.
     */
    private fun cart(id: Long) = server.table("carts").find { it["id"] == id }

    /**
     * Returns the controller, not the activity, so checkOut can pass it on when it opens the
     * confirmation screen.
     */
    private fun openCart(): ActivityController<GoCarActivity> {
        login()
        val car = open(GoCarActivity::class.java)
        // The seeded cart holds three items; waiting for them keeps later row lookups from running
        // against an empty list.
        idleUntil { items(car.get().findViewById(R.id.rvHui)) == 3 }
        return car
    }

    /** Selects the cart rows of these titles and checks out: the confirmation screen, opened as the cart opens it. */
    private fun checkOut(car: ActivityController<GoCarActivity>, vararg titles: String): ActivityController<ConfirmOrderActivity> {
        val list = car.get().findViewById<RecyclerView>(R.id.rvHui)
        // Each click toggles a row's checkbox, so a title listed twice would end up unselected
        // again.
        titles.forEach { rowWith(list, R.id.title, it).findViewById<View>(R.id.cbSelect).performClick() }
        click(car.get(), R.id.tvSettlement)
        // Started activities are not launched on their own, so the confirmation screen is built
        // from the intent the settle button started.
        val confirm = open(ConfirmOrderActivity::class.java, nextScreen(car.get()), car)
        // Waits for the default address to load, since the order cannot be placed without an
        // address id.
        idleUntil { confirm.get().addressId.isNotEmpty() }
        return confirm
    }

    /**
     * `way` is the id of a payment option in PayTypeDialog (bean, Alipay or WeChat); the dialog is
     * returned unpaid so the caller can press pay and capture the toast.
     */
    private fun pay(confirm: ConfirmOrderActivity, way: Int): PayTypeDialog {
        click(confirm, R.id.tvPay)
        val dialog = ShadowDialog.getLatestDialog() as PayTypeDialog
        dialog.findViewById<View>(way).performClick()
        return dialog
    }

    @Test
    fun theCartListsTheSeededItems() {
        val car = openCart().get()
        val list = car.findViewById<RecyclerView>(R.id.rvHui)
        assertEquals("总共3件宝贝", text(car.window.decorView, R.id.tvNum))
        assertEquals(setOf("老北京炸酱面双人套餐", "桂花酒酿奶茶", "果木烤鸭整只"), (0..2).map { text(row(list, it), R.id.title) }.toSet())
        val noodles = rowWith(list, R.id.title, "老北京炸酱面双人套餐")
        assertEquals("2", text(noodles, R.id.tvNumber))
        // Row total = quantity times unit price: 2 × 28.0 = 56.0.
        assertEquals("56.0", text(noodles, R.id.tvSumPrice))
        // the cart holds the spec's key: the row shows its name and price (切块、荷叶饼 188.00, the duck's own price 198.00)
        assertEquals("双人份", text(noodles, R.id.tvStyleName))
        assertEquals("切块、荷叶饼", text(rowWith(list, R.id.title, "果木烤鸭整只"), R.id.tvStyleName))
        // Select-all ticks every row, giving 56.0 + 18.0 (the tea) + 188.0 (the duck with its
        // spec) = 262.0.
        click(car, R.id.cbHui)
        assertEquals("¥262.0", text(car.window.decorView, R.id.tvTotalPrice))
    }

    @Test
    fun changingAQuantityUpdatesTheServerAndTheTotal() {
        val car = openCart().get()
        val list = car.findViewById<RecyclerView>(R.id.rvHui)
        rowWith(list, R.id.title, "老北京炸酱面双人套餐").findViewById<View>(R.id.cbSelect).performClick()
        // Only ticked rows count toward the total, so ticking the noodles alone gives 56.0.
        assertEquals("¥56.0", text(car.window.decorView, R.id.tvTotalPrice))
        // Plus goes through the server first: the total becomes 3 × 28.0 = 84.0 only after cart
        // row 1 holds num 3.
        rowWith(list, R.id.title, "老北京炸酱面双人套餐").findViewById<View>(R.id.btnPlus).performClick()
        idleUntil { cart(1)!!["num"] == 3L }
        idleUntil { text(car.window.decorView, R.id.tvTotalPrice) == "¥84.0" }
        assertEquals("¥84.0", text(car.window.decorView, R.id.tvTotalPrice))
        assertEquals("3", text(rowWith(list, R.id.title, "老北京炸酱面双人套餐"), R.id.tvNumber))
        val tea = rowWith(list, R.id.title, "桂花酒酿奶茶")
        // The tea is at quantity 1, so minus is refused with a toast and the server's count stays
        // 1.
        assertEquals("商品数量不能少于1件", toastAfter { tea.findViewById<View>(R.id.btnLess).performClick() })
        assertEquals(1L, cart(2)!!["num"])
    }

    @Test
    fun deletingTheSelectedItemsUpdatesTheServerAndTheTotal() {
        val car = openCart().get()
        val list = car.findViewById<RecyclerView>(R.id.rvHui)
        listOf("老北京炸酱面双人套餐", "桂花酒酿奶茶").forEach {
            rowWith(list, R.id.title, it).findViewById<View>(R.id.cbSelect).performClick()
        }
        // 56.0 + 18.0 = 74.0 for the two ticked rows.
        assertEquals("¥74.0", text(car.window.decorView, R.id.tvTotalPrice))
        // The operation button switches the cart into edit mode, where the delete button is shown.
        click(car, R.id.btnOperation)
        assertEquals(View.VISIBLE, car.findViewById<View>(R.id.btnDelete).visibility)
        assertEquals("删除成功", toastAfter { click(car, R.id.btnDelete) })
        idleUntil { items(list) == 1 }
        assertNull(cart(1))
        assertNull(cart(2))
        // Only the duck's cart row (id 3) is left for user 1; with nothing ticked the total resets
        // to 0.0.
        assertEquals(listOf(3L), server.table("carts").filter { it["user_id"] == 1L }.map { it["id"] })
        assertEquals("总共1件宝贝", text(car.window.decorView, R.id.tvNum))
        assertEquals("¥0.0", text(car.window.decorView, R.id.tvTotalPrice))
    }

    @Test
    fun checkingOutWithACouponAndPayingWithBeansLowersTheBalanceAndPaysTheOrder() {
        val car = openCart()
        val confirm = checkOut(car, "老北京炸酱面双人套餐", "桂花酒酿奶茶")
        val screen = confirm.get()
        assertEquals("王小早", text(screen.window.decorView, R.id.tvName))
        assertEquals("¥74.0", text(screen.window.decorView, R.id.tvPrice))
        click(screen, R.id.tvCoupon)
        val request = nextScreen(screen)!!
        // The coupon screen is given the order price, 74.0, to check each coupon's minimum
        // against.
        assertEquals(74.0, request.getDoubleExtra("price", 0.0), 0.0)
        val coupons = open(MyCouponActivity::class.java, request, confirm)
        val list = coupons.get().findViewById<RecyclerView>(R.id.mRecyclerView)
        idleUntil { items(list) > 0 }
        rowWith(list, R.id.tvTitle, "满50减10").performClick()
        // The chosen coupon is handed back to the confirmation screen as the coupon screen's
        // result.
        back(coupons, confirm, request)
        // The 满50减10 coupon takes 10 off: 74.0 - 10.0 = 64.0 to pay.
        assertEquals("¥64.0", text(screen.window.decorView, R.id.tvRealPrice))
        val dialog = pay(screen, R.id.cbJDPay)
        assertEquals("支付成功", toastAfter { dialog.findViewById<View>(R.id.tvPay).performClick() })
        // A successful bean payment finishes both the confirmation screen and the cart behind it.
        assertTrue(screen.isFinishing)
        assertTrue(car.get().isFinishing)
        // The balance drops from 500.00 to 436.00 by the 64.00 paid.
        assertEquals("436.00", server.user("13800000001")!!["money"])
        val order = server.table("orders").last()
        // The new order is stored paid (status 2) at the discounted 64.00 with coupon 1; the
        // coupon's status becomes 1 and the ordered cart rows are removed.
        assertEquals(listOf("2", "64.00", "1"), listOf(order["status"], order["total_amount"], order["coupon_id"]))
        assertEquals("1", server.table("user_coupons").first { it["id"] == 1L }["status"])
        assertEquals(listOf(3L), server.table("carts").filter { it["user_id"] == 1L }.map { it["id"] })
        // the payment heads the 支出 tab of 我的余额
        val paid = walletLog("1", 2).first()
        // Tab 2 of the wallet log lists spending, newest first.
        assertEquals(listOf("支付订单${order["orderno"]}", "-64.00"), listOf(text(paid, R.id.tvName), text(paid, R.id.tvExpend)))
    }

    @Test
    fun tooFewBeansShowsTheServersRefusal() {
        // The balance is cut to 10.00 before checkout so the 188.00 duck cannot be paid for.
        server.table("users").first { it["id"] == 1L }["money"] = "10.00"
        val screen = checkOut(openCart(), "果木烤鸭整只").get()
        val dialog = pay(screen, R.id.cbJDPay)
        val orders = server.table("orders").size
        // A refused payment keeps the screen open, adds no order and leaves the balance at 10.00.
        assertEquals("余额不足", toastAfter { dialog.findViewById<View>(R.id.tvPay).performClick() })
        assertFalse(screen.isFinishing)
        assertEquals(orders, server.table("orders").size)
        assertEquals("10.00", server.user("13800000001")!!["money"])
    }

    @Test
    fun payingByAlipayEndsUnpaid() {
        val screen = checkOut(openCart(), "果木烤鸭整只").get()
        val dialog = pay(screen, R.id.cbALiPay)
        // The Alipay payment is cancelled, yet the order is still created, left at status 1 with
        // pay_type 2, and the balance is untouched.
        assertEquals("用户已取消支付", toastAfter { dialog.findViewById<View>(R.id.tvPay).performClick() })
        assertTrue(screen.isFinishing)
        val order = server.table("orders").last()
        assertEquals(listOf("1", "188.00", 2L), listOf(order["status"], order["total_amount"], order["pay_type"]))
        assertEquals("500.00", server.user("13800000001")!!["money"])
    }

    @Test
    fun payingByWeChatSaysWeChatIsNotInstalled() {
        val screen = checkOut(openCart(), "果木烤鸭整只").get()
        val dialog = pay(screen, R.id.cbWXPay)
        val orders = server.table("orders").size
        // WeChat is not installed, so the payment stops before any order is created.
        assertEquals("请先安装微信", toastAfter { dialog.findViewById<View>(R.id.tvPay).performClick() })
        assertEquals(orders, server.table("orders").size)
    }

    @Test
    fun aClaimedCouponIsInMyCouponsAndOnlyOneMeetingTheMinimumCanBeChosen() {
        login()
        val centre = open(CouponActivity::class.java)
        val list = centre.get().findViewById<RecyclerView>(R.id.mRecyclerView)
        idleUntil { items(list) == 3 }
        // Claiming 满200减30 (coupon 3) adds a user_coupons row for user 1; tab 1 then lists it
        // among the user's coupons.
        rowWith(list, R.id.tvCouponName, "满200减30").findViewById<View>(R.id.tvYet).performClick()
        idleUntil { synchronized(server) { server.table("user_coupons").any { it["uid"] == 1L && it["cid"] == 3L } } }
        centre.get().findViewById<TabLayout>(R.id.mTabLayout).getTabAt(1)!!.select()
        idleUntil { (0 until items(list)).any { text(row(list, it), R.id.tvCouponName) == "满200减30" } }

        // type "0" with price 74.0 opens my coupons in choosing mode, as the confirmation screen
        // opens it.
        val request = Intent(centre.get(), MyCouponActivity::class.java).putExtra("type", "0").putExtra("price", 74.0)
        val mine = open(MyCouponActivity::class.java, request, centre).get()
        val coupons = mine.findViewById<RecyclerView>(R.id.mRecyclerView)
        idleUntil { items(coupons) == 2 }
        // The 满200减30 coupon needs at least 200, more than 74.0, so choosing it only shows a toast
        // and the screen stays open.
        assertEquals("不满足金额不可使用", toastAfter { rowWith(coupons, R.id.tvTitle, "满200减30").performClick() })
        assertFalse(mine.isFinishing)
        rowWith(coupons, R.id.tvTitle, "满50减10").performClick()
        // A valid choice ends the screen with result code IPRICE and the coupon's entity, id 1, in
        // the "coupon" extra.
        assertEquals(ConfirmOrderActivity.IPRICE, shadowOf(mine).resultCode)
        assertEquals(1, (shadowOf(mine).resultIntent.getSerializableExtra("coupon") as MyCouponEntity.DataBean).id)
    }

    @Test
    fun addingEditingDefaultingAndDeletingAnAddressChangeTheServer() {
        login()
        // type "0" opens the address book in the mode under test; the user starts with one seeded
        // address.
        val book = open(ShippingAddressActivity::class.java, Intent().putExtra("type", "0"))
        val list = book.get().findViewById<RecyclerView>(R.id.mRecyclerView)
        idleUntil { items(list) == 1 }
        click(book.get(), R.id.tvAdd)
        val add = open(AddressEditorActivity::class.java, nextScreen(book.get()), book)
        val editor = add.get()
        val area = editor.findViewById<TextView>(R.id.userAddress)
        // The area field has no click listener until the editor has finished setting up, so
        // clicking before then would open no picker.
        idleUntil { area.hasOnClickListeners() }
        // Saving an empty form is refused, starting with the missing name.
        assertEquals("请填写收货人的姓名", toastAfter { click(editor, R.id.tvSave) })
        type(editor, R.id.userName to "李四", R.id.userTel to "13912345678", R.id.etAddress to "香港中路1号")
        area.performClick()
        val picker = ShadowDialog.getLatestDialog().window!!.decorView
        // Index 1 in each column picks 山东省, then 青岛市, then 崂山区, the second of the two districts
        // listed.
        picker.findViewWithTag<ListView>("province").performItemClick(null, 1, 1)
        picker.findViewWithTag<ListView>("city").performItemClick(null, 1, 1)
        val districts = picker.findViewWithTag<ListView>("district")
        assertEquals(listOf("市南区", "崂山区"), (0 until districts.count).map { districts.adapter.getItem(it) })
        districts.performItemClick(null, 1, 1)
        picker.findViewWithTag<View>("confirm").performClick()
        assertEquals("山东省青岛市崂山区", area.text.toString())
        click(editor, R.id.defaultValueSwitch)
        assertEquals("添加成功", toastAfter { click(editor, R.id.tvSave) })
        assertTrue(editor.isFinishing)
        val added = server.table("addresses").last()
        // The address is stored with region codes for province, city and district, the names
        // joined by commas, and is_default 1.
        assertEquals(listOf("370000", "370200", "370212", "山东省,青岛市,崂山区", 1L),
            listOf(added["sheng_id"], added["city_id"], added["area_id"], added["sca_name"], added["is_default"]))
        // Making the new address the default clears the default flag on address 1.
        assertEquals(0L, server.table("addresses").first { it["id"] == 1L }["is_default"])
        // Tearing the editor down and resuming the book makes it reload, now showing two
        // addresses.
        add.pause().stop().destroy()
        book.resume()
        idleUntil { items(list) == 2 }

        rowWith(list, R.id.tvName, "王小早").findViewById<View>(R.id.rlEdit).performClick()
        val edit = open(AddressEditorActivity::class.java, nextScreen(book.get()), book).get()
        assertEquals("修改地址", text(edit.window.decorView, R.id.tvTitle))
        idleUntil { edit.findViewById<View>(R.id.userAddress).hasOnClickListeners() }
        type(edit, R.id.etAddress to "前门大街30号")
        // The switch was off for this address, so one click turns it on, making address 1 the
        // default again and clearing the flag on the added one.
        click(edit, R.id.defaultValueSwitch)
        assertTrue(edit.findViewById<ShSwitchView>(R.id.defaultValueSwitch).isOn)
        assertEquals("修改成功", toastAfter { click(edit, R.id.tvSave) })
        val first = server.table("addresses").first { it["id"] == 1L }
        assertEquals(listOf("前门大街30号", 1L), listOf(first["address"], first["is_default"]))
        assertEquals(0L, server.table("addresses").first { it["id"] == added["id"] }["is_default"])
        // The editor was opened with .get(), so its controller is taken from screens to tear it
        // down.
        screens.last().pause().stop().destroy()
        book.resume()
        idleUntil { (list.adapter as AddressAdapter).resource.any { it.address == "前门大街30号" } }

        // type "1" with the adapter's entity for 李四 opens the editor on that address, where the
        // delete button is available.
        val again = open(AddressEditorActivity::class.java, Intent().putExtra("type", "1")
            .putExtra("data", (list.adapter as AddressAdapter).resource.first { it.name == "李四" }), book).get()
        assertEquals("删除成功", toastAfter { click(again, R.id.tvDel) })
        // Deleting leaves only the seeded address 1 for user 1.
        assertEquals(listOf(1L), server.table("addresses").filter { it["user_id"] == 1L }.map { it["id"] })
    }

    @Test
    fun paySuccessShowsTheReceiptAndCloses() {
        val screen = open(PaySuccessActivity::class.java, Intent().putExtra("price", "64.00")
            .putExtra("name", "老张炸酱面(前门店)").putExtra("url", "")).get()
        // The price extra is shown with a ￥ prefix; the return button finishes the screen.
        assertEquals("￥64.00", text(screen.window.decorView, R.id.tvPrice))
        assertEquals("老张炸酱面(前门店)", text(screen.window.decorView, R.id.tvName))
        click(screen, R.id.tvReturn)
        assertTrue(screen.isFinishing)
    }
}

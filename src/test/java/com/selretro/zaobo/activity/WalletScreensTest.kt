/*
 * Walks through the wallet flows against the stub server: the assets screen and its log, and
 * adding a bank card and then withdrawing. It also covers recharging by Alipay, redeeming a points
 * item, paying a shop from a scanned code, and showing the pay QR code. Screens are opened with
 * open. A child screen started from a parent is opened with that intent and its parent, and it is
 * left again through back. Each test checks both what the screens show and the rows the server
 * stored. The user is read from the server again through user() on every check.
 */
package com.selretro.zaobo.activity

import android.app.AlertDialog
import android.content.Intent
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.selretro.zaobo.AppTest
import com.selretro.zaobo.R
import com.selretro.zaobo.dialog.RedeemGoodsActivityDialog
import com.selretro.zaobo.manager.SharedPreferencesManager
import com.uuzuche.lib_zxing.activity.CaptureFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class WalletScreensTest : AppTest() {
    /**
     * Each call looks the user up again by phone, so balance changes made by the screens show up.
     * The !! fails the test if no such user exists.
     */
    private fun user() = server.user("13800000001")!!

    @Test
    fun theAssetsScreenShowsTheSeededBalanceAndTheBreakdownListsItsLog() {
        login()
        // the main screen caches the balance of the user's info, which the assets screen shows
        SharedPreferencesManager.putString("money", user()["money"].toString())
        val assets = open(MyAssetsActivity::class.java)
        // The shown balance is the seeded 500.00 cached just above.
        assertEquals("500.00", text(assets.get(), R.id.tvMoney))
        click(assets.get(), R.id.tvAssetBreakdown)
        val breakdown = open(AssetBreakdownlActivity::class.java, nextScreen(assets.get()), assets).get()
        val list = breakdown.findViewById<RecyclerView>(R.id.mRecyclerView)
        // The log arrives asynchronously, so the test waits for all three rows before reading
        // them.
        idleUntil { items(list) == 3 }
        assertEquals("资产明细", text(breakdown, R.id.tvTitle))
        // Rows run newest first: one payment out, then the two seeded incomes.
        assertEquals(listOf("-50.00", "+250.00", "+300.00"), (0..2).map { text(row(list, it), R.id.tvPrice) })
        assertEquals("向老张炸酱面(前门店)付款", text(row(list, 0), R.id.tvTitle))
    }

    @Test
    fun aBankCardIsAddedThenAWithdrawalLowersTheBalanceAndOneAboveItIsRefused() {
        login()
        val withdrawal = open(UserWithdrawalActivity::class.java)
        // With no card yet, tapping tvName starts AddBankCardActivity. That intent is kept so the
        // test can later return to withdrawal.
        click(withdrawal.get(), R.id.tvName)
        val request = nextScreen(withdrawal.get())!!
        val card = open(AddBankCardActivity::class.java, request, withdrawal)
        click(card.get(), R.id.tvBank)
        idleUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        // Item 1 of the bank list is 中国建设银行, as the next assertion confirms.
        shadowOf(ShadowDialog.getLatestDialog() as AlertDialog).clickOnItem(1)
        assertEquals("中国建设银行", text(card.get(), R.id.tvBank))
        type(card.get(), R.id.etBankName to "王小早", R.id.etBankCard to "6217000010001234567", R.id.etPhone to "13800000001")
        click(card.get(), R.id.tvSubmit)
        // The card screen finishes only after the server has accepted the card, as the bank_id
        // check shows.
        idleUntil { card.get().isFinishing }
        assertEquals("6217000010001234567", user()["bank_id"])
        back(card, withdrawal, request)
        // Back on withdrawal, the new card number replaces the prompt in tvName.
        assertEquals("6217000010001234567", text(withdrawal.get(), R.id.tvName))

        // 600 is above the 500.00 balance, so the request must be refused without touching the
        // money.
        type(withdrawal.get(), R.id.etPrice to "600")
        assertEquals("余额不足", toastAfter { click(withdrawal.get(), R.id.tvSubmit) })
        assertEquals("500.00", user()["money"])
        val since = System.currentTimeMillis()
        idleUntil { System.currentTimeMillis() - since > 1100 } // the screen's guard against quick repeats
        type(withdrawal.get(), R.id.etPrice to "200")
        assertEquals("提现申请已提交", toastAfter { click(withdrawal.get(), R.id.tvSubmit) })
        // 500.00 − 200 = 300.00.
        assertEquals("300.00", user()["money"])
        // Only one withdrawal row exists, because the refused request stored none.
        assertEquals("200.00", server.table("withdrawals").single()["price"])
    }

    @Test
    fun rechargingByAlipayEndsUnpaid() {
        login()
        val recharge = open(RechargeActivity::class.java).get()
        // The three recharge amounts must be listed before a payment method is chosen.
        idleUntil { items(recharge.findViewById(R.id.mRecyclerView)) == 3 }
        click(recharge, R.id.cbALiPay)
        assertEquals("用户已取消支付", toastAfter { click(recharge, R.id.tvRecharge) })
        // The order is stored before payment is attempted, and it stays at status 0 with the
        // chosen 100.00.
        val order = server.table("recharge_orders").single()
        assertEquals("10", order["pay_type"])
        assertEquals("0", order["status"])
        assertEquals("100.00", order["pay_price"])
        // An unpaid recharge leaves the balance as it was.
        assertEquals("500.00", user()["money"])
    }

    @Test
    fun redeemingAPointsItemLowersThePoints() {
        login()
        // The extras supply the name, phone and points shown on the mall, here 1000.00.
        val mall = open(IntegralMallActivity::class.java, Intent().putExtra("nickname", "Zaobo用户")
            .putExtra("phone", "13800000001").putExtra("gold", "1000.00"))
        assertEquals("1000.00", text(mall.get(), R.id.tvIntegral))
        val goods = mall.get().findViewById<RecyclerView>(R.id.mRecyclerView)
        idleUntil { items(goods) == 2 }
        assertEquals("300贝币", text(row(goods, 0), R.id.tvIntegral))
        row(goods, 0).performClick()
        val opened = nextScreen(mall.get())!!
        val details = open(IntegralMallDetailsActivity::class.java, opened, mall)
        idleUntil { text(details.get(), R.id.tvGoodsName) == "早播定制保温杯" }
        click(details.get(), R.id.tvRedeemGoods)
        val request = nextScreen(details.get())!!
        val redeem = open(RedeemGoodsActivityDialog::class.java, request, details)
        // Redeeming waits for the default address, whose id is 1.
        idleUntil { redeem.get().addressId == "1" }
        // A quantity of 2 at 300 points each costs 600, so points drop from 1000.00 to 400.00 and
        // stock from 20 to 18.
        type(redeem.get(), R.id.etDescription to "2")
        click(redeem.get(), R.id.btnOk)
        back(redeem, details, request)
        idleUntil { details.get().isFinishing }
        assertEquals("400.00", user()["gold"])
        assertEquals("18", server.table("integral_goods").first()["goods_num"])
        back(details, mall, opened)
        // The mall shows the lower points only after it has reloaded on return.
        idleUntil { text(mall.get(), R.id.tvIntegral) == "400.00" }
        assertEquals("400.00", text(mall.get(), R.id.tvIntegral))
    }

    @Test
    fun aScannedShopCodeOpensUserPayAndPayingWithBeansMovesTheAmount() {
        login()
        val scan = open(SecondActivity::class.java, Intent().putExtra("type", "payment"))
        val shop = server.table("shops").first()
        // The scanned text is JSON with the first shop's pos id, token, title and image, as the
        // shop's code would hold.
        val code = Gson().toJson(mapOf("pos_id" to "1", "pos_token" to shop["pos_token"],
            "shop_title" to shop["shop_title"], "shop_title_img" to shop["img"]))
        (scan.get().supportFragmentManager.findFragmentById(R.id.fl_my_container) as CaptureFragment).decoded(code)
        val intent = nextScreen(scan.get())!!
        assertEquals(UserPayActivity::class.java.name, intent.component?.className)
        val pay = open(UserPayActivity::class.java, intent, scan).get()
        // The page shows the user's balance, ¥500.00, before any amount is entered.
        idleUntil { text(pay, R.id.tvPrice) == "¥500.00" }
        assertEquals("老张炸酱面(前门店)", text(pay, R.id.tvName))

        // Paying with an empty amount is refused with a toast and starts nothing.
        assertEquals("请输入金额", toastAfter { click(pay, R.id.tvJInDou) })
        type(pay, R.id.etPrice to "30")
        click(pay, R.id.tvJInDou)
        val success = nextScreen(pay)!!
        assertEquals(PaySuccessActivity::class.java.name, success.component?.className)
        assertEquals("30.00", success.getStringExtra("price"))
        // 500.00 − 30 = 470.00 for the user, while the shop rises by the same 30 to 530.00 and
        // both logs record the move.
        assertEquals("470.00", user()["money"])
        assertEquals("530.00", server.table("shops").first()["money"])
        assertEquals("30.00", server.table("wallet_logs").last()["num"])
        assertEquals("530.00", server.table("shop_money_logs").last()["after"])
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun thePayQrScreenShowsTheCodeTheServerIssued() {
        login()
        val qr = open(PayQRcodeActivity::class.java).get()
        val image = qr.findViewById<ImageView>(R.id.ivDownload)
        // The code image is set only after the server has answered, so the test waits for a
        // drawable.
        idleUntil { image.drawable != null }
        // The decoded image text is JSON whose code and payer_token must equal those stored for
        // the user.
        val shown = Gson().fromJson(qrText(image), Map::class.java)
        assertEquals(user()["pay_code"], shown["code"])
        assertEquals(user()["payer_token"], shown["payer_token"])
    }
}

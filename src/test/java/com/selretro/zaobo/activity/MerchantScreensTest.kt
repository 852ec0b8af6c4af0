/*
 * Drives the merchant screens under Robolectric against the test server and checks both what each
 * screen shows and the rows the server's tables hold afterwards. Each test logs in, opens one
 * screen with the extras it expects, and waits for the screen's request to answer. It then acts
 * through taps, typed text and dialogs. The shop owner constant and the order and shop lookups
 * read the seeded tables, so balances and counts follow from that seed data. pickFromAlbum is
 * shared by the photo fields and walks the photo dialog, the album result and an optional crop, in
 * that order.
 */
package com.selretro.zaobo.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Environment
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.selretro.zaobo.AppTest
import com.selretro.zaobo.R
import com.selretro.zaobo.dialog.BusinessPayTypeDialog
import com.selretro.zaobo.dialog.DeliveryActivityDialog
import com.selretro.zaobo.server.StubServer.str
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.ByteArrayOutputStream
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MerchantScreensTest : AppTest() {
    /** User 3, who runs shop 1, 老张炸酱面(前门店). */
    private val shopOwner = "13800000003"

    /**
     * Compares ids as text through str, so a row whose id is held as a number still matches "8".
     * first throws NoSuchElementException when no order has the id.
     */
    private fun order(id: String) = server.table("orders").first { str(it, "id") == id }

    /**
     * Same lookup for shops, done while holding the server's monitor. It throws if no shop has the
     * id.
     */
    private fun shop(id: String) = synchronized(server) { server.table("shops").first { str(it, "id") == id } }

    /**
     * Builds a real JPEG, an 8×8 red bitmap at quality 90, so the content stream and the crop file
     * both hold decodable image bytes.
     */
    private fun jpeg(): ByteArray = ByteArrayOutputStream().also {
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
            .compress(Bitmap.CompressFormat.JPEG, 90, it)
    }.toByteArray()

    /** Picks a photo from the album for the image view: the photo dialog, the album, and the crop when it asks. */
    private fun pickFromAlbum(screen: Activity, imageView: Int, name: String) {
        click(screen, imageView)
        // Tapping the image view opens the photo dialog, and its album entry is chosen here.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvAlbum).performClick()
        // The album request must be the next activity started for a result. The assertion fails if
        // something else was started instead, such as a camera intent.
        val album = shadowOf(screen).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, album.intent.action)
        val photo = Uri.parse("content://media/external/images/media/$name")
        // The picked content URI only resolves if the resolver holds a stream for it, so a fresh
        // JPEG is registered under this name on each call.
        shadowOf(RuntimeEnvironment.getApplication().contentResolver).registerInputStream(photo, jpeg().inputStream())
        shadowOf(screen).receiveResult(album.intent, Activity.RESULT_OK, Intent().setData(photo))
        // Not every image view asks for a crop. With no further request, the picked photo is used
        // as is and the method stops here.
        val crop = shadowOf(screen).nextStartedActivityForResult ?: return
        assertEquals("com.android.camera.action.CROP", crop.intent.action)
        // The crop result below carries no data, so the cropped image has to be on disk as
        // header.jpg in external storage before the result is reported.
        File(Environment.getExternalStorageDirectory(), "header.jpg").writeBytes(jpeg())
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, null)
    }

    @Test
    fun submittingTheSettleInFormStoresAnApplicationAndAMissingFieldIsNamed() {
        // The default login is user 1, which is why the stored application carries user_id 1.
        login()
        // cash_deposit is the amount the pay dialog quotes at the end: 支付押金500.00元.
        val screen = openWith(MerchantsSettledActivity::class.java, "cash_deposit" to "500.00")
        val area = screen.findViewById<TextView>(R.id.tvAddress)
        // The area field gets its click listener only once its data has loaded. Tapping it earlier
        // would find no listener.
        idleUntil { area.hasOnClickListeners() }
        type(screen, R.id.etName to "王小早", R.id.etMerchantName to "小早煎饼")
        // With the name and shop name filled, the first check that fails is the category, so the
        // toast names it.
        assertEquals("请选中商家类目", toastAfter { click(screen, R.id.tvSubmit) })

        click(screen, R.id.tvCategory)
        idleUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        val categories = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // Row 0 of the category list is 美食, which is stored as category 1.
        categories.performItemClick(categories.adapter.getView(0, null, categories), 0, 0)
        assertEquals("美食", text(screen, R.id.tvCategory))
        area.performClick()
        // Confirming the area picker as it opens keeps its preset choice, 山东省济南市市中区. That choice
        // is stored as sheng 370000, city 370100 and area 370103.
        ShadowDialog.getLatestDialog().window!!.decorView.findViewWithTag<View>("confirm").performClick()
        assertEquals("山东省济南市市中区", area.text.toString())
        type(screen, R.id.etAddressInfo to "经十路88号", R.id.etIDCode to "370102199001011234", R.id.etPhone to "13800000001")
        click(screen, R.id.tvCode)
        // The server records the code it sent for each phone. Waiting for it means the request has
        // landed, and the form then sends that same code.
        idleUntil { server.lastCode("13800000001") != null }
        type(screen, R.id.etCode to server.lastCode("13800000001")!!)
        // Both ID photos go through the album. Their uploads are what make shop_title_img and
        // license non-empty in the stored row.
        pickFromAlbum(screen, R.id.ivIDCordZ, "1")
        pickFromAlbum(screen, R.id.ivIDCordB, "2")
        // Every other field is now filled, so the unticked agreement is the only thing left to
        // complain about.
        assertEquals("请同意注册协议", toastAfter { click(screen, R.id.tvSubmit) })
        screen.findViewById<CheckBox>(R.id.cbTrue).isChecked = true
        click(screen, R.id.tvSubmit)
        // A successful submit opens the deposit pay dialog. Once it shows, the application row is
        // in the server's table.
        idleUntil { ShadowDialog.getLatestDialog() is BusinessPayTypeDialog }

        val applied = server.table("merchant_applications").last()
        // is_pay and status both stay 0, because the application is stored before any deposit is
        // paid.
        assertEquals(listOf("1", "王小早", "小早煎饼", "1", "370000", "370100", "370103", "经十路88号", "0", "0"),
            listOf("user_id", "legal", "shop_title", "category", "sheng_id", "city_id", "area_id", "address_info", "is_pay", "status")
                .map { str(applied, it) })
        assertTrue(str(applied, "shop_title_img").isNotEmpty() && str(applied, "license").isNotEmpty())
        assertEquals("支付押金500.00元", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvContent).text.toString())
    }

    @Test
    fun theMerchantCentreShowsTheShopsFigures() {
        // Logs in as the owner of shop 1, so the centre shows that shop's figures.
        login(shopOwner)
        // The shop title and legal name given as extras are the ones the header shows.
        val screen = openWith(MerchantCenterActivity::class.java, "shop_title" to "老张炸酱面(前门店)", "legal" to "张建国")
        // The counts come by request, so nothing is read until the first of them is filled.
        idleUntil { text(screen, R.id.stair_client_count) == "2" }
        assertEquals("商家名称：老张炸酱面(前门店)", text(screen, R.id.tvShopName))
        assertEquals("张建国", text(screen, R.id.tvName))
        // The total is the shop's balance of 500.00. In the figures below, 18.90 is 5% of the
        // 378.00 spent elsewhere.
        assertEquals("￥500.00", text(screen, R.id.tvTotalMoney))
        // paid at shop 1: users 1 and 2; user 4 was invited by user 1; users 1 and 2 spent 342 + 36 elsewhere
        assertEquals(listOf("2", "1", "378.00", "18.90", "0.00"),
            listOf(R.id.stair_client_count, R.id.second_client_count, R.id.stair_across_shop,
                R.id.stair_across_store_commission, R.id.second_across_shop).map { text(screen, it) })
        // the beans to convert are the shop's balance, which the conversion draws on
        click(screen, R.id.tvGoldExchange)
        // The conversion screen is built from the intent the tap started. The tap itself only
        // records that intent.
        val convert = open(MerchantWithdrawalGoldActivity::class.java, nextScreen(screen)).get()
        // The balance shows unformatted here, as 500.0, unlike the centre's ￥500.00.
        assertEquals("500.0", text(convert, R.id.tvName))
        type(convert, R.id.etPrice to "120")
        assertEquals("转化成功", toastAfter { click(convert, R.id.tvSubmit) })
        // Converting 120 draws on the shop: 500.00 − 120 leaves 380.00 in the shop row and puts
        // 120.00 in the owner's gold.
        assertEquals(listOf("380.00", "120.00"), listOf(str(shop("1"), "money"), server.user(shopOwner)!!["gold"]))
        // and the coins are in the owner's 我的贝币
        assertEquals(listOf("余额转化贝币 +120.00"), walletLog("0", 0).map { text(it, R.id.tvName) + " " + text(it, R.id.tvExpend) })
    }

    /**
     * NATIVE graphics gives the drawn bitmap real pixels, which the QR text can only be read from.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theCollectCodeReadsAsTheShopsCode() {
        login(shopOwner)
        val screen = openWith(CheckoutCounterActivity::class.java, "shop_title" to "老张炸酱面(前门店)")
        val image = screen.findViewById<ImageView>(R.id.ivDownload)
        // The code image is set only after the shop data loads, so reading it earlier would find
        // no drawable.
        idleUntil { image.drawable != null }
        // The QR text is JSON that Gson parses into a map. pos_id compares equal to "1", so it is
        // held there as a string.
        val code = Gson().fromJson(qrText(image), Map::class.java)
        assertEquals(listOf("1", str(shop("1"), "pos_token"), "老张炸酱面(前门店)"), listOf(code["pos_id"], code["pos_token"], code["shop_title"]))
    }

    @Test
    fun chargingAScannedPayerMovesTheAmountAndShowsInTheOverview() {
        login(shopOwner)
        // the payer (user 1) shows his pay code: its token and one-time code are what the shop scans
        server.table("users").first { str(it, "id") == "1" }.apply {
            put("payer_token", "PAYER-1")
            put("pay_code", "208811112222333344")
        }
        // The scan screen takes the scanned token and code as extras, so no camera is involved.
        val scan = openWith(MerchantScanActivity::class.java, "payer_token" to "PAYER-1", "code" to "208811112222333344")
        type(scan, R.id.etPrice to "25.5")
        assertEquals("收款成功", toastAfter { click(scan, R.id.tvPay) })
        // The 25.50 moves from payer to shop. User 1 ends at 474.50 and shop 1 at 525.50, each
        // 25.50 from where it started.
        assertEquals("474.50", str(server.user("13800000001")!!, "money"))
        assertEquals("525.50", str(server.table("shops").first { str(it, "id") == "1" }, "money"))
        // Scanning the same code again is refused, even for 1, because a pay code is good for one
        // charge.
        assertEquals("付款码已失效，请让顾客刷新付款码",
            toastAfter { click(openWith(MerchantScanActivity::class.java, "payer_token" to "PAYER-1", "code" to "208811112222333344").also {
                type(it, R.id.etPrice to "1") }, R.id.tvPay) })

        // The overview is opened after the charge. The in-store payment counts in turnover and
        // cash, tvOrderCount shows 0 and tvNumberOrders shows 1.
        val overview = openWith(BusinessOverviewActivity::class.java)
        idleUntil { text(overview, R.id.tvCashAmount) == "25.50" }
        assertEquals(listOf("25.50", "25.50", "0", "1"),
            listOf(R.id.tvTurnover, R.id.tvCashAmount, R.id.tvOrderCount, R.id.tvNumberOrders).map { text(overview, it) })
    }

    @Test
    fun shippingADeliveryOrderWithCourierAndNumberMovesItToShipped() {
        login(shopOwner)
        // Order 8 belongs to shop 1 and waits for delivery, so its first button offers to ship it.
        val details = openWith(DeliveryDetailsActivity::class.java, "id" to "8")
        idleUntil { text(details, R.id.tvStatus) == "待配送" }
        assertEquals("ZB202103050008", text(details, R.id.tvOrderNum))
        assertEquals("确认发货", text(details, R.id.tvBtn1))
        click(details, R.id.tvBtn1)
        // Shipping goes through DeliveryActivityDialog, started for a result with the order id as
        // its extra.
        val ship = shadowOf(details).nextStartedActivityForResult
        assertEquals(DeliveryActivityDialog::class.java.name, ship.intent.component!!.className)
        assertEquals("8", ship.intent.getStringExtra("id"))
        // the shipping dialog: pick the courier, enter the tracking number
        val dialog = Robolectric.buildActivity(DeliveryActivityDialog::class.java, ship.intent).setup().also { screens.add(it) }.get()
        // Confirming before a courier is chosen is refused with a toast.
        assertEquals("请选择物流公司", toastAfter { click(dialog, R.id.btnOk) })
        click(dialog, R.id.tvType)
        idleUntil { ShadowDialog.getLatestDialog() is android.app.AlertDialog }
        // The courier list is a platform AlertDialog, not the appcompat one the other pickers use.
        val couriers = (ShadowDialog.getLatestDialog() as android.app.AlertDialog).listView
        assertEquals("顺丰速运", couriers.adapter.getItem(0).toString())
        couriers.performItemClick(couriers.adapter.getView(0, null, couriers), 0, 0)
        assertEquals("顺丰速运", text(dialog, R.id.tvType))
        type(dialog, R.id.etDescription to "SF1234567890")
        click(dialog, R.id.btnOk)
        // Confirming with a courier and a number finishes the dialog with result code 2 and an
        // intent holding both.
        assertTrue(dialog.isFinishing)
        val answer = shadowOf(dialog).resultIntent
        assertEquals(2, shadowOf(dialog).resultCode)
        // Handing that result to the details screen with code 2 is what sends the ship request.
        // The toast shows once the server has answered.
        assertEquals("发货成功", toastAfter { shadowOf(details).receiveResult(ship.intent, 2, answer) })
        // Once shipped, the order reads status 3, with the tracking number and courier name stored
        // beside it.
        assertEquals(listOf("3", "SF1234567890", "顺丰速运"),
            listOf("status", "delivery_id", "delivery_name").map { str(order("8"), it) })
        assertTrue(details.isFinishing)
        // The details screen then closes itself with result code 1.
        assertEquals(1, shadowOf(details).resultCode)
    }

    @Test
    fun confirmingAPickupOrderCompletesIt() {
        login(shopOwner)
        val screen = openWith(OrderManagementActivity::class.java)
        // Waits for the counts to load: one order awaits pickup and one is complete.
        idleUntil { text(screen, R.id.tvOrder1) == "待自提订单数量：1 件" }
        assertEquals("已完成订单数量：1 件", text(screen, R.id.tvOrder2))
        // single fails if the order number is missing from the rows or appears twice.
        val waiting = rows(screen.findViewById(R.id.mRecyclerView)).single {
            it.findViewById<TextView>(R.id.tvOrderNumber).text.toString() == "订单编号:ZB202103070012"
        }
        assertEquals("待自提", waiting.findViewById<TextView>(R.id.tvOrderStatus).text.toString())
        // The row's operation button asks for confirmation, and OK in that dialog sends it.
        waiting.findViewById<View>(R.id.tvOperation).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnOk).performClick()
        // The pending count falling to 0 shows the screen reloaded after the server stored status
        // 4.
        idleUntil { text(screen, R.id.tvOrder1) == "待自提订单数量：0 件" }
        assertEquals("4", str(order("12"), "status"))
        // The completed count goes from 1 to 2 with the picked-up order.
        assertEquals("已完成订单数量：2 件", text(screen, R.id.tvOrder2))
    }

    @Test
    fun theCustomersListShowsTheUsersWhoPaidTheShop() {
        login(shopOwner)
        // type 1 asks for the first level of fans. The title extra is shown as given.
        val screen = openWith(CustomerActivity::class.java, "type" to "1", "title" to "一级粉丝")
        val list = screen.findViewById<RecyclerView>(R.id.dataView)
        // The adapter starts empty and has rows only after the request answers.
        idleUntil { (list.adapter?.itemCount ?: 0) > 0 }
        assertEquals("一级粉丝", text(screen, R.id.tvTitle))
        assertEquals(listOf("Zaobo用户", "早播二号"), rows(list).map { it.findViewById<TextView>(R.id.tvName).text.toString() })
        // With rows present, the empty view stays hidden.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.tv_empty).visibility)
    }
}

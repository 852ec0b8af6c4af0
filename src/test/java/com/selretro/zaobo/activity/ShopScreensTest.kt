/*
 * Exercises the shop-facing screens against the stub server of AppTest. It covers a shop's page
 * with its info tab, product tab and cart strip, and reopening a shop page whose product request
 * was held back. It also covers following a user, nearby stores ordered by distance, store
 * details, and route navigation. Each test builds the activity and waits with idleUntil for data
 * that arrives asynchronously. It then reads views by id or reads items from the adapters. The
 * expected texts and numbers come from the rows seeded on the server, so changing the seed changes
 * these assertions. Where one screen hands off to another, the started intent is checked for its
 * target class and extras.
 */
package com.selretro.zaobo.activity

import android.content.Intent
import android.os.Parcel
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.navi.AMapNaviView
import com.google.android.material.tabs.TabLayout
import com.selretro.zaobo.AppTest
import com.selretro.zaobo.R
import com.selretro.zaobo.adapter.FocusAdapter
import com.selretro.zaobo.adapter.HomeAdapter
import com.selretro.zaobo.adapter.ShopProductAdapter
import com.selretro.zaobo.bean.ShopInfo
import com.selretro.zaobo.dialog.ProductDetailsDialog
import com.selretro.zaobo.fragment.ShopInfoFragment
import com.selretro.zaobo.fragment.ShopProductFragment
import com.selretro.zaobo.view.FlowTagLayout
import io.reactivex.plugins.RxJavaPlugins
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.concurrent.CountDownLatch

@RunWith(RobolectricTestRunner::class)
class ShopScreensTest : AppTest() {

    @Test
    fun aShopPageShowsItsInfoAndItsProductsPerLabel() {
        login()
        // shop_id 1 selects the seeded shop whose name, sales and notice are asserted below.
        val shop = Robolectric.buildActivity(ShopMainActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), ShopMainActivity::class.java).putExtra("shop_id", "1")).setup().get()
        // The name is filled only once the shop request has answered, so it gates every read that
        // follows.
        idleUntil { shop.findViewById<TextView>(R.id.tvName).text.isNotEmpty() }
        val page = shop.window.decorView
        assertEquals("老张炸酱面(前门店)", text(page, R.id.tvName))
        assertEquals("月销：326", text(page, R.id.tvSaleNum))
        assertEquals("公告手工面条，每日现做", text(page, R.id.announcement))
        // the cart strip counts this shop's items of the user's cart: 2 x 28.00
        idleUntil { text(page, R.id.cartPrice) != "0.0" }
        assertEquals("56.0", text(page, R.id.cartPrice))
        // The badge reads 1 against a total for two units, so the badge and the total are checked
        // separately.
        assertEquals("1", text(page, R.id.dotView))

        // Fragments are found by type, not by position in the manager's list.
        val info = shop.supportFragmentManager.fragments.first { it is ShopInfoFragment }.requireView()
        assertEquals("北京市东城区前门大街28号", text(info, R.id.tvAddress))
        assertEquals("10:00-21:00", text(info, R.id.business_hours))
        // The info tab's dataView must hold two rows for this shop.
        assertEquals(2, items(info.findViewById(R.id.dataView)))
        // the shop info that the page gives its tabs keeps its pictures through a parcel (as Android saves the page)
        val parcel = Parcel.obtain()
        parcel.writeBundle(shop.supportFragmentManager.fragments.first { it is ShopInfoFragment }.requireArguments())
        // The parcel is rewound to 0 before reading; otherwise readBundle would start after the
        // written data.
        parcel.setDataPosition(0)
        // The class loader of ShopInfo lets the bundle rebuild the Parcelable. A size of 2 shows
        // the pictures were written and read back.
        assertEquals(2, parcel.readBundle(ShopInfo::class.java.classLoader)!!.getParcelable<ShopInfo>("shopInfo")!!.imgs!!.size)

        val products = shop.supportFragmentManager.fragments.first { it is ShopProductFragment }.requireView()
        val labels = products.findViewById<RecyclerView>(R.id.labelDataView)
        val list = products.findViewById<RecyclerView>(R.id.productDataView)
        // titles is a lambda, so each call reads the adapter as it is now, after the list has been
        // reloaded for another label.
        val titles = { (0 until items(list)).map { (list.adapter as ShopProductAdapter).getItem(it).title } }
        // The first label's products arrive after the labels themselves, so the test waits for the
        // expected single title.
        idleUntil { titles() == listOf("老北京炸酱面双人套餐") }
        // "+" on the row: the list brings the specs, and the chosen one goes into the cart at its price (40.00)
        itemView(list, 0).findViewById<View>(R.id.imgAdd).performClick()
        // getShownDialogs also keeps dialogs shown earlier, so the one still showing is picked.
        val dialog = ShadowDialog.getShownDialogs().filterIsInstance<ProductDetailsDialog>().first { it.isShowing }
        // Child index 1 is the second spec of the taste tags; its price is what the cart grows by.
        dialog.findViewById<FlowTagLayout>(R.id.ftlTaste).getChildAt(1).performClick()
        assertEquals("加入购物车成功", toastAfter { dialog.findViewById<View>(R.id.rlAdd).performClick() })
        // 56.0 plus the chosen spec's 40.00 gives 96.0 once the cart strip has been refreshed.
        idleUntil { text(page, R.id.cartPrice) == "96.0" }
        assertEquals("96.0", text(page, R.id.cartPrice))
        // The labels appear in the order the server gives them.
        assertEquals(listOf("招牌面食", "小吃"), (0 until items(labels)).map { text(itemView(labels, it), R.id.tvName) })
        // Tapping the second label reloads the product list with only that label's products.
        itemView(labels, 1).performClick()
        idleUntil { titles() == listOf("招牌卤煮火烧") }
        assertEquals(listOf("招牌卤煮火烧"), titles())

        // the product's picture opens its details
        itemView(list, 0).findViewById<View>(R.id.imgThumb).performClick()
        val next = nextScreen(shop)!!
        assertEquals(ProductDetailsActivity::class.java.name, next.component?.className)
        // goodId 2 is the id of the product now in row 0, handed on through the extra.
        assertEquals("2", next.getStringExtra("goodId"))
    }

    @Test
    fun leavingAShopPageBeforeItsProductsCameAndOpeningItAgainShowsThem() {
        login()
        // on a device an error thrown in a request's callback ends the app: here such errors are collected
        val crashes = mutableListOf<Throwable>()
        RxJavaPlugins.setErrorHandler { crashes.add(it) }
        // the products answer only once the user has left the page
        val left = CountDownLatch(1)
        // The seeded handler is kept, so the replacement can answer with the same data once the
        // latch opens.
        val goods = server.routes.getValue("api/product/getgoodslist")
        // The handler blocks on left.await(), so the goods request stays unanswered until the test
        // releases it.
        server.route("api/product/getGoodsList") { p, u -> left.await(); goods.handle(p, u) }
        val intent = Intent(RuntimeEnvironment.getApplication(), ShopMainActivity::class.java).putExtra("shop_id", "1")
        // open returns a controller, which lets the page be torn down later in lifecycle order.
        val page = open(ShopMainActivity::class.java, intent)
        // Waiting for the labels means the page is up before it is destroyed while its products
        // are still held back.
        idleUntil { items(page.get().supportFragmentManager.fragments.firstOrNull { it is ShopProductFragment }?.view?.findViewById(R.id.labelDataView)) > 0 }
        page.pause().stop().destroy()
        // The latch is released only after destroy, so the late answer reaches callbacks of a
        // destroyed page.
        left.countDown()
        // With the latch already at zero, await returns at once, so the reopened page's own
        // request is answered normally.
        val again = open(ShopMainActivity::class.java, intent).get()
        idleUntil { again.supportFragmentManager.fragments.any { it is ShopProductFragment } }
        val list = again.supportFragmentManager.fragments.first { it is ShopProductFragment }.requireView().findViewById<RecyclerView>(R.id.productDataView)
        val titles = { (0 until items(list)).map { (list.adapter as ShopProductAdapter).getItem(it).title } }
        idleUntil { titles() == listOf("老北京炸酱面双人套餐") }
        assertEquals(listOf("老北京炸酱面双人套餐"), titles())
        // The handler is reset before the assertion, so a failure does not leave it installed for
        // other tests.
        RxJavaPlugins.setErrorHandler(null)
        // Any error thrown by the late callback would have been collected here.
        assertEquals(emptyList<Throwable>(), crashes)
    }

    @Test
    fun followingAUserOnTheirPageShowsThemInFocusActivity() {
        login()
        // userID 4 is the seeded user whose name, follow state and works are asserted below.
        val anchor = Robolectric.buildActivity(AnchorActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), AnchorActivity::class.java).putExtra("userID", "4")).setup().get()
        idleUntil { anchor.findViewById<TextView>(R.id.tvName).text.isNotEmpty() }
        val page = anchor.window.decorView
        assertEquals("烤鸭小王子", text(page, R.id.tvName))
        assertEquals("关注", text(page, R.id.tvIsAttention))
        assertEquals(View.VISIBLE, anchor.findViewById<View>(R.id.shopInfoView).visibility)
        // The tab text carries the number of works, and it matches the single row listed next.
        assertEquals("作品1", anchor.findViewById<TabLayout>(R.id.mTabLayout).getTabAt(0)!!.text)
        assertEquals(1, items(anchor.findViewById(R.id.mRecyclerView)))

        click(anchor, R.id.tvIsAttention)
        idleUntil { text(page, R.id.tvIsAttention) == "已关注" }
        // The follow row is matched on the printed ids by prefix, so ids printed as numbers such
        // as 1.0 still match.
        assertTrue(server.table("follows").any { it["user_id"].toString().startsWith("1") && it["be_focused_id"].toString().startsWith("4") })

        val focus = Robolectric.buildActivity(FocusActivity::class.java).setup().get()
        // Tab 1 lists the followed users: the new follow comes first, ahead of the one already
        // seeded.
        focus.findViewById<TabLayout>(R.id.mTabLayout).getTabAt(1)!!.select()
        val list = focus.findViewById<RecyclerView>(R.id.dataView)
        val names = { (0 until items(list)).map { (list.adapter as FocusAdapter).getItem(it).nickname } }
        idleUntil { names() == listOf("烤鸭小王子", "胡同里的老张") }
        assertEquals(listOf("烤鸭小王子", "胡同里的老张"), names())
    }

    @Test
    fun storesNearThePositionAreListedNearestFirst() {
        login()
        // This fixed position determines every distance asserted below.
        positionAt(39.94, 116.404)
        val stores = Robolectric.buildActivity(NearbyStoresActivity::class.java).setup().get()
        val list = stores.findViewById<RecyclerView>(R.id.mRecyclerView)
        idleUntil { items(list) > 0 }
        val adapter = list.adapter as HomeAdapter
        assertEquals(listOf("小鹿茶铺(南锣鼓巷店)", "星光KTV(东直门店)", "四季烤鸭(王府井店)", "老张炸酱面(前门店)"),
            (0 until items(list)).map { adapter.getItem(it).title })
        // Distances are strings with two decimals, in ascending order, matching the titles above.
        assertEquals(listOf("0.32", "2.60", "2.85", "4.59"), (0 until items(list)).map { adapter.getItem(it).km })
        // Row 2 is 四季烤鸭, and its id and distance travel on as extras.
        itemView(list, 2).performClick()
        val next = nextScreen(stores)!!
        assertEquals(StoreDetailsActivity::class.java.name, next.component?.className)
        assertEquals("2", next.getStringExtra("id"))
        assertEquals("2.85", next.getStringExtra("km"))
    }

    @Test
    fun storeDetailsShowTheSeededShopAndCallIt() {
        login()
        val store = Robolectric.buildActivity(StoreDetailsActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), StoreDetailsActivity::class.java).putExtra("id", "2").putExtra("km", "2.85"))
            .setup().get()
        idleUntil { store.findViewById<TextView>(R.id.tvShopName).text.isNotEmpty() }
        val page = store.window.decorView
        assertEquals("四季烤鸭(王府井店)", text(page, R.id.tvShopName))
        // The km extra is shown exactly as passed, inside the distance text.
        assertEquals("距离您 2.85 Km", text(page, R.id.tvKm))
        // The trailing space is part of the expected price text.
        assertEquals("￥150.00/人 ", text(page, R.id.tvPrice))
        click(store, R.id.tvPhone)
        val call = nextScreen(store)!!
        // ACTION_DIAL opens the dialer with the number filled in, rather than placing the call.
        assertEquals(Intent.ACTION_DIAL, call.action)
        assertEquals("tel:010-65251234", call.data.toString())
    }

    @Test
    fun navigationComputesARouteToTheShopAndShowsIt() {
        // No login is needed here: only the position and the destination extras drive the route.
        positionAt(39.94, 116.404)
        val navi = Robolectric.buildActivity(NavigationActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), NavigationActivity::class.java)
                .putExtra("elat", "39.899").putExtra("elng", "116.3976")).setup().get()
        val view = navi.findViewById<AMapNaviView>(R.id.mAMapNaviView)
        // routeText begins with 全程 only after the route has been computed.
        idleUntil { view.routeText.startsWith("全程") }
        assertEquals("全程4.6公里，约9分钟", view.routeText.toString())
        // The label is read through a lambda, so each wait sees the current child.
        val shown = { (view.getChildAt(0) as ViewGroup).getChildAt(1) as TextView }
        idleUntil { shown().text == "导航中" }
        assertEquals("导航中", shown().text.toString())
    }
}

/*
 * Checks the product screens: search, the category page and its third-level goods list, popular
 * products, product details with the spec dialog, favourites and the cart. Screens are built with
 * Robolectric, and the tests wait until requests have filled a list before reading it. shown reads
 * only the rows the RecyclerView has laid out as children, so where every row matters the waits
 * compare childCount with the adapter's count. details and productDialog wrap the waits a product
 * screen or its spec dialog needs before use. Server-side effects are read back from the goods,
 * collects and carts tables.
 */
package com.selretro.zaobo.activity

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.selretro.zaobo.AppTest
import com.selretro.zaobo.R
import com.selretro.zaobo.adapter.CollectAdapter
import com.selretro.zaobo.adapter.PopularProductsAdapter
import com.selretro.zaobo.dialog.ProductDetailsDialog
import com.selretro.zaobo.fragment.SortFragment
import com.selretro.zaobo.server.StubServer
import com.selretro.zaobo.view.FlowTagLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ProductScreensTest : AppTest() {

    /** The texts that the list's shown rows give the view with this id. */
    private fun shown(list: RecyclerView, id: Int): List<String> =
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(id).text.toString() }

    /**
     * Opens the product through an explicit intent with the app's package and the goodId extra.
     */
    private fun details(goodId: String): ProductDetailsActivity {
        val intent = Intent(Intent.ACTION_VIEW).setClassName("com.selretro.zaobo", ProductDetailsActivity::class.java.name)
            .putExtra("goodId", goodId)
        val details = Robolectric.buildActivity(ProductDetailsActivity::class.java, intent).setup().get()
        val name = details.findViewById<TextView>(R.id.tvGoodsName)
        // The name filled and the main layout visible mean the detail request has answered.
        idleUntil { name.text.isNotEmpty() && details.findViewById<View>(R.id.llMain).visibility == View.VISIBLE }
        return details
    }

    private fun productDialog(): ProductDetailsDialog {
        // Earlier product dialogs may still be in the shown list, so it waits for one that is
        // showing and returns the first such.
        idleUntil { ShadowDialog.getShownDialogs().any { it is ProductDetailsDialog && it.isShowing } }
        return ShadowDialog.getShownDialogs().filterIsInstance<ProductDetailsDialog>().first { it.isShowing }
    }

    @Test
    fun searchListsTheProductsOfThatNameAndAnUnknownNameFindsNothing() {
        // Search is used without logging in.
        val search = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        val list = search.findViewById<RecyclerView>(R.id.mRecyclerView)
        type(search, R.id.etSearch to "烤鸭")
        click(search, R.id.tvSearch)
        // Waits until every item is laid out, since shown reads children only.
        idleUntil { items(list) > 0 && list.childCount == items(list) }
        assertEquals(listOf("果木烤鸭整只", "烤鸭半只配荷叶饼"), shown(list, R.id.tvGoodsName))
        // On a search row, tvInvitationCode holds the shop title. Both results come from the same
        // shop.
        assertEquals(listOf("四季烤鸭(王府井店)", "四季烤鸭(王府井店)"), shown(list, R.id.tvInvitationCode))

        val other = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        type(other, R.id.etSearch to "火锅")
        // An unknown name gets a toast and leaves the list empty.
        assertEquals("未搜索到相关商品", toastAfter { click(other, R.id.tvSearch) })
        assertEquals(0, items(other.findViewById(R.id.mRecyclerView)))
    }

    @Test
    fun aCategoryFromTheCategoryPageListsItsProductsSortedByPriceBothWays() {
        // SortFragment is hosted in a bare FragmentActivity and committed at once, so its view
        // exists right away.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, SortFragment()).commitNow()
        val view = host.supportFragmentManager.fragments.first { it is SortFragment }.requireView()
        val categories = view.findViewById<RecyclerView>(R.id.categoryView)
        val subs = view.findViewById<RecyclerView>(R.id.mRecyclerView)
        // Three categories. The first, 美食, shows its two subcategories.
        idleUntil { items(categories) == 3 && subs.childCount == 2 }
        assertEquals(listOf("美食", "饮品", "休闲娱乐"), shown(categories, R.id.categoryName))
        assertEquals(listOf("面食", "熟食烤鸭"), shown(subs, R.id.tvTypeName))
        // Tapping the second subcategory starts ThirdLvGoodsActivity with its name as an extra.
        subs.getChildAt(1).performClick()
        val open = nextScreen(host)!!
        assertEquals(ThirdLvGoodsActivity::class.java.name, open.component?.className)
        assertEquals("熟食烤鸭", open.getStringExtra("name"))

        val goods = Robolectric.buildActivity(ThirdLvGoodsActivity::class.java, open).setup().get()
        val list = goods.findViewById<RecyclerView>(R.id.mRecyclerView)
        assertEquals("熟食烤鸭", goods.findViewById<TextView>(R.id.tvTitle).text.toString())
        // Three goods in the default order.
        idleUntil { list.childCount == 3 }
        assertEquals(listOf("招牌卤煮火烧", "果木烤鸭整只", "烤鸭半只配荷叶饼"), shown(list, R.id.tvName))
        // The first tap on price sorts ascending: 32.00, 108.00, 198.00.
        click(goods, R.id.tvPrice)
        idleUntil { shown(list, R.id.tvPrice).firstOrNull() == "￥32.00" && shown(list, R.id.tvPrice).lastOrNull() == "￥198.00" }
        assertEquals(listOf("￥32.00", "￥108.00", "￥198.00"), shown(list, R.id.tvPrice))
        // A second tap reverses the order.
        click(goods, R.id.tvPrice)
        idleUntil { shown(list, R.id.tvPrice).firstOrNull() == "￥198.00" }
        assertEquals(listOf("￥198.00", "￥108.00", "￥32.00"), shown(list, R.id.tvPrice))
    }

    @Test
    fun popularProductsListTheMallGoodsBestSellingFirst() {
        login("13800000001")
        val popular = Robolectric.buildActivity(PopularProductsActivity::class.java).setup().get()
        val list = popular.findViewById<RecyclerView>(R.id.mRecyclerView)
        idleUntil { items(list) > 0 }
        // Mall goods are good_type 3 with status 1, and the list holds all of them.
        val mall = server.table("goods").filter { StubServer.str(it, "good_type") == "3" && StubServer.str(it, "status") == "1" }
        assertEquals(mall.size, items(list))
        // sale_num goes through its text to a double, so the sales compare as numbers.
        val sales = (0 until items(list)).map { (list.adapter as PopularProductsAdapter).getItem(it).sale_num.toString().toDouble() }
        // Sorting the sales descending must leave their order unchanged.
        assertEquals(sales.sortedDescending(), sales)
    }

    @Test
    fun productDetailsShowThePriceAndSpecs() {
        login("13800000001")
        // Product 1's default spec is 双人份, at 28.00 against an old price of 35.00.
        val details = details("1")
        assertEquals("老北京炸酱面双人套餐", details.findViewById<TextView>(R.id.tvGoodsName).text.toString())
        assertEquals("28.00", details.findViewById<TextView>(R.id.tvGoodsPrice).text.toString())
        assertEquals("35.00", details.findViewById<TextView>(R.id.tvOldPrice).text.toString())
        assertEquals("老张炸酱面(前门店)", details.findViewById<TextView>(R.id.tvShopTitle).text.toString())
        assertEquals("双人份", details.findViewById<TextView>(R.id.tvGuide).text.toString())
        click(details, R.id.llGuide)
        val dialog = productDialog()
        assertEquals("份量", dialog.findViewById<TextView>(R.id.tvSpec).text.toString())
        val tags = dialog.findViewById<FlowTagLayout>(R.id.ftlTaste)
        assertEquals(listOf("双人份", "三人份"), (0 until tags.childCount).map { (tags.getChildAt(it) as TextView).text.toString() })
        assertEquals("库存50件", dialog.findViewById<TextView>(R.id.tvStock).text.toString())
        // Choosing 三人份 switches the stock from 50 to 30 and the price to 40.0, shown unformatted.
        tags.getChildAt(1).performClick()
        assertEquals("库存30件", dialog.findViewById<TextView>(R.id.tvStock).text.toString())
        assertEquals("40.0", dialog.findViewById<TextView>(R.id.tvPrice).text.toString())
    }

    @Test
    fun aFavouriteShowsInMyFavouritesAndRemovingItThereRemovesItOnTheServer() {
        // Logged in as user 2, for whom product 3 is not yet a favourite.
        login("13800000002")
        val details = details("3")
        val favourite = details.findViewById<CheckBox>(R.id.cbFavorite)
        assertTrue(!favourite.isChecked)
        favourite.performClick()
        // Reads user 2's goods favourites as target ids in text, while holding the server's
        // monitor.
        val mine = { synchronized(server) { server.table("collects").filter { it["user_id"] == 2L && it["type"] == "goods" }.map { it["target_id"].toString() } } }
        idleUntil { mine() == listOf("3") }
        assertEquals(listOf("3"), mine())

        val collect = Robolectric.buildActivity(CollectActivity::class.java).setup().get()
        val list = collect.findViewById<RecyclerView>(R.id.dataView)
        idleUntil { list.childCount == 1 }
        // the screen loads its list twice (create and resume): let the second answer in before choosing
        val since = System.currentTimeMillis()
        idleUntil { System.currentTimeMillis() - since > 1500 }
        assertEquals(listOf("果木烤鸭整只"), shown(list, R.id.tvTitle))
        // Ticks the only row, then tvRight deletes the ticked favourites.
        list.getChildAt(0).findViewById<CheckBox>(R.id.btnCk).performClick()
        click(collect, R.id.tvRight)
        // Both the server row and the list's items must be gone.
        idleUntil { mine().isEmpty() && items(list) == 0 }
        assertEquals(emptyList<String>(), mine())
        assertEquals(0, items(list))
    }

    @Test
    fun aTickedFavouriteLoadedAgainShowsWhatIsStored() {
        login("13800000001")
        // User 1 has one favourite.
        val screen = open(CollectActivity::class.java)
        val list = screen.get().findViewById<RecyclerView>(R.id.dataView)
        idleUntil { list.childCount == 1 }
        val since = System.currentTimeMillis()
        // Same pause as above, so the tick isn't lost to the second load.
        idleUntil { System.currentTimeMillis() - since > 1500 }
        val adapter = list.adapter as CollectAdapter
        val ticked = adapter.getItem(0)
        itemView(list, 0).findViewById<CheckBox>(R.id.btnCk).performClick()
        // Ticking the box sets the item's selected flag.
        assertTrue(ticked.selected)
        // back from another screen the list loads anew, nothing chosen, into the same row view
        screen.pause().resume()
        // A different item object shows the reload has replaced the data.
        idleUntil { adapter.getItem(0) !== ticked }
        assertEquals(false, adapter.getItem(0).selected)
        // The reused row view must show the new item's state, not the old tick.
        assertEquals(false, itemView(list, 0).findViewById<CheckBox>(R.id.btnCk).isChecked)
    }

    @Test
    fun aChosenSpecAddedToTheCartIsInTheUsersCartOnTheServer() {
        login("13800000001")
        val details = details("1")
        click(details, R.id.rlAdd)
        val dialog = productDialog()
        // Tag 1, 三人份, is stored as spec "1".
        dialog.findViewById<FlowTagLayout>(R.id.ftlTaste).getChildAt(1).performClick()
        // Plus raises the count from 1 to 2.
        dialog.findViewById<View>(R.id.ivPlus).performClick()
        assertEquals("2", dialog.findViewById<TextView>(R.id.tvNum).text.toString())
        assertEquals("加入购物车成功", toastAfter { dialog.findViewById<View>(R.id.rlAdd).performClick() })
        // Exactly one of user 1's cart rows has spec 1: goods 1, two pieces.
        val cart = server.table("carts").filter { it["user_id"] == 1L && it["spec"] == "1" }
        assertEquals(1, cart.size)
        assertEquals(listOf("1", "1", "2"), listOf(cart[0]["goods_id"], cart[0]["spec"], cart[0]["num"]).map { it.toString() })
        val inCart = server.table("carts").count { StubServer.str(it, "user_id") == "1" }
        // The badge must come to the number of cart rows user 1 holds.
        idleUntil { details.mQBadgeView.badgeNumber == inCart }
        assertEquals(inCart, details.mQBadgeView.badgeNumber)
    }
}

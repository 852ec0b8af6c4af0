/*
 * Shows one shop's detail screen, with the shop header, a "商家" tab and a "产品" tab, and a cart bar
 * for this shop only. bindEvent wires the click handlers and registers the screen on EventBus, and
 * onDestroy unregisters it. initData fetches the shop over the Rx API and, only when that
 * succeeds, fills the header and builds the two-page ViewPager with its tab strip. The cart is
 * read through GoCarModel and kept only where an item's shop_id matches shopId: getCartCount turns
 * that list into a price total and a badge, and upload sends it to order confirmation. An
 * EventBean with type 90005 refreshes the cart bar.
 */
package com.selretro.zaobo.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.selretro.zaobo.BaseAppActivity
import com.selretro.zaobo.R
import com.selretro.zaobo.base.ViewPagerFragmentAdapter
import com.selretro.zaobo.base.Config
import com.selretro.zaobo.bean.CarGoodsEntity
import com.selretro.zaobo.bean.EventBean
import com.selretro.zaobo.bean.ShopInfo
import com.selretro.zaobo.bean.TBaseResult
import com.selretro.zaobo.bean.TabEntity
import com.selretro.zaobo.client.XSubscriber
import com.selretro.zaobo.fragment.ShopInfoFragment
import com.selretro.zaobo.fragment.ShopProductFragment
import com.selretro.zaobo.imp.BaseCallback
import com.selretro.zaobo.model.GoCarModel
import com.selretro.zaobo.tools.Arith
import com.selretro.zaobo.tools.EasyToast
import com.selretro.zaobo.tools.RxUtils

import java.io.Serializable

import android.majiaqi.lib.network.client.NetError

import kotlinx.android.synthetic.main.shop_main_activity.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class ShopMainActivity : BaseAppActivity() {

    /**
     * Read from the "shop_id" extra in bindEvent; it filters both cart reads and keys the shop
     * info request.
     */
    private lateinit var shopId: String
    /**
     * Set only by a successful loadData response; showInfo reads it, so calling showInfo before
     * that throws an uninitialized-property error.
     */
    lateinit var shopInfo:ShopInfo
    /**
     * Serves both getCartCount and upload, each of which fetches the whole cart and filters it
     * locally.
     */
    private val mGoCarModel = GoCarModel()

    override fun bindEvent(savedInstanceState: Bundle?) {
        // Paired with the unregister in onDestroy so onEvent can receive cart refresh events.
        EventBus.getDefault().register(this)

        // A missing extra becomes an empty string, so the lateinit field is always assigned before
        // any request uses it.
        shopId = intent.getStringExtra("shop_id") ?: "";

        ivReturn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        tvTitle.text = "商家详情"

        cartIcon.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(mContext, GoCarActivity::class.java))
                mContext.overridePendingTransition(
                    R.anim.move_right_in_activity,
                    R.anim.move_left_out_activity
                )
            }
        })
        btnSubmit.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                upload()
            }
        })

    }

    /**
     * Fetches the cart again rather than reusing the badge data, so the order reflects the cart as
     * it is when the button is pressed.
     */
    private fun upload() {
        showLoadingProgress("")
        mGoCarModel.getMyCart(object : BaseCallback<CarGoodsEntity> {
            override fun onSuccess(result: CarGoodsEntity) {
                cancelLoadingProgress()
                // An absent or mistyped "three" list falls back to an empty list, and only rows
                // whose shop_id equals this shop's id are kept.
                val list = (result.data?.list?.three as? MutableList<CarGoodsEntity.DataBean.ListBean.goodsBean>
                    ?: arrayListOf()).filter {
                    TextUtils.equals(shopId, it.shop_id)
                }.toMutableList()
                // Nothing from this shop is in the cart, so a toast is shown and no order screen
                // is opened.
                if (list.isEmpty()) {
                    EasyToast.DEFAULT.show("暂无购买信息")
                    return
                }
                // Passes the filtered list as a Serializable extra together with the typeMall "3"
                // and type 3 markers that ConfirmOrderActivity receives.
                startActivity(
                    Intent(mContext, ConfirmOrderActivity::class.java)
                        .putExtra("typeMall", "3")
                        .putExtra("type", 3)
                        .putExtra("list", list as Serializable)
                )
                mContext.overridePendingTransition(
                    R.anim.move_right_in_activity,
                    R.anim.move_left_out_activity
                )
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)

            }
        })

    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Fills the header from shopInfo, so it must run after shopInfo is assigned; loadData calls it
     * right after doing so.
     */
    fun showInfo(){
        tvName.text = shopInfo.shop_title ?: ""
        val picPath =
            if (shopInfo.img?.startsWith("http") == true) shopInfo.img ?: "" else "http://img.example/" + shopInfo.img
        Glide.with(ivImage)
            .load(picPath)
            .apply(RequestOptions().error(R.color.black).centerCrop().dontAnimate())
            .into(ivImage)
        // Tapping the shop image opens AnchorActivity for the shop owner's user id, or an empty id
        // when none is given.
        ivImage.setOnClickListener {
            startActivity(Intent(mContext, AnchorActivity::class.java)
                .putExtra("userID", shopInfo.user_id?: ""))
            mContext.overridePendingTransition(
                R.anim.move_right_in_activity,
                R.anim.move_left_out_activity
            )
        }
        announcement.text = "公告" + (shopInfo.announcement ?: "")
        // A null or blank announcement hides the view entirely instead of showing the bare prefix.
        announcement.visibility =
            if (shopInfo.announcement.isNullOrBlank()) View.GONE else View.VISIBLE
        tvSaleNum.text = "月销：" + shopInfo.on_sale

    }

    private fun loadData() {
        showLoadingProgress("")
        Config.Http.api.getBusinesInfo(
            Config.Http.baseRequest
                .apply { put("shop_id", shopId) }
        )
            .compose(RxUtils.applySchedulers())
            .subscribe(object : XSubscriber<TBaseResult<ShopInfo>>() {
                override fun onSuccess(data: TBaseResult<ShopInfo>) {
                    cancelLoadingProgress()
                    // Both the success flag and a non-null payload are required; anything else
                    // falls to the else branch and closes the screen.
                    if(data.isSuccess && data.data != null){
                        shopInfo = data.data!!
                        showInfo()

                        val fragmentList: MutableList<Fragment> =
                            mutableListOf(
                                ShopInfoFragment.newInstance(shopInfo),
                                ShopProductFragment.newInstance(shopInfo)
                            )
                        val mTabEntities =  arrayListOf<CustomTabEntity>(
                                TabEntity(
                                    "商家"
                                ),
                                TabEntity(
                                    "产品"
                                )
                            )

                        mViewPager.adapter = ViewPagerFragmentAdapter(
                            supportFragmentManager,
                            fragmentList
                        )
                        // With two pages this keeps both fragments alive, so switching tabs does
                        // not recreate them.
                        mViewPager.offscreenPageLimit = fragmentList.size
                        mTabLayout.setTabData(mTabEntities)
                        // Tab taps drive the pager, and the listener below drives the tabs from
                        // swipes, so both stay in sync in either direction.
                        mTabLayout.setOnTabSelectListener(object : OnTabSelectListener{
                            override fun onTabSelect(position: Int) {
                                mViewPager.currentItem = position
                                // The cart bar appears only on page 1, the product tab.
                                bottomView.visibility = if(position == 1) View.VISIBLE else View.GONE
                            }

                            override fun onTabReselect(position: Int) {
                            }

                        })
                        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
                            override fun onPageScrollStateChanged(state: Int) {
                            }

                            override fun onPageScrolled(
                                position: Int,
                                positionOffset: Float,
                                positionOffsetPixels: Int
                            ) {
                            }

                            override fun onPageSelected(position: Int) {
                                mTabLayout.currentTab = position
                                bottomView.visibility = if(position == 1) View.VISIBLE else View.GONE
                            }

                        })
                        // The pager starts on page 0, the shop tab, so the cart bar starts hidden
                        // to match.
                        bottomView.visibility = View.GONE
                    }else{
                        EasyToast.DEFAULT.show("未获取到商家信息")
                        finish()
                    }
                }

                // A network failure also closes the screen, since the page cannot render without
                // shopInfo.
                override fun onFail(error: NetError) {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show(error.message)
                    finish()
                }

            })

    }

    /**
     * The shop request and the cart request start together and finish independently; the cart bar
     * can be filled before the tabs exist.
     */
    override fun initData() {
        loadData()
        getCartCount()
    }

    @Subscribe
    fun onEvent(bean: EventBean) {
        when (bean.eventType) {
            // Only this event type refreshes the cart bar; all others are ignored.
            90005 -> {
                getCartCount()
            }
            else -> {
            }
        }
    }

    /**
     * Recomputes the cart bar, meaning the total price, the badge and the submit button color,
     * from this shop's items.
     */
    private fun getCartCount() {
        mGoCarModel.getMyCart(object : BaseCallback<CarGoodsEntity> {
            override fun onSuccess(result: CarGoodsEntity) {
                cancelLoadingProgress()
                val list = (result.data?.list?.three as? MutableList<CarGoodsEntity.DataBean.ListBean.goodsBean>
                    ?: arrayListOf()).filter {
                    TextUtils.equals(shopId, it.shop_id)
                }.toMutableList()
                //处理购物车价格与数量
                var sum = 0.0
                for (d in list) {
                    // Sums through Arith.add instead of adding doubles directly with +.
                    sum = Arith.add(sum, d.sumPrice)
                }
                cartPrice.text = sum.toString()
                // For example, 5 items show "5" with a red button, 0 items hide the badge and
                // switch the button to color_9, and 120 items show "99+" in red.
                when (list.size) {
                    in 1..99 -> {
                        dotView.text = list.size.toString()
                        dotView.visibility = View.VISIBLE
                        btnSubmit.setBackgroundResource(R.color.color_red)
                    }
                    else -> {
                        if (list.size < 1) {
                            dotView.visibility = View.GONE
                            btnSubmit.setBackgroundResource(R.color.color_9)
                        } else {
                            dotView.visibility = View.VISIBLE
                            dotView.text = "99+"
                            btnSubmit.setBackgroundResource(R.color.color_red)
                        }
                    }
                }
            }

            // On failure only the badge is hidden; the price text and the button color keep their
            // previous state.
            override fun onError(message: String) {
                dotView.visibility = View.GONE
            }
        })
    }

    /**
     * Supplies the layout whose synthetic views such as mViewPager, dotView and btnSubmit are used
     * throughout.
     */
    override fun initView(): Int = R.layout.shop_main_activity
}

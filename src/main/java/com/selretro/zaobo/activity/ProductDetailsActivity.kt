/*
 * Shows a product's detail page: on start it asks HomeModel for the product details and the coupon
 * list, and fills the delivery note from stored preferences. The user can then buy, add to the
 * cart or favorite the product. The details come back through a ProductDetailsCallback built with
 * this activity and the good id, and the listener classes call back into showDialog and
 * getGoodCollect. Adding to the cart posts EventBean 90005 on EventBus. This activity is
 * registered in bindEvent and unregistered in onDestroy, and it answers that event by reloading
 * the cart badge count through GoCarModel.
 */
package com.selretro.zaobo.activity

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.selretro.zaobo.BaseAppActivity
import com.selretro.zaobo.R
import com.selretro.zaobo.base.GlideImageLoader
import com.selretro.zaobo.bean.CarGoodsEntity
import com.selretro.zaobo.bean.CarNumEntity
import com.selretro.zaobo.bean.CommonEntity
import com.selretro.zaobo.bean.CouponIssueListEntity
import com.selretro.zaobo.bean.EventBean
import com.selretro.zaobo.bean.ProductDetailsEntity
import com.selretro.zaobo.dialog.ProductDetailsDialog
import com.selretro.zaobo.imp.BaseCallback
import com.selretro.zaobo.manager.ActivityStackManager
import com.selretro.zaobo.manager.SharedPreferencesManager
import com.selretro.zaobo.model.GoCarModel
import com.selretro.zaobo.model.HomeModel
import com.selretro.zaobo.tools.EasyToast
import com.youth.banner.Banner
import com.youth.banner.BannerConfig
import com.youth.banner.Transformer
import java.io.Serializable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import q.rorbin.badgeview.QBadgeView

/**
 *Description:商品详情
 */
class ProductDetailsActivity : BaseAppActivity() {
    val mHomeModel = HomeModel()
    val mGoCarModel = GoCarModel()
    /**
     * Built on first use in bindEvent, where it is attached to the cart button; getCartCount later
     * sets its number.
     */
    val mQBadgeView by lazy { QBadgeView(mContext) }
    /**
     * Created on the first showDialog call that has good_info, then reused for every later call.
     */
    private var mProductDetailsDialog: ProductDetailsDialog? = null
    /**
     * img and sGoodId both start empty and go straight into the single order line that onBuy
     * builds.
     */
    var img = ""
    var sGoodId = ""

    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    override fun initView(): Int = R.layout.activity_product_details

    /**
     * Registering here pairs with the unregister in onDestroy, so events are received only while
     * the activity lives.
     */
    override fun bindEvent(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            ActivityStackManager.instances.finish(this)
        }

        mQBadgeView
            .setBadgeBackgroundColor(ContextCompat.getColor(mContext, R.color.color_red1)) //设置BadgeView背景颜色
            .bindTarget(findViewById<RelativeLayout>(R.id.rlGoCar))

        findViewById<RelativeLayout>(R.id.rlGoCar).setOnClickListener {
            startActivity(Intent(mContext, GoCarActivity::class.java))
            mContext.overridePendingTransition(
                R.anim.move_right_in_activity,
                R.anim.move_left_out_activity
            )
        }
    }

    override fun initData() {
        val tvOldPrice = findViewById<TextView>(R.id.tvOldPrice)
        val paint = tvOldPrice.paint
        // Assigning flags replaces the paint's other flags with strike-through only, so the old
        // price is drawn crossed out.
        paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        // The "goodId" extra is required; if it is missing, the non-null assertion throws before
        // any request is made.
        val goodId = intent.getStringExtra("goodId")!!
        getProductDetails(goodId)
        // Both preferences default to an empty string, so the slots stay blank when nothing is
        // stored; with "99" and "10" the note reads 满99包邮,不足另付邮费10元.
        val deliveryNum =
            SharedPreferencesManager.loadString("order_satisfy_num", "")
        val deliveryFee =
            SharedPreferencesManager.loadString("order_postage", "")
        val tvDelivery = findViewById<TextView>(R.id.tvDelivery)
        tvDelivery.text = "满${deliveryNum}包邮,不足另付邮费${deliveryFee}元"
        // This request and getProductDetails each show a loading progress, and each of their
        // callbacks cancels it.
        getCouponIssueList()
    }

    /**
     * Sizes the banner to a square as wide as the display: a 1080 px wide screen gives 1080 x
     * 1080. It then autoplays every 3000 ms with a centred number indicator. The cast requires the
     * banner's parent to be a FrameLayout.
     */
    fun banner(imagesIn: List<String>) {
        val wm = this.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val width = wm.defaultDisplay.width
        val params = findViewById<Banner>(R.id.bannerCount).layoutParams as FrameLayout.LayoutParams
        params.width = width
        params.height = width
        findViewById<Banner>(R.id.bannerCount).layoutParams = params

        findViewById<Banner>(R.id.bannerCount)
            .setBannerStyle(BannerConfig.NUM_INDICATOR)
            .setImageLoader(GlideImageLoader())
            .setImages(imagesIn)
            .setBannerAnimation(Transformer.Default)
            .isAutoPlay(true)
            .setDelayTime(3000)
            .setIndicatorGravity(BannerConfig.CENTER)
            .start()
    }

    /**
     * Nothing happens when good_info is null. The type is passed both to the dialog and to
     * ConfirmOrderActivity as the "type" extra.
     */
    fun showDialog(type: Int, mProductDetailsEntity: ProductDetailsEntity) {
        mProductDetailsEntity.data?.good_info?.let {
            if (mProductDetailsDialog == null) {
                mProductDetailsDialog = ProductDetailsDialog(mContext)
            }
            mProductDetailsDialog?.showView(type, it, object : ProductDetailsDialog.DialogEvent {
                override fun onBuy(spec: String, num: String, price: String) {
                    // Builds a one-item list carrying sGoodId, img and the chosen spec, count and
                    // price, with the other fields null or false. It is sent as the Serializable
                    // "list" extra with typeMall "0".
                    val buyParameter = ArrayList<CarGoodsEntity.DataBean.ListBean.goodsBean>().apply {
                        add(CarGoodsEntity.DataBean.ListBean.goodsBean(null, null, sGoodId, img, spec, num, false, null, null, null, price, null))
                    }
                    startActivity(
                        Intent(mContext, ConfirmOrderActivity::class.java)
                            .putExtra("typeMall", "0")
                            .putExtra("type", type)
                            .putExtra("list", buyParameter as Serializable)
                    )
                    mContext.overridePendingTransition(
                        R.anim.move_right_in_activity,
                        R.anim.move_left_out_activity
                    )
                }

                override fun onAddShoppCart(spec: String, num: String) {
                    // Uses the id from the dialog's good_info, not sGoodId.
                    getAddMyChat(it.id.toString(), num, spec)
                }
            })
        }
    }

    /**
     * The callback keeps this activity and goodId, and the click listeners read both back from it.
     */
    fun getProductDetails(goodId: String) {
        showLoadingProgress("正在获取")
        mHomeModel.getProductDetails(
            goodId,
            ProductDetailsCallback(this, goodId)
        )
    }

    fun getCouponIssueList() {
        showLoadingProgress("正在获取")
        mHomeModel.getCouponIssueList(object : BaseCallback<CouponIssueListEntity> {
            override fun onSuccess(result: CouponIssueListEntity) {
                cancelLoadingProgress()
                // The non-null assertion throws if data is null. A non-empty list shows the first
                // coupon's title, and an empty one hides and clears the view.
                if (result.data!!.size > 0) {
                    findViewById<TextView>(R.id.tvCoupon).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvCoupon).text = result.data?.get(0)?.title
                } else {
                    findViewById<TextView>(R.id.tvCoupon).visibility = View.GONE
                    findViewById<TextView>(R.id.tvCoupon).text = ""
                }
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }

        })
    }

    fun getAddMyChat(goodId: String, num: String, spec: String) {
        showLoadingProgress("正在加入")
        mHomeModel.getAddMyChat(goodId, num, spec, object : BaseCallback<CommonEntity> {
            override fun onSuccess(result: CommonEntity) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(result.msg)
                // Every registered subscriber receives 90005, including this activity's onEvent,
                // which calls getCartCount as well.
                EventBus.getDefault().post(EventBean(90005, ""))
                getCartCount()
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    /**
     * Type "1" favorites and "2" unfavorites. On success the checkbox is set to the requested
     * state, and on error it is put back to the opposite state.
     */
    fun getGoodCollect(goodId: String, type: String) {
        showLoadingProgress("")
        mHomeModel.getGoodCollect(goodId, type, object : BaseCallback<CommonEntity> {
            override fun onSuccess(result: CommonEntity) {
                cancelLoadingProgress()
                when (type) {
                    "1" -> findViewById<CheckBox>(R.id.cbFavorite).isChecked = true
                    "2" -> findViewById<CheckBox>(R.id.cbFavorite).isChecked = false
                }
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
                when (type) {
                    "1" -> findViewById<CheckBox>(R.id.cbFavorite).isChecked = false
                    "2" -> findViewById<CheckBox>(R.id.cbFavorite).isChecked = true
                }
            }
        })
    }

    /**
     * Errors are ignored, so the badge keeps its last number when the count request fails.
     */
    fun getCartCount() {
        mGoCarModel.getCartCount("", object : BaseCallback<CarNumEntity> {
            override fun onSuccess(result: CarNumEntity) {
                mQBadgeView.setBadgeNumber(result.data)
            }

            override fun onError(message: String) {
            }
        })
    }

    //注册EventBus，接受参数
    @Subscribe
    fun onEvent(bean: EventBean) {
        // Only event type 90005 is handled; every other type is ignored.
        when (bean.eventType) {
            90005 -> {
                getCartCount()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}

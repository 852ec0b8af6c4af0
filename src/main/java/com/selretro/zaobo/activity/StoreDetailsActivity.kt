/*
 * Shows one store's detail page. It reads the "id" extra, fetches shop info through HomeModel, and
 * fills the title, distance, per-person price, a square image banner and a WebView of HTML text.
 * Every listener that needs the fetched data is attached inside the success callback, so the tabs
 * and the phone button have no click handler until the fetch succeeds. Two tabs swap the WebView
 * between the food and store introductions, and textColorBG or textColorBG1 marks the active one
 * in red. Errors close the loading dialog and toast the message.
 */
package com.selretro.zaobo.activity

import android.content.Context
import android.os.Bundle
import android.view.Display
import android.view.WindowManager
import android.widget.LinearLayout
import android.text.TextUtils
import androidx.core.content.ContextCompat
import com.selretro.zaobo.BaseAppActivity
import com.selretro.zaobo.R
import com.selretro.zaobo.base.GlideImageLoader
import com.selretro.zaobo.imp.BaseCallback
import com.selretro.zaobo.manager.ActivityStackManager
import com.selretro.zaobo.model.HomeModel
import com.selretro.zaobo.bean.ShopInfoEntity
import com.selretro.zaobo.tools.EasyToast
import com.selretro.zaobo.utils.Utils
import com.youth.banner.BannerConfig
import com.youth.banner.Transformer
import kotlinx.android.synthetic.main.activity_store_details.*

class StoreDetailsActivity : BaseAppActivity() {

    val mHomeModel = HomeModel()

    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        ivReturn.setOnClickListener { ActivityStackManager.instances.finish(this) }

    }

    override fun initData() {
        val stringExtra = intent.getStringExtra("id")
        // A missing id is sent as an empty string rather than skipping the request.
        getShopInfo(stringExtra ?: "")
    }

    fun getShopInfo(shopId: String) {
        showLoadingProgress("正在获取")
        mHomeModel.getShopInfo(shopId, object : BaseCallback<ShopInfoEntity> {
            override fun onSuccess(result: ShopInfoEntity) {
                cancelLoadingProgress()

                // A null imgs list makes the !! operator throw. The catch below turns that into a
                // toast only, so the remaining fields are still filled.
                try {
                    val list = ArrayList<String>()
                    for (img in result.data?.imgs!!) {
                        // Each image path is concatenated directly after a fixed host prefix, with
                        // no separator added.
                        list.add("http://huidoushop.huizukeji.cn$img")
                    }
                    banner(list)
                } catch (e: Exception) {
                    EasyToast.DEFAULT.show("轮播图数据错误！")
                }
                // Kotlin's toString on a null value yields the text "null", so a missing title
                // shows that text.
                tvShopName.text = result.data?.title.toString()

                tvKm.text = "距离您 " + intent.getStringExtra("km") + " Km"

                tvPrice.text = "￥${result.data?.per_capita}/人 "

                // The food introduction loads first. No colour method is called here, so the tab
                // colours stay as the layout sets them until a tab is tapped.
                webview(result.data?.food_introduced.toString())

                tvDishes.setOnClickListener {
                    textColorBG()
                    webview(result.data?.food_introduced.toString())
                }

                tvShop.setOnClickListener {
                    textColorBG1()
                    webview(result.data?.stores_introduced.toString())
                }

                ivNavigation.setOnClickListener {
                    EasyToast.DEFAULT.show("地图试用到期，请升级商业版！")
                }

                // A null or empty tel value only shows a toast; otherwise the number is passed to
                // Utils.callPhone.
                tvPhone.setOnClickListener {
                    if (TextUtils.isEmpty(result.data?.tel)) {
                        EasyToast.DEFAULT.show("客服电话未设置")
                    } else {
                        Utils.callPhone(mContext, result.data?.tel.toString())
                    }
                }
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    // Sizes the banner as a square as wide as the default display; for example, a 1080-pixel-wide
    // screen gives a 1080×1080 banner. It then configures Glide loading, a number indicator and
    // 3000 ms autoplay before start(). The cast requires the banner's layout params to be
    // LinearLayout params.
    fun banner(imagesIn: List<String>) {
        /*获取设备尺寸*/
        val wm: WindowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display: Display = wm.defaultDisplay
        val imageWidth: Int = display.getWidth()
        val params =
            bannerCount.getLayoutParams() as LinearLayout.LayoutParams

        params.width = imageWidth
        params.height = imageWidth

        bannerCount.setLayoutParams(params) //为viewPager指定如上尺寸


        //注意，轮播图的所有设置参数方法，都需要在setImages前完成，否则设置不会生效哟
        bannerCount.setBannerStyle(BannerConfig.NUM_INDICATOR) //设置指示器显示模式（圆形点、数字、无）
        bannerCount.setImageLoader(GlideImageLoader()) //给Banner指定图片加载提供者
        bannerCount.setImages(imagesIn) //传入图片所在的集合
        bannerCount.setBannerAnimation(Transformer.Default) //设置切换动画
        bannerCount.isAutoPlay(true) // 设置是否自动轮播
        bannerCount.setDelayTime(3000) //如果为自动轮播模式，可以指定自动轮播的时间间隔，单位毫秒
        bannerCount.setIndicatorGravity(BannerConfig.CENTER) //设置指示器的位置（小点点），左中右
        bannerCount.start() //最后调用此方法来启动轮播图
    }

    // Passes the text through Utils.getHtmlData and loads the result into wvFWB as utf-8
    // text/html.
    fun webview(tvHtml: String) {
        val htmlData = Utils.getHtmlData(tvHtml)
        wvFWB.loadDataWithBaseURL("", htmlData.toString() + "", "text/html", "utf-8", null)
    }

    // Turns the dishes tab red and the shop tab grey; textColorBG1 sets the reverse.
    fun textColorBG() {
        tvDishes.setTextColor(ContextCompat.getColor(mContext, R.color.color_red1))
        tvShop.setTextColor(ContextCompat.getColor(mContext, R.color.color_3))
    }

    fun textColorBG1() {
        tvDishes.setTextColor(ContextCompat.getColor(mContext, R.color.color_3))
        tvShop.setTextColor(ContextCompat.getColor(mContext, R.color.color_red1))
    }

    override fun initView(): Int {
        return R.layout.activity_store_details
    }
}

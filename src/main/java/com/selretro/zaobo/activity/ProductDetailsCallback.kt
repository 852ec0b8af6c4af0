/*
 * Fills a product-details screen from a loaded ProductDetailsEntity, or on failure hides the
 * loading progress and shows the error text. On success it reveals the main and bottom layouts,
 * then copies the good's fields into views, the image banner, the web content and the cart badge.
 * It also stores the image and id on the activity and wires the favourite, spec, add, buy and call
 * buttons, passing this callback or the result to their listeners.
 */
package com.selretro.zaobo.activity

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.selretro.zaobo.R
import com.selretro.zaobo.bean.ProductDetailsEntity
import com.selretro.zaobo.imp.BaseCallback
import com.selretro.zaobo.tools.EasyToast
import com.selretro.zaobo.tools.isNull
import com.selretro.zaobo.utils.Utils
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.functions.Consumer

class ProductDetailsCallback(val activity: ProductDetailsActivity, val goodId: String) : BaseCallback<ProductDetailsEntity> {

    override fun onSuccess(result: ProductDetailsEntity) {
        activity.cancelLoadingProgress()
        activity.findViewById<LinearLayout>(R.id.llMain).visibility = View.VISIBLE
        activity.findViewById<LinearLayout>(R.id.llBottom).visibility = View.VISIBLE
        // Types 1 and 2 hide the add button and type 3 shows it; any other type or a null chain
        // leaves it as the layout set it.
        when (result.data?.good_info?.good_type) {
            1,2 ->{
                activity.findViewById<RelativeLayout>(R.id.rlAdd).visibility = View.GONE
            }
            3 ->{
                activity.findViewById<RelativeLayout>(R.id.rlAdd).visibility = View.VISIBLE
            }
            else ->{

            }

        }

        val bannerList: MutableList<String> = ArrayList()
        // Expects data, good_info and imgs to be present; each image entry is appended to the
        // media host prefix to form one banner URL.
        result.data?.good_info?.imgs!!.forEach { item ->
            bannerList.add("http://media.example/$item")
        }
        activity.banner(bannerList)
        activity.findViewById<TextView>(R.id.tvGoodsName).text = result.data?.good_info?.title.toString()
        activity.findViewById<TextView>(R.id.tvSaleNum).text = "已售${result.data?.good_info?.sale_num}"
        activity.findViewById<TextView>(R.id.tvGoodsPrice).text = result.data?.good_info?.price.toString()
        activity.findViewById<TextView>(R.id.tvOldPrice).text = result.data?.good_info?.original_price.toString()
        activity.findViewById<TextView>(R.id.tvShopTitle).text = result.data?.good_info?.shop_title.toString()
        // Because toString() on a null yields the text "null", a missing img or id is stored as
        // that string, not as null.
        activity.img = result.data?.good_info?.img.toString()
        activity.sGoodId = result.data?.good_info?.id.toString()
        // The HTML is loaded with an empty base URL and no history URL.
        val htmlData = Utils.getHtmlData(result.data?.good_info?.content.toString())
        activity.findViewById<WebView>(R.id.wvFWB).loadDataWithBaseURL(
            "",
            "" + htmlData,
            "text/html",
            "utf-8",
            null
        )
        activity.mQBadgeView.setBadgeNumber(result.data?.cart_num!!)
        // With one spec, the guide shows its first value; with two, the first values of both are
        // joined with no separator, e.g. "Red" and "XL" give "RedXL". Any other count leaves the
        // guide text unchanged.
        when (result.data?.good_info?.spec?.spec?.size) {
            1 -> {
                activity.findViewById<TextView>(R.id.tvGuide).text = result.data!!.good_info!!.spec!!.spec!![0].value!![0].toString()
            }
            2 -> {
                activity.findViewById<TextView>(R.id.tvGuide).text = "${result.data!!.good_info!!.spec!!.spec!![0].value!![0]}${result.data!!.good_info!!.spec!!.spec!![1].value!![0]}"
            }
        }
        //是否收藏
        activity.findViewById<CheckBox>(R.id.cbFavorite).isChecked = result.data?.is_collect == 1
        activity.findViewById<CheckBox>(R.id.cbFavorite).setOnClickListener(ProductFavoriteClickListener(this))

        // The guide, add and buy views each get their own listener instance, built from the same
        // callback and result.
        activity.findViewById<LinearLayout>(R.id.llGuide).setOnClickListener(ProductDetailsDialogClickListener(this, result))


        activity.findViewById<RelativeLayout>(R.id.rlAdd).setOnClickListener(ProductDetailsDialogClickListener(this, result))

        activity.findViewById<RelativeLayout>(R.id.rlBuy).setOnClickListener(ProductDetailsDialogClickListener(this, result))

        activity.findViewById<RelativeLayout>(R.id.btnCall).setOnClickListener {
            val tel: String = result.data?.good_info?.shop_tel?:""
            // When isNull reports true for the number, the handler returns before any permission
            // request.
            if (isNull(tel, "商家未设置联系方式")) return@setOnClickListener
            val rxPermissions = RxPermissions(activity.mContext)
            rxPermissions.request(Manifest.permission.CALL_PHONE).subscribe(object : Consumer<Boolean>{
                override fun accept(t: Boolean?) {
                    // ACTION_DIAL only runs once CALL_PHONE is granted. It opens the dialer with
                    // the number filled in, and any exception is shown as a toast.
                    if (t!!) {
                        try {
                            activity.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$tel")))
                        } catch (e: Exception) {
                            EasyToast.DEFAULT.show("拨号功能：" + e.message)
                        }
                    }
                }
            })
        }
    }

    /**
     * Hides the progress first, so a failed load does not leave the spinner showing.
     */
    override fun onError(message: String) {
        activity.cancelLoadingProgress()
        EasyToast.DEFAULT.show(message)
    }
}

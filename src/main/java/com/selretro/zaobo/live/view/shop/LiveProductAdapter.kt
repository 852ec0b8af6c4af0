/*
 * Binds each product to one row of the live shop list. It loads the product image with Glide,
 * fills in the title, sales and price text, and forwards taps on the tv_car view and the iv_ image
 * to the supplied ViewEventListener. The adapter starts with an empty list, so rows appear only
 * after the owner pushes data through the base adapter's update or append calls.
 */
package com.selretro.zaobo.live.view.shop

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.zaobo.R
import com.selretro.zaobo.base.MJBaseAdapter
import com.selretro.zaobo.base.MJBaseViewHolder
import com.selretro.zaobo.bean.ProductDetailsEntity
import com.selretro.zaobo.imp.ViewEventListener

class LiveProductAdapter(context: Context,var callback: ViewEventListener<ProductDetailsEntity.DataBean.GoodInfoBean>) : MJBaseAdapter<ProductDetailsEntity.DataBean.GoodInfoBean>(context, arrayListOf(),R.layout.live_product_adapter_view) {

    override fun convert(
        mContext: Context,
        holder: MJBaseViewHolder,
        t: ProductDetailsEntity.DataBean.GoodInfoBean,
        position: Int
    ) {
        // The image path is appended to a fixed host. If loading fails, shape_eee is shown, and
        // dontAnimate stops a fade-in when a recycled row is rebound.
        Glide.with(mContext).load("http://media.example/${t.img}").apply(RequestOptions().error(R.drawable.shape_eee).dontAnimate().centerCrop()).into(holder.getView(R.id.iv_) as ImageView)
        // A null title becomes an empty string, so a recycled row never keeps the previous
        // product's title.
        holder.setText(R.id.tv_title,t.title?:"")
            .setText(R.id.tv_num,"月销${t.sale_num}")
            .setText(R.id.tv_price,"￥${t.price}")
            .setOnClickListener(R.id.tv_car,object :View.OnClickListener{
                override fun onClick(view: View) {
                    // Passing view.id lets one listener tell the two tappable views apart. The
                    // position is the one captured at bind time.
                    callback.onViewEvent(view.id,t,position,view)
                }
            })
            .setOnClickListener(R.id.iv_,object :View.OnClickListener{
                override fun onClick(view: View) {
                    callback.onViewEvent(view.id,t,position,view)
                }
            })
    }
}

/*
 * Shows nearby products in a list that starts from an empty ArrayList. For each product it loads
 * the image with Glide and shows the title and price.
 */
package com.selretro.zaobo.adapter

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.zaobo.R
import com.selretro.zaobo.base.MJBaseAdapter
import com.selretro.zaobo.base.MJBaseViewHolder
import com.selretro.zaobo.bean.VipGoodsEntity

class NearByProductAdapter(context: Context) :
    MJBaseAdapter<VipGoodsEntity.DataBean>(context, ArrayList(), R.layout.nearby_product_adapter) {
    override fun convert(mContext: Context, holder: MJBaseViewHolder, t: VipGoodsEntity.DataBean, position: Int) {

        val imageview = holder.getView(R.id.ivStaff) as ImageView

        // The stored img path is appended to a fixed host. On failure the view shows the black
        // color, and centerCrop fills the view.
        Glide.with(imageview).load("http://img.example/${t.img}").apply(
            RequestOptions().error(R.color.black).centerCrop()
                .dontAnimate()
        ).into(imageview)

        // A null title shows as empty text, and a price of 25 shows as "￥25".
        holder.setText(R.id.tvGoodsName, t.title ?: "")
            .setText(R.id.tvGoodsPrice, "￥${t.price}")
    }
}

/*
 * Binds goods entries into product cards showing image, title, number of payers, price and shop
 * name.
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

class FoodAdapter (context: Context, resources: MutableList<VipGoodsEntity.DataBean>, layout: Int) :
    MJBaseAdapter<VipGoodsEntity.DataBean>(context, resources, layout){
    override fun convert(mContext: Context, holder: MJBaseViewHolder, t: VipGoodsEntity.DataBean, position: Int) {
        // The image path is appended to a fixed host prefix, and failed loads fall back to the
        // shape_eee drawable.
        Glide.with(mContext).load("http://images.example/" + t.img).apply(RequestOptions().error(R.drawable.shape_eee).dontAnimate()).into(
            holder.getView(R.id.img) as ImageView
        )
        // Title and shop name go through toString(), so a null value is shown as the text null
        // rather than as a blank.
        holder.setText(R.id.tvTitle, t.title.toString())
            .setText(R.id.tvDealMoney,t.sale_num + "人付款")
            .setText(R.id.tvPrice,"￥" +t.price )
            .setText(R.id.tvBusinessName,t.shop_title.toString())
    }
}

/*
 * Binds points-mall goods rows with their image, title, price in 贝币 and remaining stock.
 */
package com.selretro.zaobo.adapter

import android.content.Context

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.zaobo.R
import com.selretro.zaobo.base.MJBaseAdapter
import com.selretro.zaobo.base.MJBaseViewHolder
import com.selretro.zaobo.bean.IntegralMallEntity

/**
 * 积分商城 adapter
 */
class IntegralMallAdapter(context: Context, resources: MutableList<IntegralMallEntity.DataBean>,layout:Int) : MJBaseAdapter<IntegralMallEntity.DataBean>(context, resources,layout) {
    override fun convert(mContext: Context, holder: MJBaseViewHolder, t: IntegralMallEntity.DataBean, position: Int) {
        // The img path is appended to the media host URL as in ImageAdapter, and zhanwei3 is shown
        // if loading fails.
        Glide.with(mContext).load("http://media.example/${t.img}").apply(RequestOptions().error(R.drawable.zhanwei3).dontAnimate()).into(holder.getView(R.id.ivHead))
        // Title goes through toString, so a null title renders as the text null.
        holder.setText(R.id.tvTitle,t.title.toString())
            .setText(R.id.tvIntegral,"${t.integral}贝币")
            .setText(R.id.tvNum,"剩余：${t.goods_num}")
    }
}

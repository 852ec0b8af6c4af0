/*
 * Binds popular products to rows showing image, title, sales count, price and shop title. The
 * image comes from the stored path appended to a fixed host, with a placeholder drawable if
 * loading fails.
 */
package com.selretro.zaobo.adapter

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.zaobo.R
import com.selretro.zaobo.base.MJBaseAdapter
import com.selretro.zaobo.base.MJBaseViewHolder
import com.selretro.zaobo.bean.HotGoodsEntity

class PopularProductsAdapter(context: Context, resources: MutableList<HotGoodsEntity.DataBean>, layout: Int) :
    MJBaseAdapter<HotGoodsEntity.DataBean>(context, resources, layout) {
    override fun convert(mContext: Context, holder: MJBaseViewHolder, t: HotGoodsEntity.DataBean, position: Int) {
        Glide.with(mContext).load("http://img.example/${t.img}")
            .apply(RequestOptions().error(R.drawable.zhanwei3).dontAnimate()).into(holder.getView(R.id.ivGoods) as ImageView)
        // For example, sale_num 12 and price 9.9 show "12人付款" and "￥9.9". The shop title fills the
        // tvInvitationCode view.
        holder.setText(R.id.tvGoodsName, t.title.toString()).setText(R.id.tvAlreadySold, t.sale_num.toString()+"人付款")
            .setText(R.id.tvGoodsMoney, "￥"+t.price).setText(R.id.tvInvitationCode, t.shop_title.toString())
    }

}

/*
 * Binds goods rows with an image, title, price and shop name. The image address is a fixed media
 * host plus the item's image path. The caller supplies both the list and the row layout.
 */
package com.selretro.zaobo.adapter

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.zaobo.R
import com.selretro.zaobo.base.MJBaseAdapter
import com.selretro.zaobo.base.MJBaseViewHolder
import com.selretro.zaobo.bean.ThirdLvGoodsListEntity

class ThirdLvGoodsAdapter(context: Context, resources: MutableList<ThirdLvGoodsListEntity.DataBean.GoodsListBean>, layout: Int) : MJBaseAdapter<ThirdLvGoodsListEntity.DataBean.GoodsListBean>(context, resources, layout) {

    //重写该方法设置界面
    override fun convert(mContext: Context, holder: MJBaseViewHolder, t: ThirdLvGoodsListEntity.DataBean.GoodsListBean, position: Int) {
        //商品图片
        Glide.with(mContext)
                .load("http://media.example/" + t.img)
                .apply(RequestOptions().error(R.drawable.zhanwei3).dontAnimate())
                .into(holder.getView(R.id.imgThumb) as ImageView)
        // If title or shop_title is null, toString puts the text "null" on screen. The price is
        // prefixed with the currency sign.
        holder.setText(R.id.tvName,t.title.toString())
                .setText(R.id.tvPrice,"￥${t.price}")
                .setText(R.id.tvShop,t.shop_title.toString())
    }
}

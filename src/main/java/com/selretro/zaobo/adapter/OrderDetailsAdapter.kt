/*
 * Binds the goods of one order to rows showing the product image, title, spec and quantity. Images
 * are loaded with Glide from the stored path appended to a fixed host, and a placeholder drawable
 * is shown if loading fails.
 */
package com.selretro.zaobo.adapter

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.zaobo.R
import com.selretro.zaobo.base.MJBaseAdapter
import com.selretro.zaobo.base.MJBaseViewHolder
import com.selretro.zaobo.bean.OrderInfoEntity

class OrderDetailsAdapter(context: Context, resources: MutableList<OrderInfoEntity.DataBean.GoodsListBean>, layout: Int) :
    MJBaseAdapter<OrderInfoEntity.DataBean.GoodsListBean>(context, resources, layout) {

    override fun convert(
        mContext: Context,
        holder: MJBaseViewHolder,
        t: OrderInfoEntity.DataBean.GoodsListBean,
        position: Int
    ) {
        // Glide is bound to the adapter's context rather than the image view. dontAnimate shows
        // the loaded image without a fade.
        Glide.with(mContext).load("http://img.example/${t.img}")
            .apply(RequestOptions().error(R.drawable.zhanwei3).dontAnimate()).into(holder.getView(R.id.ivGoods) as ImageView)
            // The quantity is prefixed with "x", so num 3 shows "x3".
            holder.setText(R.id.tvGoodsName, t.title.toString())
                .setText(R.id.tvGoodsLeiBie, t.spec.toString())
                .setText(R.id.tvNum, "x"+t.num)
    }


}

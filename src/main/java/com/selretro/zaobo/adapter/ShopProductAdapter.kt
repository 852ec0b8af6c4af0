/*
 * Shows product rows with an image, name, monthly sales and price. Taps on the add icon or on the
 * image go to the callback given at construction. The callback receives the tapped view's id, so
 * the two taps can be told apart by comparing ids.
 */
package com.selretro.zaobo.adapter

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.zaobo.R
import com.selretro.zaobo.base.MJBaseAdapter
import com.selretro.zaobo.base.MJBaseViewHolder
import com.selretro.zaobo.bean.ProductDetailsEntity
import com.selretro.zaobo.imp.ViewEventListener

class ShopProductAdapter(context: Context, var callback : ViewEventListener<ProductDetailsEntity.DataBean.GoodInfoBean>) : MJBaseAdapter<ProductDetailsEntity.DataBean.GoodInfoBean>(context, ArrayList(), R.layout.shop_product_adapter_view) {

    override fun convert(mContext: Context, holder: MJBaseViewHolder, t: ProductDetailsEntity.DataBean.GoodInfoBean, position: Int) {
        // The image path is appended to a fixed media host and centre-cropped; a failed load shows
        // a plain shape.
        Glide.with(mContext)
            .load("http://media.example/"+t.img)
            .apply(RequestOptions().error(R.drawable.shape_eee).dontAnimate().centerCrop())
            .into(holder.getView(R.id.imgThumb) as ImageView)
        // A missing title shows as empty text rather than the word null.
        holder.setText(R.id.tvName,t.title ?: "")
        holder.setText(R.id.tvYue,"月销${t.sale_num}")
        holder.setText(R.id.tvPrice,"￥${t.price}")

        // Both listeners pass the same item, position and view; only the view id differs.
        holder.setOnClickListener(R.id.imgAdd){
            callback.onViewEvent(it.id,t,position,it)
        }

        holder.setOnClickListener(R.id.imgThumb){
            callback.onViewEvent(it.id,t,position,it)
        }
    }
}

/*
 * Treats each String item as an image path, appends it to a fixed base URL, and has Glide load the
 * result into the row's ivImage. The image is center-cropped and shown without animation, and a
 * color resource is shown if loading fails.
 */
package com.selretro.zaobo.activity

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.zaobo.R
import com.selretro.zaobo.base.MJBaseAdapter
import com.selretro.zaobo.base.MJBaseViewHolder

class ShopImageAdapter(context: Context)
    : MJBaseAdapter<String>(context, mutableListOf(), R.layout.shop_image_view) {
    override fun convert(mContext: Context, holder: MJBaseViewHolder, t: String, po: Int) {
        // Passing the view to Glide.with ties the request's lifecycle to that view.
        Glide.with(holder.getView<ImageView>(R.id.ivImage))
                .load("http://files.example/"+t)
                .apply(RequestOptions()
                        .centerCrop()
                        .dontAnimate()
                        .error(R.color.white_f7))
                .into(holder.getView<ImageView>(R.id.ivImage))
    }
}

/*
 * Shows one image per row, with each list entry appended as a path to a fixed media host URL and
 * loaded with Glide.
 */
package com.selretro.zaobo.adapter

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.zaobo.R
import com.selretro.zaobo.base.MJBaseAdapter
import com.selretro.zaobo.base.MJBaseViewHolder

class ImageAdapter(context: Context, resources: MutableList<String>,layout:Int) : MJBaseAdapter<String>(context, resources,layout) {
    override fun convert(mContext: Context, holder: MJBaseViewHolder, t: String, position: Int) {
        // A failed load falls back to zhanwei3, and dontAnimate turns off Glide's transition so
        // the image appears at once.
        Glide.with(mContext).load("http://media.example/${t}").apply(RequestOptions().error(R.drawable.zhanwei3).dontAnimate()).into(holder.getView(R.id.image)  as ImageView)
    }

}

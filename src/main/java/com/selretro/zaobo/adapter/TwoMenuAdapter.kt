/*
 * Shows second-level category entries as a round image with a title. The image path is appended to
 * a fixed media host. The caller supplies the list and the layout, and this adapter keeps no
 * selection or click handling of its own.
 */
package com.selretro.zaobo.adapter

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.zaobo.R
import com.selretro.zaobo.base.MJBaseAdapter
import com.selretro.zaobo.base.MJBaseViewHolder
import com.selretro.zaobo.bean.SortEntity

class TwoMenuAdapter(context: Context, resources: MutableList<SortEntity.DataBean.JuniorBean>, layout: Int) : MJBaseAdapter<SortEntity.DataBean.JuniorBean>(context, resources, layout) {

    override fun convert(mContext: Context, holder: MJBaseViewHolder, t: SortEntity.DataBean.JuniorBean, position: Int) {


        // Images are cropped to a circle, and a failed load shows the logo drawable.
        Glide.with(mContext)
            .load("http://media.example/"+t.img)
            .apply(RequestOptions()
                .circleCrop()
                .error(R.drawable.logo)
                .dontAnimate())
            .into(holder.getView(R.id.imgHead) as ImageView)
        // A null title shows as the text "null".
        holder.setText(R.id.tvTypeName,t.title.toString())

    }





}

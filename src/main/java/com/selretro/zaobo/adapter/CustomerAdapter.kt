/*
 * Binds followed users into rows that show a display name and a round avatar.
 */
package com.selretro.zaobo.adapter

import android.content.Context
import android.text.TextUtils
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.zaobo.R
import com.selretro.zaobo.base.MJBaseAdapter
import com.selretro.zaobo.base.MJBaseViewHolder
import com.selretro.zaobo.bean.FocusData

class CustomerAdapter (context: Context) :MJBaseAdapter<FocusData>(context, ArrayList<FocusData>(),
    R.layout.customer_adapter_view){
    override fun convert(mContext: Context, holder: MJBaseViewHolder, t: FocusData, position: Int) {
        // An empty or null nickname falls back to a fixed placeholder label, so the name view is
        // never left blank. The elvis branch only satisfies the nullable type.
        val userName:String = if (TextUtils.isEmpty(t.nickname)){
            "未设置昵称"
        }else{
            t.nickname?:""
        }
        holder.setText(R.id.tvName,userName)
        val imageView = holder.getView(R.id.img) as ImageView
        // A null avatar URL loads an empty string, and any failed load shows the my_head_img
        // drawable.
        Glide.with(imageView).load(t.headimgurl?:"")
            .apply(RequestOptions().circleCrop().error(R.drawable.my_head_img)
                .dontAnimate())
            .into(imageView)
    }
}

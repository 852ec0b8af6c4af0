/*
 * Binds friend entries into rows showing a round avatar, nickname, time added and phone number.
 */
package com.selretro.zaobo.adapter

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.zaobo.R
import com.selretro.zaobo.base.MJBaseAdapter
import com.selretro.zaobo.base.MJBaseViewHolder
import com.selretro.zaobo.bean.MyFriendsEntity

class FriendsDataAdapter (context: Context, resources: MutableList<MyFriendsEntity.DataBean.FListBean>, layout: Int) :
    MJBaseAdapter<MyFriendsEntity.DataBean.FListBean>(context, resources, layout){
    override fun convert(mContext: Context, holder: MJBaseViewHolder, t: MyFriendsEntity.DataBean.FListBean, position: Int) {
        // A null URL becomes the string null through toString(). Any failed load shows the
        // shape_position_yellow drawable.
        Glide.with(mContext).load(t.headimgurl.toString())
            .apply(RequestOptions().circleCrop().error(R.drawable.shape_position_yellow).dontAnimate())
            .into(holder.getView(R.id.img) as ImageView)
        // Every text field goes through toString(), so missing values appear as null rather than
        // as an empty string.
        holder.setText(R.id.tvName,t.nickname.toString())
            .setText(R.id.tvTime,t.add_time.toString())
            .setText(R.id.tvPhone,t.tel.toString())


    }
}

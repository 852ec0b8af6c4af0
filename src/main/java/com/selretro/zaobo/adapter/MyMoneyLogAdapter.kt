/*
 * Shows an invited-friend row: a circular avatar loaded with Glide, the nickname, the consumption
 * and earnings, and a 1-based rank taken from the row position.
 */
package com.selretro.zaobo.adapter

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.zaobo.R
import com.selretro.zaobo.base.MJBaseAdapter
import com.selretro.zaobo.base.MJBaseViewHolder
import com.selretro.zaobo.bean.InviteFriendsEntity

class MyMoneyLogAdapter(context: Context, resources: MutableList<InviteFriendsEntity.DataBean.MyMoneyLogBean>, layout: Int) : MJBaseAdapter<InviteFriendsEntity.DataBean.MyMoneyLogBean>(context, resources, layout) {
    override fun convert(mContext: Context, holder: MJBaseViewHolder, t: InviteFriendsEntity.DataBean.MyMoneyLogBean, position: Int) {
        // The error drawable replaces the avatar when loading fails, and dontAnimate skips Glide's
        // fade-in. toString() turns a null URL into the text "null".
        Glide.with(mContext).load(t.headimgurl.toString())
            .apply(
                RequestOptions()
                    .circleCrop()  //转圆形
                    .error(R.drawable.shape_position_red)
                    .dontAnimate()
            )
            .into(holder.getView(R.id.imgFriend) as ImageView)
        // Consumption and earnings sit on two lines joined by "\n". The rank is position plus one,
        // so position 0 shows "1".
        holder.setText(R.id.tvTitle,t.nickname.toString())
            .setText(R.id.tvFriendIncome, "消费：" + t.consumption + "\n" + "首页：" + t.earnings)
            .setText(R.id.tvPriceNum, (position + 1).toString()) //显示次序
    }
}

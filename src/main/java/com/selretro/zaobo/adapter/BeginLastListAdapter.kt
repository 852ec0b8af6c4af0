/*
 * Binds ranking entries from the invite-friends data into rows with a round avatar, nickname,
 * value text and rank number.
 */
package com.selretro.zaobo.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.zaobo.R
import com.selretro.zaobo.base.MJBaseAdapter
import com.selretro.zaobo.base.MJBaseViewHolder
import com.selretro.zaobo.bean.InviteFriendsEntity

class BeginLastListAdapter(context: Context, resources: MutableList<InviteFriendsEntity.DataBean.BeginLastListBean>, layout: Int)
    : MJBaseAdapter<InviteFriendsEntity.DataBean.BeginLastListBean>(context, resources, layout) {

    @SuppressLint("SetTextI18n")
    override fun convert(mContext: Context, helper: MJBaseViewHolder, t: InviteFriendsEntity.DataBean.BeginLastListBean, position: Int) {
        // The avatar URL is loaded as given and cropped to a circle, with the shape_position_red
        // drawable shown if loading fails.
        Glide.with(mContext)
            .load(t.headimgurl.toString())
            .apply(
                RequestOptions()
                    .circleCrop()
                    .error(R.drawable.shape_position_red)
                    .dontAnimate()
            ).into(helper.getView<ImageView>(R.id.ivAvatarImage))
        helper
            .setText(R.id.tvTitle, t.nickname.toString())
            .setText(R.id.tvValue,t.str.toString())
            .setText(R.id.tvNum2, (position + 1).toString())
    }
}

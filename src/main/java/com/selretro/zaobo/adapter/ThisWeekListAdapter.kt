/*
 * Shows this week's ranking rows with a round avatar, a nickname, a text figure and a rank number.
 * The rank comes only from list order, so the order of the caller's list is the order shown.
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

class ThisWeekListAdapter(context: Context, resources: MutableList<InviteFriendsEntity.DataBean.ThisWeekListBean>, layout: Int) : MJBaseAdapter<InviteFriendsEntity.DataBean.ThisWeekListBean>(context, resources, layout) {

    override fun convert(mContext: Context, holder: MJBaseViewHolder, t: InviteFriendsEntity.DataBean.ThisWeekListBean, position: Int) {

        // The avatar URL is used as given, with no host prefix. A failed load shows a placeholder
        // shape.
        Glide.with(mContext)
            .load(t.headimgurl.toString())
            .apply(
                RequestOptions()
                    .circleCrop()
                    .error(R.drawable.shape_position_red)
                    .dontAnimate())
            .into(holder.getView(R.id.imgHead) as ImageView)
        // The rank is the position plus one, so position 0 shows 1 and position 9 shows 10.
        holder.setText(R.id.tvName,t.nickname.toString())
            .setText(R.id.tvNum,t.str.toString())
            .setText(R.id.tvPosition,(position + 1).toString())

    }
}

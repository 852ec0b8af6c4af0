/*
 * Binds each LiveRoom to a live_video_adapter row, loading room_img into ivVideo and showing the
 * title and the host name in the two text views.
 */
package com.selretro.zaobo.live

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.zaobo.R
import com.selretro.zaobo.base.MJBaseAdapter
import com.selretro.zaobo.base.MJBaseViewHolder
import com.selretro.zaobo.bean.LiveRoom

class LiveAdapter(context: Context) : MJBaseAdapter<LiveRoom>(context, ArrayList(), R.layout.live_video_adapter) {

    override fun convert(mContext: Context, holder: MJBaseViewHolder, t: LiveRoom, position: Int) {
        // A null room_img is loaded as an empty string, so Glide shows the black error drawable;
        // the black placeholder covers the load.
        Glide.with(mContext).load(t.room_img ?: "").apply(
            RequestOptions().dontAnimate().centerCrop().placeholder(
                R.color.black
            ).error(R.color.black)
        )
            .into(holder.getView(R.id.ivVideo) as ImageView)
        // A null title is shown as empty; user_name is inserted into the template as is.
        holder.setText(R.id.tvTitle, t.room_title ?: "")
            .setText(R.id.tvAuthor, "主播【${t.user_name}】")
    }

}

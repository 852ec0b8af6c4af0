/*
 * Binds each VideocommentEntity.DataBean to a comment row: a circle-cropped avatar via Glide, then
 * nickname, content and time, with null text fields shown as empty.
 */
package com.selretro.zaobo.adapter

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.zaobo.R
import com.selretro.zaobo.base.MJBaseAdapter
import com.selretro.zaobo.base.MJBaseViewHolder
import com.selretro.zaobo.bean.VideocommentEntity

/**
 * 视频评论列表：头像、昵称、内容、时间
 */
class VideoCommentListAdapter(context: Context, resource: MutableList<VideocommentEntity.DataBean>, layoutId: Int) :
    MJBaseAdapter<VideocommentEntity.DataBean>(context, resource, layoutId) {
    override fun convert(mContext: Context, holder: MJBaseViewHolder, item: VideocommentEntity.DataBean, position: Int) {
        val head = holder.getView<ImageView>(R.id.ivHead)
        // A null avatar URL is loaded as an empty string; a failed load falls back to my_head_img.
        Glide.with(head).load(item.headimgurl ?: "").apply(RequestOptions().circleCrop().error(R.drawable.my_head_img)).into(head)
        holder.setText(R.id.tvName, item.nickname ?: "")
            .setText(R.id.tvContent, item.content ?: "")
            .setText(R.id.tvTime, item.add_time ?: "")
    }
}

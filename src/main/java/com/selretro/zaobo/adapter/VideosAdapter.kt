/*
 * Binds each VideoEntity.DataBean to a cell: a center-cropped cover via Glide, the title with null
 * shown as empty, and the like count as text.
 */
package com.selretro.zaobo.adapter

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.zaobo.R
import com.selretro.zaobo.base.MJBaseAdapter
import com.selretro.zaobo.base.MJBaseViewHolder
import com.selretro.zaobo.bean.VideoEntity

/**
 * 短视频列表：封面、标题、点赞数
 */
class VideosAdapter(context: Context, resource: MutableList<VideoEntity.DataBean>, layoutId: Int) :
    MJBaseAdapter<VideoEntity.DataBean>(context, resource, layoutId) {
    override fun convert(mContext: Context, holder: MJBaseViewHolder, item: VideoEntity.DataBean, position: Int) {
        val cover = holder.getView<ImageView>(R.id.ivCover)
        // A failed cover load shows plain black; a null URL is loaded as an empty string.
        Glide.with(cover).load(item.surface_plot ?: "").apply(RequestOptions().error(R.color.black).centerCrop()).into(cover)
        holder.setText(R.id.tvTitle, item.title ?: "")
            .setText(R.id.tvLikeCount, item.like_count.toString())
    }
}

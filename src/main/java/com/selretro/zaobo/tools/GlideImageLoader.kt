/*
 * Lets the image picker load each thumbnail through Glide.
 */
package com.selretro.zaobo.tools

import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.imnjh.imagepicker.ImageLoader

/**
 * 图片选择器用 Glide 加载缩略图
 */
class GlideImageLoader : ImageLoader {
    override fun bindImage(imageView: ImageView, uri: Uri) {
        // Scales to fill the view and crops the excess.
        Glide.with(imageView).load(uri).centerCrop().into(imageView)
    }
}

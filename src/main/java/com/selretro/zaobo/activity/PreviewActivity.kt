/*
 * Displays one image from the path or URL given in the "mFilePath" intent extra, loaded by Glide
 * into photoView.
 */
package com.selretro.zaobo.activity

import android.os.Bundle

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.zaobo.BaseAppActivity
import com.selretro.zaobo.R
import kotlinx.android.synthetic.main.preview_activity.*

/**
 *   @desc 图片预览
 */
class PreviewActivity : BaseAppActivity() {
    private lateinit var mFilePath: String

    override fun initView() = R.layout.preview_activity

    override fun initData() { }

    override fun bindEvent(savedInstanceState: Bundle?) {
        ivReturn.setOnClickListener { finish() }
        mFilePath = intent.getStringExtra("mFilePath") ?: ""
        // fitCenter scales the whole image to fit inside the view, and dontAnimate skips Glide's
        // transition on load.
        Glide.with(photoView).load(mFilePath).apply(RequestOptions().fitCenter().dontAnimate()).into(photoView)
    }
}

/*
 * Lets the user pick a local video: initData walks the public DCIM, Movies and Downloads folders
 * recursively, keeps files whose extension is in VIDEO_TYPES and lists them newest first with name
 * and size. Tapping a row posts the file's absolute path as a videoPathCall on the default
 * EventBus and closes the page. initData relies on bindEvent having created mAdapter, which the
 * base onCreate order ensures.
 */
package com.selretro.zaobo.activity

import android.content.Context
import android.os.Bundle
import android.os.Environment
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selretro.zaobo.BaseAppActivity
import com.selretro.zaobo.R
import com.selretro.zaobo.base.MJBaseAdapter
import com.selretro.zaobo.base.MJBaseViewHolder
import com.selretro.zaobo.bean.videoPathCall
import com.selretro.zaobo.manager.ActivityStackManager
import org.greenrobot.eventbus.EventBus
import java.io.File

/**
 * 选择视频：列出手机相册、影片、下载目录里的视频，点选后把路径发给发布页(VideoUpActivity)
 */
class VideoInputActivity : BaseAppActivity() {
    private lateinit var mAdapter: MJBaseAdapter<File>

    override fun initView(): Int = R.layout.video_input_activity

    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<View>(R.id.ivReturn).setOnClickListener { ActivityStackManager.instances.finish(this) }
        mAdapter = object : MJBaseAdapter<File>(mContext, mutableListOf(), R.layout.adapter_video_input) {
            override fun convert(mContext: Context, holder: MJBaseViewHolder, item: File, position: Int) {
                // Size is bytes divided by 1024 twice, to one decimal: 5,242,880 bytes shows 5.0M.
                holder.setText(R.id.tvName, item.name)
                    .setText(R.id.tvSize, String.format("%.1fM", item.length() / 1024f / 1024f))
            }
        }
        mAdapter.setOnItemClickListener(object : MJBaseAdapter.MJItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // A plain post reaches only subscribers registered at this moment.
                EventBus.getDefault().post(videoPathCall(mAdapter.getItem(position).absolutePath))
                ActivityStackManager.instances.finish(this@VideoInputActivity)
            }
        })
        val dataView = findViewById<RecyclerView>(R.id.dataView)
        dataView.layoutManager = LinearLayoutManager(mContext)
        dataView.adapter = mAdapter
    }

    override fun initData() {
        val videos = mutableListOf<File>()
        for (dir in arrayOf(Environment.DIRECTORY_DCIM, Environment.DIRECTORY_MOVIES, Environment.DIRECTORY_DOWNLOADS)) {
            findVideos(Environment.getExternalStoragePublicDirectory(dir), videos)
        }
        videos.sortByDescending { it.lastModified() }
        mAdapter.updateData(videos)
        findViewById<View>(R.id.tvEmpty).visibility = if (videos.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun findVideos(dir: File, into: MutableList<File>) {
        // listFiles gives null for a missing or unreadable folder; the elvis return skips just
        // that folder while the caller's loop goes on.
        for (f in dir.listFiles() ?: return) {
            // Subfolders are searched at any depth, and the extension is lowercased, so clip.MP4
            // matches mp4.
            if (f.isDirectory) findVideos(f, into)
            else if (f.extension.lowercase() in VIDEO_TYPES) into.add(f)
        }
    }

    companion object {
        private val VIDEO_TYPES = setOf("mp4", "3gp", "mov", "mkv", "webm")
    }
}

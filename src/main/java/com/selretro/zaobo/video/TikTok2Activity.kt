/*
 * Plays a list of short videos full screen in a vertical ViewPager2, one page per video. The list
 * and starting position come from the intent that start builds. On each page change, startPlay
 * plays the selected page's video and releases the other bound pages. Liking changes the local
 * entry and rebinds only the counts. A comment event from EventBus raises the comment count.
 * Lifecycle callbacks pause, resume or release every bound player.
 */
package com.selretro.zaobo.video

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dueeeke.videoplayer.player.VideoView
import com.selretro.zaobo.BaseAppActivity
import com.selretro.zaobo.R
import com.selretro.zaobo.bean.CommonEntity
import com.selretro.zaobo.bean.EventBean
import com.selretro.zaobo.bean.VideoEntity
import com.selretro.zaobo.dialog.VideoCommentActivityDialog
import com.selretro.zaobo.imp.BaseCallback
import com.selretro.zaobo.manager.ActivityStackManager
import com.selretro.zaobo.model.PersonalModel
import com.selretro.zaobo.tools.EasyToast
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 短视频全屏播放：上下滑动切换视频，点赞、评论
 */
class TikTok2Activity : BaseAppActivity() {
    private val mPersonalModel = PersonalModel()
    /**
     * Holds the same objects the adapter binds and the like and comment handlers change, so edits
     * show up on the next partial rebind.
     */
    private var videos: MutableList<VideoEntity.DataBean> = mutableListOf()
    private var mCurPos = 0
    private lateinit var mViewPager: ViewPager2
    private lateinit var mAdapter: Tiktok2Adapter

    override fun initView(): Int = R.layout.tik_tok2_activity

    @Suppress("UNCHECKED_CAST")
    override fun bindEvent(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        // A missing or non-list extra gives an empty list, and initData then shows a toast and
        // plays nothing.
        videos = (intent.getSerializableExtra("videos") as? List<VideoEntity.DataBean>)?.toMutableList() ?: mutableListOf()
        mCurPos = intent.getIntExtra("position", 0)
        findViewById<View>(R.id.ivReturn).setOnClickListener { ActivityStackManager.instances.finish(this) }
        mAdapter = Tiktok2Adapter()
        mViewPager = findViewById(R.id.mViewPager)
        // Keeps one page on each side bound, so startPlay sees neighbouring holders and can
        // release their players.
        mViewPager.offscreenPageLimit = 1
        mViewPager.adapter = mAdapter
        // Each selection plays the new page.
        mViewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                mCurPos = position
                startPlay(position)
            }
        })
    }

    override fun initData() {
        if (videos.isEmpty()) {
            EasyToast.DEFAULT.show("暂无视频")
            return
        }
        // Jumps to the start position without animation.
        mViewPager.setCurrentItem(mCurPos, false)
        // Posted so the pager has laid out and created holders before startPlay looks for them.
        mViewPager.post { startPlay(mCurPos) }
    }

    /** 播放当前页，停下其它页 */
    private fun startPlay(position: Int) {
        // ViewPager2's first child is its internal RecyclerView, whose children are the bound
        // pages.
        val pages = mViewPager.getChildAt(0) as RecyclerView
        for (i in 0 until pages.childCount) {
            val holder = pages.getChildViewHolder(pages.getChildAt(i)) as Tiktok2Adapter.Holder
            // Only the page whose adapter position matches plays; every other bound page is
            // released and shows its cover again.
            if (holder.adapterPosition == position) {
                holder.ivCover.visibility = View.GONE
                holder.videoView.start()
            } else {
                holder.videoView.release()
                holder.ivCover.visibility = View.VISIBLE
            }
        }
    }

    /** 点赞或取消点赞 */
    private fun videoLike(position: Int) {
        val bean = videos[position]
        // A liked video sends "0" to unlike, anything else sends "1" to like.
        val type = if (bean.is_like == 1) "0" else "1"
        mPersonalModel.getVideoLike(type, bean.id, object : BaseCallback<CommonEntity> {
            override fun onSuccess(result: CommonEntity) {
                // Local state changes only after the server reports success, so a failure leaves
                // the count as it was.
                bean.is_like = type.toInt()
                bean.like_count += if (type == "1") 1 else -1
                // The payload rebinds only the count views, so the playing video is not reset.
                mAdapter.notifyItemChanged(position, PAYLOAD_COUNT)
                // Tells other screens through EventBus that a like changed.
                EventBus.getDefault().post(EventBean(90011, ""))
            }

            override fun onError(message: String) {
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    /** 评论弹框里发表了评论：评论数加一 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventBean) {
        if (event.eventType != 90012) return
        // The event carries the page position as a string; text that is not a number or is outside
        // the list is ignored.
        val position = event.position.toIntOrNull() ?: return
        if (position !in videos.indices) return
        videos[position].comment_count++
        mAdapter.notifyItemChanged(position, PAYLOAD_COUNT)
    }

    override fun onPause() {
        super.onPause()
        // Pauses only the players of bound pages.
        val pages = mViewPager.getChildAt(0) as RecyclerView
        for (i in 0 until pages.childCount) (pages.getChildViewHolder(pages.getChildAt(i)) as Tiktok2Adapter.Holder).videoView.pause()
    }

    override fun onResume() {
        super.onResume()
        val pages = mViewPager.getChildAt(0) as RecyclerView
        for (i in 0 until pages.childCount) (pages.getChildViewHolder(pages.getChildAt(i)) as Tiktok2Adapter.Holder).videoView.resume()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Releases every bound player so none keeps playing after the activity is gone.
        val pages = mViewPager.getChildAt(0) as RecyclerView
        for (i in 0 until pages.childCount) (pages.getChildViewHolder(pages.getChildAt(i)) as Tiktok2Adapter.Holder).videoView.release()
    }

    inner class Tiktok2Adapter : RecyclerView.Adapter<Tiktok2Adapter.Holder>() {
        inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val videoView: VideoView = view.findViewById(R.id.videoView)
            val ivCover: ImageView = view.findViewById(R.id.ivCover)
            val ivAvatar: ImageView = view.findViewById(R.id.ivAvatar)
            val tvLike: TextView = view.findViewById(R.id.tvLike)
            val tvComment: TextView = view.findViewById(R.id.tvComment)
            val tvTitle: TextView = view.findViewById(R.id.tvTitle)
            val tvContent: TextView = view.findViewById(R.id.tvContent)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val holder = Holder(LayoutInflater.from(parent.context).inflate(R.layout.adapter_tik_tok, parent, false))
            // Each video loops until the page is released.
            holder.videoView.setLooping(true)
            // adapterPosition is -1 for a holder that is not bound, so taps then do nothing.
            holder.tvLike.setOnClickListener { if (holder.adapterPosition >= 0) videoLike(holder.adapterPosition) }
            holder.tvComment.setOnClickListener {
                val position = holder.adapterPosition
                // The comment screen gets the video id and the page position, which comes back in
                // the event that onEvent handles.
                if (position < 0) return@setOnClickListener
                startActivity(Intent(mContext, VideoCommentActivityDialog::class.java)
                    .putExtra("id", videos[position].id).putExtra("position", position))
            }
            return holder
        }

        override fun getItemCount(): Int = videos.size

        override fun onBindViewHolder(holder: Holder, position: Int, payloads: MutableList<Any>) {
            // With the count payload, only the like and comment views are refreshed. Any other
            // change rebinds the whole page, including the video URL.
            if (payloads.contains(PAYLOAD_COUNT)) showCounts(holder, videos[position]) else onBindViewHolder(holder, position)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val bean = videos[position]
            holder.videoView.setUrl(bean.video_address)
            // A freshly bound page shows its cover until startPlay hides it.
            holder.ivCover.visibility = View.VISIBLE
            Glide.with(holder.ivCover).load(bean.surface_plot ?: "").into(holder.ivCover)
            Glide.with(holder.ivAvatar).load(bean.headimgurl ?: "")
                .apply(RequestOptions().circleCrop().error(R.drawable.my_head_img)).into(holder.ivAvatar)
            holder.tvTitle.text = bean.title ?: ""
            holder.tvContent.text = bean.content ?: ""
            showCounts(holder, bean)
        }

        private fun showCounts(holder: Holder, bean: VideoEntity.DataBean) {
            holder.tvLike.text = bean.like_count.toString()
            // The icon above the like count shows whether the video is liked.
            holder.tvLike.setCompoundDrawablesWithIntrinsicBounds(0, if (bean.is_like == 1) R.drawable.v_yizan else R.drawable.v_zan, 0, 0)
            holder.tvComment.text = bean.comment_count.toString()
        }
    }

    companion object {
        private const val PAYLOAD_COUNT = "count"

        @JvmStatic
        fun start(context: Context, position: Int, videos: List<VideoEntity.DataBean>) {
            // The list is copied into an ArrayList so it can go into the intent as a Serializable.
            context.startActivity(Intent(context, TikTok2Activity::class.java)
                .putExtra("position", position).putExtra("videos", ArrayList(videos)))
        }
    }
}

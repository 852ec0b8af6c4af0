/*
 * Shows the comments for a video in a dialog-style screen and lets the user post a new one. On
 * load it fetches the list for the "id" extra into a RecyclerView and shows the count in tvTitle.
 * Sending posts the text for the same id, puts the returned comment at the top of the shared list,
 * refreshes the adapter and posts two EventBus events (90012 with the "position" extra, then
 * 90011). Tapping rlMain closes the screen.
 */
package com.selretro.zaobo.dialog

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.LinearLayoutManager
import com.selretro.zaobo.R
import com.selretro.zaobo.adapter.VideoCommentListAdapter
import com.selretro.zaobo.base.BaseAppDialogActivity
import com.selretro.zaobo.bean.EventBean
import com.selretro.zaobo.bean.VideocommentEntity
import com.selretro.zaobo.imp.BaseCallback
import com.selretro.zaobo.manager.ActivityStackManager
import com.selretro.zaobo.model.PersonalModel
import com.selretro.zaobo.tools.EasyToast
import com.selretro.zaobo.tools.KeyboardHelper
import kotlinx.android.synthetic.main.dialog_video_comment.*
import org.greenrobot.eventbus.EventBus

class VideoCommentActivityDialog : BaseAppDialogActivity() {




    /**
     * 评论弹出框
     */

    private lateinit var mVideoCommentListAdapter: VideoCommentListAdapter
    val mPersonalModel = PersonalModel()
    /**
     * This is the shared backing list. A load replaces it and a send prepends to it, and each time
     * it is passed to the adapter through updateData.
     */
    var list: MutableList<VideocommentEntity.DataBean> = mutableListOf()
    override fun initStatusBar() {
        statusBarColorForImageView()
    }


    override fun initView(): Int = R.layout.dialog_video_comment
    override fun initData() {
        // If the "id" extra is missing, 0 is requested.
        getVideoCommentList(intent.getIntExtra("id", 0))

    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        // The adapter starts empty and is filled by updateData once the fetch succeeds.
        mVideoCommentListAdapter = VideoCommentListAdapter(
            mContext,
            mutableListOf(),
            R.layout.adapter_comment_list
        )
        mRecyclerView.layoutManager =
            LinearLayoutManager(mContext);// 创建布局管理

        mRecyclerView.adapter = mVideoCommentListAdapter
        mRecyclerView.isNestedScrollingEnabled = false

        // A zero change duration removes the cross-fade when an item is refreshed.
        mRecyclerView.itemAnimator?.changeDuration = 0


        btSend.setOnClickListener {

            // The text is sent exactly as typed, under the same id extra used to load the list.
            val msg = etComment!!.text.toString()
            getVideoComment(intent.getIntExtra("id", 0), msg)
        }

        rlMain.setOnClickListener{
            ActivityStackManager.instances.finish(this)
        }


        val rootView = mContext.window.decorView
        val contentView = mContext.findViewById<View>(android.R.id.content)

    }


    fun getVideoCommentList(videoId: Int) {
        showLoadingProgress("")
        mPersonalModel.getVideoCommentList(videoId,object : BaseCallback<VideocommentEntity> {
            override fun onSuccess(result: VideocommentEntity) {
                cancelLoadingProgress()
                // The list falls back to an empty one if data is null or not a MutableList, so the
                // title then reads "0条评论". For example, 3 returned comments give "3条评论".
                list = result.data as? MutableList<VideocommentEntity.DataBean>
                    ?: mutableListOf()

                mVideoCommentListAdapter.updateData(list)
                tvTitle.text=list.size.toString()+"条评论"
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    fun getVideoComment(videoId: Int, content: String) {
        mPersonalModel.getVideoComment(videoId,content,object : BaseCallback<VideocommentEntity> {
            override fun onSuccess(result: VideocommentEntity) {
                // On success the keyboard is hidden and the input is cleared before the list
                // changes.
                KeyboardHelper.hideKeyboard(etComment)
                etComment.setText("")
                // Event 90012 carries the "position" extra as a string, which is "0" when the
                // extra is absent.
                EventBus.getDefault().post(EventBean(90012, intent.getIntExtra("position", 0).toString()))

                // Only the first returned element is prepended. If data is null or empty, nothing
                // is added and the count stays the same; otherwise a list of 5 becomes 6 and the
                // title becomes "6条评论".
                result.data?.get(0)?.let { list.add(0, it) }

                mVideoCommentListAdapter.updateData(list)
                tvTitle.text=list.size.toString()+"条评论"
                // Event 90011 is posted with an empty payload, after the list and the title have
                // been updated.
                EventBus.getDefault().post(EventBean(90011, ""))

            }

            override fun onError(message: String) {
                // The failed post leaves the input text in place and shows the server message.
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }

    private fun getGlobalLayoutListener(
        decorView: View,
        contentView: View
    ): ViewTreeObserver.OnGlobalLayoutListener {
        return object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val r = Rect()
                decorView.getWindowVisibleDisplayFrame(r)
                val screenHeight =
                    decorView.context.resources.displayMetrics.heightPixels
                var keyboardHeight = screenHeight - r.bottom
                if (keyboardHeight != 0) {
                    if (contentView.paddingBottom != keyboardHeight) {
                        contentView.setPadding(0, 0, 0, keyboardHeight)
                    }
                } else {
                    if (contentView.paddingBottom != 0) {
                        contentView.setPadding(0, 0, 0, 0)
                    }
                }
            }
        }
    }

}

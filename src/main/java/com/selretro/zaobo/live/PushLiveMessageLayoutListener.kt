/*
 * Scrolls the chat list to its newest message whenever a layout change makes the watched view
 * shorter than it was, as when the soft keyboard opens.
 */
package com.selretro.zaobo.live

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.selretro.zaobo.R

internal class PushLiveMessageLayoutListener(private val activity: PushLiveChatActivity) : View.OnLayoutChangeListener {

    override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        // The view got shorter: keep the latest message in sight
        if (bottom < oldBottom) {
            activity.findViewById<RecyclerView>(R.id.contentView).post {
                // The scroll is posted so it runs after the current layout pass settles. The count
                // check stops a scroll to position -1 when the list is empty.
                if (activity.mLiveMessageAdapter.itemCount > 0) {
                    activity.findViewById<RecyclerView>(R.id.contentView).smoothScrollToPosition(activity.mLiveMessageAdapter.itemCount - 1)
                }
            }
        }
    }

}

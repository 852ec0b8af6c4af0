/*
 * When the view is clicked, this listener asks the server for the live room status and reacts to
 * the reply. A success with status "1" shows the server message. Any other status, including a
 * missing one, opens CreateLiveRoomActivity with a slide transition. Failures only show a toast.
 */
package com.selretro.zaobo.fragment

import android.content.Intent
import android.majiaqi.lib.network.client.NetError
import android.util.ArrayMap
import android.view.View
import com.selretro.zaobo.R
import com.selretro.zaobo.base.Config
import com.selretro.zaobo.bean.TBaseResult
import com.selretro.zaobo.client.XSubscriber
import com.selretro.zaobo.live.CreateLiveRoomActivity
import com.selretro.zaobo.tools.EasyToast
import com.selretro.zaobo.tools.RxUtils

/**
 * The fragment supplies both the request's UI context and the activity launch, so a click must
 * happen while the fragment is attached.
 */
internal class PersonalLiveManagerClickListener(private val fragment: PersonalFragment) : View.OnClickListener {
    override fun onClick(p0: View?) {
        // The request is sent again on every click and there is no guard against repeat taps, so
        // quick taps can start several calls.
        Config.Http.api.getLiveRoomStatus(Config.Http.baseRequest)
            .compose(RxUtils.applySchedulers())
            .subscribe(object : XSubscriber<TBaseResult<ArrayMap<String, String>>>() {
                override fun onSuccess(data: TBaseResult<ArrayMap<String, String>>) {
                    // Both branches need isSuccess to be true. A missing data map gives null,
                    // which falls through to the else branch and opens room creation.
                    if (data.isSuccess) {
                        // status "1" is reported back as a message instead of opening room creation
                        when (data.data?.get("status")) {
                            "1" -> EasyToast.DEFAULT.show(data.msg)
                            else -> fragment.startActivity(
                                Intent(
                                    fragment.mContext,
                                    CreateLiveRoomActivity::class.java
                                )
                            )
                                .also {
                                    // This runs through also after startActivity returns, so the
                                    // slide animation replaces the default transition of that
                                    // launch.
                                    fragment.mContext.overridePendingTransition(
                                        R.anim.move_right_in_activity,
                                        R.anim.move_left_out_activity
                                    )
                                }
                        }
                    } else {
                        // The server message is shown as is, so a null or empty msg gives an empty
                        // toast.
                        EasyToast.DEFAULT.show(data.msg)
                    }
                }

                // Network errors end here, and the user gets no other feedback.
                override fun onFail(error: NetError) {
                    EasyToast.DEFAULT.show(error.message)
                }
            })
    }
}

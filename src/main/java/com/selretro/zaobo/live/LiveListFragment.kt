/*
 * Shows the live rooms of one category in a pull-to-refresh list, and opens a room when it is
 * tapped. A refresh sends the category as the type field of the list request. A tap first fetches
 * the room's play address. It then leaves and re-enters the room's chat room before starting
 * PullLiveChatActivity.
 */
package com.selretro.zaobo.live

import android.content.Intent
import android.majiaqi.lib.network.client.NetError
import android.os.Bundle
import android.view.View
import cn.jpush.im.android.api.ChatRoomManager
import cn.jpush.im.android.api.callback.RequestCallback
import cn.jpush.im.android.api.model.Conversation
import cn.jpush.im.api.BasicCallback
import com.selretro.zaobo.BaseAppFragment
import com.selretro.zaobo.R
import com.selretro.zaobo.base.Config
import com.selretro.zaobo.base.MJBaseAdapter
import com.selretro.zaobo.bean.LiveRoom
import com.selretro.zaobo.bean.TBaseResult
import com.selretro.zaobo.client.XSubscriber
import com.selretro.zaobo.tools.EasyToast
import com.selretro.zaobo.tools.RxUtils
import com.selretro.zaobo.tools.refreshStyle
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import kotlinx.android.synthetic.main.live_list_fragment.*

class LiveListFragment : BaseAppFragment() {
	companion object {
		/**
		 * bindEvent reads the category back from the "type" argument set here.
		 */
		fun newInstance(type: String): LiveListFragment {
			val f = LiveListFragment()
			val b = Bundle()
			b.putString("type", type)
			f.arguments = b
			return f
		}
	}

	private var adapter: LiveAdapter? = null
	private var type = ""
	
    override fun initView() = R.layout.live_list_fragment

    override fun bindEvent() {
		// A missing argument leaves type empty, and the list request is still sent with that empty
		// value.
		type = arguments?.getString("type") ?: ""
		
		adapter = LiveAdapter(mContext!!)
		adapter?.setOnItemClickListener(object : MJBaseAdapter.MJItemClickListener {
			override fun onItemClick(view: View, position: Int) {
				// The room opens only after the server returns its play address for the item's
				// room_code.
				adapter?.getItem(position)?.let { item ->
					Config.Http.api.getLivePlay(Config.Http.baseRequest.also { it["room_code"] = item.room_code }).compose(RxUtils.applySchedulers())
						.subscribe(object : XSubscriber<TBaseResult<String>>() {
							override fun onSuccess(data: TBaseResult<String>) {
								if (data.isSuccess) {
									data.data?.replace("\\", "").let { url ->
										if (url.isNullOrBlank()) {
											EasyToast.DEFAULT.show("未获取到房间地址")
										} else {
											// The address is written onto the list item itself, so
											// the LiveRoom handed to the live screen carries it.
											item.url = url
											enterRoom(item)
										}
									}
								} else {
									EasyToast.DEFAULT.show(data.msg)
								}
							}

							override fun onFail(error: NetError) {
								EasyToast.DEFAULT.show(error.message)
							}
						})
				}
			}
		})

		dataView.adapter = adapter
		refreshView.refreshStyle(true, false)
		refreshView.setOnRefreshListener(object : RefreshListenerAdapter() {
			override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
				super.onRefresh(refreshLayout)
				queryData()
			}
		})
    }
	
	override fun initData() {
		// Starting the refresh fires the onRefresh listener set in bindEvent, so the first load
		// runs through queryData like a pull-down.
		refreshView.startRefresh()
	}

	private fun queryData() {
		Config.Http.api.getLiveList(Config.Http.baseRequest.also { it["type"] = type })
			.compose(RxUtils.applySchedulers())
			.subscribe(object : XSubscriber<TBaseResult<List<LiveRoom>>>() {
				override fun onSuccess(data: TBaseResult<List<LiveRoom>>) {
					// The indicator is stopped on both outcomes. Success does not check isSuccess,
					// and a null payload replaces the list with an empty one.
					refreshView?.finishRefreshing()
					adapter?.updateData(data.data?.toMutableList() ?: arrayListOf())
				}

				override fun onFail(error: NetError) {
					EasyToast.DEFAULT.show(error.message)
					refreshView?.finishRefreshing()
				}
			})
	}
	
	private fun enterRoom(data: LiveRoom) {
		showLoadingProgress("")
		// The leave result is ignored, so entry is attempted whether or not the user was already
		// in the room.
		ChatRoomManager.leaveChatRoom(data.room_code, object : BasicCallback() {
			override fun gotResult(responseCode: Int, responseMessage: String?) {
				
				ChatRoomManager.enterChatRoom(data.room_code, object : RequestCallback<Conversation>() {
					override fun gotResult(responseCode: Int, responseMessage: String?, p2: Conversation?) {
						cancelLoadingProgress()
						// Only response code 0 opens the live screen. The loading dialog is
						// dismissed either way.
						if (responseCode==0) {// 进入聊天室成功，打开直播间
							startActivity(Intent(mContext, PullLiveChatActivity::class.java)
								.putExtra("room", data))
						} else {
							toast("房间聊天室进入失败：$responseMessage")
						}
					}
				})
			}

		})
	}
}

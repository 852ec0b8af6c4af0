/*
 * Shows one user's products inside a live-room panel and lets a viewer open a product, add it to
 * the cart or buy it. Callers configure the panel through initConfig, which stores userId and
 * isPlay in the arguments. bindView reads those arguments and starts a refresh, and every refresh
 * or load-more calls queryData with the shared page counter. Row taps come back from
 * LiveProductAdapter: outside play mode, the tv_car view opens ProductDetailsDialog through
 * showDialog and the image opens ProductDetailsActivity, while cart and purchase continue from the
 * dialog's callbacks.
 */
package com.selretro.zaobo.live.view.shop

import android.content.Intent
import android.majiaqi.lib.network.client.NetError
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selretro.zaobo.R
import com.selretro.zaobo.activity.ConfirmOrderActivity
import com.selretro.zaobo.activity.ProductDetailsActivity
import com.selretro.zaobo.base.Config
import com.selretro.zaobo.bean.CarGoodsEntity
import com.selretro.zaobo.bean.CommonEntity
import com.selretro.zaobo.bean.EventBean
import com.selretro.zaobo.bean.ProductDetailsEntity
import com.selretro.zaobo.bean.ShopProductData
import com.selretro.zaobo.client.XSubscriber
import com.selretro.zaobo.dialog.ProductDetailsDialog
import com.selretro.zaobo.imp.BaseCallback
import com.selretro.zaobo.imp.ViewEventListener
import com.selretro.zaobo.live.base.BasePanel
import com.selretro.zaobo.model.HomeModel
import com.selretro.zaobo.tools.EasyToast
import com.selretro.zaobo.tools.RxUtils
import com.selretro.zaobo.tools.refreshStyle
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import org.greenrobot.eventbus.EventBus
import java.io.Serializable

class LiveShopPanel : BasePanel() {

    private var adapter : LiveProductAdapter? =null
    /**
     * 1-based page counter. It is reset to 1 on refresh, raised on load-more, and stepped back
     * when a request fails.
     */
    private var page : Int = 1
    /**
     * Sent as limit, and also used as the threshold for deciding whether another page may exist.
     */
    private var pageSize : Int = 10
    /**
     * Stays empty until bindView reads the arguments, and queryData sends no request while it is
     * empty.
     */
    private var userId : String =""
    private var refreshLayout : TwinklingRefreshLayout? = null
    private var dataView : RecyclerView? = null
    val mHomeModel=HomeModel()
    private var mProductDetailsDialog: ProductDetailsDialog? = null
    /**
     * When true, row taps only show a toast instead of opening the dialog or the product screen.
     */
    private var isPlay : Boolean = false

    override fun bindView(rootView: View) {

        rootView.findViewById<ImageView>(R.id.iv_close).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                dismiss()
            }
        })

        refreshLayout = rootView.findViewById(R.id.refreshLayout)
        refreshLayout?.apply {
            refreshStyle(this,true,true)
            setOnRefreshListener(object :RefreshListenerAdapter(){
                override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                    super.onRefresh(refreshLayout)
                    // Restarting at page 1 makes onSuccess replace the list rather than append to
                    // it.
                    page =1
                    queryData()
                }

                override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
                    super.onLoadMore(refreshLayout)
                    // The page is advanced before the request, and onFail steps it back so the
                    // next load-more asks for the same page again.
                    page +=1
                    queryData()
                }
            })
        }

        dataView = rootView.findViewById(R.id.dataView)
        adapter = LiveProductAdapter(rootView.context,object :ViewEventListener<ProductDetailsEntity.DataBean.GoodInfoBean>{
            override fun onViewEvent(
                viewId: Int,
                bean: ProductDetailsEntity.DataBean.GoodInfoBean,
                position: Int,
                view: View?
            ) {
                adapter?.run {
                    getItem(position)?.run {
                        // Products can only be opened or bought when not in play mode
                        if(!isPlay) {
                            // Both ids are the ones wired up in LiveProductAdapter, and any other
                            // view id does nothing.
                            when(view?.id) {
                                R.id.tv_car -> {
                                    showDialog(this)
                                }
                                R.id.iv_ -> {
                                    // The product id is passed as a string extra under the key
                                    // goodId.
                                    startActivity(
                                        Intent(rootView.context, ProductDetailsActivity::class.java)
                                            .putExtra("goodId", id.toString())
                                    )
                                }
                            }
                        }else{
                            EasyToast.DEFAULT.show("施工中")
                        }
                    }
                }
            }
        })

        dataView?.adapter = adapter
        dataView?.layoutManager = LinearLayoutManager(rootView.context)
        // The dialog is created once per bindView and reused by every showDialog call.
        mProductDetailsDialog= ProductDetailsDialog(rootView.context)



        // If initConfig was never called there are no arguments, so no refresh starts and the list
        // stays empty.
        arguments?.run {
            userId= getString("userId","")
            isPlay= getBoolean("isPlay")

            // startRefresh triggers onRefresh, which sets page to 1 and calls queryData.
            refreshLayout?.startRefresh()
        }


    }

    /**
     * Does nothing until bindView has created the dialog.
     */
    fun showDialog(product:ProductDetailsEntity.DataBean.GoodInfoBean) {
        if (mProductDetailsDialog != null) {
            mProductDetailsDialog!!.showView(
                product.good_type,
                product,
                object : ProductDetailsDialog.DialogEvent {
                    override fun onAddShoppCart(spec: String, num: String) {
                        // Sends the product id, quantity and spec as strings. On success it shows
                        // the server's message and posts EventBean(90005, "") on the default
                        // EventBus; on error it shows the error message.
                        mHomeModel.getAddMyChat(
                            product.id.toString(),
                            num,
                            spec,
                            object : BaseCallback<CommonEntity> {
                                override fun onSuccess(result: CommonEntity) {
                                    cancelLoadingProgress()
                                    EasyToast.DEFAULT.show(result.msg)
                                    EventBus.getDefault().post(EventBean(90005,""))
                                }

                                override fun onError(message: String) {
                                    cancelLoadingProgress()
                                    EasyToast.DEFAULT.show(message)
                                }
                            },
                        )
                    }

                    override fun onBuy(spec: String, num: String, price: String) {
                        // Wraps the single product in a one-element goodsBean list holding its id,
                        // image, spec, quantity and price. The list is passed as a Serializable
                        // extra together with the product's good_type.
                        val list = java.util.ArrayList<CarGoodsEntity.DataBean.ListBean.goodsBean>()
                        list.add(
                            CarGoodsEntity.DataBean.ListBean.goodsBean(
                                null, null, product.id.toString(), product.img, spec, num, false, null, null, null, price, null
                            )
                        )
                        startActivity(
                            Intent(context, ConfirmOrderActivity::class.java)
                                .putExtra("typeMall","0")
                                .putExtra("type",product.good_type)
                                .putExtra("list", list as Serializable)
                        )
                    }
                },
            )
        }
    }


    override fun initView(): Int {
        return R.layout.live_shop_panel
    }

    /**
     * Must run before the panel's view is bound, because bindView reads these values from the
     * arguments. It returns this so it can be chained after construction.
     */
    fun initConfig(userId: String, isPlay: Boolean) : LiveShopPanel {
        val bundle = Bundle()
        bundle.putString("userId",userId)
        bundle.putBoolean("isPlay",isPlay)
        this.arguments = bundle
        return this
    }


    /**
     * Sends userId, page and limit, then replaces the list for page 1 or appends to it for later
     * pages, treating a missing goods_list as empty. Example: with limit 10, page 2 returning 7
     * items appends them and turns load-more off.
     */
    fun queryData(){
        if(userId.isNotEmpty()) {
            val params= Config.Http.baseRequest
                .apply {
                    put("userId",userId)
                    put("page",page)
                    put("limit",pageSize)
                }

            Config.Http.api.queryProductByUserId(params)
                .compose(RxUtils.applySchedulers())
                .subscribe(object : XSubscriber<ShopProductData>() {
                override fun onSuccess(data: ShopProductData) {
                    val goods_list=data.data?.goods_list?: arrayListOf()

                    // The finish calls run even when data.isSuccess is false, so the refresh or
                    // load-more indicator always stops.
                    if(page==1) {
                        adapter?.updateData(goods_list)
                        refreshLayout?.finishRefreshing()
                    }else {
                        adapter?.appendData(goods_list)
                        refreshLayout?.finishLoadmore()
                    }

                    if(data.isSuccess) {
                        // A short page means there is nothing more to load
                        refreshLayout?.run {
                            // With pageSize 10, a full page of 10 keeps load-more on, while 9 or
                            // fewer turns it off.
                            val has=goods_list.size>=pageSize
                            setAutoLoadMore(has)
                            setEnableLoadmore(has)
                        }
                    }
                }

                override fun onFail(error: NetError) {
                    // Page 1 is never decremented, so the counter stays at least 1.
                    if(page>1) page -=1
                    refreshLayout?.finishRefreshing()
                    refreshLayout?.finishLoadmore()
                }

            })

        }else{
            // Both indicators are stopped so the layout does not keep spinning when there is no
            // user to query.
            refreshLayout?.finishRefreshing()
            refreshLayout?.finishLoadmore()
        }
    }

}

/*
 * Shows one shop's goods as two lists, category labels and the goods of the selected label.
 * bindEvent reads the ShopInfo from the arguments and wires both adapters, then initData loads the
 * shop's categories, selects the first label and loads its goods. Clicking a label reloads the
 * goods for that label. On a product row, the thumbnail opens the product's details screen and the
 * add button opens a dialog that either adds the product to the cart or goes straight to order
 * confirmation. All network subscriptions share one CompositeDisposable, which is cleared when the
 * view is destroyed.
 */
package com.selretro.zaobo.fragment

import android.content.Intent
import android.majiaqi.lib.network.client.NetError
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.selretro.zaobo.BaseAppFragment
import com.selretro.zaobo.R
import com.selretro.zaobo.activity.ConfirmOrderActivity
import com.selretro.zaobo.activity.ProductDetailsActivity
import com.selretro.zaobo.adapter.ShopLabelAdapter
import com.selretro.zaobo.adapter.ShopProductAdapter
import com.selretro.zaobo.base.Config
import com.selretro.zaobo.base.MJBaseAdapter
import com.selretro.zaobo.bean.CarGoodsEntity
import com.selretro.zaobo.bean.CommonEntity
import com.selretro.zaobo.bean.EventBean
import com.selretro.zaobo.bean.LabelData
import com.selretro.zaobo.bean.ProductDetailsEntity
import com.selretro.zaobo.bean.ShopInfo
import com.selretro.zaobo.bean.ShopProductData
import com.selretro.zaobo.bean.TBaseResult
import com.selretro.zaobo.client.XSubscriber
import com.selretro.zaobo.dialog.ProductDetailsDialog
import com.selretro.zaobo.imp.BaseCallback
import com.selretro.zaobo.imp.ViewEventListener
import com.selretro.zaobo.model.HomeModel
import com.selretro.zaobo.tools.EasyToast
import com.selretro.zaobo.tools.RxUtils

import kotlinx.android.synthetic.main.shop_product_fragment.*
import kotlinx.android.synthetic.main.shop_product_fragment.view.*

import io.reactivex.disposables.CompositeDisposable
import org.greenrobot.eventbus.EventBus

class ShopProductFragment : BaseAppFragment() {

    /**
     * Built on the first showDialog call and then reused for every product the user opens.
     */
    private val mProductDetailsDialog by lazy { ProductDetailsDialog(mContext) }
    val mHomeModel = HomeModel()
    /**
     * Assigned in bindEvent. getShopCate reads it, so bindEvent must have run before initData
     * loads categories.
     */
    private lateinit var shopInfo: ShopInfo
    private var labelAdapter: ShopLabelAdapter? = null
    private var mShopProductAdapter: ShopProductAdapter? = null
    /**
     * Its id is sent as cate_id by queryProduct. It is replaced each time a label is clicked or
     * auto-selected.
     */
    private var currentLabel: LabelData? = null
    /**
     * Holds the category and goods requests so onDestroyView can dispose them together.
     */
    private val disposables = CompositeDisposable()

    companion object {
        // Stores the shop under the "shopInfo" key, the same key bindEvent reads back.
        fun newInstance(shopInfo: ShopInfo): ShopProductFragment {
            val args = Bundle()
            args.putParcelable("shopInfo", shopInfo)
            val frag = ShopProductFragment()
            frag.arguments = args
            return frag
        }
    }

    override fun bindEvent() {
        // A fragment created without this argument fails here with a NullPointerException, so it
        // should be created through newInstance.
        shopInfo = arguments?.getParcelable("shopInfo") ?: throw NullPointerException()
        labelAdapter = ShopLabelAdapter(mContext)
        labelDataView.adapter = labelAdapter
        labelDataView.layoutManager = LinearLayoutManager(mContext)
        labelAdapter?.setOnItemClickListener(object : MJBaseAdapter.MJItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // The value the label adapter returns from clicked for this position becomes the
                // current label before goods are reloaded.
                currentLabel = labelAdapter?.clicked(position)
                queryProduct()
            }
        })
        mShopProductAdapter = ShopProductAdapter(mContext, object : ViewEventListener<ProductDetailsEntity.DataBean.GoodInfoBean> {
            override fun onViewEvent(eventType: Int, bean: ProductDetailsEntity.DataBean.GoodInfoBean?, position: Int, childview: View?) {
                // The product is looked up by position in the adapter, not taken from the bean
                // parameter. A missing item ends the handler.
                val productInfo = mShopProductAdapter?.getItem(position) ?: return
                // Only the thumbnail and add button react; taps on any other child view are
                // ignored.
                when (childview?.id) {
                    R.id.imgThumb -> {
                        startActivity(
                            Intent(mContext, ProductDetailsActivity::class.java).putExtra(
                                "goodId", productInfo.id.toString()
                            )
                        )
                        mContext.overridePendingTransition(
                            R.anim.move_right_in_activity,
                            R.anim.move_left_out_activity
                        )
                    }
                    R.id.imgAdd -> {
                        showDialog(productInfo)
                    }
                }
            }
        })
        productDataView.adapter = mShopProductAdapter
        productDataView.layoutManager = LinearLayoutManager(mContext)
    }

    override fun initData() {
        getShopCate()
    }

    private fun getShopCate() {
        // shop_id is put into the base request before the categories call.
        disposables.add(Config.Http.api.getShopCate(Config.Http.baseRequest.apply { put("shop_id", shopInfo.shop_id) })
            .compose(RxUtils.applySchedulers()).subscribeWith(object : XSubscriber<TBaseResult<List<LabelData>>>() {
                override fun onSuccess(data: TBaseResult<List<LabelData>>) {
                    // A null list still updates the adapter, with an empty list.
                    labelAdapter?.updateData(data.data?.toMutableList() ?: arrayListOf<LabelData>())
                    data.data?.apply {
                        // A shop with no categories gets no auto-selection, so no goods request is
                        // made.
                        if (isNotEmpty()) {
                            currentLabel = labelAdapter?.clicked(0)
                            queryProduct()
                        }
                    }
                }

                override fun onFail(error: NetError) {
                    EasyToast.DEFAULT.show(error.message)
                }
            }))
    }

    private fun queryProduct() {
        disposables.add(Config.Http.api.getGoodsList(Config.Http.baseRequest.apply { put("cate_id", currentLabel?.id) })
            .compose(RxUtils.applySchedulers()).subscribeWith(object : XSubscriber<ShopProductData>() {
                override fun onSuccess(data: ShopProductData) {
                    // For a null or empty goods list the adapter is not updated: its old rows stay
                    // but are hidden behind the empty view.
                    if (data.data?.goods_list.isNullOrEmpty()) {
                        // requireView throws if the view is already gone, which is why pending
                        // requests are cleared in onDestroyView.
                        requireView().tv_empty.visibility = View.VISIBLE
                        requireView().productDataView.visibility = View.GONE
                    } else {
                        mShopProductAdapter?.updateData(data.data?.goods_list ?: arrayListOf())
                        requireView().tv_empty.visibility = View.GONE
                        requireView().productDataView.visibility = View.VISIBLE
                    }
                }

                // A failed request is shown to the user in the same way as an empty result, plus a
                // toast.
                override fun onFail(error: NetError) {
                    EasyToast.DEFAULT.show(error.message)
                    requireView().tv_empty.visibility = View.VISIBLE
                    requireView().productDataView.visibility = View.GONE
                }
            }))
    }

    fun showDialog(product: ProductDetailsEntity.DataBean.GoodInfoBean) {
        mProductDetailsDialog.showView(product.good_type, product, object : ProductDetailsDialog.DialogEvent {
            override fun onAddShoppCart(spec: String, num: String) {
                // Both callbacks below cancel this progress indicator, whatever the outcome.
                showLoadingProgress("正在加入")
                //入购物车
                mHomeModel.getAddMyChat(product.id.toString(),num, spec,object :BaseCallback<CommonEntity>{
                    override fun onSuccess(result: CommonEntity) {
                        cancelLoadingProgress()
                        EasyToast.DEFAULT.show(result.msg)
                        // Posts EventBean(90005, "") on the default bus for any subscriber
                        // listening for it, only after the cart add succeeds.
                        EventBus.getDefault().post(EventBean(90005, ""))
                    }
                    override fun onError(errMsg: String) {
                        cancelLoadingProgress()
                        EasyToast.DEFAULT.show(errMsg)
                    }
                })
            }

            override fun onBuy(spec: String, num: String, price: String) {
                // Builds a single order line from the product's id and image and the spec,
                // quantity and price chosen in the dialog. The other fields stay null and the flag
                // is false.
                val good = CarGoodsEntity.DataBean.ListBean.goodsBean(
                    null, null, product.id.toString(), product.img,
                    spec, num, false, null, null, null, price, null
                )
                val goodsList = ArrayList<CarGoodsEntity.DataBean.ListBean.goodsBean>()
                goodsList.add(good)
                // ConfirmOrderActivity receives a one-item list along with typeMall "0" and the
                // product's good_type.
                startActivity(
                    Intent(
                        mContext,
                        ConfirmOrderActivity::class.java
                    ).putExtra("typeMall", "0")
                        .putExtra("type", product.good_type)
                        .putExtra("list", goodsList)
                )
                mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
            }

        })
    }

    override fun initView(): Int {
        return R.layout.shop_product_fragment
    }

    override fun onDestroyView() {
        // Disposes pending requests before the view goes away, so their callbacks cannot reach
        // requireView on a destroyed view.
        disposables.clear()
        super.onDestroyView()
    }
}

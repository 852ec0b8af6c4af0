/*
 * Shows a product's spec choices, quantity, stock and price in a dialog, and passes the chosen
 * spec key and quantity to a DialogEvent listener through the add-to-cart or buy button. reader
 * wires the buttons and quantity controls on the inflated layout. showView loads a GoodInfoBean,
 * fills one or two single-choice tag groups and sets the first option of each as the default.
 * Every selection rebuilds the key in positionAll, then stockCount and priceCount look up stock
 * and unit price under that key. The shared fields num, positionAll, stockAll and priceAll carry
 * this state between the tag listeners and the quantity buttons, so showView must fill priceAll
 * before the plus and minus buttons parse it.
 */
package com.selretro.zaobo.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selretro.zaobo.R
import com.selretro.zaobo.adapter.TagAdapter
import com.selretro.zaobo.base.BasicDialog
import com.selretro.zaobo.bean.ProductDetailsEntity.DataBean.GoodInfoBean
import com.selretro.zaobo.tools.Arith
import com.selretro.zaobo.tools.EasyToast
import com.selretro.zaobo.view.FlowTagLayout
import com.selretro.zaobo.view.OnTagSelectListener

/**
 * Holds the selection state between calls, so one instance keeps its quantity and last key across
 * repeated showView calls.
 */
class ProductDetailsDialog(context: Context) : BasicDialog(context) {

    /**
     * Set only in showView while the dialog is hidden; if it stays null, add and buy taps just
     * dismiss the dialog.
     */
    private var listener: DialogEvent? = null
    //口味
    var guide = ""
    /**
     * Option text chosen in the second spec group; it is shown only when the bean has two groups.
     */
    var guide1 = ""
    //口味位置
    var position = "0"
    /**
     * Index of the option chosen in the second group, kept as text so it can be joined onto
     * position to form a two-character key.
     */
    var position1 = "0"
    //位置集合
    var positionAll = ""
    /**
     * Set by showView and read by stockCount and priceCount, which return the text "null" for any
     * missing link in the chain.
     */
    private var mProductDetailsEntity: GoodInfoBean? = null
    var stockAll = ""
    /**
     * Shows the second spec group; showView fills it only when there are two groups.
     */
    private var ftlNorm: FlowTagLayout? = null
    /**
     * Adapter for ftlTaste; it is replaced on every showView call that has spec groups.
     */
    private lateinit var mTagAdapter: TagAdapter<String>
    /**
     * Adapter for ftlNorm; it is assigned only in the two-group branch.
     */
    private lateinit var mTagAdapter1: TagAdapter<String>
    /**
     * Shows the first spec group in both the one-group and two-group layouts.
     */
    private var ftlTaste: FlowTagLayout? = null
    /**
     * Unit price for the current key; the displayed price is Arith.mul of this value and num,
     * while onBuy receives this value itself.
     */
    var priceAll = ""
    /**
     * Starts at 1 and is never reset by showView, so a reopened instance shows the last quantity.
     */
    var num = 1

    override fun getView(): Int {
        return R.layout.dialog_product_details
    }

    override fun reader(context: Context?, view: View?) {
        // Back and outside taps do not close the dialog; only llCancel, add and buy dismiss it.
        setCancelable(false)
        view?.findViewById<LinearLayout>(R.id.llCancel)
            ?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    dismiss()
                }
            })
        findViewById<RelativeLayout>(R.id.rlAdd).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // num drops to 0 only when a selection clamps it to a stock of 0; in that case the
                // tap shows a toast and the dialog stays open.
                if (num > 0) {
                    // The spec argument is the positionAll key, such as "0" or "23", not the
                    // option text.
                    listener?.onAddShoppCart(positionAll, num.toString())
                    dismiss()
                } else {
                    EasyToast.DEFAULT.show("请输入数量")
                }
            }
        })
        findViewById<RelativeLayout>(R.id.rlBuy).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (num > 0) {
                    // Passes the unit price, not the shown total; with unit 12.5 and num 2 the
                    // label shows the product, while onBuy still gets "12.5".
                    listener?.onBuy(positionAll, num.toString(), priceAll)
                    dismiss()
                } else {
                    EasyToast.DEFAULT.show("请输入数量")
                }
            }
        })
        // view is nullable, so both layouts may stay null, and every later use goes through ?.
        ftlNorm = view?.findViewById<FlowTagLayout>(R.id.ftlNorm)
        ftlTaste = view?.findViewById<FlowTagLayout>(R.id.ftlTaste)
        findViewById<ImageView>(R.id.ivLess).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Quantity has a floor of 1 through this button; at 1 it shows a toast instead.
                if (num > 1) {
                    --num
                    findViewById<TextView>(R.id.tvNum).setText("$num")
                    // Recomputes the total from the unit price each time rather than subtracting,
                    // so the label always matches num and priceAll.
                    findViewById<TextView>(R.id.tvPrice).setText("${Arith.mul(priceAll.toDouble(), num)}")
                } else {
                    EasyToast.DEFAULT.show("不能再少了")
                }
            }
        })
        findViewById<ImageView>(R.id.ivPlus).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Compares num as a Double. With stock "3" and num 3 the increase is refused;
                // stock "null" becomes 0.0, so no increase is possible.
                if (num < (stockAll.toDoubleOrNull() ?: 0.0)) {
                    ++num
                    findViewById<TextView>(R.id.tvNum).setText("$num")
                    findViewById<TextView>(R.id.tvPrice).setText("${Arith.mul(priceAll.toDouble(), num)}")
                } else {
                    EasyToast.DEFAULT.show("库存不足")
                }
            }
        })
    }

    /**
     * 初始化方法
     */
    fun showView(type: Int, goodInfoBean: GoodInfoBean, listener: DialogEvent?) {
        // type only decides whether the add-to-cart button shows: 1 and 2 hide it, 3 shows it, and
        // other values leave it as it was. This runs even when the dialog is already showing.
        when (type) {
            1 -> {
                findViewById<RelativeLayout>(R.id.rlAdd).visibility = View.GONE
            }
            2 -> {
                findViewById<RelativeLayout>(R.id.rlAdd).visibility = View.GONE
            }
            3 -> {
                findViewById<RelativeLayout>(R.id.rlAdd).visibility = View.VISIBLE
            }
        }
        // If the dialog is already visible, only the button visibility above changes; the
        // listener, bean and tag groups are kept.
        if (!isShowing) {
            this.listener = listener
            mProductDetailsEntity = goodInfoBean
            // Shows the kept num, which is 1 only on the first show.
            findViewById<TextView>(R.id.tvNum).setText("$num")
            // Loads the bean's relative image path against a fixed base, cropped to a circle, with
            // a fallback drawable on error and no fade.
            Glide.with(context)
                .load("http://shop.example/" + goodInfoBean.img)
                .apply(RequestOptions().circleCrop().error(R.drawable.my_head_img).dontAnimate())
                .into(findViewById<ImageView>(R.id.ivImg))
            // The number of spec groups picks the layout. A null list or any size other than 1 or
            // 2 falls to the empty else branch, which leaves the rows and positionAll as they were
            // but still shows the dialog.
            when (goodInfoBean.spec?.spec?.size) {
                //一组
                1 -> {
                    findViewById<LinearLayout>(R.id.llSpec).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.llSpec1).visibility = View.GONE
                    findViewById<TextView>(R.id.tvSpec).setText("${goodInfoBean.spec?.spec?.get(0)?.title}")
                    // Defaults to the first option; the !! throws if the group has no value list.
                    guide = "${goodInfoBean.spec?.spec?.get(0)?.value!![0]}"
                    findViewById<TextView>(R.id.tvGuide).text = "已选：“$guide”"
                    // A single group uses one-character keys: option index 0 gives "0".
                    positionAll = "0"
                    // Stock and price are both looked up from the same key before anything is
                    // shown, so the labels agree with positionAll.
                    stockAll = stockCount(positionAll)
                    findViewById<TextView>(R.id.tvStock).text = "库存${stockAll}件"
                    priceAll = priceCount(positionAll)
                    findViewById<TextView>(R.id.tvPrice).text = "${Arith.mul(priceAll.toDouble(), num)}"
                    // listf first gets a fresh list and then the bean's list right away; the !!
                    // below requires that list to be non-null.
                    var listf: MutableList<String>? = mutableListOf()
                    listf = goodInfoBean.spec?.spec?.get(0)?.value
                    var tagList: MutableList<String>? = mutableListOf()
                    // The tag texts are copied into tagList, a separate list, before being handed
                    // to the adapter.
                    listf!!.forEach {
                        tagList!!.add(it)
                    }
                    // A new adapter on each full showView call, so tags from an earlier bean do
                    // not remain.
                    mTagAdapter = TagAdapter(context, 0)
                    // Single-check mode means selectedList normally holds one index; if it held
                    // more, the forEach would leave the last one in effect.
                    ftlTaste?.setTagCheckedMode(FlowTagLayout.FLOW_TAG_CHECKED_SINGLE)
                    ftlTaste?.adapter = mTagAdapter
                    mTagAdapter.onlyAddAll(tagList)
                    ftlTaste?.setOnTagSelectListener(object : OnTagSelectListener {
                        override fun onItemSelect(parent: FlowTagLayout?, selectedList: List<Int?>?) {
                            // An empty or null selection changes nothing, so the previous choice
                            // and key stay active.
                            if (selectedList != null && selectedList.isNotEmpty()) {
                                selectedList.forEach {
                                    // The selected index points into the same value list the tags
                                    // were built from. For example, index 2 picks the third option
                                    // and gives key "2".
                                    guide = "${goodInfoBean.spec?.spec?.get(0)?.value!![it!!]}"
                                    findViewById<TextView>(R.id.tvGuide).text = "已选：“$guide”"
                                    position = "$it"
                                    positionAll = position
                                    stockAll = stockCount(positionAll)
                                    findViewById<TextView>(R.id.tvStock).text = "库存${stockAll}件"
                                    // Clamps the quantity to the new option's stock. With num 5
                                    // and stock "3", num becomes 3 and the label updates; with
                                    // stock "0", num becomes 0 and add/buy then refuse.
                                    if (num > stockAll.toInt()) {
                                        num = stockAll.toInt()
                                        findViewById<TextView>(R.id.tvNum).setText("$num")
                                    }
                                    // Price is looked up after the clamp, so the total uses the
                                    // corrected num.
                                    priceAll = priceCount(positionAll)
                                    findViewById<TextView>(R.id.tvPrice).text =
                                        "${Arith.mul(priceAll.toDouble(), num)}"
                                }
                            }
                        }
                    })
                }
                //两组
                2 -> {
                    findViewById<LinearLayout>(R.id.llSpec).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.llSpec1).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvSpec).setText("${goodInfoBean.spec?.spec?.get(0)?.title}")
                    findViewById<TextView>(R.id.tvSpec1).setText("${goodInfoBean.spec?.spec?.get(1)?.title}")
                    guide = "${goodInfoBean.spec?.spec?.get(0)?.value!![0]}"
                    guide1 = "${goodInfoBean.spec?.spec?.get(1)?.value!![0]}"
                    // Both chosen options are shown together, the first group's text followed by
                    // the second's.
                    findViewById<TextView>(R.id.tvGuide).text = "已选：“$guide" + "、$guide1”"
                    // Two groups use two-character keys: the first digit is the first group's
                    // index and the second digit is the second group's index.
                    positionAll = "00"
                    stockAll = stockCount(positionAll)
                    findViewById<TextView>(R.id.tvStock).text = "库存${stockAll}件"
                    priceAll = priceCount(positionAll)
                    findViewById<TextView>(R.id.tvPrice).text = "${Arith.mul(priceAll.toDouble(), num)}"
                    //口味
                    var listm: MutableList<String>? = mutableListOf()
                    // The first group goes into ftlTaste, as in the one-group branch.
                    listm = goodInfoBean.spec?.spec?.get(0)?.value
                    var tasteList: MutableList<String>? = mutableListOf()
                    listm!!.forEach {
                        tasteList!!.add(it)
                    }
                    mTagAdapter = TagAdapter(context, 0)
                    ftlTaste?.setTagCheckedMode(FlowTagLayout.FLOW_TAG_CHECKED_SINGLE)
                    ftlTaste?.adapter = mTagAdapter
                    mTagAdapter.onlyAddAll(tasteList)
                    ftlTaste?.setOnTagSelectListener(object : OnTagSelectListener {
                        override fun onItemSelect(parent: FlowTagLayout?, selectedList: List<Int?>?) {
                            if (selectedList != null && selectedList.isNotEmpty()) {
                                selectedList.forEach {
                                    guide = "${goodInfoBean.spec?.spec?.get(0)?.value!![it!!]}"
                                    findViewById<TextView>(R.id.tvGuide).text =
                                        "已选：“$guide" + "、$guide1”"
                                    position = "$it"
                                    // position1 still holds the second group's last index, which
                                    // starts at "0". Choosing index 2 here with position1 "3"
                                    // gives key "23".
                                    positionAll = position + position1
                                    stockAll = stockCount(positionAll)
                                    findViewById<TextView>(R.id.tvStock).text = "库存${stockAll}件"
                                    if (num > stockAll.toInt()) {
                                        num = stockAll.toInt()
                                        findViewById<TextView>(R.id.tvNum).setText("$num")
                                    }
                                    priceAll = priceCount(positionAll)
                                    findViewById<TextView>(R.id.tvPrice).text =
                                        "${Arith.mul(priceAll.toDouble(), num)}"
                                }
                            }
                        }
                    })
                    // The second group goes into ftlNorm with its own adapter, so the two groups
                    // keep separate selections.
                    var listn: MutableList<String>? = mutableListOf()
                    listn = goodInfoBean.spec?.spec?.get(1)?.value
                    var normList: MutableList<String>? = mutableListOf()
                    listn!!.forEach {
                        normList!!.add(it)
                    }
                    mTagAdapter1 = TagAdapter(context, 0)
                    ftlNorm?.setTagCheckedMode(FlowTagLayout.FLOW_TAG_CHECKED_SINGLE)
                    ftlNorm?.adapter = mTagAdapter1
                    mTagAdapter1.onlyAddAll(normList)
                    ftlNorm?.setOnTagSelectListener(object : OnTagSelectListener {
                        override fun onItemSelect(parent: FlowTagLayout?, selectedList: List<Int?>?) {
                            if (selectedList != null && selectedList.isNotEmpty()) {
                                selectedList.forEach {
                                    // Only the second group's text changes; guide keeps the first
                                    // group's choice.
                                    guide1 = "${goodInfoBean.spec?.spec?.get(1)?.value!![it!!]}"
                                    findViewById<TextView>(R.id.tvGuide).text =
                                        "已选：“$guide" + "、$guide1”"
                                    position1 = "$it"
                                    // Rebuilds the key the other way round. With position "1" and
                                    // index 4 chosen here, the key becomes "14".
                                    positionAll = position + position1
                                    stockAll = stockCount(positionAll)
                                    findViewById<TextView>(R.id.tvStock).text = "库存${stockAll}件"
                                    if (num > stockAll.toInt()) {
                                        num = stockAll.toInt()
                                        findViewById<TextView>(R.id.tvNum).setText("$num")
                                    }
                                    priceAll = priceCount(positionAll)
                                    findViewById<TextView>(R.id.tvPrice).text =
                                        "${Arith.mul(priceAll.toDouble(), num)}"
                                }
                            }
                        }
                    })
                }
                else -> {

                }
            }
            // Shown only after the image, labels and tags are filled, and only on this
            // not-yet-showing path.
            show()
        }
    }

    /**
     * Maps a key to the stock of that spec combination. Keys "0" to "4" cover one group of up to
     * five options, and "00" to "44" cover two groups of up to five each. Each case reads the
     * stock field named after the key and turns it into text.
     */
    fun stockCount(positionAll: String): String {
        when (positionAll) {
            "0" -> {
                return "${mProductDetailsEntity?.spec?.stock?.`_$0`?.stock}"
            }
            "1" -> {
                return "${mProductDetailsEntity?.spec?.stock?.`_$1`?.stock}"
            }
            "2" -> {
                return "${mProductDetailsEntity?.spec?.stock?.`_$2`?.stock}"
            }
            "3" -> {
                return "${mProductDetailsEntity?.spec?.stock?.`_$3`?.stock}"
            }
            "4" -> {
                return "${mProductDetailsEntity?.spec?.stock?.`_$4`?.stock}"
            }
            "00" -> {
                return "${mProductDetailsEntity?.spec?.stock?.`_$00`?.stock}"
            }
            "01" -> {
                return "${mProductDetailsEntity?.spec?.stock?.`_$01`?.stock}"
            }
            "02" -> {
                return "${mProductDetailsEntity?.spec?.stock?.`_$02`?.stock}"
            }
            "03" -> {
                return "${mProductDetailsEntity?.spec?.stock?.`_$03`?.stock}"
            }
            "04" -> {
                return "${mProductDetailsEntity?.spec?.stock?.`_$04`?.stock}"
            }
            "10" -> {
                return "${mProductDetailsEntity?.spec?.stock?.`_$10`?.stock}"
            }
            "11" -> {
                return "${mProductDetailsEntity?.spec?.stock?.`_$11`?.stock}"
            }
            "12" -> {
                return "${mProductDetailsEntity?.spec?.stock?.`_$12`?.stock}"
            }
            "13" -> {
                return "${mProductDetailsEntity?.spec?.stock?.`_$13`?.stock}"
            }
            "14" -> {
                return "${mProductDetailsEntity?.spec?.stock?.`_$14`?.stock}"
            }
            "20" -> {
                return "${mProductDetailsEntity?.spec?.stock?.`_$20`?.stock}"
            }
            "21" -> {
                return "${mProductDetailsEntity?.spec?.stock?.`_$21`?.stock}"
            }
            "22" -> {
                return "${mProductDetailsEntity?.spec?.stock?.`_$22`?.stock}"
            }
            "23" -> {
                return "${mProductDetailsEntity?.spec?.stock?.`_$23`?.stock}"
            }
            "24" -> {
                return "${mProductDetailsEntity?.spec?.stock?.`_$24`?.stock}"
            }
            "30" -> {
                return "${mProductDetailsEntity?.spec?.stock?.`_$30`?.stock}"
            }
            "31" -> {
                return "${mProductDetailsEntity?.spec?.stock?.`_$31`?.stock}"
            }
            "32" -> {
                return "${mProductDetailsEntity?.spec?.stock?.`_$32`?.stock}"
            }
            "33" -> {
                return "${mProductDetailsEntity?.spec?.stock?.`_$33`?.stock}"
            }
            "34" -> {
                return "${mProductDetailsEntity?.spec?.stock?.`_$34`?.stock}"
            }
            "40" -> {
                return "${mProductDetailsEntity?.spec?.stock?.`_$40`?.stock}"
            }
            "41" -> {
                return "${mProductDetailsEntity?.spec?.stock?.`_$41`?.stock}"
            }
            "42" -> {
                return "${mProductDetailsEntity?.spec?.stock?.`_$42`?.stock}"
            }
            "43" -> {
                return "${mProductDetailsEntity?.spec?.stock?.`_$43`?.stock}"
            }
            "44" -> {
                return "${mProductDetailsEntity?.spec?.stock?.`_$44`?.stock}"
            }
        }
        // Any other key falls through to "0". For example, a sixth option gives key "5" or "05",
        // which reports no stock and so blocks the plus button.
        return "0"
    }

    /**
     * Uses the same key scheme as stockCount but reads the price field of the matching entry; a
     * missing entry gives the text "null".
     */
    fun priceCount(positionAll: String): String {
        when (positionAll) {
            "0" -> {
                return "${mProductDetailsEntity?.spec?.price?.`_$0`?.price}"
            }
            "1" -> {
                return "${mProductDetailsEntity?.spec?.price?.`_$1`?.price}"
            }
            "2" -> {
                return "${mProductDetailsEntity?.spec?.price?.`_$2`?.price}"
            }
            "3" -> {
                return "${mProductDetailsEntity?.spec?.price?.`_$3`?.price}"
            }
            "4" -> {
                return "${mProductDetailsEntity?.spec?.price?.`_$4`?.price}"
            }
            "00" -> {
                return "${mProductDetailsEntity?.spec?.price?.`_$00`?.price}"
            }
            "01" -> {
                return "${mProductDetailsEntity?.spec?.price?.`_$01`?.price}"
            }
            "02" -> {
                return "${mProductDetailsEntity?.spec?.price?.`_$02`?.price}"
            }
            "03" -> {
                return "${mProductDetailsEntity?.spec?.price?.`_$03`?.price}"
            }
            "04" -> {
                return "${mProductDetailsEntity?.spec?.price?.`_$04`?.price}"
            }
            "10" -> {
                return "${mProductDetailsEntity?.spec?.price?.`_$10`?.price}"
            }
            "11" -> {
                return "${mProductDetailsEntity?.spec?.price?.`_$11`?.price}"
            }
            "12" -> {
                return "${mProductDetailsEntity?.spec?.price?.`_$12`?.price}"
            }
            "13" -> {
                return "${mProductDetailsEntity?.spec?.price?.`_$13`?.price}"
            }
            "14" -> {
                return "${mProductDetailsEntity?.spec?.price?.`_$14`?.price}"
            }
            "20" -> {
                return "${mProductDetailsEntity?.spec?.price?.`_$20`?.price}"
            }
            "21" -> {
                return "${mProductDetailsEntity?.spec?.price?.`_$21`?.price}"
            }
            "22" -> {
                return "${mProductDetailsEntity?.spec?.price?.`_$22`?.price}"
            }
            "23" -> {
                return "${mProductDetailsEntity?.spec?.price?.`_$23`?.price}"
            }
            "24" -> {
                return "${mProductDetailsEntity?.spec?.price?.`_$24`?.price}"
            }
            "30" -> {
                return "${mProductDetailsEntity?.spec?.price?.`_$30`?.price}"
            }
            "31" -> {
                return "${mProductDetailsEntity?.spec?.price?.`_$31`?.price}"
            }
            "32" -> {
                return "${mProductDetailsEntity?.spec?.price?.`_$32`?.price}"
            }
            "33" -> {
                return "${mProductDetailsEntity?.spec?.price?.`_$33`?.price}"
            }
            "34" -> {
                return "${mProductDetailsEntity?.spec?.price?.`_$34`?.price}"
            }
            "40" -> {
                return "${mProductDetailsEntity?.spec?.price?.`_$40`?.price}"
            }
            "41" -> {
                return "${mProductDetailsEntity?.spec?.price?.`_$41`?.price}"
            }
            "42" -> {
                return "${mProductDetailsEntity?.spec?.price?.`_$42`?.price}"
            }
            "43" -> {
                return "${mProductDetailsEntity?.spec?.price?.`_$43`?.price}"
            }
            "44" -> {
                return "${mProductDetailsEntity?.spec?.price?.`_$44`?.price}"
            }
        }
        // An unmatched key yields a unit price of "0", so the shown total becomes 0 for that
        // selection.
        return "0"
    }

    /**
     * Callback for the two confirm buttons. Both receive the positionAll key and the quantity as
     * text, and the dialog dismisses itself right after calling.
     */
    interface DialogEvent {
        fun onAddShoppCart(spec: String, num: String)
        /**
         * price is the unit price for the key, not multiplied by num.
         */
        fun onBuy(spec: String, num: String, price: String)
    }
}

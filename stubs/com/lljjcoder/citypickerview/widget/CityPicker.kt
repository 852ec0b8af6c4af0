// Working replacement for citypickerview's CityPicker (com.lljjcoder.citypickerview.widget), which no registry
// serves: a pop-up with three lists (province, city, district) built from the given areas; picking a province
// lists its cities, picking a city lists its districts; "确定" reports the three names, "取消" cancels.
// Only the builder members the app calls. The lists carry the tags "province", "city", "district" and the
// buttons "confirm", "cancel".
package com.lljjcoder.citypickerview.widget

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.AbsListView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.lljjcoder.citypickerview.model.CityBean
import com.lljjcoder.citypickerview.model.DistrictBean
import com.lljjcoder.citypickerview.model.ProvinceBean

class CityPicker private constructor(private val builder: Builder, private val provinces: List<ProvinceBean>) {

    interface OnCityItemClickListener {
        fun onSelected(vararg citySelected: String)
        fun onCancel()
    }

    private var listener: OnCityItemClickListener? = null
    private var province: ProvinceBean? = null
    private var city: CityBean? = null
    private var district: DistrictBean? = null
    private var dialog: Dialog? = null

    fun setOnCityItemClickListener(listener: OnCityItemClickListener) {
        this.listener = listener
    }

    fun isShow(): Boolean = dialog?.isShowing == true

    fun show() {
        val context = builder.context
        val pad = builder.itemPadding
        val provinceList = list(context, "province")
        val cityList = list(context, "city")
        val districtList = list(context, "district")

        fun showDistricts(selected: String?) {
            val districts = city?.distinctList ?: emptyList()
            district = districts.firstOrNull { it.name == selected } ?: districts.firstOrNull()
            fill(districtList, districts.map { it.name }, districts.indexOf(district))
        }

        fun showCities(selected: String?) {
            val cities = province?.cityList ?: emptyList()
            city = cities.firstOrNull { it.name == selected } ?: cities.firstOrNull()
            fill(cityList, cities.map { it.name }, cities.indexOf(city))
            showDistricts(builder.district)
        }

        province = provinces.firstOrNull { it.name == builder.province } ?: provinces.firstOrNull()
        fill(provinceList, provinces.map { it.name }, provinces.indexOf(province))
        showCities(builder.city)
        provinceList.setOnItemClickListener { _, _, position, _ ->
            province = provinces[position]
            showCities(null)
        }
        cityList.setOnItemClickListener { _, _, position, _ ->
            city = province!!.cityList[position]
            showDistricts(null)
        }
        districtList.setOnItemClickListener { _, _, position, _ ->
            district = city!!.distinctList[position]
        }

        val d = Dialog(context)
        val cancel = button(context, "取消", builder.titleTextColor, "cancel")
        val confirm = button(context, "确定", builder.confirmTextColor, "confirm")
        cancel.setOnClickListener {
            d.dismiss()
            listener?.onCancel()
        }
        confirm.setOnClickListener {
            d.dismiss()
            // Three names go to onSelected here, while the library's picker also hands over the
            // district's postal code as a fourth value, so code that reads the fourth entry fails
            // with this stub.
            listener?.onSelected(province?.name ?: "", city?.name ?: "", district?.name ?: "")
        }
        val bar = LinearLayout(context).apply {
            setPadding(pad, pad, pad, pad)
            addView(cancel, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            addView(confirm, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
        val height = (builder.visibleItemsCount * (builder.textSize + 2 * pad) * context.resources.displayMetrics.density).toInt()
        val wheels = LinearLayout(context).apply {
            for (l in listOf(provinceList, cityList, districtList)) addView(l, LinearLayout.LayoutParams(0, height, 1f))
        }
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            addView(bar)
            addView(wheels)
        }
        d.requestWindowFeature(Window.FEATURE_NO_TITLE)
        d.setContentView(content)
        d.window?.apply {
            setGravity(Gravity.BOTTOM)
            setBackgroundDrawable(ColorDrawable(builder.backgroundPop))
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        d.setOnCancelListener { listener?.onCancel() }
        dialog = d
        d.show()
    }

    fun hide() {
        dialog?.dismiss()
    }

    private fun list(context: Context, tag: String) = ListView(context).apply {
        this.tag = tag
        choiceMode = AbsListView.CHOICE_MODE_SINGLE
    }

    private fun fill(view: ListView, names: List<String>, selected: Int) {
        view.adapter = object : ArrayAdapter<String>(builder.context, android.R.layout.simple_list_item_activated_1, names) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                return (super.getView(position, convertView, parent) as TextView).apply {
                    textSize = builder.textSize.toFloat()
                    setTextColor(builder.textColor)
                    gravity = Gravity.CENTER
                    setPadding(0, builder.itemPadding, 0, builder.itemPadding)
                }
            }
        }
        if (selected >= 0) {
            view.setItemChecked(selected, true)
            view.setSelection(selected)
        }
    }

    private fun button(context: Context, text: String, color: String, tag: String) = TextView(context).apply {
        this.text = text
        this.tag = tag
        textSize = 16f
        setTextColor(Color.parseColor(color))
        gravity = if (tag == "cancel") Gravity.START else Gravity.END
    }

    class Builder(val context: Context) {
        internal var textSize = 18
        internal var textColor = Color.BLACK
        internal var titleTextColor = "#000000"
        internal var confirmTextColor = "#000000"
        internal var backgroundPop = 0xa0000000.toInt()
        internal var province: String? = null
        internal var city: String? = null
        internal var district: String? = null
        internal var provinceCyclic = true
        internal var cityCyclic = true
        internal var districtCyclic = true
        internal var visibleItemsCount = 5
        internal var itemPadding = 5

        fun textSize(textSize: Int) = apply { this.textSize = textSize }
        fun textColor(textColor: Int) = apply { this.textColor = textColor }
        fun titleTextColor(color: String) = apply { this.titleTextColor = color }
        fun confirTextColor(color: String) = apply { this.confirmTextColor = color }
        fun backgroundPop(color: Int) = apply { this.backgroundPop = color }
        fun province(province: String) = apply { this.province = province }
        fun city(city: String) = apply { this.city = city }
        fun district(district: String) = apply { this.district = district }
        /** the lists here don't wrap around; kept for the builder's chain */
        fun provinceCyclic(cyclic: Boolean) = apply { this.provinceCyclic = cyclic }
        fun cityCyclic(cyclic: Boolean) = apply { this.cityCyclic = cyclic }
        fun districtCyclic(cyclic: Boolean) = apply { this.districtCyclic = cyclic }
        fun visibleItemsCount(count: Int) = apply { this.visibleItemsCount = count }
        fun itemPadding(padding: Int) = apply { this.itemPadding = padding }

        fun build(provinces: List<ProvinceBean>) = CityPicker(this, provinces)
    }
}

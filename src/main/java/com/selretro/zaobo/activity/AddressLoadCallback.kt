/*
 * Handles the result of loading a MyAddressEntity list for ConfirmOrderActivity, writing into that
 * activity's addressId and deliveryType fields and its views. On success it takes the entry with
 * is_default==1 to fill the name, phone and address text, then wires the two delivery checkboxes
 * as a mutually exclusive pair that switches which layout is shown. On error it only dismisses the
 * progress dialog and shows the message, so the checkbox listeners are never attached.
 */
package com.selretro.zaobo.activity

import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import com.selretro.zaobo.R
import com.selretro.zaobo.bean.MyAddressEntity
import com.selretro.zaobo.imp.BaseCallback
import com.selretro.zaobo.tools.EasyToast

class AddressLoadCallback(private val activity: ConfirmOrderActivity):BaseCallback<MyAddressEntity>{
    override fun onSuccess(result: MyAddressEntity) {
        activity.cancelLoadingProgress()
        // The !! means data must be non-null here; an empty list clears addressId so no address is
        // chosen.
        if(result.data!!.isEmpty()){
            activity.addressId = ""
        }else{
            val addressData = result.data!!
            // find returns the first entry with is_default==1; if none is marked, addressId keeps
            // whatever value it had and the three address views are left unchanged.
            val defaultAddress = addressData.find { it.is_default==1 }
            if (defaultAddress!=null){
                activity.addressId = defaultAddress.id.toString()
                activity.findViewById<TextView>(R.id.tvName).text = "${defaultAddress.name}"
                activity.findViewById<TextView>(R.id.tvPhone).text = "${defaultAddress.phone}"
                activity.findViewById<TextView>(R.id.tvAddress).text = defaultAddress.sca_name + defaultAddress.address
            }
        }
        // Listeners are attached after both branches, so delivery switching works even with an
        // empty list; each click re-forces isChecked so tapping the already checked box cannot
        // leave both unchecked.
        activity.findViewById<CheckBox>(R.id.cbAddress).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                activity.findViewById<CheckBox>(R.id.cbAddress).isChecked = true
                activity.findViewById<CheckBox>(R.id.cbMention).isChecked = false
                activity.findViewById<LinearLayout>(R.id.llAddress).visibility = View.VISIBLE
                activity.findViewById<LinearLayout>(R.id.llMention).visibility = View.GONE
                activity.deliveryType = "2"
            }
        })
        activity.findViewById<CheckBox>(R.id.cbMention).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                activity.findViewById<CheckBox>(R.id.cbMention).isChecked = true
                activity.findViewById<CheckBox>(R.id.cbAddress).isChecked = false
                activity.findViewById<LinearLayout>(R.id.llAddress).visibility = View.GONE
                activity.findViewById<LinearLayout>(R.id.llMention).visibility = View.VISIBLE
                activity.deliveryType = "1"
            }
        })
    }

    override fun onError(message: String) {
        activity.cancelLoadingProgress()
        EasyToast.DEFAULT.show(message)
    }
}

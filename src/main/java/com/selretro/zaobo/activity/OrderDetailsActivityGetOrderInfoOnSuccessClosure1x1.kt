package com.selretro.zaobo.activity

import android.view.View
import com.selretro.zaobo.bean.OrderInfoEntity

class OrderDetailsActivityGetOrderInfoOnSuccessClosure1x1 (val callback: OrderDetailsActivityGetOrderInfoClosure, val result: OrderInfoEntity) : View.OnClickListener{

    override fun onClick(view: View?) {
        callback.activity.showTextDialog("确定立即支付？",result.data?.id.toString(),result.data?.pay_type.toString(),2)
    }

}

/*
 * Response whose data is untyped, so any use of it needs a cast.
 */
package com.selretro.zaobo.bean

class GetCodeEntity : BaseResult() {

    var data: Any? = null

}

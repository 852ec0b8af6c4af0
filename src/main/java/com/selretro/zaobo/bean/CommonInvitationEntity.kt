/*
 * Result whose data is one integer, 0 until assigned.
 */
package com.selretro.zaobo.bean

class CommonInvitationEntity : BaseResult() {

    var data: Int = 0

}

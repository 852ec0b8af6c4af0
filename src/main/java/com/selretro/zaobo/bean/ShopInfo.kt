/*
 * Holds one shop's display data and carries it between Android components as a Parcelable. The
 * Parcel constructor and writeToParcel mirror each other: they read and write the same fields in
 * the same order. Any field added, removed or moved in one must change identically in the other,
 * or every later value is misread.
 */
package com.selretro.zaobo.bean

import android.os.Parcel
import android.os.Parcelable

class ShopInfo() :Parcelable{
    var img:String?=null/*门店图片*/
    var shop_title:String?=null/*门店名称*/
    var tag:String?=null /*标签*/
    var on_sale:String?=null/*在售*/
    var shop_id:String?=null/*店铺id*/
    var user_id:String?=null/*门店管家id*/
    /**
     * Coordinates are plain doubles, so a shop without them reads as 0.0, 0.0 rather than null.
     */
    var lat=0.0/*纬度*/
    var lng=0.0 /*经度*/
    var km:String?=null /*距离*/
    var address :String?=null /*地址*/
    var announcement :String?=null /*公告*/
    var shop_introductory :String?=null /*门店介绍*/
    var business_hours:String?=null/*营业时间*/
    /**
     * Defaults to an empty string, but a null written to the parcel comes back as null.
     */
    var tel:String?=""/*电话*/
    var imgs:MutableList<String>?=ArrayList<String>()

    /**
     * Reads strictly in write order: the two doubles sit between user_id and km.
     */
    constructor(parcel: Parcel) : this() {
        img = parcel.readString()
        shop_title = parcel.readString()
        tag = parcel.readString()
        on_sale = parcel.readString()
        shop_id = parcel.readString()
        user_id = parcel.readString()
        lat = parcel.readDouble()
        lng = parcel.readDouble()
        km = parcel.readString()
        address = parcel.readString()
        announcement = parcel.readString()
        shop_introductory = parcel.readString()
        business_hours = parcel.readString()
        tel = parcel.readString()
        // A null list written by writeStringList is read back as null here, not as an empty list.
        imgs = parcel.createStringArrayList()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(img)
        parcel.writeString(shop_title)
        parcel.writeString(tag)
        parcel.writeString(on_sale)
        parcel.writeString(shop_id)
        parcel.writeString(user_id)
        parcel.writeDouble(lat)
        parcel.writeDouble(lng)
        parcel.writeString(km)
        parcel.writeString(address)
        parcel.writeString(announcement)
        parcel.writeString(shop_introductory)
        parcel.writeString(business_hours)
        parcel.writeString(tel)
        parcel.writeStringList(imgs)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the static CREATOR field that the Parcelable framework
     * looks up to rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<ShopInfo> {
        override fun createFromParcel(parcel: Parcel): ShopInfo {
            return ShopInfo(parcel)
        }

        override fun newArray(size: Int): Array<ShopInfo?> {
            return arrayOfNulls(size)
        }
    }
}

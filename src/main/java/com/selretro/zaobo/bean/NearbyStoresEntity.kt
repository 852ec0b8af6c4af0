/*
 * Extends BaseResult with a nullable list of store records, each a Parcelable DataBean.
 * writeToParcel flattens a record as one int followed by nine strings. CREATOR.createFromParcel
 * rebuilds it through the parcel constructor, which reads the same ten values in the same order.
 */
package com.selretro.zaobo.bean

import android.os.Parcel
import android.os.Parcelable

class NearbyStoresEntity : BaseResult() {

    var data: List<DataBean>? = null

    class DataBean() : Parcelable{
        /**
         * This write order must match the read order in the parcel constructor below; where the
         * properties are declared in the class does not matter.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(id)
            parcel.writeString(title)
            parcel.writeString(img)
            parcel.writeString(linkman)
            parcel.writeString(tel)
            parcel.writeString(address)
            parcel.writeString(longitude)
            parcel.writeString(latitude)
            parcel.writeString(rank)
            parcel.writeString(km)

        }

        override fun describeContents(): Int {
        return 0
    }

        /**
         * Delegating to this() runs the property initializers at the bottom of the class first,
         * and these reads then replace those defaults; any string may come back null.
         */
        constructor(parcel: Parcel) : this() {
            id = parcel.readInt()
            title = parcel.readString()
            img = parcel.readString()
            linkman = parcel.readString() 
            tel = parcel.readString()  
            address = parcel.readString()
            longitude = parcel.readString()
            latitude = parcel.readString()
            rank = parcel.readString()
            km = parcel.readString()
        }

        /**
         * CREATOR lets Parcelable-reading code rebuild DataBean; newArray hands back arrays filled
         * with null for typed array reads.
         */
        companion object CREATOR : Parcelable.Creator<DataBean> {
            override fun createFromParcel(parcel: Parcel): DataBean {
                return DataBean(parcel)
            }

            override fun newArray(size: Int): Array<DataBean?> {
                return arrayOfNulls(size)
            }
        }

        var id: Int = 0
        var title: String? = null
        var img: String? = null
        var linkman: String? = null
        var tel: String? = null
        var address: String? = null
        /**
         * The coordinates and km are kept as nullable strings, so any distance arithmetic must
         * parse them first.
         */
        var longitude: String? = null
        var latitude: String? = null
        var rank: String? = null
        var km: String? = null



    }
}

/*
 * Holds one live room's details and lets it move between Android components as a Parcelable.
 * writeToParcel flattens the eleven fields in declaration order. The parcel constructor, reached
 * through CREATOR.createFromParcel, reads them back in that same order.
 */
package com.selretro.zaobo.bean

import android.os.Parcel
import android.os.Parcelable

class LiveRoom() : Parcelable {
    var id: String? = null
    var user_id: String? = null
    var user_name: String? = null
    var room_title: String? = null
    var room_img: String? = null
    var room_code: Long = 0
    var user_icon: String? = null
    /**
     * url and client_version are non-null, defaulting to "" and "0", which is what lets the parcel
     * constructor assert them with !!.
     */
    var url: String = ""
    var client_version: String = "0"
    var type:String? = null
    var type_name:String? = null

    /**
     * Must read in exactly the order writeToParcel writes; moving one line shifts every later
     * field, so room_code would be read from a string slot.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        user_id = parcel.readString()
        user_name = parcel.readString()
        room_title = parcel.readString()
        room_img = parcel.readString()
        room_code = parcel.readLong()
        user_icon = parcel.readString()
        // The !! relies on writeToParcel having written url from this non-null property.
        url = parcel.readString()!!
        client_version = parcel.readString()!!
        type = parcel.readString()
        type_name = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(user_id)
        parcel.writeString(user_name)
        parcel.writeString(room_title)
        parcel.writeString(room_img)
        parcel.writeLong(room_code)
        parcel.writeString(user_icon)
        parcel.writeString(url)
        parcel.writeString(client_version)
        parcel.writeString(type)
        parcel.writeString(type_name)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the Android framework finds the static field it needs to rebuild LiveRoom;
     * newArray returns arrays filled with null.
     */
    companion object CREATOR : Parcelable.Creator<LiveRoom> {
        override fun createFromParcel(parcel: Parcel): LiveRoom {
            return LiveRoom(parcel)
        }

        override fun newArray(size: Int): Array<LiveRoom?> {
            return arrayOfNulls(size)
        }
    }

}

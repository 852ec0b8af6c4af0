/*
 * Plain message record whose four string fields default to empty, not null.
 */
package com.selretro.zaobo.bean

class SystemMessage{
    var id:String=""
    var add_time:String=""
    var title:String=""
    var content:String=""
}

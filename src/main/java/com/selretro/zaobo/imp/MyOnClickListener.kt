/*
 * Single-method click listener that receives the clicked item of type T.
 */
package com.selretro.zaobo.imp

interface MyOnClickListener<in T> {
    fun onClick(any: T)
}

/*
 * Reads and writes strings, booleans, ints and longs in the private preferences file named
 * "zaobo", opened from EasyCore's application context.
 */
package com.selretro.zaobo.manager

import android.content.Context
import android.content.SharedPreferences
import com.selretro.zaobo.safe.EasyCore

object SharedPreferencesManager {
    /**
     * Fetched again on every access rather than stored.
     */
    private val sp: SharedPreferences
        get() = EasyCore.applicationContext.getSharedPreferences("zaobo", Context.MODE_PRIVATE)

    /**
     * Returns def even when the stored value itself is null, so callers never get null.
     */
    fun loadString(key: String, def: String): String = sp.getString(key, def) ?: def

    /**
     * apply() updates memory at once and writes to disk in the background, with no result
     * reported.
     */
    fun putString(key: String, value: String) = sp.edit().putString(key, value).apply()

    fun loadBoolean(key: String, def: Boolean): Boolean = sp.getBoolean(key, def)

    fun putBoolean(key: String, value: Boolean) = sp.edit().putBoolean(key, value).apply()

    fun loadInt(key: String, def: Int): Int = sp.getInt(key, def)

    fun putInt(key: String, value: Int) = sp.edit().putInt(key, value).apply()

    fun loadLong(key: String, def: Long): Long = sp.getLong(key, def)

    fun putLong(key: String, value: Long) = sp.edit().putLong(key, value).apply()
}

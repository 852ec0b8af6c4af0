/*
 * Supplies a new ApkVersionManager on each call, usable as a plain function.
 */
package com.selretro.zaobo.activity

import com.selretro.zyc.version.ApkVersionManager

object ApkVersionManagerFactory : () -> ApkVersionManager {
    override fun invoke(): ApkVersionManager {
        return ApkVersionManager()
    }
}

/*
 * Keeps the custom push-message permission name in one place so code can refer to it.
 */
package com.selretro.zaobo;

/**
 * 统一管理app可能会用的权限声明
 */
public final class Manifest {

    public static final class permission {

        //极光推送 目标应用的目录 包名+自定义后缀
        public static final String JPUSH_MESSAGE = "com.selretro.zaobo.permission.JPUSH_MESSAGE";

    }
}

/*
 * Holds one app launch parameter, the module site, which starts at 0.
 */
package com.valretro.app.bean

/**
 * app启动参数(站点切换)
 */
class AppParamsBean {
    var moduleSite: Int = 0
}

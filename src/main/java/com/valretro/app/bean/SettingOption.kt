package com.valretro.app.bean

/**
 * 设置页面选项
 */
class SettingOption(var icon: Int, var name: String, var type: Int) {
}

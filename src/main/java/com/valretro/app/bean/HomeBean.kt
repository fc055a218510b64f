/*
 * Home page data made of a notice, three banner lists under ads, a type list, and modules. Each
 * module pairs a name and a query map with its videos.
 */
package com.valretro.app.bean

class HomeBean {
    var notice = ""
    var ads : AdList = AdList()
    var type : List<TypeBean> = mutableListOf()
    var list : List<ModuleView> = mutableListOf()

    class AdList {
        var banner: List<ItemBanner> = mutableListOf()
        var heng: List<ItemBanner> = mutableListOf()
        var start: List<ItemBanner> = mutableListOf()
    }

    class ItemBanner {
        var pic = ""
        var url = ""
    }

    class ModuleView {
        var name = ""
        var query: Map<String, String> = linkedMapOf()
        var vod: List<VideoBean> = mutableListOf()
    }
}

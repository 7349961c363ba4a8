/*
 * Holds one tip. The four-argument constructor sets the icon type, title and menu indexes and
 * marks the tip with isToModule. The empty constructor leaves every field at its default.
 */
package com.jalnoren.plugin.rest.bean

import com.jalnoren.plugin.rest.R

class TipsBean {
    var id = ""
    var title = ""//标题
    var icon_type = ""//图标样式
    var url = ""//跳转链接
    var is_browser = ""//是否是外链
    var homeMenu = 0
    var tabMenu = 0
    var isToModule = false


    constructor(type: String, title: String, homeMenu: Int, tabMenu: Int) {
        icon_type = type
        this.title = title
        this.homeMenu = homeMenu
        this.tabMenu = tabMenu
        isToModule = true
    }

    constructor()

    //根据图标样式返回图标资源
    val icon: Int
        get() {
            // icon_type values "1", "2" and "3" map to their own icons. Any other value, including
            // an empty one, falls back to icon 1.
            var res = R.mipmap.rest_msg_icon1
            when (icon_type) {
                "1" -> res = R.mipmap.rest_msg_icon1
                "2" -> res = R.mipmap.rest_msg_icon2
                "3" -> res = R.mipmap.rest_msg_icon3
            }
            return res
        }

}

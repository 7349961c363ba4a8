/*
 * Serializable parameters for the parent center. RestDialogActivity sets fromKind and changeMenu,
 * then sends this to it as Gson JSON.
 */
package com.jalnoren.plugin.rest.bean

import java.io.Serializable

/**
 * 描述：跳到家长中心的参数
 */
class ParentCenterBean : Serializable {

    var fromKind = ""
    var articleUrl = ""


        var changeMenu = false
        var homeMenu = 0
        var tabMenu = 0
        var dontShowDialog = false


}

package com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.myAddress

import java.io.Serializable

/**
 * Serializable so a whole address can travel in an Intent extra. Every field defaults to an empty
 * string.
 */
class MyAddressBean : Serializable {
    /**
     * id : 32
     * name : dsf
     * mobile :
     * province : 广东省
     * city : 广州市
     * district : 白云区
     * area : 广东省广州市白云区
     * address : 阿斯顿发送到发送到发送到发送到发送到发送到发送到发送到
     * is_default : 0
     */
    var id: String = ""
    var name: String = ""
    var mobile: String = ""
    var province: String = ""
    var city: String = ""
    var district: String = ""
    var area: String = ""
    var address: String = ""
    var is_default: String = ""
}

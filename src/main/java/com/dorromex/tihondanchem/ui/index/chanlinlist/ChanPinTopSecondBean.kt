package com.dorromex.tihondanchem.ui.index.chanlinlist

class ChanPinTopSecondBean : java.io.Serializable {
    var id = ""// 三级分类id
    var name = ""// 三级分类名称
    var pid = ""// 所属父级分类
    var icon = ""// 分类ico
    /**
     * Stored as a string, not a boolean: "0" closed, "1" open.
     */
    var isopen = ""// 0闭合状态 1打开状态
}

package com.dorromex.tihondanchem.ui.index.chanlinlist

/**
 * First-level category, holding second-level categories that each carry third-level children.
 */
class ChanPinTopFristBean {

    var rec_id = ""// 参数 id
    var name = ""// 分类名称
    var category = arrayListOf<CategoryBean>()

    class CategoryBean {
        var id = ""// 二级分类id
        var name = ""// 二级分类名称
        var pid = ""// 所属父级分类
        var icon = ""// 分类ico
        var child = arrayListOf<ChanPinTopSecondBean>()// 三级分类数据
    }
}

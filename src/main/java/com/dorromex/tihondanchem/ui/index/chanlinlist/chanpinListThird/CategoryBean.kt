/*
 * Holds a second-level category and whether it is selected, which starts false.
 */
package com.dorromex.tihondanchem.ui.index.chanlinlist.chanpinListThird

import java.io.Serializable

class CategoryBean : Serializable {
    var isSelected = false
    var id = ""// 二级分类id
    var name = ""// 二级分类名称
    var pid = ""// 所属父级分类
    var icon = ""// 分类ico
}

/*
 * Leaf category entry shown in the nested list by its name and icon.
 */
package com.dorromex.tihondanchem.ui.sort

class SortThirdBean {
    var id: String = ""
    var name: String = ""
    var pid: String = ""
    var icon: String = ""

}

/*
 * Top-level category node whose child list holds its second-level categories, filled from the
 * parsed category response.
 */
package com.dorromex.tihondanchem.ui.sort

class SortFristBean {
    var status: Boolean = false
    var id: String = ""
    var name: String = ""
    var pid: String = ""
    var icon: String = ""
    var child: ArrayList<SortSecondBean> = ArrayList()
}

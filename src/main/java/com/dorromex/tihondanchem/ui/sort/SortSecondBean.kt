/*
 * Second-level category node; isOpen decides whether its third-level children appear in the row's
 * nested list.
 */
package com.dorromex.tihondanchem.ui.sort

class SortSecondBean {

    var isOpen: Boolean = false
    var id: String = ""
    var name: String = ""
    var pid: String = ""
    var icon: String = ""
    var child: ArrayList<SortThirdBean> = ArrayList()
}

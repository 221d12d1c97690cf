/*
 * Holds one item's id, name, parent id, child text and icon; the constructor sets every field from
 * its arguments.
 */
package com.dorromex.tihondanchem.ui

class SortBean {
    var id = 0
    var name = ""
    var pid = 0
    var child = ""
    var icon = ""

    constructor(id: Int,name: String, pid: Int, child: String, icon: String) {
        this.name = ""
        this.child = ""
        this.icon = ""
        this.id = id
        this.name = name
        this.pid = pid
        this.child = child
        this.icon = icon
    }
}

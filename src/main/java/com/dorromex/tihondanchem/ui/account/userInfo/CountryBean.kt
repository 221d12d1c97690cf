/*
 * Country entry; constructor fills name and id, others start empty.
 */
package com.dorromex.tihondanchem.ui.account.userInfo

class CountryBean(name: String, id: String) {

    var id = ""

    var name = ""

    var e_name = ""

    var code = ""

    init {
        this.name = name
        this.id = id
    }
}

/*
 * Holds a display text paired with an id, both copied from the constructor into mutable
 * properties.
 */
package com.dorromex.tihondanchem.ui.mine.order.refundService.detail.expressNum

class TextBean(text:String,id:String){
    var text: String = ""
    var id: String = ""
    init {
        this.text=text
        this.id=id
    }
}

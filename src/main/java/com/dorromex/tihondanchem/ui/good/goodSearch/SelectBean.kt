package com.dorromex.tihondanchem.ui.good.goodSearch

/**
 * A search history entry (stored in preferences as JSON).
 */
class SelectBean {
    var text: String = ""
}

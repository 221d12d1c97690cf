package com.dorromex.tihondanchem.ui.mine

/**
 * Holds the order counts as strings for the badges. Each one defaults to empty.
 */
class StatsBean {

    var wait_pay = ""
    var wait_ship = ""
    var wait_receive = ""
    var wait_comment = ""
    var all_refund = ""

}

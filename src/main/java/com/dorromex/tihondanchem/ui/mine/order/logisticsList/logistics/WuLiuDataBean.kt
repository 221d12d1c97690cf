/*
 * Holds one parcel's name, delivery number, status and an ordered list of trace entries, each with
 * times, text, area and status.
 */
package com.dorromex.tihondanchem.ui.mine.order.logisticsList.logistics

import java.util.ArrayList

class WuLiuDataBean {

    var name: String = ""

    var delivery_sn: String = ""

    var status: String = ""

    /**
     * Defaults to an empty list.
     */
    var data: ArrayList<DataBean> = arrayListOf()

    class DataBean {
        var time: String = ""

        var context: String = ""

        var ftime: String = ""

        var areaCode: String = ""

        var areaName: String = ""
        var status: String = ""


    }
}

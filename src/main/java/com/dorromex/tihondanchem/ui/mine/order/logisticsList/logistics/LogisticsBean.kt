package com.dorromex.tihondanchem.ui.mine.order.logisticsList.logistics

import com.google.gson.annotations.SerializedName

/**
 * 快递（物流）
 */
data class LogisticsBean (
        @SerializedName("EBusinessID")
        var eBusinessID: String = "",

        /**
         * 快递单号
         */
        @SerializedName("LogisticCode")
        var logisticCode: String = "",

        /**
         * 失败原因
         */
        @SerializedName("Reason")
        var reason: String = "",

        /**
         * 快递单当前状态
         */
        @SerializedName("State")
        var state: String = "",

        /**
         * 快递公司编码
         */
        @SerializedName("ShipperCode")
        var shipperCode: String = "",

        /**
         * 快递公司名称
         */
        @SerializedName("express_name")
        var expressName: String = "",

        /**
         * 成功与否
         */
        @SerializedName("Success")
        var success: Boolean = false,

        /**
         * 物流轨迹信息
         */
        @SerializedName("Traces")
        var traces: List<Trace> = emptyList()
) {
    /**
     * 物流轨迹信息
     */
    data class Trace(
            /**
             * 物流轨迹的描述
             */
            @SerializedName("AcceptStation")
            var acceptStation: String = "",

            /**
             * 物流包裹轨迹更新的时间
             */
            @SerializedName("AcceptTime")
            var acceptTime: String = ""
    )
}

/*
 * Holds the result of an update check: a nested Date payload with version, detail lines, package
 * path and size, next to status and info, plus flat fields describing the update itself.
 */
package com.dorromex.tihondanchem.util.update

import java.io.Serializable
import java.util.ArrayList

class CustomResult : Serializable {
    var data: Date = Date()


     var info: String =""
     var status: Int=1

    class Date {
        var status: Int = 0
        var version: Double = 0.0
        var detail: ArrayList<String> = ArrayList<String>()
        var path: String = ""
        var size: String = ""

    }

    @JvmField
    var hasUpdate: Boolean = true
    @JvmField
    var isIgnorable: Boolean = false
    @JvmField
    var versionCode: Int = 0
    @JvmField
    var versionName: String? = null
    @JvmField
    var updateLog: String? = null
    @JvmField
    var apkSize: Long = 0
    @JvmField
    var apkUrl: String? = null
}

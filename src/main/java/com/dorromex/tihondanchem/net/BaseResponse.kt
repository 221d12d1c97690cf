/*
 * Generic server reply: numeric status, info text and optional payload data.
 */
package com.dorromex.tihondanchem.net

data class BaseResponse<T>(
        var status: Int,
        var info: String,
        var data: T? = null) {

}

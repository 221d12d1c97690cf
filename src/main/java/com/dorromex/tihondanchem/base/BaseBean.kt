package com.dorromex.tihondanchem.base

/**
 * The server's reply wrapper, read by Net and OkGoCallback: status 1 is success, info is the
 * message, data the payload.
 */
class BaseBean<T> {
    var status: Int = 0
    var info: String? = null
    var data: T? = null
}

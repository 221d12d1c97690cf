/*
 * Exception that carries a server error code alongside its message.
 */
package com.dorromex.tihondanchem.net

class ApiException(code: Int, msg: String) : Exception(msg) {
    var code: Int? = 0

    init {
        this.code = code
    }

}

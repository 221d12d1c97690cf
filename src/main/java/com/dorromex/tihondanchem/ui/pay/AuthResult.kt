package com.dorromex.tihondanchem.ui.pay

/**
 * The result map of Alipay AuthTask.authV2. Its "result" entry is a query string such as
 * success=true&result_code=200&auth_code=...; with removeBrackets the quotes around each value
 * are dropped.
 */
class AuthResult(rawResult: Map<String, String>?, removeBrackets: Boolean) {
    private val fields = rawResult?.get("result").orEmpty().split("&").filter { it.indexOf('=') > 0 }
            .associate { it.substringBefore('=') to it.substringAfter('=').let { v -> if (removeBrackets) v.trim('"') else v } }
    val resultStatus: String? = rawResult?.get("resultStatus")
    val resultCode: String? = fields["result_code"]
    val authCode: String? = fields["auth_code"]
}

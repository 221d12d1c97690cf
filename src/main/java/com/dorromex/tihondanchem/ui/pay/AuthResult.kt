package com.dorromex.tihondanchem.ui.pay

/**
 * The result map of Alipay AuthTask.authV2. Its "result" entry is a query string such as
 * success=true&result_code=200&auth_code=...&alipay_open_id=...; with removeBrackets the
 * quotes around each value are dropped.
 */
class AuthResult(rawResult: Map<String, String>?, removeBrackets: Boolean) {
    var resultStatus: String? = null
        private set
    var result: String? = null
        private set
    var memo: String? = null
        private set
    var resultCode: String? = null
        private set
    var authCode: String? = null
        private set
    var alipayOpenId: String? = null
        private set

    init {
        if (rawResult != null) {
            resultStatus = rawResult["resultStatus"]
            result = rawResult["result"]
            memo = rawResult["memo"]
            result?.split("&")?.forEach { pair ->
                val i = pair.indexOf('=')
                if (i > 0) {
                    var value = pair.substring(i + 1)
                    if (removeBrackets) value = value.trim('"')
                    when (pair.substring(0, i)) {
                        "result_code" -> resultCode = value
                        "auth_code" -> authCode = value
                        "alipay_open_id" -> alipayOpenId = value
                    }
                }
            }
        }
    }
}

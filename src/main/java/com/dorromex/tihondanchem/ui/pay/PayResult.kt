/*
 * Splits the raw string on ";" and takes the text between the outer braces of the resultStatus and
 * result parts.
 */
package com.dorromex.tihondanchem.ui.pay

/**
 * The result string of Alipay PayTask.pay: resultStatus={9000};memo={...};result={...}; memo is not read.
 */
class PayResult(rawResult: String?) {
    var resultStatus: String? = null
        private set
    var result: String? = null
        private set

    init {
        rawResult?.split(";")?.forEach { part ->
            when {
                // Tested before "result" because "resultStatus" also starts with "result"; in the
                // other order both values would land in result.
                part.startsWith("resultStatus") -> resultStatus = valueOf(part)
                part.startsWith("result") -> result = valueOf(part)
            }
        }
    }

    private fun valueOf(part: String): String {
        val start = part.indexOf('{')
        val end = part.lastIndexOf('}')
        // "resultStatus={9000}" gives "9000"; a part without a brace pair gives "".
        return if (start >= 0 && end > start) part.substring(start + 1, end) else ""
    }
}

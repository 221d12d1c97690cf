/*
 * Carries a status and info message, convertible to BaseResponse<Void>.
 */
package com.dorromex.tihondanchem.net

data class SimpleResponse(
        var status:Int, var info:String
) {
        fun toBaseResponse():BaseResponse<Void>{
                return BaseResponse<Void>(status, info)
        }
}

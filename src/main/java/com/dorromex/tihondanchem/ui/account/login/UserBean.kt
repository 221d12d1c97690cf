/*
 * Holds the user record parsed from login and user-info responses. Every field starts as an empty
 * string or zero, so a record that is never filled reads as empty values rather than null.
 */
package com.dorromex.tihondanchem.ui.account.login

class UserBean {

    var id: String = ""
    var uid: String = ""
    var token: String = ""
    var username: String = ""
    /**
     * is_registered is the only numeric field, and it defaults to 0.
     */
    var is_registered: Int = 0
    var mobile: String = ""
    var email: String = ""
    var emchat_username: String = ""
    var emchat_password: String = ""
    var invite_code: String = ""
    var pid: String = ""
    var nickname: String = ""
    var realname: String = ""
    var sex: String = ""
    var avatar: String = ""
    var qrcode: String = ""
    var signature: String = ""
    var birthday: String = ""
    var country_id: String = ""
    var country: String = ""
    var province: String = ""
    var address: String = ""
    var company: String = ""
    var login_status: String = ""
    var identity: String = ""
    var author_unique_code: String = ""
}

/*
 * Holds iOS and Android version strings with their links, all defaulting to empty.
 */
package com.dorromex.tihondanchem.ui.splash

class VersionBean {
    var ios: String = ""
    var iosurl: String = ""
    var android: String = ""
    var androidurl: String = ""
}

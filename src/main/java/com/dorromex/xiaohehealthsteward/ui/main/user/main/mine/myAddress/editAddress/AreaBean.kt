/*
 * Region entry that getRegionList parses from the area endpoint reply.
 */
package com.dorromex.xiaohehealthsteward.ui.main.user.main.mine.myAddress.editAddress

class AreaBean {
    var type = 0

    var id = ""
    var title = ""
    var sub_name = ""
    var pid = ""
}

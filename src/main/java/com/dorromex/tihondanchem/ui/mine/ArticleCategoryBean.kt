/*
 * Serializable article category record whose fields all default to empty strings.
 */
package com.dorromex.tihondanchem.ui.mine

import java.io.Serializable

class ArticleCategoryBean : Serializable {

    var id: String = ""
    var name: String = ""
    var images: String = ""
}

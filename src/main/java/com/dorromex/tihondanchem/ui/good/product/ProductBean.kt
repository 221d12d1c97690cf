/*
 * Holds one product record as a flat set of mutable properties, which the detail callback in the
 * product contract hands to the view. Every property starts as an empty string, zero or an empty
 * list, so a fresh instance holds no null values. The nested lists carry specs, props, files,
 * comments and attribute groups, and each attribute group has its own key/value options.
 */
package com.dorromex.tihondanchem.ui.good.product

import com.dorromex.tihondanchem.ui.good.evaluate.CommentBean

import java.io.Serializable
import java.util.ArrayList

class ProductBean : Serializable {

    /**
     * is_fav is the only Int field. Values that look numeric, such as price, stock and the counts
     * below, are stored as text and must be parsed before any arithmetic.
     */
    var is_fav: Int = 0
    var id: String = ""
    var store_id: String = ""
    var store_cid: String = ""
    var brand_id: String = ""
    var cid_1: String = ""
    var cid_2: String = ""
    var cid_3: String = ""
    var category: String = ""
    var category_en: String = ""
    var name: String = ""
    var ename: String = ""
    var subname: String = ""
    var intro: String = ""
    var intro_imgs: String = ""
    var price: String = ""
    var mprice: String = ""
    var stock: String = ""
    var item_label: String = ""
    var service: String = ""
    var credit: String = ""
    var status: String = ""
    var is_lock: String = ""
    var thumb: String = ""
    var images: String = ""
    var video: String = ""
    var searchnum: String = ""
    var viewnum: String = ""
    var number: String = ""
    var favnum: String = ""
    var buynum: String = ""
    var sort: String = ""
    var create_time: String = ""
    var update_time: String = ""
    var freight: String = ""
    var cas: String = ""
    var einecs: String = ""
    var alias:String = ""
    var melting_point: String = ""
    var mdl: String = ""
    var density: String = ""
    var physico_chemical_property: String = ""
    var flash_point: String = ""
    var refractive_index: String = ""
    var storage_condition: String = ""
    var boiling_point: String = ""
    var is_recommend: String = ""
    var comment_count: String = ""
    var comment_good_count: String = ""
    var avg_score: String = ""
    var couponInfo: String = ""
    /**
     * images_view and comment start empty, so callers can iterate them without null checks.
     */
    var images_view: ArrayList<String> = arrayListOf()
    var comment: ArrayList<CommentBean> = arrayListOf()

    var item_spec: ArrayList<ItemSpecBean> = arrayListOf()
    var item_prop: ArrayList<ItemPropBean> = arrayListOf()
    var files: ArrayList<FilesBean> = arrayListOf()


    var item_attr: ArrayList<Item_attr> = arrayListOf()

    class FilesBean {
        var name: String = ""
        var path: String = ""
    }

    /**
     * Each attribute group pairs its info and cname text with an ordered list of key/value
     * options.
     */
    class Item_attr {
        var info: String = ""
        var cname: String = ""
        var option: ArrayList<Option> = arrayListOf()



        class Option {
            var key: String = ""
            var value: String = ""
        }


    }


}

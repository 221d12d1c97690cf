/*
 * Holds a page of user prescription records for Java serialization: a count, a result list and a
 * limit. Each record nests its own list of items. Every field starts as an empty string, an empty
 * list or zero, so none is null.
 */
package com.dorromex.tihondanchem.ui.cart

import java.io.Serializable
import java.util.ArrayList

class MyUserPrescriptionBean : Serializable{
   var count: String = ""
   var result: ArrayList<ResultBean> = ArrayList()
   var limit: Int = 0
   /**
    * Nested classes also implement Serializable, since serializing the outer object writes these
    * as well.
    */
   class ResultBean : Serializable{
      var pid: String = ""//父ID
      var create_time: String = ""//创建时间
      var tpl_id: String = ""
      var id: String = ""
      var order_id: String = ""//订单ID
      var to_uid: String = ""
      var grade: String = ""//评分
      /**
       * This is a separate number and is not computed from the items list.
       */
      var items_count: Int = 0//子项个数
      var nickname: String = ""//用户昵称
      var avatar: String = ""//头像
      var p_avatar: String = ""
      var p_nickname: String = ""
      var name: String = ""//名称
      var img: String = ""//图片
      var earnings: String = ""//收益
      var sum: String = ""//总价
      var items: ArrayList<ItemsBean> = ArrayList()
      var is_buy: Int = 0
      class ItemsBean : Serializable {
         var to_uid: String = ""
         var spec: String = ""//规格
         var price: String = ""//价格
         var item_code: String = ""//商品代码
         var quantity: String = ""//数量
         var item_id: String = ""//商品ID
         var name: String = ""//商品名称
         var store_id: String = ""//店铺id
         var id: String = ""
         var thumb: String = ""//图片
         var user_tpl_id: String = ""
      }
   }
}

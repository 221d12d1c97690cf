/*
 * Pairs the presenter request getCategoryData(id, num) with the view callback that delivers
 * first-level categories and a num value.
 */
package com.dorromex.tihondanchem.ui.sort

import com.dorromex.tihondanchem.base.BasePresent
import com.dorromex.tihondanchem.base.BaseView

class SortContract {
    interface View :BaseView{
        fun loadCategoryDataSuccess(list:List<SortFristBean>,num:Int)
    }

    abstract class Presenter : BasePresent<View>(){
        abstract fun getCategoryData(id:String,num:Int)
    }
}

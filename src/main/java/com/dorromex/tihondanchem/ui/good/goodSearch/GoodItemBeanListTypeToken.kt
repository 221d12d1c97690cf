/*
 * Gives Convert.fromJson the GoodItemBeanList type for parsing search results.
 */
package com.dorromex.tihondanchem.ui.good.goodSearch

import com.google.gson.reflect.TypeToken
import com.dorromex.xiaohehealthsteward.ui.main.user.main.mall.good.GoodItemBeanList

class GoodItemBeanListTypeToken : TypeToken<GoodItemBeanList>() {}

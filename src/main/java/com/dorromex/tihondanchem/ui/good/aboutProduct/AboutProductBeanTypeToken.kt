/*
 * Gives Convert.fromJson the AboutProductBean type to build from JSON.
 */
package com.dorromex.tihondanchem.ui.good.aboutProduct

import com.google.gson.reflect.TypeToken

class AboutProductBeanTypeToken : TypeToken<AboutProductBean>() {}

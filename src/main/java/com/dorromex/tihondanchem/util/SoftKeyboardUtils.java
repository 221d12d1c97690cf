/*
 * Hides the soft keyboard by passing the window token of the activity's decor view to
 * InputMethodManager.hideSoftInputFromWindow with flags 0, so the result does not depend on which
 * field currently holds focus.
 */
package com.dorromex.tihondanchem.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SoftKeyboardUtils {

    /**
     * 动态隐藏软键盘
     *
     * @param activity activity
     */
    public static void closeInoutDecorView(Activity activity) {
        View view = activity.getWindow().peekDecorView();//窗口的最顶层的view，不一定是界面view
        InputMethodManager inputmanger = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        //下面的第一个参数为界面里的输入焦点，第二个flag是强制关闭就传0即可
        //还要注意，这里必须要传上一步获取到的view的token（类似窗口的ID）,否则会报错！
        inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


}

// Stand-in for XPopup 1.x (com.lxj.xpopup.core.PopupInfo): the options a Builder gives a popup.
package com.lxj.xpopup.core;

import android.view.View;

public class PopupInfo {
    public Boolean isDismissOnBackPressed = true;
    public Boolean isDismissOnTouchOutside = true;
    public View atView = null;
}

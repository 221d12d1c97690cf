// Stand-in for XPopup 1.x (com.lxj.xpopup.impl.PartShadowPopupView): a full-width popup that
// opens just below the Builder's atView (or at the top without one), shading only the part of
// the screen below it. The screen above stays usable, so atView can be tapped again to close it.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BasePopupView;

public abstract class PartShadowPopupView extends BasePopupView {

    public PartShadowPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected FrameLayout.LayoutParams createLayoutParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
    }

    @Override
    protected void setupWindow(Window window) {
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        int top = 0;
        View atView = popupInfo == null ? null : popupInfo.atView;
        if (atView != null) {
            int[] location = new int[2];
            atView.getLocationOnScreen(location);
            top = location[1] + atView.getMeasuredHeight();
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = 0;
        params.y = top;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = Math.max(screenHeight - top, 1);
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }
}

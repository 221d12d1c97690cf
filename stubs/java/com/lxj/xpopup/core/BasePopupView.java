// Stand-in for XPopup 1.x (com.lxj.xpopup.core.BasePopupView): a FrameLayout that inflates
// getImplLayoutId() into itself on first show and is shown inside an android.app.Dialog.
// Hooks run in the library's order: initPopupContent() once before the first display, onShow()
// after it is shown, onDismiss() after it is dismissed (also when Back closes it).
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

public abstract class BasePopupView extends FrameLayout {

    public PopupInfo popupInfo;

    private static final int STATUS_DISMISS = 0;
    private static final int STATUS_SHOW = 1;
    /** Half-transparent shade around the popup. */
    private static final int SHADOW_COLOR = 0x7F000000;

    private int popupStatus = STATUS_DISMISS;
    private boolean isCreated = false;
    private Dialog dialog;

    public BasePopupView(@NonNull Context context) {
        super(context);
        setClickable(true);
    }

    protected int getImplLayoutId() {
        return -1;
    }

    /** Called once, after the impl layout is inflated and before the popup is first displayed. */
    protected void initPopupContent() {
    }

    protected void onShow() {
    }

    protected void onDismiss() {
    }

    public boolean isShow() {
        return popupStatus == STATUS_SHOW;
    }

    public BasePopupView show() {
        if (popupStatus == STATUS_SHOW) {
            return this;
        }
        if (popupInfo == null) {
            popupInfo = new PopupInfo();
        }
        if (!isCreated) {
            isCreated = true;
            if (getImplLayoutId() > 0) {
                LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, true);
            }
            initPopupContent();
        }
        popupStatus = STATUS_SHOW;

        final Dialog d = new Dialog(getContext());
        dialog = d;
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);

        FrameLayout container = new FrameLayout(getContext());
        container.setBackgroundColor(SHADOW_COLOR);
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Boolean.TRUE.equals(popupInfo.isDismissOnTouchOutside)) {
                    dismiss();
                }
            }
        });
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        container.addView(this, createLayoutParams());
        d.setContentView(container);
        d.setCancelable(Boolean.TRUE.equals(popupInfo.isDismissOnBackPressed));
        d.setCanceledOnTouchOutside(false);
        d.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface di) {
                if (dialog == d) {
                    afterDismiss();
                }
            }
        });

        Window window = d.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            setupWindow(window);
        }
        d.show();
        onShow();
        return this;
    }

    public void dismiss() {
        if (popupStatus != STATUS_SHOW || dialog == null) {
            return;
        }
        Dialog d = dialog;
        afterDismiss();
        d.dismiss();
    }

    private void afterDismiss() {
        if (popupStatus != STATUS_SHOW) {
            return;
        }
        popupStatus = STATUS_DISMISS;
        dialog = null;
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        onDismiss();
    }

    /** Where this view sits in the full-window container; subclasses place it. */
    protected FrameLayout.LayoutParams createLayoutParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    }

    /** By default the dialog window fills the screen. */
    protected void setupWindow(Window window) {
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}

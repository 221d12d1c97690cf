/*
 * Shows toasts on the Application that Utils.getApp returns, so Utils.init must have run first.
 * Calls from other threads are posted to the main looper.
 */
package com.dorromex.tihondanchem.util.utilcode;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.annotation.StringRes;

/**
 * Toasts with the application context; callable from any thread.
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static void showShort(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showShort(@StringRes int resId) {
        show(Utils.getApp().getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showLong(CharSequence text) {
        show(text, Toast.LENGTH_LONG);
    }

    private static void show(final CharSequence text, final int duration) {
        // A null text is shown as the word "null" rather than failing.
        final CharSequence msg = text == null ? "null" : text;
        // On the main thread the toast shows at once; any other thread hands it to the main
        // looper, because showing a Toast needs a looper thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(Utils.getApp(), msg, duration).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(Utils.getApp(), msg, duration).show();
                }
            });
        }
    }
}

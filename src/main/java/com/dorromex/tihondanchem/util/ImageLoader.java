package com.dorromex.tihondanchem.util;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorromex.tihondanchem.R;

/**
 * Glide wrapper. Does nothing when the context or the view is missing, or the activity is gone.
 */
public class ImageLoader {

    private static boolean canLoad(Context context, ImageView imageView) {
        if (context == null || imageView == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }

    private static void load(Context context, ImageView imageView, Object model, @DrawableRes int defaultRes) {
        if (!canLoad(context, imageView)) {
            return;
        }
        Glide.with(context)
                .load(model)
                .apply(new RequestOptions().placeholder(defaultRes).error(defaultRes))
                .into(imageView);
    }

    /** A network image. */
    public static void loadImage(Context context, ImageView imageView, String url) {
        load(context, imageView, url, R.mipmap.default_fang);
    }

    /** A banner image. */
    public static void loadImageBanner2(Context context, ImageView imageView, String url) {
        load(context, imageView, url, R.mipmap.default_fang);
    }

    /** An image file on the device. */
    public static void loadImageLocal(Context context, ImageView imageView, String path) {
        load(context, imageView, path, R.mipmap.default_fang);
    }

    /** An avatar, with the default head image while loading or on failure. */
    public static void loadHead(Context context, ImageView imageView, String url) {
        load(context, imageView, url, R.mipmap.my_ht);
    }

    /** An avatar, with defaultRes while loading or on failure. */
    public static void loadHeadDefault(Context context, ImageView imageView, String url, @DrawableRes int defaultRes) {
        load(context, imageView, url, defaultRes);
    }
}

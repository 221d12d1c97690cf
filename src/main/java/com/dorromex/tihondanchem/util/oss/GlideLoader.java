/*
 * Lets the image selector load each thumbnail from a path through Glide, center-cropped, with one
 * fallback drawable.
 */
package com.dorromex.tihondanchem.util.oss;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorromex.tihondanchem.R;
import com.yancy.imageselector.ImageLoader;

public class GlideLoader implements ImageLoader {
    @Override
    public void displayImage(Context context, String path, ImageView imageView) {
        // The same drawable shows while the load runs and replaces the image if the load fails.
        RequestOptions options = new RequestOptions();
        options.centerCrop()
                .placeholder(R.mipmap.default_fang)
                .error(R.mipmap.default_fang)
                .centerCrop();
        // Glide.with(context) ties the request to that context's lifecycle.
        Glide.with(context)
                .load(path)
                .apply(options)
                .into(imageView);
    }
}

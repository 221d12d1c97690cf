// Stand-in for ImageSelector (com.yancy.imageselector): the image-loading hook the app implements.
package com.yancy.imageselector;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {
    void displayImage(Context context, String path, ImageView imageView);
}

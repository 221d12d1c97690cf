// Stand-in for TextBannerView (com.superluo.textbannerlibrary): a one-line text ticker built on
// ViewFlipper; from startViewAnimator() to stopViewAnimator() it slides to the next text every 3 s.
package com.superluo.textbannerlibrary;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;

public class TextBannerView extends FrameLayout {

    private static final int INTERVAL = 3000;
    private static final int ANIM_DURATION = 300;

    private final ViewFlipper flipper;
    private final List<String> datas = new ArrayList<>();
    private ITextBannerItemClickListener itemClickListener;
    private boolean started;

    public TextBannerView(Context context) {
        this(context, null);
    }

    public TextBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        flipper = new ViewFlipper(context);
        flipper.setFlipInterval(INTERVAL);
        flipper.setInAnimation(slide(1f, 0f));
        flipper.setOutAnimation(slide(0f, -1f));
        addView(flipper, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        flipper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = flipper.getDisplayedChild();
                if (itemClickListener != null && position < datas.size()) {
                    itemClickListener.onItemClick(datas.get(position), position);
                }
            }
        });
    }

    private static Animation slide(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(ANIM_DURATION);
        return animation;
    }

    public void setDatas(List<String> datas) {
        flipper.stopFlipping();
        flipper.removeAllViews();
        this.datas.clear();
        if (datas != null) {
            this.datas.addAll(datas);
        }
        for (String text : this.datas) {
            TextView tv = new TextView(getContext());
            tv.setText(text);
            tv.setSingleLine(true);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            tv.setTextColor(Color.BLACK);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            flipper.addView(tv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (started && this.datas.size() > 1) {
            flipper.startFlipping();
        }
    }

    public void setItemOnClickListener(ITextBannerItemClickListener listener) {
        itemClickListener = listener;
    }

    public void startViewAnimator() {
        started = true;
        if (datas.size() > 1 && !flipper.isFlipping()) {
            flipper.startFlipping();
        }
    }

    public void stopViewAnimator() {
        started = false;
        flipper.stopFlipping();
    }
}

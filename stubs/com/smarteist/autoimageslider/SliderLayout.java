// Stand-in for the image slider library (no registry here serves it): one slide shown at a time,
// moving on by the scroll time; no transitions or indicator are drawn.
package com.smarteist.autoimageslider;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SliderLayout extends FrameLayout implements Runnable {
    private long scrollMillis;
    private int current;

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSliderTransformAnimation(SliderAnimations animation) {
    }

    public void setIndicatorAnimation(IndicatorAnimations animation) {
    }

    public void setScrollTimeInSec(int seconds) {
        scrollMillis = seconds * 1000L;
    }

    public void addSliderView(DefaultSliderView slide) {
        addView(slide);
        current--; // run() moves on by one: the shown slide stays
        run();
    }

    // shows the next slide, and again after the scroll time
    @Override
    public void run() {
        current = (current + 1) % getChildCount();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == current ? VISIBLE : GONE);
        }
        removeCallbacks(this);
        postDelayed(this, scrollMillis);
    }
}

// Stand-in for the image slider library's slide: an ImageView filled by Picasso that reports a tap.
package com.smarteist.autoimageslider;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class DefaultSliderView extends ImageView {
    public interface OnSliderClickListener {
        void onSliderClick(DefaultSliderView slider);
    }

    public DefaultSliderView(Context context) {
        super(context);
    }

    public void setImageScaleType(ScaleType scaleType) {
        setScaleType(scaleType);
    }

    public void setImageUrl(String url) {
        Picasso.get().load(url).into(this);
    }

    public void setOnSliderClickListener(OnSliderClickListener listener) {
        setOnClickListener(v -> listener.onSliderClick(this));
    }
}

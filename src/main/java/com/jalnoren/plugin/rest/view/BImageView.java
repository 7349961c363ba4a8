/*
 * An ImageView that wraps the normal drawing in a try block, printing the stack trace and logging
 * a recycled-bitmap message instead of letting an exception escape onDraw.
 */
package com.jalnoren.plugin.rest.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalnoren.utils.LogUtil;

public class BImageView extends ImageView {

    public BImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BImageView(Context context) {
        super(context);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Any Exception is caught, not just the recycled-bitmap case named in the log. For that
        // frame, whatever the superclass had not yet drawn is skipped.
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.t("BImageView  -> " + "onDraw() Canvas: trying to use a recycled bitmap");
        }
    }
}

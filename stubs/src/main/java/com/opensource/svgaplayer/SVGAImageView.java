package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for the SVGA renderer's view. It draws nothing; it steps through the frames at the
 * animation's speed, calls onStep for each and onRepeat after the last, and loops until stopped.
 */
public class SVGAImageView extends ImageView {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::step;
    private SVGACallback callback;
    private SVGAVideoEntity videoItem;
    private int frame;
    private boolean running;

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGACallback getCallback() {
        return callback;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        this.videoItem = videoItem;
    }

    /** Jumps to the frame, and plays on from it when andPlay is set. */
    public void stepToFrame(int frame, boolean andPlay) {
        if (videoItem == null) {
            return;
        }
        this.frame = Math.max(0, Math.min(frame, videoItem.frames - 1));
        handler.removeCallbacks(tick);
        running = andPlay;
        if (running) {
            handler.post(tick);
        }
    }

    public void stopAnimation() {
        handler.removeCallbacks(tick);
        if (running) {
            running = false;
            if (callback != null) {
                callback.onFinished();
            }
        }
    }

    private void step() {
        int current = frame;
        if (callback != null) {
            callback.onStep(current, (current + 1) / (double) videoItem.frames);
        }
        if (!running) {
            return;
        }
        if (current >= videoItem.frames - 1) {
            frame = 0;
            if (callback != null) {
                callback.onRepeat();
            }
            if (!running) {
                return;
            }
        } else if (frame == current) {
            frame = current + 1;
        }
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, 1000L / videoItem.fps);
    }
}

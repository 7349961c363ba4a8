package com.jalnoren.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * Replacement for the host's video view: a VideoView that tells its callback when playback ends.
 */
public class BBVideoView extends VideoView {

    public interface PlayerViewCallback {
        void onPlayFinish();
    }

    public BBVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayerViewCallback(PlayerViewCallback callback) {
        setOnCompletionListener(player -> callback.onPlayFinish());
    }
}

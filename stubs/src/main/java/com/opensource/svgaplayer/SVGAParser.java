package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Stand-in for the SVGA renderer's parser. The placeholder asset it reads holds only "frames" and
 * "fps"; like the real parser it completes later, on the main thread.
 */
public class SVGAParser {

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private final Context context;

    public SVGAParser(Context context) {
        this.context = context;
    }

    public void parse(String assetName, ParseCompletion completion) {
        Handler main = new Handler(Looper.getMainLooper());
        try (InputStream in = context.getAssets().open(assetName)) {
            Properties properties = new Properties();
            properties.load(in);
            SVGAVideoEntity entity = new SVGAVideoEntity(Integer.parseInt(properties.getProperty("frames").trim()),
                    Integer.parseInt(properties.getProperty("fps").trim()));
            main.post(() -> completion.onComplete(entity));
        } catch (IOException | RuntimeException e) {
            main.post(completion::onError);
        }
    }
}

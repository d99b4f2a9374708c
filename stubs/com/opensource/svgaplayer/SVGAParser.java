// Stand-in for SVGAPlayer's SVGAParser: not served here. decodeFromAssets reads the named asset and reports
// completion (or onError when the asset is missing) on the main thread, like the real parser;
// the file is not parsed.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class SVGAParser {

    public static final Companion Companion = new Companion();

    private static final SVGAParser shared = new SVGAParser();

    private Context context;

    public static class Companion {
        public SVGAParser shareParser() {
            return shared;
        }
    }

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    public interface PlayCallback {
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void decodeFromAssets(String name, ParseCompletion callback, PlayCallback playCallback) {
        byte[] data = null;
        if (context != null) {
            try (InputStream in = context.getAssets().open(name)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                data = out.toByteArray();
            } catch (Exception e) {
                data = null;
            }
        }
        final byte[] result = data;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (result == null) {
                callback.onError();
            } else {
                callback.onComplete(new SVGAVideoEntity(result));
            }
        });
    }
}

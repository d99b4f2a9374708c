// Stand-in for CameraX's ImageCapture use case: not served here. The stand-in camera "captures" a plain
// grey picture of the stand-in sensor size, writes it as a JPEG file in the temp directory and
// delivers its bytes as a one-plane ImageProxy, or reports an error when that fails.
package androidx.camera.core;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.Executor;

/**
 * Ignores captureMode and camera binding: every takePicture gives the same 480×640 grey JPEG,
 * rotation 0, through one plane, with close doing nothing. The JPEG is also written to an unused
 * temp file. Real CameraX captures from the bound camera.
 */
public class ImageCapture extends UseCase {
    public static final int CAPTURE_MODE_MAXIMIZE_QUALITY = 0;
    public static final int CAPTURE_MODE_MINIMIZE_LATENCY = 1;

    static final int WIDTH = 480;
    static final int HEIGHT = 640;

    private final int captureMode;

    private ImageCapture(int captureMode) {
        this.captureMode = captureMode;
    }

    public static abstract class OnImageCapturedCallback {
        public void onCaptureSuccess(ImageProxy image) {
            image.close();
        }

        public void onError(ImageCaptureException exception) {
        }
    }

    public void takePicture(Executor executor, OnImageCapturedCallback callback) {
        byte[] jpeg;
        try {
            Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.GRAY);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            jpeg = out.toByteArray();
            File file = File.createTempFile("capture_", ".jpg");
            try (FileOutputStream fos = new FileOutputStream(file)) {
                fos.write(jpeg);
            }
        } catch (Exception e) {
            executor.execute(() -> callback.onError(new ImageCaptureException("capture failed", e)));
            return;
        }
        final ByteBuffer buffer = ByteBuffer.wrap(jpeg);
        final ImageProxy proxy = new ImageProxy() {
            @Override
            public PlaneProxy[] getPlanes() {
                return new PlaneProxy[]{() -> buffer};
            }

            @Override
            public int getWidth() {
                return WIDTH;
            }

            @Override
            public int getHeight() {
                return HEIGHT;
            }

            @Override
            public ImageInfo getImageInfo() {
                return () -> 0;
            }

            @Override
            public void close() {
            }
        };
        executor.execute(() -> callback.onCaptureSuccess(proxy));
    }

    public static class Builder {
        private int captureMode = CAPTURE_MODE_MAXIMIZE_QUALITY;

        public Builder setCaptureMode(int captureMode) {
            this.captureMode = captureMode;
            return this;
        }

        public ImageCapture build() {
            return new ImageCapture(captureMode);
        }
    }
}

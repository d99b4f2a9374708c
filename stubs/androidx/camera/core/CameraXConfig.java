// Stand-in for CameraX's CameraXConfig (androidx.camera:camera-core): not served here.
package androidx.camera.core;

public class CameraXConfig {

    public interface Provider {
        CameraXConfig getCameraXConfig();
    }
}

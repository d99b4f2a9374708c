// Stand-in for CameraX's Camera2Config (androidx.camera:camera-camera2): not served here.
package androidx.camera.camera2;

import androidx.camera.core.CameraXConfig;

public class Camera2Config {

    public static CameraXConfig defaultConfig() {
        return new CameraXConfig();
    }
}

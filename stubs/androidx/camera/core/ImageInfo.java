// Stand-in for CameraX's ImageInfo: not served here.
package androidx.camera.core;

public interface ImageInfo {
    int getRotationDegrees();
}

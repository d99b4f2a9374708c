// Stand-in for CameraX's UseCase (base of Preview and ImageCapture): not served here.
package androidx.camera.core;

public abstract class UseCase {
}

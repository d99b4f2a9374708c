// Stand-in for CameraX's Preview use case: not served here. The stand-in camera sends no frames, so the
// surface provider is only kept.
package androidx.camera.core;

public class Preview extends UseCase {

    public interface SurfaceProvider {
    }

    private SurfaceProvider surfaceProvider;

    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        this.surfaceProvider = surfaceProvider;
    }

    public static class Builder {
        public Preview build() {
            return new Preview();
        }
    }
}

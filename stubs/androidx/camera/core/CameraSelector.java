// Stand-in for CameraX's CameraSelector: not served here.
package androidx.camera.core;

/**
 * Stores a lens facing that nothing reads; it offers no builder.
 */
public class CameraSelector {
    public static final int LENS_FACING_FRONT = 0;
    public static final int LENS_FACING_BACK = 1;

    public static final CameraSelector DEFAULT_FRONT_CAMERA = new CameraSelector(LENS_FACING_FRONT);

    private final int lensFacing;

    private CameraSelector(int lensFacing) {
        this.lensFacing = lensFacing;
    }
}

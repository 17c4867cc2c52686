/*
 * Holds the canvas most recently locked from a SurfaceView in the public canvas field, which
 * callers draw on and pass back to the holder's unlockCanvasAndPost.
 */
package app.core;

import android.graphics.Canvas;
import android.os.Build;
import android.view.SurfaceView;

public class SurfaceCanvas {
    private boolean hardwareCanvasUsed = false;
    private final SurfaceView surfaceView;
    public Canvas canvas = null;

    public SurfaceCanvas(SurfaceView surface) {
        surfaceView = surface;
    }

    public void lockCanvas() {
        canvas = null;
        if (Build.VERSION.SDK_INT >= 26) {
            try {
                canvas = surfaceView.getHolder().lockHardwareCanvas();
                if (canvas != null)
                    hardwareCanvasUsed = true; // if no exception set flag
            } catch (Exception e) {
                // Once a hardware canvas has been obtained, a later failure leaves canvas null
                // instead of falling back to a software canvas.
                if (!hardwareCanvasUsed) // if given canvas generate exception, try software
                    canvas = surfaceView.getHolder().lockCanvas();
            }
        } else {
                canvas = surfaceView.getHolder().lockCanvas();
        }
    }

    public void lockSoftwareCanvas() {
        canvas = surfaceView.getHolder().lockCanvas();
    }
}

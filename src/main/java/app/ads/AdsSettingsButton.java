/*
 * Draws a rounded, outlined two-line button centred horizontally near the top of the screen and
 * tests touches against it. The constructor derives every size from the smaller screen dimension
 * and fixes the paint, the float bounds used for drawing and an integer copy used for hit tests.
 * After press, draw fills the box and swaps the caption for a wait message.
 */
package app.ads;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public class AdsSettingsButton {
    private final Paint paint;
    private final Paint.FontMetrics fontMetrics;
    private int screenHeight;
    private int screenWidth;
    private final int padding;

    private final RectF bounds;
    private final Rect hitRect;
    private boolean pressed = false;

    public AdsSettingsButton(int width, int height) {
        this.screenWidth = width;
        this.screenHeight = height;
        // Example: 1080x1920 gives 1080/12 + 1 = 91, so the text size is 91/2 = 45 by integer
        // division.
        this.padding = ((screenHeight < screenWidth ? screenHeight : screenWidth) / 12) + 1;

        this.paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(padding / 2);
        paint.setTextAlign(Paint.Align.CENTER);

        fontMetrics = paint.getFontMetrics();

        // Wide enough for the longer caption line plus half a padding on each side.
        float textWidth = Math.max(paint.measureText("SHOW ADS SETTINGS"), paint.measureText("AND PRIVACY POLICY"));
        textWidth += padding;

        float left = screenWidth / 2 - textWidth / 2f;
        // Integer halves: with padding 91, top = 45 + 45 = 90 and bottom = 91 + 90 + 45 = 226.
        float top = padding / 2 + padding / 2;
        float right = screenWidth / 2 + textWidth / 2f;
        float bottom = padding + (paint.getTextSize() * 2) + padding / 2;

        bounds = new RectF(left, top, right, bottom);
        hitRect = new Rect();

        // The float edges are truncated to integers for the hit rectangle.
        hitRect.left = (int) left;
        hitRect.top = (int) top;
        hitRect.right = (int) right;
        hitRect.bottom = (int) bottom;
    }

    public boolean isHit(int x, int y) {
        return hitRect.contains(x, y);
    }

    public void draw(Canvas canvas) {
        // The fill goes first so the outline and text stay on top.
        if (pressed) {
            paint.setColor(-10240);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(bounds, padding / 6, padding / 6, paint);
        }

        paint.setColor(-16747861);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(bounds, padding / 6, padding / 6, paint);

        paint.setStyle(Paint.Style.FILL);
        if (pressed) {
            // fontMetrics.top is negative, so subtracting it drops the first baseline below the
            // inset; the second line sits one text size lower.
            canvas.drawText("PLEASE", screenWidth / 2, bounds.top + padding / 4 - fontMetrics.top, paint);
            canvas.drawText("WAIT", screenWidth / 2, bounds.top + padding / 4 - fontMetrics.top + paint.getTextSize(), paint);
        } else {
            canvas.drawText("SHOW ADS SETTINGS", screenWidth / 2, bounds.top + padding / 4 - fontMetrics.top, paint);
            canvas.drawText("AND PRIVACY POLICY", screenWidth / 2, bounds.top + padding / 4 - fontMetrics.top + paint.getTextSize(), paint);
        }
    }

    /** Set button state to pressed. */
    public void press() {
        this.pressed = true;
    }
}

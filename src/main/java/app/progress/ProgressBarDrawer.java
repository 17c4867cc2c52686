/*
 * Draws a rounded horizontal progress bar onto a Canvas at a given top, sized from the width and
 * height passed in. advance() moves progress one step and restarts a ten-draw animation, so over
 * the next draws the filled part grows smoothly from the previous step to the new one.
 */
package app.progress;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class ProgressBarDrawer {

    private Paint fillPaint;
    private Paint progressPaint;
    private Paint trackPaint;
    private Paint borderPaint;
    private int width;
    private int height;
    private int padding;
    private float barLength;
    private float barHeight;
    private int max = 100;
    private int progress = 0;
    private float halfHeight;
    private int frame;

    public ProgressBarDrawer(int w, int h) {

        width = w;
        height = h;
        // For w 1080 and h 1920: padding is 67, barLength 946, and barHeight 1080/64 + 3 = 19
        // after integer division, so halfHeight is 9.5.
        padding = w / 16;
        barLength = width - 2 * padding;
        int m = Math.min(w, h);
        barHeight = m / 64 + 3;
        halfHeight = barHeight / 2;

        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);
        trackPaint.setColor(0x55000000);
        trackPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(0xff0072ab);
        fillPaint.setStyle(Paint.Style.FILL);
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(0xffffd800);
        progressPaint.setStyle(Paint.Style.FILL);
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(0x22000000);
        borderPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    public void draw(Canvas canvas, int top) {


        // frame stops at 10, where the animated length equals the plain one.
        if (frame < 10)
            frame++;

        RectF border = new RectF(padding, top, padding + barLength,
                top + barHeight);
        canvas.drawRoundRect(border, barHeight / 4, barHeight / 4,
                trackPaint);

        float barProgress = barLength * progress / max;
        // Example with max 100 and progress 5: the first draw after advance has frame 1, giving
        // 946 * 4.1 / 100 ≈ 38.8. At progress 0, 1 or max the length is not animated.
        if (progress > 1 && progress < max)
            barProgress = barLength * (progress - 1 + (float)frame / 10) / max;


        RectF progressRect = new RectF(padding, top, padding + barProgress,
                top + barHeight);
        canvas.drawRoundRect(progressRect, barHeight / 4, barHeight / 4,
                progressPaint);


        // The fill paint covers all but the last halfHeight of the progress rect, leaving a strip
        // of progressPaint at its leading end.
        if (barProgress > halfHeight) {

            RectF fill = new RectF(padding, top, padding + barProgress - halfHeight,
                    top + barHeight);
            canvas.drawRoundRect(fill, barHeight / 4, barHeight / 4,
                    fillPaint);
        }



    }


    public Paint getFillPaint() {
        return fillPaint;
    }


    public void advance() {
        progress++;
        frame = 0;
        if (progress > max)
            progress = max;
    }

    /**
     * max must be positive, since draw divides by it.
     */
    public void setMax(int max) {
        this.max = max;
    }
}

// Stand-in for the ad SDK's banner view AdView, as BannerAd uses it: a plain View of the ad size
// that "loads" at once (reported through AdListener.onAdLoaded()) and then draws a placeholder banner; with
// no ad unit id the load fails (AdListener.onAdFailedToLoad).
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class AdView extends View {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private boolean loaded = false;
    private boolean destroyed = false;
    private final Paint paint = new Paint();

    public AdView(Context context) {
        super(context);
        paint.setAntiAlias(true);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        requestLayout();
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    /**
     * There is no ad service: a request with an ad unit id succeeds at once and the listener hears
     * that it loaded.
     */
    public void loadAd(AdRequest request) {
        if (destroyed) {
            return;
        }
        if (adUnitId == null || adUnitId.isEmpty()) {
            if (adListener != null) {
                adListener.onAdFailedToLoad(new m("No ad unit id"));
            }
            return;
        }
        loaded = true;
        invalidate();
        if (adListener != null) {
            adListener.onAdLoaded();
        }
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
        adListener = null;
    }

    /** Nothing runs while paused here, so there is nothing to restart. */
    public void resume() {
    }

    public void pause() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (adSize == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = resolveSize(adSize.getWidthInPixels(getContext()), widthMeasureSpec);
        int height = resolveSize(adSize.getHeightInPixels(getContext()), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!loaded) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.rgb(235, 235, 235));
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.DKGRAY);
        canvas.drawRect(0, 0, getWidth() - 1, getHeight() - 1, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(getHeight() / 3f);
        canvas.drawText("Test ad", getWidth() / 2f, getHeight() / 2f + paint.getTextSize() / 3f, paint);
    }
}

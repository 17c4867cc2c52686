/*
 * Draws a looping hint made of one fixed sprite and three alternating sprites, with optional
 * caption text in a dark border. The constructor picks one of three frame sets from the smaller
 * screen dimension and scales its sprites to that size. drawAnimation chooses the frame from the
 * clock, so it keeps no per-frame state.
 */
package com.alleto.memoryfruits;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import app.bitmap.SpriteBitmap;

public class CardHintAnimation
{
    int frameIds[][] = {
        {
        R.drawable.zz_dlonl,
        R.drawable.zz_kropka1l,
        R.drawable.zz_kropka2l,
        R.drawable.zz_kropka3l,
        R.drawable.zz_linia1l,
        R.drawable.zz_linia2l,
        R.drawable.zz_linia3l, 
        },
        {
        R.drawable.zz_dlonm,
        R.drawable.zz_kropka1m,
        R.drawable.zz_kropka2m,
        R.drawable.zz_kropka3m,
        R.drawable.zz_linia1m,
        R.drawable.zz_linia2m,
        R.drawable.zz_linia3m, 
        },
        {
        R.drawable.zz_dlon,
        R.drawable.zz_kropka1,
        R.drawable.zz_kropka2,
        R.drawable.zz_kropka3,
        R.drawable.zz_linia1,
        R.drawable.zz_linia2,
        R.drawable.zz_linia3, 
        },
    };
    int sizeIndex = 2;
    float originalSizes[] = {240, 320, 960};
    
    private SpriteBitmap frames[];    
    Paint outlinePaint;
    private Paint fillPaint;

    public CardHintAnimation(Context context, int w, int h) {
        // A size of exactly 240 or 320 picks the set for that size at scale 1; any other size uses
        // the third set scaled from 960, e.g. 720 gives 0.75.
        int size = Math.min(w, h);

        if(size == 240) {
            sizeIndex = 0;
        } else if(size == 320) {
            sizeIndex = 1;
        } else {
            sizeIndex = 2;
        }

        frames = new SpriteBitmap[frameIds[sizeIndex].length];
        for(int i = 0; i < frameIds[sizeIndex].length; i++) {
            float scale = size / originalSizes[sizeIndex];
            // The last argument tells whether scaling is needed and is false when the scale is
            // exactly 1.
            frames[i] = new SpriteBitmap(context, frameIds[sizeIndex][i], scale, scale != 1.0f);
        }

        outlinePaint = new Paint();
        // Both paints set text to a quarter of the first frame's height; the black stroked pass is
        // drawn first and the white fill over it, which leaves a dark border around the caption.
        outlinePaint.setTextSize(frames[0].getHeight() / 4 );
        outlinePaint.setAntiAlias(true);
        outlinePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        outlinePaint.setStrokeWidth(2.0f);
        outlinePaint.setColor(Color.BLACK);        
        
        fillPaint = new Paint();
        fillPaint.setTextSize(frames[0].getHeight() / 4 );
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeWidth(2.0f);
        fillPaint.setColor(Color.WHITE);        
        
    }

    public void drawAnimation(Canvas canvas, int cx, int y, String hintText, int rotation, boolean force)
    {
        // The clock gives a step from 0 to 3 that changes every 200 ms: steps 0 to 2 show frames 1
        // to 3 with frames[0] at its base place, and step 3 shows frames[0] alone, moved by w/8.
        int f = (int)((System.currentTimeMillis() / 200) % 4);
        int w = frames[0].getWidth();
        int h = frames[0].getHeight();
        
        // With force set, step 3 becomes 0, so frames[0] stays in place and frames[1] shows during
        // that step.
        if(force && f >= 3) {
            f = 0;
        }
        
        // Only rotations 0 and 90 draw sprites; any other value draws just the caption.
        if(rotation == 0) {
            if(f < 3) {
                frames[f+1].drawCentered(canvas, cx, y);
                frames[0].drawAt(canvas, cx - w, y);
            } else {
                frames[0].drawAt(canvas, cx - w - w / 8, y + w / 8);
            }
        }
        
        if(rotation == 90) {
            if(f < 3) {
                frames[f+1].drawCentered(canvas, cx, y);
                frames[0].drawRotated(canvas, cx + w / 16, y - h, rotation);
            } else {
                frames[0].drawRotated(canvas, cx + w / 16 - w / 8, y - h - w / 8, rotation);
            }
        }
 
        if(hintText != null) {
            canvas.drawText(hintText, cx - w / 4, y + frames[0].getHeight() / 2, outlinePaint);
            canvas.drawText(hintText, cx - w / 4, y + frames[0].getHeight() / 2, fillPaint);
        }
    }
    
}

/*
 * Loops a card's animation frame lists and draws the card through the view's sprite helpers. The
 * constructor pads the main list, and the overlay list when there is one, with copies of its first
 * frame at both ends, in lengths chosen at random for each card. advanceFrames steps both indices
 * with wraparound, and the draw methods read the current indices.
 */
package com.alleto.memoryfruits;

import android.graphics.Canvas;

public class CardAnimator
{
    private int mainFrames[];
    private int overlayFrames[];
    private int frames[][];
    private int mainIndex, overlayIndex;
    private int backgroundFrame;

    public CardAnimator(int backgroundFrame, int frames[][], int mainFrames[], int overlayFrames[])
    {
        this.backgroundFrame = backgroundFrame;
        this.frames = frames;
        mainIndex = 0;
        overlayIndex = 0;

        int firstMainFrame = mainFrames[0];
        // Math.random() * 6 + 5 truncates to 5 through 10, so loop lengths differ between cards
        // and their animations drift apart; e.g. 4 frames with pads 5 and 7 give 16 entries, with
        // the real frames at indices 5 to 8.
        int startMainPad = (int)(Math.random() * 6 + 5);
        int endMainPad = (int)(Math.random() * 6 + 5);


        this.mainFrames = new int[mainFrames.length + startMainPad + endMainPad];
        // Filling every entry with the first frame puts it in both pads; the next loop then copies
        // the real frames after the start pad.
        for(int i = 0; i < this.mainFrames.length; i++) {
            this.mainFrames[i] = firstMainFrame;
        }

        for(int i = 0; i < mainFrames.length; i++) {
            this.mainFrames[i + startMainPad] = mainFrames[i];
        }

        // A null overlay list leaves overlayFrames null, and each later method checks for that.
        if(overlayFrames != null) {
            int firstOverlayFrame = overlayFrames[0];
            int startOverlayPad = (int) (Math.random() * 6 + 5);
            int endOverlayPad = (int) (Math.random() * 6 + 5);

            this.overlayFrames = new int[overlayFrames.length + startOverlayPad + endOverlayPad];
            for (int i = 0; i < this.overlayFrames.length; i++) {
                this.overlayFrames[i] = firstOverlayFrame;
            }

            for (int i = 0; i < overlayFrames.length; i++) {
                this.overlayFrames[i + startOverlayPad] = overlayFrames[i];
            }
        }


    }



    public void advanceFrames()
    {
        mainIndex++;
        if(mainIndex >= mainFrames.length) {
            mainIndex = 0;
        }
        if(overlayFrames != null) {
            overlayIndex++;
            if (overlayIndex >= overlayFrames.length) {
                overlayIndex = 0;
            }
        }
    }


    public void drawCard(Canvas canvas, GameView view, int ax, int ay, boolean faceDown, int curtainFrame)
    {
        // A face-down card draws only the curtain, without its background or animation.
        if(!faceDown) {
            view.drawLargeSprite(canvas, ax, ay, backgroundFrame);
            view.drawSmallSprite(canvas, ax, ay, mainFrames[mainIndex]);
            if(overlayFrames != null) {
                view.drawSmallSprite(canvas, ax, ay, overlayFrames[overlayIndex]);
            }
        }

       // The curtain is drawn last so that it lies over anything drawn beneath it.
       view.drawCurtain(canvas, ax, ay, curtainFrame);
    }

    public void drawCardAlways(Canvas canvas, GameView view, int ax, int ay, int alpha)
    {
        // The tinted variant always draws the card, without the curtain.
        view.drawLargeSpriteTinted(canvas, ax, ay, backgroundFrame, alpha);
        view.drawSmallSpriteTinted(canvas, ax, ay, mainFrames[mainIndex], alpha);
        if(overlayFrames != null) {
            view.drawSmallSpriteTinted(canvas, ax, ay, overlayFrames[overlayIndex], alpha);
        }
    }
}

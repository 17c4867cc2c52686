/*
 * One card: frame walks animFrames by frameStep, clamped to its five entries. Each forward flip
 * ages the card and lowers the points it scores.
 */
package com.alleto.memoryfruits;

public class Tile
{
    public static final int[] animFrames = new int[] { 0, 1, 2, 3, -1 };
    public int frame;
    /**
     * Starts at -1, so a new tile holds frame 0 until startForward.
     */
    private int frameStep = -1;
    public int alpha = 255;
    private boolean matched;
    public int kind;
    private int timer;
    private int age;

    public Tile(int kind) {
        this.kind = kind;
        this.matched = false;
    }

    public void advanceFrame() {
        frame += frameStep;
        if (frame < 0)
            frame = 0;
        if (frame >= animFrames.length)
            frame = animFrames.length - 1;
        if (timer > 0)
            timer -= 2;
    }

    public void reverseAnim() {
        frameStep = -1;
    }

    /**
     * 16 minus age squared, never below 0: age 1 gives 15, age 2 gives 12, age 3 gives 7, age 4 or
     * more gives 0.
     */
    public int points() {
        return Math.max(16 - (age * age), 0);
    }

    public void incrementAge() {
        age++;
    }

    public boolean isForward() {
        return frameStep == 1;
    }

    public boolean isFirstFrame() {
        return frame == 0;
    }

    public boolean isLastFrame() {
        return frame == animFrames.length - 1;
    }

    public boolean isMatched() {
        return matched;
    }

    public void startForward() {
        frameStep = 1;
        incrementAge();
    }

    public void markMatched() {
        matched = true;
        // The timer drops by 2 per advanceFrame, so it runs for 15 frames.
        timer = 30;
    }

    public int getTimer() {
        return timer;
    }   
}

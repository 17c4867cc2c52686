/*
 * One high-score row; a default row has an empty name and score -1.
 */
package com.alleto.memoryfruits;

public class ScoreEntry
{
    public String playerName;
    public int score = -1;

    public ScoreEntry() {
        playerName = "";
    }

    public ScoreEntry(String playerName, int score) {
        this.playerName = playerName;
        this.score = score;
    }
}

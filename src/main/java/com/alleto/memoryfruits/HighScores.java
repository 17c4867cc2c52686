/*
 * Keeps a fixed-size high-score table for each of four difficulty slots, plus the row last
 * inserted in each slot and a random seed, and saves them to the private file memory_save. The
 * constructor loads that file and falls back to empty tables when loading fails. setDifficulty
 * picks the slot that addScore, qualifies, initScores and currentScores act on, so it must run
 * whenever the mode changes. Tables stay in descending order, with empty rows scoring -1.
 */
package com.alleto.memoryfruits;

import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class HighScores
{
    /**
     * Row of the latest addScore; not saved, and reset to -1 by clearLastInsert.
     */
    public int lastInsertIndex = -1;
    private Difficulty difficulty = Difficulty.Easy;
    private ScoreEntry[][] scores;
    public String playerName = "";
    /**
     * Per slot, the row of the last inserted score, or -1 for none; saved, and used by
     * setDifficulty to recover the player's name.
     */
    public int[] insertIndexes;
    public long seed = 0;
    public int unusedCounter = 0;

    public HighScores(Context context) {
        resetSlots();
        // Seed between 1 and about 9.2e16, replaced by the saved seed when load succeeds.
        seed = (long) (Math.random() * 9.223372036854776E16) + 1;
        try {
            load(context);
        } catch (Exception e) {
            // A failed or partial load can leave scores half filled with null rows, so the table
            // is dropped and rebuilt empty.
            scores = null;
            resetSlots();
            initScores();
        }
    }

    private void resetSlots() {
        insertIndexes = new int[4];
        for (int i = 0; i < 4; i++)
            insertIndexes[i] = -1;
        playerName = "";
    }

    /**
     * ForChild, like any mode not listed, shares slot 3 with Challenge.
     */
    private int difficultyIndex() {
        switch (difficulty) {
            case Easy:
                return 0;
            case Medium:
                return 1;
            case Hard:
                return 2;
            case Challenge:
            default:
                return 3;
        }
    }

    /**
     * The scan runs bottom to top without stopping, so index ends at the highest row the score
     * beats: with rows 50, 30, 10, a score of 35 gives index 1. A tie does not beat a row, so it
     * lands below the existing entry, and a score that beats no row is not inserted.
     */
    public void addScore(int score, String playerName) {
        int index = scores[difficultyIndex()].length;
        for (int i = index - 1; i >= 0; i--) {
            if (score > scores[difficultyIndex()][i].score)
                index = i;
        }
        if (index < scores[difficultyIndex()].length) {
            // Shifts rows down from index, pushing the last row out of the table.
            for (int i = scores[difficultyIndex()].length - 2; i >= index; i--) {
                scores[difficultyIndex()][i + 1] = scores[difficultyIndex()][i];
            }
            scores[difficultyIndex()][index] = new ScoreEntry(playerName, score);
            insertIndexes[difficultyIndex()] = index;
            lastInsertIndex = index;
        }
    }

    public void initScores() {
        clearLastInsert();
        // Only the first build creates all four slots; later calls clear the current slot alone.
        if (scores == null) {
            // Simulate memory scores (first game)
            scores = new ScoreEntry[4][ScreenConfig.highScoreRows];
            for (int j = 0; j < 4; j++) {
                for (int i = 0; i < ScreenConfig.highScoreRows; i++)
                    scores[j][i] = new ScoreEntry();
            }
        } else {
            for (int i = 0; i < scores[difficultyIndex()].length; i++)
                scores[difficultyIndex()][i] = new ScoreEntry();
        }
    }

    public void clearLastInsert() {
        lastInsertIndex = -1;
    }

    public ScoreEntry[] currentScores() {
        return scores[difficultyIndex()];
    }

    public void load(Context context) throws IOException {
        // File layout: four insert indexes, the seed, then each slot's rows as a UTF name and an
        // int score. The row count comes from ScreenConfig.highScoreRows, so a shorter file throws
        // and the constructor rebuilds the tables.
        FileInputStream stream = context.openFileInput("memory_save");
        DataInputStream dis = new DataInputStream(stream);
        try {
            insertIndexes = new int[4];
            for (int i = 0; i < 4; i++)
                insertIndexes[i] = dis.readInt();
            seed = dis.readLong();
            scores = new ScoreEntry[4][ScreenConfig.highScoreRows];
            for (int j = 0; j < scores.length; j++) {
                for (int i = 0; i < ScreenConfig.highScoreRows; i++)
                    scores[j][i] = new ScoreEntry(dis.readUTF(), dis.readInt());
            }
        } finally {
            dis.close();
        }
    }

    /**
     * True only when the score strictly beats the bottom row, so any score of 0 or more beats an
     * empty row. Also clears lastInsertIndex.
     */
    public boolean qualifies(int score) {
        clearLastInsert();
        if (scores[difficultyIndex()] != null) {
            int length = scores[difficultyIndex()].length;
            if (length > 0 && score > scores[difficultyIndex()][length - 1].score)
                return true;
        }
        return false;
    }

    public void save(Context context) throws IOException {
        FileOutputStream stream = context.openFileOutput("memory_save", Context.MODE_PRIVATE);
        DataOutputStream dos = new DataOutputStream(stream);
        try {
            for (int i = 0; i < 4; i++)
                dos.writeInt(insertIndexes[i]);
            dos.writeLong(seed);
            for (int j = 0; j < scores.length; j++) {
                // Writes in the same order load reads; every slot uses the row count of slot 0.
                for (int i = 0; i < scores[0].length; i++) {
                    dos.writeUTF(scores[j][i].playerName);
                    dos.writeInt(scores[j][i].score);
                }
            }
            dos.flush();
        } finally {
            dos.close();
        }
    }

    public void setDifficulty(Difficulty mode) {
        difficulty = mode;
        // Set player's name.
        int index = difficultyIndex();
        if (insertIndexes[index] >= 0)
            playerName = scores[index][insertIndexes[index]].playerName;
        if (playerName.length() == 0)
            for (int i = 0; i < insertIndexes.length; i++) {
                if (insertIndexes[i] >= 0 && scores[i][insertIndexes[i]].playerName.length() > 0) {
                    playerName = scores[i][insertIndexes[i]].playerName;
                    break;
                }
            }
    }
}

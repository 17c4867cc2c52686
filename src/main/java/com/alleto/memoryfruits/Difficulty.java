/*
 * Five game modes; ForChild shares high-score slot 3 with Challenge.
 */
package com.alleto.memoryfruits;

public enum Difficulty
{
    Easy,
    Medium,
    Hard,
    Challenge,
    ForChild
}

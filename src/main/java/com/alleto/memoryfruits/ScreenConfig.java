/*
 * Holds the program's screen-dependent settings as static fields, along with per-level tables of
 * sprite coordinates, drawable ids and widths. configure() is the entry point. It reads
 * screenWidth, displayHeight and displayWidth, which callers must set first, then computes the
 * banner offset, picks one of three setting groups by screen width, and finally derives
 * scaleFactor from the display ratio. Each apply method overwrites the grid and card values and
 * points the "Active" fields and activeLayout at one level's arrays, so later code reads the
 * chosen level through those shared fields. Every field is static and mutable, so a second
 * configure() call replaces the results of the first.
 */
package com.alleto.memoryfruits;

import android.content.Context;

/**
 * Konfiguracja ekranu - obsluga roznych rozdzielczosci
 */
public class ScreenConfig {

    // Aktualny poziom rozdzielczosci
    public static Resolution resolution = Resolution.RozdzielczoscLow;

    // Poziom rozdzielczosci: 0=low, 1=medium, 2=high, 3=ultra
    public static int resolutionLevel = 0;

    // Flaga wylaczajaca przesuniecie obszaru gry pod banner (true = brak przesuniecia)
    public static boolean adsDisabled = false;

    // Ustawienia urządzenia
    public static boolean vibrationEnabled = true;      // Czy uzywać wibracji (domyślnie włączone)
    public static boolean touchEnabled = true;   // Czy ekran dotykowy dostepny (domyślnie włączony)

    /**
     * Computed in configure(). It is 0 when adsDisabled is set.
     */
    public static int bannerOffset = 0;     // Przesuniecie obszaru gry ze wzgledu na banner
    /**
     * Has no initializer, so it reads 0.0 until configure() runs. configure() always resets it to
     * 1.0 and lowers it only for resolutionLevel 2 or 3 when the display ratio is under 5/3.
     */
    public static float scaleFactor;     // Wspolczynnik skalowania (wyliczany z proporcji ekranu)
    /**
     * Drives the level choice in configure(): below 300 gives LOW, 300 to 399 gives MEDIUM, 400
     * and up gives HIGH, and 600 and up gives HIGH plus the extended level. applyHighSettings()
     * also reads it for the 480 case, so it has to be set before either call.
     */
    public static int screenWidth = 0;    // Szerokosc ekranu w pikselach
    /**
     * Divided by displayWidth in configure(). Both must be set before that call.
     */
    public static int displayHeight = 0;    // Wymiar ekranu (licznik proporcji)
    /**
     * Has no initializer, so it is 0 until assigned. configure() divides displayHeight by it.
     */
    public static int displayWidth; // Wymiar ekranu (mianownik proporcji)
    public static int menuHeaderHeight;
    public static int screenHeight;

    public static int headerHeight = 0;

    /**
     * Starts false, and each of the three apply methods sets it true, so it is false only before
     * the first of them runs.
     */
    public static boolean useScaledBitmaps = false;

    /**
     * Each apply method reassigns this 5 by 4 default with the same values, so the grid stays 20
     * cells at every level.
     */
    public static int gridRows = 5;
    public static int gridColumns = 4;
    public static int cellSize = 100;
    public static int cellGap = 10;
    // ===== PARAMETRY SIATKI I RENDEROWANIA (USTAWIANE W applyXxxSettings()) =====
    public static int cardWidth = 320;
    /**
     * Per level, the card is 108 by 187 for LOW, 147 by 280 for MEDIUM, and 320 by 570 for HIGH,
     * or 225 by 570 when screenWidth is exactly 480. The initial 320 by 480 holds only until an
     * apply method runs.
     */
    public static int cardHeight = 480;
    /**
     * Has no initializer, so it is 0 until an apply method sets 12, 14 or 22 for LOW, MEDIUM or
     * HIGH.
     */
    public static int gridSpacing;
    /**
     * LOW sets 1.2. MEDIUM and HIGH set 2.0, which equals this default.
     */
    public static float scaleMultiplier = 2.0f;
    /**
     * The default of 4 is the HIGH value; MEDIUM sets 8 and LOW sets 12.
     */
    public static int animationSteps = 4;
    /**
     * Every apply method replaces this default, with 7 for LOW and 8 for MEDIUM and HIGH, so 10 is
     * seen only before configure() runs.
     */
    public static int highScoreRows = 10;

    // ===== AKTYWNE TABLICE (wybierane przez applyXxxSettings()) =====
    public static int[][] activeLayout;
    /**
     * commonLayout and bonusLayout get the same shared tables at every level; only activeLayout
     * changes. These fields hold references to the source arrays, not copies, so writing an
     * element through them changes the table itself for every later use and every level that
     * shares it.
     */
    public static int[][] commonLayout;
    public static int[][] bonusLayout;
    /**
     * Null until an apply method runs. The three fruit arrays each have 17 entries in the same
     * order, so an index reads the same position at every level. Index 9 holds the same drawable
     * in all three arrays.
     */
    public static int[] fruitIconsActive;
    /**
     * Null until an apply method runs. Every apply method switches it together with
     * backgroundSizesActive, from the same level, so the two never mix levels.
     */
    public static int[] backgroundsActive;
    /**
     * The magnitude of each entry equals that level's referenceWidth: 240, 320 or 960. A few
     * entries are negative in all three size arrays, at the same positions.
     */
    public static float[] backgroundSizesActive;

    /** Tablica wspolrzednych grafik dla rozdzielczości HIGH */
    private static int[][] layoutHigh = {
        {0, 0, 0, 192, 192, 0, 0},
        {1, 0, 0, 93, 55, 26, 30},
        {1, 0, 55, 93, 55, 26, 30},
        {1, 0, 110, 93, 55, 26, 30},
        {1, 0, 165, 93, 55, 26, 30},
        {1, 0, 220, 93, 55, 26, 30},
        {1, 0, 275, 93, 55, 26, 30},
        {1, 0, 330, 93, 55, 26, 30},
        {1, 0, 385, 93, 55, 26, 30},
        {1, 0, 440, 93, 55, 26, 30},
        {2,0,0,81,14,32,94},
        {2,0,14,62,14,42,94},
        {2,61,14,39,14,53,94},
        {2,0,28,61,14,42,94},
        {2,61,29,45,12,50,95},
        {2,0,42,31,19,56,92},
        {2,31,42,83,17,31,93},
        {2,0,61,73,27,36,88},
        {3, 0,0,34,15,81,124},
        {3, 0,0,34,15,81,121},
        {3, 0,0,34,15,81,117},
    };
    /** Tablica wspolrzednych grafik dla rozdzielczości MEDIUM */
    private static int[][] layoutMedium = {
        {0, 0, 0, 90, 87, 0, 0},
        {1, 0, 0, 58, 34, 16, 19},
        {1, 0, 34, 58, 34, 16, 19},
        {1, 0, 68, 58, 34, 16, 19},
        {1, 0, 102, 58, 34, 16, 19},
        {1, 0, 136, 58, 34, 16, 19},
        {1, 0, 170, 58, 34, 16, 19},
        {1, 0, 204, 58, 34, 16, 19},
        {1, 0, 238, 58, 34, 16, 19},
        {1, 0, 272, 58, 34, 16, 19},
        {2,0,0,50,9,20,58},
        {2,0,9,37,9,26,58},
        {2,37,9,25,9,33,58},
        {2,0,18,38,9,26,58},
        {2,38,18,28,9,31,59},
        {2,0,27,19,12,35,57},
        {2,19,27,52,11,19,58},
        {2,26,38,44,17,22,55},
        {3, 0,0,21,9,50,77},
        {3, 0,0,21,9,50,75},
        {3, 0,0,21,9,50,72},
    };
    /** Tablica wspolrzednych grafik dla rozdzielczości LOW */
    private static int[][] layoutLow = {
        {0, 0, 0, 72, 70, 0, 0},
        {1, 0, 0, 46, 28, 13, 15},
        {1, 0, 28, 46, 28, 13, 15},
        {1, 0, 56, 46, 28, 13, 15},
        {1, 0, 84, 46, 28, 13, 15},
        {1, 0, 112, 46, 28, 13, 15},
        {1, 0, 140, 46, 28, 13, 15},
        {1, 0, 168, 46, 28, 13, 15},
        {1, 0, 196, 46, 28, 13, 15},
        {1, 0, 224, 46, 28, 13, 15},
        {2,0,0,41,7,16,47},
        {2,0,7,31,7,21,47},
        {2,31,7,20,7,27,47},
        {2,0,14,31,7,21,47},
        {2,31,15,23,6,25,48},
        {2,0,21,16,10,28,46},
        {2,16,21,49,9,16,47},
        {2,0,31,37,13,18,44},
        {3, 0,0,17,8,42,61},
        {3, 0,0,17,8,42,59},
        {3, 0,0,17,8,42,58},
    };
    /** Wspolna tablica wspolrzednych grafik (wszystkie rozdzielczosci) */
    public static int[][] commonLayoutTable = {
            {0, 0, 0, 55, 28,17,19},
            {0, 0, 28, 55, 14,17,26},
            {0, 0, 42, 55, 3,17,32},

            {1, 0, 0, 36, 13,27,40},
            {1, 0, 13, 36, 13,27,40},
            {1, 0, 26, 36, 13,27,40},

            {2, 0, 0, 63, 31,13,21},
            {2, 0, 31, 63, 31,13,21},
            {2, 0, 62, 63, 31,13,21},

            {3, 0, 0, 43, 28,23,24},
            {3, 0, 28, 43, 28,23,24},
            {3, 0, 56, 43, 28,23,24},

            {4, 0, 0, 48, 24,21,31},
            {4, 0, 24, 48, 24,21,31},
            {4, 0, 48, 48, 24,21,31},
            {4, 0, 72, 48, 24,21,31},
            {4, 0, 96, 48, 24,21,31},

            {5, 0, 0, 47, 24,21,26},
            {5, 0, 24, 47, 24,21,26},
            {5, 0, 48, 47, 24,21,26},
            {5, 0, 72, 47, 24,21,26},

            {6, 0, 0, 41, 17,23,26},
            {6, 0, 17, 41, 17,23,26},
            {6, 0, 34, 41, 17,23,26},
            {6, 0, 51, 27, 9,30,50},
            {6, 0, 60, 27, 6,30,50},
            {6, 0, 66, 27, 3,30,50},
            
            {7, 0, 0, 19, 6,49,23},
            {7, 0, 6, 19, 6,49,20},
            {7, 0, 12, 19, 6,49,17},

            {8, 0, 0, 34, 21,27,29},
            {8, 0, 21, 34, 21,27,29},
            {8, 0, 42, 34, 21,27,29},
                         
            {9, 0, 0, 64, 75,12,7},
            {9, 0, 75, 72, 69,10,14},
            {9, 0, 144, 72, 62,15,23},
            
            {10,0,0,39,26,25,32},
            {10,0,26,39,26,25,32},
            {10,0,52,39,26,25,32},
            {10,0,78,39,26,25,32},
            {10,0,104,39,26,25,32},
            {10,0,130,39,26,25,32},
            {10,39,0,13,15,38,59},
            {10,39,15,13,14,38,60},
            {10,39,29,11,13,39,60},
            {10,39,42,9,9,40,62},
	        {10,39,51,7,8,41,63},
	        {10,39,59,5,3,42,65},

            {11, 0, 0, 48,15,22,40},
            {11, 0, 15, 28,10,32,44},
            {11, 48, 0, 14,6,39,66},
            {11, 29, 16, 26,6,33,66},

            {12,0,0,38,6,26,30},
            {12,0,6,38,6,26,28},
            {12,0,12,38,6,26,26},
            
            {12,0,18,37,9,27,62},
	        {12,0,27,28,9,31,62},
	        {12,0,36,20,9,35,62},
            
            {13, 0, 0, 48, 24,21,26},
            {13, 0, 24, 48, 24,21,26},
            {13, 0, 48, 48, 24,21,26},

            {14,0,0,49,32,19,22},
            {14,0,32,49,32,19,22},
            {14,0,64,49,32,19,22},
            {14,0,96,49,32,19,22},
            {14,49,0,49,32,19,22},
            {14,49,32,49,32,19,22},
            {14,49,64,49,32,19,22},
            {14,49,96,49,32,19,22},

            {15,0,0,46,23,23,31},
            {15,0,23,46,23,23,31},
            {15,0,46,46,23,23,31},

            {16, 0, 0, 64,32,14,25},
            {16, 0, 32, 64,32,14,25},
            {16, 0, 64, 64,32,14,25},
            {16, 0, 96, 17,7,38,64},
            {16, 15, 96, 25,10,34,62},
            {16, 0, 106, 29,12,31,61}
    };
    /** Tablica grafiki bonusow (wszystkie rozdzielczosci) */
    public static int[][] bonusLayoutTable = {
            {1, 0, 0, 154, 150,14,14},
            {3, 0, 0, 154, 150,24,14},
            {5, 0, 0, 154, 150,14,14},
            {7, 0, 0, 154, 150,14,14},
            {12, 0, 0, 154, 150,24,14},
            {14,0, 0, 154, 150,22,14},
            {16,0, 0, 154, 150,28,14},
            {18,0, 0, 154, 150,32,14},
            {20,0, 0, 154, 150,34,14},
            {22,0, 0, 0, 0,14,14},//pusty
            {23,0, 0, 154, 150,32,14},
            {25,0, 0, 154, 150,26,14},
            {27,0, 0, 154, 150,36,14},
            {29,0, 0, 154, 150,20,14},
            {31,0, 0, 154, 150,20,14},
            {33,0, 0, 154, 150,28,14},
            {35,0, 0, 154, 150,28,14},
    };

    // ===== TABLICE GRAFIK OWOCOW (wybierane przez applyXxxSettings()) =====

    public static float referenceWidth = 480;
    /** Grafiki owocow dla rozdzielczości LOW */
    public static int[] fruitIconsLow = {
        R.drawable.no_jablko_cz_l,        // 0 - czerwone jablko
        R.drawable.no_gruszka_l,       // 1 - gruszka
        R.drawable.no_pomarancza_l,    // 2 - pomarancza
        R.drawable.no_jablko_zielone_l, // 3 - zielone jablko
        R.drawable.no_arbuz_l,         // 4 - arbuz
        R.drawable.no_grejpfrut_l,     // 5 - grejpfrut
        R.drawable.no_cytryna_l,       // 6 - cytryna
        R.drawable.no_limonka_l,       // 7 - limonka
        R.drawable.no_winogrono_l,     // 8 - winogrono
        R.drawable.no_banany,        // 9 - banan
        R.drawable.no_truskawka_l,     // 10 - truskawka
        R.drawable.no_wisnia_l,        // 11 - wisnia
        R.drawable.no_agrest_l,        // 12 - agrest
        R.drawable.no_brzoskwinia_l,   // 13 - brzoskwinia
        R.drawable.no_kiwi_l,          // 14 - kiwi
        R.drawable.no_malina_l,        // 15 - malina
        R.drawable.no_sliwka_l         // 16 - sliwka
    };

    /** Grafiki owocow dla rozdzielczości MEDIUM */
    public static int[] fruitIconsMedium = {
        R.drawable.no_jablko_cz_m,        // 0 - czerwone jablko
        R.drawable.no_gruszka_m,       // 1 - gruszka
        R.drawable.no_pomarancza_m,    // 2 - pomarancza
        R.drawable.no_jablko_zielone_m, // 3 - zielone jablko
        R.drawable.no_arbuz_m,         // 4 - arbuz
        R.drawable.no_grejpfrut_m,     // 5 - grejpfrut
        R.drawable.no_cytryna_m,       // 6 - cytryna
        R.drawable.no_limonka_m,       // 7 - limonka
        R.drawable.no_winogrono_m,     // 8 - winogrono
        R.drawable.no_banany,        // 9 - banan
        R.drawable.no_truskawka_m,     // 10 - truskawka
        R.drawable.no_wisnia_m,        // 11 - wisnia
        R.drawable.no_agrest_m,        // 12 - agrest
        R.drawable.no_brzoskwinia_m,   // 13 - brzoskwinia
        R.drawable.no_kiwi_m,          // 14 - kiwi
        R.drawable.no_malina_m,        // 15 - malina
        R.drawable.no_sliwka_m         // 16 - sliwka
    };

    /** Grafiki owocow dla rozdzielczości HIGH */
    public static int[] fruitIconsHigh = {
        R.drawable.no_jablko_cz,        // 0 - czerwone jablko
        R.drawable.no_gruszka,       // 1 - gruszka
        R.drawable.no_pomarancza,    // 2 - pomarancza
        R.drawable.no_jablko_zielone, // 3 - zielone jablko
        R.drawable.no_arbuz,         // 4 - arbuz
        R.drawable.no_grejpfrut,     // 5 - grejpfrut
        R.drawable.no_cytryna,       // 6 - cytryna
        R.drawable.no_limonka,       // 7 - limonka
        R.drawable.no_winogrono,     // 8 - winogrono
        R.drawable.no_banany,        // 9 - banan
        R.drawable.no_truskawka,     // 10 - truskawka
        R.drawable.no_wisnia,        // 11 - wisnia
        R.drawable.no_agrest,        // 12 - agrest
        R.drawable.no_brzoskwinia,   // 13 - brzoskwinia
        R.drawable.no_kiwi,          // 14 - kiwi
        R.drawable.no_malina,        // 15 - malina
        R.drawable.no_sliwka         // 16 - sliwka
    };

    /** Tablica indeksow [0,1,2,3,4] */
    public static final int[] curtainSprites = {0, 1, 2, 3, 4};

    /**
     * Like referenceWidth, every apply method overwrites this 480 default: 240 for LOW, 320 for
     * MEDIUM and 480 for HIGH. HIGH also sets referenceWidth to 960, so only that level has a 2:1
     * reference frame rather than a square one.
     */
    public static float referenceHeight = 480;
    /**
     * Only the first four backgrounds, curtain frames 0 to 3, are cropped to their opaque bounds.
     */
    public static boolean[] croppedBackgrounds = {true, true, true, true, false,
                                               false, false, false, false, false, false, false, false, false, false, false,
                                               false, false, false, false, false, false, false, false, false, false, false,
                                               false, false, false, false, false, false, false, false, false};
    /** Grafiki tla i interfejsu dla rozdzielczości LOW */
    public static int[] backgroundsLow = {
		R.drawable.mi_kurtyna0_l,
		R.drawable.mi_kurtyna1_l,
        R.drawable.mi_kurtyna2_l,
		R.drawable.mi_kurtyna3_l,
		R.drawable.mi_kurtyna4_l,
		R.drawable.mi_tlo_do_gry_l,
		R.drawable.tlotime_l,
		R.drawable.score_l,
        R.drawable.mi_easy_2_l,
        R.drawable.mi_medium_2_l,
        R.drawable.mi_hard_2_l,
        R.drawable.mi_challenge_2_l,
        R.drawable.mi_about_l,
		R.drawable.mi_play_l,
        R.drawable.no_high_score_l,
        R.drawable.przycisk_nieaktywny_l,
        R.drawable.no_splash_l,
        R.drawable.no_about_tlo_l,
        R.drawable.mi_share_l,
        R.drawable.mi_info_l,
        R.drawable.nazwa_l,
        R.drawable.no_about_tlo2_l,
        R.drawable.about_ramka_l,
        R.drawable.apps_l,
        R.drawable.find_us_on_fb_240,
        R.drawable.przycisk_aktywny_l,
        R.drawable.mi_ashare_l,
        R.drawable.mi_ainfo_l,
        R.drawable.games_controller_white_l,
        R.drawable.gplus_l,
        R.drawable.gplus_pressed_l,
        R.drawable.mi_achievments_l,
        R.drawable.mi_leaderboard_l,
        R.drawable.mi_sign_out_l,
        R.drawable.mi_not_now_l,
            R.drawable.mi_baby_mode_l


	};
    /** Szerokosci grafik tla i interfejsu dla rozdzielczości LOW */
    public static float[] backgroundSizesLow = {
        240, 240, 240, 240, 240,
		-240, 240, 240, 240, 240,
        240, 240, 240, 240, 240, 240, -240, -240, 240, 240,
        240, -240, 240, 240, 240, 240, 240, 240, 240, 240,
        240, 240, 240, 240, 240, 240, 240,
    };
    /** Grafiki tla i interfejsu dla rozdzielczości MEDIUM */
    public static int[] backgroundsMedium = {
		R.drawable.mi_kurtyna0_m,
		R.drawable.mi_kurtyna1_m,
        R.drawable.mi_kurtyna2_m,
		R.drawable.mi_kurtyna3_m,
		R.drawable.mi_kurtyna4_m,
		R.drawable.mi_tlo_do_gry_m,
		R.drawable.tlotime_m,
		R.drawable.score_m,
        R.drawable.mi_easy_2_m,
        R.drawable.mi_medium_2_m,
        R.drawable.mi_hard_2_m,
        R.drawable.mi_challenge_2_m,
        R.drawable.mi_about_m,
		R.drawable.mi_play_m,
        R.drawable.no_high_score_m,
        R.drawable.przycisk_nieaktywny_m,
        R.drawable.no_splash_m,
        R.drawable.no_about_tlo_m,
        R.drawable.mi_share_m,
        R.drawable.mi_info_m,
        R.drawable.nazwa_m,
        R.drawable.no_about_tlo2_m,
        R.drawable.about_ramka_m,
        R.drawable.apps_m,
        R.drawable.find_us_on_fb_320,
        R.drawable.przycisk_aktywny_m,
        R.drawable.mi_ashare_m,
        R.drawable.mi_ainfo_m,
        R.drawable.games_controller_white_m,
        R.drawable.gplus_m,
        R.drawable.gplus_pressed_m,
        R.drawable.mi_achievments_m,
        R.drawable.mi_leaderboard_m,
        R.drawable.mi_sign_out_m,
        R.drawable.mi_not_now_m,
               R.drawable.mi_baby_mode_m

	};
    /** Szerokosci grafik tla i interfejsu dla rozdzielczości MEDIUM */
    public static float[] backgroundSizesMedium = {
        320, 320, 320, 320, 320,
		-320, 320, 320, 320, 320,
        320, 320, 320, 320, 320,320, -320, -320, 320, 320,
        320, -320, 320, 320, 320, 320, 320, 320, 320, 320,
        320, 320, 320, 320, 320, 320, 320
    };
    /** Grafiki tla i interfejsu dla rozdzielczości HIGH */
    public static int[] backgroundsHigh = {
		R.drawable.mi_kurtyna0,
		R.drawable.mi_kurtyna1,
        R.drawable.mi_kurtyna2,
		R.drawable.mi_kurtyna3,
		R.drawable.mi_kurtyna4,
		R.drawable.mi_tlo_do_gry,
		R.drawable.no_tlotime,
		R.drawable.no_score,
        R.drawable.mi_easy_2,
        R.drawable.mi_medium_2,
        R.drawable.mi_hard_2,
        R.drawable.mi_challenge_2,
        R.drawable.mi_about,
		R.drawable.mi_play,
        R.drawable.no_high_score,
        R.drawable.no_przycisk_nieaktywny,
        R.drawable.no_splash,
        R.drawable.no_about_tlo,
        R.drawable.mi_share,
        R.drawable.mi_info,
        R.drawable.no_nazwa,
        R.drawable.no_about_tlo2,
        R.drawable.no_about_ramka,
        R.drawable.apps,
        R.drawable.find_us_on_fb_960,
        R.drawable.no_przycisk_aktywny,
        R.drawable.mi_ashare,
        R.drawable.mi_ainfo,
        R.drawable.games_controller_white,
        R.drawable.gplus,
        R.drawable.gplus_pressed,
        R.drawable.mi_achievments,
        R.drawable.mi_leaderboard,
        R.drawable.mi_sign_out,
        R.drawable.mi_not_now,
               R.drawable.mi_baby_mode

	};
    /** Szerokosci grafik tla i interfejsu dla rozdzielczości HIGH */
	public static float[] backgroundSizesHigh ={
		960.0f, 960.0f, 960.0f, 960.0f, 960.0f,
		-960.0f, 960.0f, 960.0f, 960.0f, 960.0f, 
        960.0f, 960.0f, 960.0f, 960.0f, 960.0f, 960.0f, -960.0f, -960.0f, 960.0f, 960.0f, 
        960.0f, -960.0f, 960.0f, 960.0f, 960.0f, 960.0f, 960.0f, 960.0f, 960.0f, 960.0f, 
        960.0f, 960.0f, 960.0f, 960.0f, 960.0f, 960.0f, 960.0f
	};

    /**
     * Grafiki postaci glownej
     * [rozdzielczosc: low=0, medium=1, high=2, tablet=3][czesc: 0=glowna, 1=oczy, 2=usta, 3=stopa]
     */
    public static int[][] characterParts = {
        // low
        {R.drawable.no_glowna_postac_l, R.drawable.no_postac_oczy_razerm_l,
         R.drawable.no_postac_usta_l, R.drawable.no_stopa_l},
        // medium
        {R.drawable.no_glowna_postac_m, R.drawable.no_postac_oczy_razerm_m,
         R.drawable.no_postac_usta_m, R.drawable.no_stopa_m},
        // high
        {R.drawable.no_glowna_postac, R.drawable.no_postac_oczy_razerm,
         R.drawable.no_postac_usta, R.drawable.no_stopa},
        // tablet (te same grafiki co high)
        {R.drawable.no_glowna_postac, R.drawable.no_postac_oczy_razerm,
         R.drawable.no_postac_usta, R.drawable.no_stopa},
    };

    /**
     * Applied for screens 400 pixels wide and up. It is also the base for the extended level,
     * which afterwards changes only resolutionLevel.
     */
    public static void applyHighSettings() {
        // The ratio check in configure() tests for resolutionLevel 2 or higher, so only HIGH and
        // extended screens can get a scaleFactor below 1.0.
        resolutionLevel = 2;
        resolution = Resolution.RozdzielczoscHigh;
        gridRows = 5;
        gridColumns = 4;
        useScaledBitmaps = true;
        cardWidth = 320;
        // Only an exact width of 480 narrows the card. Widths of 481 or 720 keep 320, while 480
        // gets 225.
        if (screenWidth == 480) { cardWidth = 225; }
        cardHeight = 570;
        gridSpacing = 22;
        // All three level tables have 21 rows of 7 values each, so a row index reads the same
        // position at every level and only the numbers differ.
        activeLayout = layoutHigh;
        commonLayout = commonLayoutTable;
        bonusLayout = bonusLayoutTable;
        scaleMultiplier = 2.0f;
        animationSteps = 4;
        highScoreRows = 8;
        // Together with the next line, this gives a 960 by 480 reference frame.
        referenceWidth = 960;
        referenceHeight = 480;
        fruitIconsActive = fruitIconsHigh;
        backgroundsActive = backgroundsHigh;
        backgroundSizesActive = backgroundSizesHigh;
    }

    /**
     * Applied when screenWidth is below 300. Unlike the HIGH method, it never reads screenWidth,
     * so card size is fixed at this level.
     */
    public static void applyLowSettings() {
        resolutionLevel = 0;
        resolution = Resolution.RozdzielczoscLow;
        useScaledBitmaps = true;
        cardWidth = 108;
        cardHeight = 187;
        gridSpacing = 12;
        activeLayout = layoutLow;
        commonLayout = commonLayoutTable;
        bonusLayout = bonusLayoutTable;
        // The lowest multiplier of the three levels; the other two use 2.0.
        scaleMultiplier = 1.2f;
        gridRows = 5;
        gridColumns = 4;
        // LOW uses the most animation steps (12 vs 8 and 4) and the shortest high score tables
        // (7 rows vs 8).
        animationSteps = 12;
        highScoreRows = 7;
        // Gives a square 240 by 240 reference frame, matching the 240 magnitudes in
        // backgroundSizesLow.
        referenceWidth = 240;
        referenceHeight = 240;
        fruitIconsActive = fruitIconsLow;
        backgroundsActive = backgroundsLow;
        backgroundSizesActive = backgroundSizesLow;
    }

    /**
     * Applied for screen widths from 300 to 399 pixels.
     */
    public static void applyMediumSettings() {
        resolutionLevel = 1;
        resolution = Resolution.RodzielczoscMedium;
        useScaledBitmaps = true;
        cardWidth = 147;
        cardHeight = 280;
        gridSpacing = 14;
        activeLayout = layoutMedium;
        commonLayout = commonLayoutTable;
        bonusLayout = bonusLayoutTable;
        scaleMultiplier = 2.0f;
        gridRows = 5;
        gridColumns = 4;
        animationSteps = 8;
        highScoreRows = 8;
        // Gives a square 320 by 320 reference frame, matching the 320 magnitudes in
        // backgroundSizesMedium.
        referenceWidth = 320;
        referenceHeight = 320;
        fruitIconsActive = fruitIconsMedium;
        backgroundsActive = backgroundsMedium;
        backgroundSizesActive = backgroundSizesMedium;
    }

    /**
     * Konfiguruje wszystkie parametry na podstawie rozmiaru ekranu
     *
     * @param context kontekst aplikacji
     * @param density gestosc ekranu
     */
    public static void configure(Context context, float density) {
        // Oblicz przesuniecie obszaru gry (banner reklamowy)
        if (!adsDisabled) {
            // The cast truncates before the 1 is added. At density 2.0 this gives 100 + 1 = 101,
            // and at density 1.5 it gives 75 + 1 = 76.
            bannerOffset = (int) (50 * density) + 1;
            // Integer math multiplies before dividing, so the order matters: 101 * 11 / 10 = 111,
            // while 101 / 10 * 11 would give 110. At density 1.5, 76 becomes 83.
            bannerOffset = bannerOffset * 11 / 10;
        } else {
            // With ads disabled the game area starts at the top edge and no banner space is
            // kept.
            bannerOffset = 0;
        }
        // Reset before the level branches so that a reduced value from an earlier call does not
        // persist for LOW or MEDIUM, which the ratio check below skips.
        scaleFactor = 1.0f;

        // The branches are checked in rising order, so each width falls into exactly one group.
        // For example, 250 gives LOW, 360 gives MEDIUM, 480 gives HIGH and 720 gives HIGH plus
        // extended.
        if (screenWidth < 300) {
            applyLowSettings();
        } else if (screenWidth < 400) {
            applyMediumSettings();
        } else {
            applyHighSettings();
            // Runs after applyHighSettings(), so all HIGH values stay in place and only
            // resolutionLevel is raised to 3. That value is also the index of the tablet row in
            // characterParts.
            if (screenWidth >= 600) {
                applyExtendedSettings();
            }
        }

        // Divides in float, so a 960×480 screen gives exactly 2.0. If displayWidth is still
        // 0 when this runs, the result is Infinity or NaN rather than an exception. Both fail the
        // comparison below and leave scaleFactor at 1.0.
        float aspectRatio = (float) displayHeight / displayWidth;
        // Runs after the apply calls because it reads the resolutionLevel they set. For example,
        // displayHeight 800 and displayWidth 600 give 1.333, which is below 1.667, so a HIGH
        // screen gets a scaleFactor of 1.333 / 1.667 = 0.8. A ratio of 1200 / 600 = 2.0 keeps 1.0.
        if (aspectRatio < 5f / 3f && resolutionLevel >= 2) {
            // The result is always below 1.0, since the division only happens when the ratio is
            // under 5/3. It approaches 0 as the display ratio does.
            scaleFactor = aspectRatio / (5f / 3f);
        }
    }

    /**
     * Only raises resolutionLevel. resolution stays RozdzielczoscHigh and every table stays HIGH,
     * so code that tests resolution sees an extended screen as HIGH, while resolutionLevel tells
     * the two apart.
     */
    public static void applyExtendedSettings() {
        resolutionLevel = 3;
    }
}

/*
 * Keeps the current game level in memory and mirrors it to the "PrilaRen_common_key_values"
 * preferences so it survives restarts. AdEventLogger reads it as "core_level" on revenue events.
 */
package com.adsdk.android.ads.analytics;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Tracks the player's current game level and persists it so analytics can consume it.
 */
public class GameLevelTracker {

    private static volatile GameLevelTracker instance;

    private SharedPreferences prefs;
    private int gameLevel = 0;
    private boolean initialized;

    private GameLevelTracker() {
    }

    public static GameLevelTracker getInstance() {
        if (instance == null) {
            synchronized (GameLevelTracker.class) {
                if (instance == null) {
                    instance = new GameLevelTracker();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        // Only the first call loads from disk; later calls are ignored, even with another context.
        if (initialized) {
            return;
        }
        prefs = context.getSharedPreferences("PrilaRen_common_key_values", Context.MODE_PRIVATE);
        loadGameLevel();
        initialized = true;
    }

    private void loadGameLevel() {
        gameLevel = prefs.getInt("game_level", 0);
    }

    /**
     * Before init, prefs is null, so the level is neither changed nor saved and getGameLevel keeps
     * returning 0. Setting an unchanged level skips the write.
     */
    public void setGameLevel(int level) {
        if (gameLevel != level) {
            if (prefs != null) {
                gameLevel = level;
                prefs.edit().putInt("game_level", level).apply();
            }
        }
    }

    public int getGameLevel() {
        return gameLevel;
    }
}

/*
 * Receives the list of games once loading has finished.
 */
package com.obroria.jelly.games;

import java.util.ArrayList;

public interface GameListCallback {
    void onGamesLoaded(ArrayList<GameInfo> games);
}

package com.oblalio.core.interfaces;

/**
 * Answer of the exit screen: the player either leaves or goes back to the game.
 */
public interface ExitCallBack {

    void onExitGame();

    void onContinueGame();
}

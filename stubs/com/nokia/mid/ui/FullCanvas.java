package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Stand-in for the Nokia UI API's full-screen canvas, which no package registry serves. The game
 * uses only Canvas's own members on it and reads the soft keys as key codes -6 and -7, so a Canvas
 * that asks for the whole screen is all it needs to be.
 */
public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        setFullScreenMode(true);
    }

    /**
     * On the phones this canvas stands for, 2, 4, 6 and 8 are also the direction keys; the game's
     * help and keyReleased take them so.
     */
    public int getGameAction(int keyCode) {
        switch (keyCode) {
            case KEY_NUM2:
                return UP;
            case KEY_NUM4:
                return LEFT;
            case KEY_NUM6:
                return RIGHT;
            case KEY_NUM8:
                return DOWN;
            default:
                return super.getGameAction(keyCode);
        }
    }
}

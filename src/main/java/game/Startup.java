package game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet the host starts. It creates the game canvas once and hands itself to it, so the
 * canvas can end the MIDlet when its loop stops.
 */
public class Startup extends MIDlet {

    BattleCanvas canvas;

    protected void startApp() {
        // startApp runs again after every resume, so only the first call builds the canvas, and
        // the running game is kept.
        if (this.canvas == null) {
            this.canvas = new BattleCanvas();
            this.canvas.midlet = this;
        }
        Display.getDisplay(this).setCurrent(this.canvas);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}

/*
 * Picks the seventh main menu item and checks that it asks first: the right soft key goes back to
 * the menu, while holding the left soft key stops the canvas loop and ends the MIDlet.
 */
package game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

    @Test
    public void exitAsksFirstThenSavesAndEndsTheMidlet() throws Exception {
        BattleCanvas canvas = Host.mainMenu();
        Host.select(6, '5');
        assertEquals(270, canvas.state);
        Host.press(Host.RIGHT_SOFT);
        assertEquals(0, canvas.state);
        Host.select(6, '5');
        // Host.table() returns the game's own array, so this write changes the table in memory;
        // reading 3 back from the RecordStore shows that exiting saved it.
        Host.table()[0] = 3;
        Host.hold(Host.LEFT_SOFT);
        Host.waitFor("YES", 5, () -> !canvas.running);
        Host.waitFor("the MIDlet to end", 10, () -> !(MIDletBridge.getCurrentMIDlet() instanceof Startup));
        assertEquals("the table was saved", 3, Host.savedTable()[0]);
    }
}

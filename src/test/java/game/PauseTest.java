/*
 * Flies, pauses with the right soft key and checks that the flight stands still on the main menu
 * until RESUME GAME continues it. Hiding the canvas behind another screen also drops to the main
 * menu, and NEW GAME from there abandons the flight and starts again at mission 0.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class PauseTest {

    @Test
    public void pauseResumesTheSameFlightAndNewGameAbandonsIt() throws Exception {
        BattleCanvas canvas = Host.mainMenu();
        Host.fly(0, 3);
        Host.frames(10);
        // Holding the key is enough; the pause state 299 then passes on to the main menu, state 0.
        Host.hold(Host.RIGHT_SOFT);
        Host.waitFor("PAUSE", 5, () -> canvas.state == 299);
        Host.waitState(0);
        assertTrue(BattleCanvas.inGameFlag);
        int offset = Landscape.offsetY;
        Host.frames(10);
        assertEquals("the flight stands still", offset, Landscape.offsetY);
        Host.press('5');
        assertEquals("RESUME GAME", -1, canvas.state);
        Host.frames(5);
        // After five frames offsetY has moved on by less than 40, so the flight went on from where
        // it stopped.
        assertTrue(Landscape.offsetY > offset && Landscape.offsetY < offset + 40);

        Display display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
        // Putting a Form on the display hides the canvas; on its return the game shows the main
        // menu and not the flight.
        display.setCurrent(new Form("call"));
        Host.waitState(0);
        display.setCurrent(canvas);
        Host.frames(5);
        assertEquals("hidden, it comes back on the main menu", 0, canvas.state);

        Host.select(1, '5');
        Host.waitState(118);
        assertFalse("NEW GAME abandons the flight", BattleCanvas.inGameFlag);
        assertEquals(0, BattleCanvas.missionNumber);
    }
}

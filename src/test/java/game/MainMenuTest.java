/*
 * Checks that the main menu cursor wraps both ways over seven items and that 8 and 2 move it like
 * DOWN and UP. It also checks that choosing the first item, RESUME GAME, with 5 or the left soft
 * key stays on the menu when no game is running.
 */
package game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MainMenuTest {

    @Test
    public void cursorWrapsOverSevenItemsAndResumeDoesNothingOutsideAGame() throws Exception {
        BattleCanvas canvas = Host.mainMenu();
        assertEquals("sound on after YES", true, GameState.soundEnabled);
        Host.press(Host.UP);
        assertEquals(6, canvas.menuCursor);
        Host.press(Host.DOWN);
        assertEquals(0, canvas.menuCursor);
        Host.press('8');
        assertEquals(1, canvas.menuCursor);
        Host.press('2');
        assertEquals(0, canvas.menuCursor);
        Host.press('5');
        Host.press(Host.LEFT_SOFT);
        assertEquals("RESUME GAME is greyed out", 0, canvas.state);
    }
}

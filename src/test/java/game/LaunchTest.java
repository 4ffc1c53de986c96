/*
 * Follows the start-up sequence. NO on the sound question turns the sound off and shows the
 * splash, whose timer counts down to the title by itself. On the title only 5 leads on, to the
 * main menu with the cursor on the first item.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LaunchTest {

    @Test
    public void soundQuestionSplashAndTitleLeadToTheMainMenu() throws Exception {
        BattleCanvas canvas = Host.start();
        Host.press(Host.RIGHT_SOFT);
        assertEquals(166, canvas.state);
        assertFalse("NO turns the sound off", GameState.soundEnabled);
        int timer = BattleCanvas.timer;
        Host.frames(20);
        // Twenty frames lower the timer without reaching zero, so the state is still the splash.
        assertTrue("the splash counts down", BattleCanvas.timer < timer && BattleCanvas.timer > 0);
        assertEquals(166, canvas.state);
        Host.waitState(167);
        Host.press(Host.LEFT_SOFT);
        assertEquals("the title waits for 5", 167, canvas.state);
        Host.press('5');
        assertEquals(0, canvas.state);
        assertEquals(0, canvas.menuCursor);
    }
}

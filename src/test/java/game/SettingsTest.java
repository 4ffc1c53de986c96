/*
 * Opens the settings from the fourth main menu item. There 5 toggles the sound and switches the
 * difficulty between EASY and HARD, and the reset entry asks first: NO returns to the settings
 * with the table unchanged, and YES returns to the main menu with both tables cleared to 100 zero
 * bytes.
 */
package game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SettingsTest {

    @Test
    public void soundAndDifficultyToggleAndResetAsksFirst() throws Exception {
        BattleCanvas canvas = Host.mainMenu();
        Host.select(3, '5');
        assertEquals(120, canvas.state);
        Host.press('5');
        assertEquals(false, GameState.soundEnabled);
        Host.press('5');
        assertEquals(true, GameState.soundEnabled);
        Host.select(1, '5');
        assertEquals("HARD", 1, GameState.difficulty);
        Host.select(1, '5');
        assertEquals("EASY", 0, GameState.difficulty);

        // With two bytes of the in-memory table set, NO must leave them in place and YES must
        // clear them together with the saved record.
        Host.table()[0] = 12;
        Host.table()[2] = 7;
        Host.select(2, '5');
        assertEquals(130, canvas.state);
        Host.press(Host.RIGHT_SOFT);
        assertEquals("NO goes back", 120, canvas.state);
        assertEquals(12, Host.table()[0]);
        Host.select(2, '5');
        Host.press(Host.LEFT_SOFT);
        assertEquals(0, canvas.state);
        assertArrayEquals(new byte[100], Host.table());
        assertArrayEquals(new byte[100], Host.savedTable());
    }
}

/*
 * Opens the third main menu item with the left soft key. It checks that the saved record is 100
 * zero bytes and matches the table in memory, and that the left soft key returns to the main menu.
 */
package game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HighscoresTest {

    @Test
    public void showsTheStoredTableAndOkReturns() throws Exception {
        BattleCanvas canvas = Host.mainMenu();
        Host.select(2, Host.LEFT_SOFT);
        assertEquals(150, canvas.state);
        assertArrayEquals("ten empty entries", new byte[100], Host.savedTable());
        assertArrayEquals(Host.savedTable(), Host.table());
        Host.press(Host.LEFT_SOFT);
        assertEquals(0, canvas.state);
    }
}

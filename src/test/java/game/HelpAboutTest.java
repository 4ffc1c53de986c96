/*
 * Opens help from the fifth main menu item and about from the sixth. It checks that help's cursor
 * scrolls the text one step per key and stops at its end, and that the right soft key takes both
 * screens back to the main menu.
 */
package game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HelpAboutTest {

    @Test
    public void helpScrollsAndBothReturnWithBack() throws Exception {
        BattleCanvas canvas = Host.mainMenu();
        Host.select(4, '5');
        assertEquals(160, canvas.state);
        Host.press(Host.DOWN);
        Host.press(Host.DOWN);
        assertEquals(2, canvas.menuCursor);
        Host.press(Host.UP);
        assertEquals(1, canvas.menuCursor);
        // After forty presses one more press must leave the cursor where it is, which is how the
        // end of the text is recognised.
        for (int i = 0; i < 40; i++) {
            Host.press(Host.DOWN);
        }
        int end = canvas.menuCursor;
        Host.press(Host.DOWN);
        assertEquals("the scroll stops at the end of the text", end, canvas.menuCursor);
        Host.press(Host.RIGHT_SOFT);
        assertEquals(0, canvas.state);

        Host.select(5, '5');
        assertEquals(140, canvas.state);
        Host.press(Host.RIGHT_SOFT);
        assertEquals(0, canvas.state);
    }
}

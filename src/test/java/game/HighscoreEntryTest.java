/*
 * Plays three failed flights with the first plane until the game ends, which opens name entry
 * because the score beats the table. It then spells a name with the direction keys and checks the
 * six-byte entry at the head of both the saved and the in-memory tables.
 */
package game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HighscoreEntryTest {

    @Test
    public void aBeatenEntryOpensNameEntryAndTheNameIsSaved() throws Exception {
        BattleCanvas canvas = Host.mainMenu();
        Host.fly(0, 3);
        // One scoring hit is enough; the failures below add nothing further to the score.
        Host.fireUntil("a hit", 30, () -> GameState.score > 0);
        for (int i = 0; i < 3; i++) {
            // Cutting fuel to 200 makes the flight end in the failure state 201 within the wait.
            Game.fuel = 200;
            Host.waitState(201);
            Host.press('5');
            if (i < 2) {
                Host.select(0, '5');
                Host.select(3, '5');
                Host.waitState(-1);
            }
        }
        assertEquals("NEW HIGHSCORE", 149, canvas.state);
        int total = GameState.totalScore;
        assertTrue(total > 0);
        // UP and DOWN change the letter under the cursor and RIGHT and LEFT move between letters;
        // DOWN from the first symbol wraps to 35. These keys leave letters 1, 2 and 35 and the
        // cursor on letter index 2.
        Host.press(Host.UP);
        Host.press(Host.RIGHT);
        Host.press(Host.UP);
        Host.press(Host.UP);
        Host.press(Host.RIGHT);
        Host.press(Host.DOWN);
        Host.press(Host.RIGHT);
        Host.press(Host.LEFT);
        assertEquals(2, BattleCanvas.selectedLetter);
        Host.press(Host.LEFT_SOFT);
        assertEquals("HIGHSCORES", 150, canvas.state);
        // An entry holds the score in two bytes, hundreds and the remainder (1234 gives 12 and
        // 34), then the three letter indexes, then a rank byte that is 0 here.
        byte[] entry = {(byte) (total / 100), (byte) (total % 100), 1, 2, 35, 0};
        byte[] saved = Host.savedTable();
        assertArrayEquals(entry, java.util.Arrays.copyOf(saved, 6));
        assertArrayEquals(saved, Host.table());
    }
}

/*
 * Switches the settings to HARD, then flies the third plane with the fourth equipment and fires
 * until the mission is accomplished. It checks that the shield is lost in steps of two and that
 * the score adds a 100-point objective bonus.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HardDifficultyTest {

    @Test
    public void hardDoublesHitsAndTheObjectiveBonus() throws Exception {
        BattleCanvas canvas = Host.mainMenu();
        // Item 3 opens the settings and item 1 there toggles the difficulty; the right soft key
        // leaves them.
        Host.select(3, '5');
        Host.select(1, '5');
        Host.press(Host.RIGHT_SOFT);
        assertEquals(1, GameState.difficulty);
        Host.fly(2, 3);
        assertEquals("a larger shield for the Flying Fortress", 15, Game.shield);
        Host.fireUntil("MISSION ACCOMPLISHED", 90, () -> canvas.state == 200);
        Host.waitState(202);
        assertTrue("hit", GameState.damageTaken > 0);
        assertEquals("each hit costs twice", 0, GameState.damageTaken % 2);
        assertEquals(15 - GameState.damageTaken, Game.shield);
        // For example, 4 damage, 5 kills and 30 flight points give -4 * 2 + 5 * 3 + 30 + 100 =
        // 137.
        assertEquals(-GameState.damageTaken * 2 + GameState.enemiesDestroyed * 3 + GameState.flightScore + 100, GameState.score);
    }
}

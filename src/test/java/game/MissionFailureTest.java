/*
 * Checks that each failed mission takes one of three lives. The first flight, with the
 * invulnerability code, ends with shield left but too few targets. Two more end with the fuel cut
 * and the plane lost, after which the game is over and returns to the main menu without a
 * highscore.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MissionFailureTest {

    @Test
    public void failedMissionsCostLivesUntilGameOver() throws Exception {
        BattleCanvas canvas = Host.mainMenu();
        Host.fly(2, 3);
        Host.type("39713");
        Host.waitState(201);
        assertEquals(2, BattleCanvas.lives);
        assertTrue("objectives not met", Game.shield > 0 && GameState.targetsDestroyed < GameState.targetsNeeded);
        assertTrue(BattleCanvas.inGameFlag);
        // The right soft key on the failure screen leads to plane selection, state 119, to try
        // again.
        Host.press(Host.RIGHT_SOFT);
        assertEquals("Try Again", 119, canvas.state);

        // Each pass picks the first plane and equipment, forces the end by cutting fuel, and
        // expects one life fewer than before.
        for (int lives = 1; lives >= 0; lives--) {
            Host.select(0, '5');
            Host.select(0, '5');
            Host.waitState(-1);
            Game.fuel = 200;
            Host.waitState(201);
            assertEquals(lives, BattleCanvas.lives);
            assertTrue("the plane is lost", BattleCanvas.planeLost);
            Host.press(Host.RIGHT_SOFT);
        }
        assertFalse("GAME OVER", BattleCanvas.inGameFlag);
        assertEquals("no highscore", 0, canvas.state);
    }
}

/*
 * Wins the first mission by firing until it is accomplished, then checks the results: a flight
 * score, the score formula with its 50-point bonus, the running total and the rank points. It then
 * jumps to the eighth mission, wins it with the code that ends a mission, and checks that the
 * credits lead to name entry without changing the total.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MissionSuccessTest {

    @Test
    public void accomplishedMissionShowsResultsAndTheCampaignEndsWithCredits() throws Exception {
        BattleCanvas canvas = Host.mainMenu();
        Host.fly(2, 3);
        Host.fireUntil("MISSION ACCOMPLISHED", 90, () -> canvas.state == 200);
        assertTrue(GameState.targetsDestroyed >= GameState.targetsNeeded);
        assertEquals("no enemy is left", -1, Host.enemy(j -> true));
        Host.waitState(202);
        assertTrue("the score of the flight", GameState.flightScore > 0);
        assertEquals(-GameState.damageTaken * 2 + GameState.enemiesDestroyed * 3 + GameState.flightScore + 50, GameState.score);
        assertEquals(GameState.score, GameState.totalScore);
        // share is a whole percentage, so 7 kills out of 10 spawned give 70, which falls between
        // 61 and 80 and is worth 4 rank points.
        int share = GameState.enemiesDestroyed * 100 / GameState.enemiesSpawned;
        assertEquals(share < 41 ? 2 : share < 61 ? 3 : share < 81 ? 4 : 5, GameState.rankPoints);
        int total = GameState.totalScore;
        Host.press(Host.LEFT_SOFT);
        // After the results, the left soft key opens the next briefing and advances missionNumber
        // from 0 to 1.
        assertEquals("the next briefing", 118, canvas.state);
        assertEquals(1, BattleCanvas.missionNumber);

        // The eighth mission, won with the cheat that ends a mission
        BattleCanvas.missionNumber = 7;
        // From the briefing, the left soft key and then the first plane and the first equipment
        // start the flight.
        Host.press(Host.LEFT_SOFT);
        Host.select(0, '5');
        Host.select(0, '5');
        Host.waitState(-1);
        Host.type("17931");
        Host.waitState(202);
        Host.press(Host.LEFT_SOFT);
        assertEquals("the ending credits", 666, canvas.state);
        // The credits, state 666, pass by themselves to name entry, state 149.
        Host.waitState(149);
        assertEquals(total, GameState.totalScore);
    }
}

package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HardDifficultyTest {

    @Test
    public void hardDoublesHitsAndTheObjectiveBonus() throws Exception {
        BattleCanvas canvas = Host.mainMenu();
        Host.select(3, '5');
        Host.select(1, '5');
        Host.press(Host.RIGHT_SOFT);
        assertEquals(1, GameState.comboBonus);
        Host.fly(2, 3);
        assertEquals("a larger shield for the Flying Fortress", 15, Game.shield);
        Host.fireUntil("MISSION ACCOMPLISHED", 90, () -> canvas.state == 200);
        Host.waitState(202);
        assertTrue("hit", GameState.lives > 0);
        assertEquals("each hit costs twice", 0, GameState.lives % 2);
        assertEquals(15 - GameState.lives, Game.shield);
        assertEquals(-GameState.lives * 2 + GameState.level * 3 + GameState.ammo + 100, GameState.score);
    }
}

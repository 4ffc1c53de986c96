/*
 * Flies the second plane with the second equipment and follows a flight frame by frame: fuel
 * drain, steering and banking, enemies on their paths and shooting, bombing a ground target,
 * shooting down an enemy, taking hits, and the bomb charge that limits how often a bomb can drop.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FlightTest {

    @Test
    public void flyFireBombAndTakeHits() throws Exception {
        BattleCanvas canvas = Host.mainMenu();
        // Index 1 for both the plane and the equipment gives the loadout the asserts pin: 8
        // shield, 2 bombs and 10000 ammo.
        Host.fly(1, 1);
        assertEquals(1, Game.planeType);
        assertEquals(8, Game.shield);
        assertEquals("2x 500 lbs. bombs", 2, Game.bombs);
        assertEquals(10000, Game.ammo);
        int fuel = Game.fuel;
        Host.frames(5);
        assertTrue("fuel drains", Game.fuel < fuel);

        int x = Game.posX;
        int y = Game.posY;
        // bankFrame's sign gives the bank's side: positive while turning right, negative after
        // holding 4 to the left.
        Host.hold('6');
        Host.frames(8);
        assertTrue(Game.posX > x);
        assertTrue("banks right", Game.bankFrame > 0);
        Host.release('6');
        Host.hold('4');
        Host.waitFor("a bank to the left", 5, () -> Game.bankFrame < 0);
        Host.release('4');
        Host.hold('6');
        Host.waitFor("the plane back", 5, () -> Game.posX >= x);
        Host.release('6');
        // 2 raises posY and 8 lowers it; the wait checks for equality, so the climb and the
        // descent must step by the same amounts.
        Host.hold('2');
        Host.frames(3);
        Host.release('2');
        assertTrue("climbs", Game.posY > y);
        Host.hold('8');
        Host.waitFor("the plane back down", 5, () -> Game.posY == y);
        Host.release('8');
        // With no key held for 10 frames, the bank returns to level, 0.
        Host.frames(10);
        assertEquals(0, Game.bankFrame);

        Host.waitFor("an enemy along its path", 20, () -> Host.enemy(j -> EnemyManager.pathIndex[j] >= 0 && EnemyManager.segmentIndex[j] > 0) >= 0);
        Host.waitFor("an enemy shot", 20, () -> EnemyManager.effects.kind[0] >= 0 || EnemyManager.effects.kind[1] >= 0);

        // Enemy y positions are scaled by 256, so shifting right by 8 gives whole units; a target
        // counts as ahead once that value is above 0.
        Host.waitFor("a ground target ahead", 20, () -> Host.enemy(j -> EnemyManager.kinds[j] == GameState.targetKind && EnemyManager.yPositions[j] >> 8 > 0) >= 0);
        int target = Host.enemy(j -> EnemyManager.kinds[j] == GameState.targetKind);
        int score = GameState.score;
        // 0 drops a bomb at once; the blast turns the target's kind into -2, a wreck that stays in
        // its slot, and counts one destroyed target.
        Host.press('0');
        assertEquals("a bomb is gone", 1, Game.bombs);
        Host.waitFor("the blast", 5, () -> EnemyManager.kinds[target] != GameState.targetKind);
        assertEquals("the wreck stays", -2, EnemyManager.kinds[target]);
        assertEquals(1, GameState.targetsDestroyed);
        assertTrue(GameState.score > score);
        // Right after a drop bombCharge has not refilled, so a second 0 is refused and the count
        // stays at 1.
        Host.press('0');
        assertEquals("the next bomb is not ready", 1, Game.bombs);

        Host.press('5');
        assertTrue("5 fires", Game.ammo < 10000);
        int kills = GameState.enemiesDestroyed;
        Host.fireUntil("an enemy shot down", 30, () -> GameState.enemiesDestroyed > kills);
        Host.waitFor("its explosion", 1, () -> Explosions.types[0] == 1 || Explosions.types[1] == 1 || Explosions.types[2] == 1);
        Host.waitFor("a hit on the plane", 60, () -> Game.shield < 8);
        // A bombCharge of 100 marks the next bomb as ready; with no bombs left a full charge stays
        // at 100 when 0 is pressed.
        Host.waitFor("the next bomb", 10, () -> Game.bombCharge == 100);
        Host.press('0');
        assertEquals(0, Game.bombs);
        Host.waitFor("the next bomb", 10, () -> Game.bombCharge == 100);
        Host.press('0');
        assertEquals("no bombs left", 100, Game.bombCharge);
        // On EASY, damageTaken equals the shield points lost, 8 minus what is left.
        assertEquals("the damage is counted", 8 - Game.shield, GameState.damageTaken);
    }
}

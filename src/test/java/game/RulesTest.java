/*
 * Calls the game's rules directly instead of through keys: plane loadouts, shot angle wrapping, a
 * full shot pool, enemies at the end of their paths, eight-way aiming, rank changes at the end of
 * a flight and highscore insertion. The host is started once so that the shared static state
 * exists. Since most of that state is static, each test sets the fields it depends on itself.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the jobs rest on, on a canvas of the test's own whose loop is stopped. */
public class RulesTest {

    private static BattleCanvas canvas;

    @BeforeClass
    public static void startHost() throws Exception {
        Host.mainMenu();
        // The 200 ms pause gives the new canvas's loop time to see running set to false before the
        // tests call into it.
        canvas = new BattleCanvas();
        canvas.running = false;
        Thread.sleep(200);
    }

    /**
     * configurePlane reads planeType, equipment and difficulty. Each call below gives one
     * combination with its expected shield, bombs, fuel drain and ammo cost, and every combination
     * starts with 10000 ammo and 100000 fuel.
     */
    private static void plane(int type, int equipment, int hard, int shield, int bombs, int fuelDrain, int ammoCost) {
        Game.planeType = (byte) type;
        Game.equipment = equipment;
        GameState.difficulty = (byte) hard;
        BattleCanvas.plane.configurePlane();
        String name = "plane " + type + ", equipment " + equipment + ", hard " + hard;
        assertEquals(name, shield, Game.shield);
        assertEquals(name, bombs, Game.bombs);
        assertEquals(name, fuelDrain, Game.fuelDrain);
        assertEquals(name, ammoCost, Game.ammoCost);
        assertEquals(10000, Game.ammo);
        assertEquals(100000, Game.fuel);
    }

    @Test
    public void planeAndEquipmentStats() {
        // On HARD, planes 0 and 1 carry half their EASY shield (6 to 3, 8 to 4) while plane 2
        // carries 15 instead of 10. Equipment 2 takes the bombs from planes 0 and 1 and cuts their
        // fuel drain by 3, yet gives plane 2 seven bombs.
        plane(0, 0, 0, 6, 1, 10, 25);
        plane(0, 1, 0, 6, 2, 10, 25);
        plane(0, 2, 0, 6, 0, 7, 25);
        plane(0, 3, 1, 3, 0, 10, 25);
        plane(1, 1, 0, 8, 2, 12, 20);
        plane(1, 2, 1, 4, 0, 9, 20);
        plane(2, 0, 0, 10, 5, 12, 30);
        plane(2, 2, 1, 15, 7, 12, 30);
        plane(2, 3, 0, 10, 0, 12, 30);
        // difficulty is static, so it is set back to EASY for the tests that follow.
        GameState.difficulty = 0;
    }

    @Test
    public void shotAnglesWrapIntoOneTurn() {
        // spawn keeps angles within one turn of 256: 300 becomes 300 - 256 = 44, -16 becomes 240,
        // and 256 becomes 0.
        Bullets shots = new Bullets();
        int[] angles = {300, -16, 256, 255, 0};
        for (int angle : angles) {
            shots.spawn(0x8000, 0x8000, angle, (byte) 4);
        }
        int[] wrapped = {44, 240, 0, 255, 0};
        for (int i = 0; i < wrapped.length; i++) {
            assertEquals("angle " + angles[i], wrapped[i], shots.angles[i]);
        }
    }

    @Test
    public void shotsInAFullPoolAllMoveAndHit() {
        // Kind -1 marks a free enemy slot, so no shot can hit an enemy during this update.
        java.util.Arrays.fill(EnemyManager.kinds, (byte) -1);
        Bullets shots = new Bullets();
        // Every slot is filled at angle 64, which is up, so y decreases; the check on index 24
        // shows that the update still moves the last shot.
        for (int i = 0; i < Bullets.capacity; i++) {
            shots.spawn(0x4000, 0x8000, 64, (byte) 0);
        }
        // Kind 2 is the bomb, and with damage 1 a single update makes it burst into kind 6.
        shots.kind[0] = 2;
        shots.damage[0] = 1;
        shots.update(0, BattleCanvas.explosions, BattleCanvas.enemyMap);
        assertEquals("the bomb bursts into shrapnel", 6, shots.kind[0]);
        assertTrue("the last shot moves on", shots.yPos[24] < 0x8000);

        // Enemy 0 is placed in grid cell [4][4] with 5 hit points. The first shot starts at x 300,
        // beyond the grid. The second, at 33 in both coordinates, falls in that cell and must
        // still take the enemy down to 4 hit points.
        GameState.clearGrid();
        EnemyManager.kinds[0] = 0;
        EnemyManager.hitPoints[0] = 5;
        GameState.grid[4][4] = 0;
        shots = new Bullets();
        shots.spawn(300 << 8, 0x2000, 64, (byte) 0);
        shots.spawn(33 << 8, 33 << 8, 64, (byte) 0);
        shots.applyHits(BattleCanvas.enemyMap, BattleCanvas.explosions);
        assertEquals("a shot past the grid stops no later hit", 4, EnemyManager.hitPoints[0]);
    }

    @Test
    public void enemiesEndingTheirPath() {
        BattleCanvas.startMission(null, 2, 1, 1);
        java.util.Arrays.fill(EnemyManager.kinds, (byte) -1);
        GameState.clearGrid();
        // Enemy 0 has no path, no parent and no weapon, and no hit points left at y 259, so the
        // update removes it without counting a kill.
        EnemyManager.kinds[0] = 0;
        EnemyManager.pathIndex[0] = -1;
        EnemyManager.parentIndex[0] = -1;
        EnemyManager.weaponIndexes[0] = -1;
        EnemyManager.yPositions[0] = 259 << 8;
        EnemyManager.hitPoints[0] = 0;
        // Enemy 1 follows path 0 as a leader (parentIndex -2) and is taken as ending its path on
        // segment 2. The update starts it again at segment 0, with heading set to 50.
        EnemyManager.kinds[1] = 0;
        EnemyManager.pathIndex[1] = 0;
        EnemyManager.parentIndex[1] = -2;
        EnemyManager.weaponIndexes[1] = -1;
        EnemyManager.segmentIndex[1] = 2;
        EnemyManager.heading[1] = 1;
        EnemyManager.yPositions[1] = 100 << 8;
        EnemyManager.hitPoints[1] = 10;
        int kills = GameState.enemiesDestroyed;
        BattleCanvas.enemyMap.updateEnemies(2, BattleCanvas.explosions);
        assertEquals("hit as it leaves: gone, no kill", -1, EnemyManager.kinds[0]);
        assertEquals(kills, GameState.enemiesDestroyed);
        assertEquals("a leader starts its path again", 0, EnemyManager.segmentIndex[1]);
        assertEquals("with the first segment's length", 50, EnemyManager.heading[1]);
    }

    @Test
    public void aimAngleTakesTheNearestOfEightDirections() {
        // aimAngle looks at the player from the given point and returns a multiple of 32, with a
        // smaller y counting as up. From (100, 150) the player is 50 up, giving 64. From (0, 110)
        // it is 100 right and 10 up, nearest to right, 0.
        GameState.playerX = 100;
        GameState.playerY = 100;
        assertEquals("up", 64, EnemyManager.aimAngle(100, 150));
        assertEquals("up and right", 32, EnemyManager.aimAngle(50, 150));
        assertEquals("right", 0, EnemyManager.aimAngle(0, 110));
        assertEquals("down and right", 224, EnemyManager.aimAngle(50, 50));
        assertEquals("down", 192, EnemyManager.aimAngle(100, 50));
        assertEquals("down and left", 160, EnemyManager.aimAngle(150, 50));
        assertEquals("left", 128, EnemyManager.aimAngle(200, 90));
        assertEquals("up and left", 96, EnemyManager.aimAngle(150, 150));
        assertEquals("same row, right", 0, EnemyManager.aimAngle(50, 100));
        assertEquals("same row, left", 128, EnemyManager.aimAngle(150, 100));
    }

    /** Ends a flight in the given end state and returns the rank counter afterwards. */
    private static int finish(int state, int destroyed, int spawned, int rank) {
        BattleCanvas.startMission(null, 2, 1, 1);
        canvas.state = state;
        BattleCanvas.timer = 1;
        GameState.enemiesDestroyed = destroyed;
        GameState.enemiesSpawned = spawned;
        GameState.rankPoints = rank;
        canvas.updateGame();
        return GameState.rankPoints;
    }

    @Test
    public void rankStepsWithTheShareOfEnemiesDestroyed() {
        // A win adds a step by the whole-percent share of kills: 40% adds 2, 41% to 60% add 3, 61%
        // to 80% add 4, and above that 5. From 25, a full share ends at 26, not 30.
        assertEquals(2, finish(-3, 40, 100, 0));
        assertEquals(200, canvas.state);
        assertEquals(3, finish(-3, 41, 100, 0));
        assertEquals(3, finish(-3, 60, 100, 0));
        assertEquals(4, finish(-3, 61, 100, 0));
        assertEquals(4, finish(-3, 80, 100, 0));
        assertEquals(5, finish(-3, 81, 100, 0));
        assertEquals("the last rank", 26, finish(-3, 10, 10, 25));
        // A failure takes one rank point and one life, 3 to 2 for each, but rankPoints never drop
        // below 0.
        BattleCanvas.lives = 3;
        assertEquals("a failure costs one step", 2, finish(-2, 0, 10, 3));
        assertEquals(201, canvas.state);
        assertEquals(2, BattleCanvas.lives);
        assertEquals("never below the first rank", 0, finish(-2, 0, 10, 0));
    }

    @Test
    public void aNewHighscoreLandsInScoreOrder() throws Exception {
        // Entry i is given (10 - i) * 100 points, from 1000 down to 100, and its first letter byte
        // is set to i to show where each entry moves.
        byte[] table = Host.table();
        for (int i = 0; i < 10; i++) {
            table[i * 6] = (byte) (10 - i);
            table[i * 6 + 2] = (byte) i;
        }
        // With score at 0, totalScore decides alone: 50 is below every entry, 100 only ties the
        // last one and does not count, and 650 qualifies.
        GameState.score = 0;
        GameState.totalScore = 50;
        assertFalse("beats no entry", canvas.isHighscore());
        GameState.totalScore = 100;
        assertFalse("a tie with the last entry beats none", canvas.isHighscore());
        GameState.totalScore = 650;
        assertTrue(canvas.isHighscore());
        // In name entry, state 149, handleFire inserts 650 at index 4, between 700 and 600. The
        // entries from 600 down move one place, the old 100 drops out, the table is saved, and
        // rankPoints 6 is stored as rank byte 3.
        GameState.rankPoints = 6;
        canvas.state = 149;
        canvas.handleFire();
        table = Host.table();
        int[] scores = {1000, 900, 800, 700, 650, 600, 500, 400, 300, 200};
        for (int i = 0; i < 10; i++) {
            assertEquals("entry " + i, scores[i], table[i * 6] * 100 + table[i * 6 + 1]);
        }
        assertEquals("the rank", 3, table[4 * 6 + 5]);
        assertEquals("the entries below move down", 4, table[5 * 6 + 2]);
        assertEquals(java.util.Arrays.toString(table), java.util.Arrays.toString(Host.savedTable()));
    }
}

/*
 * Starts a flight from the main menu and types digit codes with the number keys. It checks that a
 * wrong code changes nothing, that 39713 makes the plane invulnerable, that 13131 keeps fuel, ammo
 * and bombs from being spent, and that 17931 ends the mission as accomplished.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CheatCodesTest {

    @Test
    public void invulnerableFreeSuppliesAndAccomplished() throws Exception {
        BattleCanvas canvas = Host.mainMenu();
        Host.fly(0, 0);
        Host.type("39711");
        assertFalse("a wrong code does nothing", GameState.invulnerable);
        Host.type("39713");
        assertTrue(GameState.invulnerable);
        Host.type("13131");
        assertTrue(GameState.freeSupplies);
        // With free supplies on, firing with 5, dropping with 0 and 40 frames of flight still
        // leave fuel at this value, and ammo and bombs at what fly(0, 0) loaded.
        int fuel = Game.fuel;
        Host.press('5');
        Host.press('0');
        Host.frames(40);
        assertEquals(fuel, Game.fuel);
        assertEquals(10000, Game.ammo);
        assertEquals(1, Game.bombs);
        Host.type("17931");
        assertEquals("MISSION ACCOMPLISHED", 200, canvas.state);
        Host.waitState(202);
    }
}

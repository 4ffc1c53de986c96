/*
 * Steps through NEW GAME: the briefing for mission 0 with three lives, which scrolls and goes back
 * to the menu, then plane and equipment selection. Each of these wraps its cursor, and the right
 * soft key steps back one screen.
 */
package game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NewGameTest {

    @Test
    public void briefingPlaneSelectAndEquipmentStepForwardAndBack() throws Exception {
        BattleCanvas canvas = Host.mainMenu();
        Host.select(1, '5');
        Host.waitState(118);
        assertEquals(0, BattleCanvas.missionNumber);
        assertEquals(3, BattleCanvas.lives);
        Host.press(Host.DOWN);
        assertEquals("the briefing scrolls", 1, canvas.menuCursor);
        Host.press(Host.RIGHT_SOFT);
        assertEquals(0, canvas.state);

        Host.select(1, '5');
        Host.waitState(118);
        Host.press(Host.LEFT_SOFT);
        assertEquals(119, canvas.state);
        Host.press(Host.UP);
        // UP from the first of three planes wraps to the last, index 2.
        assertEquals("three planes, wrapping", 2, canvas.menuCursor);
        Host.press(Host.RIGHT_SOFT);
        assertEquals(118, canvas.state);
        Host.press(Host.LEFT_SOFT);
        Host.select(2, '5');
        assertEquals(210, canvas.state);
        assertEquals(2, Game.planeType);
        Host.press(Host.UP);
        assertEquals("four choices, wrapping", 3, canvas.menuCursor);
        // Equipment names are stored four per plane in one array, so plane 2's fourth choice is at
        // index 2 * 4 + 3 = 11.
        assertEquals("Nothing", BattleCanvas.equipmentNames[Game.planeType * 4 + canvas.menuCursor]);
        Host.press(Host.RIGHT_SOFT);
        assertEquals(119, canvas.state);
    }
}

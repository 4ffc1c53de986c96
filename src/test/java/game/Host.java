package game;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;

/**
 * Starts the MIDlet in MicroEmulator's headless mode, as the host does, and drives its canvas
 * with the phone's keys.
 */
final class Host {
    /**
     * The soft keys come as -6 and -7 and the arrows as -1 to -4, the codes the full canvas
     * delivers.
     */
    static final int LEFT_SOFT = -6;
    static final int RIGHT_SOFT = -7;
    static final int UP = -1;
    static final int DOWN = -2;
    static final int LEFT = -3;
    static final int RIGHT = -4;

    static BattleCanvas canvas;

    /** Starts the MIDlet and waits until its canvas is on the display, on the sound question. */
    static BattleCanvas start() throws Exception {
        // The system class loader keeps the MIDlet's classes in the test's loader, so both share
        // the same static fields.
        Headless.main(new String[] {"--usesystemclassloader", "game.Startup"});
        // The canvas is built in startApp, so the MIDlet can be current before its canvas exists.
        waitFor("the MIDlet to start", 20, () -> MIDletBridge.getCurrentMIDlet() instanceof Startup
                && ((Startup) MIDletBridge.getCurrentMIDlet()).canvas != null);
        canvas = ((Startup) MIDletBridge.getCurrentMIDlet()).canvas;
        // 165 is the sound question.
        waitState(165);
        return canvas;
    }

    /** Answers the sound question, cuts the splash short and leaves the title for the main menu. */
    static BattleCanvas mainMenu() throws Exception {
        start();
        press(LEFT_SOFT);
        waitState(166);
        // This cuts the splash countdown to its last frame.
        BattleCanvas.timer = 1;
        waitState(167);
        press('5');
        waitState(0);
        return canvas;
    }

    /** From the main menu: NEW GAME, the briefing, the plane and the equipment, into flight. */
    static void fly(int plane, int equipment) throws Exception {
        select(1, LEFT_SOFT);
        waitState(118);
        press(LEFT_SOFT);
        waitState(119);
        select(plane, '5');
        waitState(210);
        select(equipment, '5');
        waitState(-1);
    }

    /** Keeps the guns firing, a new burst whenever the last one ends, until the condition holds. */
    static void fireUntil(String what, int seconds, BooleanSupplier condition) throws Exception {
        waitFor(what, seconds, () -> {
            // A new burst starts only in flight and only once fireTimer shows the last burst over.
            if (canvas.state == -1 && Game.fireTimer == 0) {
                hold('5');
                release('5');
            }
            return condition.getAsBoolean();
        });
    }

    /** Index of a live enemy of which the condition holds, or -1. */
    static int enemy(java.util.function.IntPredicate condition) {
        // Slots with a negative kind are free or hold wrecks, and are skipped.
        for (int j = 0; j < EnemyManager.maxEnemies; j++) {
            if (EnemyManager.kinds[j] >= 0 && condition.test(j)) {
                return j;
            }
        }
        return -1;
    }

    /** Moves the cursor down from the top item to the given one and presses the given key. */
    static void select(int item, int key) throws Exception {
        for (int i = 0; i < item; i++) {
            press(DOWN);
        }
        press(key);
    }

    /** Presses a key the way the host does: through the display's event thread, between paints. */
    static void hold(int key) {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(key);
    }

    static void release(int key) {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(key);
    }

    static void press(int key) throws Exception {
        hold(key);
        release(key);
        // Two frames let the loop handle this key before the next one arrives.
        frames(2);
    }

    /** Types digits, a few frames apart, well inside the cheat window. */
    static void type(String digits) throws Exception {
        for (char digit : digits.toCharArray()) {
            press(digit);
        }
        frames(2);
    }

    static void frames(int count) throws Exception {
        final int end = GameState.frameCounter + count;
        // The second test catches frameCounter being reset, which would otherwise stall the wait;
        // 40 frames get 9 seconds.
        waitFor(count + " frames", count / 10 + 5, () -> GameState.frameCounter >= end || GameState.frameCounter < end - count);
    }

    static void waitState(int state) throws Exception {
        waitFor("state " + state, 60, () -> canvas.state == state);
        // One more frame lets the new state's first update run before the caller acts.
        frames(1);
    }

    static void waitFor(String what, int seconds, BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean()) {
            // This fails with the message once the time is up.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(2);
        }
    }

    /** The highscore table as the game saved it in its RecordStore. */
    static byte[] savedTable() throws Exception {
        // The game keeps a single store, and the table is its record 1.
        RecordStore store = RecordStore.openRecordStore(RecordStore.listRecordStores()[0], false);
        byte[] table = store.getRecord(1);
        store.closeRecordStore();
        return table;
    }

    /** The highscore table the game holds in memory. */
    static byte[] table() throws Exception {
        // recordData is private, so it is read by reflection.
        Field field = BattleCanvas.class.getDeclaredField("recordData");
        field.setAccessible(true);
        return (byte[]) field.get(null);
    }
}

/*
 * Holds the game's global state as static fields: score and progress counters, the collision grid,
 * view and world sizes, sine and cosine tables, and the shared Sound. Other classes read and write
 * these fields directly; Bullets, for example, reads grid to find enemies and adds damage to
 * score. clearGrid resets the grid, and drawImageClipped is the blitting helper Landscape uses to
 * draw parts of images.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameState {

    public static int enemiesDestroyed;
    public static int damageTaken;
    public static int phase;
    public static int score;
    public static int totalScore;
    public static int frameCounter;
    public static int timer;
    public static int wavesDone;
    public static int flightScore;
    public static int targetsDestroyed;
    public static int targetKind;
    public static int enemiesSpawned;
    public static int targetsNeeded;
    public static boolean invulnerable;
    public static boolean freeSupplies;
    public static byte difficulty;
    public static boolean soundEnabled;
    public static int rankPoints;
    static int gridX;
    static int gridY;
    static int playerX;
    static int playerY;
    /**
     * Indexed by angle 0 to 255. Cosine runs 64 steps, a quarter turn, ahead of sine, so
     * cosTable[0] and sineTable[64] are both 255.
     */
    static short[] cosTable;
    static short[] sineTable;
    /**
     * Collision grid of 8-pixel cells, 32 by 26, covering 256 by 208 pixels; each cell holds an
     * enemy index, or -1 for empty.
     */
    static short[][] grid;
    static byte[] mapDataA;
    static byte[] mapDataB;
    static byte[] patternA;
    static byte[] patternB;
    /**
     * Screen size in pixels; drawImageClipped resets the clip to this.
     */
    static short viewWidth;
    static short viewHeight;
    /**
     * Bullets are retired once they fall more than 48 pixels below this y.
     */
    static short groundY;
    /**
     * Bullets are retired once their pixel x passes this value.
     */
    static short worldWidth;
    public static final byte[] keyData =
        {
            2, 74, 58, -128, 64, 0, -46, -56, 49, 3, -112, 35, 18, -80, 0
        };

    public static Sound sound;

    static {
        // Sine and cosine over 256 angle steps, scaled to +-255
        sineTable =
            new short[]{
                0, 6, 12, 18, 24, 31, 37, 43, 49, 55,
                61, 68, 74, 79, 85, 91, 97, 103, 109, 114,
                120, 125, 131, 136, 141, 146, 151, 156, 161, 166,
                171, 175, 180, 184, 188, 193, 197, 201, 204, 208,
                212, 215, 218, 221, 224, 227, 230, 233, 235, 237,
                240, 242, 244, 245, 247, 248, 250, 251, 252, 253,
                253, 254, 254, 254, 255, 254, 254, 254, 253, 253,
                252, 251, 250, 248, 247, 245, 244, 242, 240, 237,
                235, 233, 230, 227, 224, 221, 218, 215, 212, 208,
                204, 201, 197, 193, 188, 184, 180, 175, 171, 166,
                161, 156, 151, 146, 141, 136, 131, 125, 120, 114,
                109, 103, 97, 91, 85, 79, 74, 68, 61, 55,
                49, 43, 37, 31, 24, 18, 12, 6, 0, -6,
                -12, -18, -24, -31, -37, -43, -49, -55, -61, -68,
                -74, -79, -85, -91, -97, -103, -109, -114, -120, -125,
                -131, -136, -141, -146, -151, -156, -161, -166, -171, -175,
                -180, -184, -188, -193, -197, -201, -204, -208, -212, -215,
                -218, -221, -224, -227, -230, -233, -235, -237, -240, -242,
                -244, -245, -247, -248, -250, -251, -252, -253, -253, -254,
                -254, -254, -255, -254, -254, -254, -253, -253, -252, -251,
                -250, -248, -247, -245, -244, -242, -240, -237, -235, -233,
                -230, -227, -224, -221, -218, -215, -212, -208, -204, -201,
                -197, -193, -188, -184, -180, -175, -171, -166, -161, -156,
                -151, -146, -141, -136, -131, -125, -120, -114, -109, -103,
                -97, -91, -85, -79, -74, -68, -61, -55,
                -49, -43, -37, -31, -24, -18, -12, -6
            };
        cosTable =
            new short[]{
                255, 254, 254, 254, 253, 253, 252, 251, 250, 248,
                247, 245, 244, 242, 240, 237, 235, 233, 230, 227,
                224, 221, 218, 215, 212, 208, 204, 201, 197, 193,
                188, 184, 180, 175, 171, 166, 161, 156, 151, 146,
                141, 136, 131, 125, 120, 114, 109, 103, 97, 91,
                85, 79, 74, 68, 61, 55, 49, 43, 37, 31,
                24, 18, 12, 6, 0, -6, -12, -18, -24, -31,
                -37, -43, -49, -55, -61, -68, -74, -79, -85, -91,
                -97, -103, -109, -114, -120, -125, -131, -136, -141, -146,
                -151, -156, -161, -166, -171, -175, -180, -184, -188, -193,
                -197, -201, -204, -208, -212, -215, -218, -221, -224, -227,
                -230, -233, -235, -237, -240, -242, -244, -245, -247, -248,
                -250, -251, -252, -253, -253, -254, -254, -254, -255, -254,
                -254, -254, -253, -253, -252, -251, -250, -248, -247, -245,
                -244, -242, -240, -237, -235, -233, -230, -227, -224, -221,
                -218, -215, -212, -208, -204, -201, -197, -193, -188, -184,
                -180, -175, -171, -166, -161, -156, -151, -146, -141, -136,
                -131, -125, -120, -114, -109, -103, -97, -91, -85, -79,
                -74, -68, -61, -55, -49, -43, -37, -31,
                -24, -18, -12, -6, 0, 6, 12, 18, 24, 31,
                37, 43, 49, 55, 61, 68, 74, 79, 85, 91,
                97, 103, 109, 114, 120, 125, 131, 136, 141, 146,
                151, 156, 161, 166, 171, 175, 180, 184, 188, 193,
                197, 201, 204, 208, 212, 215, 218, 221, 224, 227,
                230, 233, 235, 237, 240, 242, 244, 245, 247, 248,
                250, 251, 252, 253, 253, 254, 254, 254
            };
        patternA =
            new byte[]{
                0, 3, 2, 1, 0, 1, 2, 3, 0, 3,
                2, 1, 0, 1, 2, 3
            };
        mapDataA =
            new byte[]{
                5, 2, 2, 2, 0, 0, 0, 0, 6, 1,
                1, 1, 1, 3, 3, 3
            };
        patternB =
            new byte[]{
                2, 1, 0, 1, 2, 2, 1, 0, 1, 2
            };
        mapDataB = new byte[]{2, 2, 0, 0, 0, 1, 1, 3, 3, 3};
        frameCounter = 0;
        viewWidth = 176;
        groundY = 220;
        worldWidth = 256;
        viewHeight = 208;

        soundEnabled = true;
        // Built during class loading, so the audio format is chosen when GameState is first used.
        sound = new Sound();
        difficulty = 0;
        // Java fills the grid with zeros, which Bullets would read as enemy 0, so clearGrid must
        // run before hits are checked.
        grid = new short[32][26];
    }

    public GameState()
    {

    }
    /**
     * Uses the static gridX and gridY as counters, so they hold 32 and 26 afterward.
     */
    public static void clearGrid()

     {
         for (gridX = 0; gridX < 32; gridX++)
         {
             for (gridY = 0; gridY < 26; gridY++)
             {
                 grid[gridX][gridY] = -1;
             }
         }
     }

    /**
     * Draws the sw by sh region of img starting at (sx, sy) so that its corner lands at (dx, dy).
     * The clip keeps only the destination rectangle, and the image is shifted back by (sx, sy).
     * With sx = 32 and dx = 0 the image is drawn at x = -32, and only its columns 32 to 32+sw-1
     * show. The offset math assumes a top-left anchor, which callers here get by passing 0.
     */
    public static void drawImageClipped(Graphics g, Image img, int sx, int sy, int sw, int sh, int dx, int dy, int anchor) {
        g.setClip(dx, dy, sw, sh);
        g.drawImage(img, dx - sx, dy - sy, anchor);
        // Resets the clip to the full 176 by 208 view rather than restoring the caller's clip,
        // even when drawing into an offscreen image.
        g.setClip(0, 0, viewWidth, viewHeight);
    }

}

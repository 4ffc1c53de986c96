/*
 * Scrolls a tiled landscape through a 192 by 224 offscreen image of 12 by 14 tiles, each 16
 * pixels, used as a ring buffer in both directions. fillTiles fills the buffer with random tiles.
 * shift moves the scroll offsets and records the previous tile column, then update or paint
 * redraws the buffer column or row a tile-boundary crossing exposed. paint then copies the visible
 * 176 by 208 window out of the buffer in up to four pieces. pickTile chooses tiles at random, from
 * tilesetA in mode 0 and tilesetB otherwise, and all scroll state is static, so instances share
 * it.
 */
package game;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Landscape {
    static Image landscapeImage;
    Random random = new Random(System.currentTimeMillis());
    static int tilesX;
    static int tilesY;
    public static int tileCount;
    public static int offsetX;
    public static int offsetY;
    static int originX;
    static int originY;
    static int columnX;
    static int rowY;
    static int scrollDirection;
    static int lastColumn;
    static int lastRow;
    static int rowOffset;
    static int columnOffset;
    static int lastRowOffset;
    static boolean dirty;
    static int columnShift;
    static int tileDim = 16;
    static Graphics landscapeGraphics;
    static int tileRows;
    public static Image tilesetA;
    public static Image tilesetB;
    /**
     * Static although set through the instance, so the last constructed Landscape decides the mode
     * for all.
     */
    static int mode;
    public static int horizon;
    static int tileSize;

    static {
        tileSize = 16;
        tilesY = 64;
        tilesX = 64;
        tileRows = 4;
        horizon = 30;
        originX = 0;
        originY = 0;
        scrollDirection = 0;
        lastColumn = 0;
        lastRow = 0;
        rowOffset = 120;
        columnOffset = 0;
        lastRowOffset = 120;
        dirty = false;
        columnShift = 0;
        offsetX = 0;
        tileCount = 0;
        offsetY = 0;
        landscapeImage = Image.createImage(tileDim * 12, tileSize * 14);
        landscapeGraphics = landscapeImage.getGraphics();
    }

    /**
     * Resets the scroll state to the same values the static initializer uses.
     */
    public Landscape(Graphics g, int mode) {
        scrollDirection = 0;
        lastColumn = 0;
        lastRow = 0;
        rowOffset = 120;
        columnOffset = 0;
        lastRowOffset = 120;
        dirty = false;
        columnShift = 0;
        offsetX = 0;
        tileCount = 0;
        offsetY = 0;
        this.mode = mode;
    }

    /**
     * Starts with the same buffer refresh as update.
     */
    public void paint(Graphics g) {

        if (rowOffset - lastRowOffset != 0 && offsetY != 0) {
            drawRow(rowY - rowY % 16);
        }
        columnX = offsetX % 192;
        if (lastColumn - lastRow != 0 && offsetX != 0) {
            drawColumn(columnX - columnX % 16);
        }
        // The screen top in buffer rows counts down as offsetY grows, so offsetY 0 gives rowY 223.
        rowY = 223 - offsetY % 224;
        // The buffer wraps around, so the visible area may be drawn in up to four pieces
        if (rowY - 207 >= 0) {
            // A 176-wide window from columnX fits in the 192-wide buffer when columnX is 16 or
            // less. Otherwise it splits: columnX 40 takes 152 columns from x 40 and 24 columns
            // from x 0.
            if (columnX < 17)
                GameState.drawImageClipped(g, landscapeImage, columnX, rowY - 207, 176, 208, 0, 0, 0);
            else {
                GameState.drawImageClipped(g, landscapeImage, columnX, rowY - 207, 192 - columnX, 208, 0, 0, 0);
                GameState.drawImageClipped(g, landscapeImage, 0, rowY - 207, columnX - 16, 208, 192 - columnX, 0, 0);
            }
        } else {
            // Vertical split: rowY 100 copies 107 rows, from y 117 to the buffer end, to the
            // screen top, then 101 rows from y 0 below them.
            if (columnX < 17) {
                GameState.drawImageClipped(g, landscapeImage, columnX, rowY + 1 + 16, 176, 208 - rowY - 1, 0, 0, 0);
                GameState.drawImageClipped(g, landscapeImage, columnX, 0, 176, rowY + 1, 0, 208 - rowY - 1, 0);
            } else {
                GameState.drawImageClipped(g, landscapeImage, columnX, rowY + 1 + 16, 192 - columnX, 208 - rowY - 1, 0, 0, 0);
                GameState.drawImageClipped(g, landscapeImage, 0, rowY + 1 + 16, columnX - 16, 208 - rowY - 1, 192 - columnX, 0, 0);
                GameState.drawImageClipped(g, landscapeImage, columnX, 0, 192 - columnX, rowY + 1, 0, 208 - rowY - 1, 0);
                GameState.drawImageClipped(g, landscapeImage, 0, 0, columnX - 16, rowY + 1, 192 - columnX, 208 - rowY - 1, 0);
            }
        }
    }

    /**
     * Only x matters; y is ignored. n runs 0 to 999. Mode 1 gives tile 0 for x up to 16, tile 1
     * for x up to 32, and otherwise tile 2 with 95% odds or tile 3 with 5%. Other modes give tile
     * 0 at 80%, 1 at 15% and 2 at 5%.
     */
    private int pickTile(int x, int y) {
        int n = Math.abs(this.random.nextInt()) % 1000;
        if (mode == 1) {
            if (x <= 16)
                return 0;
            if (x <= 32)
                return 1;
            if (n < 950)
                return 2;
            return 3;
        }
        if (n < 800)
            return 0;
        if (n < 950)
            return 1;
        return 2;
    }

    public void fillTiles() {
        for (int x = 0; x < 12; ++x) {
            for (int y = 0; y < 14; ++y) {
                // Row y is drawn at buffer row 13 - y, filling from the bottom up. x is the buffer
                // pixel column, so in mode 1 columns 0 and 1 get tile 0 and column 2 gets tile 1.
                int tile = pickTile(x * 16, (horizon << 6) - y * 16);

                if (mode == 0)
                    GameState.drawImageClipped(landscapeGraphics, tilesetA, tile % 100 * 16, 0, 16, 16, x * 16, (13 - y) * 16, 0);
                else
                    GameState.drawImageClipped(landscapeGraphics, tilesetB, tile % 100 * 16, 0, 16, 16, x * 16, (13 - y) * 16, 0);
            }
        }
    }

    /**
     * A row is redrawn when shift changed rowOffset. A column is redrawn when offsetX crossed into
     * a new 16-pixel tile, which is when lastColumn and lastRow differ.
     */
    public void update() {
        if (rowOffset - lastRowOffset != 0 && offsetY != 0) {
            drawRow(rowY - rowY % 16);
        }
        columnX = offsetX % 192;
        if (lastColumn - lastRow != 0 && offsetX != 0) {
            drawColumn(columnX - columnX % 16);
        }
        rowY = 223 - offsetY % 224;
    }


    /**
     * In mode 0, x and y are deltas added to the offsets; in mode 1, x is an absolute offsetX and
     * y is ignored. Direction keeps its old value when x does not move. lastRow takes the previous
     * lastColumn so update can tell whether a tile boundary was crossed.
     */
    public void shift(int x, int y, int mode) {
        if (mode == 1) {
            if (x - offsetX > 0)
                scrollDirection = 1;
            if (x - offsetX < 0)
                scrollDirection = -1;
        }
        if (mode == 0) {
            if (x > 0)
                scrollDirection = 1;
            if (x < 0)
                scrollDirection = -1;
        }
        lastRow = lastColumn;
        lastRowOffset = rowOffset;
        columnOffset = (offsetY >> 4) % 14;

        if (mode == 0) {
            offsetX += x;
            offsetY += y;
        }

        if (mode == 1) {
            offsetX = x;
        }

        // Computed before the clamp below, so it follows the unclamped offset.
        lastColumn = offsetX >> 4;
        // Buffer-relative tile row: horizon 30 and offsetY 0 give 120, the initial value.
        rowOffset = (horizon << 2) - (offsetY >> 4);
        // Holds offsetX to 1 through 79 pixels.
        if (offsetX < 1)
            offsetX = 1;
        if (offsetX > 79)
            offsetX = 79;
    }

    /**
     * Writes a fresh 14-tile column into the buffer. Scrolling left fills column (lastRow-1)%12
     * with tiles picked for the column just left of lastRow. Scrolling right fills lastRow%12 with
     * x fixed at 300, which in mode 1 gives only tiles 2 and 3.
     */
    public void drawColumn(int offset) {

        int mapX = 0;

        int colX = (lastRow - 1) % 12;
        int i;
        for (i = 0; i < 14; ++i) {

            int tile = 0;
            if (scrollDirection < 0) {
                tile = pickTile((lastRow << 4) - 16, (rowOffset - i) << 4);
                colX = (lastRow - 1) % 12;
            }
            if (scrollDirection > 0) {
                tile = pickTile(300, (rowOffset - i) << 4);
                colX = (lastRow + 12) % 12;
            }
            if (mode == 0)
                GameState.drawImageClipped(landscapeGraphics, tilesetA, tile << 4, 0, 16, 16, colX << 4, i << 4, 0);
            else
                GameState.drawImageClipped(landscapeGraphics, tilesetB, tile << 4, 0, 16, 16, colX << 4, i << 4, 0);

        }
    }

    /**
     * Redraws one buffer row at y offset with 12 tiles, starting at offsetX rounded down to a
     * tile. offsetX 37 gives xOffs 32, so buffer columns 2 through 11, then 0 and 1, are filled.
     */
    public void drawRow(int offset) {
        int offs = offsetX % 16;
        int xOffs = offsetX - offs;
        for (int i = 0; i < 12; i++) {
            int tile = pickTile(xOffs + (i << 4), (rowOffset << 4) - 208);
            if (mode == 0)
                GameState.drawImageClipped(landscapeGraphics, tilesetA, tile << 4, 0, 16, 16, ((xOffs >> 4) + i) % 12 << 4, offset, 0);
            else
                GameState.drawImageClipped(landscapeGraphics, tilesetB, tile << 4, 0, 16, 16, ((xOffs >> 4) + i) % 12 << 4, offset, 0);
        }
    }
}

/*
 * Draws frames from horizontal sprite strips, where frame n occupies the column starting at n *
 * frameWidth and each frame is centred on the given point. load decides, by kind, whether
 * frameCount is derived from the image width. drawFrame picks a frame explicitly, drawAnimated
 * advances its own tick counter, and drawByKind shows one fixed column per kind. Load errors are
 * swallowed, so the previous image, or none, is kept.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Instances are reused: load overwrites the fields in place, and kinds 0 to 2 leave frameCount
 * unchanged.
 */
public class Sprite {

    private int frame;
    public byte looping;
    public int frameCount;
    public int frameWidth;
    public int frameHeight;
    public int kind;
    private Image image;
    private int ticksPerFrame;

    public void load(String path, int frameWidth, int frameHeight, int kind, int ticksPerFrame, int looping) {
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.kind = kind;
        this.ticksPerFrame = ticksPerFrame;
        this.looping = (byte) looping;
        this.frame = 0;
        try {
            switch (this.kind) {
                case 3: {
                    this.image = Image.createImage(path);
                    // For kind 3 the frame count is the image width divided by frameWidth, and a
                    // non-zero looping flag holds back the last column, which drawByKind then
                    // draws.
                    this.frameCount = this.image.getWidth() / this.frameWidth;
                    if (this.looping != 0) {
                        this.frameCount--;
                    }
                    break;
                }
                case 0:
                case 1:
                case 2: {
                    this.image = Image.createImage(path);
                    break;
                }
            }
        } catch (Exception exception) {
        }
    }

    public void drawFrame(Graphics graphics, int x, int y, int frame) {
        GameState.drawImageClipped(graphics, this.image, frame * this.frameWidth, 0, this.frameWidth, this.frameHeight, x - (this.frameWidth >> 1), y - (this.frameHeight >> 1), 0);
    }

    /**
     * frame counts ticks rather than frames: it wraps at frameCount * ticksPerFrame, and the
     * column shown is frame / ticksPerFrame. For example, with 4 frames and 3 ticks each, it runs
     * 1 to 11 and then 0. The counter advances before drawing, and ticksPerFrame must be positive
     * because the method divides by it.
     */
    public void drawAnimated(Graphics graphics, int x, int y) {
        this.frame++;
        if (this.frame >= this.frameCount * this.ticksPerFrame) {
            this.frame = 0;
        }
        GameState.drawImageClipped(graphics, this.image, this.frame / this.ticksPerFrame * this.frameWidth, 0, this.frameWidth, this.frameHeight, x - (this.frameWidth >> 1), y - (this.frameHeight >> 1), 0);
    }

    /**
     * Draws one fixed column per kind: column frameCount for kind 3, 16 for kind 0, 10 for kind 1
     * and 1 for kind 2. Any other kind draws nothing.
     */
    public void drawByKind(Graphics graphics, int x, int y) {
        switch (this.kind) {
            case 3: {
                GameState.drawImageClipped(graphics, this.image, this.frameCount * this.frameWidth, 0, this.frameWidth, this.frameHeight, x - (this.frameWidth >> 1), y - (this.frameHeight >> 1), 0);
                break;
            }
            case 0: {
                GameState.drawImageClipped(graphics, this.image, 16 * this.frameWidth, 0, this.frameWidth, this.frameHeight, x - (this.frameWidth >> 1), y - (this.frameHeight >> 1), 0);
                break;
            }
            case 1: {
                GameState.drawImageClipped(graphics, this.image, 10 * this.frameWidth, 0, this.frameWidth, this.frameHeight, x - (this.frameWidth >> 1), y - (this.frameHeight >> 1), 0);
                break;
            }
            case 2: {
                GameState.drawImageClipped(graphics, this.image, this.frameWidth, 0, this.frameWidth, this.frameHeight, x - (this.frameWidth >> 1), y - (this.frameHeight >> 1), 0);
                break;
            }
        }
    }
}

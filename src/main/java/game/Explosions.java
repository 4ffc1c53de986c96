/*
 * Keeps a pool of 30 one-shot explosion animations in static parallel arrays, with type -1 marking
 * a free slot. spawn claims the first free slot and sets its frame delay. render draws each live
 * animation, advances it, and frees it after its last frame, so rendering is what drives the
 * animation clock.
 */
package game;

import javax.microedition.lcdui.Graphics;

public class Explosions {
    private static byte typeCount = 3;
    private static Sprite[] sprites;
    public static byte capacity = 30;
    private static short[] xs;
    private static short[] ys;
    private static int cursor;
    private static byte[] frameDelays;
    private static short[] frameCounts;
    public static byte[] types;
    private static short[] frames;

    static {
        sprites = new Sprite[typeCount];
        xs = new short[capacity];
        ys = new short[capacity];
        types = new byte[capacity];
        frameCounts = new short[capacity];
        frameDelays = new byte[capacity];
        frames = new short[capacity];
    }

    /**
     * Sprites and slot arrays are static, so each construction reloads the images and clears every
     * running explosion.
     */
    public Explosions() {
        for (byte i = 0; i < typeCount; i++) {
            sprites[i] = new Sprite();
        }
        sprites[0].load("/explo0.png", 16, 16, 3, 2, 0);
        sprites[1].load("/explo1.png", 32, 32, 3, 2, 0);
        sprites[2].load("/explo2.png", 16, 16, 3, 3, 0);
        for (byte i = 0; i < capacity; i++)
            types[i] = -1;
    }

    public void render(Graphics graphics, int offsetX) {
        for (cursor = 0; cursor < capacity; cursor++) {
            if (types[cursor] >= 0) {
                // The shown frame is ticks divided by delay, so with delay 2, tick 5 shows frame
                // 2.
                sprites[types[cursor]].drawFrame(graphics, xs[cursor] - offsetX, ys[cursor], frames[cursor] / frameDelays[cursor]);
                frames[cursor]++;
                // Lifetime is frame count times delay, so 3 frames at delay 4 last 12 renders.
                if (frames[cursor] >= frameCounts[cursor] * frameDelays[cursor]) {
                    types[cursor] = -1;
                }
            }
        }
    }

    /**
     * When all 30 slots are busy, the request is dropped. The sound flag matters only for type 1,
     * and only if sound is enabled.
     */
    public void spawn(int x, int y, int type, boolean sound) {
        for (int i = 0; i < capacity; i++) {
            if (types[i] >= 0) continue;
            xs[i] = (short) x;
            ys[i] = (short) y;
            frameCounts[i] = (short) sprites[type].frameCount;
            switch (type) {
                case 0:
                    frameDelays[i] = 2;
                    break;
                case 1:
                    frameDelays[i] = 4;
                    if (GameState.soundEnabled && sound)
                        GameState.sound.restart();
                    break;
                case 2:
                    frameDelays[i] = 2;
                    break;
                default:
                    frameDelays[i] = 1;
                    break;
            }
            types[i] = (byte) type;
            frames[i] = 0;
            break;
        }
    }
}

/*
 * Runs a fixed pool of projectiles stored as parallel arrays indexed by slot, where kind -1 marks
 * a free slot and positions are 8.8 fixed point. spawn claims the first free slot and sets damage,
 * health and speed from the kind. update moves every live bullet along its angle, retires it
 * off-world and runs the timed fuses of kinds 2 and 6. applyHits checks the other kinds against
 * GameState's enemy grid, and draw blits each live bullet. Every loop here uses the static index
 * as its counter, so spawn saves and restores it when update calls it mid-loop.
 */
package game;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

public class Bullets {
    static short typeCount = 6;

    /**
     * One sprite per drawable kind 0 to 5, indexed by kind.
     */
    Sprite[] sprites = new Sprite[typeCount];
    /**
     * The arrays are sized from capacity when a Bullets is built, so capacity must be set before
     * construction.
     */
    public static short capacity = 25;
    public int[] xPos;
    public int[] yPos;
    public short[] speed;
    /**
     * Kind per slot: -1 means free, and writing a kind of 0 or more claims the slot.
     */
    public byte[] kind;
    /**
     * For kinds 2 and 6 this doubles as a countdown lowered once per update; for other kinds it is
     * what a hit takes from enemy hit points and bullet health, and what it adds to score.
     */
    public byte[] damage;
    public byte[] health;
    /**
     * Direction in 256 steps per turn, 0 to 255, used to index GameState's trig tables.
     */
    public short[] angles;
    /**
     * Static loop counter shared by all methods and all instances.
     */
    static int index;

    static int totalDamage;
    /**
     * Shared, and reseeded from the clock each time a Bullets is constructed.
     */
    static Random random;

    static {
        typeCount = 6;
    }

    public Bullets() {
        this.xPos = new int[capacity];
        this.yPos = new int[capacity];
        this.angles = new short[capacity];
        this.speed = new short[capacity];
        this.kind = new byte[capacity];
        this.damage = new byte[capacity];
        this.health = new byte[capacity];
        index = 0;
        while (index < typeCount) {
            this.sprites[index] = new Sprite();
            ++index;
        }
        index = 0;
        // Marks every slot free.
        while (index < capacity) {
            this.kind[index] = -1;
            ++index;
        }
        sprites[0].load("/glont0.png", 5, 5, 3, 5, 0);
        sprites[1].load("/glont1.png", 5, 5, 3, 5, 0);
        sprites[2].load("/glont2.png", 12, 12, 0, 0, 0);
        sprites[3].load("/glont3.png", 12, 12, 0, 0, 0);
        sprites[4].load("/glont4.png", 8, 11, 2, 0, 0);
        sprites[5].load("/glont5.png", 5, 11, 2, 0, 0);
        random = new Random(System.currentTimeMillis());
    }

    /**
     * Kinds 2 and 6 never take grid hits and only act through their fuses in update. A bullet at
     * pixel (100, 50) has x>>11 = 12 and y>>11 = 6, so it reads grid[12][6], where -1 means no
     * enemy.
     */
    public void applyHits(EnemyManager enemies, Explosions explosions) {
        int hitX;
        int hitY;
        short enemyIndex;
        for (index = 0; index < capacity; ++index) {
            if (kind[index] < 0 || kind[index] == 2 || kind[index] == 6) continue;
            // Positions carry 8 fractional bits; grid cells are 8 pixels wide
            hitX = xPos[index] >> 11;
            hitY = yPos[index] >> 11;
            // A bullet outside the grid is skipped; the later slots are still checked.
            if (hitX > 31 || hitY > 25 || hitX < 0 || hitY < 0) continue;
            enemyIndex = GameState.grid[hitX][hitY];
            if (enemyIndex == -1) continue;
            // Enemy hit points drop only when that enemy's kind is live, but the score below is
            // credited either way.
            if (EnemyManager.kinds[enemyIndex] >= 0) {
                EnemyManager.hitPoints[enemyIndex] -= damage[index];
            }
            GameState.score += damage[index];
            // As spawned, kinds 0, 1, 3, 4 and 5 have health equal to damage (1), so the first hit
            // frees the slot and leaves a type 0 explosion at the bullet's pixel position.
            health[index] -= damage[index];
            if (health[index] <= 0) {
                explosions.spawn(xPos[index] >> 8, yPos[index] >> 8, 0, false);
                kind[index] = -1;
            }
        }
    }


    public void tick() {

    }


    /**
     * offsetX is in pixels and is subtracted from world x to get screen x. Kinds 2 and 3 take
     * their frame from the angle: angle >> 4 maps 0 to 255 onto frames 0 to 15, so angle 100 gives
     * frame 6. Kind 6 has no case and draws nothing.
     */
    public void draw(Graphics graphics, int offsetX) {
        index = 0;
        while (index < capacity) {
            if (kind[index] >= 0) {
                switch (kind[index]) {
                    case 0:
                        sprites[0].drawAnimated(graphics, (xPos[index] >> 8) - offsetX, yPos[index] >> 8);
                        break;
                    case 1:
                        sprites[1].drawAnimated(graphics, (xPos[index] >> 8) - offsetX, yPos[index] >> 8);
                        break;
                    case 2:
                        sprites[2].drawFrame(graphics, (xPos[index] >> 8) - offsetX, yPos[index] >> 8, angles[index] >> 4);
                        break;
                    case 3:
                        sprites[3].drawFrame(graphics, (xPos[index] >> 8) - offsetX, yPos[index] >> 8, angles[index] >> 4);
                        break;
                    case 4:
                        sprites[4].drawFrame(graphics, (xPos[index] >> 8) - offsetX, yPos[index] >> 8, 0);
                        break;
                    case 5:
                        sprites[5].drawFrame(graphics, (xPos[index] >> 8) - offsetX, yPos[index] >> 8, 0);
                        break;
                }
            }
            ++index;
        }
    }

    /**
     * If every slot is taken, the bullet is dropped without notice.
     */
    public void spawn(int x, int y, int angle, byte type) {
        short normalizedAngle = (short) angle;
        // Brings the angle into 0 to 255: 300 becomes 44 and -10 becomes 246.
        if (normalizedAngle > 255) normalizedAngle = (short) (normalizedAngle % 256);
        else if (normalizedAngle < 0) normalizedAngle = (short) (normalizedAngle + 256);
        // index is shared with update, which spawns shrapnel in the middle of its own loop.
        final int caller = index;
        index = 0;
        while (index < capacity) {
            if (kind[index] >= 0) {
                ++index;
                continue;
            }
            kind[index] = type;
            switch (type) {
                case 2:
                    damage[index] = 20;
                    health[index] = 10;
                    speed[index] = 5;
                    break;
                case 6:
                    // Fuse length in updates, 0 to 14, chosen at random.
                    damage[index] = (byte) (Math.abs(random.nextInt()) % 15);
                    health[index] = 10;
                    speed[index] = 5;
                    break;
                case 3:
                case 1:
                case 4:
                case 5:
                    damage[index] = 1;
                    health[index] = 1;
                    speed[index] = 7;
                    break;
                default:
                    damage[index] = 1;
                    health[index] = 1;
                    speed[index] = 5;
            }
            xPos[index] = x;
            yPos[index] = y;
            angles[index] = normalizedAngle;
            break;
        }
        index = caller;
    }

    /**
     * Each frame the step is trig value times speed in 8.8 units: at angle 0 and speed 5, x gains
     * 255*5 = 1275, about 5 pixels. y subtracts the sine, so angle 64 moves up the screen.
     */
    public void update(int offsetX, Explosions explosions, EnemyManager enemies) {
        index = 0;
        while (index < capacity) {
            if (kind[index] >= 0) {

                xPos[index] += (short) (GameState.cosTable[angles[index]] * speed[index]);
                yPos[index] -= (short) (GameState.sineTable[angles[index]] * speed[index]);

                // Leaving 0 to worldWidth horizontally, or 0 to groundY+48 vertically, frees the
                // slot. The checks below then see kind -1 and do nothing.
                if (xPos[index] >> 8 > GameState.worldWidth || xPos[index] >> 8 <= 0
                        || yPos[index] >> 8 > GameState.groundY + 48 || yPos[index] >> 8 <= 0) {
                    kind[index] = -1;
                }
                // Shrapnel: damage counts down each frame, and on expiry it leaves a type 1
                // explosion 5 pixels lower.
                if (kind[index] == 6) {
                    damage[index]--;
                    if (damage[index] <= 0) {
                        explosions.spawn(xPos[index] >> 8, (yPos[index] >> 8) + 5, 1, false);
                        kind[index] = -1;
                    }
                }
                // Kind 2 starts with damage 20, so it lives 20 updates. It leaves a type 2 puff
                // every fourth frame and then bursts.
                if (kind[index] == 2) {
                    int i;
                    if (GameState.frameCounter % 4 == 0) {
                        explosions.spawn(xPos[index] >> 8, (yPos[index] >> 8) + 5, 2, false);
                    }
                    damage[index]--;
                    if (damage[index] <= 0) {
                        if (GameState.soundEnabled) {
                            GameState.sound.restart();
                        }
                        health[index] = 0;
                        // The slot is freed before spawning, so the first shrapnel piece may take
                        // this very slot. It gets the same coordinates, so xPos[index] and
                        // yPos[index] below still give the burst centre.
                        kind[index] = -1;
                        // Spawns 16 shrapnel pieces at angles 0, 16, ..., 240, a full circle.
                        // Pieces placed in later slots also move in this same pass.
                        for (i = 0; i < 256; i += 16) {
                            this.spawn(xPos[index], yPos[index], i, (byte) 6);
                        }
                        // Area damage: each live enemy whose type has flag bit 1 and lies within
                        // 60 pixels on both axes adds hitPoints*(1+difficulty) to score and then
                        // loses 127 hit points. For example, 10 hit points at difficulty 2 add 30.
                        for (i = 0; i < EnemyManager.maxEnemies; ++i) {
                            if (EnemyManager.kinds[i] < 0 || (EnemyManager.typeFlags[EnemyManager.kinds[i]] & 1) <= 0 || Math.abs((EnemyManager.xPositions[i] >> 8) - (xPos[index] >> 8)) >= 60
                                    || Math.abs((EnemyManager.yPositions[i] >> 8) - (yPos[index] >> 8)) >= 60)
                                continue;
                            GameState.score += EnemyManager.hitPoints[i] + EnemyManager.hitPoints[i] * GameState.difficulty;
                            EnemyManager.hitPoints[i] -= 127;
                        }
                    }
                }
            }
            ++index;
        }
    }
}

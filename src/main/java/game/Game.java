/*
 * Runs the player's aircraft for a vertical shooter, keeping all of its state in static fields
 * that other classes read and write. configurePlane resets those fields and loads per-aircraft
 * stats, and it must run before update so that fireInterval is non-zero for the modulo there. Each
 * tick, update drains fuel, launches bombs and timed shot volleys into the shared Bullets pool,
 * moves and banks the plane, and publishes its screen position to GameState. resolveHits then
 * applies collisions with enemy effects and enemy bodies to the shield, and render draws the
 * plane, its shadow and the HUD. Positions carry 8 fractional bits, and the screen y is 208 minus
 * the integer altitude, so a larger posY draws higher up.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Game {

    /**
     * Starts at 0x400, but configurePlane overwrites it with 256.
     */
    public static int unitSize = 0x400;
    /**
     * A single projectile pool shared by every Game instance, because it is static; configurePlane
     * marks every slot free by setting kind to -1.
     */
    static Bullets entities = new Bullets();

    /**
     * Loads the plane sheet from the given path and the fixed shadow sheet; any image failure is
     * swallowed, which leaves the HUD images null.
     */
    public Game(String s) {
        Game.plane.load(s, 32, 32, 1, 0, 0);
        Game.shadow.load("/plane1shad.png", 16, 16, 1, 0, 0);
        try {
            Game.gradeImage = Image.createImage("/grade.png");
            Game.guiImage = Image.createImage("/gui.png");
            // Builds a 56x10 ammo gauge by tiling a 4-pixel-wide slice of the grade image 14
            // times, since 14 * 4 = 56, so render can later crop it to any width.
            Game.gaugeImage = Image.createImage(56, 10);
            Graphics graphics = Game.gaugeImage.getGraphics();
            for (int i = 0; i < 14; i++) {
                GameState.drawImageClipped(graphics, Game.gradeImage, 12, 0, 4, 9, i * 4, 0, 0);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Player projectiles are resolved first through the pool; each of the two loops below then
     * handles at most one collision per call, because every hit ends its loop with break.
     */
    public void resolveHits(EnemyManager enemyManager, Explosions explosions) {
        entities.applyHits(enemyManager, explosions);
        for (int i = 0; i < Bullets.capacity; i++) {
            // Compares whole-unit positions, after dropping the 8 fractional bits, against the
            // player's screen y, which is 208 - (posY >> 8). Effect coordinates are therefore
            // expected in that same space.
            if (EnemyManager.effects.kind[i] >= 0 && Math.abs((EnemyManager.effects.xPos[i] >> 8) - (Game.posX >> 8)) < Game.hitRangeX && Math.abs((EnemyManager.effects.yPos[i] >> 8) - (208 - (Game.posY >> 8))) < Game.hitRangeY) {
                // Damage is scaled by (1 + difficulty); shield is only reduced when not
                // invulnerable, but damageTaken still grows by the same amount.
                if (EnemyManager.effects.damage[i] + EnemyManager.effects.damage[i] * GameState.difficulty > 0) {
                    if (!GameState.invulnerable) {
                        Game.shield = (byte) (Game.shield - (EnemyManager.effects.damage[i] + EnemyManager.effects.damage[i] * GameState.difficulty));
                    }
                    GameState.damageTaken += EnemyManager.effects.damage[i] + EnemyManager.effects.damage[i] * GameState.difficulty;
                }
                if (GameState.soundEnabled) {
                    GameState.sound.restart();
                }
                // The effect loses its own unscaled damage value, so a damaging effect wears
                // itself out by hitting the plane.
                EnemyManager.effects.health[i] -= EnemyManager.effects.damage[i];
                if (EnemyManager.effects.health[i] <= 0) {
                    explosions.spawn(EnemyManager.effects.xPos[i] >> 8, EnemyManager.effects.yPos[i] >> 8, 0, false);
                    EnemyManager.effects.kind[i] = -1;
                    break;
                }
                break;
            }
        }
        for (int i = 0; i < EnemyManager.maxEnemies; i++) {
            // Enemies whose type has bit 0 set are never rammed. Overlap uses the enemy's half
            // extents plus half of the player's hit range on each axis.
            if (EnemyManager.kinds[i] >= 0 && (EnemyManager.typeFlags[EnemyManager.kinds[i]] & 0x1) == 0x0 && Math.abs((EnemyManager.xPositions[i] >> 8) - (Game.posX >> 8)) < EnemyManager.halfWidths[i] + (Game.hitRangeX >> 1) && Math.abs((EnemyManager.yPositions[i] >> 8) - (208 - (Game.posY >> 8))) < EnemyManager.halfHeights[i] + (Game.hitRangeY >> 1)) {
                // Ramming compares the shield with hitPoints * (1 + difficulty). For example, at
                // difficulty 1 an enemy with 2 hit points costs 4 shield, so a shield of 6 drops
                // to 2 and the enemy is zeroed, while a shield of 3 leaves the enemy at 2 - 3 = -1
                // and the shield at 0.
                if (Game.shield < EnemyManager.hitPoints[i] + EnemyManager.hitPoints[i] * GameState.difficulty) {
                    // The enemy loses the raw shield value, which is not scaled by difficulty.
                    EnemyManager.hitPoints[i] -= Game.shield;
                    if (!GameState.invulnerable) {
                        Game.shield = 0;
                        break;
                    }
                    break;
                } else {
                    if (EnemyManager.hitPoints[i] + EnemyManager.hitPoints[i] * GameState.difficulty > 0) {
                        if (!GameState.invulnerable) {
                            Game.shield = (byte) (Game.shield - (EnemyManager.hitPoints[i] + EnemyManager.hitPoints[i] * GameState.difficulty));
                        }
                        GameState.damageTaken += EnemyManager.hitPoints[i] + EnemyManager.hitPoints[i] * GameState.difficulty;
                    }
                    EnemyManager.hitPoints[i] = 0;
                    break;
                }
            }
        }
    }

    /**
     * Projectiles are drawn before the plane and shadow, so the aircraft stays on top.
     */
    public void render(Graphics graphics, int tick) {
        entities.draw(graphics, tick);
        // Scales world x to screen x with * 176 >> 8; for example, posX 64000 gives 250, and 250 *
        // 176 >> 8 = 171. The shadow sits 12 px right of and 20 px below the plane.
        Game.shadow.drawFrame(graphics, ((Game.posX >> 8) * 176 >> 8) + 12, 208 - (Game.posY >> 8) + 20, 2 + Game.bankFrame);
        // The type-2 sheet is always drawn at column 0 and never banks. The other types use
        // columns 2 + bankFrame, where bankFrame ranges from -2 to 2, which gives columns 0 to 4.
        if (Game.planeType == 2) {
            Game.plane.drawFrame(graphics, (Game.posX >> 8) * 176 >> 8, 208 - (Game.posY >> 8), 0);
        } else {
            Game.plane.drawFrame(graphics, (Game.posX >> 8) * 176 >> 8, 208 - (Game.posY >> 8), 2 + Game.bankFrame);
        }
        // One icon per shield point, placed right to left from x = 58 in 5-pixel steps.
        for (int i = 0; i < Game.shield; i = i + 1) {
            GameState.drawImageClipped(graphics, Game.gradeImage, 0, 0, 10, 9, 58 - i * 5, 196, 0);
        }
        for (int i = 0; i < Game.bombs; i = i + 1) {
            GameState.drawImageClipped(graphics, Game.gradeImage, 30, 0, 10, 9, i * 8, 2, 0);
        }
        graphics.drawImage(Game.guiImage, 69, 194, 0);
        graphics.setColor(16711680);
        // Crops the gauge to ammo * 56 / 10000 pixels, so a full load of 10000 shows all 56 pixels
        // and 5000 shows 28.
        GameState.drawImageClipped(graphics, Game.gaugeImage, 0, 0, Game.ammo * 56 / 10000, 9, 110, 196, 0);
        // The fuel needle moves over 32 pixels from x = 72, so fuel 100000 puts it at x = 104. The
        // two shorter lines beside it thicken its lower part.
        graphics.drawLine(72 + Game.fuel * 32 / 100000, 194, 72 + Game.fuel * 32 / 100000, 204);
        graphics.setColor(11141120);
        graphics.drawLine(73 + Game.fuel * 32 / 100000, 198, 73 + Game.fuel * 32 / 100000, 204);
        graphics.drawLine(71 + Game.fuel * 32 / 100000, 198, 71 + Game.fuel * 32 / 100000, 204);
        graphics.setColor(16711680);
        // Stacked lines that shrink from 9 pixels to 1 form a small downward-pointing triangle at
        // the right edge.
        graphics.drawLine(166, 200, 174, 200);
        graphics.drawLine(167, 201, 173, 201);
        graphics.drawLine(168, 202, 172, 202);
        graphics.drawLine(169, 203, 171, 203);
        graphics.drawLine(170, 204, 170, 204);
    }

    /**
     * Resets position, resources, timers and the projectile pool, then applies the stats for
     * planeType. Any value other than 0 or 1 takes the default branch.
     */
    public void configurePlane() {
        Game.initialSpeed = 2048;
        Game.unitSize = 256;
        Game.unitHeight = 256;
        Game.maxPosX = 64000;
        Game.laneWidth = 1536;
        Game.tileWidth = 256;
        Game.tileHeight = 256;
        Game.maxPosY = 49920;
        Game.tiltSpeed = 0;
        Game.bombCharge = 100;
        Game.bombRequested = 0;
        Game.ammo = 10000;
        Game.fuel = 100000;
        Game.posX = 0;
        Game.bankFrame = 0;
        Game.pending = 0;
        Game.moveDirX = 0;
        Game.moveDirY = 0;
        Game.fireTimer = 0;
        for (int i = 0; i < Bullets.capacity; i = i + 1) {
            entities.kind[i] = -1;
        }
        switch (Game.planeType) {
            case 0: {
                Game.posY = 4096;
                // More difficulty means less shield for types 0 and 1 (6 - 3d and 8 - 4d), but
                // more shield for the default type (10 + 5d).
                Game.shield = Game.maxShield = (byte) (6 - GameState.difficulty * 3);
                Game.plane.load("/plane1.png", 32, 32, 1, 0, 0);
                Game.fireInterval = 6;
                Game.burstCount = 6;
                Game.moveStepX = 1024;
                Game.moveStepY = 1024;
                Game.damage = 5;
                Game.hitRangeY = 16;
                Game.hitRangeX = 16;
                Game.ammoCost = 25;
                Game.fuelDrain = 10;
                Game.bombs = 0;
                // equipment 2 lowers fuel drain for type 0, while equipment 0 and 1 grant one or
                // two bombs.
                if (Game.equipment == 2) {
                    Game.fuelDrain = 7;
                }
                if (Game.equipment == 0) {
                    Game.bombs = 1;
                    break;
                } else if (Game.equipment == 1) {
                    Game.bombs = 2;
                    break;
                } else {
                    break;
                }
            }
            case 1: {
                Game.posY = 3584;
                Game.shield = Game.maxShield = (byte) (8 - GameState.difficulty * 4);
                Game.plane.load("/plane2.png", 36, 33, 1, 0, 0);
                Game.fireInterval = 4;
                Game.burstCount = 6;
                Game.moveStepX = 1280;
                Game.moveStepY = 1280;
                Game.damage = 10;
                Game.hitRangeY = 16;
                Game.hitRangeX = 16;
                Game.ammoCost = 20;
                Game.fuelDrain = 12;
                if (Game.equipment == 2) {
                    Game.fuelDrain = 9;
                }
                Game.bombs = 0;
                if (Game.equipment == 0) {
                    Game.bombs = 1;
                    break;
                } else if (Game.equipment == 1) {
                    Game.bombs = 2;
                    break;
                } else {
                    break;
                }
            }
            default: {
                Game.posY = 7680;
                Game.shield = Game.maxShield = (byte) (10 + GameState.difficulty * 5);
                Game.plane.load("/plane3.png", 54, 44, 2, 0, 0);
                Game.fireInterval = 6;
                Game.burstCount = 6;
                Game.moveStepX = 768;
                Game.moveStepY = 768;
                Game.damage = 100;
                Game.hitRangeY = 20;
                Game.hitRangeX = 20;
                Game.ammoCost = 30;
                Game.fuelDrain = 12;
                Game.bombs = 0;
                // The default type gets five to seven bombs according to equipment, and its fuel
                // drain never changes.
                if (Game.equipment == 0) {
                    Game.bombs = 5;
                    break;
                } else if (Game.equipment == 1) {
                    Game.bombs = 6;
                    break;
                } else if (Game.equipment == 2) {
                    Game.bombs = 7;
                    break;
                } else {
                    break;
                }
            }
        }
    }

    /**
     * Arms a burst of burstCount shots while keeping the current phase within fireInterval. For
     * example, with an interval of 6, a burst of 6 and a timer of 4, the timer becomes 36 + 4 =
     * 40, and update fires as it counts through 36, 30, …, 6, which is six shots.
     */
    public void advanceFireCycle() {
        Game.fireTimer = (byte) (Game.fireInterval * Game.burstCount + Game.fireTimer % Game.fireInterval);
    }

    /**
     * Only flags the request; update performs the launch on its next call, and only when the
     * charge is full and a bomb remains.
     */
    public void requestBomb() {
        if (Game.bombCharge >= 100 && Game.bombs > 0) {
            Game.bombRequested = 1;
        }
    }

    public void update(int tick, Explosions explosions, EnemyManager enemyManager) {
        // Base fuel drain applies every tick; each axis of movement later drains the same amount
        // again, so a diagonal tick costs three times fuelDrain.
        if (!GameState.freeSupplies) {
            Game.fuel = Game.fuel - Game.fuelDrain;
        }
        if (Game.bombRequested == 1) {
            Game.bombCharge = 0;
            Game.bombRequested = 0;
            if (!GameState.freeSupplies) {
                Game.bombs = Game.bombs - 1;
            }
            // 53248 is 208 << 8, so 53248 - posY is the plane's screen y in the same fixed-point
            // units as posX.
            entities.spawn(Game.posX, 53248 - Game.posY, 64, (byte) 2);
        } else {
            // Without a launch, the charge refills by one per tick up to 100, so a new bomb is
            // available 100 ticks after the last one.
            if (Game.bombCharge < 100) {
                Game.bombCharge++;
            }
            if (Game.bombCharge > 100) {
                Game.bombCharge = 100;
            }
        }
        // Shots go out only on ticks where the timer is a multiple of fireInterval, and the ammo
        // check happens before the cost is taken.
        if (Game.fireTimer > 0 && Game.ammo > 0) {
            if (Game.fireTimer % Game.fireInterval == 0) {
                if (!GameState.freeSupplies) {
                    Game.ammo -= Game.ammoCost;
                }
                if (Game.planeType == 0) {
                    entities.spawn(Game.posX + 2560, 53248 - Game.posY, 64, (byte) 4);
                    entities.spawn(Game.posX - 2560, 53248 - Game.posY, 64, (byte) 4);
                } else if (Game.planeType == 1) {
                    // Type 1 fires a pair whose third spawn argument is splayed by ±3 around 64.
                    // Type 2's three shots shift that value by 12 against the horizontal
                    // direction.
                    entities.spawn(Game.posX + 3328, 53248 - Game.posY, 67, (byte) 5);
                    entities.spawn(Game.posX - 3328, 53248 - Game.posY, 61, (byte) 5);
                } else {
                    entities.spawn(Game.posX, 53248 - Game.posY, 64 - Game.moveDirX * 12, (byte) 4);
                    entities.spawn(Game.posX + 4608, 53248 - Game.posY, 64 - Game.moveDirX * 12, (byte) 5);
                    entities.spawn(Game.posX - 4608, 53248 - Game.posY, 64 - Game.moveDirX * 12, (byte) 5);
                }
            }
            Game.fireTimer--;
        }
        entities.update(tick, explosions, enemyManager);
        this.updateAltitude();
        // Banking is rebuilt each tick from tiltSpeed: holding a direction moves it by 2 up to
        // ±20, and with no horizontal input it halves toward zero (20, 10, 5, 2, 1, 0), because
        // integer division truncates.
        Game.bankFrame = 0;
        if (Game.moveDirX == 1) {
            Game.posX += Game.moveStepX;
            if (!GameState.freeSupplies) {
                Game.fuel -= Game.fuelDrain;
            }
            if (Game.planeType == 0 && Game.bombRequested == 1) {
                Game.posX += 2;
            }
            if (Game.posX > Game.maxPosX) {
                Game.posX = Game.maxPosX;
            }
            if (Game.tiltSpeed < 20) {
                Game.tiltSpeed += 2;
            }
        }
        if (Game.moveDirX == -1) {
            Game.posX -= Game.moveStepX;
            if (!GameState.freeSupplies) {
                Game.fuel -= Game.fuelDrain;
            }
            if (Game.planeType == 0 && Game.bombRequested == 1) {
                Game.posX -= 2;
            }
            // The left limit is 1280 (5 whole units), while the right limit comes from maxPosX.
            if (Game.posX < 1280) {
                Game.posX = 1280;
            }
            if (Game.tiltSpeed > -20) {
                Game.tiltSpeed -= 2;
            }
        }
        if (Game.moveDirX == 0 && Game.tiltSpeed != 0) {
            Game.tiltSpeed /= 2;
        }
        Game.bankFrame = Game.tiltSpeed / 10;
        // Publishes the same screen coordinates that render uses, so other classes can aim at or
        // test against the plane.
        GameState.playerX = (Game.posX >> 8) * 176 >> 8;
        GameState.playerY = 208 - (Game.posY >> 8);
    }

    /**
     * Moves the plane vertically in world units. Climbing is capped at maxPosY, for example 49920
     * >> 8 = 195, which is screen y 13. Descending is floored per type, for example 9728 >> 8 =
     * 38, which is screen y 170.
     */
    public void updateAltitude() {
        if (Game.moveDirY == 1) {
            Game.posY += Game.moveStepY;
            if (!GameState.freeSupplies) {
                Game.fuel -= Game.fuelDrain;
            }
            if (Game.planeType == 0 && Game.bombRequested == 1) {
                Game.posY += 2;
            }
            if (Game.posY > Game.maxPosY) {
                Game.posY = Game.maxPosY;
            }
        }
        if (Game.moveDirY == -1) {
            Game.posY -= Game.moveStepY;
            if (!GameState.freeSupplies) {
                Game.fuel -= Game.fuelDrain;
            }
            if (Game.planeType == 0 && Game.bombRequested == 1) {
                Game.posY -= 2;
            }
            switch (Game.planeType) {
                case 0: {
                    if (Game.posY < 9728) {
                        Game.posY = 9728;
                    }
                    break;
                }
                case 1: {
                    if (Game.posY < 11264) {
                        Game.posY = 11264;
                    }
                    break;
                }
                case 2: {
                    if (Game.posY < 12288) {
                        Game.posY = 12288;
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }
    /**
     * Set together with shield in configurePlane and read by no code in this class.
     */
    static byte maxShield;
    /**
     * Selects stats, sprite and firing pattern: 0 and 1 have their own branches, and any other
     * value uses the third aircraft's.
     */
    public static byte planeType;
    public static int moveDirX = 0;
    public static int moveDirY = 0;
    /* positions are fixed-point values with 8 fractional bits */
    public static int posY = 9728;
    public static int moveStepX = 512;
    public static int moveStepY = 512;
    public static int tiltSpeed = 0;
    public static int posX = 0;
    public static int bankFrame = 0;
    public static int pending = 0;
    public static int ammo;
    public static int bombCharge;
    public static int bombRequested;
    public static int damage;
    public static int equipment;
    public static int initialSpeed = 2048;
    public static int unitHeight = 1024;
    public static int tileWidth = 1024;
    public static int tileHeight = 1024;
    public static int maxPosX = 64000;
    public static int maxPosY = 43520;
    public static int laneWidth = 0x600;
    public static int fuel;
    /**
     * A byte, so shield arithmetic is cast back to a byte after subtracting scaled damage.
     */
    public static byte shield;
    public static int hitRangeY;
    public static int hitRangeX;
    public static int fuelDrain;
    public static int ammoCost;
    /**
     * Shots are spaced this many ticks apart; it must be non-zero before update runs.
     */
    public static byte fireInterval;
    public static byte burstCount;
    /**
     * Counts down once per tick while ammo remains, firing on multiples of fireInterval.
     */
    public static byte fireTimer;
    public static int bombs;
    public static Image gaugeImage;
    public static Image gradeImage;
    public static Image guiImage;
    public static Sprite plane = new Sprite();
    public static Sprite shadow = new Sprite();
}

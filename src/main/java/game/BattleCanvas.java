/*
 * Runs the game's screens, input and frame loop on one full-screen canvas. A thread started by the
 * constructor calls updateGame about every 50 ms. updateGame advances the flight while state is
 * negative, settles the end of a mission, then repaints and waits for paint to finish. paint draws
 * either the flight scene or the screen named by state, and several screens change state while
 * being drawn. Key handlers move menuCursor, edit the highscore name or steer the plane, and route
 * keys -6 and -7 to handleFire and handleBack. Most data is static and shared with Game,
 * GameState, Landscape and EnemyManager, and the highscores live in one 100-byte record store
 * entry.
 */
package game;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * The Runnable side is the game loop: the constructor hands this object to a new Thread, and run
 * keeps calling updateGame until running is cleared.
 */
public class BattleCanvas extends FullCanvas implements Runnable
{
    Startup midlet;
    static Explosions explosions;
    /**
     * backBuffer and backGraphics are created only when the platform does not double buffer the
     * canvas. paint then draws into backGraphics and copies backBuffer to the screen in one step.
     */
    Image backBuffer;
    Graphics backGraphics;
    /**
     * Loop flag for run. handleFire clears it in states 101, 270 and 310, after which run leaves
     * its loop and closes the midlet.
     */
    boolean running;
    public int state;
    /**
     * Screen to return to from help (160). It is set to 300 when help is opened from the pause
     * choices, and to 1 or 2 before the exit question there. The default menu branch of paint
     * resets it to 0 each frame, so help opened from a menuTable menu returns to state 0.
     */
    public int returnState;
    /**
     * Cursor shared by every screen and reset to 0 by most transitions. Some screens give it
     * another meaning: in briefing (118) and help (160) it counts scroll steps of 8 pixels, and on
     * the pause screen (299) it starts as a countdown.
     */
    public int menuCursor;
    /**
     * Frame countdown shared by several screens, decremented once per frame by either updateGame
     * or paint. It is set to 250 for the splash bar, 15 or 50 before a mission's end screen, 30
     * for the accomplished banner and 120 for the ending text, which keeps counting into negative
     * values.
     */
    static int timer;
    Image[] briefingImages;
    Image menuMedal;
    Image starImage;
    Image medalImage;
    Image upgradesImage;
    Image titleImage;
    Image splashImage;
    static byte missionCount = 8;
    static byte spareByte = 0;
    static String[] labels;
    static String[] missionNames;
    static String[] missionTexts;
    static String[] equipmentNames;
    static String[] rankNames;
    static String[] menuLabels;
    static String[] difficultyNames;
    static int[] missionIndexes;
    /**
     * One row per menu state, indexed by the state number itself, so only states 0 to 9 can have a
     * row. The constructor fills rows 0 and 5. The default branch of paint, the UP and DOWN wrap
     * in keyPressed and the lookup in handleFire all read these rows.
     */
    static short[][] menuTable;
    /**
     * Three bytes per mission, passed in order to startMission as missionType, mapIndex and
     * skyIndex when state 112 starts a mission.
     */
    static byte[] missionFlags;
    static EnemyManager enemyMap;
    static Game plane;
    Image[] planeImages;
    static Landscape tileMap;
    static Font fontBold;
    static Font fontSmall;
    static Font fontNormal;
    /**
     * True while a campaign is under way. While it is false the main menu greys its first item and
     * handleFire ignores cursor 0. While it is true, cursor 0 resumes play.
     */
    static boolean inGameFlag;
    static int smallHeight;
    static int normalHeight;
    static int boldHeight;
    /**
     * The highscore record as read from the store. It holds ten entries of six bytes: score
     * divided by 100, score modulo 100, three indexes into letters and a rank index into
     * rankNames. The entry code uses only the first 60 of the 100 bytes.
     */
    private static byte[] recordData;
    /**
     * Reentry guard for paint. A paint that starts while another is running returns at once
     * without drawing.
     */
    static boolean painting;
    static int missionNumber;
    /**
     * The 36 characters a highscore name can use. Each nameIndexes value and each stored name byte
     * is an index into this array, from 0 to 35.
     */
    static char[] letters;
    static int[] nameIndexes;
    static boolean missionStarted;
    /**
     * Which of the three name characters the UP and DOWN keys change on the name entry screen.
     * LEFT and RIGHT move it, wrapping between 0 and 2.
     */
    static int selectedLetter;
    static boolean showBriefing;
    /**
     * briefingDone becomes true once startMission returns, and the next-mission step (case 202) in
     * handleFire clears it again. State 800 reads it to decide whether a briefing is still due.
     */
    static boolean briefingDone;
    static int scrollOffset;
    int unfilledCounter;
    /**
     * Set by updateGame when shield or fuel runs out in flight, and cleared when the next mission
     * starts. State 800 reads it to tell that play cannot simply resume.
     */
    static boolean planeLost;
    static int lives;
    /**
     * keyCount, keyCodes and keyTimeout form a buffer for five-digit sequences of the keys 1, 3, 7
     * and 9. Each such key appends one digit and rewinds keyTimeout to 40 frames, about two
     * seconds at 20 frames a second. When the timeout reaches 0, updateGame empties the buffer.
     */
    static int keyCount;
    static int[] keyCodes;
    static int keyTimeout;
    static int screenHeight;
    static int planeLimit;
    /**
     * Layout constants for a 176 by 208 screen. centerX is the horizontal middle used with
     * centered anchors, and centerX2 is the right edge used with right anchors.
     */
    static int centerX;
    static int centerX2;
    /**
     * Per-frame scroll amounts handed to Landscape.shift. shiftX is recomputed from the plane
     * position each frame, and shiftY is 2 in flight and 0 during the take-off run.
     */
    static int shiftX;
    static int shiftY;
    /**
     * Denominator of the flight progress marker. startMission takes it from the enemy spawn times
     * with the search described there.
     */
    static int mapSize;

    /**
     * Runs once when the class loads, before the constructor. It builds every text table, creates
     * the shared enemy, plane and explosion objects, and reads the font heights that later layout
     * depends on.
     */
    static
    {
        BattleCanvas.inGameFlag = false;
        BattleCanvas.missionStarted = false;
        BattleCanvas.showBriefing = true;
        BattleCanvas.briefingDone = false;
        BattleCanvas.planeLost = false;
        // Room for exactly five key codes. keyPressed tests the sequence as soon as keyCount
        // reaches 5.
        keyCodes = new int[5];
        keyCount = 0;
        keyTimeout = 40;
        // Three bytes per mission for each of the missionCount (8) missions.
        missionFlags = new byte[missionCount * 3];
        // Indexed by missionNumber, in the same order as missionTexts and the missionFlags
        // triplets.
        missionNames = new String[] {"TARGET PRACTICE", "SITTING DUCKS", "THE ANZIO LANDING", "V1", "THE BIG GUN", "THE NORTH SEA", "BATTLE OF BRITAIN", "D-DAY: NORMANDY"};
        // Four choices per plane type, read in paint as equipmentNames[cursor + planeType * 4].
        // For example, plane type 2 with cursor 1 gives index 9, "6x 500 lbs. bombs". The cursor
        // on that screen wraps within 0 to 3, which keeps each plane inside its own group.
        equipmentNames = new String[] {
                "1x 500 lbs. bomb", "2x 250 lbs. bombs", "Extra Fuel Tank", "Nothing",
                "1x 500 lbs. bomb", "2x 500 lbs. bombs", "Extra Fuel Tank", "Nothing",
                "5x 500 lbs. bombs", "6x 500 lbs. bombs", "7x 500 lbs. bombs", "Nothing"
        };
        // There are 14 ranks. Rank indexes (rankPoints / 2) are capped at 13 in updateGame.
        rankNames = new String[] {
                "AC2", "AC1", "Corporal", "Sergeant", "Warrant Officer", "Flying Officer", "Flight Leutenant", "Squadron Leader", "Wing Commander", "Group Captain",
                "Commodore", "Vice Marshal", "Marshal", "Air Marshal"
        };
        // 26 letters and then 10 digits, 36 entries in all, matching the 0 to 35 wrap in
        // keyPressed.
        letters = new char[] {
                'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S',
                'T', 'U', 'V', 'W', 'X', 'Y', 'Z', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9'
        };
        BattleCanvas.selectedLetter = 0;
        // The three characters of the name being entered. Each starts at 0, which is 'A'.
        BattleCanvas.nameIndexes = new int[] {0, 0, 0};
        BattleCanvas.lives = 0;
        // Screen texts looked up by fixed index in paint, never through menuTable. For example, 9
        // is "Select", 10 "Back", 14 "Continue" and 22 "RESULTS".
        labels = new String[] {
                "HIGHSCORES", "ABOUT", "RESET HIGHSCORES", "SETTINGS", "BRIEFING", "SELECT PLANE", "SELECT MISSION", "QUIT GAME",
                "NEW GAME", "Select", "Back", "MISSION", "ACCOMPLISHED", "EQUIPMENT", "Continue", "Start", "HELP", "Enable sounds ?",
                "FORFEIT", "FAILED", "Try Again", "Forfeit", "RESULTS"
        };
        BattleCanvas.scrollOffset = 0;
        // Menu item texts. menuTable rows hold indexes into this array, and the confirmation
        // screens use 10 "NO" and 11 "YES" directly.
        menuLabels = new String[] {
                "NEW GAME", "SETTINGS", "HIGHSCORES", "ABOUT", "EXIT", "CONTINUE", "QUICK ACTION",
                "RESUME GAME", "SOUND", "RESET HIGHSCORES", "NO", "YES", "HELP", "DIFFICULTY"
        };
        // Indexed by GameState.difficulty, which handleFire keeps at 0 or 1.
        difficultyNames = new String[] {"EASY", "HARD"};
        BattleCanvas.missionTexts = new String[missionCount];
        BattleCanvas.missionIndexes = new int[2];
        // Ten rows of twenty shorts. A row needs one slot for its count plus two per item, so it
        // has room for up to nine items.
        BattleCanvas.menuTable = new short[10][20];
        BattleCanvas.painting = false;
        // Shared game objects are created here so that updateGame, paint and startMission can use
        // them from the first frame. The Game constructor is given an image path.
        BattleCanvas.enemyMap = new EnemyManager();
        BattleCanvas.plane = new Game("/plane1.png");
        BattleCanvas.explosions = new Explosions();
        // All drawing in this class uses these fixed values rather than getWidth and getHeight.
        // The back buffer is the exception: loadImages sizes it from the canvas.
        centerX2 = 176;
        centerX = 88;
        screenHeight = 208;
        planeLimit = 104;
        // Font.getFont takes face, style and size. 0 is the system face; style 0 is plain and 1 is
        // bold; size 8 is small, 0 medium and 16 large. The heights are cached because the layout
        // code adds them to y positions.
        BattleCanvas.fontSmall = Font.getFont(0, 0, 8);
        BattleCanvas.smallHeight = BattleCanvas.fontSmall.getHeight();
        BattleCanvas.fontNormal = Font.getFont(0, 0, 0);
        BattleCanvas.normalHeight = BattleCanvas.fontNormal.getHeight();
        BattleCanvas.fontBold = Font.getFont(0, 1, 16);
        BattleCanvas.boldHeight = BattleCanvas.fontBold.getHeight();
    }

    /**
     * Fills the mission texts, the two menuTable rows and missionFlags, then loads the images and
     * the highscore record. The loop thread starts only after that, so the first updateGame
     * already finds the images and recordData in place.
     */
    public BattleCanvas() {
        this.planeImages = new Image[3];
        // State numbers act as screen IDs. Negative values are in flight, values below 100 are
        // menuTable menus, and the others are special screens. 165 is the opening sound
        // question.
        this.state = 165;
        this.returnState = 0;
        this.menuCursor = 0;
        this.unfilledCounter = 1;
        this.briefingImages = new Image[3];
        // '*' ends a paragraph and ' ' ends a word for drawWrappedText and measureWrappedText. A
        // word is drawn only when a space follows it, so every paragraph here ends in " *" and
        // each text ends with '*'.
        BattleCanvas.missionTexts[0] = "Welcome to Hawk Squadron cadet! * Your mission: * Be operative in every battlefield operations where you are needed. You will have access to three top planes. * * Mission Time 2:30 * * Objectives: * Warm up and know your weapons. * Destroy at least four tank decoys. *";
        BattleCanvas.missionTexts[1] = "French Resistance needs us to create a diversion. Raid German lines and our allies will wreak havoc. * * Mission Time 2:46 * * Objectives: * Bomb the ammunition depot. *";
        BattleCanvas.missionTexts[2] = "The Allies are attempting to establish a beachhead near the town of Anzio, on the Italian coast. * * Mission Time 4:46 * * Objectives: * Force Axis troops to retreat and liberate Anzio. *";
        BattleCanvas.missionTexts[3] = "Germans are harassing England with V1 rockets. We located their launch base deep into the enemy territory. Take care. It is heavily guarded. * * Mission Time 3:55 * * Objectives: * Destroy at least ten V1 launchers. *";
        BattleCanvas.missionTexts[4] = "Germans are hiding a secret weapon in Austria. Our spies have reported a big thing on rail road. Prevent it being used in this war. * * Mission Time 3:23 * * Objectives: * Find out what Germans are developing and take measures accordingly. *";
        BattleCanvas.missionTexts[5] = "The German fleet is heading towards Britain across the North Sea. * * Mission Time 3:24 * * Objectives: * Destroy as much of the German fleet as you can before they reach Britain. *";
        BattleCanvas.missionTexts[6] = "Axis forces are going to take control over London harbour and win the war in Europe. Take off and hold them at bay until they retreat. * * Mission Time 3:15 * * Objectives: * Force Axis troops to retreat and save Great Britain. *";
        BattleCanvas.missionTexts[7] = "We are making history here, officers. The win is one step away. It is not about us. It is not about heroism. It is about the future. * * Mission Time 3:10 * * Objectives: * Help Allied forces to win World War II. Destroy Normandy coast command center. *";
        // Row 0 is the main menu. It has 7 items, whose labels at [1] to [7] are RESUME GAME, NEW
        // GAME, HIGHSCORES, SETTINGS, HELP, ABOUT and EXIT.
        BattleCanvas.menuTable[0][0] = 7;
        BattleCanvas.menuTable[0][1] = 7;
        BattleCanvas.menuTable[0][2] = 0;
        BattleCanvas.menuTable[0][3] = 2;
        BattleCanvas.menuTable[0][4] = 1;
        BattleCanvas.menuTable[0][5] = 12;
        BattleCanvas.menuTable[0][6] = 3;
        BattleCanvas.menuTable[0][7] = 4;
        // The main menu targets start here at index count + 1 = 8. Cursor 1 goes to 117, 2 to 150,
        // 3 to 120, 4 to 160, 5 to 140 and 6 to 270. Cursor 0's target, 800, is passed over
        // because handleFire handles cursor 0 itself.
        BattleCanvas.menuTable[0][8] = 800;
        BattleCanvas.menuTable[0][9] = 117;
        BattleCanvas.menuTable[0][10] = 150;
        BattleCanvas.menuTable[0][11] = 120;
        BattleCanvas.menuTable[0][12] = 160;
        BattleCanvas.menuTable[0][13] = 140;
        BattleCanvas.menuTable[0][14] = 270;
        // Row 5 holds two items, NO and YES, with their targets 0 and 101 at [3] and [4].
        BattleCanvas.menuTable[5][0] = 2;
        BattleCanvas.menuTable[5][1] = 10;
        BattleCanvas.menuTable[5][2] = 11;
        BattleCanvas.menuTable[5][3] = 0;
        BattleCanvas.menuTable[5][4] = 101;
        // One triplet per mission; for example, mission 0 is (0, 0, 0), mission 2 is (2, 1, 1) and
        // mission 7 is (7, 0, 1). The first value of each triplet equals the mission number, so
        // startMission's objective switch is keyed by mission.
        BattleCanvas.missionFlags[0] = 0;
        BattleCanvas.missionFlags[1] = 0;
        BattleCanvas.missionFlags[2] = 0;
        BattleCanvas.missionFlags[3] = 1;
        BattleCanvas.missionFlags[4] = 0;
        BattleCanvas.missionFlags[5] = 0;
        BattleCanvas.missionFlags[6] = 2;
        BattleCanvas.missionFlags[7] = 1;
        BattleCanvas.missionFlags[8] = 1;
        BattleCanvas.missionFlags[9] = 3;
        BattleCanvas.missionFlags[10] = 0;
        BattleCanvas.missionFlags[11] = 0;
        BattleCanvas.missionFlags[12] = 4;
        BattleCanvas.missionFlags[13] = 0;
        BattleCanvas.missionFlags[14] = 1;
        BattleCanvas.missionFlags[15] = 5;
        BattleCanvas.missionFlags[16] = 1;
        BattleCanvas.missionFlags[17] = 1;
        BattleCanvas.missionFlags[18] = 6;
        BattleCanvas.missionFlags[19] = 1;
        BattleCanvas.missionFlags[20] = 1;
        BattleCanvas.missionFlags[21] = 7;
        BattleCanvas.missionFlags[22] = 0;
        BattleCanvas.missionFlags[23] = 1;
        // Images load before the records and the thread because paint draws them from the first
        // screen onward.
        this.loadImages();
        this.loadRecords();
        this.state = 165;
        BattleCanvas.lives = 3;
        this.running = true;
        new Thread(this).start();
    }

    /**
     * Adds the current mission score to totalScore before comparing, then reports whether that
     * total beats any of the ten stored entries. Because of that addition, a game's end should
     * call it only once. When no entry is beaten it also ends the campaign and resets the name
     * cursor. When it returns true, each caller moves to the name entry screen 149, and
     * handleFire's 149 case ends the campaign there.
     */
    boolean isHighscore() {
        GameState.totalScore += GameState.score;
        for (int i = 0; i < 10; ++i) {
            // A stored entry decodes as high * 100 + low, so bytes 3 and 45 give 345. The test is
            // strictly greater, so tying a stored score does not count.
            final int entryScore = BattleCanvas.recordData[i * 6] * 100 + BattleCanvas.recordData[i * 6 + 1];
            if (GameState.totalScore > entryScore) {
                return true;
            }
        }
        BattleCanvas.inGameFlag = false;
        BattleCanvas.selectedLetter = 0;
        return false;
    }

    /**
     * Handles key -6 in every state, and key 5 or FIRE on most screens outside flight. It acts on
     * the current state: mostly a move to the next screen, sometimes a toggle or a change to the
     * record. The last line resets menuCursor for every state, so after a settings toggle the
     * highlight returns to the first line and each screen reached from here starts on its first
     * item.
     */
    void handleFire() {
        switch (this.state) {
            case 0:
                // With a campaign running, cursor 0 (RESUME GAME) goes to the briefing while
                // missionStarted is set, which it is once a mission has ended, and straight to
                // flight otherwise. Cursor 1 (NEW GAME) clears the campaign flags before the table
                // sends it to 117.
                if (BattleCanvas.inGameFlag) {
                    if (this.menuCursor != 0) {
                        if (this.menuCursor == 1) {
                            BattleCanvas.inGameFlag = false;
                            BattleCanvas.missionStarted = false;
                        }
                        // Row layout of menuTable: [0] is the item count, [1..count] are
                        // menuLabels indexes, and the target states follow at [count + 1 +
                        // cursor]. For the main menu (count 7), cursor 2 reads [10] = 150, the
                        // highscore table.
                        this.state = BattleCanvas.menuTable[this.state][BattleCanvas.menuTable[this.state][0] + this.menuCursor + 1];
                    }
                    else if (BattleCanvas.missionStarted) {
                        this.state = 118;
                    }
                    else {
                        this.state = -1;
                    }
                }
                else if (this.menuCursor != 0) {
                    this.state = BattleCanvas.menuTable[this.state][BattleCanvas.menuTable[this.state][0] + this.menuCursor + 1];
                }
                this.menuCursor = 0;
                break;
            // Quits by ending the run loop, without saving the records first.
            case 101:
                this.running = false;
                break;
            case 110:
                // The chosen line of the mission list becomes the mission to brief. Paint's case
                // 110 keeps the cursor between 0 and 7.
                BattleCanvas.missionNumber = this.menuCursor;
                this.menuCursor = 0;
                this.state = 118;
                break;
            // Moves from the briefing to plane selection. Lives are refilled to 3 only when no
            // campaign is running, so continuing a campaign keeps its remaining count.
            case 118:
                this.state = 119;
                if (!BattleCanvas.inGameFlag) {
                    BattleCanvas.lives = 3;
                }
                break;
            case 119:
                // Cursor 0 to 2 picks the plane, and paint's case 119 brings the cursor back into
                // that range. The value also selects the equipment group and the take-off length
                // in startMission.
                Game.planeType = (byte) this.menuCursor;
                this.state = 210;
                this.menuCursor = 0;
                break;
            case 120:
                // Settings lines: 0 toggles sound, 1 flips difficulty between 0 and 1, and 2 opens
                // the reset confirmation 130.
                if (this.menuCursor == 0) {
                    GameState.soundEnabled = !GameState.soundEnabled;
                    break;
                }
                if (this.menuCursor == 1) {
                    if (GameState.difficulty == 0) {
                        GameState.difficulty = 1;
                        break;
                    }
                    GameState.difficulty = 0;
                    break;
                }
                else {
                    this.state = 130;
                    this.menuCursor = 0;
                    break;
                }
            case 130: {
                // Zeroes the whole record. It then reads back as ten entries with score 0, a name
                // of letters[0] three times and rank index 0.
                for (int i = 0; i < 100; ++i) {
                    BattleCanvas.recordData[i] = 0;
                }
                this.saveRecords();
                this.state = 0;
                this.menuCursor = 0;
                break;
            }
            case 149: {
                // Finds the first stored entry the total beats, using the same test as
                // isHighscore. A slot of -1 means none was beaten, and then only the save and
                // reset below happen.
                int slot = -1;
                for (int entry = 0; entry < 10; ++entry) {
                    final int entryScore = BattleCanvas.recordData[entry * 6] * 100 + BattleCanvas.recordData[entry * 6 + 1];
                    if (GameState.totalScore > entryScore) {
                        slot = entry;
                        break;
                    }
                }
                if (slot >= 0) {
                    // Moves entries slot to 8 down by one, starting from the bottom so nothing is
                    // overwritten before it is copied, and drops the old entry 9. With slot 2,
                    // entry 8 moves to 9 first and entry 2 moves to 3 last.
                    for (int entry = 9; entry > slot; --entry) {
                        BattleCanvas.recordData[entry * 6] = BattleCanvas.recordData[(entry - 1) * 6];
                        BattleCanvas.recordData[entry * 6 + 1] = BattleCanvas.recordData[(entry - 1) * 6 + 1];
                        BattleCanvas.recordData[entry * 6 + 2] = BattleCanvas.recordData[(entry - 1) * 6 + 2];
                        BattleCanvas.recordData[entry * 6 + 3] = BattleCanvas.recordData[(entry - 1) * 6 + 3];
                        BattleCanvas.recordData[entry * 6 + 4] = BattleCanvas.recordData[(entry - 1) * 6 + 4];
                        BattleCanvas.recordData[entry * 6 + 5] = BattleCanvas.recordData[(entry - 1) * 6 + 5];
                    }
                    // Splits the total into two bytes, so 1234 becomes 12 and 34. isHighscore and
                    // the table screen join them again as 12 * 100 + 34.
                    BattleCanvas.recordData[slot * 6] = (byte)(GameState.totalScore / 100);
                    BattleCanvas.recordData[slot * 6 + 1] = (byte)(GameState.totalScore % 100);
                    // The name bytes are the three indexes into letters, not characters.
                    BattleCanvas.recordData[slot * 6 + 2] = (byte)BattleCanvas.nameIndexes[0];
                    BattleCanvas.recordData[slot * 6 + 3] = (byte)BattleCanvas.nameIndexes[1];
                    BattleCanvas.recordData[slot * 6 + 4] = (byte)BattleCanvas.nameIndexes[2];
                    // The rank is stored as an index into rankNames, which is the same
                    // rankPoints / 2 shown on the results screen.
                    BattleCanvas.recordData[slot * 6 + 5] = (byte)(GameState.rankPoints / 2);
                }
                // The record is written and the campaign ends whether or not an entry was
                // inserted. The highscore table 150 is shown next.
                this.saveRecords();
                BattleCanvas.inGameFlag = false;
                GameState.totalScore = 0;
                GameState.rankPoints = 0;
                this.state = 150;
                break;
            }
            case 150:
                this.state = 0;
                this.menuCursor = 0;
                break;
            // Choosing YES on the sound question turns sound on and starts the splash with its
            // 250-frame bar. handleBack does the same but with sound off.
            case 165:
                this.state = 166;
                BattleCanvas.timer = 250;
                GameState.soundEnabled = true;
                break;
            case 200:
                this.state = 202;
                break;
            // Leaving the results screen. updateGame has already added the mission score to
            // totalScore, so score is cleared here before the next mission.
            case 202:
                GameState.score = 0;
                BattleCanvas.missionStarted = true;
                ++BattleCanvas.missionNumber;
                BattleCanvas.briefingDone = false;
                // missionNumber now names the next mission. After the eighth mission (index 7) it
                // equals missionCount, and the ending screen 666 follows instead of a briefing.
                if (BattleCanvas.missionNumber < BattleCanvas.missionCount) {
                    this.state = 118;
                    break;
                }
                // 120 is the ending text's starting y offset. Paint counts it down past zero and
                // leaves the screen once it drops below -250.
                this.state = 666;
                BattleCanvas.timer = 120;
                break;
            case 210:
                // The equipment choice (0 to 3) is stored in Game.equipment. State 111 then shows
                // the loading screen and starts the mission.
                Game.equipment = this.menuCursor;
                this.state = 111;
                break;
            // Exit confirmed from the main menu. The records are saved before the loop stops.
            case 270:
                this.saveRecords();
                this.running = false;
                break;
            case 300: {
                // The cursor values in this menu are fixed positions, not looked up through
                // menuTable. Case 4 leaves with returnState 1 and case 1 with returnState 2, and
                // both lead to the exit confirmation.
                switch (this.menuCursor) {
                    case 0: {
                        this.state = -1;
                        break;
                    }
                    case 1: {
                        this.returnState = 2;
                        this.state = 310;
                        this.menuCursor = 0;
                        break;
                    }
                    case 4: {
                        this.returnState = 1;
                        this.state = 310;
                        this.menuCursor = 0;
                        break;
                    }
                    case 2: {
                        this.menuCursor = 0;
                        this.returnState = 300;
                        this.state = 160;
                        break;
                    }
                    case 3: {
                        GameState.soundEnabled = !GameState.soundEnabled;
                        break;
                    }
                }
                break;
            }
            // Exit confirmed after the pause choices, handled the same way as 270.
            case 310:
                this.saveRecords();
                this.running = false;
                break;
        }
        // A common reset after every case, including the cases that already set the cursor.
        this.menuCursor = 0;
    }

    /**
     * Handles key -7 outside flight. Top-level screens go to the main menu 0, and nested ones step
     * back one level: 130 to 120, 119 to 118, 210 to 119, and help to returnState. A state without
     * a case keeps its screen and only loses its cursor position.
     */
    void handleBack() {
        switch (this.state) {
            case 110: {
                this.state = 0;
                this.menuCursor = 0;
                break;
            }
            case 1: {
                this.state = 0;
                this.menuCursor = 0;
                break;
            }
            case 5: {
                this.state = 0;
                this.menuCursor = 0;
                break;
            }
            case 120: {
                this.state = 0;
                this.menuCursor = 0;
                break;
            }
            case 130: {
                this.state = 120;
                this.menuCursor = 0;
                break;
            }
            case 140: {
                this.state = 0;
                this.menuCursor = 0;
                break;
            }
            case 160: {
                this.state = this.returnState;
                this.menuCursor = 0;
                break;
            }
            // NO on the sound question. The splash starts as it does for YES in handleFire, but
            // with sound off.
            case 165: {
                this.state = 166;
                BattleCanvas.timer = 250;
                GameState.soundEnabled = false;
                break;
            }
            case 270: {
                this.state = 0;
                this.menuCursor = 0;
                break;
            }
            // Runs after a failed mission or a game over; keyPressed repeats the same steps for
            // key 5 and FIRE. With lives left the player goes back to plane selection for another
            // try. With none left, a highscore leads to name entry, and otherwise the campaign
            // ends at the main menu.
            case 201: {
                this.state = 0;
                this.menuCursor = 0;
                if (BattleCanvas.lives > 0) {
                    this.state = 119;
                    this.menuCursor = 0;
                    break;
                }
                // isHighscore adds the last mission score to totalScore as part of this check.
                if (this.isHighscore()) {
                    this.state = 149;
                    break;
                }
                this.state = 0;
                this.menuCursor = 0;
                BattleCanvas.inGameFlag = false;
                GameState.rankPoints = 0;
                break;
            }
            case 210: {
                this.state = 119;
                this.menuCursor = 0;
                break;
            }
            case 118: {
                this.state = 0;
                this.menuCursor = 0;
                break;
            }
            case 119: {
                this.state = 118;
                this.menuCursor = 0;
                break;
            }
        }
        this.menuCursor = 0;
    }

    /**
     * Loads every image the screens use inside one try block. If one load fails, the loads after
     * it are skipped, the error is printed, and those fields keep their previous values. The back
     * buffer is created here, sized to the canvas, only when the platform does not double buffer.
     */
    public void loadImages() {
        try {
            this.briefingImages[0] = Image.createImage("/briefing00.png");
            this.briefingImages[1] = Image.createImage("/briefing01.png");
            this.briefingImages[2] = Image.createImage("/briefing02.png");
            this.starImage = Image.createImage("/menu_star.png");
            this.splashImage = Image.createImage("/sigla.png");
            this.titleImage = Image.createImage("/splash.png");
            this.menuMedal = Image.createImage("/menu_medal.png");
            this.upgradesImage = Image.createImage("/upgrades.png");
            this.medalImage = Image.createImage("/medalii.png");
            this.planeImages[0] = Image.createImage("/plane1.png");
            this.planeImages[1] = Image.createImage("/plane2.png");
            this.planeImages[2] = Image.createImage("/plane3.png");
            Landscape.tilesetA = Image.createImage("/tileset0.png");
            Landscape.tilesetB = Image.createImage("/tileset1.png");
            if (!this.isDoubleBuffered()) {
                this.backBuffer = Image.createImage(this.getWidth(), this.getHeight());
                this.backGraphics = this.backBuffer.getGraphics();
            }
        }
        catch (Exception e) {
            System.err.println("createImages");
            e.printStackTrace();
        }
    }

    /**
     * Tiles the background from the three briefing images in 16-pixel steps: a top strip at y 0,
     * an 11 by 11 block from y 25, and a bottom strip at y 201. Eleven 16-pixel tiles cover the
     * 176-pixel width, and the block ends at 25 + 11 * 16 = 201, where the bottom strip starts.
     */
    public void drawBackground(final Graphics g) {
        for (int i = 0; i < 11; ++i) {
            g.drawImage(this.briefingImages[0], i * 16, 0, 0);
        }
        for (int j = 0; j < 11; ++j) {
            for (int k = 0; k < 11; ++k) {
                g.drawImage(this.briefingImages[1], k * 16, 25 + j * 16, 0);
            }
        }
        for (int l = 0; l < 11; ++l) {
            g.drawImage(this.briefingImages[2], l * 16, 201, 0);
        }
    }

    /**
     * Dims whatever is already on screen by drawing black on every pixel whose x + y is even, a
     * checkerboard over 176 by 208, then draws a boxed loading message. The pixel loop visits 176
     * * 208 = 36608 positions and draws half of them. Paint shows this only for the single frame
     * of state 111.
     */
    public static void drawLoading(final int progress, final Graphics g) {
        g.setColor(0);
        for (int i = 0; i < 176; ++i) {
            for (int j = 0; j < 208; ++j) {
                if ((i + j) % 2 == 0) {
                    g.drawLine(i, j, i, j);
                }
            }
        }
        g.fillRect(0, 90, 174, 40);
        g.setColor(16755200);
        g.drawRect(0, 90, 174, 40);
        // Anchor 17 is HCENTER | TOP in Graphics, so these lines are centered on centerX.
        // Elsewhere in this class, anchor 20 is LEFT | TOP and 24 is RIGHT | TOP.
        drawText("LOADING", BattleCanvas.centerX, 94, g, -26368, BattleCanvas.fontBold, 17);
        drawText("please wait", BattleCanvas.centerX, 110, g, -256, BattleCanvas.fontBold, 17);
    }

    /**
     * Draws the three plane rows 48 pixels apart, filling the row at cursorY as the highlight.
     * Each plane gets three rows of small icons cut from Game.gradeImage at x 0, 10 and 20, each
     * repeated a fixed number of times: 3, 10 and 5 for the first plane, 4, 15 and 8 for the
     * second, and 5, 20 and 10 for the third. The thumbnails are cut from the plane images.
     */
    public void drawPlaneSelect(final Graphics g, final int cursorY) {
        g.setColor(11141120);
        // The highlight is drawn first so the boxes and text sit on top of it. Its y is 41 +
        // cursorY * 48, for example 89 for cursor 1.
        g.fillRect(8, 41 + cursorY * 48, 170, 46);
        drawText("Spitfire", 60, 44, g, 0, BattleCanvas.fontNormal, 20);
        for (int i = 0; i < 3; ++i) {
            GameState.drawImageClipped(g, Game.gradeImage, 0, 0, 10, 9, i * 6 + 60, 59, 0);
        }
        for (int j = 0; j < 10; ++j) {
            GameState.drawImageClipped(g, Game.gradeImage, 10, 0, 10, 9, j * 4 + 60, 68, 0);
        }
        for (int k = 0; k < 5; ++k) {
            GameState.drawImageClipped(g, Game.gradeImage, 20, 0, 10, 9, k * 10 + 60, 77, 0);
        }
        drawText("Mustang P51", 60, 93, g, 0, BattleCanvas.fontNormal, 20);
        for (int l = 0; l < 4; ++l) {
            GameState.drawImageClipped(g, Game.gradeImage, 0, 0, 10, 9, l * 6 + 60, 106, 0);
        }
        for (int n = 0; n < 15; ++n) {
            GameState.drawImageClipped(g, Game.gradeImage, 10, 0, 10, 9, n * 4 + 60, 115, 0);
        }
        for (int n2 = 0; n2 < 8; ++n2) {
            GameState.drawImageClipped(g, Game.gradeImage, 20, 0, 10, 9, n2 * 10 + 60, 124, 0);
        }
        drawText("Flying Fortress", 60, 142, g, 0, BattleCanvas.fontNormal, 20);
        for (int n3 = 0; n3 < 5; ++n3) {
            GameState.drawImageClipped(g, Game.gradeImage, 0, 0, 10, 9, n3 * 6 + 60, 156, 0);
        }
        for (int n4 = 0; n4 < 20; ++n4) {
            GameState.drawImageClipped(g, Game.gradeImage, 10, 0, 10, 9, n4 * 4 + 60, 164, 0);
        }
        for (int n5 = 0; n5 < 10; ++n5) {
            GameState.drawImageClipped(g, Game.gradeImage, 20, 0, 10, 9, n5 * 10 + 60, 173, 0);
        }
        for (int n6 = 0; n6 < 3; ++n6) {
            g.setColor(0);
            g.fillRect(10, 42 + n6 * 48, 42, 42);
            g.setColor(16755200);
            g.drawRect(10, 42 + n6 * 48, 42, 42);
        }
        GameState.drawImageClipped(g, this.planeImages[0], 64, 0, 32, 32, 15, 48, 0);
        GameState.drawImageClipped(g, this.planeImages[1], 72, 0, 36, 33, 13, 95, 0);
        // The third plane is cropped with a 40 by 40 clip instead of drawImageClipped, so the clip
        // must be reset afterwards or all later drawing would be cut to this box.
        g.setClip(12, 137, 40, 40);
        g.drawImage(this.planeImages[2], 5, 141, 0);
        g.setClip(0, 0, GameState.viewWidth, GameState.viewHeight);
    }

    /**
     * Sets the font and color on the shared Graphics and leaves them set, so later plain
     * drawString calls, such as the fuel warning, keep whatever font the last drawText chose.
     */
    public static void drawText(final String text, final int x, final int y, final Graphics g, final int color, final Font font, final int anchor) {
        g.setFont(font);
        g.setColor(color);
        g.drawString(text, x, y, anchor);
    }

    /**
     * Draws text in a box from (x, y) to (xmax, ymax), shifted up by yscroll pixels. Paragraphs
     * end at '*' and words at ' '. Each word moves the pen on by its width plus 3, and a word that
     * would reach xmax starts a new line. The caller's clip is saved and restored around the
     * drawing, and yref, the value measureWrappedText returned for the same text, limits how far
     * the text can scroll.
     */
    public void drawWrappedText(final String text, final int x, final int y, final Graphics g, final Font font, final int color, final int xmax, final int ymax, final int yscroll, final int yref) {
        final int cx = g.getClipX();
        final int cy = g.getClipY();
        final int cw = g.getClipWidth();
        final int ch = g.getClipHeight();
        g.setColor(color);
        g.setFont(font);
        // The clip also leaves out the last smallHeight pixels above ymax.
        g.setClip(x, y, xmax - x, ymax - BattleCanvas.smallHeight - y);
        int linewidth = 0;
        int line = -yscroll;
        // Once yscroll passes yref minus the visible height, the offset is held at that limit.
        if (yscroll > yref - (ymax - y - BattleCanvas.smallHeight)) {
            line = -(yref - (ymax - y - BattleCanvas.smallHeight));
        }
        int i = 0;
        // The loop needs a '*' past index 0, so a text that starts with '*' draws nothing, and
        // text after the last '*' is never drawn.
        int j = text.indexOf(42, i);
        while (j > 0) {
            int h = 0;
            // Each paragraph is cut at its spaces. For a paragraph like "Take care. " the space
            // before '*' is what lets "care." be drawn.
            final String str2 = text.substring(i, j);
            int k = 0;
            int l = 0;
            for (l = str2.indexOf(32, k); l >= 0; l = str2.indexOf(32, k)) {
                final String str3 = str2.substring(k, l);
                // Wrap test: with x 10 and xmax 176, a word whose width plus 3 would take the pen
                // to 176 or beyond starts a new line at x 10.
                if (x + h + font.stringWidth(str3) + 3 >= xmax) {
                    h = 0;
                    line += font.getHeight();
                }
                g.drawString(str3, x + h, y + line, 20);
                h += font.stringWidth(str3) + 3;
                k = l + 1;
            }
            // Every '*' also ends a line, so "* *" leaves an empty line between paragraphs.
            i = j + 1;
            j = text.indexOf(42, i);
            line += font.getHeight();
        }
        g.setClip(cx, cy, cw, ch);
    }

    /**
     * Called when the canvas leaves the screen. During flight, including the end countdowns, play
     * drops to the main menu. RESUME GAME can continue from there because the campaign flags stay
     * set.
     */
    protected void hideNotify() {
        if (this.state < 0) {
            this.state = 0;
        }
    }

    /**
     * Routes a key press by its raw key code first, and by game action for any other key. -6 calls
     * handleFire, and -7 calls handleBack or opens the pause screen in flight. Key codes 48 to 57
     * are the digits 0 to 9.
     */
    protected void keyPressed(final int i) {
        switch (i) {
            case -6: {
                this.handleFire();
                break;
            }
            case -7: {
                // Key -7 in flight opens the pause screen instead of calling handleBack.
                if (this.state < 0) {
                    this.state = 299;
                    this.menuCursor = 6;
                    break;
                }
                this.handleBack();
                break;
            }
            // The digits 1, 3, 7 and 9 only feed the sequence buffer that is tested at the end of
            // this method; they do nothing else.
            case 49: {
                BattleCanvas.keyCodes[BattleCanvas.keyCount] = 1;
                ++BattleCanvas.keyCount;
                BattleCanvas.keyTimeout = 40;
                break;
            }
            case 51: {
                BattleCanvas.keyCodes[BattleCanvas.keyCount] = 3;
                ++BattleCanvas.keyCount;
                BattleCanvas.keyTimeout = 40;
                break;
            }
            case 55: {
                BattleCanvas.keyCodes[BattleCanvas.keyCount] = 7;
                ++BattleCanvas.keyCount;
                BattleCanvas.keyTimeout = 40;
                break;
            }
            case 57: {
                BattleCanvas.keyCodes[BattleCanvas.keyCount] = 9;
                ++BattleCanvas.keyCount;
                BattleCanvas.keyTimeout = 40;
                break;
            }
            // Key 0 asks the plane for a bomb in every state, menus included.
            case 48: {
                BattleCanvas.plane.requestBomb();
                break;
            }
            case 53: {
                // Leaves the title screen for the main menu and drops the title image so its
                // memory can be reclaimed. The return skips the sequence test below.
                if (this.state == 167) {
                    this.state = 0;
                    this.titleImage = null;
                    System.gc();
                    return;
                }
                if (this.state == 160) {
                    this.state = this.returnState;
                    this.menuCursor = 0;
                    break;
                }
                // The same steps as key -7 on this screen; see handleBack.
                if (this.state == 201) {
                    this.state = 0;
                    this.menuCursor = 0;
                    if (BattleCanvas.lives > 0) {
                        this.state = 119;
                        this.menuCursor = 0;
                        break;
                    }
                    if (this.isHighscore()) {
                        this.state = 149;
                        break;
                    }
                    this.state = 0;
                    this.menuCursor = 0;
                    BattleCanvas.inGameFlag = false;
                    GameState.rankPoints = 0;
                    break;
                }
                else if (this.state == 140) {
                    this.state = 0;
                    this.menuCursor = 0;
                    break;
                }
                else {
                    // In flight key 5 fires; on other screens it acts as the select key.
                    if (this.state < 0) {
                        BattleCanvas.plane.advanceFireCycle();
                        break;
                    }
                    this.handleFire();
                    break;
                }
            }
            default: {
                // Game actions from the Canvas constants: 1 is UP, 2 LEFT, 5 RIGHT, 6 DOWN and 8
                // FIRE. The FIRE case repeats the key 5 handling above.
                switch (this.getGameAction(i)) {
                    case 8: {
                        if (this.state == 167) {
                            this.state = 0;
                            this.titleImage = null;
                            System.gc();
                            return;
                        }
                        if (this.state == 160) {
                            this.state = this.returnState;
                            this.menuCursor = 0;
                            break;
                        }
                        if (this.state == 201) {
                            this.state = 0;
                            this.menuCursor = 0;
                            if (BattleCanvas.lives > 0) {
                                this.state = 119;
                                this.menuCursor = 0;
                                break;
                            }
                            if (this.isHighscore()) {
                                this.state = 149;
                                break;
                            }
                            this.state = 0;
                            this.menuCursor = 0;
                            BattleCanvas.inGameFlag = false;
                            GameState.rankPoints = 0;
                            break;
                        }
                        else if (this.state == 140) {
                            this.state = 0;
                            this.menuCursor = 0;
                            break;
                        }
                        else {
                            if (this.state < 0) {
                                BattleCanvas.plane.advanceFireCycle();
                                break;
                            }
                            this.handleFire();
                            break;
                        }
                    }
                    // RIGHT moves the name cursor right, wrapping from 2 to 0, or steers right in
                    // flight. On other screens it does nothing.
                    case 5: {
                        if (this.state == 149) {
                            ++BattleCanvas.selectedLetter;
                            if (BattleCanvas.selectedLetter > 2) {
                                BattleCanvas.selectedLetter = 0;
                                break;
                            }
                            break;
                        }
                        else {
                            if (this.state < 0) {
                                Game.moveDirX = 1;
                                break;
                            }
                            break;
                        }
                    }
                    case 2: {
                        if (this.state == 149) {
                            --BattleCanvas.selectedLetter;
                            if (BattleCanvas.selectedLetter < 0) {
                                BattleCanvas.selectedLetter = 2;
                                break;
                            }
                            break;
                        }
                        else {
                            if (this.state < 0) {
                                Game.moveDirX = -1;
                                break;
                            }
                            break;
                        }
                    }
                    case 1: {
                        // In state 100, UP scrolls by 3 pixels per press with a floor of 0. On
                        // name entry it moves to the next character, wrapping from 35 to 0.
                        if (this.state == 100) {
                            BattleCanvas.scrollOffset -= 3;
                            if (BattleCanvas.scrollOffset < 0) {
                                BattleCanvas.scrollOffset = 0;
                                break;
                            }
                            break;
                        }
                        else if (this.state == 149) {
                            ++BattleCanvas.nameIndexes[BattleCanvas.selectedLetter];
                            if (BattleCanvas.nameIndexes[BattleCanvas.selectedLetter] > 35) {
                                BattleCanvas.nameIndexes[BattleCanvas.selectedLetter] = 0;
                                break;
                            }
                            break;
                        }
                        else {
                            if (this.state < 0) {
                                Game.moveDirY = 1;
                                break;
                            }
                            --this.menuCursor;
                            // Wrapping applies only to states below 100, which have menuTable
                            // rows. Other screens clamp the cursor themselves while painting.
                            if (this.state < 100 && this.menuCursor < 0) {
                                this.menuCursor = BattleCanvas.menuTable[this.state][0] - 1;
                                break;
                            }
                            break;
                        }
                    }
                    case 6: {
                        if (this.state < 0) {
                            Game.moveDirY = -1;
                            break;
                        }
                        // On name entry DOWN goes to the previous character, wrapping from 0 to
                        // 35.
                        if (this.state == 149) {
                            --BattleCanvas.nameIndexes[BattleCanvas.selectedLetter];
                            if (BattleCanvas.nameIndexes[BattleCanvas.selectedLetter] < 0) {
                                BattleCanvas.nameIndexes[BattleCanvas.selectedLetter] = 35;
                                break;
                            }
                            break;
                        }
                        else {
                            // For menuTable states the cursor wraps from the last item to 0. In
                            // the main menu, cursor 6 plus 1 gives 7, which equals the count, so
                            // it becomes 0.
                            ++this.menuCursor;
                            if (this.state < 100 && this.menuCursor >= BattleCanvas.menuTable[this.state][0]) {
                                this.menuCursor = 0;
                                break;
                            }
                            break;
                        }
                    }
                }
                break;
            }
        }
        // Tested only when exactly five digits are buffered. 3-9-7-1-3 toggles invulnerability,
        // 1-7-9-3-1 jumps to the mission accomplished banner with a 30-frame timer, and 1-3-1-3-1
        // toggles free supplies. The flight screen shows a warning while either toggle is on.
        if (BattleCanvas.keyCount == 5) {
            if (BattleCanvas.keyCodes[0] == 3 && BattleCanvas.keyCodes[1] == 9 && BattleCanvas.keyCodes[2] == 7 && BattleCanvas.keyCodes[3] == 1 && BattleCanvas.keyCodes[4] == 3) {
                GameState.invulnerable = !GameState.invulnerable;
            }
            if (BattleCanvas.keyCodes[0] == 1 && BattleCanvas.keyCodes[1] == 7 && BattleCanvas.keyCodes[2] == 9 && BattleCanvas.keyCodes[3] == 3 && BattleCanvas.keyCodes[4] == 1) {
                this.state = 200;
                BattleCanvas.timer = 30;
            }
            if (BattleCanvas.keyCodes[0] == 1 && BattleCanvas.keyCodes[1] == 3 && BattleCanvas.keyCodes[2] == 1 && BattleCanvas.keyCodes[3] == 3 && BattleCanvas.keyCodes[4] == 1) {
                GameState.freeSupplies = !GameState.freeSupplies;
            }
            // A zero timeout makes the next updateGame empty the buffer, so each sequence is
            // tested once, whether or not it matched.
            BattleCanvas.keyTimeout = 0;
        }
    }

    /**
     * Releasing a key stops steering in every state. Releasing 4, 6, LEFT or RIGHT sets moveDirX
     * to 0. Releasing 2 or UP sets moveDirY to -2, and releasing 8 or DOWN sets it to 2; these
     * values differ from the 1 and -1 set on a press.
     */
    protected void keyReleased(final int i) {
        switch (i) {
            case 50: {
                Game.moveDirY = -2;
                break;
            }
            case 52:
            case 54: {
                Game.moveDirX = 0;
                break;
            }
            case 56: {
                Game.moveDirY = 2;
                break;
            }
            default: {
                switch (this.getGameAction(i)) {
                    case 1:
                    case 50: {
                        Game.moveDirY = -2;
                        return;
                    }
                    case 2:
                    case 5: {
                        Game.moveDirX = 0;
                        return;
                    }
                    case 6:
                    case 56: {
                        Game.moveDirY = 2;
                        return;
                    }
                    default: {
                        return;
                    }
                }
            }
        }
    }

    /**
     * Reads highscore record 1, first creating the store and a zeroed 100-byte record on the first
     * run. The first record added to a new store gets ID 1, which is the ID read here and written
     * by saveRecords. Any exception is printed and recordData is left as it was.
     */
    public void loadRecords() {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore("1944 - Battle for Europe", true);
            if (rs.getNumRecords() <= 0) {
                final byte[] blankRecord = new byte[100];
                for (int i = 0; i < 100; ++i) {
                    blankRecord[i] = 0;
                }
                rs.addRecord(blankRecord, 0, blankRecord.length);
            }
            BattleCanvas.recordData = rs.getRecord(1);
            rs.closeRecordStore();
        }
        catch (Exception e) {
            System.err.println("LoadData::error");
        }
    }

    /**
     * Prepares a mission from a missionFlags triplet. It folds any leftover score into totalScore,
     * clears the explosions and counters, rebuilds the landscape and enemy waves, sets the
     * objective, finds mapSize and then runs the take-off frames without drawing. Paint calls it
     * in state 112 and switches to flight state -1 only after it returns. An exception reaches
     * paint's catch, which returns to the main menu.
     */
    static void startMission(final Graphics g, final int missionType, final int mapIndex, final int skyIndex) {
        BattleCanvas.missionStarted = false;
        GameState.totalScore += GameState.score;
        GameState.score = 0;
        // Type -1 marks a free explosion slot, and every slot up to Explosions.capacity is freed
        // here.
        for (int i = 0; i < Explosions.capacity; ++i) {
            Explosions.types[i] = -1;
        }
        GameState.phase = 0;
        GameState.wavesDone = 0;
        BattleCanvas.plane.configurePlane();

        // Free memory and reload tile map/enemies
        tileMap = null;
        // The old landscape is released and garbage collection requested before the new one is
        // built, so both are never held at the same time.
        System.gc();
        tileMap = new Landscape(g, mapIndex);
        // The enemy file name is built from missionType, for example "/enemymap3.nmy" for type 3.
        enemyMap.loadEnemyWaves("/enemymap" + missionType + ".nmy");
        System.gc();

        // Set mission-specific defaults
        switch (missionType) {
            // Objectives by mission type: 0 needs 4 targets of kind 12, 1 and 7 need one of kind
            // 18, and 3 needs 10 of kind 33. Every other type gets kind -1 with 0 needed, which
            // the end check treats as met.
            case 0:
                GameState.targetKind = 12;
                GameState.targetsNeeded = 4;
                break;
            case 1:
            case 7:
                GameState.targetKind = 18;
                GameState.targetsNeeded = 1;
                break;
            case 3:
                GameState.targetKind = 33;
                GameState.targetsNeeded = 10;
                break;
            default:
                GameState.targetKind = -1;
                GameState.targetsNeeded = 0;
                break;
        }
        GameState.enemiesDestroyed = 0;
        GameState.damageTaken = 0;
        GameState.targetsDestroyed = 0;
        GameState.enemiesSpawned = 0;

        // Rebuild map tiles and find the map length
        tileMap.fillTiles();
        // Walks the spawn entries from the last one backwards and keeps the first spawn time above
        // 1000 as mapSize. If the times end in 1500, 900, the 900 is passed over and mapSize is
        // 1500. If no time is above 1000, mapSize ends as the first entry's time, and with no
        // entries it keeps its previous value. Each step prints the candidate to the error stream.
        for (int i = EnemyManager.entryCount - 1; i >= 0; --i) {
            BattleCanvas.mapSize = EnemyManager.spawnTimes[i];
            System.err.println("new mapsize=" + EnemyManager.spawnTimes[i] + " numenemy=" + EnemyManager.entryCount);
            if(BattleCanvas.mapSize > 1000) {
                break;
            }
        }
        Game.moveDirX = 1;
        // Take-off length in frames: 31 for plane type 0, 26 for type 1 and 42 for type 2.
        int steps = 31;
        if(Game.planeType == 1) {
            steps = 26;
        } else if(Game.planeType == 2) {
            steps = 42;
        }

        // Simulate plane taking off for N frames
        for(int i = 0; i < steps; ++i) {
            // The first 6 take-off frames hold moveDirY at 1, and the rest at 0.
            if(i < 6) {
                Game.moveDirY = 1;
            } else {
                Game.moveDirY = 0;
            }
            // The same horizontal scroll as in flight. posX has 8 fraction bits, and (posX >> 8) *
            // 80 >> 8 scales it to a landscape offset. With posX >> 8 = 88 that is 7040 >> 8 = 27,
            // and shiftX is 27 minus the current offsetX. shiftY is 0, so the map does not advance
            // during take-off.
            int scrollStep = (((Game.posX >> 8 ) * 80) >> 8) - Landscape.offsetX;
            BattleCanvas.shiftX = scrollStep;
            BattleCanvas.shiftY = 0;
            BattleCanvas.tileMap.shift(BattleCanvas.shiftX, BattleCanvas.shiftY, 0);
            BattleCanvas.plane.update(BattleCanvas.shiftY, BattleCanvas.explosions, BattleCanvas.enemyMap);
            BattleCanvas.tileMap.update();
        }
        // Sideways input is cleared so flight starts without sideways movement.
        Game.moveDirX = 0;
    }

    /**
     * Draws one frame, either to the screen or to the back buffer. Negative states draw the flight
     * scene and its HUD; other states draw the screen for state. Several cases change state as
     * they draw, so paint also drives the timed and automatic transitions. It is called from
     * updateGame through repaint and serviceRepaints.
     */
    protected void paint(final Graphics screen) {
        if (BattleCanvas.painting) {
            return;
        }
        BattleCanvas.painting = true;
        Graphics g = screen;
        if (!this.isDoubleBuffered()) {
            g = this.backGraphics;
        }
        // Drawing order: landscape, then enemies and explosions at the landscape's x offset, then
        // the plane, then the HUD, so the text stays on top. The plane is hidden once its shield
        // or fuel is gone.
        if (this.state < 0) {
            BattleCanvas.tileMap.paint(g);
            BattleCanvas.enemyMap.draw(g, Landscape.offsetX);
            BattleCanvas.explosions.render(g, Landscape.offsetX);
            if (Game.shield > 0 && Game.fuel > 0) {
                BattleCanvas.plane.render(g, Landscape.offsetX);
            }
            // The score shown is the campaign total plus the current mission score, right-aligned
            // at x 176.
            drawText(GameState.totalScore + GameState.score + " ", BattleCanvas.centerX2, 0, g, 16777215, BattleCanvas.fontNormal, 24);
            g.setColor(16777215);
            g.drawLine(172, 17, 172, 47);
            g.drawLine(171, 17, 173, 17);
            g.drawLine(171, 47, 173, 47);
            g.setColor(16711680);
            // Progress marker on a bar from y 47 up to 17, placed at 47 - 30 * offsetY / mapSize.
            // Halfway through a 1500 map, offsetY 750 gives 47 - 15 = 32. When the result is 18 or
            // less the marker is drawn at 19.
            final int markerY = 47 - 30 * Landscape.offsetY / BattleCanvas.mapSize;
            if (markerY > 18) {
                g.fillRect(171, markerY, 3, 3);
            }
            else {
                g.fillRect(171, 19, 3, 3);
            }
            // Fuel warning below 10000, blinking on for 6 of every 10 frames. The text changes
            // once fuel is 0 or less.
            if (Game.fuel < 10000 && GameState.frameCounter % 10 < 6) {
                g.setColor(16711680);
                if (Game.fuel <= 0) {
                    g.drawString("FUEL DEPLETED !", BattleCanvas.centerX, 2, 17);
                }
                else {
                    g.drawString("LOW FUEL !", BattleCanvas.centerX, 2, 17);
                }
            }
            if (GameState.invulnerable || GameState.freeSupplies) {
                g.setColor(16711680);
                g.drawString("CHEATER!", BattleCanvas.centerX, 10, 17);
            }
            // One 12 by 12 icon per life, taken from upgradesImage at x 96 and placed 11 pixels
            // apart starting at x 75.
            for (int ii = 0; ii < BattleCanvas.lives; ++ii) {
                GameState.drawImageClipped(g, this.upgradesImage, 96, 0, 12, 12, 75 + ii * 11, 0, 0);
            }
        }
        else {
            switch (this.state) {
                // Resume target. While briefingDone is false the briefing is shown again before
                // play.
                case 800: {
                    if (!BattleCanvas.briefingDone) {
                        this.state = 118;
                        break;
                    }
                    // planeLost is set when the plane is lost in flight. Such a game restarts at
                    // plane selection instead of going back to live play.
                    if (BattleCanvas.planeLost) {
                        this.state = 119;
                        break;
                    }
                    this.state = -1;
                    break;
                }
                // Darkens a band and draws PAUSE. menuCursor is decremented and then set to 0
                // either way, so with any positive start value, such as the 6 set by keyPressed,
                // the next paint finds 0 and switches to the main menu.
                case 299: {
                    g.setColor(0);
                    for (int ii = 0; ii < 176; ++ii) {
                        for (int jj = 65; jj < 110; ++jj) {
                            if ((ii + jj) % 2 == 0) {
                                g.drawLine(ii, jj, ii, jj);
                            }
                        }
                    }
                    drawText("PAUSE", BattleCanvas.centerX + 1 - BattleCanvas.fontBold.stringWidth("PAUSE") / 2, 85, g, -1, BattleCanvas.fontBold, 20);
                    if (this.menuCursor > 0) {
                        --this.menuCursor;
                    }
                    else {
                        this.state = 0;
                    }
                    this.menuCursor = 0;
                    break;
                }
                // Exit question from the main menu. YES, drawn at the left, is handled by
                // handleFire's case 270, and NO by handleBack, which returns to the menu.
                case 270: {
                    this.drawBackground(g);
                    drawText("Are you sure", BattleCanvas.centerX, 79, g, 0, BattleCanvas.fontNormal, 17);
                    drawText("you want to EXIT ?", BattleCanvas.centerX, 99, g, 0, BattleCanvas.fontNormal, 17);
                    drawText(BattleCanvas.menuLabels[10], BattleCanvas.centerX2, 189, g, 0, BattleCanvas.fontNormal, 24);
                    drawText(BattleCanvas.menuLabels[11], 1, 189, g, 0, BattleCanvas.fontNormal, 20);
                    break;
                }
                // Exit question reached from the pause choices. YES saves and quits through
                // handleFire's case 310.
                case 310: {
                    this.drawBackground(g);
                    drawText("Are you sure", BattleCanvas.centerX - BattleCanvas.fontNormal.stringWidth("Are you sure") / 2, 76, g, 0, BattleCanvas.fontNormal, 20);
                    drawText("you want to EXIT ?", BattleCanvas.centerX - BattleCanvas.fontNormal.stringWidth("you want to exit") / 2, 96, g, 0, BattleCanvas.fontNormal, 20);
                    drawText(BattleCanvas.menuLabels[10], 176, 189, g, 0, BattleCanvas.fontNormal, 24);
                    drawText(BattleCanvas.menuLabels[11], 1, 189, g, 0, BattleCanvas.fontNormal, 20);
                    break;
                }
                // The ending text scrolls up one pixel per frame because each line's y is timer
                // plus a fixed offset. Starting from 120, timer falls below -250 after 371 frames,
                // about 18.5 seconds at 20 frames a second. Then a highscore leads to name entry;
                // otherwise the campaign is reset and the main menu shown. The clip keeps the text
                // at y 60 and below, under the star image.
                case 666: {
                    BattleCanvas.timer--;
                    g.setColor(0);
                    g.fillRect(0, 0, 176, 208);
                    g.drawImage(this.starImage, 41, 25, 0);
                    g.setClip(0, 60, 176, 148);
                    drawText("Well done soldier !", BattleCanvas.centerX, BattleCanvas.timer + 100, g, -1, BattleCanvas.fontNormal, 17);
                    drawText("Heroes are made with", BattleCanvas.centerX, BattleCanvas.timer + 132, g, -1, BattleCanvas.fontNormal, 17);
                    drawText("trust", BattleCanvas.centerX, BattleCanvas.timer + 148, g, -1, BattleCanvas.fontNormal, 17);
                    drawText("courage", BattleCanvas.centerX, BattleCanvas.timer + 164, g, -1, BattleCanvas.fontNormal, 17);
                    drawText("and honour.", BattleCanvas.centerX, BattleCanvas.timer + 180, g, -1, BattleCanvas.fontNormal, 17);
                    drawText("Europe salutes you !", BattleCanvas.centerX, BattleCanvas.timer + 216, g, -1, BattleCanvas.fontNormal, 17);
                    g.setClip(0, 0, GameState.viewWidth, GameState.viewHeight);
                    if (BattleCanvas.timer < -250) {
                        if (this.isHighscore()) {
                            this.state = 149;
                            break;
                        }
                        this.state = 0;
                        this.menuCursor = 0;
                        BattleCanvas.inGameFlag = false;
                        GameState.totalScore = 0;
                        GameState.rankPoints = 0;
                        break;
                    }
                    break;
                }
                // Equipment screen. The cursor wraps within 0 to 3, and each line shows the icon
                // at x 12 * index in upgradesImage with the name for the chosen plane.
                case 210: {
                    if (this.menuCursor > 3) {
                        this.menuCursor = 0;
                    }
                    if (this.menuCursor < 0) {
                        this.menuCursor = 3;
                    }
                    this.drawBackground(g);
                    drawText(BattleCanvas.labels[13], BattleCanvas.centerX + 1 - BattleCanvas.fontBold.stringWidth(BattleCanvas.labels[13]) / 2, 25, g, 0, BattleCanvas.fontBold, 20);
                    drawText("Choose equipment.", 6, 55, g, 0, BattleCanvas.fontNormal, 20);
                    drawText("Use 5 to select.", 6, 75, g, 0, BattleCanvas.fontNormal, 20);
                    for (int ii = 0; ii < 4; ++ii) {
                        GameState.drawImageClipped(g, this.upgradesImage, ii * 12, 0, 12, 12, 6, 99 + ii * 20, 0);
                        if (ii == this.menuCursor) {
                            // The highlighted line is drawn in the highlight color, one pixel
                            // right of and one pixel below its normal place.
                            drawText(BattleCanvas.equipmentNames[ii + Game.planeType * 4], 32, 100 + ii * 20, g, 16711680, BattleCanvas.fontNormal, 20);
                        }
                        else {
                            drawText(BattleCanvas.equipmentNames[ii + Game.planeType * 4], 31, 99 + ii * 20, g, 0, BattleCanvas.fontNormal, 20);
                        }
                    }
                    drawText(BattleCanvas.labels[10], 176, 189, g, 0, BattleCanvas.fontNormal, 24);
                    drawText(BattleCanvas.labels[15], 0, 189, g, 0, BattleCanvas.fontNormal, 20);
                    break;
                }
                // Results of a finished mission. Each line shows one part of the score that
                // updateGame built: damage times 2 taken off, enemies times 3, the flight score
                // and the objective bonus. Then come the mission total and the campaign total,
                // which already includes it.
                case 202: {
                    this.drawBackground(g);
                    drawText(BattleCanvas.labels[22], BattleCanvas.centerX, 25, g, 0, BattleCanvas.fontBold, 17);
                    // The medal sheet is a row of 24-pixel frames, and the frame is picked by the
                    // rank index (rankPoints / 2).
                    GameState.drawImageClipped(g, this.medalImage, GameState.rankPoints / 2 * 24, 0, 24, 24, 10, 46, 0);
                    GameState.drawImageClipped(g, this.medalImage, GameState.rankPoints / 2 * 24, 0, 24, 24, 144, 46, 0);
                    drawText("Rank", BattleCanvas.centerX, 42, g, 0, BattleCanvas.fontNormal, 17);
                    drawText(BattleCanvas.rankNames[GameState.rankPoints / 2], BattleCanvas.centerX, 57, g, -65536, BattleCanvas.fontNormal, 17);
                    g.setColor(0);
                    g.drawLine(8, 56 + BattleCanvas.normalHeight, 176, 56 + BattleCanvas.normalHeight);
                    drawText("Objectives", 10, 77, g, 0, BattleCanvas.fontNormal, 20);
                    // The objective line uses the same targetsDestroyed/targetsNeeded test as the
                    // success decision, but it does not consider the targetKind == -1 case.
                    if (GameState.targetsDestroyed >= GameState.targetsNeeded) {
                        drawText(50 + GameState.difficulty * 50 + " pts.", BattleCanvas.centerX2 - 1, 77, g, 0, BattleCanvas.fontNormal, 24);
                    }
                    else {
                        drawText("N.A.", BattleCanvas.centerX2 - 1, 77, g, 0, BattleCanvas.fontNormal, 24);
                    }
                    drawText("Damage", 10, 93, g, 0, BattleCanvas.fontNormal, 20);
                    drawText("-" + GameState.damageTaken * 2 + " pts.", BattleCanvas.centerX2 - 1, 93, g, 0, BattleCanvas.fontNormal, 24);
                    drawText("Enemies", 10, 109, g, 0, BattleCanvas.fontNormal, 20);
                    drawText(GameState.enemiesDestroyed * 3 + " pts.", BattleCanvas.centerX2 - 1, 109, g, 0, BattleCanvas.fontNormal, 24);
                    drawText("Mission", 10, 125, g, 0, BattleCanvas.fontNormal, 20);
                    drawText(GameState.flightScore + " pts.", BattleCanvas.centerX2 - 1, 125, g, 0, BattleCanvas.fontNormal, 24);
                    drawText("Total", 10, 141, g, 0, BattleCanvas.fontNormal, 20);
                    drawText(GameState.score + " pts.", BattleCanvas.centerX2 - 1, 141, g, 0, BattleCanvas.fontNormal, 24);
                    g.setColor(15);
                    g.drawLine(8, 142 + BattleCanvas.normalHeight, 176, 142 + BattleCanvas.normalHeight);
                    drawText("Game total", 10, 165, g, 0, BattleCanvas.fontNormal, 20);
                    drawText(GameState.totalScore + " pts.", BattleCanvas.centerX2 - 1, 165, g, 0, BattleCanvas.fontNormal, 24);
                    drawText("Continue", 1, 189, g, 0, BattleCanvas.fontNormal, 20);
                    break;
                }
                // Failed mission or game over. Drawing also sets the campaign flags from lives:
                // with none left the campaign ends, otherwise it stays open so the main menu can
                // resume it.
                case 201: {
                    g.setColor(0);
                    for (int ii = 0; ii < 176; ++ii) {
                        for (int jj = 65; jj < 115; ++jj) {
                            if ((ii + jj) % 2 == 0) {
                                g.drawLine(ii, jj, ii, jj);
                            }
                        }
                    }
                    if (BattleCanvas.lives <= 0) {
                        drawText("GAME", BattleCanvas.centerX - BattleCanvas.fontBold.stringWidth("GAME") / 2, 71, g, 16777215, BattleCanvas.fontBold, 20);
                        drawText("OVER", BattleCanvas.centerX - BattleCanvas.fontBold.stringWidth("OVER") / 2, 93, g, 16777215, BattleCanvas.fontBold, 20);
                        BattleCanvas.missionStarted = false;
                        BattleCanvas.inGameFlag = false;
                    }
                    else {
                        drawText(BattleCanvas.labels[11], BattleCanvas.centerX, 72, g, 16777215, BattleCanvas.fontBold, 17);
                        drawText(BattleCanvas.labels[19], BattleCanvas.centerX, 94, g, 16777215, BattleCanvas.fontBold, 17);
                        BattleCanvas.missionStarted = true;
                        BattleCanvas.inGameFlag = true;
                    }
                    // The objectives line appears only when lives remain and shield is above 0, so
                    // it is left out when the mission ended with the shield at 0.
                    if (BattleCanvas.lives > 0 && Game.shield > 0) {
                        drawText("Objectives not met", BattleCanvas.centerX - BattleCanvas.fontNormal.stringWidth("Objectives not met") / 2, 115, g, 16777215, BattleCanvas.fontNormal, 20);
                    }
                    g.setColor(0);
                    g.fillRect(0, 183, 176, 35);
                    if (BattleCanvas.lives > 0) {
                        drawText(BattleCanvas.labels[20], 175, 189, g, -1, BattleCanvas.fontNormal, 24);
                        break;
                    }
                    drawText("Continue", 175, 189, g, -1, BattleCanvas.fontNormal, 24);
                    break;
                }
                // Accomplished banner. Its timer of 30 counts down once per frame here and
                // switches to results 202 at 0, about 1.5 seconds, unless handleFire's case 200
                // switches it first.
                case 200: {
                    BattleCanvas.missionStarted = true;
                    BattleCanvas.timer--;
                    if (BattleCanvas.timer <= 0) {
                        this.state = 202;
                    }
                    g.setColor(0);
                    for (int ii = 0; ii < 176; ++ii) {
                        for (int jj = 65; jj < 115; ++jj) {
                            if ((ii + jj) % 2 == 0) {
                                g.drawLine(ii, jj, ii, jj);
                            }
                        }
                    }
                    drawText(BattleCanvas.labels[11], BattleCanvas.centerX, 72, g, 16777215, BattleCanvas.fontBold, 17);
                    drawText(BattleCanvas.labels[12], BattleCanvas.centerX, 94, g, 16777215, BattleCanvas.fontBold, 17);
                    g.setColor(0);
                    g.fillRect(0, 183, 176, 35);
                    drawText("Continue", 1, 189, g, 16777215, BattleCanvas.fontNormal, 20);
                    break;
                }
                // Title screen. "press key 5" blinks, shown for 8 of every 10 frames, and key 5 or
                // FIRE leaves for the main menu.
                case 167: {
                    g.setColor(0);
                    g.fillRect(0, 0, 176, 208);
                    g.drawImage(this.titleImage, 0, 0, 0);
                    if (GameState.frameCounter % 10 < 8) {
                        drawText("press key 5 ", BattleCanvas.centerX, 189, g, -65536, BattleCanvas.fontNormal, 17);
                        break;
                    }
                    break;
                }
                // Splash screen. timer starts at 250 and falls by one per frame. The bar is (250 -
                // timer) * 80 / 250 pixels wide: 40 at timer 125 and the full 80 at 0. Then the
                // title follows and the splash image is dropped.
                case 166: {
                    BattleCanvas.timer--;
                    g.setColor(16777215);
                    g.fillRect(0, 0, 176, 208);
                    g.drawImage(this.splashImage, 8, 90, 0);
                    g.setColor(16777215);
                    g.fillRect(44, 180, 82, 8);
                    g.setColor(0);
                    g.drawRect(44, 180, 82, 8);
                    g.setColor(10880267);
                    g.fillRect(45, 182, (250 - BattleCanvas.timer) * 80 / 250, 5);
                    if (BattleCanvas.timer <= 0) {
                        this.state = 167;
                        this.menuCursor = 0;
                        this.splashImage = null;
                        System.gc();
                        break;
                    }
                    break;
                }
                // Sound question, with YES drawn on the left and NO on the right. handleFire
                // treats a press as YES and handleBack as NO.
                case 165: {
                    g.setColor(0);
                    g.fillRect(0, 0, 176, 208);
                    drawText(BattleCanvas.labels[17], BattleCanvas.centerX - BattleCanvas.fontNormal.stringWidth(BattleCanvas.labels[17]) / 2, 80, g, -1, BattleCanvas.fontNormal, 20);
                    drawText(BattleCanvas.menuLabels[10], 176, 189, g, -1, BattleCanvas.fontNormal, 24);
                    drawText(BattleCanvas.menuLabels[11], 0, 189, g, -1, BattleCanvas.fontNormal, 20);
                    break;
                }
                // Help text scrolled by menuCursor * 8 pixels. If the scroll passes textHeight -
                // 107, one step is undone, and a negative cursor is set to 0. UP and DOWN do not
                // wrap on this screen, so these checks keep the scroll within the text.
                case 160: {
                    final String helpString = "MOVEMENT * 2, 8 - up,down * 4, 6 - left,right * * COMBAT * 5, joystick - fire * * SPECIAL * 0 - drop a bomb * * Use right soft key during the game to bring up the menu *";
                    final int textY = 65;
                    // textHeight is an absolute y, because measureWrappedText starts counting at
                    // textY, 65.
                    final int textHeight = this.measureWrappedText(helpString, 10, textY, 176 - 10, 210 - BattleCanvas.normalHeight, BattleCanvas.fontNormal);
                    if (this.menuCursor * 8 > textHeight - 107) {
                        --this.menuCursor;
                    }
                    if (this.menuCursor < 0) {
                        this.menuCursor = 0;
                    }
                    this.drawBackground(g);
                    drawText(BattleCanvas.labels[16], BattleCanvas.centerX, 25, g, 0, BattleCanvas.fontBold, 17);
                    this.drawWrappedText(helpString, 10, textY, g, BattleCanvas.fontNormal, 0, 166, 210 - BattleCanvas.normalHeight, this.menuCursor * 8, textHeight);
                    GameState.drawImageClipped(g, this.medalImage, 168, 0, 24, 24, 76, 188, 0);
                    drawText(BattleCanvas.labels[10], 176, 189, g, 0, BattleCanvas.fontNormal, 24);
                    break;
                }
                // Highscore table. Only the first 7 of the 10 stored entries are shown, each 16
                // pixels below the one before.
                case 150: {
                    this.drawBackground(g);
                    drawText(BattleCanvas.labels[0], BattleCanvas.centerX, 25, g, 0, BattleCanvas.fontBold, 17);
                    drawText("Score", 8, 47, g, 0, BattleCanvas.fontNormal, 20);
                    drawText("Name", 65, 47, g, 0, BattleCanvas.fontNormal, 20);
                    drawText("Rank", 145, 47, g, 0, BattleCanvas.fontNormal, 20);
                    g.setColor(0);
                    g.drawLine(2, 48 + BattleCanvas.normalHeight, 174, 48 + BattleCanvas.normalHeight);
                    for (int ii = 0; ii < 7; ++ii) {
                        // Name, score and rank are rebuilt from the six entry bytes. For bytes 3,
                        // 45, 0, 1, 2, 5 this draws " ABC", "345 " and rankNames[5].
                        drawText(" " + BattleCanvas.letters[BattleCanvas.recordData[ii * 6 + 2]] + BattleCanvas.letters[BattleCanvas.recordData[ii * 6 + 3]] + BattleCanvas.letters[BattleCanvas.recordData[ii * 6 + 4]], 65, 68 + ii * 16, g, 0, BattleCanvas.fontSmall, 20);
                        drawText(BattleCanvas.recordData[ii * 6] * 100 + BattleCanvas.recordData[ii * 6 + 1] + " ", 10, 68 + ii * 16, g, 0, BattleCanvas.fontSmall, 20);
                        drawText(BattleCanvas.rankNames[BattleCanvas.recordData[ii * 6 + 5]], BattleCanvas.centerX2 - 2, 68 + ii * 16, g, 0, BattleCanvas.fontSmall, 24);
                    }
                    drawText("Ok", 1, 189, g, 0, BattleCanvas.fontNormal, 20);
                    break;
                }
                // Name entry. It shows the campaign total and rank, then the three characters with
                // the selected one highlighted. handleFire's case 149 stores the entry.
                case 149: {
                    this.drawBackground(g);
                    drawText("NEW HIGHSCORE", BattleCanvas.centerX - BattleCanvas.fontBold.stringWidth("NEW HIGHSCORE") / 2, 25, g, 0, BattleCanvas.fontBold, 20);
                    drawText("Enter your name", BattleCanvas.centerX - BattleCanvas.fontNormal.stringWidth("Enter your name") / 2, 112, g, 0, BattleCanvas.fontNormal, 20);
                    drawText("Use UP,DOWN to change.", BattleCanvas.centerX - BattleCanvas.fontNormal.stringWidth("Use UP,DOWN to change.") / 2, 160, g, 0, BattleCanvas.fontNormal, 20);
                    drawText("Your score: " + GameState.totalScore + " pts.", BattleCanvas.centerX - BattleCanvas.fontNormal.stringWidth("Your score: " + GameState.totalScore + " pts.") / 2, 64, g, 0, BattleCanvas.fontNormal, 20);
                    drawText(BattleCanvas.rankNames[GameState.rankPoints / 2], BattleCanvas.centerX - BattleCanvas.fontNormal.stringWidth(BattleCanvas.rankNames[GameState.rankPoints / 2]) / 2, 84, g, -65536, BattleCanvas.fontBold, 20);
                    for (int ii = 0; ii < 3; ++ii) {
                        if (ii == BattleCanvas.selectedLetter) {
                            drawText(" " + BattleCanvas.letters[BattleCanvas.nameIndexes[ii]], 66 + ii * 16, 132, g, -65536, BattleCanvas.fontBold, 20);
                        }
                        else {
                            drawText(" " + BattleCanvas.letters[BattleCanvas.nameIndexes[ii]], 66 + ii * 16, 132, g, 0, BattleCanvas.fontBold, 20);
                        }
                    }
                    drawText("Ok", 1, 189, g, 0, BattleCanvas.fontNormal, 20);
                    break;
                }
                // Draws every menuTable menu, including the main menu 0. The star image titles
                // state 0 and labels[8] titles state 1, and the items are listed from the row at y
                // 40 + item * 20.
                default: {
                    this.returnState = 0;
                    this.drawBackground(g);
                    g.drawImage(this.menuMedal, 126, 142, 0);
                    if (this.state == 0) {
                        g.drawImage(this.starImage, 41, 25, 0);
                    }
                    else if (this.state == 1) {
                        drawText(BattleCanvas.labels[8], BattleCanvas.centerX - BattleCanvas.fontBold.stringWidth(BattleCanvas.labels[8]) / 2, 25, g, 0, BattleCanvas.fontBold, 20);
                    }
                    // Only states with a menuTable row reach this default branch, because the
                    // row gives the item count and label indexes.
                    for (int ii = 1; ii <= BattleCanvas.menuTable[this.state][0]; ++ii) {
                        // The first item is greyed out while no campaign runs and looks the same
                        // whether or not the cursor is on it, since handleFire ignores it then.
                        if (ii == 1 && !BattleCanvas.inGameFlag) {
                            if (this.menuCursor + 1 == ii) {
                                drawText(BattleCanvas.menuLabels[BattleCanvas.menuTable[this.state][ii]], BattleCanvas.centerX, 40 + ii * 20, g, 6710886, BattleCanvas.fontNormal, 17);
                            }
                            else {
                                drawText(BattleCanvas.menuLabels[BattleCanvas.menuTable[this.state][ii]], BattleCanvas.centerX, 40 + ii * 20, g, 6710886, BattleCanvas.fontNormal, 17);
                            }
                        }
                        else if (this.menuCursor + 1 == ii) {
                            // The selected item is drawn in the highlight color, one pixel right
                            // of and one pixel lower than the others, which sit at y 39 + item *
                            // 20.
                            drawText(BattleCanvas.menuLabels[BattleCanvas.menuTable[this.state][ii]], BattleCanvas.centerX + 1 - BattleCanvas.fontNormal.stringWidth(BattleCanvas.menuLabels[BattleCanvas.menuTable[this.state][ii]]) / 2, 40 + ii * 20, g, 16711680, BattleCanvas.fontNormal, 20);
                        }
                        else {
                            drawText(BattleCanvas.menuLabels[BattleCanvas.menuTable[this.state][ii]], BattleCanvas.centerX - BattleCanvas.fontNormal.stringWidth(BattleCanvas.menuLabels[BattleCanvas.menuTable[this.state][ii]]) / 2, 39 + ii * 20, g, 0, BattleCanvas.fontNormal, 20);
                        }
                    }
                    drawText(BattleCanvas.labels[9], 1, 189, g, 0, BattleCanvas.fontNormal, 20);
                    break;
                }
                // Mission list. The cursor wraps within 0 to missionCount - 1, and each name sits
                // 16 pixels below the one before.
                case 110: {
                    if (this.menuCursor >= BattleCanvas.missionCount) {
                        this.menuCursor = 0;
                    }
                    if (this.menuCursor < 0) {
                        this.menuCursor = BattleCanvas.missionCount - 1;
                    }
                    this.drawBackground(g);
                    drawText(BattleCanvas.labels[6], BattleCanvas.centerX - BattleCanvas.fontBold.stringWidth(BattleCanvas.labels[6]) / 2, 10, g, 0, BattleCanvas.fontBold, 20);
                    for (int ii = 0; ii < BattleCanvas.missionCount; ++ii) {
                        if (ii == this.menuCursor) {
                            drawText(BattleCanvas.missionNames[ii], BattleCanvas.centerX + 1 - BattleCanvas.fontNormal.stringWidth(BattleCanvas.missionNames[ii]) / 2, 64 + ii * 16, g, 16711680, BattleCanvas.fontNormal, 20);
                        }
                        else {
                            drawText(BattleCanvas.missionNames[ii], BattleCanvas.centerX - BattleCanvas.fontNormal.stringWidth(BattleCanvas.missionNames[ii]) / 2, 63 + ii * 16, g, 0, BattleCanvas.fontNormal, 20);
                        }
                    }
                    drawText(BattleCanvas.labels[9], 176, 189, g, 0, BattleCanvas.fontNormal, 24);
                    drawText(BattleCanvas.labels[10], 1, 189, g, 0, BattleCanvas.fontNormal, 20);
                    break;
                }
                // The about lines are spaced by multiples of the bold font height.
                case 140: {
                    this.drawBackground(g);
                    drawText(BattleCanvas.labels[1], BattleCanvas.centerX, 25, g, 0, BattleCanvas.fontBold, 17);
                    drawText("WW2 - Battle for Europe", 3, 40 + BattleCanvas.boldHeight, g, 0, BattleCanvas.fontNormal, 20);
                    drawText("ver 1.2.1", 3, 50 + 2 * BattleCanvas.boldHeight, g, 0, BattleCanvas.fontNormal, 20);
                    drawText("Sample Studio 2005", 3, 65 + 3 * BattleCanvas.boldHeight, g, 0, BattleCanvas.fontNormal, 20);
                    drawText("E-mail: support@sample-studio.example", 3, 75 + 4 * BattleCanvas.boldHeight, g, 0, BattleCanvas.fontNormal, 20);
                    drawText(BattleCanvas.labels[10], 176, 189, g, 0, BattleCanvas.fontNormal, 24);
                    break;
                }
                // Reset question. YES clears and saves the record in handleFire, and NO returns to
                // settings through handleBack.
                case 130: {
                    this.drawBackground(g);
                    drawText(BattleCanvas.labels[2], BattleCanvas.centerX - BattleCanvas.fontBold.stringWidth(BattleCanvas.labels[2]) / 2, 25, g, 0, BattleCanvas.fontBold, 20);
                    drawText("Are you sure", BattleCanvas.centerX, 77, g, 0, BattleCanvas.fontNormal, 17);
                    drawText("you want to", BattleCanvas.centerX, 97, g, 0, BattleCanvas.fontNormal, 17);
                    drawText("RESET HIGHSCORES ?", BattleCanvas.centerX, 120, g, 0, BattleCanvas.fontNormal, 17);
                    drawText(BattleCanvas.menuLabels[10], 176, 189, g, 0, BattleCanvas.fontNormal, 24);
                    drawText(BattleCanvas.menuLabels[11], 1, 189, g, 0, BattleCanvas.fontNormal, 20);
                    break;
                }
                // Settings: three lines built from menuLabels 8, 13 and 9, with the sound state
                // and the difficulty name added to the first two. The cursor wraps within 0 to 2.
                case 120: {
                    final String[] settingLabels = { BattleCanvas.menuLabels[8], BattleCanvas.menuLabels[13], BattleCanvas.menuLabels[9] };
                    this.drawBackground(g);
                    if (this.menuCursor > 2) {
                        this.menuCursor = 0;
                    }
                    if (this.menuCursor < 0) {
                        this.menuCursor = 2;
                    }
                    drawText(BattleCanvas.labels[3], BattleCanvas.centerX, 25, g, 0, BattleCanvas.fontBold, 17);
                    for (int ii = 0; ii < 3; ++ii) {
                        String temp = settingLabels[ii];
                        if (ii == 0) {
                            if (GameState.soundEnabled) {
                                temp += " ON";
                            }
                            else {
                                temp += " OFF";
                            }
                        }
                        else if (ii == 1) {
                            if (GameState.difficulty == 0) {
                                temp = temp + " " + BattleCanvas.difficultyNames[0];
                            }
                            else {
                                temp = temp + " " + BattleCanvas.difficultyNames[1];
                            }
                        }
                        if (ii == this.menuCursor) {
                            drawText(temp, BattleCanvas.centerX - BattleCanvas.fontNormal.stringWidth(temp) / 2, 80 + ii * 20, g, 16711680, BattleCanvas.fontNormal, 20);
                        }
                        else {
                            drawText(temp, BattleCanvas.centerX - BattleCanvas.fontNormal.stringWidth(temp) / 2, 80 + ii * 20, g, 0, BattleCanvas.fontNormal, 20);
                        }
                    }
                    drawText(BattleCanvas.labels[10], 176, 189, g, 0, BattleCanvas.fontNormal, 24);
                    drawText(BattleCanvas.labels[9], 1, 189, g, 0, BattleCanvas.fontNormal, 20);
                    break;
                }
                // New game: mission 0, scores cleared and three lives, then the first briefing. It
                // runs on the paint after the main menu selects it.
                case 117: {
                    BattleCanvas.missionNumber = 0;
                    GameState.score = 0;
                    GameState.totalScore = 0;
                    BattleCanvas.lives = 3;
                    BattleCanvas.showBriefing = true;
                    this.state = 118;
                    break;
                }
                // Briefing for missionNumber, scrolled the same way as the help screen but with
                // the text box running from x 10 to 176 and starting at y 70.
                case 118: {
                    final int textHeight = this.measureWrappedText(BattleCanvas.missionTexts[BattleCanvas.missionNumber], 10, 70, 176, 210 - BattleCanvas.normalHeight, BattleCanvas.fontNormal);
                    if (this.menuCursor * 8 > textHeight - 107) {
                        --this.menuCursor;
                    }
                    if (this.menuCursor < 0) {
                        this.menuCursor = 0;
                    }
                    this.drawBackground(g);
                    drawText(BattleCanvas.missionNames[BattleCanvas.missionNumber], BattleCanvas.centerX + 1, 45, g, 255, BattleCanvas.fontNormal, 17);
                    drawText(BattleCanvas.labels[4], BattleCanvas.centerX, 25, g, 0, BattleCanvas.fontBold, 17);
                    this.drawWrappedText(BattleCanvas.missionTexts[BattleCanvas.missionNumber], 10, 70, g, BattleCanvas.fontNormal, 0, 176, 210 - BattleCanvas.normalHeight, this.menuCursor * 8, textHeight);
                    GameState.drawImageClipped(g, this.medalImage, 168, 0, 24, 24, 76, 188, 0);
                    drawText(BattleCanvas.labels[14], 1, 189, g, 0, BattleCanvas.fontNormal, 20);
                    drawText(BattleCanvas.labels[10], 176, 189, g, 0, BattleCanvas.fontNormal, 24);
                    break;
                }
                // The loading message is drawn in this frame and the state moves on, so the slow
                // work in 112 runs only on the next paint, after the message is visible. Rank
                // points start over on the first mission.
                case 111: {
                    drawLoading(50, g);
                    BattleCanvas.showBriefing = false;
                    this.state = 112;
                    BattleCanvas.inGameFlag = true;
                    if (BattleCanvas.missionNumber == 0) {
                        GameState.rankPoints = 0;
                    }
                    break;
                }
                case 112: {
                    try {
                        // The triplet starts at missionNumber * 3, so mission 2 reads bytes 6, 7
                        // and 8.
                        startMission(g, BattleCanvas.missionFlags[BattleCanvas.missionNumber * 3], BattleCanvas.missionFlags[BattleCanvas.missionNumber * 3 + 1], BattleCanvas.missionFlags[BattleCanvas.missionNumber * 3 + 2]);
                        BattleCanvas.briefingDone = true;
                        BattleCanvas.planeLost = false;
                        this.state = -1;
                    }
                    catch (Exception e) {
                        // A failed start shows the exception message and returns to the main menu
                        // without setting briefingDone.
                        g.drawString(e.getMessage(), 0, 100, 0);
                        this.state = 0;
                    }
                    break;
                }
                // Plane selection. The cursor wraps within 0 to 2 before the rows are drawn.
                case 119: {
                    if (this.menuCursor > 2) {
                        this.menuCursor = 0;
                    }
                    if (this.menuCursor < 0) {
                        this.menuCursor = 2;
                    }
                    this.drawBackground(g);
                    this.drawPlaneSelect(g, this.menuCursor);
                    drawText(BattleCanvas.labels[5], BattleCanvas.centerX, 25, g, 0, BattleCanvas.fontBold, 17);
                    drawText(BattleCanvas.labels[10], 176, 189, g, 0, BattleCanvas.fontNormal, 24);
                    drawText(BattleCanvas.labels[14], 1, 189, g, 0, BattleCanvas.fontNormal, 20);
                    break;
                }
            }
        }
        // Without platform double buffering, the finished frame is copied to the screen with
        // anchor 20, top-left.
        if (!this.isDoubleBuffered()) {
            screen.drawImage(this.backBuffer, 0, 0, 20);
        }
        // Cleared last so the next repaint can draw. No path between the guard and here returns
        // early.
        BattleCanvas.painting = false;
    }

    /**
     * The game loop, on its own thread. Each frame bumps frameCounter, runs updateGame, which also
     * repaints and waits for paint, and sleeps for the rest of 50 ms. Once running is cleared, the
     * midlet is destroyed and the platform notified, and exceptions there are ignored.
     */
    public void run() {
        while (this.running) {
            GameState.frameCounter++;
            // Wrapping at 10000, a multiple of 10, keeps every frameCounter % 10 blink pattern
            // steady across the wrap.
            if(GameState.frameCounter >= 10000) GameState.frameCounter=0;
            long timeSleep = 50;
            final long frameStart = System.currentTimeMillis();
            this.updateGame();
            int elapsed = (int)(System.currentTimeMillis() - frameStart);
            // Each frame takes at least 50 ms, so the game runs at 20 frames a second whatever
            // updateGame and repaint take below that.
            if (elapsed < timeSleep) {
                try {
                    Thread.sleep(timeSleep - elapsed);
                }
                catch (Exception ex) {}
            }
        }
        try {
            this.midlet.destroyApp(false);
            this.midlet.notifyDestroyed();
        }
        catch (Exception ex2) {}
    }

    /**
     * Writes recordData over record 1, first adding a zeroed record if the store is empty so that
     * ID 1 exists. Exceptions are ignored, so a failed save is not reported.
     */
    public void saveRecords() {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore("1944 - Battle for Europe", true);
            if (rs.getNumRecords() <= 0) {
                final byte[] blankRecord = new byte[100];
                for (int i = 0; i < 100; ++i) {
                    blankRecord[i] = 0;
                }
                rs.addRecord(blankRecord, 0, blankRecord.length);
            }
            rs.setRecord(1, BattleCanvas.recordData, 0, BattleCanvas.recordData.length);
            rs.closeRecordStore();
        }
        catch (Exception ex) {}
    }

    protected void showNotify() {
    }

    /**
     * Runs the same layout walk as drawWrappedText without drawing and returns the y just below
     * the last line, counted from ystart. Callers compare menuCursor * 8 with this value minus 107
     * to stop scrolling.
     */
    public int measureWrappedText(final String text, final int xmin, final int ystart, final int xmax, final int ymax, final Font font) {
        int m = ystart;
        int i = 0;
        int j = text.indexOf(42, i);
        while (j > 0) {
            int h = 0;
            final String str2 = text.substring(i, j);
            int k = 0;
            int l2 = 0;
            for (l2 = str2.indexOf(32, k); l2 >= 0; l2 = str2.indexOf(32, k)) {
                final String str3 = str2.substring(k, l2);
                if (xmin + h + font.stringWidth(str3) + 3 >= xmax) {
                    h = 0;
                    m += font.getHeight();
                }
                h += font.stringWidth(str3) + 3;
                k = l2 + 1;
            }
            i = j + 1;
            j = text.indexOf(42, i);
            m += font.getHeight();
        }
        // With a line height of 15, a text that takes 10 lines starting at 65 returns 215.
        return m;
    }

    /**
     * One frame of game logic, then a repaint that waits for paint. In flight it resolves hits,
     * scrolls, moves the plane and the enemies, and detects the loss of the plane or the end of
     * the mission. During the -2 and -3 countdowns it then moves to the failed or accomplished
     * screen and settles lives, score and rank.
     */
    public void updateGame() {
        if (BattleCanvas.keyTimeout > 0) {
            --BattleCanvas.keyTimeout;
        }
        else {
            BattleCanvas.keyCount = 0;
        }
        if (this.state < 0) {
            // Hits are resolved before anything moves, and only while the plane still has shield
            // and fuel.
            if (Game.shield > 0 && Game.fuel > 0) {
                BattleCanvas.plane.resolveHits(BattleCanvas.enemyMap, BattleCanvas.explosions);
            }
            GameState.clearGrid();
            // The horizontal scroll follows the plane; the take-off loop in startMission has a
            // worked value. shiftY of 2 advances the map each frame.
            final int scrollStep = (((Game.posX >> 8) * 80) >> 8) - Landscape.offsetX;
            BattleCanvas.shiftX = scrollStep;
            BattleCanvas.shiftY = 2;
            BattleCanvas.tileMap.shift(BattleCanvas.shiftX, BattleCanvas.shiftY, 0);
            try {
                // The plane moves only while it is alive. An exception here is printed and the
                // frame carries on.
                if (Game.shield > 0 && Game.fuel > 0 && this.state < 0) {
                    BattleCanvas.plane.update(BattleCanvas.shiftY, BattleCanvas.explosions, BattleCanvas.enemyMap);
                }
            }
            catch (Exception ex) {
                System.err.println("part 1 error");
            }
            try {
                // New enemies spawn only in state -1, so none appear during the end countdowns,
                // while those already present keep moving.
                if (this.state == -1) {
                    BattleCanvas.enemyMap.spawnDue(Landscape.offsetY);
                }
                BattleCanvas.enemyMap.updateEnemies(BattleCanvas.shiftY, BattleCanvas.explosions);
            }
            catch (Exception ex) {
                System.err.println("part 2 error");
            }
            // Loss of shield or fuel is acted on only from state -1, so it happens once. The
            // explosion is placed at the plane's screen position, and the failed screen follows
            // after 15 frames.
            if (Game.shield <= 0 || Game.fuel <= 0) {
                if (this.state == -1) {
                    this.state = -2;
                    BattleCanvas.planeLost = true;
                    BattleCanvas.explosions.spawn(((Game.posX >> 8) * 176 >> 8) + Landscape.offsetX, 208 - (Game.posY >> 8), 1, true);
                    BattleCanvas.timer = 15;
                }
            }
            // phase 1 ends the mission. Whether the objective count (targetsDestroyed) reached the
            // mission's targetsNeeded threshold picks failure (-2) or success (-3).
            if (GameState.phase == 1 && this.state == -1) {
                if (GameState.targetsDestroyed < GameState.targetsNeeded) {
                    this.state = -2;
                }
                else {
                    this.state = -3;
                }
                // 50 frames, 2.5 seconds, before the end screen when the mission ends normally.
                BattleCanvas.timer = 50;
            }
        }
        // Counts down in both end states. At 0, a failure costs one life and one rank point,
        // floored at 0, while a success builds the mission score and the rank points.
        if (this.state == -2 || this.state == -3) {
            --BattleCanvas.timer;
            if (BattleCanvas.timer <= 0) {
                if (this.state == -2) {
                    this.state = 201;
                    BattleCanvas.lives--;
                    GameState.rankPoints--;
                    if (GameState.rankPoints < 0) {
                        GameState.rankPoints = 0;
                    }
                }
                else {
                    this.state = 200;
                    BattleCanvas.timer = 30;
                    // The in-flight score must be copied into flightScore before score is
                    // overwritten on the next line. The results screen shows it as the "Mission" line.
                    GameState.flightScore = GameState.score;
                    // The mission score is rebuilt from its parts. Damage costs 2 each, enemies
                    // are worth 3 each, and flightScore holds the score gathered in flight. For
                    // example, 5 damage, 10 enemies, 40 collected and the objective met on EASY
                    // gives -10 + 30 + 40 + 50 = 110.
                    GameState.score = -GameState.damageTaken * 2 + GameState.enemiesDestroyed * 3 + GameState.flightScore;
                    // A targetKind of -1 marks missions with no counted objective. They always get
                    // the bonus even when targetsDestroyed is below targetsNeeded.
                    if (GameState.targetsDestroyed >= GameState.targetsNeeded || GameState.targetKind == -1) {
                        // The objective bonus is 50 on EASY (difficulty 0) and 100 on HARD
                        // (difficulty 1), matching the figure drawn on the results screen.
                        GameState.score += 50 + GameState.difficulty * 50;
                    }
                    // The rebuilt mission score is added to the campaign total here. handleFire's
                    // case 202 then clears score so it is not added again.
                    GameState.totalScore += GameState.score;
                    // This is the share of enemies destroyed. enemiesDestroyed counts them and
                    // enemiesSpawned is the count they are measured against, so it must be non-zero
                    // on every successful finish. For example, 6 of 10 gives 60, which falls in the
                    // "< 61" band and adds 3 to the rank counter.
                    final int targetPercent = GameState.enemiesDestroyed * 100 / GameState.enemiesSpawned;
                    if (targetPercent < 41) {
                        GameState.rankPoints += 2;
                    }
                    else if (targetPercent < 61) {
                        GameState.rankPoints += 3;
                    }
                    else if (targetPercent < 81) {
                        GameState.rankPoints += 4;
                    }
                    else {
                        GameState.rankPoints += 5;
                    }
                    // The cap of 26 keeps rankPoints / 2 at 13 or below. That is the last index of
                    // the 14-entry rankNames table, which the results, highscore and name-entry
                    // screens all index with rankPoints / 2.
                    if (GameState.rankPoints > 26) {
                        GameState.rankPoints = 26;
                    }
                }
            }
        }
        // serviceRepaints waits until paint has run. The frame time measured in run therefore
        // includes drawing, and paint's state changes are in place before the next updateGame.
        this.repaint();
        this.serviceRepaints();
    }
}

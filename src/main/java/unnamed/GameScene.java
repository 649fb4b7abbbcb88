/*
 * Runs the player character of a side-scrolling level. It builds the player sprite from per-frame
 * part tables and moves it in world pixels. It scrolls the tile map's offsetX2 and offsetY2 to
 * keep the player inside a screen dead zone, and uses the tile under a small hitbox to decide
 * whether the player stands, is blocked or falls. The per-level tables are read at
 * GameCanvas.currentLevel - 1, so the level must be 1 to 5, and game.scene's map sizes and tileMap
 * must exist before the constructor runs. The four horizontal moves and each knockback step in
 * throwBomb share one order: pick an animation row, step, probe a wall, undo if blocked, clamp and
 * scroll, rebuild grounded from the floor tile, snap y, then on levels other than 5 run hazard,
 * enemy, item and exit checks. Contact damage in checkEnemies and checkSpikes raises the hud's
 * rowOffset by 3 and calls die at 11 or more, while some items lower it and add to
 * DigitPanel.score.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Instance fields hold per-scene player state; levelEnded and the four input flags are static and
 * so outlive any one instance.
 */
public final class GameScene {
    public GameCanvas game;

    /**
     * Static, so it carries over between scenes. win sets it, and the exit tests in the movement
     * methods only call win while it is false. The constructor does not touch it, so it starts
     * true and no exit is taken until it is cleared to false.
     */
    public static boolean levelEnded = true;

    public Image sheet;
    public TileSheet playerSheet;
    /**
     * x and y are world pixels of the sprite's bottom-left anchor. posX and posY are the same
     * point on screen, recomputed as x - offsetX2 and y - offsetY2 whenever the player or the view
     * moves.
     */
    public Sprite player;

    public int facing;
    public int lastDirection;

    /**
     * Static input flags that the constructor clears for each new scene. In this class only idle
     * reads downHeld, to choose between restarting and advancing the standing row.
     */
    public static boolean walkingLeft;
    public static boolean walkingRight;
    public static boolean upHeld;
    public static boolean downHeld;

    /**
     * Set true only by the tile tests in the moves, fall and throwBomb, and cleared by
     * releaseClimb. fall does nothing while it is true. crouch and releaseClimb do nothing while
     * it is false, and the moves pick airborne row 2 while it is false.
     */
    public boolean grounded = false;
    /**
     * False from releaseClimb until climb's timer runs out. While it is false the moves skip the
     * ground test and snap, fall returns at once, and crouch refuses.
     */
    public boolean scrolling = true;
    /**
     * Result of the last updateSolid call; the moves and knockback steps undo themselves when it
     * is true.
     */
    public boolean blocked = false;
    /**
     * False when the probed tileId is listed in solidTiles, and true when the list is checked and
     * nothing matches. Levels 4 and 5 have empty solidTiles, so there it keeps its previous value.
     * Only while it is false do zoneTilesA tile types count as ground.
     */
    public boolean inSafeZone = true;
    /**
     * Set by die and by each knockback step in throwBomb; cleared when the knockback ends and by
     * sink. While it is true, checkHazards, checkTraps and checkEnemies cannot damage or kill.
     */
    public boolean hurt = false;
    /**
     * Set when checkEnemies or checkSpikes applies contact damage, and it blocks further contact
     * damage until cleared. takeHit sets the flag on game.world rather than on this object.
     */
    public boolean invulnerable = false;
    public boolean ready = true;
    /**
     * Set when the player drops out of view in fall or sink. paint stops drawing, sink returns at
     * once, and checkHazards and checkTraps no longer call die.
     */
    public boolean dying = false;
    /**
     * Set by collectItems for a sprite whose sequence index is 7. While it is true the moves,
     * climb and fall leave the animation row alone, crouch, checkTraps and checkEnemies return at
     * once, and contact in checkSpikes acts on the tower walker instead of hurting the player.
     */
    public boolean inCutscene = false;
    /**
     * Set by attack on every call. crouch returns while it is true, and in this class only the
     * constructor resets it.
     */
    public boolean frozen = false;
    /**
     * attack sets turning true after a strike with the animStates set, which moveLeft and walkLeft
     * use, and false for animStatesB. firing becomes true or false the same way, but only when a
     * target was in range; otherwise it keeps its value.
     */
    public boolean turning = false;
    public boolean firing;

    public int blinkTicks = 20;
    public int cutsceneTicks = 50;
    /**
     * Knockback steps left in throwBomb. Each step decrements it and uses the new value as the
     * frame index, so 4 gives indexes 3, 2, 1 and 0. Once it reaches 0, the next call ends the
     * knockback and restores 4.
     */
    public int bombCount = 4;
    /**
     * Index at which attack starts the attack row. Both attack rows have 4 entries, so 3 starts on
     * the last one.
     */
    public int fireDelay = 3;
    public int finishDelay = 20;
    /**
     * Rise budget in pixels for climb. timer starts at reloadTime, loses riseStep per call, and
     * the player rises while it is still at least 0. With 36 and 4 the calls see 36, 32, ..., 4,
     * 0: 10 rises of 4 pixels, 40 in all, before the next call refills it.
     */
    public int reloadTime = 36;
    public int timer = 36;
    /**
     * Pixel steps per call: moveStep for leftward moves and both knockback directions,
     * moveStepRight for rightward moves, riseStep for climb, descendStep for fall and fallStep for
     * sink.
     */
    public int moveStep = 4;
    public int moveStepRight = 4;
    public int fallStep = 6;
    public int descendStep = 6;
    public int riseStep = 4;

    /**
     * World start position per level, applied by the constructor to the sprite's bottom-left
     * anchor.
     */
    public int[] startX = {22, 22, 10, 110, 44};
    public int[] startY = {263, 263, 132, 572, 264};
    /**
     * frameA supplies tilesPerRow, the divisor updateTile uses to split a tile number into row and
     * column.
     */
    public int[] frameA = {96, 96, 20, 40, 14};
    public int[] frameB = {14, 14, 51, 27, 16};

    /**
     * Outputs of updateTile. tileId is the tile number the hitbox touched, or -1 for none.
     * tileIndex and tileCol are that number's row and column. tileType is the map value read at
     * that cell.
     */
    public int tileIndex;
    public int tileCol;
    public int tilesPerRow;
    public int tileId;
    public int tileType;

    /**
     * Horizontal dead zone in screen pixels: a leftward step scrolls the map once the player's
     * screen x drops below 60, and a rightward step once it passes 80.
     */
    public int minDistBack = 60;
    public int maxDistFwd = 80;
    /**
     * Vertical dead zone in screen pixels. The constructor replaces these defaults with the
     * level's entries from the two tables below, so climb scrolls up when screen y is under 90 and
     * fall scrolls down when it passes 120 to 190, depending on the level.
     */
    public int cameraTop = 160;
    public int cameraBottom = 270;

    public int[] cameraTopTable = {90, 90, 90, 90, 90};
    public int[] cameraBottomTable = {190, 190, 140, 120, 190};

    /**
     * Lower limit for offsetX2 per level. Nothing here writes it, so left scrolling stops at 0 on
     * every level.
     */
    public int[] minScrollX = new int[5];
    public int[] maxScrollX = new int[5];
    /**
     * Lowest offsetY2 reachable while rising. The -12 on levels 1 and 2 lets the view go 12 pixels
     * above the map's top edge.
     */
    public int[] worldTopLimits = {-12, -12, 0, 0, 0};
    /**
     * Filled by the constructor; caps offsetY2 when fall scrolls down.
     */
    public int[] scrollMaxY = new int[5];
    /**
     * Clamp range for the player's world x: at least 2 on every level, and at most playerMaxX,
     * which the constructor sets to the map width minus 30.
     */
    public int[] playerMinX = {2, 2, 2, 2, 2};
    public int[] playerMaxX = new int[5];

    /**
     * Per-frame width that stun and drawWeapon use to size a hitbox around the drawn frame. It is
     * indexed by frame number 0 to 94, the value player.getFrame yields.
     */
    public int[] hitboxWidths = {34, 34, 34, 34, 34, 34, 25, 25, 25, 25, 25, 25, 25, 25, 25, 25, 25, 25, 25, 25, 25,
            25, 25, 23, 23, 23, 23, 26, 23, 23, 23, 26, 23, 23, 23, 23, 23, 32, 28, 27, 32, 32, 32, 32, 33, 32, 32, 32,
            28, 27, 32, 32, 32, 32, 33, 32, 32, 32, 32, 26, 32, 26, 32, 29, 29, 27, 27, 29, 29, 22, 27, 22, 27, 28, 30,
            34, 35, 28, 30, 34, 35, 20, 21, 34, 34, 34, 22, 27, 38, 44, 22, 27, 38, 44, 21};

    /**
     * Also handed to playerSheet as frameHeight, so a change here alters both the sheet's frame
     * heights and the boxes built by drawWeapon and stun.
     */
    public int[] hitboxHeights = {30, 30, 30, 30, 30, 30, 30, 31, 31, 33, 32, 32, 33, 32, 30, 31, 31, 33, 32, 32, 33,
            32, 33, 30, 30, 32, 32, 29, 32, 32, 32, 29, 32, 32, 32, 32, 32, 19, 29, 25, 22, 22, 18, 22, 24, 23, 21, 22,
            29, 25, 22, 22, 18, 22, 24, 23, 21, 22, 24, 25, 24, 25, 19, 18, 18, 20, 20, 30, 30, 35, 34, 35, 34, 35, 34,
            34, 36, 35, 34, 34, 36, 31, 34, 30, 30, 30, 35, 34, 32, 34, 35, 34, 32, 34, 36};

    /**
     * Number of parts in each frame. Row k of every sub table must have exactly subCount[k]
     * entries: frame 0 has 12, and frames 83 to 85 have 1.
     */
    public int[] subCount = {12, 12, 11, 12, 12, 11, 4, 4, 4, 4, 5, 5, 5, 5, 4, 4, 4, 4, 5, 5, 5, 5, 5, 5, 5, 7,
            7, 6, 7, 7, 7, 6, 7, 6, 6, 6, 6, 4, 4, 4, 3, 3, 3, 3, 4, 3, 4, 4, 4, 4, 3, 3, 3, 3, 4, 3, 4, 4, 4, 4, 4, 4,
            4, 3, 3, 4, 4, 6, 6, 5, 4, 5, 4, 4, 6, 6, 6, 4, 6, 6, 6, 5, 6, 1, 1, 1, 5, 4, 6, 6, 5, 4, 6, 6, 6};

    // Animation part tables for the sprite sheet, one row per frame

    public int[][] subOffX = {
            {52, 80, 23, 18, 0, 0, 18, 23, 66, 32, 41, 0}, // 0
            {52, 80, 23, 10, 8, 10, 18, 23, 66, 32, 41, 0}, // 1
            {52, 80, 18, 0, 0, 0, 18, 66, 32, 41, 0}, // 2
            {119, 92, 157, 161, 178, 178, 161, 157, 116, 142, 123, 168}, // 3
            {119, 92, 157, 168, 168, 168, 161, 157, 116, 142, 123, 168}, // 4
            {119, 92, 161, 178, 176, 178, 161, 116, 142, 123, 168}, // 5
            {35, 0, 41, 0}, // 6
            {35, 0, 41, 0}, // 7
            {35, 0, 41, 0}, // 8
            {35, 0, 41, 0}, // 9
            {35, 0, 61, 0, 54}, // 10
            {35, 0, 41, 0, 54}, // 11
            {35, 0, 41, 0, 61}, // 12
            {35, 0, 41, 0, 61}, // 13
            {132, 159, 123, 165}, // 14
            {132, 159, 123, 165}, // 15
            {132, 159, 123, 165}, // 16
            {132, 159, 123, 165}, // 17
            {132, 159, 103, 165, 128}, // 18
            {132, 159, 123, 165, 128}, // 19
            {132, 159, 123, 165, 115}, // 20
            {132, 159, 123, 165, 115}, // 21
            {132, 159, 139, 165, 115}, // 22
            {35, 0, 44, 54, 0}, // 23
            {132, 159, 126, 128, 165}, // 24
            {145, 92, 106, 123, 154, 131, 168}, // 25
            {142, 92, 106, 123, 149, 154, 168}, // 26
            {142, 154, 119, 92, 123, 168}, // 27
            {145, 154, 92, 106, 123, 149, 168}, // 28
            {37, 80, 69, 41, 16, 46, 0}, // 29
            {37, 80, 69, 41, 16, 16, 0}, // 30
            {37, 16, 52, 80, 41, 0}, // 31
            {37, 16, 80, 69, 41, 31, 0}, // 32
            {80, 69, 31, 16, 42, 0}, // 33
            {92, 106, 139, 154, 131, 168}, // 34
            {80, 69, 32, 31, 16, 0}, // 35
            {92, 106, 142, 149, 154, 168}, // 36
            {15, 43, 53, 0}, // 37
            {143, 141, 128, 168}, // 38
            {143, 141, 131, 168}, // 39
            {143, 115, 165}, // 40
            {143, 115, 165}, // 41
            {143, 115, 165}, // 42
            {143, 115, 168}, // 43
            {123, 115, 115, 149}, // 44
            {123, 115, 165}, // 45
            {143, 115, 128, 165}, // 46
            {143, 115, 112, 165}, // 47
            {19, 25, 53, 0}, // 48
            {19, 25, 51, 0}, // 49
            {19, 43, 0}, // 50
            {19, 43, 0}, // 51
            {19, 43, 0}, // 52
            {19, 43, 0}, // 53
            {41, 43, 62, 18}, // 54
            {41, 43, 0}, // 55
            {19, 43, 53, 0}, // 56
            {19, 43, 169, 0}, // 57
            {19, 44, 59, 0}, // 58
            {19, 25, 59, 0}, // 59
            {143, 114, 122, 168}, // 60
            {143, 141, 122, 168}, // 61
            {153, 115, 128, 165}, // 62
            {15, 43, 0}, // 63
            {153, 115, 168}, // 64
            {31, 43, 18, 53}, // 65
            {139, 115, 149, 123}, // 66
            {132, 101, 92, 127, 130, 97}, // 67
            {35, 75, 83, 54, 51, 68}, // 68
            {15, 52, 0, 42, 68}, // 69
            {15, 35, 68, 0}, // 70
            {153, 120, 165, 133, 105}, // 71
            {153, 132, 92, 165}, // 72
            {132, 101, 92, 97}, // 73
            {132, 101, 92, 127, 130, 97}, // 74
            {132, 101, 92, 127, 126, 97}, // 75
            {132, 101, 92, 127, 130, 97}, // 76
            {35, 75, 83, 68}, // 77
            {35, 75, 83, 54, 51, 68}, // 78
            {35, 75, 83, 51, 51, 68}, // 79
            {35, 75, 83, 54, 51, 68}, // 80
            {153, 120, 165, 133, 105}, // 81
            {84, 35, 81, 0, 78, 18}, // 82
            {0}, // 83
            {36}, // 84
            {58}, // 85
            {19, 52, 0, 42, 68}, // 86
            {19, 35, 68, 0}, // 87
            {64, 19, 52, 0, 42, 68}, // 88
            {19, 52, 0, 63, 42, 68}, // 89
            {143, 120, 165, 133, 105}, // 90
            {143, 132, 92, 165}, // 91
            {109, 143, 120, 168, 133, 105}, // 92
            {143, 120, 168, 104, 133, 105}, // 93
            {84, 35, 81, 0, 78, 18}, // 94
    };

    /**
     * Entry j of row k here, in subOffX, subWidth, subHeight, subX and subY describes part j of
     * frame k, so a frame must be edited in the same place across all six tables.
     */
    public int[][] subOffY = {
            {35, 31, 20, 15, 28, 28, 15, 20, 6, 73, 107, 46}, // 0
            {35, 31, 20, 23, 31, 23, 23, 20, 6, 73, 107, 46}, // 1
            {35, 31, 15, 28, 21, 28, 15, 6, 73, 107, 46}, // 2
            {35, 31, 20, 15, 28, 28, 15, 20, 6, 73, 107, 46}, // 3
            {35, 31, 20, 23, 31, 23, 23, 20, 6, 73, 107, 46}, // 4
            {35, 31, 15, 28, 21, 28, 15, 6, 73, 107, 46}, // 5
            {16, 0, 107, 39}, // 6
            {16, 0, 107, 39}, // 7
            {16, 0, 107, 39}, // 8
            {16, 0, 107, 39}, // 9
            {16, 0, 107, 39, 9}, // 10
            {16, 0, 107, 39, 9}, // 11
            {16, 0, 107, 39, 9}, // 12
            {16, 0, 107, 39, 9}, // 13
            {16, 0, 107, 39}, // 14
            {16, 0, 107, 39}, // 15
            {16, 0, 107, 39}, // 16
            {16, 0, 107, 39}, // 17
            {16, 0, 107, 39, 9}, // 18
            {16, 0, 107, 39, 9}, // 19
            {16, 0, 107, 39, 9}, // 20
            {16, 0, 107, 39, 9}, // 21
            {16, 0, 87, 39, 9}, // 22
            {16, 0, 87, 9, 39}, // 23
            {16, 0, 87, 9, 39}, // 24
            {10, 31, 0, 107, 47, 11, 46}, // 25
            {10, 31, 0, 107, 88, 47, 46}, // 26
            {10, 47, 35, 31, 107, 46}, // 27
            {10, 47, 31, 0, 107, 88, 46}, // 28
            {10, 31, 0, 107, 47, 11, 46}, // 29
            {10, 31, 0, 107, 88, 47, 46}, // 30
            {10, 47, 35, 31, 107, 46}, // 31
            {10, 47, 31, 0, 107, 88, 46}, // 32
            {31, 0, 87, 47, 11, 46}, // 33
            {31, 0, 87, 47, 11, 46}, // 34
            {31, 0, 73, 88, 47, 46}, // 35
            {31, 0, 73, 88, 47, 46}, // 36
            {87, 0, 11, 39}, // 37
            {109, 0, 9, 46}, // 38
            {109, 0, 10, 46}, // 39
            {109, 0, 39}, // 40
            {109, 0, 39}, // 41
            {109, 0, 39}, // 42
            {109, 0, 46}, // 43
            {107, 0, 9, 37}, // 44
            {107, 0, 39}, // 45
            {109, 0, 11, 39}, // 46
            {109, 0, 10, 39}, // 47
            {109, 0, 9, 46}, // 48
            {109, 0, 10, 46}, // 49
            {109, 0, 39}, // 50
            {109, 0, 39}, // 51
            {109, 0, 39}, // 52
            {109, 0, 46}, // 53
            {107, 0, 9, 37}, // 54
            {107, 0, 39}, // 55
            {109, 0, 11, 39}, // 56
            {109, 0, 10, 39}, // 57
            {109, 0, 10, 46}, // 58
            {109, 0, 10, 46}, // 59
            {109, 0, 10, 46}, // 60
            {109, 0, 10, 46}, // 61
            {87, 0, 11, 39}, // 62
            {87, 0, 46}, // 63
            {87, 0, 46}, // 64
            {87, 0, 37, 9}, // 65
            {87, 0, 37, 9}, // 66
            {25, 11, 11, 75, 82, 54}, // 67
            {25, 11, 11, 75, 82, 54}, // 68
            {87, 14, 39, 72, 47}, // 69
            {87, 13, 42, 39}, // 70
            {87, 14, 39, 72, 47}, // 71
            {87, 13, 42, 39}, // 72
            {25, 11, 11, 54}, // 73
            {25, 11, 11, 75, 82, 54}, // 74
            {25, 11, 11, 74, 78, 54}, // 75
            {25, 11, 11, 75, 82, 54}, // 76
            {25, 11, 11, 54}, // 77
            {25, 11, 11, 75, 82, 54}, // 78
            {25, 11, 11, 74, 78, 54}, // 79
            {25, 11, 11, 75, 82, 54}, // 80
            {87, 14, 39, 72, 47}, // 81
            {0, 13, 21, 107, 0, 37}, // 82
            {57}, // 83
            {42}, // 84
            {77}, // 85
            {109, 14, 39, 72, 47}, // 86
            {109, 13, 42, 39}, // 87
            {17, 109, 14, 46, 72, 47}, // 88
            {109, 14, 46, 27, 72, 47}, // 89
            {109, 14, 39, 72, 47}, // 90
            {109, 13, 42, 39}, // 91
            {17, 109, 14, 46, 72, 47}, // 92
            {109, 14, 46, 27, 72, 47}, // 93
            {0, 13, 21, 107, 0, 37}, // 94
    };

    /**
     * Some parts have width and height 0 in this and the next table. They still count toward
     * subCount and keep the part indexes aligned with the other tables.
     */
    public int[][] subWidth = {
            {13, 12, 4, 5, 6, 6, 5, 4, 2, 0, 20, 0}, // 0
            {13, 12, 4, 6, 8, 6, 5, 4, 2, 0, 20, 0}, // 1
            {13, 12, 5, 6, 8, 6, 5, 2, 0, 20, 0}, // 2
            {13, 12, 4, 5, 6, 6, 5, 4, 2, 0, 20, 0}, // 3
            {13, 12, 4, 6, 8, 6, 5, 4, 2, 0, 20, 0}, // 4
            {13, 12, 5, 6, 8, 6, 5, 2, 0, 20, 0}, // 5
            {17, 25, 20, 0}, // 6
            {17, 25, 20, 0}, // 7
            {17, 25, 20, 0}, // 8
            {17, 25, 20, 0}, // 9
            {17, 25, 20, 0, 0}, // 10
            {17, 25, 20, 0, 0}, // 11
            {17, 25, 20, 0, 0}, // 12
            {17, 25, 20, 0, 0}, // 13
            {17, 25, 20, 0}, // 14
            {17, 25, 20, 0}, // 15
            {17, 25, 20, 0}, // 16
            {17, 25, 20, 0}, // 17
            {17, 25, 20, 0, 0}, // 18
            {17, 25, 20, 0, 0}, // 19
            {17, 25, 20, 0, 0}, // 20
            {17, 25, 20, 0, 0}, // 21
            {17, 25, 14, 19, 8}, // 22
            {17, 25, 14, 2, 19}, // 23
            {17, 25, 14, 2, 19}, // 24
            {2, 12, 9, 20, 14, 0, 0}, // 25
            {5, 12, 9, 20, 0, 14, 0}, // 26
            {5, 14, 13, 12, 20, 0}, // 27
            {2, 14, 12, 9, 20, 0, 0}, // 28
            {2, 12, 9, 20, 14, 0, 0}, // 29
            {5, 12, 9, 20, 0, 14, 0}, // 30
            {5, 14, 13, 12, 20, 0}, // 31
            {2, 14, 12, 9, 20, 0, 0}, // 32
            {12, 9, 14, 14, 7, 0}, // 33
            {12, 9, 14, 14, 7, 0}, // 34
            {12, 9, 10, 4, 14, 0}, // 35
            {12, 9, 10, 4, 14, 0}, // 36
            {16, 26, 3, 19}, // 37
            {22, 18, 0, 0}, // 38
            {22, 18, 0, 0}, // 39
            {22, 26, 0}, // 40
            {22, 26, 0}, // 41
            {22, 26, 0}, // 42
            {22, 26, 0}, // 43
            {20, 26, 0, 0}, // 44
            {20, 26, 0}, // 45
            {22, 26, 0, 0}, // 46
            {22, 26, 0, 0}, // 47
            {22, 18, 0, 0}, // 48
            {22, 18, 0, 0}, // 49
            {22, 26, 0}, // 50
            {22, 26, 0}, // 51
            {22, 26, 0}, // 52
            {22, 26, 0}, // 53
            {20, 26, 0, 0}, // 54
            {20, 26, 0}, // 55
            {22, 26, 0, 0}, // 56
            {22, 26, 0, 0}, // 57
            {22, 26, 0, 0}, // 58
            {22, 18, 0, 0}, // 59
            {22, 26, 0, 0}, // 60
            {22, 18, 0, 0}, // 61
            {16, 26, 3, 19}, // 62
            {16, 26, 0}, // 63
            {16, 26, 0}, // 64
            {14, 26, 17, 8}, // 65
            {14, 26, 17, 8}, // 66
            {17, 8, 9, 3, 3, 19}, // 67
            {17, 8, 9, 3, 3, 19}, // 68
            {16, 12, 19, 9, 11}, // 69
            {16, 17, 24, 19}, // 70
            {16, 12, 19, 9, 11}, // 71
            {16, 17, 24, 19}, // 72
            {17, 8, 9, 19}, // 73
            {17, 8, 9, 3, 3, 19}, // 74
            {17, 8, 9, 6, 7, 19}, // 75
            {17, 8, 9, 3, 3, 19}, // 76
            {17, 8, 9, 19}, // 77
            {17, 8, 9, 3, 3, 19}, // 78
            {17, 8, 9, 6, 7, 19}, // 79
            {17, 8, 9, 3, 3, 19}, // 80
            {16, 12, 19, 9, 11}, // 81
            {5, 17, 11, 19, 6, 0}, // 82
            {31}, // 83
            {32}, // 84
            {34}, // 85
            {22, 12, 0, 9, 11}, // 86
            {22, 17, 24, 0}, // 87
            {11, 22, 12, 0, 9, 11}, // 88
            {22, 12, 0, 17, 9, 11}, // 89
            {22, 12, 0, 9, 11}, // 90
            {22, 17, 24, 0}, // 91
            {11, 22, 12, 0, 9, 11}, // 92
            {22, 12, 0, 17, 9, 11}, // 93
            {5, 17, 11, 19, 6, 0}, // 94
    };

    public int[][] subHeight = {
            {7, 11, 3, 4, 5, 5, 4, 3, 2, 0, 21, 0}, // 0
            {7, 11, 3, 5, 6, 5, 4, 3, 2, 0, 21, 0}, // 1
            {7, 11, 4, 5, 6, 5, 4, 2, 0, 21, 0}, // 2
            {7, 11, 3, 4, 5, 5, 4, 3, 2, 0, 21, 0}, // 3
            {7, 11, 3, 5, 6, 5, 4, 3, 2, 0, 21, 0}, // 4
            {7, 11, 4, 5, 6, 5, 4, 2, 0, 21, 0}, // 5
            {9, 13, 21, 0}, // 6
            {9, 13, 21, 0}, // 7
            {9, 13, 21, 0}, // 8
            {9, 13, 21, 0}, // 9
            {9, 13, 21, 0, 0}, // 10
            {9, 13, 21, 0, 0}, // 11
            {9, 13, 21, 0, 0}, // 12
            {9, 13, 21, 0, 0}, // 13
            {9, 13, 21, 0}, // 14
            {9, 13, 21, 0}, // 15
            {9, 13, 21, 0}, // 16
            {9, 13, 21, 0}, // 17
            {9, 13, 21, 0, 0}, // 18
            {9, 13, 21, 0, 0}, // 19
            {9, 13, 21, 0, 0}, // 20
            {9, 13, 21, 0, 0}, // 21
            {9, 13, 20, 7, 5}, // 22
            {9, 13, 20, 5, 7}, // 23
            {9, 13, 20, 5, 7}, // 24
            {2, 11, 11, 21, 8, 0, 0}, // 25
            {2, 11, 11, 21, 0, 8, 0}, // 26
            {2, 8, 7, 11, 21, 0}, // 27
            {2, 8, 11, 11, 21, 0, 0}, // 28
            {2, 11, 11, 21, 8, 0, 0}, // 29
            {2, 11, 11, 21, 0, 8, 0}, // 30
            {2, 8, 7, 11, 21, 0}, // 31
            {2, 8, 11, 11, 21, 0, 0}, // 32
            {11, 11, 20, 8, 2, 0}, // 33
            {11, 11, 20, 8, 2, 0}, // 34
            {11, 11, 14, 16, 8, 0}, // 35
            {11, 11, 14, 16, 8, 0}, // 36
            {18, 9, 3, 7}, // 37
            {19, 13, 0, 0}, // 38
            {19, 13, 0, 0}, // 39
            {19, 9, 0}, // 40
            {19, 9, 0}, // 41
            {19, 9, 0}, // 42
            {19, 9, 0}, // 43
            {21, 9, 0, 0}, // 44
            {21, 9, 0}, // 45
            {19, 9, 0, 0}, // 46
            {19, 9, 0, 0}, // 47
            {19, 13, 5, 0}, // 48
            {19, 13, 2, 0}, // 49
            {19, 9, 0}, // 50
            {19, 9, 0}, // 51
            {19, 9, 0}, // 52
            {19, 9, 0}, // 53
            {21, 9, 5, 0}, // 54
            {21, 9, 0}, // 55
            {19, 9, 3, 0}, // 56
            {19, 9, 5, 0}, // 57
            {19, 9, 0, 0}, // 58
            {19, 13, 0, 0}, // 59
            {19, 9, 0, 0}, // 60
            {19, 13, 0, 0}, // 61
            {18, 9, 3, 7}, // 62
            {18, 9, 0}, // 63
            {18, 9, 0}, // 64
            {20, 9, 9, 5}, // 65
            {20, 9, 9, 5}, // 66
            {16, 9, 8, 3, 5, 23}, // 67
            {16, 9, 8, 3, 5, 23}, // 68
            {18, 11, 7, 15, 7}, // 69
            {18, 12, 12, 7}, // 70
            {18, 11, 7, 15, 7}, // 71
            {18, 12, 12, 7}, // 72
            {16, 9, 8, 23}, // 73
            {16, 9, 8, 3, 5, 23}, // 74
            {16, 9, 8, 4, 9, 23}, // 75
            {16, 9, 8, 3, 5, 23}, // 76
            {16, 9, 8, 23}, // 77
            {16, 9, 8, 3, 5, 23}, // 78
            {16, 9, 8, 4, 9, 23}, // 79
            {16, 9, 8, 3, 5, 23}, // 80
            {18, 11, 7, 15, 7}, // 81
            {11, 12, 10, 22, 11, 0}, // 82
            {30}, // 83
            {30}, // 84
            {30}, // 85
            {19, 11, 0, 15, 7}, // 86
            {19, 12, 12, 0}, // 87
            {10, 19, 11, 0, 15, 7}, // 88
            {19, 11, 0, 7, 15, 7}, // 89
            {19, 11, 0, 15, 7}, // 90
            {19, 12, 12, 0}, // 91
            {10, 19, 11, 0, 15, 7}, // 92
            {19, 11, 0, 7, 15, 7}, // 93
            {11, 12, 10, 22, 11, 0}, // 94
    };

    public int[][] subX = {
            {7, 15, 1, 1, 6, 16, 24, 30, 32, 22, 13, 18}, // 0
            {7, 15, 1, 2, 9, 19, 27, 32, 32, 22, 13, 18}, // 1
            {7, 15, 0, 4, 12, 22, 29, 32, 22, 12, 18}, // 2
            {14, 7, 29, 28, 22, 12, 5, 0, 0, 2, 1, 0}, // 3
            {14, 7, 29, 26, 17, 9, 2, -2, 0, 2, 1, 0}, // 4
            {14, 7, 29, 24, 14, 6, 0, 0, 2, 2, 0}, // 5
            {3, 0, 3, 6}, // 6
            {3, 0, 1, 5}, // 7
            {3, 0, 2, 6}, // 8
            {3, 0, 2, 5}, // 9
            {3, 0, 4, 2, 6}, // 10
            {3, 0, 2, 5, 18}, // 11
            {3, 0, 1, 5, 12}, // 12
            {3, 0, 2, 5, 12}, // 13
            {5, 0, 2, 0}, // 14
            {5, 0, 4, 1}, // 15
            {5, 0, 3, 0}, // 16
            {5, 0, 3, 1}, // 17
            {5, 0, 1, 4, 17}, // 18
            {5, 0, 3, 1, 5}, // 19
            {5, 0, 4, 1, 5}, // 20
            {5, 0, 3, 1, 5}, // 21
            {5, 0, 4, 1, 5}, // 22
            {3, 0, 5, 6, 2}, // 23
            {4, 0, 5, 16, 3}, // 24
            {5, 7, 14, 2, 9, 3, 0}, // 25
            {6, 7, 14, 2, 12, 9, 0}, // 26
            {0, 9, 14, 8, 3, 1}, // 27
            {4, 8, 6, 14, 2, 12, 0}, // 28
            {16, 4, 0, 1, 0, 13, 7}, // 29
            {12, 4, 0, 1, 7, 0, 7}, // 30
            {21, 3, -1, 6, 3, 9}, // 31
            {17, 1, 5, 0, 1, 7, 7}, // 32
            {4, 0, 7, 0, 13, 7}, // 33
            {7, 14, 2, 9, 3, 0}, // 34
            {4, 0, 11, 7, 0, 7}, // 35
            {7, 14, 2, 12, 9, 0}, // 36
            {15, 0, 24, 13}, // 37
            {3, 10, 7, 3}, // 38
            {2, 9, 6, 2}, // 39
            {3, 6, 2}, // 40
            {3, 6, 1}, // 41
            {3, 6, 2}, // 42
            {3, 6, 1}, // 43
            {5, 6, 6, 3}, // 44
            {5, 6, 2}, // 45
            {1, 6, 5, 0}, // 46
            {1, 6, 5, 0}, // 47
            {3, 0, 18, 9}, // 48
            {3, 0, 19, 9}, // 49
            {7, 0, 11}, // 50
            {7, 0, 12}, // 51
            {7, 0, 11}, // 52
            {7, 0, 15}, // 53
            {8, 0, 20, 13}, // 54
            {7, 0, 11}, // 55
            {9, 0, 24, 13}, // 56
            {9, 0, 24, 13}, // 57
            {9, 0, 25, 16}, // 58
            {3, 0, 19, 10}, // 59
            {1, 6, 4, 0}, // 60
            {1, 8, 4, 0}, // 61
            {1, 1, 16, 18}, // 62
            {16, 0, 15}, // 63
            {2, 5, 0}, // 64
            {12, 0, 11, 17}, // 65
            {1, 2, 0, 2}, // 66
            {1, 16, 0, 6, 26, 9}, // 67
            {9, 5, 21, 20, 0, 3}, // 68
            {1, 6, 0, 13, 4}, // 69
            {2, 2, 3, 0}, // 70
            {5, 4, 3, 0, 7}, // 71
            {9, 8, 0, 8}, // 72
            {2, 18, 0, 9}, // 73
            {2, 17, 0, 7, 27, 9}, // 74
            {2, 18, 0, 2, 27, 9}, // 75
            {2, 19, 0, 0, 32, 9}, // 76
            {9, 2, 19, 0}, // 77
            {11, 5, 21, 20, 0, 2}, // 78
            {15, 8, 25, 26, 0, 6}, // 79
            {16, 8, 26, 32, 0, 7}, // 80
            {5, 4, 3, 0, 7}, // 81
            {16, 3, 6, 1, 0, 3}, // 82
            {0}, // 83
            {0}, // 84
            {0}, // 85
            {-5, 6, 0, 13, 4}, // 86
            {-4, 2, 3, 0}, // 87
            {27, -6, 6, 4, 13, 4}, // 88
            {-6, 6, 1, 27, 13, 4}, // 89
            {5, 4, 3, 0, 7}, // 90
            {9, 8, 0, 8}, // 91
            {0, 19, 20, 18, 16, 23}, // 92
            {28, 26, 27, 0, 22, 29}, // 93
            {16, 3, 6, 1, 0, 3}, // 94
    };

    public int[][] subY = {
            {6, 8, 11, 18, 24, 26, 26, 24, 9, 8, 1, -1}, // 0
            {8, 11, 13, 18, 24, 26, 26, 22, 11, 8, 1, -1}, // 1
            {10, 13, 16, 22, 25, 26, 25, 13, 8, 1, 0}, // 2
            {6, 8, 11, 18, 24, 26, 26, 24, 9, 8, 1, -1}, // 3
            {8, 11, 13, 18, 24, 26, 26, 22, 11, 8, 1, -1}, // 4
            {10, 13, 16, 22, 25, 26, 25, 13, 8, 1, 0}, // 5
            {21, 10, 0, 0}, // 6
            {22, 12, 0, 0}, // 7
            {22, 12, 0, 0}, // 8
            {24, 15, 1, 1}, // 9
            {23, 12, 0, 0, 7}, // 10
            {23, 12, 0, 0, 7}, // 11
            {24, 14, 1, 0, 8}, // 12
            {23, 12, 0, 0, 7}, // 13
            {21, 10, 0, 0}, // 14
            {22, 12, 0, 0}, // 15
            {22, 12, 0, 0}, // 16
            {24, 15, 1, 1}, // 17
            {23, 12, 0, 0, 7}, // 18
            {23, 12, 0, 0, 7}, // 19
            {24, 14, 1, 0, 8}, // 20
            {23, 12, 0, 0, 7}, // 21
            {24, 15, 2, 0, 8}, // 22
            {21, 10, -1, 5, -1}, // 23
            {22, 11, 0, 6, 0}, // 24
            {21, 15, 12, 1, 24, 11, 0}, // 25
            {22, 15, 13, 1, 3, 24, 0}, // 26
            {13, 21, 10, 14, 1, 0}, // 27
            {21, 24, 16, 13, 2, 3, 0}, // 28
            {21, 15, 12, 1, 24, 11, 0}, // 29
            {22, 15, 13, 1, 3, 24, 0}, // 30
            {13, 21, 10, 14, 1, 0}, // 31
            {21, 24, 16, 13, 2, 3, 0}, // 32
            {15, 12, 2, 24, 11, 0}, // 33
            {15, 12, 2, 24, 11, 0}, // 34
            {15, 13, 9, 3, 24, 0}, // 35
            {15, 13, 9, 3, 24, 0}, // 36
            {1, 10, 7, 0}, // 37
            {4, 12, 9, 0}, // 38
            {2, 10, 10, 0}, // 39
            {1, 11, 0}, // 40
            {1, 11, 1}, // 41
            {-1, 8, 0}, // 42
            {1, 11, 0}, // 43
            {0, 13, 7, 0}, // 44
            {0, 12, 0}, // 45
            {0, 10, 7, 0}, // 46
            {1, 11, 6, 0}, // 47
            {4, 12, 9, 0}, // 48
            {2, 10, 10, 0}, // 49
            {1, 11, 0}, // 50
            {1, 11, 1}, // 51
            {-1, 8, 0}, // 52
            {1, 11, 0}, // 53
            {0, 13, 7, 0}, // 54
            {0, 12, 0}, // 55
            {0, 10, 7, 0}, // 56
            {1, 11, 6, 0}, // 57
            {3, 13, 9, 0}, // 58
            {3, 10, 9, 0}, // 59
            {3, 13, 9, 0}, // 60
            {3, 10, 9, 0}, // 61
            {18, 9, 3, 7}, // 62
            {4, 11, 0}, // 63
            {4, 11, 0}, // 64
            {0, 12, 0, 6}, // 65
            {0, 12, 0, 6}, // 66
            {15, 18, 6, 4, 10, 0}, // 67
            {15, 18, 6, 4, 10, 0}, // 68
            {2, 22, 0, 3, 15}, // 69
            {2, 21, 9, 0}, // 70
            {2, 22, 0, 3, 15}, // 71
            {2, 21, 9, 0}, // 72
            {17, 19, 9, 0}, // 73
            {16, 19, 7, 5, 11, 0}, // 74
            {16, 19, 9, 6, 11, 0}, // 75
            {18, 18, 11, 9, 19, 0}, // 76
            {17, 19, 9, 0}, // 77
            {16, 19, 7, 5, 11, 0}, // 78
            {16, 19, 9, 6, 11, 0}, // 79
            {18, 18, 11, 9, 19, 0}, // 80
            {0, 21, 0, 2, 14}, // 81
            {10, 22, 15, 0, 17, 0}, // 82
            {0}, // 83
            {0}, // 84
            {0}, // 85
            {1, 22, 0, 3, 15}, // 86
            {1, 21, 9, 0}, // 87
            {5, 1, 19, 0, 3, 13}, // 88
            {2, 21, 0, 10, 4, 14}, // 89
            {1, 22, 0, 3, 15}, // 90
            {1, 21, 9, 0}, // 91
            {5, 1, 19, 0, 3, 13}, // 92
            {2, 21, 0, 10, 4, 14}, // 93
            {14, 24, 17, 1, 19, 0}, // 94
    };

    /**
     * Animation rows for the set that moveLeft and walkLeft use, paired index by index with
     * animStatesB. By use in this class: 0 walking, 1 set on landing, by crouch and after
     * knockback, 2 rising or falling, 3 standing, 4 moving on from standing, 5 attack, 6 hurt and
     * knockback, 7 after the special item, 8 win. Every test of player.frames against a row uses
     * ==, which compares array identity. Rows 7 and 8 here and in animStatesB are therefore told
     * apart even though their contents are equal.
     */
    public int[][] animStates = {
    	{3,4,5,4},
    	{15,15,14,14,16,16,17,17,15,15,14,14,16,16,17,17,20,21,21,21,21,21,18,18,18,18,18,19,19,19,19,19,18,18,18,18,18,21},
    	{27,25,26,26,28,28,26,26,25,27},
    	{38,39,42,41,40,43,44,44,44,44,44,44,44,44,45,46,46,46,47,47,47,46,46,46,46,46,46},
    	{60,60,60,61,61,61},
    	{90,93,92,91},
    	{73,74,75,76},
    	{83,84,85,84},
    	{82,94}
	};

    /**
     * Same row layout for the set that moveRight and walkRight use. Its frame numbers differ from
     * animStates except in rows 7 and 8.
     */
    public int[][] animStatesB = {
            { 0,1,2,1 },
            { 7,7,6,6,8,8,9,9,7,7,6,6,8,8,9,9,12,13,13,13,13,13,10,10,10,10,10,
                    11,11,11,11,11,10,10,10,10,10,13 },
            { 31,29,30,30,32,32,30,30,29,31 },
            { 48,49,52,51,50,53,54,54,54,54,54,54,54,54,55,56,56,56,57,57,57,56,56,56,56,56,56 },
            { 59,59,59,58,58,58 },
            { 86,89,88,87 },
            { 77,78,79,80 },
            { 83,84,85,84 },
            { 82,94 },
    };

    /**
     * The two arguments given to tileMap.setTileSprites. The constructor registers every zone tile
     * type with tileLayerA. climb switches the zoneTilesB types to tileLayerB for a single probe
     * and then back.
     */
    public int[][] tileLayerA = {{0,0,20,8}};

    public int[][] tileLayerB = {{0,12,22,10}};

    /**
     * Tile types that count as ground only when the tileId is also in solidTiles, that is while
     * inSafeZone is false. Level 4 has none. Only the moves and knockback steps read these; fall
     * does not.
     */
    public int[][] zoneTilesA = {
            {1, 2, 16, 40}, {1, 2, 16, 40}, {1, 2, 16, 40},
            new int[0], {27}
    };

    /**
     * Tile types that count as ground in every ground test and as walls in updateSolid. climb
     * re-registers these types, and only these, with tileLayerB while it probes above the player.
     */
    public int[][] zoneTilesB = {
            {19, 22, 31, 32}, {19, 22, 31, 32, 49}, {19, 22, 31, 32, 49, 56, 57, 59, 62, 65, 66},
            {1, 2, 3, 4, 6, 7, 9, 12, 13, 14, 19, 26, 27}, {7, 12, 19, 24, 26, 27}
    };

    /**
     * Tile numbers, compared with tileId rather than tileType, that clear inSafeZone and, in fall,
     * ground the player directly. Levels 4 and 5 have none.
     */
    public int[][] solidTiles = {
            {595,596,597,598,600,601,603,604,607,608,609,610,620,621,622,787,788,789,511,512,513,514,515,516,517,518,519,520,521,522,476,477,471,472,473,563,564,565},
            {713,714,715,621,622,822,823,824,730,731,470,471,664,665},
            {659},
            new int[0],
            new int[0]
    };

    /**
     * Tile numbers that override the other tests: on one of these the player is neither grounded
     * nor blocked. fall applies them only on levels 1 and 2, and on level 4 when tileType is 27.
     */
    public int[][] passTiles = {
            {892, 988, 1084, 895, 991, 1087, 912, 914, 747, 748, 1040, 1136, 1042, 1138, 1232, 1234},
            {1075, 979, 883, 787, 885, 789, 1092, 996, 900, 1097, 1104, 1008, 912, 1107, 1011, 915, 1117, 1119, 927, 1124, 1028, 932, 747, 748, 947, 851, 755, 659, 852, 756, 660},
            {171, 172, 173, 174, 175},
            {695, 655, 735, 918, 718, 438, 558, 659, 919, 259, 218, 219},
            new int[0]
    };

    /**
     * Per level, ladderCount horizontal ranges tied to a y. A step that leaves x inside
     * [ladderMinX, ladderMaxX] with y within 10 of ladderY is undone, unless the current row is
     * row 4 of the moving side's set. Each count must equal the length of the matching row in the
     * three tables below; level 4 has 6.
     */
    public int[] ladderCount = {1, 0, 2, 6, 0};

    public int[][] ladderMinX = {{1628}, new int[0], {73, 161}, {66, 198, 572, 616, 682, 726}, new int[0]};
    public int[][] ladderMaxX = {{1730}, new int[0], {132, 220}, {124, 212, 616, 638, 726, 770}, new int[0]};
    public int[][] ladderY = {{286}, new int[0], {990, 990}, {418, 198, 352, 374, 462, 484}, new int[0]};

    /**
     * Ranges read only by climb. While rising with x inside [hazardMinX, hazardMaxX] and y between
     * hazardY - 66 and hazardY + 10, the rise is probed against the tiles above and then ended.
     * Each count must equal the length of the matching rows; level 4 lists 8.
     */
    public int[] hazardCount = {1, 0, 1, 8, 0};
    public int[][] hazardMinX = {{1584}, new int[0], {73}, {44,242,554,594,682,704,770,704}, new int[0]};
    public int[][] hazardMaxX = {{1730}, new int[0], {264}, {132,286,638,660,704,748,806,742}, new int[0]};
    public int[][] hazardY = {{286}, new int[0], {990}, {418,198,352,374,462,484,418,550}, new int[0]};

    /**
     * Resets the per-scene flags and counters, builds the player sprite, places it at the level's
     * start and registers the zone tile types with the tile map. It reads gc.scene and
     * GameCanvas.currentLevel, so both must be ready first.
     */
    public GameScene(GameCanvas gc) {
        game = gc;

        // Fills the camera and player limits for all five levels, not only the current one, so
        // every level's map size must already be known.
        for (int idx = 0; idx < 5; idx++) {
            // Horizontal camera limit: the map width in pixels (22 per tile) minus the screen
            // width. For example, a 100-tile map on a 176-pixel screen gives 2200 - 176 = 2024 as
            // the largest offsetX2.
            maxScrollX[idx] = gc.scene.mapWidths[idx] * 22 - GameBase.screenWidth;
            // Vertical camera limit: map height in pixels, minus the screen height, minus 5 more.
            // A 30-tile map on a 208-pixel screen gives 660 - 208 - 5 = 447.
            scrollMaxY[idx] = gc.scene.mapHeights[idx] * 22 - GameBase.screenHeight - 5;
            // Rightmost player x: map width in pixels minus 30, so a 100-tile map allows x up to
            // 2170.
            playerMaxX[idx] = gc.scene.mapWidths[idx] * 22 - 30;
        }

        // Only the current level's dead-zone values are copied, so another level needs a new
        // GameScene.
        cameraTop = cameraTopTable[GameCanvas.currentLevel - 1];
        cameraBottom = cameraBottomTable[GameCanvas.currentLevel - 1];

        walkingLeft = false;
        walkingRight = false;
        upHeld = false;
        downHeld = false;

        grounded = false;
        scrolling = true;
        blocked = false;
        hurt = false;
        invulnerable = false;
        ready = true;
        frozen = false;

        // Restores the knockback count, attack start index and rise budget to their field initial
        // values.
        blinkTicks = 20;
        bombCount = 4;
        fireDelay = 3;
        timer = 36;

        // Clears five display ids that methods here show later: 20 at the end of knockback, 15 in
        // releaseClimb, 18 in attack, 19 in takeHit and 25 for the special item in collectItems.
        gc.hideLayer(null, 20);
        gc.hideLayer(null, 15);
        gc.hideLayer(null, 18);
        gc.hideLayer(null, 19);
        gc.hideLayer(null, 25);

        // unloadAssets releases this same cache key, so the two path strings must match.
        sheet = ImageCache.loadImage("images/bhe.png");

        playerSheet = new TileSheet(4, 4, 34, 34);
        playerSheet.sheet = sheet;

        // These tables are handed to the TileSheet by reference. Each sub table has one row per
        // frame (0..94), and subCount and the hitbox arrays have one entry per frame. All of them
        // must keep the same frame order and length.
        playerSheet.subCount = subCount;
        playerSheet.frameHeight = hitboxHeights;
        playerSheet.subOffX = subOffX;
        playerSheet.subOffY = subOffY;
        playerSheet.subWidth = subWidth;
        playerSheet.subHeight = subHeight;
        playerSheet.subX = subX;
        playerSheet.subY = subY;

        // The player starts on animStatesB row 0 at index 0, with the floor strip from
        // setBodyHitbox as its bounds.
        player = new Sprite(playerSheet);
        player.setAnchor(Graphics.BOTTOM | Graphics.LEFT);
        player.setFrames(animStatesB[0]);
        player.frameIndex = 0;
        setBodyHitbox();

        player.x = startX[GameCanvas.currentLevel - 1];
        player.y = startY[GameCanvas.currentLevel - 1];
        // The screen position uses whatever offsets the tile map already holds, so it is only
        // correct if the map has been scrolled to its start before this point.
        player.posX = player.x - gc.scene.tileMap.offsetX2;
        player.posY = player.y - gc.scene.tileMap.offsetY2;

        // Registers the zoneTilesB types and then the zoneTilesA types with tileLayerA. climb's
        // probe above the player temporarily changes the zoneTilesB entries and then restores
        // exactly this state.
        for (int idx = 0; idx < zoneTilesB[GameCanvas.currentLevel - 1].length; idx++) {
            gc.scene.tileMap.setTileSprites(zoneTilesB[GameCanvas.currentLevel - 1][idx], tileLayerA);
        }

        for (int idx = 0; idx < zoneTilesA[GameCanvas.currentLevel - 1].length; idx++) {
            gc.scene.tileMap.setTileSprites(zoneTilesA[GameCanvas.currentLevel - 1][idx], tileLayerA);
        }

        // tilesPerRow for the current level, for example 96 on level 1.
        tilesPerRow = frameA[GameCanvas.currentLevel - 1];
        gc.showTimed(null, 21, 100);
    }

    /**
     * Drops the sheet image from the cache and clears both references to it held here.
     */
    public final void unloadAssets() {
        ImageCache.unloadImage("images/bhe.png");
        sheet = null;
        if (playerSheet != null) playerSheet.sheet = null;
    }

    /**
     * One leftward step that restarts the chosen row at index 0; walkLeft is the same step but
     * advances the row instead. The side hitbox probes for a wall before anything else changes.
     * The floor strip probes for ground only after the position and view have settled.
     */
    public final void moveLeft() {
        if (!inCutscene) {
            // Row choice: airborne row 2 when not grounded, row 4 when coming from standing row 3,
            // and walking row 0 otherwise, including from row 4.
            if (!grounded) {
                player.setFrames(animStates[2]);
            } else if (player.frames == animStates[3]) {
                player.setFrames(animStates[4]);
            } else {
                player.setFrames(animStates[0]);
            }
            player.frameIndex = 0;
        }
        // The move is applied first and undone if the leading-edge box set just below touches a
        // zoneTilesB type, unless the tile number is in passTiles.
        player.x -= moveStep;
        player.posY = player.y - game.scene.tileMap.offsetY2;
        setLeftHitbox();
        updateSolid();

        if (blocked) player.x += moveStep;

        if (!blocked) {
            for (int idx = 0; idx < ladderCount[GameCanvas.currentLevel - 1]; idx++) {
                if (player.x >= ladderMinX[GameCanvas.currentLevel - 1][idx]
                        && player.x <= ladderMaxX[GameCanvas.currentLevel - 1][idx]
                        && player.y > ladderY[GameCanvas.currentLevel - 1][idx] - 10
                        && player.y < ladderY[GameCanvas.currentLevel - 1][idx] + 10
                        && player.frames != animStates[4]) {
                    player.x += moveStep;
                }
            }
        }
        // The clamp runs after both undo checks, so x ends at no less than the level's minimum of
        // 2.
        if (player.x < playerMinX[GameCanvas.currentLevel - 1]) {
            player.x = playerMinX[GameCanvas.currentLevel - 1];
        }
        // Scrolls by the same 4 pixels as the step when the player's screen x is under
        // minDistBack. Example: x 100 with offsetX2 44 gives screen x 56 < 60, so offsetX2 becomes
        // 40 and the screen x becomes 60.
        if (player.x - game.scene.tileMap.offsetX2 < minDistBack) {
            game.scene.tileMap.offsetX2 -= moveStep;
            if (game.scene.tileMap.offsetX2 < minScrollX[GameCanvas.currentLevel - 1]) {
                game.scene.tileMap.offsetX2 = minScrollX[GameCanvas.currentLevel - 1];
            }
        }
        player.posX = player.x - game.scene.tileMap.offsetX2;
        player.posY = player.y - game.scene.tileMap.offsetY2;

        // Ground test, skipped while rising. The floor strip replaces the side box before
        // updateTile reads the tile under it.
        if (scrolling) {
            setBodyHitbox();
            updateTile();

            // solidTiles is checked first because the inSafeZone result decides whether the
            // zoneTilesA loop below can ground the player.
            for (int idx = 0; idx < solidTiles[GameCanvas.currentLevel - 1].length; idx++) {
                if (tileId == solidTiles[GameCanvas.currentLevel - 1][idx]) {
                    inSafeZone = false;
                    break;
                }
                inSafeZone = true;
            }

            // grounded is rebuilt here: true on a zoneTilesB type and false otherwise. The next
            // two loops only add to or take away from that result.
            for (int idx = 0; idx < zoneTilesB[GameCanvas.currentLevel - 1].length; idx++) {
                if (tileType == zoneTilesB[GameCanvas.currentLevel - 1][idx]) {
                    grounded = true;
                    break;
                }
                grounded = false;
            }

            // This loop can only turn grounded on, never off.
            for (int idx = 0; idx < zoneTilesA[GameCanvas.currentLevel - 1].length; idx++) {
                if (tileType == zoneTilesA[GameCanvas.currentLevel - 1][idx] && !inSafeZone) {
                    grounded = true;
                    break;
                }
            }

            // Runs last, so a passTiles number wins over both earlier matches.
            for (int idx = 0; idx < passTiles[GameCanvas.currentLevel - 1].length; idx++) {
                if (tileId == passTiles[GameCanvas.currentLevel - 1][idx]) {
                    grounded = false;
                    break;
                }
            }

            // Snaps the feet to 2 pixels below a tile-row boundary. With a tile height of 22, y
            // 250 becomes (250 / 22) * 22 + 2 = 244.
            if (grounded) {
                player.y = (player.y / game.scene.tileMap.tileHeight) * game.scene.tileMap.tileHeight + 2;
                player.posY = player.y - game.scene.tileMap.offsetY2;
            }
        }

        // Level 5 has no items, hazards or exit. In the other levels, the last entry of
        // pathPoints.xPositions/yPositions is the exit: reaching x > exitX - 15 with y within ±10
        // of exitY calls win(), once per level because of levelEnded.
        if (GameCanvas.currentLevel != 5) {
            // These checks see the final position. checkHazards and collectItems each set their
            // own hitbox, and collectItems puts the floor strip back after each sprite.
            checkHazards();
            updateEnemies();
            collectItems();
            if (player.x > game.pathPoints.xPositions[GameCanvas.currentLevel - 1][game.pathPoints.xPositions[GameCanvas.currentLevel - 1].length - 1] - 15
                    && player.y > game.pathPoints.yPositions[GameCanvas.currentLevel - 1][game.pathPoints.yPositions[GameCanvas.currentLevel - 1].length - 1] - 10
                    && player.y < game.pathPoints.yPositions[GameCanvas.currentLevel - 1][game.pathPoints.yPositions[GameCanvas.currentLevel - 1].length - 1] + 10
                    && !levelEnded) {
                win();
            }
            // On level 3 this can also enable up to three tower walkers as the player comes near.
            if (GameCanvas.currentLevel == 3) triggerSwitch();
        }
    }

    /**
     * Mirror of moveLeft, using animStatesB, moveStepRight, playerMaxX and the maxDistFwd scroll.
     * Unlike moveLeft, it calls triggerSwitch before the exit test.
     */
    public final void moveRight() {
        if (!inCutscene) {
            if (!grounded) {
                player.setFrames(animStatesB[2]);
            } else if (player.frames == animStatesB[3]) {
                player.setFrames(animStatesB[4]);
            } else {
                player.setFrames(animStatesB[0]);
            }
            player.frameIndex = 0;
        }
        player.x += moveStepRight;
        player.posY = player.y - game.scene.tileMap.offsetY2;
        setRightHitbox();
        updateSolid();

        if (blocked) player.x -= moveStepRight;

        if (!blocked) {
            for (int idx = 0; idx < ladderCount[GameCanvas.currentLevel - 1]; idx++) {
                if (player.x >= ladderMinX[GameCanvas.currentLevel - 1][idx]
                        && player.x <= ladderMaxX[GameCanvas.currentLevel - 1][idx]
                        && player.y > ladderY[GameCanvas.currentLevel - 1][idx] - 10
                        && player.y < ladderY[GameCanvas.currentLevel - 1][idx] + 10
                        && player.frames != animStatesB[4]) {
                    player.x -= moveStepRight;
                }
            }
        }
        // Right clamp: playerMaxX lies 30 pixels short of the map's right edge.
        if (player.x > playerMaxX[GameCanvas.currentLevel - 1]) {
            player.x = playerMaxX[GameCanvas.currentLevel - 1];
        }
        // Example: x 130 with offsetX2 40 gives screen x 90 > 80, so offsetX2 becomes 44, but no
        // more than the level's maxScrollX.
        if (player.x - game.scene.tileMap.offsetX2 > maxDistFwd) {
            game.scene.tileMap.offsetX2 += moveStepRight;
            if (game.scene.tileMap.offsetX2 > maxScrollX[GameCanvas.currentLevel - 1]) {
                game.scene.tileMap.offsetX2 = maxScrollX[GameCanvas.currentLevel - 1];
            }
        }
        player.posX = player.x - game.scene.tileMap.offsetX2;
        player.posY = player.y - game.scene.tileMap.offsetY2;

        if (scrolling) {
            setBodyHitbox();
            updateTile();

            for (int idx = 0; idx < solidTiles[GameCanvas.currentLevel - 1].length; idx++) {
                if (tileId == solidTiles[GameCanvas.currentLevel - 1][idx]) {
                    inSafeZone = false;
                    break;
                }
                inSafeZone = true;
            }

            for (int idx = 0; idx < zoneTilesB[GameCanvas.currentLevel - 1].length; idx++) {
                if (tileType == zoneTilesB[GameCanvas.currentLevel - 1][idx]) {
                    grounded = true;
                    break;
                }
                grounded = false;
            }

            for (int idx = 0; idx < zoneTilesA[GameCanvas.currentLevel - 1].length; idx++) {
                if (tileType == zoneTilesA[GameCanvas.currentLevel - 1][idx] && !inSafeZone) {
                    grounded = true;
                    break;
                }
            }

            for (int idx = 0; idx < passTiles[GameCanvas.currentLevel - 1].length; idx++) {
                if (tileId == passTiles[GameCanvas.currentLevel - 1][idx]) {
                    grounded = false;
                    break;
                }
            }

            if (grounded) {
                player.y = (player.y / game.scene.tileMap.tileHeight) * game.scene.tileMap.tileHeight + 2;
                player.posY = player.y - game.scene.tileMap.offsetY2;
            }
        }

        if (GameCanvas.currentLevel != 5) {
            checkHazards();
            updateEnemies();
            collectItems();
            if (GameCanvas.currentLevel == 3) triggerSwitch();
            if (player.x > game.pathPoints.xPositions[GameCanvas.currentLevel - 1][game.pathPoints.xPositions[GameCanvas.currentLevel - 1].length - 1] - 15
                    && player.y > game.pathPoints.yPositions[GameCanvas.currentLevel - 1][game.pathPoints.yPositions[GameCanvas.currentLevel - 1].length - 1] - 10
                    && player.y < game.pathPoints.yPositions[GameCanvas.currentLevel - 1][game.pathPoints.yPositions[GameCanvas.currentLevel - 1].length - 1] + 10
                    && !levelEnded) {
                win();
            }
        }
    }

    /**
     * Starts a rise from the ground; nothing happens while airborne, so a rise cannot restart
     * mid-air. Only landing row 1 is switched to airborne row 2; other rows stay but restart at
     * index 0. Clearing grounded and scrolling keeps fall and the ground tests out of the way.
     * Display id 15, shown here for 20, is hidden again by climb when its timer runs out.
     */
    public final void releaseClimb() {
        if (grounded) {
            if (player.frames == animStates[1]) {
                player.setFrames(animStates[2]);
            } else if (player.frames == animStatesB[1]) {
                player.setFrames(animStatesB[2]);
            }
            player.frameIndex = 0;
            grounded = false;
            scrolling = false;
            game.showTimed(null, 15, 20);
        }
    }

    /**
     * Switches a walking or landing sequence to the standing sequence. While down is held, the
     * frame advances instead of restarting at 0.
     */
    public final void idle() {
        // Only rows 0 and 1 on either side are replaced; a player who is already standing,
        // airborne or attacking keeps the current row.
        if (player.frames == animStates[0] || (player.frames == animStates[1])) {
            player.setFrames(animStates[3]);
            if (!downHeld) {
                player.frameIndex = 0;
            } else if (downHeld) {
                player.advance();
            }
        } else if (player.frames == animStatesB[0] || (player.frames == animStatesB[1])) {
            player.setFrames(animStatesB[3]);
            if (!downHeld) {
                player.frameIndex = 0;
            } else if (downHeld) {
                player.advance();
            }
        }
    }

    /**
     * Repeated leftward step, in the same order as moveLeft. The current row advances one frame
     * instead of restarting, row 4 is kept once reached, and the exit test here uses a 5-pixel x
     * margin.
     */
    public final void walkLeft() {
        if (!inCutscene) {
            if (!grounded) {
                player.setFrames(animStates[2]);
            } else if (player.frames == animStates[3] || player.frames == animStates[4]) {
                player.setFrames(animStates[4]);
            } else {
                player.setFrames(animStates[0]);
            }
            player.advance();
        }
        player.x -= moveStep;
        player.posY = player.y - game.scene.tileMap.offsetY2;
        setLeftHitbox();
        updateSolid();

        if (blocked) player.x += moveStep;

        if (!blocked) {
            for (int idx = 0; idx < ladderCount[GameCanvas.currentLevel - 1]; idx++) {
                if (player.x >= ladderMinX[GameCanvas.currentLevel - 1][idx]
                        && player.x <= ladderMaxX[GameCanvas.currentLevel - 1][idx]
                        && player.y > ladderY[GameCanvas.currentLevel - 1][idx] - 10
                        && player.y < ladderY[GameCanvas.currentLevel - 1][idx] + 10
                        && player.frames != animStates[4]) {
                    player.x += moveStep;
                }
            }
        }
        if (player.x < playerMinX[GameCanvas.currentLevel - 1]) {
            player.x = playerMinX[GameCanvas.currentLevel - 1];
        }
        if (player.x - game.scene.tileMap.offsetX2 < minDistBack) {
            game.scene.tileMap.offsetX2 -= moveStep;
            if (game.scene.tileMap.offsetX2 < minScrollX[GameCanvas.currentLevel - 1]) {
                game.scene.tileMap.offsetX2 = minScrollX[GameCanvas.currentLevel - 1];
            }
        }
        player.posX = player.x - game.scene.tileMap.offsetX2;
        player.posY = player.y - game.scene.tileMap.offsetY2;
        // Only walkLeft clamps the screen x at 0; the other steps leave posX as computed.
        if (player.posX < 0) {
            player.posX = 0;
        }

        if (scrolling) {
            player.posY = player.y - game.scene.tileMap.offsetY2;
            setBodyHitbox();
            updateTile();

            for (int idx = 0; idx < solidTiles[GameCanvas.currentLevel - 1].length; idx++) {
                if (tileId == solidTiles[GameCanvas.currentLevel - 1][idx]) {
                    inSafeZone = false;
                    break;
                }
                inSafeZone = true;
            }

            for (int idx = 0; idx < zoneTilesB[GameCanvas.currentLevel - 1].length; idx++) {
                if (tileType == zoneTilesB[GameCanvas.currentLevel - 1][idx]) {
                    grounded = true;
                    break;
                }
                grounded = false;
            }

            for (int idx = 0; idx < zoneTilesA[GameCanvas.currentLevel - 1].length; idx++) {
                if (tileType == zoneTilesA[GameCanvas.currentLevel - 1][idx] && !inSafeZone) {
                    grounded = true;
                    break;
                }
            }

            for (int idx = 0; idx < passTiles[GameCanvas.currentLevel - 1].length; idx++) {
                if (tileId == passTiles[GameCanvas.currentLevel - 1][idx]) {
                    grounded = false;
                    break;
                }
            }

            if (grounded) {
                player.y = (player.y / game.scene.tileMap.tileHeight) * game.scene.tileMap.tileHeight + 2;
                player.posY = player.y - game.scene.tileMap.offsetY2;
            }
        }

        if (GameCanvas.currentLevel != 5) {
            checkHazards();
            updateEnemies();
            collectItems();
            if (player.x > game.pathPoints.xPositions[GameCanvas.currentLevel - 1][game.pathPoints.xPositions[GameCanvas.currentLevel - 1].length - 1] - 5
                    && player.y > game.pathPoints.yPositions[GameCanvas.currentLevel - 1][game.pathPoints.yPositions[GameCanvas.currentLevel - 1].length - 1] - 10
                    && player.y < game.pathPoints.yPositions[GameCanvas.currentLevel - 1][game.pathPoints.yPositions[GameCanvas.currentLevel - 1].length - 1] + 10
                    && !levelEnded) {
                win();
            }
        }
    }

    /**
     * Mirror of walkLeft for rightward steps with animStatesB. It has no screen-x clamp and calls
     * triggerSwitch before the exit test.
     */
    public final void walkRight() {
        if (!inCutscene) {
            if (!grounded) {
                player.setFrames(animStatesB[2]);
            } else if (player.frames == animStatesB[3] || player.frames == animStatesB[4]) {
                player.setFrames(animStatesB[4]);
            } else {
                player.setFrames(animStatesB[0]);
            }
            player.advance();
        }
        player.x += moveStepRight;
        player.posY = player.y - game.scene.tileMap.offsetY2;
        setRightHitbox();
        updateSolid();

        if (blocked) player.x -= moveStepRight;

        if (!blocked) {
            for (int idx = 0; idx < ladderCount[GameCanvas.currentLevel - 1]; idx++) {
                if (player.x >= ladderMinX[GameCanvas.currentLevel - 1][idx]
                        && player.x <= ladderMaxX[GameCanvas.currentLevel - 1][idx]
                        && player.y > ladderY[GameCanvas.currentLevel - 1][idx] - 10
                        && player.y < ladderY[GameCanvas.currentLevel - 1][idx] + 10
                        && player.frames != animStatesB[4]) {
                    player.x -= moveStepRight;
                }
            }
        }
        if (player.x > playerMaxX[GameCanvas.currentLevel - 1]) {
            player.x = playerMaxX[GameCanvas.currentLevel - 1];
        }
        if (player.x - game.scene.tileMap.offsetX2 > maxDistFwd) {
            game.scene.tileMap.offsetX2 += moveStepRight;
            if (game.scene.tileMap.offsetX2 > maxScrollX[GameCanvas.currentLevel - 1]) {
                game.scene.tileMap.offsetX2 = maxScrollX[GameCanvas.currentLevel - 1];
            }
        }
        player.posX = player.x - game.scene.tileMap.offsetX2;

        if (scrolling) {
            player.posY = player.y - game.scene.tileMap.offsetY2;
            setBodyHitbox();
            updateTile();

            for (int idx = 0; idx < solidTiles[GameCanvas.currentLevel - 1].length; idx++) {
                if (tileId == solidTiles[GameCanvas.currentLevel - 1][idx]) {
                    inSafeZone = false;
                    break;
                }
                inSafeZone = true;
            }

            for (int idx = 0; idx < zoneTilesB[GameCanvas.currentLevel - 1].length; idx++) {
                if (tileType == zoneTilesB[GameCanvas.currentLevel - 1][idx]) {
                    grounded = true;
                    break;
                }
                grounded = false;
            }

            for (int idx = 0; idx < zoneTilesA[GameCanvas.currentLevel - 1].length; idx++) {
                if (tileType == zoneTilesA[GameCanvas.currentLevel - 1][idx] && !inSafeZone) {
                    grounded = true;
                    break;
                }
            }

            for (int idx = 0; idx < passTiles[GameCanvas.currentLevel - 1].length; idx++) {
                if (tileId == passTiles[GameCanvas.currentLevel - 1][idx]) {
                    grounded = false;
                    break;
                }
            }

            if (grounded) {
                player.y = (player.y / game.scene.tileMap.tileHeight) * game.scene.tileMap.tileHeight + 2;
                player.posY = player.y - game.scene.tileMap.offsetY2;
            }
        }

        if (GameCanvas.currentLevel != 5) {
            checkHazards();
            updateEnemies();
            collectItems();
            if (GameCanvas.currentLevel == 3) triggerSwitch();
            if (player.x > game.pathPoints.xPositions[GameCanvas.currentLevel - 1][game.pathPoints.xPositions[GameCanvas.currentLevel - 1].length - 1] - 15
                    && player.y > game.pathPoints.yPositions[GameCanvas.currentLevel - 1][game.pathPoints.yPositions[GameCanvas.currentLevel - 1].length - 1] - 10
                    && player.y < game.pathPoints.yPositions[GameCanvas.currentLevel - 1][game.pathPoints.yPositions[GameCanvas.currentLevel - 1].length - 1] + 10
                    && !levelEnded) {
                win();
            }
        }
    }

    /**
     * Ignored while frozen, in a cutscene, rising or not grounded. From a walking, landing,
     * airborne or attack row it switches to landing row 1 of the same side and advances. From
     * standing row 3 or row 4 it moves to row 3 and advances.
     */
    public final void crouch() {
        if (frozen || inCutscene || !scrolling || !grounded) return;

        if (player.frames == animStatesB[0] || (player.frames == animStatesB[1])
                || (player.frames == animStatesB[2]) || (player.frames == animStatesB[5])) {
            player.setFrames(animStatesB[1]);
            player.advance();
            return;
        } else if (player.frames == animStates[0] || (player.frames == animStates[1])
                || (player.frames == animStates[5]) || (player.frames == animStates[2])) {
            player.setFrames(animStates[1]);
            player.advance();
            return;
        }

        if (player.frames == animStatesB[3] || (player.frames == animStatesB[4])) {
            player.setFrames(animStatesB[3]);
            // 26 is the last index of the 27-entry row 3, so repeated calls walk through the row
            // once and then hold on its last frame.
            if (player.frameIndex != 26) player.advance();
        } else if (player.frames == animStates[3] || (player.frames == animStates[4])) {
            player.setFrames(animStates[3]);
            if (player.frameIndex != 26) player.advance();
        }
    }

    /**
     * Arms each path sprite of the level when the player's x enters its open range (minX, maxX):
     * triggered is set, expired cleared and the frame forced to 3, once, until the player leaves.
     * Leaving, including standing exactly on a bound, disarms it and sets its timer to 4. A
     * blocked sprite is never armed but is still disarmed from outside. The count comes from
     * levelSpriteCounts, while the other arrays are indexed by sprite number alone.
     */
    public final void updateEnemies() {
        for (int idx = 0; idx < game.pathPoints.levelSpriteCounts[GameCanvas.currentLevel - 1]; idx++) {
            if (player.x > game.pathPoints.minX[idx] && player.x < game.pathPoints.maxX[idx]
                    && !game.pathPoints.triggered[idx] && !game.pathPoints.blocked[idx]) {
                game.pathPoints.triggered[idx] = true;
                game.pathPoints.expired[idx] = false;
                game.pathPoints.sprites[idx].frameIndex = 3;
            } else if (player.x <= game.pathPoints.minX[idx] || player.x >= game.pathPoints.maxX[idx]) {
                game.pathPoints.triggered[idx] = false;
                game.pathPoints.timers[idx] = 4;
                game.pathPoints.expired[idx] = true;
            }
        }
    }

    /**
     * Tests each path sprite of the level with the full 30 by 35 box, then restores the floor
     * strip, so callers still see the body hitbox afterwards. blocked[idx] is set on first
     * contact, which makes each sprite collectable once and stops updateEnemies from arming it
     * again.
     */
    public final void collectItems() {
        for (int idx = 0; idx < game.pathPoints.levelSpriteCounts[GameCanvas.currentLevel - 1]; idx++) {
            setFullHitbox();
            if (!game.pathPoints.blocked[idx] && player.collidesWith(game.pathPoints.sprites[idx], false)) {
                game.pathPoints.blocked[idx] = true;

                // Sequence index 7 is the special case. It gives no score, disarms the sprite with
                // timer 4, and puts the player in cutscene row 7, which stops further row changes
                // in the moves.
                if (game.pathPoints.sequenceIndexes[GameCanvas.currentLevel - 1][idx] == 7) {
                    game.pathPoints.triggered[idx] = false;
                    game.pathPoints.done[idx] = false;
                    game.pathPoints.expired[idx] = true;
                    game.pathPoints.timers[idx] = 4;
                    inCutscene = true;
                    game.showTimed(null, 25, 100);
                    player.setFrames(animStates[7]);
                    player.frameIndex = 0;
                } else {
                    game.pathPoints.sprites[idx].frameIndex = 4;
                    game.pathPoints.timers[idx] = game.pathPoints.timerReset;
                    game.pathPoints.done[idx] = true;

                    // Entry 4 of the sprite's sequence picks the reward. 7 adds 100 points. 11, 14
                    // and 17 add 20, 30 or 40 points and lower rowOffset by 1, 2 or 3, never below
                    // 0. 57 adds one to shownValue. Any other value still marks the sprite done
                    // with no reward. Example: rowOffset 6 with a 17 leaves 3; rowOffset 1 clamps
                    // to 0.
                    if (game.pathPoints.sequences[game.pathPoints.sequenceIndexes[GameCanvas.currentLevel - 1][idx]][4] == 7) {
                        DigitPanel.score += 100;
                        game.hud.refresh(1);
                    } else if (game.pathPoints.sequences[game.pathPoints.sequenceIndexes[GameCanvas.currentLevel - 1][idx]][4] == 11) {
                        DigitPanel.score += 20;
                        game.hud.rowOffset--;
                        if (game.hud.rowOffset < 0) game.hud.rowOffset = 0;
                        game.hud.refresh(2);
                        game.hud.refresh(1);
                    } else if (game.pathPoints.sequences[game.pathPoints.sequenceIndexes[GameCanvas.currentLevel - 1][idx]][4] == 14) {
                        DigitPanel.score += 30;
                        game.hud.rowOffset -= 2;
                        if (game.hud.rowOffset < 0) game.hud.rowOffset = 0;
                        game.hud.refresh(2);
                        game.hud.refresh(1);
                    } else if (game.pathPoints.sequences[game.pathPoints.sequenceIndexes[GameCanvas.currentLevel - 1][idx]][4] == 17) {
                        DigitPanel.score += 40;
                        game.hud.rowOffset -= 3;
                        if (game.hud.rowOffset < 0) game.hud.rowOffset = 0;
                        game.hud.refresh(2);
                        game.hud.refresh(1);
                    } else if (game.pathPoints.sequences[game.pathPoints.sequenceIndexes[GameCanvas.currentLevel - 1][idx]][4] == 57) {
                        DigitPanel.shownValue++;
                        game.hud.refresh(0);
                    }
                }
            }
            setBodyHitbox();
        }
    }

    /**
     * Plays hurt row 6 on the side the current row belongs to. Any row outside animStates 0 to 6,
     * including rows 7 and 8, falls back to animStatesB[6]. It flags game.world as invulnerable
     * and shows display id 19, which the end of throwBomb's knockback hides.
     */
    private void takeHit() {
        if (player.frames == animStates[0] || player.frames == animStates[1]
                || player.frames == animStates[2] || player.frames == animStates[3]
                || player.frames == animStates[4] || player.frames == animStates[5]
                || player.frames == animStates[6]) {
            player.frameIndex = 0;
            player.setFrames(animStates[6]);
        } else {
            player.frameIndex = 0;
            player.setFrames(animStatesB[6]);
        }
        game.world.invulnerable = true;
        game.showTimed(null, 19, 100);
    }

    /**
     * Picks row 6 by side as takeHit does, marks the player hurt, takes one from
     * DigitPanel.shownValue and shows display id 36. sink hides id 36 once the player is below
     * screen y 300; because the count drops here, sink only tests it.
     */
    public final void die() {
        if (player.frames == animStates[0] || player.frames == animStates[1]
                || player.frames == animStates[2] || player.frames == animStates[3]
                || player.frames == animStates[4] || player.frames == animStates[5]
                || player.frames == animStates[6]) {
            player.frameIndex = 0;
            player.setFrames(animStates[6]);
        } else {
            player.frameIndex = 0;
            player.setFrames(animStatesB[6]);
        }
        hurt = true;
        DigitPanel.shownValue--;
        game.showTimed(null, 36, 100);
    }

    /**
     * Checks the first three tower slots. A slot that is neither enabled nor killed is enabled,
     * and its walker advanced one frame, once the player's x is within 50 pixels either side of
     * its start x for this level. Enabling makes this a one-time action per slot.
     */
    public final void triggerSwitch() {
        for (int idx = 0; idx < 3; idx++) {
            if (!game.towers.enabledFlags[idx] && !game.towers.killedFlags[idx]
                    && player.x > game.towers.startX[GameCanvas.currentLevel - 1][idx] - 50
                    && player.x < game.towers.startX[GameCanvas.currentLevel - 1][idx] + 50) {
                game.towers.enabledFlags[idx] = true;
                game.towers.walkers[idx].advance();
            }
        }
    }

    /**
     * Uses an 8 by 7 box at offset (10, 24) inside the player's frame and calls die on the first
     * overlapping hazard sprite. die sets hurt, so later sprites in the same pass cannot call it
     * again.
     */
    public final void checkHazards() {
        for (int idx = 0; idx < game.hazards.enemyCounts[GameCanvas.currentLevel - 1]; idx++) {
            player.setBounds(10, 24, 8, 7);
            if (player.collidesWith(game.hazards.enemies[idx], false) && !hurt && !dying) {
                die();
            }
        }
    }

    /**
     * Same test as checkHazards, against the trap sprites. The count is read at currentLevel - 3,
     * so a level below 3 gives a negative index.
     */
    public final void checkTraps() {
        if (inCutscene) return;
        for (int idx = 0; idx < game.traps.spriteCounts[GameCanvas.currentLevel - 3]; idx++) {
            player.setBounds(10, 24, 8, 7);
            if (player.collidesWith(game.traps.sprites[idx], false) && !hurt && !dying) {
                die();
            }
        }
    }

    /**
     * Uses the 14 by 10 foot box at offset (6, 12) against the boss arena characters. The count is
     * read at currentLevel - 4, so only levels 4 and 5 index it. Unlike checkHazards, a contact
     * here raises rowOffset before it can kill.
     */
    public final void checkEnemies() {
        if (inCutscene) return;
        for (int idx = 0; idx < game.bossArena.CHARACTERS[GameCanvas.currentLevel - 4]; idx++) {
            setFootHitbox();
            if (player.collidesWith(game.bossArena.characters[idx], false) && !hurt && !invulnerable) {
                // Each contact adds 3 to rowOffset. Starting from 0 the values are 3, 6, 9, and
                // then 12, so the fourth hit reaches 11 or more and kills. The invulnerable flag
                // ignores further contacts until it is cleared again.
                game.hud.rowOffset += 3;
                game.hud.refresh(2);
                invulnerable = true;
                if (game.hud.rowOffset >= 11) {
                    die();
                } else {
                    takeHit();
                }
            }
        }
    }

    /**
     * Contact test for each tower walker on the level, made only when the player is within 60
     * pixels of it. Types 2, 3 and 4 measure from startX; types 0, 1, 5 and 6 use the lowerBounds
     * to upperBounds range; other types are not tested. drawWeapon sizes the hitbox to the current
     * frame before the test. Outside a cutscene a contact costs 3 on rowOffset as in checkEnemies.
     * Inside one it acts on the walker instead: activateItem for type 1, hitDamage for the other
     * types except 6. Jumping walkers are skipped.
     */
    public final void checkSpikes() {
        for (int idx = 0; idx < game.towers.countPerLevel[GameCanvas.currentLevel - 1]; idx++) {
            if (game.towers.spriteTypes[GameCanvas.currentLevel - 1][idx] != 0
                    && game.towers.spriteTypes[GameCanvas.currentLevel - 1][idx] != 1
                    && game.towers.spriteTypes[GameCanvas.currentLevel - 1][idx] != 5
                    && game.towers.spriteTypes[GameCanvas.currentLevel - 1][idx] != 6) {
                if ((game.towers.spriteTypes[GameCanvas.currentLevel - 1][idx] == 2
                        || game.towers.spriteTypes[GameCanvas.currentLevel - 1][idx] == 3
                        || game.towers.spriteTypes[GameCanvas.currentLevel - 1][idx] == 4)
                        && player.x > game.towers.startX[GameCanvas.currentLevel - 1][idx] - 60
                        && player.x < game.towers.startX[GameCanvas.currentLevel - 1][idx] + 60) {
                    drawWeapon();
                    if (!invulnerable && !game.towers.jumpingFlags[idx]
                            && player.collidesWith(game.towers.walkers[idx], false)) {
                        if (!inCutscene) {
                            game.hud.rowOffset += 3;
                            game.hud.refresh(2);
                            invulnerable = true;
                            if (game.hud.rowOffset >= 11) {
                                die();
                            } else {
                                takeHit();
                            }
                        } else if (inCutscene) {
                            if (game.towers.spriteTypes[GameCanvas.currentLevel - 1][idx] == 1) {
                                activateItem(idx);
                            } else if (game.towers.spriteTypes[GameCanvas.currentLevel - 1][idx] != 6) {
                                hitDamage(idx);
                            }
                        }
                    }
                }
            } else if (player.x > game.towers.lowerBounds[GameCanvas.currentLevel - 1][idx] - 60
                    && player.x < game.towers.upperBounds[GameCanvas.currentLevel - 1][idx] + 60) {
                drawWeapon();
                if (!invulnerable && !game.towers.jumpingFlags[idx]
                        && player.collidesWith(game.towers.walkers[idx], false)) {
                    if (!inCutscene) {
                        game.hud.rowOffset += 3;
                        game.hud.refresh(2);
                        invulnerable = true;
                        if (game.hud.rowOffset >= 11) {
                            die();
                        } else {
                            takeHit();
                        }
                    } else if (inCutscene) {
                        if (game.towers.spriteTypes[GameCanvas.currentLevel - 1][idx] == 1) {
                            activateItem(idx);
                        } else if (game.towers.spriteTypes[GameCanvas.currentLevel - 1][idx] != 6) {
                            hitDamage(idx);
                        }
                    }
                }
            }
        }
    }

    /**
     * Switches to attack row 5 of the current side, starting at fireDelay, then looks for targets
     * ahead. On level 5 that is the final scene's sprite within 200 pixels and 30 vertically. On
     * other levels it is each non-jumping tower walker within 200 pixels and 15 vertically. Ahead
     * means larger x for animStatesB and smaller x for animStates. A current row outside 0 to 5 of
     * both sets is not changed, so no target is tested.
     */
    public final void attack() {
        if (player.frames == animStatesB[0] || player.frames == animStatesB[1]
                || player.frames == animStatesB[2] || player.frames == animStatesB[3]
                || player.frames == animStatesB[4] || player.frames == animStatesB[5]) {
            player.setFrames(animStatesB[5]);
            player.frameIndex = fireDelay;
            turning = false;
        } else if (player.frames == animStates[0] || player.frames == animStates[1]
                || player.frames == animStates[2] || player.frames == animStates[3]
                || player.frames == animStates[4] || player.frames == animStates[5]) {
            player.setFrames(animStates[5]);
            player.frameIndex = fireDelay;
            turning = true;
        }

        if (GameCanvas.currentLevel == 5) {
            if (player.frames == animStatesB[5]) {
                if (game.finalScene.sprite.x - player.x < 200
                        && Math.abs(player.y - game.finalScene.sprite.y) < 30
                        && game.finalScene.sprite.x - player.x > 0) {
                    firing = true;
                    game.finalScene.sprite.setFrames(game.finalScene.frameOrder);
                    game.finalScene.sprite.frameIndex = 0;
                    game.finalScene.hitCount++;
                }
            } else if (player.frames == animStates[5]) {
                if (player.x - game.finalScene.sprite.x < 200
                        && Math.abs(player.y - game.finalScene.sprite.y) < 30
                        && player.x - game.finalScene.sprite.x > 0) {
                    firing = false;
                    game.finalScene.sprite.setFrames(game.finalScene.frameOrder);
                    game.finalScene.sprite.frameIndex = 0;
                    game.finalScene.hitCount++;
                }
            }
            // Fifty hits end level 5 through win. The test runs on every attack there, not only on
            // a hit.
            if (game.finalScene.hitCount >= 50) {
                game.finalScene.sprite.setFrames(game.finalScene.frameOrder);
                game.finalScene.sprite.frameIndex = 0;
                game.hideLayer(null, 43);
                win();
            }
        }

        if (GameCanvas.currentLevel != 5) {
            for (int idx = 0; idx < game.towers.countPerLevel[GameCanvas.currentLevel - 1]; idx++) {
                if (player.frames == animStatesB[5]) {
                    if (game.towers.walkers[idx].x - player.x < 200
                            && game.towers.walkers[idx].x - player.x > 0
                            && Math.abs(player.y - game.towers.walkers[idx].y) < 15
                            && !game.towers.jumpingFlags[idx]) {
                        firing = true;
                        // Handling by the walker's type on this level: 1 activates, 5 goes through
                        // hitEnemy's hit count, 6 is ignored, 4 takes damage only while its
                        // reverseFlags entry is set, and any other type takes damage through
                        // hitDamage.
                        if (game.towers.spriteTypes[GameCanvas.currentLevel - 1][idx] == 1) {
                            activateItem(idx);
                        } else if (game.towers.spriteTypes[GameCanvas.currentLevel - 1][idx] == 5) {
                            hitEnemy(idx);
                        } else if (game.towers.spriteTypes[GameCanvas.currentLevel - 1][idx] != 6) {
                            if (game.towers.spriteTypes[GameCanvas.currentLevel - 1][idx] == 4) {
                                if (game.towers.reverseFlags[idx]) hitDamage(idx);
                            } else if (game.towers.spriteTypes[GameCanvas.currentLevel - 1][idx] != 1) {
                                hitDamage(idx);
                            }
                        }
                    }
                } else if (player.frames == animStates[5]) {
                    if (player.x - game.towers.walkers[idx].x < 200
                            && player.x - game.towers.walkers[idx].x > 0
                            && Math.abs(player.y - game.towers.walkers[idx].y) < 15
                            && !game.towers.jumpingFlags[idx]) {
                        firing = false;
                        if (game.towers.spriteTypes[GameCanvas.currentLevel - 1][idx] == 1) {
                            activateItem(idx);
                        } else if (game.towers.spriteTypes[GameCanvas.currentLevel - 1][idx] == 5) {
                            hitEnemy(idx);
                        } else if (game.towers.spriteTypes[GameCanvas.currentLevel - 1][idx] != 6) {
                            if (game.towers.spriteTypes[GameCanvas.currentLevel - 1][idx] == 4) {
                                if (game.towers.reverseFlags[idx]) hitDamage(idx);
                            } else if (game.towers.spriteTypes[GameCanvas.currentLevel - 1][idx] != 1) {
                                hitDamage(idx);
                            }
                        }
                    }
                }
            }
        }

        // Runs on every call, hit or miss: crouch stays disabled while frozen is set, and display
        // id 18 is shown for 20.
        frozen = true;
        game.showTimed(null, 18, 20);
    }

    /**
     * Counts hits on a type-5 walker, which is why index 5 selects the frame rows. The first hit
     * sets stoppedFlags and the second pausedFlags; each switches walking to idleFrames[5] or
     * running to hurtFrames[5] at index 0 and shows a persistent display id. The third and later
     * hits set frozenFlags at index 1. The counter still rises when the walker is in neither row,
     * and then nothing else changes.
     */
    private void hitEnemy(int idx) {
        game.towers.counters[idx]++;
        if (game.towers.counters[idx] == 1) {
            if (game.towers.walkers[idx].frames == game.towers.walkFrames[5]) {
                game.towers.walkers[idx].setFrames(game.towers.idleFrames[5]);
                game.towers.walkers[idx].frameIndex = 0;
                game.towers.stoppedFlags[idx] = true;
                game.showPersistent(null, 52, 150);
            } else if (game.towers.walkers[idx].frames == game.towers.runFrames[5]) {
                game.towers.walkers[idx].setFrames(game.towers.hurtFrames[5]);
                game.towers.walkers[idx].frameIndex = 0;
                game.towers.stoppedFlags[idx] = true;
                game.showPersistent(null, 52, 150);
            }
        } else if (game.towers.counters[idx] == 2) {
            if (game.towers.walkers[idx].frames == game.towers.walkFrames[5]) {
                game.towers.walkers[idx].setFrames(game.towers.idleFrames[5]);
                game.towers.walkers[idx].frameIndex = 0;
                game.towers.pausedFlags[idx] = true;
                game.showPersistent(null, 40, 150);
            } else if (game.towers.walkers[idx].frames == game.towers.runFrames[5]) {
                game.towers.walkers[idx].setFrames(game.towers.hurtFrames[5]);
                game.towers.walkers[idx].frameIndex = 0;
                game.towers.pausedFlags[idx] = true;
                game.showPersistent(null, 40, 150);
            }
        } else if (game.towers.counters[idx] >= 3) {
            if (game.towers.walkers[idx].frames == game.towers.walkFrames[5]) {
                game.towers.walkers[idx].setFrames(game.towers.idleFrames[5]);
                game.towers.walkers[idx].frameIndex = 1;
                game.towers.frozenFlags[idx] = true;
                game.showTimed(null, 41, 100);
            } else if (game.towers.walkers[idx].frames == game.towers.runFrames[5]) {
                game.towers.walkers[idx].setFrames(game.towers.hurtFrames[5]);
                game.towers.walkers[idx].frameIndex = 1;
                game.towers.frozenFlags[idx] = true;
                game.showTimed(null, 41, 100);
            }
        }
    }

    /**
     * One-time switch for a walker: lockedFlags stops later calls from acting again. The walker
     * shows idleFrames, or hurtFrames when reverseFlags is set, for its type, restarting at index
     * 0.
     */
    public final void activateItem(int idx) {
        if (!game.towers.lockedFlags[idx]) {
            game.towers.lockedFlags[idx] = true;
            if (!game.towers.reverseFlags[idx]) {
                game.towers.walkers[idx].setFrames(game.towers.idleFrames[game.towers.spriteTypes[GameCanvas.currentLevel - 1][idx]]);
            } else {
                game.towers.walkers[idx].setFrames(game.towers.hurtFrames[game.towers.spriteTypes[GameCanvas.currentLevel - 1][idx]]);
            }
            game.towers.walkers[idx].frameIndex = 0;
            game.showPersistent(null, 26, 500);
        }
    }

    /**
     * Acts only while towers.needsRedraw is true and clears it, so later calls do nothing until
     * that flag is set again. The hit marks the walker as jumping, which keeps attack and
     * checkSpikes from targeting it, and swaps walking frames to idle or running frames to hurt
     * for its type.
     */
    private void hitDamage(int idx) {
        if (game.towers.needsRedraw) {
            game.towers.needsRedraw = false;
            game.towers.jumpingFlags[idx] = true;
            if (game.towers.walkers[idx].frames == game.towers.walkFrames[game.towers.spriteTypes[GameCanvas.currentLevel - 1][idx]]) {
                game.towers.walkers[idx].setFrames(game.towers.idleFrames[game.towers.spriteTypes[GameCanvas.currentLevel - 1][idx]]);
            } else if (game.towers.walkers[idx].frames == game.towers.runFrames[game.towers.spriteTypes[GameCanvas.currentLevel - 1][idx]]) {
                game.towers.walkers[idx].setFrames(game.towers.hurtFrames[game.towers.spriteTypes[GameCanvas.currentLevel - 1][idx]]);
            }
            if (game.towers.spriteTypes[GameCanvas.currentLevel - 1][idx] == 3) {
                game.showPersistent(null, 51, 1000);
            }
            // Type 5 restarts its new row at index 4; all other types restart at 0.
            if (game.towers.spriteTypes[GameCanvas.currentLevel - 1][idx] == 5) {
                game.towers.walkers[idx].frameIndex = 4;
            } else {
                game.towers.walkers[idx].frameIndex = 0;
            }
            game.showTimed(null, 35, 100);
        }
    }

    /**
     * One rise step per call while timer is at least 0, then a single call that ends the rise.
     * Each step lifts y by riseStep, scrolls the view up when screen y is under cameraTop
     * (offsetY2 not going below the level's worldTopLimits), and spends riseStep of the timer.
     * Hazard, enemy, item and exit checks run on every call.
     */
    public final void climb() {
        if (timer >= 0) {
            if (!inCutscene) {
                if (player.frames == animStates[0] || player.frames == animStates[1]
                        || player.frames == animStates[3] || player.frames == animStates[4]) {
                    player.setFrames(animStates[2]);
                    player.advance();
                } else if (player.frames == animStatesB[0] || player.frames == animStatesB[1]
                        || player.frames == animStatesB[3] || player.frames == animStatesB[4]) {
                    player.setFrames(animStatesB[2]);
                    player.advance();
                }
            }

            player.y -= riseStep;

            // Example on level 1 with cameraTop 90: screen y 92 after the step scrolls nothing; at
            // 88, offsetY2 drops by 4 but not below -12.
            if (player.y - game.scene.tileMap.offsetY2 < cameraTop) {
                game.scene.tileMap.offsetY2 -= riseStep;
                if (game.scene.tileMap.offsetY2 < worldTopLimits[GameCanvas.currentLevel - 1]) {
                    game.scene.tileMap.offsetY2 = worldTopLimits[GameCanvas.currentLevel - 1];
                }
            }

            timer -= riseStep;
            for (int idx = 0; idx < hazardCount[GameCanvas.currentLevel - 1]; idx++) {
                if (player.x >= hazardMinX[GameCanvas.currentLevel - 1][idx]
                        && player.x <= hazardMaxX[GameCanvas.currentLevel - 1][idx]
                        && player.y > hazardY[GameCanvas.currentLevel - 1][idx] - 66
                        && player.y < hazardY[GameCanvas.currentLevel - 1][idx] + 10) {
                    // swap in the ceiling collision layer to stop the rise below a tile
                    for (int sub = 0; sub < zoneTilesB[GameCanvas.currentLevel - 1].length; sub++) {
                        game.scene.tileMap.setTileSprites(zoneTilesB[GameCanvas.currentLevel - 1][sub], tileLayerB);
                    }
                    updateTile();

                    // A tile hit sets y to a grid line plus 34. With a tile height of 22, y 300
                    // gives ((300 - 34) / 22) * 22 + 34 = 264 + 34 = 298.
                    if (player.collidesWithTiles(game.scene.tileMap, false) != -1) {
                        player.y = ((player.y - 34) / game.scene.tileMap.tileHeight) * game.scene.tileMap.tileHeight + 34;
                    }

                    for (int sub = 0; sub < zoneTilesB[GameCanvas.currentLevel - 1].length; sub++) {
                        game.scene.tileMap.setTileSprites(zoneTilesB[GameCanvas.currentLevel - 1][sub], tileLayerA);
                    }
                    // -1 fails the timer test, so the next call goes to the ending branch.
                    timer = -1;
                }
            }

            player.posY = player.y - game.scene.tileMap.offsetY2;
        } else {
            if (!inCutscene) {
                player.advance();
            }
            game.hideLayer(null, 15);
            timer = reloadTime;
            scrolling = true;
        }

        if (GameCanvas.currentLevel != 5) {
            checkHazards();
            updateEnemies();
            collectItems();

            // The exit test here and in fall accepts y from 2 above the exit y, instead of the 10
            // used by the horizontal moves.
            if (player.x > game.pathPoints.xPositions[GameCanvas.currentLevel - 1][game.pathPoints.xPositions[GameCanvas.currentLevel - 1].length - 1] - 15
                    && player.y > game.pathPoints.yPositions[GameCanvas.currentLevel - 1][game.pathPoints.yPositions[GameCanvas.currentLevel - 1].length - 1] - 2
                    && player.y < game.pathPoints.yPositions[GameCanvas.currentLevel - 1][game.pathPoints.yPositions[GameCanvas.currentLevel - 1].length - 1] + 10
                    && !levelEnded) {
                win();
            }

            if (GameCanvas.currentLevel == 3) triggerSwitch();
        }
    }

    /**
     * One descent step per call while airborne and not rising. Unlike the horizontal moves, a
     * solidTiles number alone grounds the player here, zoneTilesA types are not considered, and
     * passTiles applies only on some levels. On landing, row 1 replaces the airborne row and y
     * snaps to the grid. Dropping far below the screen ends the life.
     */
    public final void fall() {
        if (grounded || !scrolling) return;

        if (!inCutscene) {
            if (player.frames == animStates[0] || player.frames == animStates[1]) {
                player.setFrames(animStates[2]);
                player.advance();
            } else if (player.frames == animStatesB[0] || player.frames == animStatesB[1]) {
                player.setFrames(animStatesB[2]);
                player.advance();
            }
        }

        player.y += descendStep;
        // Example on level 1 with cameraBottom 190: screen y 193 after the step scrolls offsetY2
        // down by 6, capped at scrollMaxY.
        if (player.y - game.scene.tileMap.offsetY2 > cameraBottom) {
            game.scene.tileMap.offsetY2 += descendStep;
            if (game.scene.tileMap.offsetY2 > scrollMaxY[GameCanvas.currentLevel - 1]) {
                game.scene.tileMap.offsetY2 = scrollMaxY[GameCanvas.currentLevel - 1];
            }
        }

        player.posY = player.y - game.scene.tileMap.offsetY2;
        setBodyHitbox();

        // If the probe throws ArrayIndexOutOfBoundsException, the message is printed and the tests
        // below run on the fields as they stand; tileType may be left from an earlier probe.
        try {
            updateTile();
        } catch (ArrayIndexOutOfBoundsException e) {
            System.out.println("Catch !!! ");
        }

        // A match both clears inSafeZone and grounds the player. grounded is false on entry
        // because of the early return.
        for (int idx = 0; idx < solidTiles[GameCanvas.currentLevel - 1].length; idx++) {
            if (tileId == solidTiles[GameCanvas.currentLevel - 1][idx]) {
                inSafeZone = false;
                grounded = true;
                break;
            }
            inSafeZone = true;
        }

        // zoneTilesB types only matter when no solidTiles number matched.
        if (!grounded) {
            for (int idx = 0; idx < zoneTilesB[GameCanvas.currentLevel - 1].length; idx++) {
                if (tileType == zoneTilesB[GameCanvas.currentLevel - 1][idx]) {
                    grounded = true;
                    break;
                }
            }
        }

        // && binds tighter than ||, so this reads: level 1, or level 2, or (level 4 and tileType
        // 27). Level 3 never applies passTiles in fall.
        if (GameCanvas.currentLevel == 2 || GameCanvas.currentLevel == 1
                || GameCanvas.currentLevel == 4 && tileType == 27) {
            for (int idx = 0; idx < passTiles[GameCanvas.currentLevel - 1].length; idx++) {
                if (tileId == passTiles[GameCanvas.currentLevel - 1][idx]) {
                    grounded = false;
                    break;
                }
            }
        }

        // Only row 2 is switched to landing row 1; any other row keeps playing and is advanced
        // once.
        if (grounded) {
            if (player.frames == animStates[2]) {
                player.setFrames(animStates[1]);
            } else if (player.frames == animStatesB[2]) {
                player.setFrames(animStatesB[1]);
            }
            player.advance();
            player.y = (player.y / game.scene.tileMap.tileHeight) * game.scene.tileMap.tileHeight + 2;
        }

        player.posY = player.y - game.scene.tileMap.offsetY2;

        // Falling more than 50 pixels below the screen bottom ends the life once, guarded by
        // dying. One is taken from shownValue and the scene is marked transitioning. Below zero
        // the game is marked failed with display id 31; otherwise id 29 is shown.
        if (player.posY > GameBase.screenHeight + 50 && !dying) {
            DigitPanel.shownValue--;
            dying = true;
            game.transitioning = true;

            if (DigitPanel.shownValue < 0) {
                GameCanvas.failed = true;
                game.showTimed(null, 31, 20);
            } else {
                game.showTimed(null, 29, 20);
            }
        }

        if (GameCanvas.currentLevel != 5) {
            checkHazards();
            updateEnemies();
            collectItems();

            if (player.x > game.pathPoints.xPositions[GameCanvas.currentLevel - 1][game.pathPoints.xPositions[GameCanvas.currentLevel - 1].length - 1] - 15
                    && player.y > game.pathPoints.yPositions[GameCanvas.currentLevel - 1][game.pathPoints.yPositions[GameCanvas.currentLevel - 1].length - 1] - 2
                    && player.y < game.pathPoints.yPositions[GameCanvas.currentLevel - 1][game.pathPoints.yPositions[GameCanvas.currentLevel - 1].length - 1] + 10
                    && !levelEnded) {
                win();
            }

            if (GameCanvas.currentLevel == 3) triggerSwitch();
        }
    }

    // Finds the tile under the current hitbox and its type in the tile map
    public final void updateTile() {
        // Refreshes posY from y so it agrees with the current offsetY2 before the probe.
        player.posY = player.y - game.scene.tileMap.offsetY2;
        // -1 means no tile was touched; any other value is the tile number that solidTiles and
        // passTiles are compared with.
        tileId = player.collidesWithTiles(game.scene.tileMap, false);
        // Splits the number by tilesPerRow: with 96 per row, tile 595 is row 6, column 19. For -1,
        // Java gives row 0 and column -1, so the map is not read in that case.
        tileIndex = tileId / tilesPerRow;
        tileCol = tileId % tilesPerRow;

        if (tileId == -1) {
            tileType = -1;
        } else {
            tileType = game.scene.tileMap.getTile(tileCol, tileIndex);
        }
    }

    /**
     * Probes with the current hitbox and sets blocked when the tile type is in zoneTilesB; a
     * passTiles number then clears it. zoneTilesA and solidTiles play no part in blocking.
     */
    public final void updateSolid() {
        updateTile();
        for (int idx = 0; idx < zoneTilesB[GameCanvas.currentLevel - 1].length; idx++) {
            if (tileType == zoneTilesB[GameCanvas.currentLevel - 1][idx]) {
                blocked = true;
                break;
            }
            blocked = false;
        }
        for (int idx = 0; idx < passTiles[GameCanvas.currentLevel - 1].length; idx++) {
            if (tileId == passTiles[GameCanvas.currentLevel - 1][idx]) {
                blocked = false;
                return;
            }
        }
    }

    /**
     * Drops the player by fallStep per call, advancing the animation, until screen y passes 300.
     * It then stops drawing through dying, hides display id 36 that die showed, clears hurt, marks
     * the scene transitioning, and flags failure when shownValue is already below 0. It neither
     * scrolls the view nor tests tiles.
     */
    public final void sink() {
        if (dying) return;
        player.y += fallStep;
        player.advance();
        player.posY = player.y - game.scene.tileMap.offsetY2;

        if (player.posY > 300) {
            dying = true;
            game.hideLayer(null, 36);
            hurt = false;
            game.transitioning = true;

            if (DigitPanel.shownValue < 0) {
                GameCanvas.failed = true;
                game.showTimed(null, 31, 20);
            } else {
                game.showTimed(null, 29, 20);
            }
        }
    }

    /**
     * Ends the level: levelEnded stops further exit tests from calling this, the player shows win
     * row 8, display id 20 is hidden and id 28 is shown for 100.
     */
    public final void win() {
        levelEnded = true;
        player.setFrames(animStates[8]);
        player.frameIndex = 0;
        ready = true;
        game.hideLayer(null, 20);
        game.showTimed(null, 28, 100);
    }

    // Knocks the player back while hurt, a step per call until the counter runs out
    public final void throwBomb() {
        // Each call with steps left is one knockback step of moveStep pixels away from the facing
        // side. animStatesB rows push left and animStates rows push right, through the same wall,
        // range, clamp, scroll and ground checks as the moves. A row in neither set takes no step
        // but still uses up a count.
        if (bombCount > 0) {
            hurt = true;

            if (player.frames == animStatesB[0] || player.frames == animStatesB[1]
                    || player.frames == animStatesB[2] || player.frames == animStatesB[3]
                    || player.frames == animStatesB[4] || player.frames == animStatesB[5]
                    || player.frames == animStatesB[6]) {
                player.setFrames(animStatesB[6]);
                player.x -= moveStep;
                setLeftHitbox();
                updateSolid();

                if (blocked) player.x += moveStep;

                if (!blocked) {
                    for (int idx = 0; idx < ladderCount[GameCanvas.currentLevel - 1]; idx++) {
                        if (player.x >= ladderMinX[GameCanvas.currentLevel - 1][idx]
                                && player.x <= ladderMaxX[GameCanvas.currentLevel - 1][idx]
                                && player.y > ladderY[GameCanvas.currentLevel - 1][idx] - 10
                                && player.y < ladderY[GameCanvas.currentLevel - 1][idx] + 10
                                && player.frames != animStates[4]) {
                            player.x += moveStep;
                        }
                    }
                }
                if (player.x < playerMinX[GameCanvas.currentLevel - 1]) {
                    player.x = playerMinX[GameCanvas.currentLevel - 1];
                }
                if (player.x - game.scene.tileMap.offsetX2 < minDistBack) {
                    game.scene.tileMap.offsetX2 -= moveStep;
                    if (game.scene.tileMap.offsetX2 < minScrollX[GameCanvas.currentLevel - 1]) {
                        game.scene.tileMap.offsetX2 = minScrollX[GameCanvas.currentLevel - 1];
                    }
                }
                player.posX = player.x - game.scene.tileMap.offsetX2;
                player.posY = player.y - game.scene.tileMap.offsetY2;

                if (scrolling) {
                    setBodyHitbox();
                    updateTile();

                    for (int idx = 0; idx < solidTiles[GameCanvas.currentLevel - 1].length; idx++) {
                        if (tileId == solidTiles[GameCanvas.currentLevel - 1][idx]) {
                            inSafeZone = false;
                            break;
                        }
                        inSafeZone = true;
                    }

                    for (int idx = 0; idx < zoneTilesB[GameCanvas.currentLevel - 1].length; idx++) {
                        if (tileType == zoneTilesB[GameCanvas.currentLevel - 1][idx]) {
                            grounded = true;
                            break;
                        }
                        grounded = false;
                    }

                    for (int idx = 0; idx < zoneTilesA[GameCanvas.currentLevel - 1].length; idx++) {
                        if (tileType == zoneTilesA[GameCanvas.currentLevel - 1][idx] && !inSafeZone) {
                            grounded = true;
                            break;
                        }
                    }

                    for (int idx = 0; idx < passTiles[GameCanvas.currentLevel - 1].length; idx++) {
                        if (tileId == passTiles[GameCanvas.currentLevel - 1][idx]) {
                            grounded = false;
                            break;
                        }
                    }

                    if (grounded) {
                        player.y = (player.y / game.scene.tileMap.tileHeight) * game.scene.tileMap.tileHeight + 2;
                        player.posY = player.y - game.scene.tileMap.offsetY2;
                    }
                }

                if (GameCanvas.currentLevel != 5) {
                    checkHazards();
                    updateEnemies();
                    collectItems();
                    if (player.x > game.pathPoints.xPositions[GameCanvas.currentLevel - 1][game.pathPoints.xPositions[GameCanvas.currentLevel - 1].length - 1] - 15
                            && player.y > game.pathPoints.yPositions[GameCanvas.currentLevel - 1][game.pathPoints.yPositions[GameCanvas.currentLevel - 1].length - 1] - 10
                            && player.y < game.pathPoints.yPositions[GameCanvas.currentLevel - 1][game.pathPoints.yPositions[GameCanvas.currentLevel - 1].length - 1] + 10
                            && !levelEnded) {
                        win();
                    }
                    if (GameCanvas.currentLevel == 3) triggerSwitch();
                }
            } else if (player.frames == animStates[0] || player.frames == animStates[1]
                    || player.frames == animStates[2] || player.frames == animStates[3]
                    || player.frames == animStates[4] || player.frames == animStates[5]
                    || player.frames == animStates[6]) {
                player.setFrames(animStates[6]);
                player.x += moveStep;
                setRightHitbox();
                updateSolid();

                if (blocked) player.x -= moveStep;

                if (!blocked) {
                    for (int idx = 0; idx < ladderCount[GameCanvas.currentLevel - 1]; idx++) {
                        if (player.x >= ladderMinX[GameCanvas.currentLevel - 1][idx]
                                && player.x <= ladderMaxX[GameCanvas.currentLevel - 1][idx]
                                && player.y > ladderY[GameCanvas.currentLevel - 1][idx] - 10
                                && player.y < ladderY[GameCanvas.currentLevel - 1][idx] + 10
                                && player.frames != animStatesB[4]) {
                            player.x -= moveStepRight;
                        }
                    }
                }
                if (player.x > playerMaxX[GameCanvas.currentLevel - 1]) {
                    player.x = playerMaxX[GameCanvas.currentLevel - 1];
                }
                if (player.x - game.scene.tileMap.offsetX2 > maxDistFwd) {
                    game.scene.tileMap.offsetX2 += moveStepRight;
                    if (game.scene.tileMap.offsetX2 > maxScrollX[GameCanvas.currentLevel - 1]) {
                        game.scene.tileMap.offsetX2 = maxScrollX[GameCanvas.currentLevel - 1];
                    }
                }
                player.posX = player.x - game.scene.tileMap.offsetX2;
                player.posY = player.y - game.scene.tileMap.offsetY2;

                if (scrolling) {
                    setBodyHitbox();
                    updateTile();

                    for (int idx = 0; idx < solidTiles[GameCanvas.currentLevel - 1].length; idx++) {
                        if (tileId == solidTiles[GameCanvas.currentLevel - 1][idx]) {
                            inSafeZone = false;
                            break;
                        }
                        inSafeZone = true;
                    }

                    for (int idx = 0; idx < zoneTilesB[GameCanvas.currentLevel - 1].length; idx++) {
                        if (tileType == zoneTilesB[GameCanvas.currentLevel - 1][idx]) {
                            grounded = true;
                            break;
                        }
                        grounded = false;
                    }

                    for (int idx = 0; idx < zoneTilesA[GameCanvas.currentLevel - 1].length; idx++) {
                        if (tileType == zoneTilesA[GameCanvas.currentLevel - 1][idx] && !inSafeZone) {
                            grounded = true;
                            break;
                        }
                    }

                    for (int idx = 0; idx < passTiles[GameCanvas.currentLevel - 1].length; idx++) {
                        if (tileId == passTiles[GameCanvas.currentLevel - 1][idx]) {
                            grounded = false;
                            break;
                        }
                    }

                    if (grounded) {
                        player.y = (player.y / game.scene.tileMap.tileHeight) * game.scene.tileMap.tileHeight + 2;
                        player.posY = player.y - game.scene.tileMap.offsetY2;
                    }
                }

                if (GameCanvas.currentLevel != 5) {
                    checkHazards();
                    updateEnemies();
                    collectItems();
                    if (GameCanvas.currentLevel == 3) triggerSwitch();
                    if (player.x > game.pathPoints.xPositions[GameCanvas.currentLevel - 1][game.pathPoints.xPositions[GameCanvas.currentLevel - 1].length - 1] - 15
                            && player.y > game.pathPoints.yPositions[GameCanvas.currentLevel - 1][game.pathPoints.yPositions[GameCanvas.currentLevel - 1].length - 1] - 10
                            && player.y < game.pathPoints.yPositions[GameCanvas.currentLevel - 1][game.pathPoints.yPositions[GameCanvas.currentLevel - 1].length - 1] + 10
                            && !levelEnded) {
                        win();
                    }
                }
            }

            // Counting down after the step makes the hurt row play backward, indexes 3, 2, 1 and 0
            // over four calls, 16 pixels in all if nothing blocks.
            bombCount--;
            player.frameIndex = bombCount;
            player.posX = player.x - game.scene.tileMap.offsetX2;
        } else {
            // Knockback finished: display id 19 gives way to id 20, hurt is cleared so hazards
            // apply again, the count is refilled to 4, and the hurt row becomes landing row 1 of
            // the same side.
            game.hideLayer(null, 19);
            game.showTimed(null, 20, 100);
            hurt = false;
            bombCount = 4;

            if (player.frames == animStatesB[6]) {
                player.setFrames(animStatesB[1]);
            } else if (player.frames == animStates[6]) {
                player.setFrames(animStates[1]);
            }
        }
    }

    /**
     * Leading-edge boxes for wall probes, both 16 tall from y 10: x 10 to 20 for rightward steps
     * here, and x 0 to 10 for leftward steps in setLeftHitbox.
     */
    private void setRightHitbox() {
        player.setBounds(10, 10, 10, 16);
    }

    private void setLeftHitbox() {
        player.setBounds(0, 10, 10, 16);
    }

    /**
     * Thin strip 13 wide and 5 tall from y 29, used for every floor probe.
     */
    private void setBodyHitbox() {
        player.setBounds(7, 29, 13, 5);
    }

    /**
     * Sizes the box to the current frame of game.world's player: 5 in from the left, 10 narrower,
     * and shifted down by however much shorter than 34 the frame is. Frame 0 (34 by 30) gives
     * offset (5, 14) and size 24 by 20.
     */
    public final void stun() {
        int fw = game.world.hitboxWidths[game.world.player.getFrame(game.world.player.frameIndex)];
        int fh = game.world.hitboxHeights[game.world.player.getFrame(game.world.player.frameIndex)];
        game.world.player.setBounds(5, 10 + (34 - fh), fw - 10, fh - 10);
    }

    /**
     * Fixed 10 by 14 box at offset (8, 10) on game.world's player.
     */
    public final void setTopHitbox() {
        game.world.player.setBounds(8, 10, 10, 14);
    }

    private void setFootHitbox() {
        player.setBounds(6, 12, 14, 10);
    }

    private void setFullHitbox() {
        player.setBounds(0, 0, 30, 35);
    }

    /**
     * Same frame-sized box as stun, but 8 in from the left and 16 narrower. Frame 6 (25 by 30)
     * gives offset (8, 14) and size 9 by 20.
     */
    private void drawWeapon() {
        int fw = hitboxWidths[player.getFrame(player.frameIndex)];
        int fh = hitboxHeights[player.getFrame(player.frameIndex)];
        player.setBounds(8, 10 + (34 - fh), fw - 16, fh - 10);
    }

    /**
     * Draws nothing once dying is set, so the sprite vanishes as soon as fall or sink ends the
     * life.
     */
    public final void paint(Graphics g, int layer) {
        if (!dying) {
            player.draw(g);
        }
    }
}

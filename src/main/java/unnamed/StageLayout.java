/*
 * Builds, moves and draws the patrolling walkers of the current level. The constructor reads
 * per-level tables indexed by GameCanvas.currentLevel - 1 and loads the sheets that level needs.
 * It then gives each active slot its own TileSheet and a Sprite placed at its start point.
 * updateWalkers steps each walker back and forth inside its patrol window, and updateJumping lifts
 * and then drops walkers whose jumping flag is set until they leave the screen. render turns world
 * positions into screen positions with the tile map offset and draws them. All four methods share
 * the per-slot flag arrays and touch only the first countPerLevel entries of each.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class StageLayout {

    /**
     * Indexed by sprite type, so images[t] backs every walker of type t; a level fills only the
     * slots its types use.
     */
    public Image[] images = new Image[15];
    public TileSheet[] sprites = new TileSheet[15];
    public Sprite[] walkers = new Sprite[15];
    public int[] counters = new int[9];
    public boolean[] stoppedFlags = new boolean[15];
    public boolean[] pausedFlags = new boolean[15];
    public boolean[] frozenFlags = new boolean[15];
    public boolean[] enabledFlags = new boolean[3];
    /**
     * Number of active walker slots per level, read with currentLevel - 1; each value equals the
     * length of that level's startX row (10, 15, 9, 5).
     */
    public int[] countPerLevel = {10, 15, 9, 5};
    /**
     * One counter shared by every jumping walker, not one per slot: it counts three rising ticks,
     * then six drifting falling ticks down to -6, and is reset to 3 only when a walker falls off
     * screen.
     */
    public int jumpsLeft = 3;
    public boolean[] stunnedFlags = new boolean[15];
    public boolean[] visibleFlags = new boolean[15];
    public boolean[] killedFlags = new boolean[15];
    public boolean[] reverseFlags = new boolean[15];
    public boolean[] jumpingFlags = new boolean[15];
    /**
     * Vertical step per tick in updateJumping, used both for the rise and the fall.
     */
    public int fallSpeed = 10;
    /**
     * Indexed by sprite type: distance moved per tick along the patrol axis, e.g. type 2 moves 10
     * units per tick.
     */
    public int[] moveSteps = {5, 5, 10, 10, 10, 5, 5};
    /**
     * World coordinates of each slot per level; render also uses startX as the fixed x of the line
     * drawn for type 3 walkers.
     */
    public int[][] startX = {{600, 810, 1000, 1600, 770, 858, 538, 1222, 1332, 1442}, {516, 736, 758, 1044, 110, 198, 276, 1232, 1464, 1782, 1904, 364, 924, 1090, 1210}, {88, 154, 374, 186, 252, 120, 142, 274, 10}, {220, 500, 184, 404, 96}};
    public int[][] startY = {{264, 110, 246, 180, 274, 274, 100, 202, 202, 202}, {176, 176, 264, 264, 230, 230, 230, 230, 252, 208, 208, 98, 120, 98, 120}, {122, 122, 122, 179, 137, 269, 929, 907, 1083}, {242, 88, 440, 440, 264}};
    /**
     * Exclusive patrol window used while reverseFlags is true: in x for types 0, 1, 5 and 6, in y
     * for types 2 and 3. Example: level 1 slot 0 starts at x 600 inside 572..748.
     */
    public int[][] lowerBounds = {{572, 792, 968, 1562, 260, 260, 98, 160, 160, 160}, {506, 726, 748, 1034, 220, 220, 220, 242, 242, 198, 198, 88, 110, 88, 110}, {34, 34, 34, 176, 242, 110, 132, 264, 0}, {198, 462, 154, 374, 66}};
    public int[][] upperBounds = {{748, 924, 1034, 1738, 318, 318, 152, 247, 242, 242}, {538, 814, 946, 1210, 308, 308, 308, 308, 308, 264, 264, 176, 176, 176, 176}, {140, 140, 140, 390, 368, 214, 194, 330, 126}, {286, 660, 260, 515, 150}};
    /**
     * Forward-pass window; the constructor fills only the row for the current level, so the other
     * rows stay zero until that level is built.
     */
    public int[][] triggerMin = new int[11][15];
    public int[][] triggerMax = new int[11][15];
    public boolean[] lockedFlags = new boolean[15];
    /**
     * Set to true when updateJumping kills a walker.
     */
    public boolean needsRedraw = true;
    /**
     * Indexed by frame number from walkFrames and the other frame lists (0 to 53). The constructor
     * also hands heights to TileSheet.frameHeight.
     */
    public int[] widths = {53, 53, 53, 53, 53, 53, 55, 55, 42, 40, 42, 36, 39, 39, 40, 42, 40, 42, 36, 39, 39, 40, 25, 25, 22, 23, 23, 25, 46, 46, 9, 15, 31, 33, 33, 33, 33, 33, 33, 33, 33, 33, 33, 33, 33, 33, 33, 33, 23, 23, 23, 23, 23, 23};
    public int[] heights = {37, 37, 37, 37, 37, 37, 38, 38, 28, 27, 29, 25, 28, 30, 31, 28, 27, 29, 25, 28, 30, 31, 29, 27, 23, 23, 23, 23, 28, 28, 9, 17, 43, 44, 40, 40, 40, 40, 40, 40, 40, 40, 40, 40, 40, 40, 40, 40, 20, 20, 20, 20, 20, 20};
    /**
     * Per-frame sub-rectangle tables handed by reference to every TileSheet. The row for frame f
     * has as many entries as subCount[f], e.g. frame 0 has 9 in each table and subCount[0] is 9.
     */
    public int[][] subOffX = {{68, 89, 71, 84, 105, 115, 122, 115, 122}, {68, 89, 128, 128, 71, 84, 115, 122, 115, 122}, {68, 105, 115, 122, 115, 112, 128, 71, 84}, {49, 20, 37, 0, 19, 11, 5, 11, 5}, {49, 20, 0, 0, 37, 0, 11, 5, 11, 5}, {49, 19, 11, 5, 11, 0, 0, 37, 0}, {30, 0, 3, 37, 0}, {70, 115, 104, 71, 98}, {43, 0, 30, 30, 36, 36}, {43, 0, 30, 30, 36, 36}, {43, 0, 30, 30, 36, 36}, {0}, {43, 0, 30, 36, 30, 36}, {43, 0, 30, 36, 30, 36}, {43, 0, 30, 36, 30, 36}, {51, 72, 59, 54, 59, 59}, {51, 72, 59, 54, 59, 59}, {51, 72, 59, 54, 59, 59}, {72}, {51, 72, 59, 59, 54, 59}, {51, 72, 59, 59, 54, 59}, {51, 72, 59, 59, 54, 59}, {0, 0}, {0}, {0}, {0}, {23}, {45}, {43, 0, 30, 36, 30, 36, 43, 43}, {51, 72, 59, 59, 54, 59, 51, 51}, {13}, {13}, {31, 35, 28, 40, 27, 22, 40, 0}, {28, 40, 27, 22, 40, 6, 7, 36}, {0}, {17}, {46}, {0}, {33}, {53}, {53}, {123}, {94}, {73}, {107}, {87}, {78}, {70}, {0}, {23}, {46}, {0}, {23}, {46}};
    public int[][] subOffY = {{84, 56, 0, 85, 21, 23, 15, 23, 15}, {84, 56, 13, 13, 0, 85, 23, 15, 23, 15}, {84, 21, 23, 15, 23, 56, 13, 0, 85}, {84, 56, 0, 85, 21, 23, 15, 23, 15}, {84, 56, 13, 13, 0, 85, 23, 15, 23, 15}, {84, 21, 23, 15, 23, 56, 13, 0, 85}, {27, 0, 71, 0, 37}, {27, 0, 71, 0, 37}, {8, 0, 0, 19, 13, 13}, {8, 0, 0, 19, 13, 13}, {8, 0, 0, 19, 13, 13}, {0}, {8, 0, 0, 13, 19, 13}, {8, 0, 0, 13, 19, 13}, {8, 0, 0, 13, 19, 13}, {8, 0, 0, 19, 13, 13}, {8, 0, 0, 19, 13, 13}, {8, 0, 0, 19, 13, 13}, {0}, {8, 0, 0, 13, 19, 13}, {8, 0, 0, 13, 19, 13}, {8, 0, 0, 13, 19, 13}, {74, 27}, {0}, {50}, {0}, {0}, {0}, {8, 0, 0, 13, 19, 13, 0, 0}, {8, 0, 0, 13, 19, 13, 0, 0}, {18}, {1}, {18, 18, 0, 0, 10, 18, 10, 0}, {0, 0, 10, 18, 10, 0, 21, 14}, {0}, {0}, {0}, {40}, {40}, {49}, {34}, {0}, {0}, {0}, {40}, {40}, {49}, {34}, {0}, {0}, {0}, {20}, {20}, {20}};
    public int[][] subWidth = {{15, 23, 24, 48, 8, 6, 5, 6, 5}, {15, 23, 4, 4, 24, 48, 6, 5, 6, 5}, {15, 8, 6, 5, 6, 20, 4, 24, 48}, {15, 23, 24, 48, 8, 6, 5, 6, 5}, {15, 23, 4, 4, 24, 48, 6, 5, 6, 5}, {15, 8, 6, 5, 6, 20, 4, 24, 48}, {32, 17, 25, 24, 34}, {32, 17, 25, 24, 34}, {8, 30, 13, 18, 7, 7}, {8, 30, 13, 18, 7, 7}, {8, 30, 13, 18, 7, 7}, {30}, {8, 30, 13, 7, 18, 7}, {8, 30, 13, 7, 18, 7}, {8, 30, 13, 7, 18, 7}, {8, 30, 13, 18, 7, 7}, {8, 30, 13, 18, 7, 7}, {8, 30, 13, 18, 7, 7}, {30}, {8, 30, 13, 7, 18, 7}, {8, 30, 13, 7, 18, 7}, {8, 30, 13, 7, 18, 7}, {19, 25}, {25}, {22}, {23}, {23}, {25}, {8, 30, 13, 7, 18, 7, 8, 8}, {8, 30, 13, 7, 18, 7, 8, 8}, {9}, {15}, {5, 5, 13, 13, 9, 9, 17, 7}, {13, 13, 9, 9, 17, 7, 5, 3}, {17}, {29}, {21}, {33}, {20}, {9}, {17}, {17}, {29}, {21}, {33}, {20}, {9}, {17}, {23}, {23}, {23}, {23}, {23}, {23}};
    public int[][] subHeight = {{11, 16, 27, 10, 6, 5, 4, 5, 4}, {11, 16, 3, 3, 27, 10, 5, 4, 5, 4}, {11, 30, 5, 4, 5, 15, 3, 27, 10}, {11, 16, 27, 10, 6, 5, 4, 5, 4}, {11, 16, 3, 3, 27, 10, 5, 4, 5, 4}, {11, 30, 5, 4, 5, 15, 3, 27, 10}, {14, 9, 14, 27, 19}, {14, 9, 14, 27, 19}, {9, 25, 12, 6, 6, 6}, {9, 25, 12, 6, 6, 6}, {9, 25, 12, 6, 6, 6}, {25}, {9, 25, 12, 6, 6, 6}, {9, 25, 12, 6, 6, 6}, {9, 25, 12, 6, 6, 6}, {9, 25, 12, 6, 6, 6}, {9, 25, 12, 6, 6, 6}, {9, 25, 12, 6, 6, 6}, {25}, {9, 25, 12, 6, 6, 6}, {9, 25, 12, 6, 6, 6}, {9, 25, 12, 6, 6, 6}, {9, 23}, {27}, {23}, {23}, {23}, {23}, {9, 25, 12, 6, 6, 6, 8, 8}, {9, 25, 12, 6, 6, 6, 8, 8}, {9}, {17}, {8, 8, 10, 10, 8, 8, 18, 21}, {10, 10, 8, 8, 18, 21, 7, 4}, {36}, {40}, {34}, {28}, {27}, {19}, {15}, {36}, {40}, {34}, {28}, {27}, {19}, {15}, {20}, {20}, {20}, {20}, {20}, {20}};
    public int[][] subX = {{13, 7, 12, 5, 12, 22, 29, 4, 0}, {12, 5, 0, 29, 11, 4, 15, 23, 5, 0}, {13, 8, 18, 26, 1, 5, 0, 12, 5}, {25, 23, 17, 0, 33, 25, 19, 43, 48}, {26, 25, 49, 20, 18, 1, 32, 25, 42, 48}, {25, 37, 29, 22, 46, 28, 49, 17, 0}, {0, 29, 18, 23, 21}, {23, 9, 12, 8, 0}, {34, 6, 0, 16, 28, 18}, {32, 6, 1, 16, 30, 15}, {34, 6, 1, 16, 30, 17}, {6}, {31, 6, 2, 30, 16, 13}, {31, 6, 3, 30, 16, 13}, {32, 6, 3, 31, 16, 15}, {0, 6, 29, 8, 7, 17}, {0, 4, 26, 6, 3, 18}, {0, 6, 28, 8, 5, 18}, {0}, {0, 3, 24, 2, 5, 19}, {0, 3, 23, 2, 5, 19}, {0, 4, 24, 2, 6, 18}, {0, 0}, {0}, {0}, {0}, {0}, {0}, {38, 10, 3, 36, 20, 14, 0, 6}, {0, 6, 30, 3, 8, 25, 38, 32}, {0}, {0}, {1, 25, 0, 18, 15, 7, 7, 12}, {0, 20, 17, 7, 8, 13, 11, 17}, {0}, {0}, {0}, {0}, {0}, {0}, {0}, {0}, {0}, {0}, {0}, {0}, {0}, {0}, {0}, {0}, {0}, {0}, {0}, {0}};
    public int[][] subY = {{20, 1, 0, 20, 31, 32, 31, 29, 22}, {19, 0, 18, 30, 1, 18, 32, 32, 30, 24}, {20, 6, 32, 32, 25, 0, 20, 1, 19}, {20, 1, 0, 20, 31, 32, 31, 29, 22}, {19, 0, 18, 30, 1, 18, 32, 32, 30, 24}, {20, 6, 32, 32, 25, 0, 20, 1, 19}, {18, 29, 0, 3, 10}, {18, 29, 0, 3, 10}, {11, 0, 14, 19, 20, 20}, {12, 0, 9, 19, 18, 21}, {13, 0, 15, 19, 20, 19}, {0}, {13, 0, 10, 18, 19, 22}, {13, 0, 13, 18, 19, 20}, {15, 0, 15, 19, 19, 18}, {11, 0, 14, 19, 20, 20}, {12, 0, 9, 19, 18, 21}, {13, 0, 15, 19, 20, 19}, {0}, {13, 0, 10, 18, 19, 22}, {13, 0, 13, 18, 19, 20}, {15, 0, 15, 19, 19, 18}, {0, 6}, {0}, {0}, {0}, {0}, {0}, {13, 0, 12, 21, 19, 22, 12, 12}, {13, 0, 12, 21, 19, 22, 12, 12}, {0}, {0}, {29, 29, 33, 33, 14, 14, 21, 0}, {34, 34, 14, 14, 21, 0, 26, 27}, {0}, {0}, {0}, {0}, {0}, {0}, {0}, {0}, {0}, {0}, {0}, {0}, {0}, {0}, {0}, {0}, {0}, {0}, {0}, {0}};
    public int[] subCount = {9, 10, 9, 9, 10, 9, 5, 5, 6, 6, 6, 1, 6, 6, 6, 6, 6, 6, 1, 6, 6, 6, 2, 1, 1, 1, 1, 1, 8, 8, 1, 1, 8, 8, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
    /**
     * Per level and slot, the sprite type 0 to 6. It selects the sheet, frame lists, step size,
     * collision box and patrol axis; type 4 is never moved by updateWalkers.
     */
    public int[][] spriteTypes = {{0, 0, 1, 1, 2, 2, 3, 3, 3, 3}, {0, 0, 0, 0, 2, 2, 2, 2, 2, 2, 2, 3, 3, 3, 3}, {4, 4, 4, 5, 5, 5, 5, 5, 5}, {1, 1, 6, 6, 6}};
    /**
     * Indexed by sprite type and holding frame numbers into widths, heights and the sub tables.
     * The forward pass animates with walkFrames and the backward pass with runFrames.
     */
    public int[][] walkFrames = {{0, 1, 2}, {15, 17, 21, 20, 16, 19}, {22, 24}, {25, 26}, {30, 31, 32}, {41, 41, 41, 43, 43, 43}, {51, 52, 53}};
    public int[][] runFrames = {{3, 4, 5}, {8, 10, 14, 13, 9, 12}, {22, 24}, {25, 26}, {30, 31, 32}, {34, 34, 34, 36, 36, 36}, {48, 49, 50}};
    public int[][] idleFrames = {{7}, {29, 18}, {23}, {27}, {33}, {42, 42, 44, 44, 45, 46, 47}, {}};
    public int[][] hurtFrames = {{6}, {28, 11}, {23}, {27}, {33}, {35, 35, 37, 37, 38, 39, 40}, {}};

    /**
     * Requires currentLevel to index the four-row tables and canvas.scene.tileMap to exist, since
     * its offsets set the first screen positions.
     */
    public StageLayout(GameCanvas canvas) {
        int i;
        // Resets flags for active slots only; stunnedFlags and visibleFlags start true, all others
        // false.
        for (i = 0; i < countPerLevel[GameCanvas.currentLevel - 1]; ++i) {
            this.stunnedFlags[i] = true;
            this.killedFlags[i] = false;
            this.visibleFlags[i] = true;
            this.reverseFlags[i] = false;
            this.jumpingFlags[i] = false;
            this.lockedFlags[i] = false;
            this.stoppedFlags[i] = false;
            this.pausedFlags[i] = false;
            this.frozenFlags[i] = false;
            // the forward pass turns around 15 units before the bounds of the backward pass
            this.triggerMin[GameCanvas.currentLevel - 1][i] = this.lowerBounds[GameCanvas.currentLevel - 1][i] - 15;
            this.triggerMax[GameCanvas.currentLevel - 1][i] = this.upperBounds[GameCanvas.currentLevel - 1][i] - 15;
        }
        // Levels 1 and 2 use types 0 to 3 only, so they need sheets 0 to 3.
        if (GameCanvas.currentLevel == 1 || GameCanvas.currentLevel == 2) {
            this.images[0] = ImageCache.loadImage("images/ben1.png");
            this.images[1] = ImageCache.loadImage("images/ben3.png");
            this.images[2] = ImageCache.loadImage("images/ben5.png");
            this.images[3] = ImageCache.loadImage("images/ben6.png");
        }
        // Level 3 frees the sheets of the first two levels and loads the two that back types 4 and
        // 5.
        if (GameCanvas.currentLevel == 3) {
            ImageCache.unloadImage("images/ben1.png");
            ImageCache.unloadImage("images/ben3.png");
            ImageCache.unloadImage("images/ben5.png");
            ImageCache.unloadImage("images/ben6.png");
            this.images[4] = ImageCache.loadImage("images/ben12.png");
            this.images[5] = ImageCache.loadImage("images/ben10.png");
        }
        // Level 4 uses types 1 and 6, so it reloads the type 1 sheet freed at level 3 and adds the
        // type 6 sheet.
        if (GameCanvas.currentLevel == 4) {
            ImageCache.unloadImage("images/ben12.png");
            ImageCache.unloadImage("images/ben10.png");
            this.images[1] = ImageCache.loadImage("images/ben3.png");
            this.images[6] = ImageCache.loadImage("images/ben4.png");
        }
        if (GameCanvas.currentLevel == 5) {
            ImageCache.unloadImage("images/ben3.png");
            ImageCache.unloadImage("images/ben4.png");
        }
        for (i = 0; i < countPerLevel[GameCanvas.currentLevel - 1]; ++i) {
            // Each walker gets its own TileSheet, but all share the same frame tables by
            // reference, so changing a table entry affects every walker.
            this.sprites[i] = new TileSheet(4, 4, 34, 34);
            this.sprites[i].frameHeight = this.heights;
            this.sprites[i].subOffX = this.subOffX;
            this.sprites[i].subOffY = this.subOffY;
            this.sprites[i].subWidth = this.subWidth;
            this.sprites[i].subHeight = this.subHeight;
            this.sprites[i].subX = this.subX;
            this.sprites[i].subY = this.subY;
            // The chain maps type t to images[t]; a type outside 0 to 6 would leave the sheet
            // unset.
            if (this.spriteTypes[GameCanvas.currentLevel - 1][i] == 0) {
                this.sprites[i].sheet = this.images[0];
            } else if (this.spriteTypes[GameCanvas.currentLevel - 1][i] == 1) {
                this.sprites[i].sheet = this.images[1];
            } else if (this.spriteTypes[GameCanvas.currentLevel - 1][i] == 2) {
                this.sprites[i].sheet = this.images[2];
            } else if (this.spriteTypes[GameCanvas.currentLevel - 1][i] == 3) {
                this.sprites[i].sheet = this.images[3];
            } else if (this.spriteTypes[GameCanvas.currentLevel - 1][i] == 4) {
                this.sprites[i].sheet = this.images[4];
            } else if (this.spriteTypes[GameCanvas.currentLevel - 1][i] == 5) {
                this.sprites[i].sheet = this.images[5];
            } else if (this.spriteTypes[GameCanvas.currentLevel - 1][i] == 6) {
                this.sprites[i].sheet = this.images[6];
            }
            this.sprites[i].subCount = this.subCount;
            // x and y are world coordinates; posX and posY are screen coordinates, world minus the
            // tile map offset. For example, x 600 with offsetX2 100 gives posX 500.
            this.walkers[i] = new Sprite(this.sprites[i]);
            this.walkers[i].x = this.startX[GameCanvas.currentLevel - 1][i];
            this.walkers[i].y = this.startY[GameCanvas.currentLevel - 1][i];
            this.walkers[i].setFrames(this.walkFrames[this.spriteTypes[GameCanvas.currentLevel - 1][i]]);
            this.walkers[i].frameIndex = 0;
            this.walkers[i].posX = this.walkers[i].x - canvas.scene.tileMap.offsetX2;
            this.walkers[i].posY = this.walkers[i].y - canvas.scene.tileMap.offsetY2;
            // Type 0 gets a fixed box, types 1 and 6 a box sized from their first frame, and types
            // 2 to 5 a small fixed box.
            if (this.spriteTypes[GameCanvas.currentLevel - 1][i] == 0) {
                this.walkers[i].setBounds(15, 0, 33, 37);
            } else if (this.spriteTypes[GameCanvas.currentLevel - 1][i] != 2 && this.spriteTypes[GameCanvas.currentLevel - 1][i] != 3) {
                if (this.spriteTypes[GameCanvas.currentLevel - 1][i] == 6 || this.spriteTypes[GameCanvas.currentLevel - 1][i] == 1) {
                    // collision box follows the size of the current frame
                    int h = this.widths[this.walkers[i].getFrame(this.walkers[i].frameIndex)];
                    int h2 = this.heights[this.walkers[i].getFrame(this.walkers[i].frameIndex)];
                    // Insets 5 on each side and keeps the lower part of the 34-high cell. For
                    // frame 15 (width 42, height 28) this gives setBounds(5, 12, 32, 22).
                    this.walkers[i].setBounds(5, 6 + (34 - h2), h - 10, h2 - 6);
                } else {
                    this.walkers[i].setBounds(2, 10, 10, 20);
                }
            } else {
                this.walkers[i].setBounds(2, 10, 10, 20);
            }
            // Passes the MIDP bottom-left anchor constants to the sprite.
            this.walkers[i].setAnchor(Graphics.BOTTOM | Graphics.LEFT);
        }
        canvas.showTimed(null, 34, 150);
        if (GameCanvas.currentLevel == 3) {
            // Level 3 makes one extra showTimed call with id 38 after the common one with id 34.
            canvas.showTimed(null, 38, 20);
        }
    }

    /**
     * Unloads every walker sheet, so the next constructor starts with an empty cache for them.
     */
    public static void unloadImages() {
        ImageCache.unloadImage("images/ben1.png");
        ImageCache.unloadImage("images/ben3.png");
        ImageCache.unloadImage("images/ben5.png");
        ImageCache.unloadImage("images/ben6.png");
        ImageCache.unloadImage("images/ben12.png");
        ImageCache.unloadImage("images/ben10.png");
        ImageCache.unloadImage("images/ben4.png");
    }

    /**
     * Walkers of type 4, and any that are jumping, locked or frozen, stay where they are.
     * Otherwise reverseFlags gives the direction: false moves toward larger coordinates while
     * inside the trigger window, and true moves toward smaller ones while inside the bounds
     * window. Leaving a window spends that tick flipping the flag and resetting the frame index
     * instead of moving.
     */
    public final void updateWalkers(GameCanvas canvas) {
        int i;
        for (i = 0; i < this.countPerLevel[GameCanvas.currentLevel - 1]; ++i) {
            if (this.spriteTypes[GameCanvas.currentLevel - 1][i] != 4 && !this.jumpingFlags[i] && !this.lockedFlags[i] && !this.frozenFlags[i]) {
                if (this.reverseFlags[i]) {
                    // Excludes the horizontal types, leaving the vertical types 2 and 3.
                    if (this.spriteTypes[GameCanvas.currentLevel - 1][i] != 0 && this.spriteTypes[GameCanvas.currentLevel - 1][i] != 1 && this.spriteTypes[GameCanvas.currentLevel - 1][i] != 5 && this.spriteTypes[GameCanvas.currentLevel - 1][i] != 6) {
                        if (this.spriteTypes[GameCanvas.currentLevel - 1][i] == 2 || this.spriteTypes[GameCanvas.currentLevel - 1][i] == 3) {
                            // Example, level 1 slot 4 (type 2, bounds 260..318): moving back from
                            // y 304, it steps 294, 284, 274, 264, 254, then flips at 254 because
                            // it is not above 260.
                            if (this.walkers[i].y > this.lowerBounds[GameCanvas.currentLevel - 1][i] && this.walkers[i].y < this.upperBounds[GameCanvas.currentLevel - 1][i]) {
                                this.walkers[i].setFrames(this.runFrames[this.spriteTypes[GameCanvas.currentLevel - 1][i]]);
                                this.walkers[i].advance();
                                this.walkers[i].y -= this.moveSteps[this.spriteTypes[GameCanvas.currentLevel - 1][i]];
                                this.walkers[i].posY = this.walkers[i].y - canvas.scene.tileMap.offsetY2;
                            } else {
                                this.reverseFlags[i] = false;
                                this.walkers[i].setFrames(this.walkFrames[this.spriteTypes[GameCanvas.currentLevel - 1][i]]);
                                this.walkers[i].frameIndex = 0;
                            }
                        }
                    } else if (this.walkers[i].x > this.lowerBounds[GameCanvas.currentLevel - 1][i] && this.walkers[i].x < this.upperBounds[GameCanvas.currentLevel - 1][i]) {
                        // The flags on canvas.towers for the same slot stop only the animation;
                        // the walker still slides by its step below.
                        if (!canvas.towers.pausedFlags[i] && !canvas.towers.stoppedFlags[i]) {
                            this.walkers[i].setFrames(this.runFrames[this.spriteTypes[GameCanvas.currentLevel - 1][i]]);
                            this.walkers[i].advance();
                        }
                        // Only type 1 calls activateItem. In this direction there is no lower
                        // limit, so any walker x less than player x + 44 qualifies, including one
                        // already past the player.
                        if (this.spriteTypes[GameCanvas.currentLevel - 1][i] == 1 && this.walkers[i].x - canvas.world.player.x < 44) {
                            canvas.world.activateItem(i);
                        }
                        // Moves after the activateItem check, so the check sees the position
                        // before this tick's step.
                        this.walkers[i].x -= this.moveSteps[this.spriteTypes[GameCanvas.currentLevel - 1][i]];
                        this.walkers[i].posX = this.walkers[i].x - canvas.scene.tileMap.offsetX2;
                    } else {
                        this.reverseFlags[i] = false;
                        this.walkers[i].setFrames(this.walkFrames[this.spriteTypes[GameCanvas.currentLevel - 1][i]]);
                        this.walkers[i].frameIndex = 0;
                    }
                } else if (this.spriteTypes[GameCanvas.currentLevel - 1][i] != 0 && this.spriteTypes[GameCanvas.currentLevel - 1][i] != 1 && this.spriteTypes[GameCanvas.currentLevel - 1][i] != 5 && this.spriteTypes[GameCanvas.currentLevel - 1][i] != 6) {
                    if (this.spriteTypes[GameCanvas.currentLevel - 1][i] == 2 || this.spriteTypes[GameCanvas.currentLevel - 1][i] == 3) {
                        // Example, same slot with triggers 245..303: going forward from 274 it
                        // steps 284, 294, 304, then flips at 304 because 304 is not below 303.
                        if (this.walkers[i].y > this.triggerMin[GameCanvas.currentLevel - 1][i] && this.walkers[i].y < this.triggerMax[GameCanvas.currentLevel - 1][i]) {
                            this.walkers[i].setFrames(this.walkFrames[this.spriteTypes[GameCanvas.currentLevel - 1][i]]);
                            this.walkers[i].advance();
                            this.walkers[i].y += this.moveSteps[this.spriteTypes[GameCanvas.currentLevel - 1][i]];
                            this.walkers[i].posY = this.walkers[i].y - canvas.scene.tileMap.offsetY2;
                        } else {
                            this.reverseFlags[i] = true;
                            this.walkers[i].setFrames(this.runFrames[this.spriteTypes[GameCanvas.currentLevel - 1][i]]);
                            this.walkers[i].frameIndex = 0;
                        }
                    }
                } else if (this.walkers[i].x > this.triggerMin[GameCanvas.currentLevel - 1][i] && this.walkers[i].x < this.triggerMax[GameCanvas.currentLevel - 1][i]) {
                    if (!canvas.towers.pausedFlags[i] && !canvas.towers.stoppedFlags[i]) {
                        this.walkers[i].setFrames(this.walkFrames[this.spriteTypes[GameCanvas.currentLevel - 1][i]]);
                        this.walkers[i].advance();
                    }
                    // Going forward, activateItem needs the player strictly ahead, 1 to 43 units
                    // past the walker's x.
                    if (this.spriteTypes[GameCanvas.currentLevel - 1][i] == 1 && canvas.world.player.x - this.walkers[i].x < 44 && canvas.world.player.x - this.walkers[i].x > 0) {
                        canvas.world.activateItem(i);
                    }
                    this.walkers[i].x += this.moveSteps[this.spriteTypes[GameCanvas.currentLevel - 1][i]];
                    this.walkers[i].posX = this.walkers[i].x - canvas.scene.tileMap.offsetX2;
                } else {
                    this.reverseFlags[i] = true;
                    this.walkers[i].setFrames(this.runFrames[this.spriteTypes[GameCanvas.currentLevel - 1][i]]);
                    this.walkers[i].frameIndex = 0;
                }
            }
            // Runs once per walker slot, not once per tick, and only on level 4: checkEnemies reads
            // the bossArena tables, which exist from level 4 on.
            if (GameCanvas.currentLevel == 4) {
                canvas.world.checkEnemies();
            }
        }
    }

    public final void updateJumping(GameCanvas canvas) {
        int i;
        for (i = 0; i < this.countPerLevel[GameCanvas.currentLevel - 1]; ++i) {
            // Only walkers that are jumping and not killed move; the rest keep their position.
            if (!this.jumpingFlags[i] || this.killedFlags[i]) continue;
            // Rising phase: three ticks of fallSpeed up with a 2-unit drift, right when
            // canvas.world.firing is set and left otherwise. The counter is shared, so two walkers
            // jumping together split those three ticks.
            if (this.jumpsLeft > 0) {
                --this.jumpsLeft;
                if (canvas.world.firing) {
                    this.walkers[i].x += 2;
                } else {
                    this.walkers[i].x -= 2;
                }
                this.walkers[i].y -= this.fallSpeed;
                this.walkers[i].posX = this.walkers[i].x - canvas.scene.tileMap.offsetX2;
                this.walkers[i].posY = this.walkers[i].y - canvas.scene.tileMap.offsetY2;
            } else {
                // Falling phase: the drift shrinks to 1 unit for the first six falling ticks
                // (counter 0 down to -6), after which the walker drops straight. posX is not
                // updated here; render recomputes it.
                if (this.jumpsLeft > -6) {
                    --this.jumpsLeft;
                    if (canvas.world.firing) {
                        ++this.walkers[i].x;
                    } else {
                        --this.walkers[i].x;
                    }
                }
                this.walkers[i].y += this.fallSpeed;
                this.walkers[i].posY = this.walkers[i].y - canvas.scene.tileMap.offsetY2;
            }
            // A screen y past 400 ends the jump: the walker is killed, a redraw is requested,
            // layer 35 is hidden and the counter resets for the next jump.
            if (this.walkers[i].posY <= 400) continue;
            this.killedFlags[i] = true;
            this.needsRedraw = true;
            canvas.hideLayer(null, 35);
            this.jumpsLeft = 3;
        }
    }

    /**
     * offsetX is not read. Screen positions are rebuilt from world positions on every call, so
     * walkers follow scrolling even on frames where no update ran.
     */
    public final void render(GameCanvas canvas, Graphics g, int offsetX) {
        for (int i = 0; i < this.countPerLevel[GameCanvas.currentLevel - 1]; ++i) {
            this.walkers[i].posX = this.walkers[i].x - canvas.scene.tileMap.offsetX2;
            this.walkers[i].posY = this.walkers[i].y - canvas.scene.tileMap.offsetY2;
            // Visible type 3 walkers get a red vertical line at startX + 10, from lowerBounds - 15
            // down to the walker's top (posY - 10). The line ends at upperBounds - 30 once posY -
            // 10 passes upperBounds - 40, all in screen terms.
            if (this.visibleFlags[i] && this.spriteTypes[GameCanvas.currentLevel - 1][i] == 3) {
                g.setColor(255, 0, 0);
                if (this.walkers[i].posY - 10 > this.upperBounds[GameCanvas.currentLevel - 1][i] - canvas.scene.tileMap.offsetY2 - 40) {
                    g.drawLine(this.startX[GameCanvas.currentLevel - 1][i] - canvas.scene.tileMap.offsetX2 + 10, this.lowerBounds[GameCanvas.currentLevel - 1][i] - canvas.scene.tileMap.offsetY2 - 15, this.startX[GameCanvas.currentLevel - 1][i] - canvas.scene.tileMap.offsetX2 + 10, this.upperBounds[GameCanvas.currentLevel - 1][i] - canvas.scene.tileMap.offsetY2 - 30);
                } else {
                    g.drawLine(this.startX[GameCanvas.currentLevel - 1][i] - canvas.scene.tileMap.offsetX2 + 10, this.lowerBounds[GameCanvas.currentLevel - 1][i] - canvas.scene.tileMap.offsetY2 - 15, this.startX[GameCanvas.currentLevel - 1][i] - canvas.scene.tileMap.offsetX2 + 10, this.walkers[i].posY - 10);
                }
            }
            // The line above is drawn before this check, so a killed type 3 walker that is still
            // visible keeps its line while its sprite is skipped.
            if (this.killedFlags[i]) continue;
            this.walkers[i].draw(g);
        }
    }
}

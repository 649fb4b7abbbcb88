/*
 * Holds one level's static decorations and animated sprites in fixed tables, and draws them all
 * from one image. Rows of the tables are indexed by GameCanvas.currentLevel - 1. The constructor
 * picks the current level's rows, resets the per-sprite state, wires the per-frame clip tables
 * into a shared TileSheet and creates a Sprite for each animated entry at its world position. Each
 * frame, paintTiles draws the static items straight from the tables, updateTimer steps a triggered
 * sprite's countdown animation, and paintSprites draws only the triggered sprites. The public
 * triggered and blocked flags gate the animation and drawing, expired records a finished
 * countdown, and unload releases the image.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Level2 
{
    /**
     * Room for 50 sprites, one per animated entry of the current level; the largest count in
     * levelSpriteCounts is 42.
     */
    public Sprite[] sprites = new Sprite[50];
    public Image image;
    public TileSheet sheet;
    /**
     * World positions of the static decorations drawn by paintTiles, one row per level minus one;
     * the fifth row is empty.
     */
    public int[][] xPositions;
    public int[][] yPositions;
    /**
     * Frame number of each static decoration, used as the first index into every per-frame table
     * below.
     */
    public int[][] frameIndexes;
    /**
     * frameWidths and frameHeights are indexed by frame number. spriteCounts gives each level's
     * number of static decorations and levelSpriteCounts its number of animated sprites. Both are
     * zero for the fifth level, so no row of the four-row sprite tables is read for it.
     */
    public int[] frameWidths, frameHeights, spriteCounts, levelSpriteCounts;
    /**
     * Every frame has one sub-rectangle, and paintTiles and the sheet use this as the row length
     * of each clip and draw table.
     */
    public int[] frameCounts;
    /**
     * Source rectangle in the image for each frame and sub-rectangle, read as clipX[frame][sub];
     * for frame 58 it is x 0, y 52, 22 by 22.
     */
    public int[][] clipX, clipY, clipW, clipH;
    public int[] frames;
    /**
     * Per-sprite countdown stepped by updateTimer, starting at 4.
     */
    public int[] timers;
    public int timerReset = 4;
    /**
     * Horizontal range 100 pixels either side of each sprite's start; a sprite starting at x 234
     * gets 134 to 334.
     */
    public int[] minX, maxX;
    /**
     * World start positions of the animated sprites, one row for each of the four levels with a
     * nonzero sprite count.
     */
    public int[][] startX;
    public int[][] startY;
    /**
     * Offset added to the destination of each sub-rectangle inside its cell.
     */
    public int[][] drawX, drawY;
    /**
     * For each level and sprite, the row of sequences that the sprite animates.
     */
    public int[][] sequenceIndexes;
    /**
     * Five-frame sequences. updateTimer shows indexes 3 down to 0, so the first row shows frames
     * 2, 3, 4 and 5 in that order.
     */
    public int[][] sequences;
    /**
     * triggered and blocked gate updateTimer, triggered alone gates paintSprites, and expired is
     * set when a countdown ends; done is only reset here.
     */
    public boolean[] expired, triggered, done, blocked;

    /**
     * Requires GameCanvas.currentLevel from 1 to 5 and the canvas scene's tile map, whose offsets
     * turn world positions into screen positions.
     */
    public Level2(GameCanvas canvas)
    {
        xPositions = new int[][] {{83, 518, 1782, 1860, 1826, 2080}, {66, 518, 990, 1398, 1860, 2080}, {418, 144, 0, 418, 352, 0, 100, 254, 0, 396, 56, 374}, {122, 562, 286, 232, 286, 858, 584, 408, 848}, {}};
        yPositions = new int[][] {{264, 242, 198, 242, 286, 286}, {264, 176, 242, 176, 198, 88}, {198, 154, 308, 440, 550, 550, 682, 726, 836, 946, 1078, 1078}, {572, 462, 352, 198, 352, 440, 220, 110, 88}, {}};
        frameIndexes = new int[][] {{58, 58, 58, 58, 59, 60}, {58, 58, 58, 58, 58, 60}, {59, 58, 58, 59, 59, 58, 59, 59, 58, 59, 58, 60}, {59, 58, 59, 59, 59, 58, 58, 59, 60}, {}};
        spriteCounts = new int[] {6, 6, 12, 9, 0};
        levelSpriteCounts = new int[] {34, 42, 33, 38, 0};
        expired = new boolean[60];
        timers = new int[60];
        frames = new int[60];
        done = new boolean[60];
        triggered = new boolean[60];
        blocked = new boolean[60];
        minX = new int[60];
        maxX = new int[60];
        startX = new int[][] {
            {234, 254, 284, 748, 770, 804, 1474, 1496, 1530, 1694, 1726, 1760, 1946, 1958, 1968, 1870, 1897, 1926, 1980, 410, 672, 452, 606, 990, 1530, 496, 1147, 1081, 1662, 2036, 826, 650, 1398, 1606},
            {154, 232, 320, 364, 396, 418, 430, 804, 848, 78, 936, 1235, 1257, 1288, 1367, 1320, 1543, 1587, 1662, 1948, 1948, 1970, 1992, 2014, 2036, 2092, 2092, 1904, 440, 1056, 1122, 1200, 1090, 826, 1740, 682, 1452, 1266, 286, 1090, 1520, 1838},
            {290, 144, 254, 396, 374, 396, 418, 396, 198, 220, 210, 308, 176, 144, 34, 12, 232, 286, 78, 396, 264, 286, 110, 132, 342, 12, 298, 298, 44, 0, 154, 166, 352},
            {198, 506, 531, 562, 12, 69, 100, 25, 188, 342, 377, 509, 638, 638, 748, 748, 848, 848, 584, 506, 530, 574, 276, 738, 44, 308, 804, 638, 198, 408, 442, 474, 474, 386, 442, 738, 0, 575}};
        startY = new int[][] {
            {235, 210, 200, 122, 100, 88, 210, 188, 176, 144, 154, 166, 210, 176, 144, 100, 78, 66, 100, 210, 257, 235, 122, 122, 210, 235, 210, 166, 122, 88, 254, 166, 276, 286},
            {254, 232, 254, 254, 254, 210, 198, 166, 188, 210, 232, 166, 144, 122, 210, 254, 166, 166, 122, 132, 210, 188, 166, 166, 122, 188, 220, 88, 144, 166, 166, 254, 254, 254, 210, 144, 166, 264, 144, 166, 254, 1210},
            {220, 364, 342, 430, 474, 496, 518, 518, 364, 716, 726, 672, 760, 760, 782, 958, 914, 892, 232, 342, 1068, 980, 342, 672, 914, 462, 110, 166, 198, 914, 990, 1068, 1068},
            {528, 506, 496, 496, 286, 254, 254, 122, 78, 342, 320, 320, 396, 430, 506, 540, 474, 364, 176, 78, 78, 78, 408, 254, 408, 342, 518, 254, 242, 254, 254, 254, 540, 540, 342, 78, 518, 550}};
        frameWidths = new int[] {22, 22, 16, 16, 16, 16, 16, 16, 0, 0, 0, 11, 0, 0, 6, 0, 0, 11, 0, 0, 0, 11, 11, 11, 11, 16, 16, 16, 16, 11, 11, 11, 11, 22, 22, 22, 22, 17, 17, 17, 17, 19, 19, 19, 19, 19, 19, 19, 19, 11, 11, 11, 11, 18, 18, 18, 18, 17, 22, 22, 22};
        frameHeights = new int[] {22, 22, 13, 13, 13, 13, 13, 13, 0, 0, 0, 17, 0, 0, 10, 0, 0, 20, 0, 0, 0, 17, 17, 17, 17, 10, 10, 10, 10, 20, 20, 20, 20, 16, 16, 16, 16, 17, 17, 17, 17, 24, 24, 24, 24, 15, 15, 15, 15, 11, 11, 11, 11, 21, 21, 21, 21, 13, 22, 22, 22};
        clipX = new int[][] {{0}, {21}, {65}, {65}, {50}, {0}, {50}, {50}, {50}, {50}, {50}, {50}, {50}, {50},
                {50}, {50}, {50}, {50}, {50}, {50}, {50}, {39}, {65}, {65}, {50}, {34}, {65},
                {65}, {50}, {20}, {65}, {65}, {50}, {0}, {65}, {65}, {50}, {22}, {65}, {65}, {50}, {31}, {65}, {65}, {50}, {15}, {65},
                {65}, {50}, {64}, {65}, {65}, {50}, {2}, {65}, {65}, {50}, {50}, {0}, {21}, {43}};
        clipY = new int[][] {{52}, {52}, {61}, {54}, {41}, {38}, {0}, {0}, {0}, {7}, {7}, {7}, {14},
                {14}, {14}, {27}, {27}, {27}, {20}, {20}, {20}, {0}, {61}, {54}, {41}, {41}, {61}, {54}, {41},
                {17}, {61}, {54}, {41}, {0}, {61}, {54}, {41}, {0}, {61}, {54}, {41}, {17}, {61}, {54},
                {41}, {37}, {61}, {54}, {41}, {41}, {61}, {54}, {41}, {16}, {61}, {54}, {41}, {34}, {52}, {52}, {52}};
        clipW = new int[][] {{22}, {22}, {3}, {7}, {11}, {16}, {23}, {17}, {11}, {25}, {19}, {13}, {25}, {19}, {13}, {25},
                {19}, {13}, {25}, {19}, {13}, {11}, {3}, {7}, {11}, {16}, {3}, {7}, {11}, {11}, {3}, {7}, {11}, {22},
                {3}, {7}, {11}, {17}, {3}, {7}, {11}, {19}, {3}, {7}, {11}, {19}, {3}, {7}, {11}, {11}, {3}, {7}, {11},
                {18}, {3}, {7}, {11}, {17}, {22}, {22}, {22}};
        clipH = new int[][] {{22}, {22}, {3}, {7}, {11}, {13}, {7}, {7}, {7}, {7}, {7}, {7}, {7}, {7}, {7}, {7}, {7}, {7},
                {7}, {7}, {7}, {17}, {3}, {7}, {11}, {10}, {3}, {7}, {11}, {20}, {3}, {7}, {11}, {16}, {3}, {7}, {11},
                {17}, {3}, {7}, {11}, {24}, {3}, {7}, {11}, {15}, {3}, {7}, {11}, {11}, {3}, {7}, {11}, {21}, {3}, {7},
                {11}, {7}, {22}, {22}, {22}};
        drawX = new int[][] {{0}, {0}, {6}, {4}, {2}, {0}, {4}, {4}, {0}, {0}, {0},
                {0}, {0}, {0}, {1}, {0}, {0}, {0}, {0}, {0},
                {0}, {0}, {4}, {2}, {0}, {0}, {3}, {1}, {0}, {0}, {4}, {2},
                {0}, {0}, {9}, {7}, {5}, {0}, {7}, {5}, {3}, {0}, {8}, {6}, {4}, {0},
                {8}, {6}, {4}, {0}, {4}, {2}, {0}, {0}, {7}, {5}, {3}, {0}, {0},
                {0}, {0}};
        drawY = new int[][] {{0}, {0}, {5}, {3}, {1}, {0}, {3}, {3}, {0}, {0}, {0},
                {5}, {0}, {0}, {1}, {0}, {0}, {6}, {0}, {0}, {0},
                {0}, {7}, {5}, {3}, {0}, {3}, {1}, {0}, {0}, {8}, {6}, {4}, {0}, {6},
                {4}, {2}, {0}, {7}, {5}, {3}, {0}, {10}, {7}, {6}, {0}, {6}, {4}, {2}, {0},
                {4}, {2}, {0}, {0}, {9}, {7}, {5}, {0}, {0}, {0}, {0}};
        frameCounts = new int[] {1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
                1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
                1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
                1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
                1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
                1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
                1};
        sequenceIndexes = new int[][] {
            {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 2, 2, 2, 2, 3, 3, 4, 5, 6, 7, 8, 8, 9},
            {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 2, 2, 4, 4, 5, 8, 8, 8, 8},
            {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 2, 2, 3, 4, 4, 4, 5, 8, 8, 8, 8, 8, 6, 6},
            {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 3, 4, 4, 4, 4, 5, 6, 6, 6, 7, 8, 8, 8, 9, 9}};
        sequences = new int[][]{{5, 4, 3, 2, 7}, {21, 24, 23, 22, 11}, {25, 28, 27, 26, 14}, {29, 32, 31, 30, 17}, {49, 52, 51, 50, 7}, {33, 36, 35, 34, 17}, {41, 44, 43, 42, 7}, {37, 40, 39, 38, 7}, {45, 48, 47, 46, 7}, {53, 56, 55, 54, 57}};

        // Gives each of the level's sprites a countdown of 4 and cleared flags; the arrays of 60
        // hold any count in levelSpriteCounts.
        for (int i = 0; i < levelSpriteCounts[GameCanvas.currentLevel - 1]; i ++)
        {
            expired[i] = false;
            timers[i] = 4;
            frames[i] = 0;
            done[i] = false;
            triggered[i] = false;
            blocked[i] = false;
            minX[i] = startX[GameCanvas.currentLevel - 1][i] - 100;
            maxX[i] = startX[GameCanvas.currentLevel - 1][i] + 100;
        }

        // The sheet receives this image and the per-frame tables as shared array references, so
        // sprites and paintTiles read the same data.
        image = ImageCache.loadImage("images/bbs.png");
        sheet = new TileSheet(4, 4, 34, 34);
        sheet.frameHeight = frameHeights;
        sheet.subX = clipX;
        sheet.subY = clipY;
        sheet.subWidth = clipW;
        sheet.subHeight = clipH;
        sheet.subOffX = drawX;
        sheet.subOffY = drawY;
        sheet.sheet = image;
        sheet.subCount = frameCounts;

        // Each sprite starts at its world position showing index 3 of its sequence, which is where
        // updateTimer's first step lands.
        for (int i = 0; i < levelSpriteCounts[GameCanvas.currentLevel - 1]; i ++)
        {
            sprites[i] = new Sprite(sheet);
            sprites[i].x = startX[GameCanvas.currentLevel - 1][i];
            sprites[i].y = startY[GameCanvas.currentLevel - 1][i];
            sprites[i].setFrames(sequences[sequenceIndexes[GameCanvas.currentLevel - 1][i]]);
            sprites[i].frameIndex = 3;
            // Screen position is the world position minus the tile map's current offset;
            // paintSprites recomputes it on every paint.
            sprites[i].posX = sprites[i].x - canvas.scene.tileMap.offsetX2;
            sprites[i].posY = sprites[i].y - canvas.scene.tileMap.offsetY2;
            // Collision bounds come from the frame at index 3. For sequence {5, 4, 3, 2, 7} that
            // is frame 2, which is 16 wide and 13 high. This gives bounds (0, 21, 16, 13), resting
            // on the bottom of a 34-pixel-high area.
            int boundsWidth = frameWidths[sequences[sequenceIndexes[GameCanvas.currentLevel - 1][i]][sprites[i].frameIndex]];
            int boundsHeight = frameHeights[sequences[sequenceIndexes[GameCanvas.currentLevel - 1][i]][sprites[i].frameIndex]];
            sprites[i].setBounds(0, 34 - boundsHeight, boundsWidth, boundsHeight);
            // Sets the anchor on the shared sheet, so the last call applies to every sprite that
            // uses it.
            sprites[i].setAnchor(Graphics.BOTTOM | Graphics.LEFT);
        }

        canvas.showTimed(null, 22, 100);
    }

    /**
     * Drops the level image from the cache and clears both references to it; the null check covers
     * a sheet that was never created.
     */
    public final void unload()
    {
        ImageCache.unloadImage("images/bbs.png");
        image = null;

        if (sheet != null)
            sheet.sheet = null;
    }

    /**
     * Counts down by one per call while the sprite is triggered and not blocked, and shows the new
     * count as the frame index. From 4, four calls show indexes 3, 2, 1 and 0. The fifth call
     * finds 0, resets the timer to 4 and sets expired, leaving the frame at index 0. expired is
     * not cleared here, so a sprite that stays triggered starts a new countdown with expired still
     * true.
     */
    public final void updateTimer(int i)
    {
        if (triggered[i] && !blocked[i])
        {
            if (timers[i] > 0)
            {
                timers[i]--;
                sprites[i].frameIndex = timers[i];
            }
            else
            {
                timers[i] = 4;
                expired[i] = true;
            }
        }
    }

    /**
     * Draws the current level's static decorations at their world positions shifted by the tile
     * map offset, one clipped sub-rectangle at a time.
     */
    public final void paintTiles(GameCanvas canvas, Graphics g)
    {
        for (int i = 0; i < spriteCounts[GameCanvas.currentLevel - 1]; i ++)
        {
            int tileX = xPositions[GameCanvas.currentLevel - 1][i] - canvas.scene.tileMap.offsetX2;
            int tileY = yPositions[GameCanvas.currentLevel - 1][i] - canvas.scene.tileMap.offsetY2;

            for (int j = 0; j < frameCounts[frameIndexes[GameCanvas.currentLevel - 1][i]]; j ++)
            {
                // The clip is saved because clipRect only narrows it; without the restore below,
                // each decoration would also be clipped by every earlier one.
                int oldClipX = g.getClipX();
                int oldClipY = g.getClipY();
                int oldClipWidth = g.getClipWidth();
                int oldClipHeight = g.getClipHeight();
                // Clip to the target area, then shift the whole sheet so the source region lands inside it
                g.clipRect(tileX + drawX[frameIndexes[GameCanvas.currentLevel - 1][i]][j], tileY - 34 + (34 - frameHeights[frameIndexes[GameCanvas.currentLevel - 1][i]]) + drawY[frameIndexes[GameCanvas.currentLevel - 1][i]][j], clipW[frameIndexes[GameCanvas.currentLevel - 1][i]][j], clipH[frameIndexes[GameCanvas.currentLevel - 1][i]][j]);
                // The destination top is tileY minus the frame height plus drawY, so the frame's
                // bottom sits on tileY. Level 1's first item is frame 58 at (83, 264) with zero
                // offsets. It clips to (83, 242, 22, 22) and draws the image at (83, 190), so
                // source point (0, 52) lands at (83, 242).
                g.drawImage(image, tileX - clipX[frameIndexes[GameCanvas.currentLevel - 1][i]][j] + drawX[frameIndexes[GameCanvas.currentLevel - 1][i]][j], tileY - 34 + (34 - frameHeights[frameIndexes[GameCanvas.currentLevel - 1][i]]) - clipY[frameIndexes[GameCanvas.currentLevel - 1][i]][j] + drawY[frameIndexes[GameCanvas.currentLevel - 1][i]][j], Graphics.TOP | Graphics.LEFT);
                g.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
            }
        }
    }

    /**
     * Draws only the triggered sprites, first refreshing each screen position from the world
     * position and current map offset so that scrolling since the last paint is reflected.
     */
    public final void paintSprites(GameCanvas canvas, Graphics graphics, int i)
    {
        for (i = 0; i < levelSpriteCounts[GameCanvas.currentLevel - 1]; i ++)
        {
            if (triggered[i])
            {
                sprites[i].posX = sprites[i].x - canvas.scene.tileMap.offsetX2;
                sprites[i].posY = sprites[i].y - canvas.scene.tileMap.offsetY2;
                sprites[i].draw(graphics);
            }
        }
    }
}

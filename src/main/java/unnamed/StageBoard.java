/*
 * Builds and runs the animated sprites for the current level. The constructor reads
 * GameCanvas.currentLevel, places up to 13 sprites at world positions from the per-level tables,
 * and gives each one a frame sequence and a collision width based on its type. All sprites share
 * one TileSheet, set up with a 30-frame layout over GameCanvas.sharedImage. updateSprites steps
 * each sprite's animation. paint turns world positions into screen positions by subtracting the
 * tile map's current offset and then draws each sprite.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class StageBoard
{
    /**
     * 13 is the largest entry in levelSpriteCounts, so the array holds every level's sprites.
     */
    public Sprite[] sprites = new Sprite[13];
    /**
     * Indexed by currentLevel - 1; levels whose count is 0 get no sprites, and their rows in the
     * other level tables are never read.
     */
    public int[] levelSpriteCounts = {0, 0, 13, 9, 0};
    /**
     * World coordinates for each sprite, indexed [level - 1][sprite]; spawnY values are used as
     * the sprite's bottom edge because of the BOTTOM|LEFT anchor.
     */
    public int[][] spawnX = {new int[0], new int[0], {264, 132, 242, 308, 220, 132, 374, 66, 110, 198, 110, 198, 308}, {418, 506, 660, 770, 836, 682, 770, 88, 682}};
    public int[][] spawnY = {new int[0], new int[0], {286, 418, 418, 572, 572, 572, 748, 814, 946, 946, 1122, 836, 1122}, {594, 594, 506, 594, 594, 132, 132, 132, 308}, new int[0]};
    public int[] rowSpacing = {22, 22, 22, 22, 22, 44, 44, 44, 44, 44, 88, 88, 88, 88, 88, 132, 132, 132, 132, 132, 66, 66, 66, 66, 66, 110, 110, 110, 110, 110};
    public int[] frameHeights = {22, 22, 22, 22, 22, 22, 22, 22, 22, 22, 22, 22, 22, 22, 22, 22, 22, 22, 22, 22, 22, 22, 22, 22, 22, 22, 22, 22, 22, 22};
    /**
     * The 30 frames form six groups of five; within a group, the frames have the same number of
     * 22x22 sub-tiles placed 22 pixels apart (1, 2, 4, 6, 3, 5 per group), and a frame's subY
     * value is its position within the group.
     */
    public int[][] subOffX = {new int[1], new int[1], new int[1], new int[1], new int[1], new int[2], new int[2], new int[2], new int[2], new int[2], new int[4], new int[4], new int[4], new int[4], new int[4], new int[6], new int[6], new int[6], new int[6], new int[6], new int[3], new int[3], new int[3], new int[3], new int[3], new int[5], new int[5], new int[5], new int[5], new int[5]};
    public int[][] subOffY = {{23}, {23}, {23}, {23}, {23}, {23, 23}, {23, 23}, {23, 23}, {23, 23}, {23, 23}, {23, 23, 23, 23}, {23, 23, 23, 23}, {23, 23, 23, 23}, {23, 23, 23, 23}, {23, 23, 23, 23}, {23, 23, 23, 23, 23, 23}, {23, 23, 23, 23, 23, 23}, {23, 23, 23, 23, 23, 23}, {23, 23, 23, 23, 23, 23}, {23, 23, 23, 23, 23, 23}, {23, 23, 23}, {23, 23, 23}, {23, 23, 23}, {23, 23, 23}, {23, 23, 23}, {23, 23, 23, 23, 23}, {23, 23, 23, 23, 23}, {23, 23, 23, 23, 23}, {23, 23, 23, 23, 23}, {23, 23, 23, 23, 23}};
    public int[][] subWidth = {{22}, {22}, {22}, {22}, {22}, {22, 22}, {22, 22}, {22, 22}, {22, 22}, {22, 22}, {22, 22, 22, 22}, {22, 22, 22, 22}, {22, 22, 22, 22}, {22, 22, 22, 22}, {22, 22, 22, 22}, {22, 22, 22, 22, 22, 22}, {22, 22, 22, 22, 22, 22}, {22, 22, 22, 22, 22, 22}, {22, 22, 22, 22, 22, 22}, {22, 22, 22, 22, 22, 22}, {22, 22, 22}, {22, 22, 22}, {22, 22, 22}, {22, 22, 22}, {22, 22, 22}, {22, 22, 22, 22, 22}, {22, 22, 22, 22, 22}, {22, 22, 22, 22, 22}, {22, 22, 22, 22, 22}, {22, 22, 22, 22, 22}};
    public int[][] subHeight = {{22}, {22}, {22}, {22}, {22}, {22, 22}, {22, 22}, {22, 22}, {22, 22}, {22, 22}, {22, 22, 22, 22}, {22, 22, 22, 22}, {22, 22, 22, 22}, {22, 22, 22, 22}, {22, 22, 22, 22}, {22, 22, 22, 22, 22, 22}, {22, 22, 22, 22, 22, 22}, {22, 22, 22, 22, 22, 22}, {22, 22, 22, 22, 22, 22}, {22, 22, 22, 22, 22, 22}, {22, 22, 22}, {22, 22, 22}, {22, 22, 22}, {22, 22, 22}, {22, 22, 22}, {22, 22, 22, 22, 22}, {22, 22, 22, 22, 22}, {22, 22, 22, 22, 22}, {22, 22, 22, 22, 22}, {22, 22, 22, 22, 22}};
    public int[][] subX = {new int[1], new int[1], new int[1], new int[1], new int[1], {0, 22}, {0, 22}, {0, 22}, {0, 22}, {0, 22}, {0, 22, 44, 66}, {0, 22, 44, 66}, {0, 22, 44, 66}, {0, 22, 44, 66}, {0, 22, 44, 66}, {0, 22, 44, 66, 88, 110}, {0, 22, 44, 66, 88, 110}, {0, 22, 44, 66, 88, 110}, {0, 22, 44, 66, 88, 110}, {0, 22, 44, 66, 88, 110}, {0, 22, 44}, {0, 22, 44}, {0, 22, 44}, {0, 22, 44}, {0, 22, 44}, {0, 22, 44, 66, 88}, {0, 22, 44, 66, 88}, {0, 22, 44, 66, 88}, {0, 22, 44, 66, 88}, {0, 22, 44, 66, 88}};
    public int[][] subY = {new int[1], {1}, {2}, {3}, {4}, new int[2], {1, 1}, {2, 2}, {3, 3}, {4, 4}, new int[4], {1, 1, 1, 1}, {2, 2, 2, 2}, {3, 3, 3, 3}, {4, 4, 4, 4}, new int[6], {1, 1, 1, 1, 1, 1}, {2, 2, 2, 2, 2, 2}, {3, 3, 3, 3, 3, 3}, {4, 4, 4, 4, 4, 4}, new int[3], {1, 1, 1}, {2, 2, 2}, {3, 3, 3}, {4, 4, 4}, new int[5], {1, 1, 1, 1, 1}, {2, 2, 2, 2, 2}, {3, 3, 3, 3, 3}, {4, 4, 4, 4, 4}};
    public int[] subCount = {1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 4, 4, 4, 4, 4, 6, 6, 6, 6, 6, 3, 3, 3, 3, 3, 5, 5, 5, 5, 5};
    /**
     * Row g plays frames 5g, 5g+1, 5g+2 and then back, so a sprite of type g moves back and forth
     * through three frames of group g.
     */
    public int[][] pathOffsets = {{0, 1, 2, 2, 1, 0}, {5, 6, 7, 7, 6, 5}, {10, 11, 12, 12, 11, 10}, {15, 16, 17, 17, 16, 15}, {20, 21, 22, 22, 21, 20}, {25, 26, 27, 27, 26, 25}};
    /**
     * Type of each sprite per level; the type chooses both the pathOffsets row and the bounds
     * width.
     */
    public int[][] levelTypes = {new int[0], new int[0], {2, 1, 1, 0, 0, 0, 1, 1, 0, 0, 3, 1, 1}, {1, 4, 0, 0, 0, 1, 1, 2, 5}, new int[0]};
    public Image image;
    public TileSheet context;

    public StageBoard(GameCanvas canvas)
    {
        this.image = GameCanvas.sharedImage;
        this.context = new TileSheet(4, 4, 44, 44);
        this.context.frameHeight = this.frameHeights;
        this.context.subOffX = this.subOffX;
        this.context.subOffY = this.subOffY;
        this.context.subWidth = this.subWidth;
        this.context.subHeight = this.subHeight;
        this.context.subX = this.subX;
        this.context.subY = this.subY;
        this.context.sheet = this.image;
        this.context.subCount = this.subCount;
        // Example: on level 3, sprite 0 starts at (264, 286) with type 2, so it gets sequence
        // {10,11,12,12,11,10} and a bounds width of 88.
        for (int index = 0; index < this.levelSpriteCounts[GameCanvas.currentLevel - 1]; index++) {
            this.sprites[index] = new Sprite(this.context);
            this.sprites[index].x = this.spawnX[GameCanvas.currentLevel - 1][index];
            this.sprites[index].y = this.spawnY[GameCanvas.currentLevel - 1][index];
            this.sprites[index].setFrames(this.pathOffsets[this.levelTypes[GameCanvas.currentLevel - 1][index]]);
            // Starting values 0, 3, 1, 4 and 2 repeat every five sprites, so neighbouring sprites
            // do not start with the same frameIndex.
            switch (index % 5) {
            case 0:
                this.sprites[index].frameIndex = 0;
                break;

            case 1:
                this.sprites[index].frameIndex = 3;
                break;

            case 2:
                this.sprites[index].frameIndex = 1;
                break;

            case 3:
                this.sprites[index].frameIndex = 4;
                break;

            case 4:
                this.sprites[index].frameIndex = 2;
                break;

            default:
                break;
            }
            // Screen position is world position minus the map offset; paint repeats this each
            // frame because the offset changes as the map scrolls.
            this.sprites[index].posX = this.sprites[index].x - canvas.scene.tileMap.offsetX2;
            this.sprites[index].posY = this.sprites[index].y - canvas.scene.tileMap.offsetY2;
            this.sprites[index].setAnchor(Graphics.BOTTOM | Graphics.LEFT);
            // The width is 22 pixels times the type's sub-tile count: type 1 has 2 tiles, giving
            // 44, and type 3 has 6, giving 132. Every type gets the same 5-pixel top inset and
            // 17-pixel height.
            if (this.levelTypes[GameCanvas.currentLevel - 1][index] == 0) {
                this.sprites[index].setBounds(0, 5, 22, 17);
            } else if (this.levelTypes[GameCanvas.currentLevel - 1][index] == 1) {
                this.sprites[index].setBounds(0, 5, 44, 17);
            } else if (this.levelTypes[GameCanvas.currentLevel - 1][index] == 2) {
                this.sprites[index].setBounds(0, 5, 88, 17);
            } else if (this.levelTypes[GameCanvas.currentLevel - 1][index] == 3) {
                this.sprites[index].setBounds(0, 5, 132, 17);
            } else if (this.levelTypes[GameCanvas.currentLevel - 1][index] == 4) {
                this.sprites[index].setBounds(0, 5, 66, 17);
            } else if (this.levelTypes[GameCanvas.currentLevel - 1][index] == 5) {
                this.sprites[index].setBounds(0, 5, 110, 17);
            }
        }

        canvas.showTimed(null, 33, 20);
    }

    /**
     * The null check makes a second call do nothing.
     */
    public final void release()
    {
        if (this.context != null) {
            this.context.sheet = null;
            this.context = null;
        }
    }

    /**
     * Bounded by the current level's count, so unused slots in sprites are never touched.
     */
    public final void updateSprites()
    {
        for (int index = 0; index < this.levelSpriteCounts[GameCanvas.currentLevel - 1]; index++) {
            this.sprites[index].advance();
        }
    }

    /**
     * layer is not read; every sprite is drawn on each call.
     */
    public final void paint(GameCanvas canvas, Graphics graphics, int layer)
    {
        for (int index = 0; index < this.levelSpriteCounts[GameCanvas.currentLevel - 1]; index++) {
            this.sprites[index].posX = this.sprites[index].x - canvas.scene.tileMap.offsetX2;
            this.sprites[index].posY = this.sprites[index].y - canvas.scene.tileMap.offsetY2;
            this.sprites[index].draw(graphics);
        }
    }
}

/*
 * Builds the hazard sprites for the current level and moves, hit-tests and draws them each tick.
 * Every sprite shares one TileSheet template cut from images/ben7.png. All per-level tables are
 * indexed by GameCanvas.currentLevel-1, so only levels 1 to 4 are valid. The constructor reads
 * canvas.scene.tileMap, so the scene must exist first. Each update turns world positions into
 * screen positions using the map offsets, refreshes each collision box, advances the animation
 * and, on harmful frames, damages the player through canvas.hud and canvas.world.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteManager {
    /**
     * Holds five slots; no spriteCounts entry may exceed five.
     */
    public Sprite[] sprites = new Sprite[5];
    public Image spriteImage;
    public TileSheet spriteTemplate;
    /**
     * Level 2 has no sprites, so every loop in this class does nothing there.
     */
    public int[] spriteCounts = {3, 0, 3, 5};
    /**
     * World coordinates, one per sprite; row length matches spriteCounts for that level.
     */
    public int[][] startX = {{176, 1771, 2002}, {}, {308, 198, 110}, {100, 66, 594, 792, 452}};
    public int[][] startY = {{268, 290, 290}, {}, {374, 990, 990}, {418, 330, 352, 418, 176}};
    /**
     * Both tables are indexed by frame number; frames 7 to 13 keep width 17 while height shrinks
     * from 19 to 2.
     */
    public int[] frameWidths = {33, 33, 33, 33, 33, 33, 33, 17, 17, 17, 17, 17, 17, 17};
    public int[] frameHeights = {36, 36, 36, 36, 36, 36, 36, 19, 17, 15, 13, 9, 5, 2};
    /**
     * Fourteen rows for frames 0..13 plus two empty ones; each table is handed to the TileSheet
     * field of the same name below.
     */
    public int[][] subOffX = {{19, 23, 0, 0, 0}, {19, 23, 0, 0, 0}, {19, 23, 0, 0, 0}, {19, 23, 0, 0, 0}, {19, 0, 0, 0}, {19}, {19, 23}, {6, 6}, {6, 6}, {6, 6}, {6, 6}, {6, 6}, {6, 6}, {6, 6}, {}, {}};
    public int[][] subOffY = {{0, 19, 18, 25, 33}, {0, 19, 18, 25, 33}, {0, 19, 18, 25, 33}, {0, 19, 18, 25, 33}, {0, 18, 8, 25}, {0}, {0, 19}, {24, 41}, {24, 41}, {24, 41}, {24, 41}, {24, 41}, {24, 41}, {24, 41}, {}, {}};
    public int[][] subWidth = {{23, 19, 7, 6, 6}, {23, 19, 7, 6, 6}, {23, 19, 7, 6, 6}, {23, 19, 7, 6, 6}, {23, 7, 7, 6}, {23}, {23, 19}, {17, 17}, {17, 17}, {17, 17}, {17, 17}, {17, 17}, {17, 17}, {17, 17}, {}, {}};
    public int[][] subHeight = {{19, 24, 7, 8, 8}, {19, 24, 7, 8, 8}, {19, 24, 7, 8, 8}, {19, 24, 7, 8, 8}, {19, 7, 8, 8}, {19}, {19, 24}, {17, 2}, {15, 2}, {13, 2}, {11, 2}, {7, 2}, {3, 2}, {0, 2}, {}, {}};
    public int[][] subX = {{10, 13, 14, 2, 38}, {10, 13, 13, 0, 38}, {10, 13, 16, 4, 36}, {10, 13, 18, 8, 33}, {10, 11, 19, 27}, {10}, {10, 13}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {}, {}};
    public int[][] subY = {{15, 0, 17, 22, 21}, {15, 0, 22, 28, 26}, {15, 0, 13, 17, 18}, {15, 0, 10, 13, 14}, {15, 22, 22, 22}, {15}, {15, 0}, {0, 17}, {0, 15}, {0, 13}, {0, 11}, {0, 7}, {0, 3}, {0, 0}, {}, {}};
    /**
     * Number of sub-rectangles each frame uses from the tables above.
     */
    public int[] subCount = {5, 5, 5, 5, 4, 1, 2, 2, 2, 2, 2, 2, 2, 2};
    /**
     * Frame sequence per level: level 1 shows frame 5 twenty times, then 6,3,2,0,1, then 6 twenty
     * times, then 4; levels 3 and 4 share one sequence rising 7 to 12, holding, and falling back.
     */
    public int[][] movePaths;

    /**
     * Needs GameCanvas.currentLevel set before construction.
     */
    public SpriteManager(GameCanvas canvas) {
        this.movePaths = new int[][]{
                {5, 5, 5, 5, 5, 5, 5, 5, 5, 5,
                        5, 5, 5, 5, 5, 5, 5, 5, 5, 5,
                        6, 3, 2, 0, 1,
                        6, 6, 6, 6, 6, 6, 6, 6, 6, 6,
                        6, 6, 6, 6, 6, 6, 6, 6, 6, 6,
                        4},
                {},
                {7, 8, 9, 10, 11, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12,
                        12, 12, 12, 11, 10, 9, 8, 7, 8, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7},
                {7, 8, 9, 10, 11, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12,
                        12, 12, 12, 11, 10, 9, 8, 7, 8, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7}};
        this.spriteImage = ImageCache.loadImage("images/ben7.png");
        this.spriteTemplate = new TileSheet(4, 4, 34, 34);
        this.spriteTemplate.frameHeight = frameHeights;
        this.spriteTemplate.subOffX = subOffX;
        this.spriteTemplate.subOffY = subOffY;
        this.spriteTemplate.subWidth = subWidth;
        this.spriteTemplate.subHeight = subHeight;
        this.spriteTemplate.subX = subX;
        this.spriteTemplate.subY = subY;
        this.spriteTemplate.sheet = spriteImage;
        this.spriteTemplate.subCount = subCount;
        int i = 0;
        while (i < spriteCounts[GameCanvas.currentLevel - 1]) {
            sprites[i] = new Sprite(spriteTemplate);
            sprites[i].x = startX[GameCanvas.currentLevel - 1][i];
            sprites[i].y = startY[GameCanvas.currentLevel - 1][i];
            sprites[i].setFrames(movePaths[GameCanvas.currentLevel - 1]);
            sprites[i].frameIndex = 0;
            // Screen position is world minus map offset: startX 176 with offsetX2 100 gives posX
            // 76.
            sprites[i].posX = sprites[i].x - canvas.scene.tileMap.offsetX2;
            sprites[i].posY = sprites[i].y - canvas.scene.tileMap.offsetY2;
            sprites[i].setAnchor(Graphics.BOTTOM | Graphics.LEFT);
            // Level 1 frame 5 (w 33, h 36) gives setBounds(19, 12, 9, 22); level 3 frame 7 (w 17,
            // h 19) gives setBounds(4, 19, 17, 19). Level 2 sets no box.
            if (GameCanvas.currentLevel == 1) {
                int w = frameWidths[movePaths[GameCanvas.currentLevel - 1][sprites[i].frameIndex]];
                int h = frameHeights[movePaths[GameCanvas.currentLevel - 1][sprites[i].frameIndex]];
                sprites[i].setBounds(19, 14 + (34 - h), w - 24, h - 14);
            } else if (GameCanvas.currentLevel == 3 || GameCanvas.currentLevel == 4) {
                int w = frameWidths[movePaths[GameCanvas.currentLevel - 1][sprites[i].frameIndex]];
                int h = frameHeights[movePaths[GameCanvas.currentLevel - 1][sprites[i].frameIndex]];
                sprites[i].setBounds(4, 4 + (34 - h), w, h);
            }
            i++;
        }
        canvas.showTimed(null, 16, 50);
    }

    /**
     * Removes the image from ImageCache and drops the template's sheet so the template is not
     * reused.
     */
    public final void release() {
        ImageCache.unloadImage("images/ben7.png");
        this.spriteImage = null;
        if (this.spriteTemplate != null) {
            this.spriteTemplate.sheet = null;
            this.spriteTemplate = null;
        }
    }

    /**
     * The box is set from the frame shown before advance(), while the harm check below reads the
     * frame after it.
     */
    public final void update(GameCanvas canvas) {
        int i = 0;
        while (i < spriteCounts[GameCanvas.currentLevel - 1]) {
            sprites[i].posX = sprites[i].x - canvas.scene.tileMap.offsetX2;
            sprites[i].posY = sprites[i].y - canvas.scene.tileMap.offsetY2;
            if (GameCanvas.currentLevel == 1) {
                int w = frameWidths[movePaths[GameCanvas.currentLevel - 1][sprites[i].frameIndex]];
                int h = frameHeights[movePaths[GameCanvas.currentLevel - 1][sprites[i].frameIndex]];
                sprites[i].setBounds(19, 14 + (34 - h), w - 24, h - 14);
            } else if (GameCanvas.currentLevel == 3 || GameCanvas.currentLevel == 4) {
                int w = frameWidths[movePaths[GameCanvas.currentLevel - 1][sprites[i].frameIndex]];
                int h = frameHeights[movePaths[GameCanvas.currentLevel - 1][sprites[i].frameIndex]];
                sprites[i].setBounds(4, 4 + (34 - h), w, h);
            }
            sprites[i].advance();
            // Frames 4/5 on level 1 and 11/12 on levels 3 and 4 are harmless
            if ((sprites[i].getFrame(sprites[i].frameIndex) != 4 && sprites[i].getFrame(sprites[i].frameIndex) != 5 || GameCanvas.currentLevel != 1)
                    && (sprites[i].getFrame(sprites[i].frameIndex) != 11 && sprites[i].getFrame(sprites[i].frameIndex) != 12 || GameCanvas.currentLevel != 3 && GameCanvas.currentLevel != 4)) {
                // Runs on every harmful frame, before and regardless of the collision test.
                canvas.world.stun();
                // The invulnerable flag limits damage to one hit until other code clears it.
                if (canvas.world.player.collidesWith(sprites[i], false) && !canvas.world.invulnerable) {
                    // Each hit adds 2: starting from 0 it reads 2,4,...,12, and the sixth hit
                    // exceeds 11 and calls die().
                    canvas.hud.rowOffset += 2;
                    canvas.hud.refresh(2);
                    canvas.world.invulnerable = true;
                    if (canvas.hud.rowOffset > 11) {
                        canvas.world.die();
                    } else {
                        canvas.showTimed(null, 19, 100);
                    }
                }
            }
            i++;
        }
    }

    /**
     * The layer argument is ignored; sprites draw in index order, so higher indexes cover lower
     * ones.
     */
    public final void render(Graphics graphics, int layer) {
        int i = 0;
        while (i < spriteCounts[GameCanvas.currentLevel - 1]) {
            sprites[i].draw(graphics);
            i++;
        }
    }
}

/*
 * A sprite drawn from a TileSheet cell, with collision boxes tested against other sprites and
 * against a tile map. Frames go through an optional sequence: frameIndex indexes frames when one
 * is set, or else names a sheet cell directly. Sprite-to-sprite tests use the screen position
 * posX/posY plus the sheet's anchor offset, while the tile test uses the world x/y. Boxes are {x,
 * y, width, height} relative to that point, with bounds[0] as the coarse box and altBounds, when
 * set, as the detailed set.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Sprite extends Component 
{
    public TileSheet sheet;
    public int frameIndex;
    public int[] frames;
    public int x, y;
    public int frameCount;
    /**
     * Optional detailed boxes, used in precise tests instead of bounds.
     */
    public int[][] altBounds;
    public int[][] bounds;

    public Sprite() {}

    /**
     * Starts with one box covering the whole cell and a frame count equal to the sheet's cell
     * count, until setFrames replaces it.
     */
    public Sprite(TileSheet sheet)
    {
        this.sheet = sheet;
        this.width = this.sheet.cellWidth;
        this.height = this.sheet.cellHeight;
        bounds = new int[][]{{ 0, 0, this.width, this.height }};
        this.frameCount = this.sheet.cellCount;
    }

    /**
     * Non-precise mode compares only the first bounds box of each sprite. Precise mode runs that
     * quick test first and, only if it passes, compares every detailed box of one sprite with
     * every box of the other.
     */
    public final boolean collidesWith(Sprite sprite, boolean pixelPrecise)
    {
        if (pixelPrecise)
        {
            if (collidesWith(sprite, false))
            {
                int[][] spriteABounds;
                int[][] spriteBBounds;

                if (altBounds != null)
                    spriteABounds = altBounds;
                else
                    spriteABounds = bounds;

                if (sprite.altBounds != null)
                    spriteBBounds = sprite.altBounds;
                else
                    spriteBBounds = sprite.bounds;

                return boxesOverlap(posX + sheet.anchorX, posY + sheet.anchorY, spriteABounds, sprite.posX + sprite.sheet.anchorX, sprite.posY + sprite.sheet.anchorY, spriteBBounds);
            }
        }
        else
        {
            return ImageCache.rectsOverlap(posX + sheet.anchorX + bounds[0][0], posY + sheet.anchorY + bounds[0][1], bounds[0][2], bounds[0][3], sprite.posX + sprite.sheet.anchorX + sprite.bounds[0][0], sprite.posY + sprite.sheet.anchorY + sprite.bounds[0][1], sprite.bounds[0][2], sprite.bounds[0][3]);
        }

        return false;
    }

    /**
     * Returns row * columns + col for the first tile whose boxes overlap this sprite, scanning
     * rows top to bottom and columns left to right. Returns -1 when no tile overlaps or the coarse
     * box misses the map.
     */
    public final int collidesWithTiles(TileMap tileMap, boolean useAltBounds)
    {
        if (!ImageCache.rectsOverlap(x + sheet.anchorX + bounds[0][0], y + sheet.anchorY + bounds[0][1], bounds[0][2], bounds[0][3], tileMap.posX, tileMap.posY, tileMap.width, tileMap.height))
            return -1;

        int mapOffsetX = (x + sheet.anchorX + bounds[0][0]) - tileMap.posX;
        int mapOffsetY = (y + sheet.anchorY + bounds[0][1]) - tileMap.posY;

        // Negative offsets clamp to the first column or row.
        int startCol = mapOffsetX / tileMap.tileWidth;

        if (startCol < 0)
            startCol = 0;

        int startRow = mapOffsetY / tileMap.tileHeight;

        if (startRow < 0)
            startRow = 0;

        int right = mapOffsetX + bounds[0][2];
        int bottom = mapOffsetY + bounds[0][3];
        // Right and bottom edges are exclusive, so an edge that lands exactly on a tile boundary
        // does not reach the next tile. With tiles 16 wide, offset 20 and width 12 give right 32
        // and endCol 1, not 2.
        int endCol = (right / tileMap.tileWidth) - (right % tileMap.tileWidth == 0 ? 1 : 0);

        if (endCol > tileMap.columns - 1)
            endCol = tileMap.columns - 1;

        int endRow = (bottom / tileMap.tileHeight) - (bottom % tileMap.tileHeight == 0 ? 1 : 0);

        if (endRow > tileMap.rowCount - 1)
            endRow = tileMap.rowCount - 1;

        // The tile range comes from bounds[0] even when altBounds is used for the per-tile test.
        int[][] spriteBounds = bounds;

        if (useAltBounds && altBounds != null)
            spriteBounds = altBounds;

        int tileY = tileMap.posY + (startRow * tileMap.tileHeight);

        for (int row = startRow; row <= endRow; row ++)
        {
            int tileX = tileMap.posX + (startCol * tileMap.tileWidth);

            for (int col = startCol; col <= endCol; col ++)
            {
                // A null entry means the tile has no collision boxes.
                int[][] tileBounds = tileMap.getTileSprites(col, row);

                if (tileBounds != null)
                {
                    if (boxesOverlap(x + sheet.anchorX, y + sheet.anchorY, spriteBounds, tileX, tileY, tileBounds))
                        return (row * tileMap.columns) + col;
                }

                tileX += tileMap.tileWidth;
            }

            tileY += tileMap.tileHeight;
        }

        return -1;
    }

    /**
     * Overwrites the first box in place; it needs bounds, which only the TileSheet constructor
     * creates.
     */
    public final void setBounds(int x, int y, int width, int height)
    {
        bounds[0][0] = x;
        bounds[0][1] = y;
        bounds[0][2] = width;
        bounds[0][3] = height;
    }

    public final int getFrame(int i)
    {
        return frames[i];
    }

    /**
     * Wraps to 0 after the last frame.
     */
    public final void advance()
    {
        frameIndex ++;

        if (frameIndex >= frameCount)
            frameIndex = 0;
    }

    public final void setFrames(int[] frames)
    {
        // A null sequence gives a frame count of 0, and paint and draw then use frameIndex as the
        // cell number.
        frameCount = (frames == null ? 0 : frames.length);
        this.frames = frames;
    }

    public final void setAnchor(int anchor)
    {
        sheet.setAnchor(anchor);
    }

    /**
     * Draws a whole cell, while draw draws the cell's sub-rectangles; both map frameIndex through
     * frames when a sequence is set.
     */
    public final void paint(Graphics g, int i)
    {
        int j;

        if (frames == null)
            j = frameIndex;
        else
            j = frames[frameIndex];

        sheet.drawCell(g, j, posX, posY);
    }

    public final void draw(Graphics g)
    {
        int posIndex;

        if (frames == null)
            posIndex = frameIndex;
        else
            posIndex = frames[frameIndex];

        sheet.drawSubCells(g, posIndex, posX, posY);
    }

    /**
     * Tries every pair of boxes and stops at the first overlap; an empty list on either side gives
     * false.
     */
    private static final boolean boxesOverlap(int x, int y, int[][] boxesA, int otherX, int otherY, int[][] boxesB)
    {
        for (int i = boxesA.length; --i >= 0; )
        {
            for (int j = boxesB.length; --j >= 0; )
            {
                int[] boxA = boxesA[i];
                int[] boxB = boxesB[j];

                if (ImageCache.rectsOverlap(x + boxA[0], y + boxA[1], boxA[2], boxA[3], otherX + boxB[0], otherY + boxB[1], boxB[2], boxB[3]))
                    return true;
            }
        }

        return false;
    }
}

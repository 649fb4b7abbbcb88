/*
 * Draws a 50-pixel-high status strip: a white outline, a blue fill, and then 31 small rectangles
 * ("slots"), each cut from one shared image. Each slot has a fixed screen rectangle in
 * clipXs/clipYs and a mutable source position and size in anchorXs, anchorYs, clipWidths and
 * clipHeights. refresh(mode) rewrites one group of slots from the static shownValue and score, or
 * from the instance rowOffset and value, by copying entries from the 32-entry frame tables. paint
 * then blits each slot through a temporary clip, so a caller changes a field, calls the matching
 * refresh, and repaints.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DigitPanel
{
    /**
     * shownValue and score are static and are read only by refresh modes 0 and 1, so assigning
     * them changes nothing on screen until that refresh runs.
     */
    public static int shownValue = 2;
    public static int score = 0;
    public static int levelCount = 2;
    /**
     * Selects the row of tileRows that mode 2 copies; values above 12 are treated as 12.
     */
    public int rowOffset = 0;
    /**
     * Mode 3 shows only the last three decimal digits, so 100 and 1100 look the same.
     */
    public int value = 0;
    /**
     * Each row has 12 frame indices; row k ends in k copies of frame 3, so raising rowOffset turns
     * one more right-hand tile into frame 3 until row 12, where all tiles are frame 3.
     */
    public int[][] tileRows = {
        {4, 4, 5, 5, 5, 5, 6, 6, 6, 6, 6, 6},
        {4, 4, 5, 5, 5, 5, 6, 6, 6, 6, 6, 3},
        {4, 4, 5, 5, 5, 5, 6, 6, 6, 6, 3, 3},
        {4, 4, 5, 5, 5, 5, 6, 6, 6, 3, 3, 3},
        {4, 4, 5, 5, 5, 5, 6, 6, 3, 3, 3, 3},
        {4, 4, 5, 5, 5, 5, 6, 3, 3, 3, 3, 3},
        {4, 4, 5, 5, 5, 5, 3, 3, 3, 3, 3, 3},
        {4, 4, 5, 5, 5, 3, 3, 3, 3, 3, 3, 3},
        {4, 4, 5, 5, 3, 3, 3, 3, 3, 3, 3, 3},
        {4, 4, 5, 3, 3, 3, 3, 3, 3, 3, 3, 3},
        {4, 4, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3},
        {4, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3},
        {3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3}
    };
    /**
     * Maps a decimal digit 0-9 to a frame-table index; used by modes 0 and 3.
     */
    public int[] digitSlots = {
        12, 30, 17, 18, 27, 28, 22, 23, 29, 13
    };
    /**
     * Same role as digitSlots but with a different frame for each digit; used only by the seven
     * score slots in mode 1.
     */
    public int[] slotSources = {
        25, 24, 19, 26, 20, 21, 14, 15, 31, 16
    };
    /**
     * Fixed screen top-left corner of each of the 31 slots; clipXs and clipYs are read together by
     * index in paint.
     */
    public int[] clipXs = {
        14, 25, 32, 88, 95, 100, 107, 114, 121, 128,
        135, 142, 149, 95, 96, 100, 104, 108, 112,
        116, 120, 124, 128, 132, 136, 140, 192, 199,
        206, 213, 220
    };
    public int[] clipYs = {
        18, 18, 21, 14, 14, 14, 14, 14, 14, 14, 14,
        14, 14, 22, 22, 22, 22, 22, 22, 22, 22, 22,
        22, 22, 22, 22, 21, 21, 21, 21, 21
    };
    /**
     * For each slot, the point in the image that appears at the slot's top-left corner; clipWidths
     * and clipHeights give the visible size.
     */
    public int[] anchorXs;
    public int[] anchorYs;
    public int[] clipWidths;
    public int[] clipHeights;
    public Image image;
    /**
     * Frame tables with 32 entries, each holding a single value at [0]; the assign methods copy
     * one frame's four values into one slot.
     */
    public int[][] frameAnchorXs;
    public int[][] frameAnchorYs;
    public int[][] frameWidths;
    public int[][] frameHeights;
    public int width;

    public DigitPanel()
    {
        // Slots that no refresh mode touches keep these constructor values for good; unset entries
        // stay 0, which is the image's left or top edge.
        int[] anchorXTable = new int[31];
        anchorXTable[1] = 11;
        anchorXTable[2] = 6;
        anchorXTable[4] = 7;
        anchorXTable[5] = 12;
        anchorXTable[6] = 20;
        anchorXTable[7] = 20;
        anchorXTable[8] = 20;
        anchorXTable[9] = 20;
        anchorXTable[10] = 20;
        anchorXTable[11] = 20;
        anchorXTable[12] = 20;
        anchorXTable[13] = 18;
        anchorXTable[14] = 23;
        anchorXTable[15] = 23;
        anchorXTable[16] = 27;
        anchorXTable[17] = 27;
        anchorXTable[18] = 27;
        anchorXTable[19] = 27;
        anchorXTable[20] = 31;
        anchorXTable[21] = 31;
        anchorXTable[22] = 31;
        anchorXTable[23] = 31;
        anchorXTable[24] = 31;
        anchorXTable[25] = 31;
        anchorXTable[26] = 19;
        anchorXTable[27] = 26;
        this.anchorXs = anchorXTable;
        int[] anchorYTable = new int[31];
        anchorYTable[2] = 39;
        anchorYTable[3] = 11;
        anchorYTable[4] = 11;
        anchorYTable[5] = 11;
        anchorYTable[6] = 32;
        anchorYTable[7] = 32;
        anchorYTable[8] = 32;
        anchorYTable[9] = 32;
        anchorYTable[10] = 32;
        anchorYTable[11] = 32;
        anchorYTable[12] = 32;
        anchorYTable[26] = 11;
        anchorYTable[27] = 11;
        anchorYTable[28] = 25;
        anchorYTable[29] = 18;
        anchorYTable[30] = 18;
        this.anchorYs = anchorYTable;
        this.clipWidths = new int[]{
            11, 7, 7, 7, 5, 7, 7, 7, 7, 7, 7, 7, 7, 1, 4, 4, 4, 4, 4, 4,
            4, 4, 4, 4, 4, 4, 7, 9, 7, 7, 7
        };
        this.clipHeights = new int[]{
            11, 11, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 11, 11,
            11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 11, 7, 7,
            7, 7, 7
        };
        this.frameAnchorXs = new int[][]{
            new int[1], {11}, {18}, {19}, {23}, {27}, {31},
            new int[1], {7}, {12}, {19}, {26}, new int[1],
            {7}, {13}, {20}, {27}, new int[1], {7}, {14},
            {21}, {27}, new int[1], {7}, {14}, {20}, {27},
            new int[1], {6}, {13}, {20}, {25}
        };
        this.frameAnchorYs = new int[][]{
            new int[1], new int[1], new int[1], new int[1],
            new int[1], new int[1], new int[1], {11}, {11},
            {11}, {11}, {11}, {18}, {18}, {18}, {18}, {18},
            {25}, {25}, {25}, {25}, {25}, {32}, {32}, {32}, {32},
            {31}, {39}, {39}, {39}, {39}, {39}
        };
        this.frameWidths = new int[][]{
            {11}, {7}, {1}, {4}, {4}, {4}, {4}, {7}, {5}, {7},
            {7}, {9}, {7}, {7}, {7}, {7}, {7}, {7}, {7}, {7},
            {7}, {7}, {7}, {7}, {5}, {7}, {7}, {7}, {7}, {7},
            {5}, {7}
        };
        this.frameHeights = new int[][]{
            {11}, {11}, {11}, {11}, {11}, {11}, {11}, {7},
            {7}, {7}, {7}, {7}, {7}, {7}, {7}, {7}, {7},
            {7}, {7}, {7}, {7}, {7}, {7}, {7}, {7}, {7},
            {7}, {7}, {7}, {7}, {7}, {7}
        };
        // All four refresh modes must run once, after the tables exist, to fill slots 2, 6-12,
        // 14-25 and 28-30 from the starting field values.
        this.rowOffset = 0;
        this.value = 100;
        this.image = ImageCache.loadImage("images/bin.png");
        refresh(0);
        refresh(1);
        refresh(2);
        refresh(3);
        // paint uses width for the outline and fill, so the panel always spans the screen width
        // read here.
        this.width = GameBase.screenWidth;
    }

    /**
     * The caller passes a digit as sourceIndex; it is looked up in slotSources, not digitSlots, so
     * digit 4 selects frame 20.
     */
    private void assignSlot(int sourceIndex, int target)
    {
        this.anchorXs[target] = this.frameAnchorXs[this.slotSources[sourceIndex]][0];
        this.anchorYs[target] = this.frameAnchorYs[this.slotSources[sourceIndex]][0];
        this.clipWidths[target] = this.frameWidths[this.slotSources[sourceIndex]][0];
        this.clipHeights[target] = this.frameHeights[this.slotSources[sourceIndex]][0];
    }

    private void assignDigit(int digitValue, int target)
    {
        // Only the last decimal digit counts; for example, 27 gives digit 7 and then frame
        // digitSlots[7] = 23.
        int digit = digitValue % 10;
        this.anchorXs[target] = this.frameAnchorXs[this.digitSlots[digit]][0];
        this.anchorYs[target] = this.frameAnchorYs[this.digitSlots[digit]][0];
        this.clipWidths[target] = this.frameWidths[this.digitSlots[digit]][0];
        this.clipHeights[target] = this.frameHeights[this.digitSlots[digit]][0];
    }

    private void assignRow(int row)
    {
        // The clamp holds the index to the last of the 13 rows; there is no lower bound.
        if (row > 12) {
            row = 12;
        }
        for (int col = 0; col < 12; col++) {
            // Slots 14-25 sit 4 pixels apart, so column col of the chosen row becomes slot 14 +
            // col.
            this.anchorXs[14 + col] = this.frameAnchorXs[this.tileRows[row][col]][0];
            this.anchorYs[14 + col] = this.frameAnchorYs[this.tileRows[row][col]][0];
            this.clipWidths[14 + col] = this.frameWidths[this.tileRows[row][col]][0];
            this.clipHeights[14 + col] = this.frameHeights[this.tileRows[row][col]][0];
        }
    }

    /**
     * Example for mode 1 with score 1234: the units digit 4 goes through slotSources[4] = 20 to
     * frame 20, so slot 12 at (149, 14) shows a 7x7 area whose image origin is (21, 25).
     */
    public final void refresh(int mode)
    {
        switch (mode) {
        case 0:
            if (shownValue >= 0) {
                assignDigit(shownValue, 2);
            }
            break;

        case 1:
            // The units digit goes to the rightmost slot 12 and the millions digit to slot 6;
            // digits above the seventh are not shown.
            assignSlot(score / 1 % 10, 12);
            assignSlot(score / 10 % 10, 11);
            assignSlot(score / 100 % 10, 10);
            assignSlot(score / 1000 % 10, 9);
            assignSlot(score / 10000 % 10, 8);
            assignSlot(score / 100000 % 10, 7);
            assignSlot(score / 1000000 % 10, 6);
            break;

        case 2:
            assignRow(this.rowOffset);
            break;

        case 3:
            // The hundreds, tens and units digits go to slots 28, 29 and 30, at x = 206, 213 and
            // 220.
            assignDigit(this.value / 1 % 10, 30);
            assignDigit(this.value / 10 % 10, 29);
            assignDigit(this.value / 100 % 10, 28);
            break;

        default:
            break;
        }
    }

    /**
     * Each pass narrows the clip to one slot and draws the whole image shifted so that only the
     * chosen part shows inside it.
     */
    public final void paint(Graphics graphics)
    {
        graphics.setColor(255, 255, 255);
        graphics.drawLine(0, 0, this.width - 1, 0);
        graphics.drawLine(0, 0, 0, 49);
        graphics.drawLine(this.width - 1, 0, this.width - 1, 49);
        graphics.drawLine(0, 49, this.width - 1, 49);
        graphics.setColor(34, 153, 255);
        // The fill starts one pixel inside the outline on each side, so the outline drawn on rows
        // 0 and 49 stays visible.
        graphics.fillRect(1, 1, this.width - 2, 48);
        for (int index = 0; index < 31; index++) {
            // The clip is saved first because clipRect can only shrink it; without the restore,
            // each slot would be cut by every earlier slot's rectangle and soon show nothing.
            int clipX = graphics.getClipX();
            int clipY = graphics.getClipY();
            int clipWidth = graphics.getClipWidth();
            int clipHeight = graphics.getClipHeight();
            graphics.clipRect(this.clipXs[index], this.clipYs[index], this.clipWidths[index], this.clipHeights[index]);
            // Placing the image at slot position minus anchor puts image pixel (anchorX, anchorY)
            // at the slot's top-left corner; anchor 20 is TOP|LEFT.
            graphics.drawImage(this.image, this.clipXs[index] - this.anchorXs[index], this.clipYs[index] - this.anchorYs[index], 20);
            graphics.setClip(clipX, clipY, clipWidth, clipHeight);
        }
    }
}

/*
 * Checks ResourceReader.parseMatrix on short byte strings, and GameCanvas's timer rows on a bare
 * Component driven by two direct calls to run with paused cleared. parseMatrix stores a number
 * only when a separator follows it, and stops once the last row is full. Row 0, armed by
 * showTimed, fires on both runs, while row 2 from showPersistent fires once and disarms. hideLayer
 * on the last armed row then takes the component out of activeLayers.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/** The rules the levels rest on: the map parser and the frame loop's timer rows. */
public class RulesTest {
    @Test
    public void mapNumbersNeedASeparatorAfterThemAndFillRowByRow() {
        // A grid 2 wide and 3 high; the line breaks add no numbers, and the minus sign of -3 is
        // kept.
        byte[] data = "1,2,\n-3,40,\n5,6".getBytes();
        int[][] tiles = new ResourceReader().parseMatrix(data.length, 2, 3, data);
        assertArrayEquals(new int[] {1, 2}, tiles[0]);
        assertArrayEquals(new int[] {-3, 40}, tiles[1]);
        // the 6 that ends the data is never stored
        assertArrayEquals(new int[] {5, 0}, tiles[2]);
        // numbers past the last row end the parse
        data = "1,2,3,4,5,6,7,8,".getBytes();
        // Eight numbers for six cells: 7 and 8 are never stored, and row 2 holds 5 and 6.
        assertArrayEquals(new int[] {5, 6}, new ResourceReader().parseMatrix(data.length, 2, 3, data)[2]);
    }

    @Test
    public void oneShotRowsFireOnceRepeatingRowsUntilHidden() throws Exception {
        final GameCanvas game = Play.start();
        final int[] fired = new int[3];
        final Component layer = new Component() {
            public void onTimer(int row, int time) {
                fired[row]++;
            }
        };
        Play.run(() -> {
            game.showTimed(layer, 0, 0);
            game.showPersistent(layer, 2, 0);
            game.paused = false;
            game.run();
            game.run();
            game.paused = true;
        });
        assertEquals(2, fired[0]);
        assertEquals(1, fired[2]);
        // One armed row is left, row 0, so the component stays in activeLayers until it is hidden.
        assertEquals(1, layer.state);
        Play.run(() -> game.hideLayer(layer, 0));
        assertEquals(0, layer.state);
        assertFalse(Arrays.asList(game.activeLayers).contains(layer));
        // rows grew past the single default row to hold index 2.
        assertTrue(layer.rows.length > 2);
    }
}

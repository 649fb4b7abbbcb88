/*
 * Checks the start-up and the title screens through Play: the animated title and its menu, moving
 * the highlight with the arrow and digit keys, and the music, help and about items with their
 * return by the right soft key. The tests share one GameCanvas and may run in any order, so those
 * that use the menu set the highlight themselves through Play.choose or repeated taps.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The start-up and the title menu's items 1 to 3. */
public class TitleMenuTest {
    static GameCanvas game;

    @BeforeClass
    public static void start() throws Exception {
        game = Play.start();
        Play.toTitle();
    }

    @Test
    public void splashLeadsToTheAnimatedTitleAndItsMenu() {
        assertEquals(GameBase.STATE_MENU, game.state);
        assertTrue(game.titleScreen.loaded);
        assertTrue(game.menuScreen.visible);
        // the splash's images are dropped once the title shows
        assertFalse(ImageCache.imageCache.containsKey("tBAA/ydmw.png"));
        int frame = game.titleScreen.actor.frameIndex;
        Play.tick(200);
        assertNotEquals(frame, game.titleScreen.actor.frameIndex);
    }

    @Test
    public void upAndDownMoveTheHighlightAndWrap() {
        // Up to five taps reach item 0 from any of the five items; one more up then wraps to item
        // 4.
        for (int i = 0; i < 5 && game.menuScreen.selectedIndex != 0; i++) Play.tap(Play.UP);
        Play.tap(Play.UP);
        assertEquals(4, game.menuScreen.selectedIndex);
        Play.tap(Play.DOWN);
        assertEquals(0, game.menuScreen.selectedIndex);
        // The digit keys act as arrows: '8' moves down and '2' up.
        Play.tap('8');
        assertEquals(1, game.menuScreen.selectedIndex);
        Play.tap('2');
        assertEquals(0, game.menuScreen.selectedIndex);
    }

    @Test
    public void musicItemSwitchesTheMusicOnAndOff() {
        boolean before = game.musicOn;
        Play.choose(1);
        // Item 1 opens the options state, and fire there toggles musicOn and returns state3 to the
        // menu state.
        assertEquals(game.menuScreen.optionsState, game.menuScreen.state3);
        Play.tap(Play.FIRE);
        assertEquals(!before, game.musicOn);
        assertEquals(game.menuScreen.menuState, game.menuScreen.state3);
        Play.choose(1);
        Play.tap(Play.FIRE);
        assertEquals(before, game.musicOn);
    }

    @Test
    public void helpScrollsAndSoftKeyReturnsToTheMenu() {
        // The help text fits the box in the host's fonts; a longer one shows the scrolling.
        game.helpScreen.setText(HelpScreen.helpText + HelpScreen.helpText);
        Play.choose(2);
        assertTrue(game.helpScreen.visible);
        assertFalse(game.menuScreen.visible);
        // a background that failed to load leaves the text on white; the text stops at its top
        game.helpScreen.background = null;
        // Scrolling up by two lines from the top leaves scrollY at 0.
        Play.run(() -> game.helpScreen.scroll(-2 * game.helpScreen.lineHeight));
        Play.tick(100);
        assertEquals(0, game.helpScreen.scrollY);
        Play.hold(Play.DOWN, 500);
        int scrolled = game.helpScreen.scrollY;
        assertTrue(scrolled > 0);
        Play.hold(Play.UP, 100);
        assertTrue(game.helpScreen.scrollY < scrolled);
        Play.tap(Play.SOFT_RIGHT);
        assertFalse(game.helpScreen.visible);
        assertTrue(game.menuScreen.visible);
        // Returning keeps the highlight on item 2, the help item.
        assertEquals(2, game.menuScreen.selectedIndex);
    }

    @Test
    public void aboutShowsAndSoftKeyReturnsWithTheHighlightKept() {
        Play.choose(3);
        assertTrue(game.aboutScreen.visible);
        assertFalse(game.menuScreen.visible);
        // A null background leaves the about text on white, and the screen stays open through
        // paints until the right soft key.
        game.aboutScreen.background = null;
        Play.tick(200);
        assertTrue(game.aboutScreen.visible);
        Play.tap(Play.SOFT_RIGHT);
        assertFalse(game.aboutScreen.visible);
        assertTrue(game.menuScreen.visible);
        assertEquals(3, game.menuScreen.selectedIndex);
    }

    @Test
    public void aTextBlockOfHeightZeroGrowsToFitNewText() {
        // Height 0 makes the block size itself: the three lines given by setText make it three
        // times lineHeight after a paint on layer 4.
        final TextBlock block = new TextBlock("1", null, 100, 0);
        block.setText("1\n2\n3");
        Play.run(() -> block.paint(Play.screen, 4));
        assertEquals(3 * block.lineHeight, block.height);
    }
}

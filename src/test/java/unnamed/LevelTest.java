package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;

/** The levels: their maps, the player's moves, items, enemies, lives, exits and the boss. */
public class LevelTest {
    static GameCanvas game;

    @BeforeClass
    public static void start() throws Exception {
        game = Play.start();
        Play.toTitle();
    }

    /** Ticks until done holds, at most ms; returns whether it held. */
    static boolean until(BooleanSupplier done, int ms) {
        for (int t = 0; t < ms && !done.getAsBoolean(); t += 20) Play.tick(20);
        return done.getAsBoolean();
    }

    static GameScene world() {
        return game.world;
    }

    @Test
    public void eachMapLoadsWithItsSizeAndThePlayerStandsAtItsStart() {
        for (int n = 1; n <= 5; n++) {
            DigitPanel.shownValue = 2;
            Play.level(n);
            TileMap map = game.scene.tileMap;
            assertEquals(world().frameA[n - 1], map.columns);
            assertEquals(world().frameB[n - 1], map.rows2);
            assertTrue("level " + n, world().grounded);
            assertEquals(2, world().player.y % 22);
            assertEquals(world().startX[n - 1], world().player.x);
            assertFalse(world().dying);
            // the whole file arrived: the exit floor, or the floor of the last row, is there
            int[][] lastFloor = {{95, 13}, {95, 12}, {19, 49}, {13, 26}, {13, 12}};
            assertNotEquals(0, map.getTile(lastFloor[n - 1][0], lastFloor[n - 1][1]));
            // level 4 starts at the bottom of its map, where its start is
            if (n == 4) assertEquals(27 * 22 - 320 - 5, map.offsetY2);
        }
    }

    @Test
    public void startItemShowsTheIntroThenLevelOneBehindItsLoadingBar() {
        Play.level(2);
        game.handleCommand(3);
        assertEquals(GameBase.STATE_MENU, game.state);
        for (int i = 0; i < 5 && game.menuScreen.selectedIndex != 0; i++) Play.tap(Play.UP);
        Play.press(Play.FIRE, 20);
        assertEquals(5, game.state);
        Play.release(Play.FIRE, 20);
        assertTrue(until(() -> game.state == GameBase.STATE_HELP, 2000));
        assertEquals(1, GameCanvas.currentLevel);
        assertTrue(game.levelTimer.loaded);
        assertTrue(until(() -> !game.levelTimer.loaded, 3000));
        assertEquals(1, game.menuState);
        assertFalse(GameScene.levelEnded);
    }

    @Test
    public void walkingScrollsTheMapAndAWallBlocks() {
        Play.level(4);
        Play.hold(Play.RIGHT, 1500);
        // the step of row 25 stands at x 264: the right hitbox ends 19 px right of x
        int x = world().player.x;
        assertTrue(x > 240 && x < 245);
        assertTrue(game.scene.tileMap.offsetX2 > 0);
        Play.hold(Play.LEFT, 300);
        assertTrue(world().player.x < x);
    }

    @Test
    public void jumpingRisesFortyPixelsAndLandsOnTheStep() {
        Play.level(4);
        Play.hold(Play.RIGHT, 1500);
        Play.press(Play.RIGHT, 20);
        Play.press(Play.UP, 120);
        assertFalse(world().grounded);
        assertTrue(world().player.y < 574);
        Play.release(Play.UP, 0);
        assertTrue(until(() -> world().grounded, 1000));
        Play.release(Play.RIGHT, 20);
        assertEquals(25 * 22 + 2, world().player.y);
    }

    @Test
    public void onlyACrouchingPlayerCrawlsUnderTheLowCeiling() {
        Play.level(1);
        // walking off the end of row 12 and on along row 13, upright, into the tunnel at 1628
        Play.place(1520, 266);
        Play.hold(Play.RIGHT, 2000);
        assertTrue(world().player.x < 1640);
        Play.tap(Play.DOWN);
        Play.tick(300);
        Play.press(Play.DOWN, 100);
        Play.hold(Play.RIGHT, 1500);
        Play.release(Play.DOWN, 20);
        assertTrue(world().player.x > 1740);
    }

    @Test
    public void fireAttacksTheWalkerInFront() {
        Play.level(1);
        Play.tick(300);
        Play.place(game.towers.walkers[0].x - 100, 266);
        Play.tap(Play.FIRE);
        assertTrue(game.towers.jumpingFlags[0]);
        assertTrue(until(() -> game.towers.killedFlags[0], 3000));
    }

    @Test
    public void collectingItemsAddsScoreHealthAndALife() {
        Play.level(1);
        int score = DigitPanel.score, lives = DigitPanel.shownValue;
        Play.place(215, 266);
        Play.hold(Play.RIGHT, 300);
        assertEquals(score + 100, DigitPanel.score);
        game.hud.rowOffset = 4;
        Play.place(640, 266);
        Play.hold(Play.RIGHT, 300);
        assertEquals(3, game.hud.rowOffset);
        Play.place(1560, 288);
        Play.hold(Play.RIGHT, 600);
        assertEquals(lives + 1, DigitPanel.shownValue);
    }
}

/*
 * Plays the levels on Play's virtual clock and checks the game's rules by reading GameCanvas and
 * GameScene state. All tests share one GameCanvas started once in start(), and each builds its
 * level with Play.level. Static values such as DigitPanel.shownValue or score are set wherever a
 * test needs a known start. until() bounds each wait, so a rule that never holds fails instead of
 * hanging.
 */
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
        // Steps 20 ms at a time, testing before each step: with ms 200 it ticks at most 10 times,
        // and the final call decides the result even when the loop ran out of time.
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
            // frameA and frameB hold each level's width and height in tiles and must match the map
            // LevelScene built.
            assertEquals(world().frameA[n - 1], map.columns);
            assertEquals(world().frameB[n - 1], map.rowCount);
            assertTrue("level " + n, world().grounded);
            // Feet 2 px below a 22 px tile boundary mean the player stands on a floor row; 25 * 22
            // + 2 = 552 on level 4 is one such y.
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
        assertTrue(until(() -> game.state == GameBase.STATE_GAME, 2000));
        assertEquals(1, GameCanvas.currentLevel);
        // loaded stays true after the switch to the game state while the loading bar shows, and
        // clears within three seconds, when play begins with menuState 1.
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
        // 574 is 26 * 22 + 2, the floor before the step; any smaller y means the player has left
        // it.
        assertTrue(world().player.y < 574);
        Play.release(Play.UP, 0);
        assertTrue(until(() -> world().grounded, 1000));
        Play.release(Play.RIGHT, 20);
        // Landing at 25 * 22 + 2 = 552 means the jump cleared the one-tile step and stands on row
        // 25.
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
        // Down stays pressed through the whole walk right and is released only after it, so the
        // crouch lasts through the tunnel and x passes 1740.
        Play.press(Play.DOWN, 100);
        Play.hold(Play.RIGHT, 1500);
        Play.release(Play.DOWN, 20);
        assertTrue(world().player.x > 1740);
    }

    @Test
    public void fireAttacksTheWalkerInFront() {
        Play.level(1);
        Play.tick(300);
        // Placed 100 px short of the first walker; fire sets its jumping flag at once, and
        // killedFlags follows within three seconds.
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
        // rowOffset counts damage: a hit adds 2 and above 11 the player dies. Setting it to 4 lets
        // the health item show as a drop to 3.
        game.hud.rowOffset = 4;
        Play.place(640, 266);
        Play.hold(Play.RIGHT, 300);
        assertEquals(3, game.hud.rowOffset);
        Play.place(1560, 288);
        Play.hold(Play.RIGHT, 600);
        assertEquals(lives + 1, DigitPanel.shownValue);
        // a taken item shows its score frame for a while, then is gone
        assertTrue(game.pathPoints.done[0]);
        assertTrue(until(() -> !game.pathPoints.done[0] && !game.pathPoints.triggered[0], 2000));
    }

    @Test
    public void animatedTilesChangeTheirStates() {
        Play.level(3);
        // Level 3 starts tile -1 at 69 from LevelScene.tileStates, and event 32 turns it to 70
        // within 200 ms.
        int state = game.scene.tileMap.getState(-1);
        assertEquals(69, state);
        assertTrue(until(() -> game.scene.tileMap.getState(-1) == 70, 200));
        Play.level(4);
        // On level 4, tile -1 swaps from 31 to 32, while tile -2 goes from 16 to 18 through events
        // 46 to 48, which take longer.
        assertTrue(until(() -> game.scene.tileMap.getState(-1) == 32, 200));
        assertTrue(until(() -> game.scene.tileMap.getState(-2) == 18, 2500));
    }

    @Test
    public void allOfLevelFivesFallingCharactersMove() {
        Play.level(5);
        // the boss sends them from y 120 (event 49), and event 42 moves each down in turn
        Sprite[] fallers = game.bossArena.characters;
        assertTrue(until(() -> fallers[0].y > 200 && fallers[1].y > 200 && fallers[2].y > 200
                && fallers[3].y > 200 && fallers[4].y > 200, 5000));
    }

    @Test
    public void enemiesWalkToAndFroAndTouchingOneCostsHealthWithKnockback() {
        Play.level(1);
        // Enemy 0 of level 1 walks between x 300 and rightBounds[0][0], 480, 3 px a frame, turning
        // at each bound.
        Sprite enemy = game.introStage.enemies[0];
        int right = game.introStage.rightBounds[0][0];
        assertTrue(until(() -> enemy.x >= right, 10000));
        assertTrue(until(() -> enemy.x < right - 20, 2000));
        Play.place(enemy.x - 40, 266);
        // A touch adds 2 to rowOffset and sets invulnerable, and contact is only counted while
        // invulnerable is clear, so later frames in contact cost nothing more.
        assertTrue(until(() -> game.hud.rowOffset == 2, 2000));
        assertTrue(world().invulnerable);
        int x = world().player.x;
        assertTrue(until(() -> world().hurt, 200));
        assertTrue(until(() -> !world().hurt, 1000));
        assertNotEquals(x, world().player.x);
        // then the player blinks, and only after that can be hurt again
        boolean shown = world().ready;
        assertTrue(until(() -> world().ready != shown, 300));
        assertTrue(until(() -> !world().invulnerable, 3000));
        assertEquals(2, game.hud.rowOffset);
    }

    @Test
    public void aLifeIsLostToAHazardThenTheCurtainSlidesAndTheLevelRestarts() {
        Play.level(1);
        DigitPanel.shownValue = 2;
        // under the bridge, among Level's enemies
        Play.place(800, 266);
        Play.hold(Play.RIGHT, 100);
        assertTrue(world().hurt);
        assertEquals(1, DigitPanel.shownValue);
        assertTrue(until(() -> game.transitioning, 3000));
        // The curtain closes to transitionX 0 and opens again; after that the player is back at
        // the start with no damage and still 1 life.
        assertTrue(until(() -> game.transitionX == 0, 1000));
        assertTrue(until(() -> !game.transitioning, 2000));
        assertEquals(world().startX[0], world().player.x);
        assertEquals(0, game.hud.rowOffset);
        assertEquals(1, DigitPanel.shownValue);
    }

    @Test
    public void lifeIsLostWhenHealthRunsOutTheMapEndsOrTheClockRunsOut() {
        DigitPanel.shownValue = 5;
        Play.level(1);
        // 10 plus a hit's 2 makes 12, above 11, so one touch kills.
        game.hud.rowOffset = 10;
        Play.place(game.introStage.enemies[0].x, 266);
        assertTrue("health", until(() -> world().hurt && game.hud.rowOffset == 12, 1000));
        Play.level(2);
        Play.place(1250, 300);
        Play.hold(Play.RIGHT, 100);
        assertTrue("fall", until(() -> world().dying, 3000));
        Play.level(1);
        game.hud.value = 0;
        assertTrue("clock", until(() -> world().hurt, 6000));
    }

    @Test
    public void theLastLifeLostShowsTheFailScreenAndFireGoesToTheMenu() {
        Play.level(1);
        DigitPanel.shownValue = 0;
        Play.place(800, 266);
        Play.hold(Play.RIGHT, 100);
        assertTrue(until(() -> game.gameState == 2, 8000));
        assertTrue(GameCanvas.failed);
        Play.tap(Play.FIRE);
        assertEquals(GameBase.STATE_MENU, game.state);
        assertTrue(game.menuScreen.visible);
        assertFalse(GameCanvas.failed);
    }

    @Test
    public void theExitEndsTheLevelAndTheNextOneLoads() {
        Play.level(1);
        // beside each exit; on level 3 the player walks off the top floor and falls down the shaft
        int[][] nearExit = {{2050, 288}, {2050, 90}, {340, 134}, {820, 90}};
        for (int n = 1; n <= 4; n++) {
            final int next = n + 1;
            Play.place(nearExit[n - 1][0], nearExit[n - 1][1]);
            // a paint puts the enemies where the moved camera shows them, as the next frame would
            Play.run(() -> game.paint(Play.screen));
            Play.hold(Play.RIGHT, 200);
            assertTrue("level " + n, until(() -> GameScene.levelEnded, 10000));
            assertTrue(until(() -> game.transitioning, 3000));
            assertTrue(until(() -> GameCanvas.currentLevel == next, 2000));
            assertTrue(game.levelTimer.loaded);
            assertTrue("level " + next, until(() -> !game.levelTimer.loaded, 3000));
            assertTrue(until(() -> world().grounded, 1000));
            // startX is indexed from 0, so startX[n] is the start of level n + 1.
            assertEquals(world().startX[n], world().player.x);
            assertFalse(GameScene.levelEnded);
        }
    }

    @Test
    public void fiftyHitsOnTheBossWinAndTheSuccessScreenLeadsToTheMenu() {
        Play.level(5);
        // Up to two minutes of game time. rowOffset is reset each step so the boss never kills the
        // player, and fire is tapped only while the boss is 0 to 200 px ahead and within 30 px of
        // height.
        for (int t = 0; t < 120000 && !GameScene.levelEnded; t += 100) {
            game.hud.rowOffset = 0;
            Sprite boss = game.finalScene.sprite;
            int dx = boss.x - world().player.x;
            if (dx > 0 && dx < 200 && Math.abs(world().player.y - boss.y) < 30) Play.tap(Play.FIRE);
            else Play.tick(100);
        }
        assertTrue(game.finalScene.hitCount >= 50);
        assertTrue(until(() -> game.gameState == 1, 8000));
        assertTrue(GameCanvas.succeeded);
        assertEquals(1, GameCanvas.currentLevel);
        Play.tap(Play.FIRE);
        assertEquals(GameBase.STATE_MENU, game.state);
        assertTrue(game.menuScreen.visible);
    }
}

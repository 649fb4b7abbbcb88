/*
 * Checks the in-level pause menu through Play: the left soft key or hideNotify opens it with
 * menuState 2, and its items resume, restart level 1 or go back to the title menu. Each test runs
 * from a level in play, prepared by inALevel, which starts a new game from the title menu when the
 * last test left the game there.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The pause menu: F1 or hiding the canvas in a level opens it, and its three items. */
public class PauseMenuTest {
    static GameCanvas game;

    @BeforeClass
    public static void start() throws Exception {
        game = Play.start();
        Play.toTitle();
    }

    /** Each test starts in a level that runs, from the title menu or from the last test's level. */
    @Before
    public void inALevel() {
        // Item 0 of the title menu starts a game; three seconds let the loading bar finish so
        // menuState is 1.
        if (game.state == GameBase.STATE_MENU) Play.choose(0);
        Play.tick(3000);
        assertEquals(GameBase.STATE_GAME, game.state);
        assertEquals(1, game.menuState);
    }

    @Test
    public void softKeyPausesAndResumeGoesOnFromTheSameMoment() {
        Play.tap(Play.SOFT_LEFT);
        assertEquals(2, game.menuState);
        int x = game.world.player.x, clock = game.hud.value;
        // While paused, six seconds of held right move neither the player nor the clock.
        Play.hold(Play.RIGHT, 6000);
        assertEquals(x, game.world.player.x);
        assertEquals(clock, game.hud.value);
        Play.tap(Play.FIRE);
        assertEquals(1, game.menuState);
        Play.hold(Play.RIGHT, 300);
        assertTrue(game.world.player.x > x);
    }

    @Test
    public void newGameRestartsLevelOneWithNoScoreBehindTheLoadingBar() {
        DigitPanel.score = 300;
        Play.tap(Play.SOFT_LEFT);
        // One step down from the first item reaches the new game item, whose command 1 restarts
        // level 1 with score 0.
        Play.tap(Play.DOWN);
        Play.tap(Play.FIRE);
        assertEquals(1, game.menuState);
        assertEquals(1, GameCanvas.currentLevel);
        assertEquals(0, DigitPanel.score);
        assertTrue(game.levelTimer.loaded);
        Play.tick(3000);
        assertEquals(false, game.levelTimer.loaded);
        assertEquals(game.world.startX[0], game.world.player.x);
    }

    @Test
    public void backToTheTitleMenuFromWhichANewGameStarts() {
        Play.tap(Play.SOFT_LEFT);
        // Up from item 0 wraps to the last item, which sends command 3.
        Play.tap(Play.UP);
        Play.tap(Play.FIRE);
        assertEquals(GameBase.STATE_MENU, game.state);
        assertTrue(game.menuScreen.visible);
        assertTrue(game.titleScreen.loaded);
        Play.choose(0);
        Play.tick(3000);
        assertEquals(GameBase.STATE_GAME, game.state);
        assertEquals(1, game.menuState);
        assertEquals(1, GameCanvas.currentLevel);
    }

    @Test
    public void hidingTheCanvasInALevelOpensThePauseMenu() {
        Play.run(new Runnable() {
            public void run() {
                game.hideNotify();
            }
        });
        assertEquals(2, game.menuState);
        assertEquals(0, game.pauseMenu.selectedIndex);
        Play.run(new Runnable() {
            public void run() {
                game.showNotify();
                // pause() after showNotify keeps the menu open; only the right soft key, sending
                // command 0, resumes.
                game.pause();
            }
        });
        assertEquals(2, game.menuState);
        Play.tap(Play.SOFT_RIGHT);
        assertEquals(1, game.menuState);
    }
}

package unnamed;

import game.DXMIDlet;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs DXMIDlet in-process under MicroEmulator's headless host, with its frame loop paused, and
 * drives it on a virtual clock: tick() fires the due timer rows as GameCanvas2.run does.
 */
final class Play {
    static DXMIDlet midlet;
    static GameCanvas game;
    static Graphics screen;
    static int time, steps;

    static synchronized GameCanvas start() throws Exception {
        if (game == null) {
            // Uses the system class loader so the casts to DXMIDlet and GameCanvas below hold.
            Headless.main(new String[] {"--usesystemclassloader", "game.DXMIDlet"});
            // Waits up to 200 * 50 ms = 10 s for the MIDlet, then for its canvas.
            for (int i = 0; i < 200 && MIDletBridge.getCurrentMIDlet() == null; i++) Thread.sleep(50);
            midlet = (DXMIDlet) MIDletBridge.getCurrentMIDlet();
            for (int i = 0; i < 200 && midlet.gameScreen == null; i++) Thread.sleep(50);
            game = (GameCanvas) midlet.gameScreen;
            // Stops the game's own loop, so only tick advances time.
            game.pause();
            // An offscreen 240 x 320 target, the screen size the tests' numbers assume.
            screen = Image.createImage(240, 320).getGraphics();
            Thread.sleep(200);
            // The virtual clock starts from the game's own time.
            time = game.now;
        }
        return game;
    }

    /** Runs r on the host's event thread, where its own paints run too, and waits for it. */
    static void run(final Runnable r) {
        final Throwable[] failure = new Throwable[1];
        final Object done = new Object();
        // The lock is taken before posting, so notify cannot arrive before wait.
        synchronized (done) {
            Display.getDisplay(midlet).callSerially(new Runnable() {
                public void run() {
                    try {
                        r.run();
                    } catch (Throwable t) {
                        failure[0] = t;
                    }
                    synchronized (done) {
                        done.notify();
                    }
                }
            });
            try {
                done.wait();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Rethrows on the test thread. Runtime exceptions pass through as they are; other
        // throwables are wrapped in AssertionError.
        if (failure[0] instanceof RuntimeException) throw (RuntimeException) failure[0];
        if (failure[0] != null) throw new AssertionError(failure[0]);
    }

    /** Advances the clock by ms in 10 ms steps, firing the rows that fall due, and paints. */
    static void tick(final int ms) {
        run(() -> advance(ms));
    }

    private static void advance(int ms) {
        for (int end = time + ms; time < end; ) {
            time += 10;
            game.now = time;
            for (int i = game.activeLayers.length; --i >= 0; ) {
                Component comp = game.activeLayers[i];
                for (int j = comp == null ? 0 : comp.rows.length; --j >= 0; ) {
                    int[] row = comp.rows[j];
                    // Skips rows with no flags, rows with bit 0x40000000 set, and rows not yet
                    // due.
                    if (row[0] == 0 || (row[0] & 0x40000000) != 0 || time - row[1] < row[2]) continue;
                    // Rows with bit 0x20000000 are disarmed by hideLayer before they fire. Other
                    // rows restamp their last fire time.
                    if ((row[0] & 0x20000000) != 0) game.hideLayer(comp, j);
                    else row[1] = time;
                    comp.onTimer(j, time);
                }
            }
            // Paints every fifth 10 ms step, that is every 50 ms.
            if (++steps % 5 == 0) game.paint(screen);
        }
    }

    /** Presses a key (a Canvas key code, a digit or a soft key), then ticks for ms. */
    static void press(final int key, int ms) {
        run(() -> game.keyPressed(key));
        tick(ms);
    }

    static void release(final int key, int ms) {
        run(() -> game.keyReleased(key));
        tick(ms);
    }

    /** A short press: long enough for the screens that read keys while painting (every 50 ms). */
    static void tap(int key) {
        // 60 ms spans at least one paint.
        press(key, 60);
        release(key, 200);
    }

    /**
     * Arrows, fire and soft keys use these negative codes; digits are passed as chars.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    /** Moves the title menu's highlight to item and selects it. */
    static void choose(int item) {
        // Five taps reach any of the five items.
        for (int i = 0; i < 5 && game.menuScreen.selectedIndex != item; i++) tap(DOWN);
        tap(FIRE);
    }

    /** Waits through the splash until the title menu shows. */
    static void toTitle() {
        // Up to 400 * 50 ms = 20 s.
        for (int i = 0; i < 400 && game.state != GameBase.STATE_MENU; i++) tick(50);
    }

    /** Builds level n the way event 30 does once its loading bar is full, and plays it. */
    static void level(final int n) {
        // a curtain still sliding from the last level would rebuild a level of its own
        for (int i = 0; i < 100 && game.transitioning; i++) tick(50);
        run(new Runnable() {
            public void run() {
                GameCanvas.currentLevel = n;
                GameScene.levelEnded = false;
                game.update();
                game.setState(GameBase.STATE_GAME);
            }
        });
        // Lets the new level run its first 600 ms.
        tick(600);
    }

    /** Puts the player at world (x, y) with the camera following, as the move methods do. */
    static void place(final int x, final int y) {
        run(new Runnable() {
            public void run() {
                TileMap map = game.scene.tileMap;
                game.world.player.x = x;
                game.world.player.y = y;
                // The camera keeps the player 100 px from the left edge, clamped to 0..maxScrollX.
                // For example, x 1520 gives 1420 if within the limit.
                map.offsetX2 = Math.max(0, Math.min(x - 100, game.world.maxScrollX[GameCanvas.currentLevel - 1]));
                game.world.player.posX = x - map.offsetX2;
                game.world.player.posY = y - map.offsetY2;
            }
        });
    }

    /** Holds key down for ms, then lets it go. */
    static void hold(int key, int ms) {
        press(key, ms);
        release(key, 20);
    }
}

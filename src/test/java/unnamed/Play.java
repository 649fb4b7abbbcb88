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
            Headless.main(new String[] {"--usesystemclassloader", "game.DXMIDlet"});
            for (int i = 0; i < 200 && MIDletBridge.getCurrentMIDlet() == null; i++) Thread.sleep(50);
            midlet = (DXMIDlet) MIDletBridge.getCurrentMIDlet();
            for (int i = 0; i < 200 && midlet.gameScreen == null; i++) Thread.sleep(50);
            game = (GameCanvas) midlet.gameScreen;
            game.pause();
            screen = Image.createImage(240, 320).getGraphics();
            Thread.sleep(200);
            time = game.now;
        }
        return game;
    }

    /** Runs r on the host's event thread, where its own paints run too, and waits for it. */
    static void onEventThread(final Runnable r) {
        final Throwable[] failure = new Throwable[1];
        final Object done = new Object();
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
        if (failure[0] instanceof RuntimeException) throw (RuntimeException) failure[0];
        if (failure[0] != null) throw new AssertionError(failure[0]);
    }

    /** Advances the clock by ms in 10 ms steps, firing the rows that fall due, and paints. */
    static void tick(final int ms) {
        onEventThread(new Runnable() {
            public void run() {
                advance(ms);
            }
        });
    }

    private static void advance(int ms) {
        for (int end = time + ms; time < end; ) {
            time += 10;
            game.now = time;
            for (int i = game.activeLayers.length; --i >= 0; ) {
                Component comp = game.activeLayers[i];
                for (int j = comp == null ? 0 : comp.rows.length; --j >= 0; ) {
                    int[] row = comp.rows[j];
                    if (row[0] == 0 || (row[0] & 0x40000000) != 0 || time - row[1] < row[2]) continue;
                    if ((row[0] & 0x20000000) != 0) game.hideLayer(comp, j);
                    else row[1] = time;
                    comp.onResize(j, time);
                }
            }
            if (++steps % 5 == 0) game.paint(screen);
        }
    }

    /** Presses a key (a Canvas key code, a digit or a soft key), then ticks for ms. */
    static void press(final int key, int ms) {
        onEventThread(new Runnable() {
            public void run() {
                game.keyPressed(key);
            }
        });
        tick(ms);
    }

    static void release(final int key, int ms) {
        onEventThread(new Runnable() {
            public void run() {
                game.keyReleased(key);
            }
        });
        tick(ms);
    }

    static void tap(int key) {
        press(key, 30);
        release(key, 200);
    }

    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    /** From the title menu, item 0: the intro image, then level 1 behind its loading bar. */
    static void newGame() {
        while (game.menuScreen.selectedIndex != 0) tap(UP);
        tap(FIRE);
        tick(3000);
    }

    /** From wherever the game is, back to the title menu with a fresh splash passed. */
    static void toTitle() {
        for (int i = 0; i < 400 && game.state != GameBase.STATE_MENU; i++) tick(50);
    }
}

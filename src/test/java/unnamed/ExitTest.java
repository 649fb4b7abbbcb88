/*
 * Checks that choosing the title menu's last item ends the MIDlet: after fire on item 4 and a
 * short wait, the host's current MIDlet is no longer the one Play started.
 */
package unnamed;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Title menu item 4 ends the MIDlet, and the host goes back to its launcher. */
public class ExitTest {
    @Test
    public void exitItemDestroysTheMidlet() throws Exception {
        Play.start();
        Play.toTitle();
        assertSame(Play.midlet, MIDletBridge.getCurrentMIDlet());
        // At most five taps down reach item 4 from any of the five items.
        for (int i = 0; i < 5 && Play.game.menuScreen.selectedIndex != 4; i++) Play.tap(Play.DOWN);
        Play.run(new Runnable() {
            public void run() {
                Play.game.keyPressed(Play.FIRE);
            }
        });
        Thread.sleep(300);
        assertNotSame(Play.midlet, MIDletBridge.getCurrentMIDlet());
    }
}

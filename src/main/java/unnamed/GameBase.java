/*
 * Drives the game's screens through a state number: 1 shows the splash, 2 the title menu with its
 * help, about and music dialog screens, 3 and 4 pass painting and keys to the subclass, and 5
 * shows the splash ending. The constructor registers the inherited default layer at depth 4 and
 * arms its row 0 every 50 ms, so onLayerTick repaints. startGame arms row 1 every 200 ms to
 * animate the title screen. paintOverlay and keyPressed both switch on state and call the screens
 * unchecked, so a state's screens must be created before it is entered. Music is one looping MIDI
 * player that follows musicOn and whether the canvas is shown.
 */
package unnamed;

import game.DXMIDlet;

import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public abstract class GameBase extends GameCanvas2 {
   /**
    * Fixed at 240 by 320 in the constructor rather than read from the canvas; paintOverlay clips
    * to this size.
    */
   public static int           screenWidth;
   public static int           screenHeight;
   public DXMIDlet            app;
   public SplashScreen        splashScreen;
   public TitleScreen         titleScreen;
   public TitleMenuScreen     menuScreen;
   public HelpScreen          helpScreen;
   public AboutScreen         aboutScreen;
   public MusicOption        dialogScreen;
   public Player              music;
   /**
    * Last requested sound setting; showNotify reapplies it when the canvas comes back.
    */
   public boolean             musicOn    = false;
   /**
    * Holds 1 to 4 from the constants below, or 5 for the splash ending.
    */
   public int                 state      = 0;

   public static final int    STATE_INIT = 1;
   public static final int    STATE_MENU = 2;
   public static final int    STATE_GAME = 3;
   public static final int    STATE_IDLE = 4;

   public static final int LAYER_GAME=4;

   public GameBase(DXMIDlet app) {
      super(app);
      this.app = app;
      screenWidth = 240;
      screenHeight = 320;
      // The 50 ms repeating row 0 makes onLayerTick repaint about 20 times a second, but rows only
      // fire once showNotify has resumed the tick loop.
      setState(STATE_INIT);
      addLayer(null, LAYER_GAME);
      showTimed(null, 0, 50);
   }

   private void createSplash() {
      state = STATE_INIT;
      try {
         splashScreen = new SplashScreen(this);
      }
      catch (Exception e) {
         e.printStackTrace();
      }
   }

   public final void createTitleScreen() {
      titleScreen = new TitleScreen(this);
   }

   public final void createMenuScreens() {
      menuScreen = new TitleMenuScreen(this);
      // Both are made together because routeKey and the menu branch of paintOverlay use both.
      dialogScreen = new MusicOption(this);
   }

   public final void createHelpScreen() {
      helpScreen = new HelpScreen(this);
   }

   public final void createAboutScreen() {
      aboutScreen = new AboutScreen(this);
   }

   public final void startMusic() {
      InputStream is = null;
      try {
         is = this.getClass().getResourceAsStream("/res/tBAA/bgwave.mid");
         music = Manager.createPlayer(is, "audio/midi");
         // A loop count of -1 repeats without end; playback itself only starts through
         // setSoundEnabled(true).
         music.setLoopCount(-1);
         music.prefetch();
         music.realize();
         is.close();
      }
      catch (Exception e) {
         e.printStackTrace();
         // On any failure the stream close is still attempted, and errors from that close are
         // ignored.
         try {
            is.close();
         }
         catch (Exception closing) {
         }
      }
   }

   public abstract void loadAssets();

   /** Drops the title menu's images; the screens stay for the menu after a game. */
   public final void unloadScreens() {
      ImageCache.unloadImage("tBAA/titlemenu.png");
      ImageCache.unloadImage("tBAA/titlemenu2.png");
      ImageCache.unloadImage("tBAA/music1.png");
   }

   public final void startGame() {
      titleScreen.load();
      menuScreen.load();
      // Row 1 fires every 200 ms and onLayerTick turns it into titleScreen.update; the state is
      // set last, after the images are loaded.
      showTimed(null, 1, 200);
      state = STATE_MENU;
   }

   public final void enterGame() {
      state = STATE_GAME;
   }

   public final void enterIdle() {
      state = STATE_IDLE;
   }

   public final void showSplash() {
      splashScreen.loadEnding();
      // State 5 makes paintOverlay draw the splash screen again.
      state = 5;
   }

   public final void setState(int newState) {
      // Runs the entry action of the requested state; unknown values leave state unchanged.
      switch (newState) {
         case STATE_INIT: {
            createSplash();
            break;
         }
         case STATE_MENU: {
            startGame();
            break;
         }
         case STATE_GAME: {
            enterGame();
            break;
         }
         case STATE_IDLE: {
            enterIdle();
            break;
         }
         case 5: {
            showSplash();
         }
         default:
            break;
      }
   }

   public final void onLayerTick(int animId, int frame) {
      // animId is the default layer's row index: 0 repaints, 1 animates the title, 2 to 4 do
      // nothing, any other goes to handleEvent.
      switch (animId) {
         case 0: {
            repaint();
            break;
         }
         case 1: {
            titleScreen.update();
            break;
         }
         case 2:
         case 3:
         case 4: {
            break;
         }
         default: {
            handleEvent(animId);
            break;
         }
      }
   }

   public abstract void handleEvent(int animId);

   public final void routeKey(int key) {
      // Every key reaches both the menu and the music dialog, whichever is active.
      menuScreen.handleKey(key);
      dialogScreen.handleKey(key);
   }

   public abstract void handleGameKey(int key);

   public abstract void onIdleKey();

   public void keyPressed(int key) {
      // The superclass updates keyState first, so handlers below already see this key held.
      super.keyPressed(key);
      switch (state) {
         case STATE_MENU: {
            routeKey(key);
            break;
         }
         case STATE_GAME: {
            handleGameKey(key);
            break;
         }
         case STATE_IDLE: {
            onIdleKey();
            break;
         }
         default: {
            break;
         }
      }
   }

   public final void onMenuAction(int action) {
      // Action values outside 0 to 4 are ignored.
      switch (action) {
         case 0: {
            menuScreen.stop();
            // Releasing the title screen drops its images and stops row 1 before state 5, so
            // nothing keeps animating it.
            titleScreen.release();
            setState(5);
            break;
         }
         case 1: {
            menuScreen.resetState();
            break;
         }
         case 2: {
            menuScreen.stop();
            helpScreen.loadBackground();
            break;
         }
         case 3: {
            menuScreen.stop();
            aboutScreen.show();
            break;
         }
         case 4: {
            // destroyApp(true) runs first, then notifyDestroyed tells the platform the MIDlet has
            // ended.
            app.destroyApp(true);
            app.notifyDestroyed();
            break;
         }
      }
   }

   public final void paintOverlay(Graphics g, int depth) {
      // The clip is reset to the whole screen on each call, so clipping left by other components
      // does not cut the overlay.
      g.setClip(0, 0, screenWidth, screenHeight);
      switch (state) {
         case STATE_INIT: {
            splashScreen.paint(g, depth);
            break;
         }
         case STATE_MENU: {
            titleScreen.paint(g, depth);
            menuScreen.paint(g, depth);
            helpScreen.paint(g, depth);
            aboutScreen.paint(g, depth);
            // While the music dialog shows, the menu is forced visible, and the dialog is painted
            // after the other screens so it lies on top.
            if (dialogScreen.visible) {
               menuScreen.visible = true;
               dialogScreen.paint(g, depth);
            }
            break;
         }
         case STATE_GAME: {
            paintGame(g, depth);
            break;
         }
         case STATE_IDLE: {
            // paintIdle receives no Graphics.
            paintIdle();
            break;
         }
         case 5: {
            splashScreen.paint(g, depth);
         }
         default:
            break;
      }
   }

   public final void setSoundEnabled(boolean enabled) {
      // The flag is stored even without a player; start and stop only run when music exists, and
      // MediaException is printed.
      musicOn = enabled;
      if (enabled) {
         try {
            if (music != null) music.start();
         }
         catch (MediaException e) {
            e.printStackTrace();
         }
      }
      else try {
         if (music != null) music.stop();
      }
      catch (MediaException e) {
         e.printStackTrace();
      }
   }

   public abstract void paintGame(Graphics g, int depth);

   public abstract void paintIdle();

   public abstract void update();

   public void hideNotify() {
      // The superclass clears keyState and pauses the ticks before the player is stopped.
      super.hideNotify();
      if (music == null) return;
      try {
         music.stop();
      }
      catch (MediaException e) {
         e.printStackTrace();
      }
   }

   public void showNotify() {
      super.showNotify();
      if (music == null) return;
      // Music comes back only after the splash (state above 1), and only if musicOn was left true.
      if (state > STATE_INIT) setSoundEnabled(musicOn);
   }
}

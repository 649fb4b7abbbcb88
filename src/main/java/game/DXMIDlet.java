/*
 * Entry point: startApp builds the GameCanvas once and makes it the current screen; pauseApp only
 * clears the Display reference, which startApp fetches again on resume.
 */
package game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.GameBase;
import unnamed.GameCanvas;

/**
 * MIDlet 入口，创建显示并进入游戏画布
 */
public class DXMIDlet extends MIDlet {
    /** 屏幕显示 */
    public Display display = null;
    /** 当前游戏画布 */
    public GameBase gameScreen = null;

    /** 将画布设置为当前显示屏 */
    public void startApp() throws MIDletStateChangeException {
        // The null check keeps the existing canvas and its game state when startApp runs again
        // after a pause.
        if(this.gameScreen == null){
            this.gameScreen = new GameCanvas(this);
        }
        this.display=Display.getDisplay(this);
        this.display.setCurrent(this.gameScreen);
    }
    /**
     * 暂停应用，释放显示引用
     */
    public void pauseApp() {
        this.display=null;
    }
    
    public void destroyApp(boolean unconditional){}
}

/*
 * Shows the about text in a TextBlock inset by HelpScreen's margins, laid over a white screen and
 * an optional background image. show() makes it visible and loads the background only if none is
 * held. paint draws it only on layer 4. When bit 0x4000 of the game's key state is set, paint
 * hides the screen, drops the background from ImageCache and, if the game is in the menu state,
 * loads the menu again.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 关于界面
 */
public final class AboutScreen extends TextBlock {
    public GameBase gameScreen; //之前的游戏画布
    public Image background;
    //关于界面文本
    public static String aboutText = "关于游戏:\n" +
        "版本 1.0\n" +
        "右软键 返回";

    //构造关于界面
    public AboutScreen(GameBase hx) {
        // The box is the screen less HelpScreen's margin on each side; it then sits at that margin
        // with its top-left corner as anchor.
        super(aboutText, null, GameBase.screenWidth - 2 * HelpScreen.marginX, GameBase.screenHeight - 2 * HelpScreen.marginY);
        setAnchor(Graphics.TOP | Graphics.LEFT);
        setPosition(HelpScreen.marginX, HelpScreen.marginY);
        color = 0;
        this.gameScreen = hx;
        visible = false;
    }

    /**
     * 显示并加载背景
     */
    public final void show() {
        visible = true;
        if (this.background == null) {
            this.background = ImageCache.loadImage("tBAA/background.png");
        }
    }

    /**
     * 绘制，右软键返回菜单
     */
    public final void paint(Graphics g, int layerIndex) {
        if (!visible || layerIndex != 4) return;
        g.setClip(0, 0, GameBase.screenWidth, GameBase.screenHeight);
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, GameBase.screenWidth, GameBase.screenHeight);
        if (this.background != null) g.drawImage(this.background, 0, 0, 0);
        super.setFont(Font.getFont(0, 0, 8));
        super.paint(g, layerIndex);
        if ((this.gameScreen.keyState & 0x4000) != 0) {
            visible = false;
            background = null;
            ImageCache.unloadImage("tBAA/background.png");
            if (gameScreen.state == GameBase.STATE_MENU) {
                gameScreen.menuScreen.load();
            }
        }
    }
}

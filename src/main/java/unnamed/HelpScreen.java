/*
 * Scrolling help text laid out as a TextBlock inset by marginX and marginY. It starts hidden.
 * loadBackground shows it and loads the background once. paint draws it on layer 4 only, then
 * reads the owning GameBase's keyState on each call to scroll two pixels up or down. On the 0x4000
 * bit it closes, and in STATE_MENU it reloads the menu.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 帮助界面
 */
public final class HelpScreen extends TextBlock {
    public GameBase gameScreen; //之前的游戏画布
    //相关数据
    public static int marginX =22;
    public static int marginY =41;
    public Image background;
    //帮助界面文本
    public static String helpText = "游戏帮助:\n" +
        "邋遢大王在闯关的过程中会遇到各种凶残的怪物，同时也会遇到增加血值和生命值的不同礼物。闯关之路既惊险刺激，同时又充满挑战，邋遢大王能否闯关成功，就看你的了！\n" +
        "按键说明：\n" +
        "上或键2 光标上移、向上跳\n" +
        "下或键8 光标下移、趴下\n" +
        "左或键4 向左走\n" +
        "右或键6 向右走\n" +
        "确定或键5 确定、射击\n" +
        "左软键 菜单、确定\n" +
        "右软键 返回";

    //构造帮助界面
    public HelpScreen(GameBase hx) {
        // The text area is the screen minus one margin per side, e.g. a 240-pixel-wide screen
        // leaves 240 - 2 * 22 = 196 pixels.
        super(helpText, null, GameBase.screenWidth - 2 * marginX, GameBase.screenHeight - 2 * marginY);
        setAnchor(Graphics.TOP | Graphics.LEFT);
        setPosition(marginX, marginY);
        color = 0;
        this.gameScreen = hx;
        visible = false;
    }   

    /**
     * 加载背景
     */
    public final void loadBackground(){
        visible = true;
        try {
            //背景为空时才加载图像
            if(this.background == null){
                this.background = ImageCache.loadImage("tBAA/background.png");
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * 释放背景
     */
    private void releaseBackground() {
        visible = false;
        background = null;
        ImageCache.unloadImage("tBAA/background.png");
    }

    /** 
     * 绘制
     * 
     * @param g 图形上下文 
     * @param layerIndex 层索引
     * 
     */
    public final void paint(Graphics g, int layerIndex) {
        if (!visible || layerIndex != 4) return;
        g.setClip(0, 0, GameBase.screenWidth, GameBase.screenHeight);
        g.setColor(0xFFFFFF);
        //填充背景
        g.fillRect(0, 0, GameBase.screenWidth, GameBase.screenHeight);
        //绘制图像
        g.setColor(0);
        if (this.background != null) g.drawImage(this.background, 0, 0, 0);
        super.setFont(Font.getFont(0, 0, 8));
        super.paint(g, layerIndex);
        if ((this.gameScreen.keyState
             & 0x2) != 0 || (this.gameScreen.keyState & 0x100000) != 0) {
            // Scrolling up stops once scrollY reaches 0.
            if (scrollY > 0) {
                super.scroll(-2);
            }
        } else if ((this.gameScreen.keyState & 0x40) != 0 || (this.gameScreen.keyState & 0x4000000) != 0){
            //向下滚动
            if (scrollY + GameBase.screenHeight - 2 * marginY < this.totalHeight) {
                // Scrolls down only while the bottom of the visible text, scrollY plus the area
                // height, is still above totalHeight.
                super.scroll(2);
            }
        }else if ((this.gameScreen.keyState
             & 0x4000) != 0) {
            // Dropping the background here means the next loadBackground call loads the image
            // again.
            releaseBackground();  //释放背景
            if (gameScreen.state == GameBase.STATE_MENU) {
                gameScreen.menuScreen.load();
            }
        }
    }
}

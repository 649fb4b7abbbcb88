/*
 * Two-entry sound choice: state 0 turns sound on, state 1 turns it off. It starts hidden, and
 * paint, on layer 4 only, needs icon loaded whenever it is visible. handleKey reads the screen's
 * keyState to move the selection with wrap-around, apply it, or close without change. Applying or
 * closing hides it, unloads tBAA/music1.png and reloads the menu in STATE_MENU.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 音乐选项
 */
public final class MusicOption extends Component {
    
    public GameBase screen;   //之前的游戏画布
    
    /**
     * Selected entry; handleKey keeps it between 0 and stateCount - 1.
     */
    public int state = 0;
    public TileSheet icon;     //  菜单界面音乐图标
    public int stateCount = 2; //状态数

    public int musicOn = 1; //音乐开启标志

    public int frame; //帧

    public MusicOption(GameBase que) {
        this.screen = que;
        super.visible = false;
        this.state = 0;
    }
    
    //隐藏并释放图标
    private void deactivate() {
        super.visible = false;
        this.releaseIcon();
    }

    //释放音乐图标图像
    private void releaseIcon() {
        ImageCache.unloadImage("tBAA/music1.png");
        this.icon = null;
    }

    
     /**
     * 绘制
     *
     * @param g 图形上下文
     * @param lay 绘制层索引
     */
    public final void paint(Graphics g, int lay) {
        if (!super.visible || lay != 4) {
            return;
        }
        //绘制音乐图标
        if (this.state == 0) {
            // The entry's own cell shows only while frame is at most 2; above that both states
            // draw cell 0 at another spot.
            if (frame <= 2) {
                this.icon.drawCell(g, 0, 66, 0xAA);
            } else {
                this.icon.drawCell(g, 0, 43, 0x98);
            }
        } else if (this.state == 1) {
            if (frame <= 2) {
                this.icon.drawCell(g, 1, 66, 0xAA);
            } else {
                this.icon.drawCell(g, 0, 43, 0x98);
            }
        }
    }

    /**
     * 处理用户按下了的键
     *按键响应
     * @param op 未使用
     */
    public final void handleKey(int op) {
        if (!super.visible){
            return;
        }
        if((this.screen.keyState & 0x4) != 0
             || (this.screen.keyState & 0x100000) != 0){
            // Wraps backward: from 0 it goes to stateCount - 1 = 1.
            this.state = this.state > 0 ? this.state - 1 : this.stateCount - 1;
        }else if((this.screen.keyState & 0x20) != 0 || (this.screen.keyState & 0x4000000) != 0){
            // Wraps forward: from 1, (1 + 1) % 2 = 0.
            this.state = (this.state + 1) % this.stateCount;
        }else if((this.screen.keyState & 0x100) != 0 || (this.screen.keyState & 0x800000) != 0 || (this.screen.keyState & 0x2000) != 0){
            toggle();
        }else if((this.screen.keyState & 0x4000) != 0){
            // Closing this way leaves musicOn and the sound setting unchanged.
            setMusic(false);
        }
    }

    /**
     * 设置音乐开关
     * @param on 音乐开关
     */
    private void setMusic(boolean on) {
        if(on)toggle();
        else closeMenu();
    }

    
    //设置音乐播放标志
    private void toggle() {
        // Both branches hand musicOn == 1 to setSoundEnabled before closing, so the screen gets a
        // boolean matching the flag.
        if (this.state == 0) {
            this.musicOn = 1;  //播放音乐
            this.screen.setSoundEnabled(musicOn == 1);
            closeMenu();   //隐藏所有组件
        }
        if (this.state == 1) {
            this.musicOn = 0;  //不播放音乐
            this.screen.setSoundEnabled(musicOn == 1);
            closeMenu();
        }
    }

    //隐藏所有项
    private void closeMenu() {
        this.deactivate();
        if (this.screen.state == GameBase.STATE_MENU) {
            this.screen.menuScreen.load();
        }
    }
}

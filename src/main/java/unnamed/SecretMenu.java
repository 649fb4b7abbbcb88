/*
 * Draws the pause menu's three items over a white screen and the background image, with the
 * selected item in red behind a marker. It turns bits of the game's key state into moves of the
 * highlight or a call to GameCanvas.handleCommand. loadImages loads the background that paint
 * draws and puts the highlight back on the first item, so it runs before the menu is shown.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 暂停菜单：继续游戏、新游戏、返回主菜单
 */
public final class SecretMenu {
    public GameCanvas game;
    public Image background;
    public String[] items = {"继续游戏", "新游戏", "返回主菜单"};
    // handleCommand id of each item
    public int[] commands = {0, 1, 3};
    public int selectedIndex = 0;

    public SecretMenu(GameCanvas game) {
        this.game = game;
    }

    public final void loadImages() {
        background = ImageCache.loadImage("tBAA/background.png");
        selectedIndex = 0;
    }

    public final void paint(Graphics g, int layer) {
        g.setClip(0, 0, GameBase.screenWidth, GameBase.screenHeight);
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, GameBase.screenWidth, GameBase.screenHeight);
        g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
        g.setFont(Font.getFont(0, Font.STYLE_BOLD, Font.SIZE_LARGE));
        for (int i = 0; i < items.length; i++) {
            // Items stand 30 px apart from y 120, so the third is at y 180.
            int y = 120 + i * 30;
            if (i == selectedIndex) {
                g.setColor(0xff0000);
                g.drawString(">", GameBase.screenWidth / 2 - 60, y, Graphics.TOP | Graphics.LEFT);
            } else {
                g.setColor(0);
            }
            g.drawString(items[i], GameBase.screenWidth / 2, y, Graphics.TOP | Graphics.HCENTER);
        }
    }

    public final void handleKeys(int key) {
        // The key argument is not read; the branches test the held bits in game.keyState, and the
        // first match wins, so up beats down when both are held.
        int keys = game.keyState;
        if ((keys & 2) != 0 || (keys & 0x100000) != 0) {
            // Up wraps: from item 0 it goes to item 2, and down wraps from 2 back to 0 through the
            // modulo.
            selectedIndex = selectedIndex > 0 ? selectedIndex - 1 : items.length - 1;
        } else if ((keys & 0x40) != 0 || (keys & 0x4000000) != 0) {
            selectedIndex = (selectedIndex + 1) % items.length;
        } else if ((keys & 0x100) != 0 || (keys & 0x800000) != 0 || (keys & 0x2000) != 0) {
            // The item's entry in commands is sent, not its index, so the third item sends 3.
            game.handleCommand(commands[selectedIndex]);
        } else if ((keys & 0x4000) != 0) {
            // right soft key: back to the game
            game.handleCommand(0);
        }
    }
}

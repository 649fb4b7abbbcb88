/*
 * Shows the five-item title menu and an options view, drawn only on layer 4 while visible. load()
 * must run before paint or handleKey, because it builds the sheets and sets visible. Input comes
 * from the game's keyState bitmask rather than from the key argument. In menu state, movement bits
 * change selectedIndex and select bits pass it to game.onMenuAction. In options state, slot 1
 * shows a music cell and select sets sound on the game, then returns to the menu.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TitleMenuScreen extends Component {
    public GameBase game;
    public Image titleMenuImage;
    public Image titleMenu2Image;
    public Image musicImage;
    public TileSheet itemSprite;
    public TileSheet selectedSprite;
    public TileSheet musicSprite;
    /**
     * Must match the five entries of xPositions and yPositions.
     */
    public int itemCount = 5;
    public int selectedIndex = 0;
    /**
     * Used directly as the cell index into musicSprite, so only 0 or 1 draw.
     */
    public int musicOn = 0;
    public int soundEnabled = 1;
    public int[] xPositions;
    public int[] yPositions;
    /**
     * Compared against menuState (0) and optionsState (1); a value matching neither draws nothing
     * and ignores keys.
     */
    public int state3 = 0;
    public int menuState = 0;
    public int optionsState = 1;

    public TitleMenuScreen(GameBase game) {
        // Slot i is drawn at (xPositions[i], yPositions[i]).
        this.xPositions = new int[]{66, 105, 145, 108, 66};
        this.yPositions = new int[]{208, 230, 253, 277, 300};
        this.game = game;
        this.musicOn = 0;
        this.visible = false;
    }

    public final void load() {
        titleMenuImage = ImageCache.loadImage("tBAA/titlemenu.png");
        titleMenu2Image = ImageCache.loadImage("tBAA/titlemenu2.png");
        musicImage = ImageCache.loadImage("tBAA/music1.png");
        itemSprite = new TileSheet(titleMenuImage, 1, 5);
        selectedSprite = new TileSheet(titleMenu2Image, 1, 5);
        musicSprite = new TileSheet(musicImage, 1, 2);
        // Only the local references are cleared; the images stay in ImageCache's map.
        titleMenuImage = null;
        titleMenu2Image = null;
        musicImage = null;
        musicOn = game.musicOn ? 1 : 0;
        visible = true;

    }

    /**
     * Switches to the options view and re-reads the music flag from the game.
     */
    public final void resetState() {
        this.state3 = this.optionsState;
        musicOn = game.musicOn ? 1 : 0;
    }

    public final void stop() {
        visible = false;
    }

    public final void handleKey(int key) {
        if (!visible) {
            return;
        }
        // Keys are read from the canvas bitmask, not from the key argument.
        int keys = game.keyState;
        // Only one branch acts per call, checked in this order. Moving back from 0 wraps to 4, and
        // moving forward from 4 gives (4+1)%5 = 0.
        if (this.state3 == this.menuState) {
            if ((keys & 2) != 0 || (keys & 1048576) != 0) {
                selectedIndex = selectedIndex > 0 ? selectedIndex - 1 : itemCount - 1;
            } else if ((keys & 64) != 0 || (keys & 67108864) != 0) {
                selectedIndex = (selectedIndex + 1) % itemCount;
            } else if ((keys & 256) != 0 || (keys & 8388608) != 0 || (keys & 8192) != 0) {
                game.onMenuAction(this.selectedIndex);
            }
        } else if (state3 == optionsState) {
            if ((keys & 256) != 0 || (keys & 8388608) != 0 || (keys & 8192) != 0) {
                activateSelected();
            } else if ((keys & 16384) != 0) {
                handleAction(false);
            }
        }
    }

    /**
     * In menu state exactly one slot, the one at selectedIndex, comes from selectedSprite; the
     * others come from itemSprite.
     */
    public final void paint(Graphics graphics, int layer) {
        if (visible && layer == 4) {
            if (state3 == menuState) {
                if (selectedIndex == 0) {
                    selectedSprite.drawCell(graphics, 0, xPositions[0], yPositions[0]);
                    itemSprite.drawCell(graphics, 1, xPositions[1], yPositions[1]);
                    itemSprite.drawCell(graphics, 2, xPositions[2], yPositions[2]);
                    itemSprite.drawCell(graphics, 3, xPositions[3], yPositions[3]);
                    itemSprite.drawCell(graphics, 4, xPositions[4], yPositions[4]);
                } else if (selectedIndex == 1) {
                    itemSprite.drawCell(graphics, 0, xPositions[0], yPositions[0]);
                    selectedSprite.drawCell(graphics, 1, xPositions[1], yPositions[1]);
                    itemSprite.drawCell(graphics, 2, xPositions[2], yPositions[2]);
                    itemSprite.drawCell(graphics, 3, xPositions[3], yPositions[3]);
                    itemSprite.drawCell(graphics, 4, xPositions[4], yPositions[4]);
                } else if (selectedIndex == 2) {
                    itemSprite.drawCell(graphics, 0, xPositions[0], yPositions[0]);
                    itemSprite.drawCell(graphics, 1, xPositions[1], yPositions[1]);
                    selectedSprite.drawCell(graphics, 2, xPositions[2], yPositions[2]);
                    itemSprite.drawCell(graphics, 3, xPositions[3], yPositions[3]);
                    itemSprite.drawCell(graphics, 4, xPositions[4], yPositions[4]);
                } else if (selectedIndex == 3) {
                    itemSprite.drawCell(graphics, 0, xPositions[0], yPositions[0]);
                    itemSprite.drawCell(graphics, 1, xPositions[1], yPositions[1]);
                    itemSprite.drawCell(graphics, 2, xPositions[2], yPositions[2]);
                    selectedSprite.drawCell(graphics, 3, xPositions[3], yPositions[3]);
                    itemSprite.drawCell(graphics, 4, xPositions[4], yPositions[4]);
                } else if (selectedIndex == 4) {
                    itemSprite.drawCell(graphics, 0, xPositions[0], yPositions[0]);
                    itemSprite.drawCell(graphics, 1, xPositions[1], yPositions[1]);
                    itemSprite.drawCell(graphics, 2, xPositions[2], yPositions[2]);
                    itemSprite.drawCell(graphics, 3, xPositions[3], yPositions[3]);
                    selectedSprite.drawCell(graphics, 4, xPositions[4], yPositions[4]);
                }
            } else if (state3 == optionsState) {
                itemSprite.drawCell(graphics, 0, xPositions[0], yPositions[0]);
                // Slot 1 shows the music cell in place of its menu item.
                musicSprite.drawCell(graphics, musicOn, xPositions[1], yPositions[1]);
                itemSprite.drawCell(graphics, 2, xPositions[2], yPositions[2]);
                itemSprite.drawCell(graphics, 3, xPositions[3], yPositions[3]);
                itemSprite.drawCell(graphics, 4, xPositions[4], yPositions[4]);
            }
        }
    }

    /**
     * Only ever called with false here, which returns to menu state.
     */
    private void handleAction(boolean action) {
        if (action) {
            activateSelected();
        } else {
            state3 = menuState;
        }
    }

    /**
     * musicOn 0 enables sound and musicOn 1 disables it; the first branch leaves musicOn
     * unchanged, so at most one runs. musicOn itself is refreshed only by load() or resetState().
     */
    private void activateSelected() {
        if (musicOn == 0) {
            soundEnabled = 1;
            game.setSoundEnabled(soundEnabled == 1);
            state3 = menuState;
        }
        if (musicOn == 1) {
            soundEnabled = 0;
            game.setSoundEnabled(soundEnabled == 1);
            state3 = menuState;
        }
    }
}

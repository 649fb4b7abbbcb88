/*
 * Loads and paints the title background, an animated figure and the title image, only at depth 4.
 * load builds a sheet of 34 px cells whose first four cells are drawn from strips of renwu.png
 * through the sub-rectangle tables, and gives a sprite the order in startFrames. update advances
 * that sprite on each 200 ms row 1 tick that GameBase routes here. release clears loaded first,
 * then drops the images and stops row 1.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TitleScreen {
	public GameBase		owner;
	public boolean		loaded;
	public Image		background;
	public Image		spriteSheet;
	public Image		titleImage;
	public TileSheet	actorSheet;
	public Sprite		actor;
	/**
	 * Per-cell sub-rectangle tables wired into actorSheet; each cell has one sub-rectangle as
	 * subCount gives.
	 */
	public int[] anchorXs=new int[]{90,96,102,102};
	public int[] frameHeights=new int[]{107,107,107,107};
	/**
	 * The strips lie side by side in the sheet: 0 plus 90 is 90, 90 plus 96 is 186, 186 plus 102
	 * is 288.
	 */
	public int[][]subOffX=new int[][]{{0}, {90}, {186},{288}};
	public int[][]subOffY=new int[][]{{0} ,{0}, {0}, {0}};
	public int[][]subWidth=new int[][]{{90},{96},{102},{102}};
	public int[][]subHeight=new int[][]{{107},{107},{107},{107}};
	/**
	 * subX plus width is 102 for every cell (12 plus 90, 6 plus 96), so the strips share a right
	 * edge.
	 */
	public int[][]subX=new int[][]{{12},{6},{0},{0}};
	public int[][]subY=new int[][]{{0}, {0}, {0}, {0}};
	public int[] subCount={1,1,1,1};
	public int[] startFrames={3,0,2,1};
	
	public TitleScreen(GameBase owner) {
		this.owner = owner;
		loaded = false;
	}

	private void loadImages() {
		try {
			background = ImageCache.loadImage("tBAA/bj.png");
			spriteSheet = ImageCache.loadImage("tBAA/renwu.png");
			titleImage = ImageCache.loadImage("tBAA/title.png");
		}
		catch (Exception e) {
			// A failure is printed and leaves the failed images null.
			e.printStackTrace();
		}
		
		// This sheet stores no image of its own; drawing goes through sheet and the tables set
		// below.
		actorSheet=new TileSheet(4, 4, 34, 34);
		actorSheet.sheet = spriteSheet;
		actorSheet.subCount = subCount;
		actorSheet.frameHeight = frameHeights;
		actorSheet.subOffX = subOffX;
		actorSheet.subOffY = subOffY;
		actorSheet.subWidth = subWidth;
		actorSheet.subHeight = subHeight;
		actorSheet.subX = subX;
		actorSheet.subY = subY;
		
		actor = new Sprite(actorSheet);
		actor.setFrames(startFrames);
		actor.frameIndex = 0;
		actor.posX = 62;
		actor.posY = 125;
		actor.setAnchor(Graphics.TOP | Graphics.LEFT);
	}

	public final void update() {
		actor.advance();
	}

	public final void load() {
		loadImages();
		loaded = true;
	}

	private void unloadImages() {
		// Stops the row 1 ticks, so update is no longer called after the sheet is dropped.
		owner.hideLayer(null, 1);
		background = null;
		spriteSheet = null;
		titleImage = null;
		actorSheet.frames = null;
		actorSheet = null;
		ImageCache.unloadImage("tBAA/title.png");
		ImageCache.unloadImage("tBAA/renwu.png");
		ImageCache.unloadImage("tBAA/bj.png");
		System.gc();
	}

	public final void release() {
		loaded = false;
		unloadImages();
	}

	public final void paint(Graphics g, int depth) {
		// Skips drawing until load has run and after release.
		if (!loaded || depth != 4)
			return;
		// The background sits 37 px down and the title image is drawn last, over the figure.
		g.drawImage(background, 0, 37, 0);
		actor.draw(g);
		g.drawImage(titleImage, 0, 0, 0);
	}
}

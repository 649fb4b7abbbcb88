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
	 * frameTimes gives.
	 */
	public int[] anchorXs=new int[]{90,96,102,102};
	public int[] anchorYs=new int[]{107,107,107,107};
	public int[][]xFrames=new int[][]{{0}, {90}, {186},{288}};
	public int[][]yFrames=new int[][]{{0} ,{0}, {0}, {0}};
	public int[][]pathX=new int[][]{{90},{96},{102},{102}};
	public int[][]pathY=new int[][]{{107},{107},{107},{107}};
	public int[][]frameNums=new int[][]{{12},{6},{0},{0}};
	public int[][]frameOffsets=new int[][]{{0}, {0}, {0}, {0}};
	public int[] frameTimes={1,1,1,1};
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
			e.printStackTrace();
		}
		
		actorSheet=new TileSheet(4, 4, 34, 34);
		actorSheet.sheet = spriteSheet;
		actorSheet.subCount = frameTimes;
		actorSheet.frameHeight = anchorYs;
		actorSheet.subOffX = xFrames;
		actorSheet.subOffY = yFrames;
		actorSheet.subWidth = pathX;
		actorSheet.subHeight = pathY;
		actorSheet.subX = frameNums;
		actorSheet.subY = frameOffsets;
		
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
		// Stops the timer row 1 that drives update().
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
		// Draws only on layer depth 4, the layer GameBase registers.
		if (!loaded || depth != 4)
			return;
		g.drawImage(background, 0, 37, 0);
		actor.draw(g);
		g.drawImage(titleImage, 0, 0, 0);
	}
}

package unnamed;

import javax.microedition.lcdui.Image;

/**
 * The map of GameCanvas.currentLevel: a TileMap over one 22x22 tileset, its tiles read from
 * res/maps/levelN.txt (decimal numbers separated by commas, row by row).
 */
public final class LevelScene
{
	// 地图宽高（以图块计），与 GameScene 的 frameA、frameB 一致
	public int[] mapWidths = {96, 96, 20, 40, 14};
	/**
	 * Both arrays are indexed by currentLevel - 1, for five levels.
	 */
	public int[] mapHeights = {14, 14, 51, 27, 16};
	/**
	 * States of the animated tiles -1 and -2, one row per level: event 32 swaps 69/70 on level 3
	 * and 31/32 on level 4, events 46 to 48 set 16, 17, 18 on level 4.
	 */
	public int[][] tileStates = {{1, 1}, {1, 1}, {69, 1}, {31, 16}, {1, 1}};
	public Image tileImage;
	public TileMap tileMap;

	public LevelScene()
	{
		int level = GameCanvas.currentLevel - 1;
		tileImage = ImageCache.loadImage("images/tiles.png");
		// 10 columns by 7 rows of 22x22 cells: tile values 1 to 70
		tileMap = new TileMap(new TileSheet(tileImage, 10, 7), mapWidths[level], mapHeights[level]);
		// At most two digits and a separator a tile, and a line break a row.
		byte[] data = new byte[mapWidths[level] * mapHeights[level] * 3 + mapHeights[level] * 2];
		ResourceReader reader = new ResourceReader();
		reader.readResource("/res/maps/level" + GameCanvas.currentLevel + ".txt", data);
		tileMap.tiles = reader.parseMatrix(data.length, mapWidths[level], mapHeights[level], data);
		// The animated tiles -1 and -2 start from this level's row of tileStates.
		tileMap.setState(-1, tileStates[level][0]);
		tileMap.setState(-2, tileStates[level][1]);
		// Level 4 starts at the bottom of its map (GameScene.scrollMaxY), the others at the top.
		if (GameCanvas.currentLevel == 4)
			tileMap.offsetY2 = mapHeights[level] * 22 - GameBase.screenHeight - 5;
	}

	public final void unload()
	{
		// Only the tile image is dropped; tileMap is kept.
		ImageCache.unloadImage("images/tiles.png");
		tileImage = null;
	}
}

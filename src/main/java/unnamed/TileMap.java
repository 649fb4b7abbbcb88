package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TileMap extends Component
{
	// tamaño del tile en píxels
	public int tileWidth;
	public int tileHeight;

	// tamaño del mapa en tiles
	public int columns;
	public int rowCount;

	public int offsetX2; // offset en píxels
	public int offsetY2; // offset en píxels
	
	// 0 = vacío, > 0 = índice + 1 en el tileset, < 0 = índice en tileStates
	public int[][] tiles;

	public TileSheet tileset;

	public int[][][] tileSprites;
	
	/**
	 * Only tileStates[0..3] exist: a negative tile -k reads tileStates[k-1], so k must be 1..4; a
	 * stored state is used as index + 1 like a positive tile.
	 */
	public int[] tileStates;
	/**
	 * Sprites for negative tiles, indexed the same way as tileStates: tile -k uses
	 * extraTileSprites[k-1], so k is 1..4 here too.
	 */
	public int[][][] extraTileSprites;
	
	public TileMap()
	{}

	public TileMap(TileSheet tileset, int columns, int rows)
	{
		this.tileset = tileset;
		this.columns = columns;
		this.rowCount = rows;
		initialize();
	}

	/**
	 * nextTile follows the tiles encoding: positive writes tileSprites[nextTile-1], negative
	 * writes extraTileSprites[-nextTile-1], zero stores nothing.
	 */
	public final void setTileSprites(int nextTile, int[][] tileSprites2)
	{
		if(nextTile > 0)
		{
			tileSprites[nextTile - 1] = tileSprites2;
		}
		else if(nextTile < 0)
			extraTileSprites[-nextTile - 1] = tileSprites2;
	}

	public final int[][] getTileSprites(int x, int y)
	{
		int i = tiles[y][x];
		if(i == 0)
			return null;
		else if(i > 0)
			return tileSprites[i - 1];
		else
			return extraTileSprites[-i - 1];
	}

	public final int getTile(int x, int y)
	{
		return tiles[y][x];
	}
	
	public final int getState(int i)
	{
		return tileStates[-i - 1];
	}

	public final void setState(int i, int state)
	{
		tileStates[-i - 1] = state;
	}

	/**
	 * Requires tileset, columns and rowCount to be set first; the no-argument constructor skips this,
	 * leaving every array null.
	 */
	private void initialize()
	{
		tileWidth = tileset.cellWidth;
		tileHeight = tileset.cellHeight;
		// width y height en píxels, heredados de Component
		width = tileWidth * columns;
		height = tileHeight * rowCount;

		tileSprites = new int[tileset.cellCount][][];

		tiles = new int[rowCount][columns];

		tileStates = new int[4];

		extraTileSprites = new int[4][][];
	}

	public final void paint(Graphics g, int offset)
	{
		int cx = g.getClipX();
		int cy = g.getClipY();
		int cw = g.getClipWidth();
		int ch = g.getClipHeight();

		// Integer division truncates toward zero, so a small negative position still gives column
		// 0; the clamp handles larger negatives.
		int startColumn = (cx + offsetX2) / tileWidth;
		if(startColumn < 0)
			startColumn = 0;
		int startRow = (cy + offsetY2) / tileHeight;
		if(startRow < 0)
			startRow = 0;
		// Tiles are counted from the clip width, not from where the clip ends. Example: width 30
		// with 16-pixel tiles gives 30/16 = 1 plus 1 for the remainder, so endColumn = startColumn
		// + 2, covering a clip that starts partway into a tile.
		int endColumn = startColumn + (cw / tileWidth) + ((cw % tileWidth) == 0 ? 0 : 1); // ojo redondeo
		int endRow = startRow + (ch / tileHeight) + ((ch % tileHeight) == 0 ? 0 : 1); // ojo redondeo
		
		// The bounds are inclusive, so the last valid index is columns - 1.
		if(endColumn >= columns)
			endColumn = columns - 1;
		if(endRow >= rowCount)
			endRow = rowCount - 1;

		int dstartX = (startColumn * tileWidth) - offsetX2;
		int i = 0;
		int dy = (startRow * tileHeight) - offsetY2;

		for(int y = startRow; y <= endRow; y++)
		{
			int dx = dstartX;
			for(int x = startColumn; x <= endColumn; x++)
			{
				int tile = tiles[y][x];
				if(tile != 0)
				{
					// los tiles negativos toman su índice de tileStates
					int index = tile > 0 ? tile - 1 : tileStates[-tile - 1] - 1;
					int j = tileset.cellFrame[index];
					if(tileset.opaque[j])
						g.drawImage(tileset.frames[j], dx, dy, Graphics.TOP | Graphics.LEFT);
					else
					{
						// A non-opaque tile sits inside a larger image: clipping to the cell and
						// shifting by cellX/cellY shows only that piece.
						g.clipRect(dx, dy, tileWidth, tileHeight);
						g.drawImage(tileset.frames[j], dx - tileset.cellX[index],
								dy - tileset.cellY[index], Graphics.TOP | Graphics.LEFT);
						// The original clip must be restored before the next tile, because
						// clipRect only ever shrinks the clip.
						g.setClip(cx, cy, cw, ch);
					}
				}
				dx += tileWidth;
			}
			dy += tileHeight;
		}
	}
}

/*
 * Runs the scripted characters of levels 4 and 5. The constructor gives each character its own
 * TileSheet over one of two images, places it at its first waypoint and sets its bounds; update(i)
 * then moves one character along its path. All per-character tables are indexed first by
 * currentLevel - 4 and then by character. A path is a list of segments in MOVE, with waypoint x
 * values in XINICIAL and y values in XFINAL, and FRAMES_COUNTERS records the current segment.
 * unload releases the two images.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Stage
{
	public Image[] images = new Image[2];
	public TileSheet[] sprites = new TileSheet[8];
	public Sprite[] characters = new Sprite[8];
	
	// cantidad de personajes en los niveles 4 y 5
	public int[] CHARACTERS = {8, 5};
	// ruta en x de cada personaje por nivel
	public int[][][] XINICIAL = {
			{
				{0, 44, 44, 110, 110, 308, 308},
				{462, 506, 506, 330, 330, 308, 308},
				{660, 418, 418, 506, 506},
				{144, 144},
				{276, 276},
				{100, 100},
				{748, 748},
				{374, 374},
			},
			{
				{20, 20},
				{80, 80},
				{140, 140},
				{200, 200},
				{260, 260},
			}
	};

	// ruta en y de cada personaje por nivel
	public int[][][] XFINAL = {
			{
				{528, 528, 550, 550, 572, 572, 594},
				{264, 264, 440, 440, 572, 572, 594},
				{88, 88, 176, 176, 286},
				{504, 756},
				{504, 756},
				{196, 448},
				{196, 448},
				{86, 338},
			},
			{
				{120, 440},
				{120, 440},
				{120, 440},
				{120, 440},
				{120, 440},
			}
	};

	// 0 = derecha, 1 = izquierda, 2 = abajo, 3 = arriba
	public int[][][] MOVE = {
			{
				{0, 2, 0, 2, 0, 2},
				{0, 2, 1, 2, 1, 2},
				{1, 2, 0, 2},
				{2},
				{2},
				{2},
				{2},
				{2},
			},
			{
				{2},
				{2},
				{2},
				{2},
				{2},
			}
	};

	/**
	 * Each value equals the length of the matching MOVE row, which is the number of path segments
	 * (6, 6, 4, then 1).
	 */
	public int[][] FRAMES = {
			{6, 6, 4, 1, 1, 1, 1, 1},
			{1, 1, 1, 1, 1},
	};

	/**
	 * Current segment of each character, raised by update. Waypoint rows hold one entry more than
	 * MOVE rows, so update can read the next waypoint at counter + 1.
	 */
	public int[][] FRAMES_COUNTERS = {
			{0, 0, 0, 0, 0, 0, 0, 0},
			{0, 0, 0, 0, 0},
	};

	public int[] startDelays = {44, 44, 18};
	public int[] frameHeights = {44, 44, 34};

	public int[][] subOffX = {{0}, {43}, {0, 16}};
	public int[][] subOffY = {{0}, {0}, {0, 0}};

	public int[][] subWidth = {{44}, {44}, {16, 18}};
	public int[][] subHeight = {{44}, {44}, {14, 22}};
	public int[][] subX = {{0}, {0}, {1, 0}};
	public int[][] subY = {{0}, {0}, {0, 12}};

	public int[] subCount = {1, 1, 2};

	public boolean[] activeFlags = new boolean[8];
	public boolean[] deadFlags = new boolean[8];

	public int[][] spawnX = {{110, 352, 572, 110, 242, 66, 704, 330}, new int[5]};
	public int[][] spawnY = {{572, 572, 176, 572, 572, 264, 286, 154}, new int[5]};

	/**
	 * Frame lists by image set: set 0 alternates frames 0 and 1, and set 1 shows only frame 2.
	 */
	public int[][] directions = {{0, 1}, {2}};

	// imagen usada por cada personaje
	public int[][] animationSet = {
			{0, 0, 0, 1, 1, 1, 1, 1},
			{1, 1, 1, 1, 1},
	};

	/**
	 * Pixels moved per update call.
	 */
	public int speed = 15;

	public Stage(GameCanvas game)
	{
		images[0] = ImageCache.loadImage("images/ben14.png");
		images[1] = ImageCache.loadImage("images/ben15.png");

		// los niveles 4 y 5 usan las filas 0 y 1 de las tablas
		for(int i = 0; i < CHARACTERS[game.currentLevel - 4]; i++)
		{
			// Unlike Level, each character gets its own TileSheet so it can point at its own
			// image, though the frame tables are shared arrays.
			sprites[i] = new TileSheet(4, 4, 34, 34);
			sprites[i].frameHeight = frameHeights;
			sprites[i].subOffX = subOffX;
			sprites[i].subOffY = subOffY;
			sprites[i].subWidth = subWidth;
			sprites[i].subHeight = subHeight;
			sprites[i].subX = subX;
			sprites[i].subY = subY;
			sprites[i].sheet = images[animationSet[game.currentLevel - 4][i]];
			sprites[i].subCount = subCount;

			characters[i] = new Sprite(sprites[i]);
			// Each character starts at waypoint 0; for example, level 4 character 0 starts at (0,
			// 528).
			characters[i].x = XINICIAL[game.currentLevel - 4][i][0];
			characters[i].y = XFINAL[game.currentLevel - 4][i][0];
			characters[i].setFrames(directions[animationSet[game.currentLevel - 4][i]]);
			characters[i].frameIndex = 0;

			characters[i].posX = characters[i].x - game.scene.tileMap.offsetX2;
			characters[i].posY = characters[i].y - game.scene.tileMap.offsetY2;
			// This offsets the bounds vertically by the frame height taken from frameHeights.
			// Example: image set 0, frame 0 gives 44 - 44 = 0.
			int limit = frameHeights[directions[animationSet[game.currentLevel - 4][i]][characters[i].frameIndex]];
			// Set 1 uses directions {2}, so limit is frameHeights[2] = 34 and the y offset is 34 -
			// 34 = 0.
			if(animationSet[game.currentLevel - 4][i] == 0)
				characters[i].setBounds(10, 44 - limit, 24, 24);
			else if(animationSet[game.currentLevel - 4][i] == 1)
				characters[i].setBounds(4, 34 - limit, 10, 15);
			characters[i].setAnchor(Graphics.BOTTOM | Graphics.LEFT);
		}

		if(game.currentLevel == 4)
		{
			game.showTimed(null, 42, 300);
		}
		else if(game.currentLevel == 5)
		{
			game.showTimed(null, 42, 100);
		}
	}

	public final void unload()
	{
		ImageCache.unloadImage("images/ben14.png");
		ImageCache.unloadImage("images/ben15.png");
		images[0] = null;
		images[1] = null;
	}

	public final void update(int i, GameCanvas game)
	{
		if(MOVE[game.currentLevel - 4][i][FRAMES_COUNTERS[game.currentLevel - 4][i]] == 0) // derecha
		{
			characters[i].x += speed;
			// The segment ends 42 / 4 = 10 pixels (integer division) before the next waypoint.
			// Example: heading from 0 to 44, x goes 15, 30, 45, and only 45 > 34 moves on to the
			// next segment.
			if(characters[i].x > (XINICIAL[game.currentLevel - 4][i][FRAMES_COUNTERS[game.currentLevel - 4][i] + 1] - (42 / 4)))
				FRAMES_COUNTERS[game.currentLevel - 4][i]++;
		}
		else if(MOVE[game.currentLevel - 4][i][FRAMES_COUNTERS[game.currentLevel - 4][i]] == 1) // izquierda
		{
			characters[i].x -= speed;
			// Mirrors the right case: the segment ends once x drops below the next waypoint plus
			// 10.
			if(characters[i].x < (XINICIAL[game.currentLevel - 4][i][FRAMES_COUNTERS[game.currentLevel - 4][i] + 1] + (42 / 4)))
				FRAMES_COUNTERS[game.currentLevel - 4][i]++;
		}
		else if(MOVE[game.currentLevel - 4][i][FRAMES_COUNTERS[game.currentLevel - 4][i]] == 2) // abajo
		{
			characters[i].y += speed;
			// Vertical moves have no margin. Example on level 5: y steps 120, 135, and so on, and
			// the segment ends at 450, the first value above 440.
			if(characters[i].y > XFINAL[game.currentLevel - 4][i][FRAMES_COUNTERS[game.currentLevel - 4][i] + 1])
				FRAMES_COUNTERS[game.currentLevel - 4][i]++;
		}
		else if(MOVE[game.currentLevel - 4][i][FRAMES_COUNTERS[game.currentLevel - 4][i]] == 3) // arriba
		{
			characters[i].y -= speed;
			if(characters[i].y < XFINAL[game.currentLevel - 4][i][FRAMES_COUNTERS[game.currentLevel - 4][i] + 1])
				FRAMES_COUNTERS[game.currentLevel - 4][i]++;
		}
		// Traps are checked after every single move, so a character that crosses a trap is caught
		// on that step. traps has a row only for level 4 here (levels 3 and 4), not level 5.
		if(game.currentLevel == 4)
			game.world.checkTraps();
	}
}

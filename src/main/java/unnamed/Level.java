/*
 * Builds the enemy sprites for the current level (1 to 4) from per-level position tables, then
 * animates and draws them each frame. All enemies share one TileSheet. Its image is the canvas's
 * shared image, and its frame geometry comes from the frameHeights and sub* tables. The
 * constructor reads the offsets of game.scene.tileMap, so the scene's tile map must exist before a
 * Level is built. paint recomputes each screen position as world position minus map offset, so the
 * enemies scroll with the map.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Level
{
	public Image background;
	public TileSheet enemySheet;
	/**
	 * Sized 13, the largest value in enemyCounts; only the first enemyCounts[currentLevel - 1]
	 * slots are filled, and every loop stops there.
	 */
	public Sprite[] enemies = new Sprite[13];

	/**
	 * Indexed by currentLevel - 1; each count equals the length of the matching enemyX and enemyY
	 * row (5, 12, 12, 13).
	 */
	public int[] enemyCounts = {5, 12, 12, 13};
	public int[][] enemyX = {
			{748, 792, 814, 836, 880},
			{572, 594, 616, 748, 770, 1188, 1210, 1254, 1276, 1540, 1562, 1584},
			{264, 308, 330, 132, 154, 264, 176, 264, 110, 154, 176, 220},
			{374, 396, 418, 88, 154, 352, 374, 440, 506, 528, 726, 748, 550}
	};
	public int[][] enemyY = {
			{286, 286, 286, 286, 286},
			{198, 198, 198, 198, 198, 286, 286, 286, 286, 198, 198, 198},
			{264, 264, 264, 396, 396, 396, 704, 704, 1100, 1100, 1100, 1100},
			{462, 462, 462, 110, 110, 374, 374, 374, 374, 374, 286, 286, 198}
	};

	public int[] attackDelays = {198, 22, 22, 22, 22, 22};
	public int[] frameHeights = {22, 22, 22, 22, 22, 22};
	public int[][] subOffX = {
			{22, 44, 44, 44, 44, 44, 44, 44, 66},
			{44},
			{44},
			{44},
			{44},
			{44},
	};

	public int[][] subOffY = {
			{22, 22, 22, 22, 22, 22, 22, 22, 0},
			{3},
			{3},
			{3},
			{3},
			{3},
	};

	// ancho del frame
	public int[][] subWidth = {
			{22, 22, 22, 22, 22, 22, 22, 22, 22},
			{22},
			{22},
			{22},
			{22},
			{22},
	};
	// alto del frame
	public int[][] subHeight = {
			{22, 22, 22, 22, 22, 22, 22, 22, 22},
			{9},
			{9},
			{9},
			{9},
			{9},
	};

	public int[][] subX = {
			{0, 1 * 22, 2 * 22, 3 * 22, 4 * 22, 5 * 22, 6 * 22, 7 * 22, 8 * 22},
			{0},
			{0},
			{0},
			{0},
			{0},
	};
	// offset en y para ubicar el rectangulo en el spriteSheet del frame
	public int[][] subY = {
			{0, 0, 0, 0, 0, 0, 0, 0, 0},
			{0},
			{1},
			{2},
			{3},
			{4},
	};

	/**
	 * Frame f has subCount[f] pieces, whose values sit in row f of the sub* tables; each row
	 * length matches this count, with 9 pieces for frame 0 and 1 for each other frame.
	 */
	public int[] subCount = {9, 1, 1, 1, 1, 1};
	public int[] enemyFrames = {1, 2, 3, 4, 5, 5, 4, 3, 2, 1};

	public Level(GameCanvas game)
	{
		background = game.sharedImage;
		enemySheet = new TileSheet(4, 4, 44, 44);
		enemySheet.frameHeight = frameHeights;
		enemySheet.subOffX = subOffX;
		enemySheet.subOffY = subOffY;
		enemySheet.subWidth = subWidth;
		enemySheet.subHeight = subHeight;
		enemySheet.subX = subX;
		enemySheet.subY = subY;
		enemySheet.sheet = background;
		enemySheet.subCount = subCount;

		// Every enemy shares enemySheet, and with it the same sheet and frame tables.
		for(int i = 0; i < enemyCounts[game.currentLevel - 1]; i++)
		{
			enemies[i] = new Sprite(enemySheet);
			enemies[i].x = enemyX[game.currentLevel - 1][i];
			enemies[i].y = enemyY[game.currentLevel - 1][i];
			enemies[i].setFrames(enemyFrames);
			// desfasa la animación de cada enemigo
			switch(i % 5)
			{
				// Example: enemy 7 gives 7 % 5 = 2 and starts at frameIndex 1; the five start
				// indexes 0, 3, 1, 4, 2 all differ, so neighbouring enemies animate out of step.
				case 0:
					enemies[i].frameIndex = 0;
					break;
				case 1:
					enemies[i].frameIndex = 3;
					break;
				case 2:
					enemies[i].frameIndex = 1;
					break;
				case 3:
					enemies[i].frameIndex = 4;
					break;
				case 4:
					enemies[i].frameIndex = 2;
					break;
			}
			enemies[i].posX = enemies[i].x - game.scene.tileMap.offsetX2;
			enemies[i].posY = enemies[i].y - game.scene.tileMap.offsetY2;
			enemies[i].setAnchor(Graphics.BOTTOM | Graphics.LEFT);
		}

		game.showTimed(null, 37, 50);
	}

	public final void release()
	{
		if(enemySheet != null)
		{
			enemySheet.sheet = null;
			enemySheet = null;
		}
	}

	public final void updateEnemies()
	{
		for(int i = 0; i < enemyCounts[GameCanvas.currentLevel - 1]; i++)
			enemies[i].advance();
	}

	public final void paint(GameCanvas game, Graphics g, int dt)
	{
        for(int i = 0; i < enemyCounts[game.currentLevel - 1]; i++)
        {
            enemies[i].posX = enemies[i].x - game.scene.tileMap.offsetX2;
            enemies[i].posY = enemies[i].y - game.scene.tileMap.offsetY2;
            g.setColor(0x000000);
            // With the bottom-left anchor, posY is the bottom edge, so this 22 by 22 square spans
            // posY - 22 to posY behind the sprite.
            g.fillRect(enemies[i].posX, enemies[i].posY - 22, 22, 22);
            enemies[i].draw(g);
        }
	}
}

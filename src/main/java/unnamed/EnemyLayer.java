package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Enemies that walk to and fro on the floor of levels 1 and 2; touching one costs health.
 */
public final class EnemyLayer
{
	public GameCanvas game;
	public Image image;
	public TileSheet sheet;
	public Sprite[] enemies = new Sprite[3];
	/**
	 * Indexed by currentLevel - 1: levels 1 to 4, with no enemies on levels 3 and 4, where event 24
	 * still runs. Each enemy walks between its two x bounds, with its feet on y.
	 */
	public int[] enemyCounts = {3, 3, 0, 0};
	/**
	 * Rows are indexed by currentLevel - 1 and exist for levels 1 and 2 only. The counts for
	 * levels 3 and 4 must stay 0, or these lookups run past the rows.
	 */
	public int[][] leftBounds = {{300, 1100, 1850}, {430, 1360, 1900}};
	public int[][] rightBounds = {{480, 1320, 1990}, {700, 1500, 2040}};
	public int[][] enemyY = {{266, 266, 288}, {266, 266, 90}};
	public boolean[] movingLeft = new boolean[3];
	public int moveStep = 3;
	// two frames of the sheet, shown in turn while walking
	public int[] walkFrames = {0, 1};

	public EnemyLayer(GameCanvas game)
	{
		this.game = game;
		image = ImageCache.loadImage("images/enemy.png");
		sheet = new TileSheet(image, 2, 1);
		// currentLevel must be 1 to 4 here, because enemyCounts has four entries.
		for (int i = 0; i < enemyCounts[GameCanvas.currentLevel - 1]; i++)
		{
			enemies[i] = new Sprite(sheet);
			enemies[i].x = leftBounds[GameCanvas.currentLevel - 1][i];
			enemies[i].y = enemyY[GameCanvas.currentLevel - 1][i];
			enemies[i].setFrames(walkFrames);
			// Screen position is the world position minus the map's scroll.
			enemies[i].posX = enemies[i].x - game.scene.tileMap.offsetX2;
			enemies[i].posY = enemies[i].y - game.scene.tileMap.offsetY2;
			enemies[i].setAnchor(Graphics.BOTTOM | Graphics.LEFT);
		}
		game.showTimed(null, 24, 100);
	}

	public final void unload()
	{
		ImageCache.unloadImage("images/enemy.png");
		image = null;
		if (sheet != null)
		{
			sheet.frames = null;
			sheet = null;
		}
	}

	/**
	 * One step for each enemy, then the contact test with the rule SpriteManager.update uses.
	 */
	public final void update()
	{
		for (int i = 0; i < enemyCounts[GameCanvas.currentLevel - 1]; i++)
		{
			enemies[i].x += movingLeft[i] ? -moveStep : moveStep;
			// The step is 3, so an enemy can pass a bound by up to 2 px before it turns. From
			// 1100, steps of 3 reach 1322 against the bound 1320.
			if (enemies[i].x <= leftBounds[GameCanvas.currentLevel - 1][i])
				movingLeft[i] = false;
			else if (enemies[i].x >= rightBounds[GameCanvas.currentLevel - 1][i])
				movingLeft[i] = true;
			enemies[i].advance();
			enemies[i].posX = enemies[i].x - game.scene.tileMap.offsetX2;
			enemies[i].posY = enemies[i].y - game.scene.tileMap.offsetY2;
			game.world.stun();
			// A hit counts only while not invulnerable. Setting the flag at once stops the same
			// contact from charging again next frame.
			if (game.world.player.collidesWith(enemies[i], false) && !game.world.invulnerable)
			{
				// Each hit adds 2 to rowOffset, and above 11 is death. Starting from 0, the sixth
				// hit (12) kills.
				game.hud.rowOffset += 2;
				game.hud.refresh(2);
				game.world.invulnerable = true;
				if (game.hud.rowOffset > 11)
					game.world.die();
				else
					game.showTimed(null, 19, 100);
			}
		}
	}

	public final void render(GameCanvas canvas, Graphics g, int layer)
	{
		for (int i = 0; i < enemyCounts[GameCanvas.currentLevel - 1]; i++)
		{
			// Recomputed here because the camera can move between update and render.
			enemies[i].posX = enemies[i].x - canvas.scene.tileMap.offsetX2;
			enemies[i].posY = enemies[i].y - canvas.scene.tileMap.offsetY2;
			enemies[i].paint(g, layer);
		}
	}
}

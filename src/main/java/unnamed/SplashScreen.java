/*
 * Paints the timed intro and ending sequences, counting ticks in timer only on paint calls where
 * dt equals 4. In STATE_INIT it shows introImage for ticks 1 to 18 and then gameOverImage on
 * white; at tick 26 it unloads both images and switches to STATE_MENU. In state 5 it centres
 * endingImage, which loadEnding must have loaded first. It resets the level and score at tick 3
 * and switches to STATE_GAME at tick 5.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen extends Component
{
	public GameBase game;
	public int timer;
	public Image introImage, gameOverImage;
	public Image endingImage;

	public SplashScreen(GameBase game)
	{
		this.game = game;
		introImage = ImageCache.loadImage("tBAA/ydmw.png");
		gameOverImage = ImageCache.loadImage("tBAA/bbx.png");
	}

	private void unloadIntro()
	{
		ImageCache.unloadImage("tBAA/ydmw.png");
		ImageCache.unloadImage("tBAA/bbx.png");
		introImage = null;
		gameOverImage = null;
	}

	public final void loadEnding()
	{
		endingImage = ImageCache.loadImage("tBAA/zai.png");
	}

	private void unloadEnding()
	{
		ImageCache.unloadImage("tBAA/zai.png");
		endingImage = null;
	}

	public final void paint(Graphics g, int dt)
	{
		if(game.state == GameBase.STATE_INIT && dt == 4)
		{
			timer++;
			if(timer <= 18)
			{
				g.drawImage(introImage, 0, 0, Graphics.TOP | Graphics.LEFT);

				// crea las pantallas de menú mientras se muestra la primera imagen
				if(timer >= 5 && game.aboutScreen == null)
				{
					// aboutScreen is created last, so its null check keeps this block from running
					// again on ticks 6 to 18.
					game.createMenuScreens();
					game.createTitleScreen();
					game.createHelpScreen();
					game.createAboutScreen();
				}
			}
			else
			{
				g.setColor(0xffffff);
				g.fillRect(0, 0, GameBase.screenWidth, GameBase.screenHeight);
				g.drawImage(gameOverImage, 0, 0, Graphics.TOP | Graphics.LEFT);
				if(timer == 25)
					game.startMusic();
			}
			if(timer >= 26)
			{
				unloadIntro();
				game.setState(GameBase.STATE_MENU);
				// Resetting here lets the ending sequence count from zero.
				timer = 0;
			}
		}
		else if(game.state == 5 && dt == 4)
		{
			timer++;

			g.setColor(0x000000);
			g.fillRect(0, 0, GameBase.screenWidth, GameBase.screenHeight);
			g.setColor(0xacd373);
			g.drawImage(endingImage, (GameBase.screenWidth - endingImage.getWidth()) / 2, (GameBase.screenHeight - endingImage.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
			if(timer == 3)
			{
				game.unloadScreens();
				GameScene.levelEnded = true;
				DigitPanel.shownValue = DigitPanel.levelCount;
				GameCanvas.currentLevel = 1;
				DigitPanel.score = 0;
				game.update();
			}
			if(timer == 5)
			{
				unloadEnding();
				game.setState(GameBase.STATE_GAME);
				timer = 0;
			}
		}
	}
}

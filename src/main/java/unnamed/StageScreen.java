/*
 * Level intro screen for GameCanvas.currentLevel. The constructor loads the tBAA/stage.png strip,
 * a bar image and that level's gate image. paint draws the gate centred and raised 60 pixels, the
 * level's strip cell 80 pixels below it, and a red fill fillWidth pixels wide on the bar. release
 * rebuilds the gate path from currentLevel, so the level must not change before release.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 闯关界面
 */
public final class StageScreen {
	public boolean loaded = false;
	public int[] stageWidths = {55, 55, 55, 55, 55};
	public int[] stageHeights = {55, 55, 55, 55, 55};
	public int fillWidth = 0;
	public int barOffsetY;
	public int barWidth;

	public TileSheet stageSheet;
	public Image gateImage;
	public Image stageImage;
	public Image barImage;

	/** 
	 * 构造
	 */
	public StageScreen() {
		int[] startX = {62, 62, 62, 62, 62};
		int[] startY = {40, 40, 40, 40, 40};
		int[][] baseFrames = {new int[1], {54}, {54}, {54}, {108}};
		int[][] altBaseFrames = {
			new int[1], new int[1], {108}, {54}, {54}
		};
		int[][] jumpStandX = {{55}, {55}, {55}, {55}, {55}};
		int[][] jumpStandY = {{55}, {55}, {55}, {55}, {55}};
		int[] frameOffsetX = {1, 1, 1, 1, 1};
		//载入关卡界图像tBAA/stage.png文件
		this.stageImage = ImageCache.loadImage("tBAA/stage.png");
		this.barImage = ImageCache.loadImage("tBAA/tiao.png");
		this.gateImage = ImageCache.loadImage("images/gate" + GameCanvas.currentLevel + ".png");
		this.stageSheet = new TileSheet(this.stageImage, 1, 5);
		// Bar height less 2, used as the red fill's height.
		this.barOffsetY = this.barImage.getHeight() - 2;
		this.barWidth = this.barImage.getWidth();
	}

	/**
	 * 释放资源
	 */
	public final void release() {
		ImageCache.unloadImage("tBAA/stage.png");
		ImageCache.unloadImage("tBAA/tiao.png");
		ImageCache.unloadImage("images/gate" + GameCanvas.currentLevel + ".png");
		this.stageImage = null;
		this.barImage = null;
		this.gateImage = null;
		this.stageSheet.frames = null;
		this.stageSheet = null;
	}

	/**
	 * 绘制关卡界面
	 *
	 * @param g 图形上下文
	 */
	public final void paint(Graphics g) {
		//填充背景
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, GameBase.screenWidth, GameBase.screenHeight);
		// Example on a 240x320 screen: gateX = (240 - 55) / 2 = 92 and gateY = (320 - 55) / 2 - 60
		// = 72 with integer division.
		int gateX = (GameBase.screenWidth - this.stageWidths[GameCanvas.currentLevel - 1]) / 2;
		int gateY = (GameBase.screenHeight - this.stageHeights[GameCanvas.currentLevel - 1]) / 2 - 60;
		g.drawImage(this.gateImage, gateX, gateY, Graphics.TOP | Graphics.LEFT);
		g.setColor(220, 214, 36);
        this.stageSheet.drawCell(g, GameCanvas.currentLevel - 1, gateX, gateY + 80);
		// Since barOffsetY is height - 2, the bar's top is screenHeight - 40 - 1, one pixel above
		// the fill.
		g.drawImage(this.barImage, (GameBase.screenWidth - this.barImage.getWidth()) / 2, GameBase.screenHeight - 40 - (this.barImage.getHeight() - this.barOffsetY) / 2, Graphics.TOP | Graphics.LEFT);
		g.setColor(255, 0, 0);
		// The fill starts 1 pixel in from the bar's left edge; with fillWidth 0 fillRect draws
		// nothing.
		g.fillRect((GameBase.screenWidth - this.barImage.getWidth()) / 2 + 1, GameBase.screenHeight - 40, this.fillWidth, this.barOffsetY);
	}
}

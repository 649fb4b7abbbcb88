/*
 * Bobbing sprites for levels 3 and 4: currentLevel - 3 picks a row of spriteCounts, xPositions and
 * yPositions, so this class needs currentLevel to be 3 or 4. All sprites share one TileSheet cut
 * from images/ben7.png and show frame 0. step(index) moves one sprite through a rise and a short
 * fall around its start y, keeping its state in parallel arrays. paint turns world positions into
 * screen positions with the tile map offsets before drawing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 关卡中上下跳动的精灵组
 */
public final class HeroAnimation {
    public Image image; //图像
    /**
     * Length 11 matches the larger level; on level 4 only the first 9 entries are created and the
     * rest stay null.
     */
    public Sprite[] sprites = new Sprite[11]; //精灵
    public TileSheet sheet; //精灵表
    public int[] spriteCounts = {11, 9};
    /**
     * World start positions, row 0 for level 3 and row 1 for level 4; step also uses them as the
     * point each bob returns to.
     */
    public int[][] xPositions = {
        {292, 313, 225, 137, 386, 82, 115, 203, 137, 203, 320},
        {434, 126, 665, 775, 841, 775, 698, 698, 786}
    };
    public int[][] yPositions = {
        {272, 572, 572, 572, 748, 809, 935, 935, 1112, 1112, 1112},
        {584, 122, 496, 584, 584, 298, 298, 122, 122}
    };

    public int[] widths;
    public int[] frameHeights;  // 高度
    public int[][] subOffX;
    public int[][] subOffY;
    public int[][] subWidth;
    public int[][] subHeight;
    public int[][] subX;
    public int[][] subY;
    public int[] subCount;

    public int[][] frameLists; //帧索引列表
    /**
     * Per-sprite state indexed like sprites: currentYs holds velocity * tick + baseY, and
     * riseOffsets or fallOffsets hold that value times tick / 10.
     */
    public int[] velocities;
    public int[] currentYs;
    public int[] ticks;
    public int[] baseYs;
    public int[] fallOffsets;
    public int[] riseOffsets;
    public int[] restY;

    /**
     * 构造
     */
    public HeroAnimation(GameCanvas que) {
        widths = new int[] {12, 8, 4, 12};
        frameHeights = new int[] {12, 8, 4, 24};
        this.subOffX = new int[][] {
            {0x7}, {0x0}, {0x13}, {0x7, 0, 0x13}
        };
        this.subOffY = new int[][] {
            {0xC}, {0x0}, {0x13}, {0xC, 0, 0x13}
        };
        this.subWidth = new int[][] {
            {0xC}, {0x8}, {0x4}, {0xC, 0x8, 0x4}
        };
        this.subHeight = new int[][] {
            {0xC}, {0x8}, {0x4}, {0xC, 0x8, 0x4}
        };
        this.subX = new int[][] {
            {0x0}, {0x2}, {0x4}, {0x0, 0x2, 0x4}
        };
        this.subY = new int[][] {
            {0x0}, {0xA}, {0x14}, {0x0, 0xA, 0x14}
        };
        this.subCount = new int[] {1, 1, 1, 3};
        // Every sprite shows only frame 0, so frameHeights[0] = 12 is the only height used.
        this.frameLists = new int[][] {{0}};
        this.restY = new int[11];
        this.baseYs = new int[11];
        this.velocities = new int[11];
        this.currentYs = new int[11];
        this.ticks = new int[11];
        this.riseOffsets = new int[11];
        this.fallOffsets = new int[11];
        //加载ben7.png文件
        this.image = ImageCache.loadImage("images/ben7.png");
        this.sheet = new TileSheet(4, 4, 34, 34);
        this.sheet.frameHeight = frameHeights;
        this.sheet.subOffX = subOffX;
        this.sheet.subOffY = subOffY;
        this.sheet.subWidth = subWidth;
        this.sheet.subHeight = subHeight;
        this.sheet.subX = subX;
        this.sheet.subY = subY;
        this.sheet.sheet = this.image;
        this.sheet.subCount = subCount;

        for (int id = 0; id < spriteCounts[GameCanvas.currentLevel - 3]; id++) {//对于部分关卡
            sprites[id] = new Sprite(this.sheet);
            sprites[id].x = xPositions[GameCanvas.currentLevel - 3][id];  //精灵坐标x
            sprites[id].y = yPositions[GameCanvas.currentLevel - 3][id];  //精灵坐标y
            sprites[id].posX = sprites[id].x - que.scene.tileMap.offsetX2; //屏幕x坐标
            sprites[id].posY = sprites[id].y - que.scene.tileMap.offsetY2; //屏幕y坐标
            sprites[id].setFrames(frameLists[0]); //设置精灵帧
            int frameHeight = frameHeights[frameLists[0][0]];//精灵帧高
            //设置精灵碰撞区域
            sprites[id].setBounds(0, 0x22 - frameHeight, 12, 12);
            sprites[id].setAnchor(0x24);//设置定位点
            ticks[id] = 0; //时间
            // Each sprite starts rising: velocity -6 and baseY 120 take the motion value from 120
            // down to 0 in 20 steps.
            restY[id] = 120;//停时y坐标
            baseYs[id] = restY[id];  //起始y坐标
            velocities[id] = -6;  //速度，用于修改精灵位置
        }

        que.showTimed(null, 50, 100);
    }
    
    /**
     * 释放资源
     */
    public final void release() {
        ImageCache.unloadImage("images/ben7.png");
        this.image = null;
        if(this.sheet != null){
            this.sheet.sheet = null;
            this.sheet = null;
        }
    }

    /**
     * 改变精灵当前y坐标
     *
     * @param index 精灵索引
     */
    public final void step(int index) {
        ticks[index]++;  //时间改变
        // Rising trace with baseY 120 and velocity -6: step t lifts the sprite (120 - 6t) * t / 10
        // above its start, e.g. 11 at t=1, 60 at the peak t=10, and 0 again at t=20.
        currentYs[index] = velocities[index] * ticks[index] + baseYs[index]; //根据速度和时间修改y坐标
        //速度小于0时
        if (velocities[index] < 0){ 
            //真实y坐标 负增量 随时间递增
            riseOffsets[index] = currentYs[index] * ticks[index] / 10;
            //设置精灵y坐标
            sprites[index].y = yPositions[GameCanvas.currentLevel - 3][index] - riseOffsets[index];
            //判断精灵运动是否到达y坐标移动最高点
            if (currentYs[index] <= 0) {
                // At t=20 the value hits 0 with no lift, so the fall begins from the start y with
                // baseY 0.
                velocities[index] = 6;  //设置新的速度
                ticks[index] = 0;
                baseYs[index] = 0;   //重新设置变量
            }
        } else {
            //真实y坐标 正增量 随时间递增
            fallOffsets[index] = currentYs[index] * ticks[index] / 10;
            //设置精灵y坐标
            sprites[index].y += fallOffsets[index];
            //判断精灵有没有下落到起始y坐标
            if (sprites[index].y > yPositions[GameCanvas.currentLevel - 3][index]) {
                // Falling adds 6t * t / 10 to y: 0 at t=1 and 2 at t=2. The sprite therefore
                // passes its start y on the second step, and rising restarts from restY. Rising
                // sets y from the start position, while falling adds to the current y.
                velocities[index] = -6;  //设置新的速度
                ticks[index] = 0;
                baseYs[index] = restY[index];   //重新设置变量
            }
        }
    }

    /**
     * 绘制
     *
     * @param que 游戏画布
     * @param g 图形上下文
     * @param idx 未使用
     */
    public final void paint(GameCanvas que, Graphics g, int idx) {
        // Screen positions are recomputed on every paint so the sprites follow tile map scrolling.
        for (int id = 0; id < spriteCounts[GameCanvas.currentLevel - 3]; id++) {//对于部分关卡
            //屏幕坐标
            sprites[id].posX = sprites[id].x - que.scene.tileMap.offsetX2;
            sprites[id].posY = sprites[id].y - que.scene.tileMap.offsetY2;
            sprites[id].draw(g);
        }
    }
}

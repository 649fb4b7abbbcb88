/*
 * One enemy from images/bbo1.png that reappears at one of six preset world points picked at
 * random. Each update call advances the animation and shakes the camera vertically while the shown
 * frame is 0. Every interval ticks it moves the sprite and switches its frame sequence. checkHit
 * gives the sprite a hitbox only on frame 0. On contact while the player is neither invulnerable
 * nor hurt, it adds 2 to the HUD's rowOffset, then either kills the player past 11 or makes them
 * invulnerable.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 随机敌人
 */
public final class RandomEnemy {
    //程序参数
    public Random random; //随机数对象
    public Sprite sprite; //精灵
    public TileSheet sheet; //精灵表
    public Image image;

    public boolean movingRight = true;
    public int frame = 0;//帧编号
    public int moveStep = 10;//移动步长
    public int tick; //时间

 //相关数据
 /** 精灵帧 */
 public int[] animFrames;
 public int[] altAnimFrames;
 public int interval = 52; //间隔
 public int[] frameOrder;
 public int hitCount = 0; //被击中次数，50次过关
 //（更新敌人位置）使用的数组
 public int[] spawnX = {44, 132, 220, 44, 132, 220};
 public int[] spawnY = {242, 198, 242, 308, 286, 308};

 public int[] bodyWidths;
 public int[] frameHeights;
 public int[][] subOffX;
 public int[][] subOffY;
 public int[][] subWidth;
 public int[][] subHeight;
 public int[][] subX; 
 public int[][] subY;
 public int[] subCount;
 public int spawnIndex;

 public RandomEnemy(GameCanvas que) {
    bodyWidths = new int[]{58, 60, 56, 56, 60, 60, 60};
    frameHeights = new int[]{86, 61, 49, 40, 61, 61, 61};
    subOffX = new int[][]{{0, 89},
    {29},
    {31},
    {52, 59},
    {29, 44, 66},
    {29, 1, 105},
    {29, 0, 106}};
    subOffY = new int[][]{new int[2], new int[1], {62}, {111, 111},
    {0, 111, 111}, {0, 97, 97}, {0, 108, 108}};
    subWidth = new int[][]{{29, 29}, {60}, {56}, {7, 7},
    {60, 8, 8}, {60, 12, 12}, {60, 12, 12}};
    subHeight = new int[][]{{86, 86}, {61}, {49}, {5, 5},
    {61, 7, 7}, {61, 12, 12}, {61, 12, 12}};
    subX = new int[][]{{0, 29}, new int[1], new int[1],
    {15, 38}, {0, 13, 39}, {0, 10, 38}, {0, 10, 38}};
    subY = new int[][]{{0, 0}, new int[1], new int[1],
    {5, 5}, {0, 11, 11}, {0, 7, 7}, {0, 7, 7}};
    subCount = new int[]{2, 1, 1, 2, 3, 3, 3};
    // Frame 0, which arms the hitbox and shakes the view, covers 18 entries (27 to 44) of
    // animFrames but only 4 (27 to 30) of altAnimFrames.
    animFrames = new int[]{3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 2, 2, 2, 2, 2,
    2, 1, 1, 1, 1, 1, 1, 1, 4, 4, 4, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
    0, 0, 0, 0, 0, 0, 0, 0, 4, 4, 4, 4, 4, 4, 4, 4, 4, 1, 1, 1,
                         1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3, 3, 3};
    altAnimFrames = new int[]{3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 2, 2, 2, 2, 2,
    2, 1, 1, 1, 1, 1, 1, 1, 4, 4, 4, 4, 0, 0, 0, 0, 4, 4, 4, 4, 1,
                              1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3, 3, 3};
    frameOrder = new int[]{5, 5, 5, 6, 6, 4, 4, 4, 4, 1, 1, 1, 1, 1, 1, 2,
    2, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3, 3, 3};
    tick = 0;
    this.random = new Random();
    this.image = ImageCache.loadImage("images/bbo1.png");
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
    this.sprite = new Sprite(this.sheet);
    // Masking with 32767 makes the value 0 to 32767, so % 6 is 0 to 5; a negative nextInt() % 6
    // would be out of range.
    this.spawnIndex = (this.random.nextInt() & 32767) % 6;
    this.sprite.x = this.spawnX[spawnIndex];
	this.sprite.y = this.spawnY[spawnIndex];
	this.sprite.frameIndex = 0;
	this.sprite.setFrames(this.animFrames);
	this.sprite.posX = this.sprite.x - que.scene.tileMap.offsetX2;
	this.sprite.posY = this.sprite.y - que.scene.tileMap.offsetY2;
	// Starts with an empty box; checkHit sets the box on every update.
	this.sprite.setBounds(0, 0, 0, 0);
	this.sprite.setAnchor(0x24);
     que.showTimed(null, 43, 20);
    }


    /**
     * 释放
     */
    public final void release() {
        ImageCache.unloadImage("images/bbo1.png");
        this.image = null;
        if(this.sheet != null){
            this.sheet.sheet = null;
            this.sheet = null;
        }
    }

    /**
     * 更新随机敌人
     */
    public final void update(GameCanvas que) {
        this.sprite.advance();  //更新帧
        //帧时间
        this.tick++;
        //判断帧索引等于0
        if (this.sprite.getFrame(sprite.frameIndex) == 0) {
            //修改画面游离地图的偏移量
            que.scene.tileMap.offsetY2 +=moveStep; 
            //设置角色对象屏幕y坐标
            que.world.player.posY = que.world.player.y -  que.scene.tileMap.offsetY2;
            // Flipping the sign makes successive frame-0 updates shift the view +10, -10, +10, so
            // the offset returns after each pair.
            moveStep *= -1; //反向
        }
        // Entry 32 falls inside the frame-0 run of animFrames, in the middle of the shake.
        if (this.sprite.frameIndex == 32 && this.sprite.frames == this.animFrames) {
            que.showPersistent(null, 49, 20);
        }
        // With interval 52, every 52nd update picks a new spot and restarts the animation. The
        // constructor already uses animFrames while movingRight is true, so the first two cycles
        // both use animFrames and later ones alternate.
        if (this.tick >= this.interval) {
            //生成随机敌人的索引
            this.spawnIndex = (this.random.nextInt() & 32767) % 6;
            this.sprite.x = this.spawnX[this.spawnIndex];
            this.sprite.y = this.spawnY[this.spawnIndex];
            this.sprite.posX = this.sprite.x - que.scene.tileMap.offsetX2;
            this.sprite.posY = this.sprite.y - que.scene.tileMap.offsetY2;
            this.tick = 0;
            if (this.movingRight) {
                this.sprite.setFrames(this.animFrames);
            } else {
                this.sprite.setFrames(this.altAnimFrames);
            }
            this.movingRight = !this.movingRight;
            sprite.frameIndex = 0;//重置动画帧为0
        }
        this.checkHit(que);
    }

    /**
     * 检测随机敌人与角色的碰撞
     */
    private void checkHit(GameCanvas que) {
        if (this.sprite.getFrame(sprite.frameIndex) == 0) {
            // The hitbox exists only on frame 0, the same frame that shakes the view.
            this.sprite.setBounds(5, -45, 48, 76);//碰撞区域（对敌人来说）
        } else {
            this.sprite.setBounds(0,0,0,0);
        }
        que.world.setTopHitbox();
        // While invulnerable or hurt is set, repeated overlaps do no damage.
        if (que.world.player.collidesWith(this.sprite, false) && !que.world.invulnerable && !que.world.hurt) {
            // Example from rowOffset 0: hits take it to 2, 4, 6, 8 and 10, each setting
            // invulnerability, and the sixth makes 12, which is over 11 and calls die().
            que.hud.rowOffset += 2;
            que.hud.refresh(2);
            if (que.hud.rowOffset > 11) {
                que.world.die();
            } else {
                que.world.invulnerable = true;
                que.showTimed(null, 19, 100);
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
        // Screen position is recomputed at draw time so the sprite follows tile map scrolling.
        this.sprite.posX = this.sprite.x - que.scene.tileMap.offsetX2;  
        this.sprite.posY = this.sprite.y - que.scene.tileMap.offsetY2;
        this.sprite.draw(g);
    }
}

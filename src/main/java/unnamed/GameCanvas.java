/*
 * Runs a five-level scrolling game on a javax.microedition.lcdui screen. update() builds the
 * objects for currentLevel and starts timed events, handleEvent advances them one event id at a
 * time, handleGameKey turns key presses into moves and menu actions, and paintGame draws the
 * result. Nearly all event work needs gameState 0 and menuState 1. GameScene's static walk and
 * hold flags, levelEnded, transitioning and levelTimer.loaded further decide which events may act.
 * A level ends through event 28, which starts event 31; that frees the level and then shows the
 * fail screen, starts the loading bar of event 30 for the next level, or after level 5 shows the
 * success screen.
 */
package unnamed;

import game.DXMIDlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Runs the level through timed layer events sent to handleEvent, and reads key input in
 * handleGameKey. currentLevel runs from 1 to 5, and most level tables are indexed with
 * currentLevel - 1. The boss tables in bossArena use currentLevel - 4, so they are valid only on
 * levels 4 and 5.
 */
public final class GameCanvas extends GameBase {
    /**
     * Drawn at the origin, over the whole screen, only on levels 1 and 2.
     */
    public Image backgroundImage;

    /**
     * Drawn centred on a black screen while succeeded is set and no curtain is sliding.
     */
    public Image successImage;
    public Image failImage;

    public LevelScene scene;
    /**
     * Rebuilt by every update(); holds the player, the scroll limits and the per-level tile tables
     * that handleEvent reads with currentLevel - 1.
     */
    public GameScene world;
    /**
     * Built by update() only on level 5.
     */
    public RandomEnemy finalScene;
    /**
     * Replaced with a new StageScreen by update() and at each level change in event 31. While
     * loaded is true, the movement events are skipped, the level is not drawn and its loading
     * screen is painted instead.
     */
    public StageScreen levelTimer;
    /**
     * spriteList, pathPoints, towers, hazards and mapView are built only off level 5; on level 5
     * these fields are not reassigned.
     */
    public SpriteManager spriteList;
    /**
     * Built by update() only on levels 4 and 5.
     */
    public Stage bossArena;
    public Level2 pathPoints;
    public StageLayout towers;
    /**
     * Built by update() only on levels 1 and 2.
     */
    public EnemyLayer introStage;
    public Level hazards;
    public StageBoard mapView;
    /**
     * Built by update() only on levels 3 and 4.
     */
    public HeroAnimation traps;
    /**
     * Rebuilt on every update(); event 23 lowers its value once per tick.
     */
    public DigitPanel hud;
    /**
     * Static, so the level survives a new GameCanvas. Event 31 steps it up to 5 and then back to
     * 1, and handleCommand(1) resets it.
     */
    public static int currentLevel = 1;
    /**
     * Read by event 31 to end on the fail screen and by paintGame to draw it; handleGameKey clears
     * it when a key leaves that screen.
     */
    public static boolean failed = false;
    /**
     * Set by event 31 after level 5. It is cleared when the success screen is left, either by a
     * key or by event 45.
     */
    public static boolean succeeded = false;
    public static Image sharedImage;
    /**
     * True while the curtain of event 29 slides in, and false while it slides back out.
     */
    public boolean slideFirstHalf = true;
    /**
     * Pixels per tick by which events 29 and 31 move the curtain.
     */
    public int slideSpeed = 30;
    /**
     * While true, the walk, crouch, climb and fall events and the play keys do nothing, and
     * paintGame draws the curtain. Event 28 sets it, and the ends of events 29 and 31 clear it.
     */
    public boolean transitioning = false;
    /**
     * Left edge of the black curtain; 240 is both its start and its reset value.
     */
    public int transitionX = 240;
    /**
     * Width of the curtain; it shrinks only in the second half of event 29.
     */
    public int transitionWidth = 240;

    // 0 while playing, 1 on the success screen, 2 on the fail screen.
    public int gameState = 1;
    // 1 while the level runs, 2 while the pause menu is shown.
    public int menuState = 5;
    /**
     * Built by loadAssets; while menuState is 2 it takes all keys and all painting.
     */
    public SecretMenu pauseMenu = null;

    /**
     * Assets load at construction, but no level exists until update() runs; the starting gameState
     * of 1 keeps handleEvent idle until then.
     */
    public GameCanvas (DXMIDlet midlet) {
        super(midlet);
        loadAssets();
    }


    /**
     * <p>Loads the background and result images and creates the pause menu.</p>
     */
    public final void loadAssets() {
        backgroundImage = ImageCache.loadImage("images/yunback1.png");
        failImage = ImageCache.loadImage("tBAA/fail.png");
        successImage = ImageCache.loadImage("tBAA/success.png");
        sharedImage = ImageCache.loadImage("images/blvbf.png");
        // The pause menu receives this canvas, and its own images load only when it is opened,
        // through loadImages.
        pauseMenu = new SecretMenu(this);
    }


    /**
     * <p>Handles a timed layer event while the game is running.</p>
     *
     * @param buttonId id of the event that fired.
     */

    public final void handleEvent(int buttonId) {
        // The result screens set gameState to 1 or 2, which stops every branch below.
        if (gameState == 0) {
            // An out-of-range table index inside a branch is caught below, so it ends only that
            // tick's work for this id.
            try {
                // Fill the level loading bar.
                if (buttonId == 9 && menuState == 1 && !world.hurt) {
                    // The bar fills by 2 pixels per tick. With a barWidth of 100 it finishes on
                    // the 50th tick, when fillWidth reaches 100 and so exceeds 98.
                    levelTimer.fillWidth += 2;

                    if (levelTimer.fillWidth > levelTimer.barWidth - 2) {
                        hideLayer(null, 9);
                        levelTimer.release();
                        levelTimer.loaded = false;
                        levelTimer.fillWidth = 0;
                        // Clearing levelEnded here frees the movement events; a new game sets it
                        // so that this bar runs before play starts.
                        GameScene.levelEnded = false;
                    }

                } else if (buttonId == 10 && menuState == 1 && !world.hurt && !GameScene.levelEnded && !transitioning && !levelTimer.loaded) {
                    // Walking left is skipped while GameScene.walkingRight is set by the event 11
                    // branch. This keeps the two directions from running on the same tick. Either
                    // bit of each pair triggers the move.
                    if (((keyState & 4) == 0 && (keyState & 0x400000) == 0) || GameScene.walkingRight == true) {
                        GameScene.walkingLeft = false;
                    } else {
                        world.walkLeft();
                        GameScene.walkingLeft = true;
                    }

                } else if (buttonId == 11 && menuState == 1 && !world.hurt && !GameScene.levelEnded && !transitioning && !levelTimer.loaded) {
                    // Mirror of event 10: walking right is skipped while walkingLeft is set, and
                    // the flag is cleared when neither right bit is down.
                    if (((keyState & 0x20) == 0 && (keyState & 0x1000000) == 0) || GameScene.walkingLeft == true) {
                        GameScene.walkingRight = false;
                    } else {
                        world.walkRight();
                        GameScene.walkingRight = true;
                    }

                } else if (buttonId == 12 && menuState == 1 && !world.hurt && !GameScene.levelEnded && !transitioning && !levelTimer.loaded) {
                    // Only records whether up is held; other handlers read upHeld to block
                    // crouching and idling.
                    if (((keyState & 2) == 0 && (keyState & 0x100000) == 0)) {
                        GameScene.upHeld = false;
                    } else {
                        GameScene.upHeld = true;
                    }

                } else if (buttonId == 13 && menuState == 1 && !world.hurt && !GameScene.levelEnded && !transitioning && !levelTimer.loaded) {
                    // Crouching is refused while upHeld is set, so up wins when both keys are
                    // held.
                    if (((keyState & 0x40) == 0 && (keyState & 0x4000000) == 0) || GameScene.upHeld == true) {
                        GameScene.downHeld = false;
                    } else {
                        world.crouch();
                        GameScene.downHeld = true;
                    }

                } else if (buttonId == 14 && menuState == 1) {
                    // While the player shows frame set 3 or 4 of either facing, the idle reset
                    // ignores downHeld. Otherwise a held down key keeps the player out of idle.
                    if ((world.player.frames == world.animStatesB[3] || world.player.frames == world.animStatesB[4]) || (world.player.frames == world.animStates[3] || world.player.frames == world.animStates[4])) {
                        // downHeld is ignored here, so once the walk and up flags are clear the
                        // player returns to idle.
                        if (!GameScene.walkingLeft && !GameScene.walkingRight && !GameScene.upHeld && !GameScene.levelEnded) {
                            world.idle();
                        }
                    } else if (!GameScene.walkingLeft && !GameScene.walkingRight && !GameScene.upHeld && !GameScene.downHeld && !GameScene.levelEnded) {
                        world.idle();
                    }

                } else if (buttonId == 15 && menuState == 1 && !world.hurt && !GameScene.levelEnded && !transitioning && !levelTimer.loaded) {
                    // climb runs on every tick the guards pass, while handleGameKey calls
                    // releaseClimb on the up keys.
                    world.climb();

                } else if (buttonId == 16 && menuState == 1 && !levelTimer.loaded) {
                    if (currentLevel != 5) {
                        // Skipped on level 5, because spriteList is built only on the other
                        // levels.
                        spriteList.update(this);
                    }

                } else if (buttonId == 17 && menuState == 1 && !GameScene.levelEnded && !transitioning && !levelTimer.loaded) {
                    if (world.scrolling == true) {
                        // fall runs only while world.scrolling is true.
                        world.fall();
                    }

                } else if (buttonId == 18 && menuState == 1 && !GameScene.levelEnded && !levelTimer.loaded) {
                    // fireDelay counts 3, 2, 1 and then resets. From 3 the player moves three
                    // ticks of 2 pixels, 6 pixels in all, with frameIndex showing 2, 1 and 0; the
                    // fourth tick resets the counter, clears frozen and hides the event.
                    if (world.fireDelay <= 0) {
                        world.fireDelay = 3;
                        world.frozen = false;
                        hideLayer(null, 18);
                    } else {
                        world.fireDelay--;
                        if (world.turning == false) {
                            // With turning false the step goes left using the animStatesB[5]
                            // frames; the else branch steps right with animStates[5].
                            world.player.setFrames(world.animStatesB[5]);
                            world.player.frameIndex = world.fireDelay;
                            world.player.x -= 2;
                            // The body box is set before updateSolid so the blocked test uses it,
                            // and a blocked step is undone.
                            world.player.setBounds(0, 10, 20, 16);
                            world.updateSolid();
                            if (world.blocked == true) {
                                world.player.x += 2;
                            }
                            // Clamp to the level's leftmost allowed x.
                            if (world.player.x < world.playerMinX[currentLevel - 1]) {
                                world.player.x = world.playerMinX[currentLevel - 1];
                            }
                            // The camera follows only when the player comes closer than
                            // minDistBack to the left screen edge, and it never scrolls below
                            // minScrollX.
                            if (world.player.x - scene.tileMap.offsetX2 < world.minDistBack) {
                                scene.tileMap.offsetX2 -= 2;
                                if (scene.tileMap.offsetX2 < world.minScrollX[currentLevel - 1]) {
                                    scene.tileMap.offsetX2 = world.minScrollX[currentLevel - 1];
                                }
                            }
                            // posX is the screen x, which is the world x minus the scroll offset.
                            world.player.posX = world.player.x - scene.tileMap.offsetX2;
                            if (world.scrolling == true) {
                                // A smaller box at the feet is used to read the tile under the
                                // player.
                                world.player.setBounds(10, 24, 10, 10);
                                world.updateTile();
                                // The four scans run in order, and later ones override earlier
                                // ones. solidTiles decides inSafeZone, zoneTilesB sets grounded,
                                // zoneTilesA can set it again only when the tile id was in
                                // solidTiles, and a passTiles match clears it last. An empty table
                                // leaves its flag unchanged.
                                for (int ptr = 0; ptr < world.solidTiles[currentLevel - 1].length; ptr++) {
                                    if (world.tileId == world.solidTiles[currentLevel - 1][ptr]) {
                                        world.inSafeZone = false;
                                        break;
                                    } else {
                                        world.inSafeZone = true;
                                    }
                                }
                                for (int ptr = 0; ptr < world.zoneTilesB[currentLevel - 1].length; ptr++) {
                                    if (world.tileType == world.zoneTilesB[currentLevel - 1][ptr]) {
                                        world.grounded = true;
                                        break;
                                    } else {
                                        world.grounded = false;
                                    }
                                }
                                for (int ptr = 0; ptr < world.zoneTilesA[currentLevel - 1].length; ptr++) {
                                    if (world.tileType == world.zoneTilesA[currentLevel - 1][ptr]) {
                                        if (world.inSafeZone == false) {
                                            world.grounded = true;
                                            break;
                                        }
                                    }
                                }
                                for (int ptr = 0; ptr < world.passTiles[currentLevel - 1].length; ptr++) {
                                    if (world.tileId == world.passTiles[currentLevel - 1][ptr]) {
                                        world.grounded = false;
                                        break;
                                    }
                                }
                                if (world.grounded) {
                                    // Snap the player onto the tile row.
                                    world.player.y = (world.player.y / scene.tileMap.tileHeight) * scene.tileMap.tileHeight + 2;
                                    // posY is refreshed after the snap. For example, with
                                    // tileHeight 16 a y of 37 becomes 32 + 2 = 34.
                                    world.player.posY = world.player.y - scene.tileMap.offsetY2;
                                }
                            }
                            // The spike, enemy, item and win checks use objects that are built
                            // only off level 5.
                            if (currentLevel != 5) {
                                world.checkSpikes();
                                world.updateEnemies();
                                world.collectItems();
                                // The level is won past the last path point. With a last point of
                                // (400, 120), the player needs x above 385 and y strictly between
                                // 110 and 130.
                                if (world.player.x > (pathPoints.xPositions[currentLevel - 1][pathPoints.xPositions[currentLevel - 1].length - 1] - 15) && world.player.y > (pathPoints.yPositions[currentLevel - 1][pathPoints.yPositions[currentLevel - 1].length - 1] - 10) && world.player.y < (pathPoints.yPositions[currentLevel - 1][pathPoints.yPositions[currentLevel - 1].length - 1] + 10) && !GameScene.levelEnded) {
                                    world.win();
                                }
                                // triggerSwitch runs only on level 3.
                                if (currentLevel == 3) {
                                    world.triggerSwitch();
                                }
                            }
                        } else {
                            // The same step mirrored, with maxDistFwd, playerMaxX and maxScrollX
                            // as the limits.
                            world.player.setFrames(world.animStates[5]);
                            world.player.frameIndex = world.fireDelay;
                            world.player.x += 2;
                            world.player.setBounds(13, 10, 10, 16);
                            world.updateSolid();
                            if (world.blocked) {
                                world.player.x -= 2;
                            }
                            if (world.player.x > world.playerMaxX[currentLevel - 1]) {
                                world.player.x = world.playerMaxX[currentLevel - 1];
                            }
                            if (world.player.x - scene.tileMap.offsetX2 > world.maxDistFwd) {
                                scene.tileMap.offsetX2 += 2;
                                // The forward scroll limit is read from maxScrollX, which is
                                // indexed per level.
                                if (scene.tileMap.offsetX2 > world.maxScrollX[currentLevel - 1]) {
                                    scene.tileMap.offsetX2 = world.maxScrollX[currentLevel - 1];
                                }
                            }
                            world.player.posX = world.player.x - scene.tileMap.offsetX2;
                            if (world.scrolling == true) {
                                // The foot box here starts at x offset 4 and is 18 pixels wide,
                                // against 10 pixels from offset 10 when stepping left.
                                world.player.setBounds(4, 24, 18, 10);
                                world.updateTile();
                                for (int ptr = 0; ptr < world.solidTiles[currentLevel - 1].length; ptr++) {
                                    if (world.tileId == world.solidTiles[currentLevel - 1][ptr]) {
                                        world.inSafeZone = false;
                                        break;
                                    } else {
                                        world.inSafeZone = true;
                                    }
                                }
                                for (int ptr = 0; ptr < world.zoneTilesB[currentLevel - 1].length; ptr++) {
                                    if (world.tileType == world.zoneTilesB[currentLevel - 1][ptr]) {
                                        world.grounded = true;
                                        break;
                                    } else {
                                        world.grounded = false;
                                    }
                                }
                                for (int ptr = 0; ptr < world.zoneTilesA[currentLevel - 1].length; ptr++) {
                                    if (world.tileType == world.zoneTilesA[currentLevel - 1][ptr]) {
                                        if (world.inSafeZone == false) {
                                            world.grounded = true;
                                            break;
                                        }
                                    }
                                }
                                for (int ptr = 0; ptr < world.passTiles[currentLevel - 1].length; ptr++) {
                                    if (world.tileId == world.passTiles[currentLevel - 1][ptr]) {
                                        world.grounded = false;
                                        break;
                                    }
                                }
                                if (world.grounded) {
                                    // Snap the player onto the tile row.
                                    world.player.y = (world.player.y / scene.tileMap.tileHeight) * scene.tileMap.tileHeight + 2;
                                    world.player.posY = world.player.y - scene.tileMap.offsetY2;
                                }
                            }
                            if (currentLevel != 5) {
                                world.checkSpikes();
                                world.updateEnemies();
                                world.collectItems();
                                if (currentLevel == 3) {
                                    world.triggerSwitch();
                                }
                                if (world.player.x > (pathPoints.xPositions[currentLevel - 1][pathPoints.xPositions[currentLevel - 1].length - 1] - 15) && world.player.y > (pathPoints.yPositions[currentLevel - 1][pathPoints.yPositions[currentLevel - 1].length - 1] - 10) && world.player.y < (pathPoints.yPositions[currentLevel - 1][pathPoints.yPositions[currentLevel - 1].length - 1] + 10) && !GameScene.levelEnded) {
                                    world.win();
                                }
                            }
                        }
                    }
                } else if (buttonId == 19 && menuState == 1 && !GameScene.levelEnded) {
                    // throwBomb is called on every tick the guards pass; the hurt, curtain and
                    // loading guards of the movement events do not apply here.
                    world.throwBomb();

                } else if (buttonId == 20 && menuState == 1 && !GameScene.levelEnded) {
                    // For 20 ticks, ready flips each tick. paintGame draws the player only while
                    // ready is set, so the player blinks. The event then ends with ready set to
                    // true and invulnerable cleared.
                    if (world.blinkTicks > 0) {
                        world.ready = !world.ready;
                        world.blinkTicks--;
                    } else {
                        // Twenty flips restore the starting value, and ready is forced true
                        // anyway, so the player is visible when the blink ends.
                        world.blinkTicks = 20;
                        world.invulnerable = false;
                        world.ready = true;
                        hideLayer(null, 20);
                    }

                } else if (buttonId == 21 && menuState == 1 && !GameScene.levelEnded) {
                    if (currentLevel != 5) {
                        // Only triggered entries that are neither blocked nor expired advance
                        // their timers.
                        for (int ptrX = 0; ptrX < pathPoints.levelSpriteCounts[currentLevel - 1]; ptrX++) {
                            if (pathPoints.triggered[ptrX]) {
                                if (pathPoints.blocked[ptrX] == false && pathPoints.expired[ptrX] == false) {
                                    pathPoints.updateTimer(ptrX);
                                }
                            }
                        }
                    }

                } else if (buttonId == 22 && menuState == 1 && !GameScene.levelEnded) {
                    if (currentLevel != 5) {
                        for (int ptrX = 0; ptrX < pathPoints.levelSpriteCounts[currentLevel - 1]; ptrX++) {
                            // A done entry counts its timer down to 0, then clears triggered and
                            // done, which takes it out of event 21's updates.
                            if (pathPoints.done[ptrX]) {
                                if (pathPoints.timers[ptrX] != 0) {
                                    pathPoints.timers[ptrX]--;
                                } else {
                                    pathPoints.triggered[ptrX] = false;
                                    pathPoints.done[ptrX] = false;
                                }
                            }
                        }
                    }

                } else if (buttonId == 23 && menuState == 1) {
                    // The value falls by one per event. Once it drops below 0, for example from 0
                    // to -1, the player dies; otherwise refresh is called with 3.
                    hud.value--;
                    if (hud.value < 0) {
                        world.die();
                    } else {
                        hud.refresh(3);
                    }

                } else if (buttonId == 24 && menuState == 1 && !levelTimer.loaded) {
                    if (currentLevel != 5) {
                        introStage.update();
                    }

                } else if (buttonId == 25 && menuState == 1 && !levelTimer.loaded) {
                    // The cutscene lasts for cutsceneTicks, reset to 50 when it ends. On the final
                    // tick a frame set is chosen from the last direction.
                    world.player.advance();
                    world.cutsceneTicks--;
                    if (world.cutsceneTicks < 0) {
                        hideLayer(null, 25);
                        world.cutsceneTicks = 50;
                        world.inCutscene = false;
                        // facing and lastDirection hold the last key direction set in
                        // handleGameKey: 10 for left, 11 for right, 13 for down.
                        if (world.lastDirection == 10) {
                            // Left uses animStates: set 2 when not grounded and set 1 when
                            // grounded; right uses the same sets from animStatesB.
                            if (!world.grounded) {
                                world.player.setFrames(world.animStates[2]);
                            } else {
                                world.player.setFrames(world.animStates[1]);
                            }
                        } else if (world.lastDirection == 11) {
                            if (!world.grounded) {
                                world.player.setFrames(world.animStatesB[2]);
                            } else {
                                world.player.setFrames(world.animStatesB[1]);
                            }
                        } else if (world.lastDirection == 13) {
                            // Down picks set 3 on the facing side; a facing of neither 10 nor 11
                            // leaves the frames unchanged.
                            if (world.facing == 10) {
                                world.player.setFrames(world.animStates[3]);
                            } else if (world.facing == 11) {
                                world.player.setFrames(world.animStatesB[3]);
                            }
                        }
                        world.player.frameIndex = 0;
                    }

                } else if (buttonId == 26 && menuState == 1) {
                    if (currentLevel != 5) {
                        for (int ptrX = 0; ptrX < towers.countPerLevel[currentLevel - 1]; ptrX++) {
                            // Locked walkers of type 1 show frame 1, and event 27 is scheduled to
                            // unlock them; the call repeats for each locked walker.
                            if (towers.spriteTypes[currentLevel - 1][ptrX] == 1) {
                                if (towers.lockedFlags[ptrX] == true) {
                                    towers.walkers[ptrX].frameIndex = 1;
                                    showPersistent(null, 27, 5000);
                                }
                            }
                        }
                    }

                } else if (buttonId == 27 && menuState == 1) {
                    if (currentLevel != 5) {
                        for (int ptrX = 0; ptrX < towers.countPerLevel[currentLevel - 1]; ptrX++) {
                            if (towers.spriteTypes[currentLevel - 1][ptrX] == 1) {
                                if (towers.lockedFlags[ptrX] == true) {
                                    // Unlocking restores the walk frames, or the run frames when
                                    // the walker is reversed, starting from frame 0.
                                    towers.lockedFlags[ptrX] = false;
                                    if (towers.reverseFlags[ptrX] == false) {
                                        towers.walkers[ptrX].setFrames(towers.walkFrames[ptrX]);
                                    } else {
                                        towers.walkers[ptrX].setFrames(towers.runFrames[ptrX]);
                                    }
                                    towers.walkers[ptrX].frameIndex = 0;
                                }
                            }
                        }
                    }

                } else if (buttonId == 28 && menuState == 1) {
                    // Plays animStates[8] for finishDelay ticks, 20 after each reset. Then it
                    // marks the level ended, starts the closing event 31 and sets the curtain
                    // flag.
                    if (world.finishDelay > 0) {
                        world.finishDelay--;
                        world.player.setFrames(world.animStates[8]);
                        world.player.advance();
                    } else {
                        hideLayer(null, 28);
                        world.finishDelay = 20;
                        GameScene.levelEnded = true;
                        super.showTimed(null, 31, 20);
                        transitioning = true;
                    }

                } else if (buttonId == 29 && menuState == 1) {
                    // Slide the black curtain in, rebuild the level, then slide it out.
                    if (slideFirstHalf) {
                        // Slide-in: the curtain's left edge moves from 240 towards 0 by 30 per
                        // tick. It reaches 0 on the 8th tick and goes negative on the 9th, which
                        // clamps it, rebuilds the level under the curtain and switches to the
                        // slide-out.
                        transitionX -= slideSpeed;
                        if (transitionX < 0) {
                            transitionX = 0;
                            slideFirstHalf = false;
                            update();
                            return;
                        }
                    } else {
                        // Slide-out: x stays at 0 while the width shrinks the same way, so the
                        // curtain's right edge moves left. After 9 ticks every curtain field is
                        // reset and the event stops.
                        transitionWidth -= slideSpeed;
                        if (transitionWidth < 0) {
                            transitionX = 240;
                            transitionWidth = 240;
                            slideFirstHalf = true;
                            transitioning = false;
                            hideLayer(null, 29);
                            return;
                        }
                    }

                } else if (buttonId == 30 && menuState == 1) {
                    // The same loading bar as event 9, but when full it builds the level with
                    // update(), since event 31 only advanced currentLevel.
                    levelTimer.fillWidth += 2;
                    if (levelTimer.fillWidth > levelTimer.barWidth - 2) {
                        hideLayer(null, 30);
                        levelTimer.release();
                        levelTimer.loaded = false;
                        levelTimer.fillWidth = 0;
                        update();
                        GameScene.levelEnded = false;
                        levelTimer.release();
                    }

                } else if (buttonId == 31 && menuState == 1) {
                    // Acts only once the level has ended or failed. The edge moves 30 per tick
                    // without clamping, so from 240 it finishes on the 9th tick.
                    if (GameScene.levelEnded || failed == true) {
                        transitionX -= slideSpeed;
                        if (transitionX < 0) {
                            hideLayer(null, 31);
                            transitioning = false;
                            // Resources are freed with the old level number, before currentLevel
                            // changes.
                            releaseLevelResources(currentLevel);
                            if (failed == true) {
                                transitionX = 240;
                                gameState = 2;
                                return;
                            } else {
                                // Levels 1 to 4 advance and show a loading screen, and event 30
                                // then builds the new level.
                                if (currentLevel != 5) {
                                    currentLevel++;
                                    levelTimer = new StageScreen();
                                    levelTimer.loaded = true;
                                    if (currentLevel == 5) {
                                        hideLayer(null, 50);
                                    }
                                    transitionX = 240;
                                    super.showTimed(null, 30, 20);
                                    return;
                                } else {
                                    // After level 5 the level resets to 1, and gameState 1 keeps
                                    // the success screen up until a key or event 45.
                                    currentLevel = 1;
                                    levelTimer = new StageScreen();
                                    levelTimer.loaded = true;
                                    transitionX = 240;
                                    succeeded = true;
                                    gameState = 1;
                                    return;
                                }
                            }
                        }
                    }
                } else if (buttonId == 32 && menuState == 1) {
                    // Toggle the animated map tiles.
                    if (currentLevel == 3) {
                        // On levels 3 and 4, each level flips the map state at index -1 between
                        // its own pair of values; any other value is left alone.
                        if (scene.tileMap.getState(-1) == 69) {
                            scene.tileMap.setState(-1, 70);
                            return;
                        } else if (scene.tileMap.getState(-1) == 70) {
                            scene.tileMap.setState(-1, 69);
                            return;
                        }
                    } else if (currentLevel == 4) {
                        if (scene.tileMap.getState(-1) == 31) {
                            scene.tileMap.setState(-1, 32);
                            return;
                        } else if (scene.tileMap.getState(-1) == 32) {
                            scene.tileMap.setState(-1, 31);
                            return;
                        }
                    }
                } else if (buttonId == 33 && menuState == 1 && !levelTimer.loaded) {
                    if (currentLevel != 5) {
                        mapView.updateSprites();
                    }
                } else if (buttonId == 34 && menuState == 1 && !levelTimer.loaded) {
                    if (currentLevel != 5) {
                        towers.updateWalkers(this);
                    }
                } else if (buttonId == 35 && menuState == 1 && !levelTimer.loaded) {
                    if (currentLevel != 5) {
                        towers.updateJumping(this);
                    }

                } else if (buttonId == 36 && menuState == 1 && !levelTimer.loaded) {
                    // sink runs on every level, unlike the neighbouring branches.
                    world.sink();
                } else if (buttonId == 37 && menuState == 1 && !levelTimer.loaded) {
                    if (currentLevel != 5) {
                        hazards.updateEnemies();
                    }
                } else if (buttonId == 38 && menuState == 1 && !levelTimer.loaded) {
                    // Applies on level 3 only, to the first three walkers.
                    if (currentLevel == 3) {
                        for (int x = 0; x < 3; x++) {
                            if (towers.enabledFlags[x] == true) {
                                if (!towers.killedFlags[x]) {
                                    if (!towers.reverseFlags[x]) {
                                        // Enabled walkers rise 30 per tick until they pass above
                                        // their lower bound, then turn, advance one frame and drop
                                        // 30 per tick. Once posY passes 300 they are disabled and
                                        // marked jumping and killed, so each rises only once.
                                        towers.walkers[x].y -= 30;
                                        if (towers.walkers[x].y < towers.lowerBounds[currentLevel - 1][x]) {
                                            towers.reverseFlags[x] = true;
                                            towers.walkers[x].advance();
                                        }
                                    } else {
                                        towers.walkers[x].y += 30;
                                        if (towers.walkers[x].posY > 300) {
                                            towers.reverseFlags[x] = false;
                                            towers.enabledFlags[x] = false;
                                            towers.jumpingFlags[x] = true;
                                            towers.killedFlags[x] = true;
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else if (buttonId == 40 && menuState == 1 && !levelTimer.loaded) {
                    if (currentLevel != 5) {
                        for (int x = 0; x < towers.countPerLevel[currentLevel - 1]; x++) {
                            // Clears the paused flag of every walker on this level.
                            if (towers.pausedFlags[x] == true) {
                                towers.pausedFlags[x] = false;
                            }
                        }
                    }
                } else if (buttonId == 41 && menuState == 1 && !levelTimer.loaded) {
                    if (currentLevel != 5) {
                        for (int x = 0; x < towers.countPerLevel[currentLevel - 1]; x++) {
                            if (towers.frozenFlags[x] == true) {
                                // A frozen walker animates until its shown frame is 47 or 40. It
                                // then becomes jumping and killed, jumpsLeft is set to -7, event
                                // 35 is started and event 41 is hidden.
                                towers.walkers[x].advance();
                                if (towers.walkers[x].getFrame(towers.walkers[x].frameIndex) == 47 || towers.walkers[x].getFrame(towers.walkers[x].frameIndex) == 40) {
                                    towers.frozenFlags[x] = false;
                                    towers.jumpingFlags[x] = true;
                                    towers.killedFlags[x] = true;
                                    towers.jumpsLeft = -7;
                                    super.showTimed(null, 35, 100);
                                    super.hideLayer(null, 41);
                                }
                            }
                        }
                    }

                } else if (buttonId == 42 && menuState == 1 && !levelTimer.loaded) {
                    // A character is woken when the player is strictly inside a box: x between
                    // spawnX and spawnX + 88, and y within 88 of spawnY. For a spawn of (200, 100)
                    // that means x from 201 to 287 and y from 13 to 187.
                    for (int x = 0; x < bossArena.CHARACTERS[currentLevel - 4]; x++) {
                        if (world.player.x > bossArena.spawnX[currentLevel - 4][x] && world.player.x < (bossArena.spawnX[currentLevel - 4][x] + 88) && world.player.y > (bossArena.spawnY[currentLevel - 4][x] - 88) && world.player.y < (bossArena.spawnY[currentLevel - 4][x] + 88)) {
                            bossArena.deadFlags[x] = true;
                        }
                        if (bossArena.deadFlags[x] && !bossArena.activeFlags[x]) {
                            // A woken character animates and updates until its frame counter
                            // reaches FRAMES; it then becomes active, and paintGame no longer
                            // draws it.
                            if (bossArena.FRAMES_COUNTERS[currentLevel - 4][x] >= bossArena.FRAMES[currentLevel - 4][x]) {
                                bossArena.deadFlags[x] = false;
                                bossArena.activeFlags[x] = true;
                            } else {
                                bossArena.characters[x].advance();
                                bossArena.update(x, this);
                            }
                        }
                    }

                } else if (buttonId == 43 && menuState == 1 && !levelTimer.loaded) {
                    finalScene.update(this);
                } else if (buttonId == 45 && menuState == 1) {
                    // The same exit as the success-screen key in handleGameKey, without hiding
                    // event 43.
                    succeeded = false;
                    gameState = 0;
                    createTitleScreen();
                    setState(STATE_MENU);
                    menuScreen.load();
                } else if (buttonId == 46 && menuState == 1) {
                    // Events 46 to 48 form a chain. Each sets the map state at -2 to the next of
                    // 16, 17 and 18 and schedules the next event; 48 ends the chain.
                    scene.tileMap.setState(-2, 16);
                    super.showPersistent(null, 47, 100);
                } else if (buttonId == 47 && menuState == 1) {
                    scene.tileMap.setState(-2, 17);
                    super.showPersistent(null, 48, 100);
                } else if (buttonId == 48 && menuState == 1) {
                    scene.tileMap.setState(-2, 18);

                } else if (buttonId == 49 && menuState == 1) {
                    // Resets every boss character: the flags return to dead and inactive, the
                    // counter to 0, x is taken from XINICIAL and y from XFINAL, both at index 0.
                    for (int x = 0; x < bossArena.CHARACTERS[currentLevel - 4]; x++) {
                        bossArena.deadFlags[x] = true;
                        bossArena.activeFlags[x] = false;
                        bossArena.FRAMES_COUNTERS[currentLevel - 4][x] = 0;
                        bossArena.characters[x].x = bossArena.XINICIAL[currentLevel - 4][x][0];
                        bossArena.characters[x].y = bossArena.XFINAL[currentLevel - 4][x][0];
                    }

                } else if (buttonId == 50 && menuState == 1 && !levelTimer.loaded) {
                    if (currentLevel == 3 || currentLevel == 4) {
                        // traps exists only on levels 3 and 4, and its counts are indexed with
                        // currentLevel - 3.
                        for (int x = 0; x < traps.spriteCounts[currentLevel - 3]; x++) {
                            traps.step(x);
                        }
                    }
                    // Hazard checks run on every level, outside the level test.
                    world.checkHazards();

                } else if (buttonId == 51 && menuState == 1) {
                    // Hides every walker on this level that is marked jumping.
                    for (int x = 0; x < towers.countPerLevel[currentLevel - 1]; x++) {
                        if (towers.jumpingFlags[x] == true) {
                            towers.visibleFlags[x] = false;
                        }
                    }
                } else if (buttonId == 52 && menuState == 1) {
                    if (currentLevel != 5) {
                        for (int x = 0; x < towers.countPerLevel[currentLevel - 1]; x++) {
                            if (towers.stoppedFlags[x] == true) {
                                towers.stoppedFlags[x] = false;
                            }
                        }
                    }
                }

            } catch (ArrayIndexOutOfBoundsException ex) {
                // Only the event id is logged, and the remaining steps of that branch are skipped
                // for this tick.
                System.out.println("id:" + buttonId);
            }

        }
    }

    /**
     * The result-screen and pause tests read keyState bits, while the moves test keyCode. Keys
     * reach the player only during play, and they go to the pause menu while it is open.
     */
    public final void handleGameKey(int keyCode) {
        // Leave the result screen for the menu.
        if (((keyState & 0x800000) != 0 || (keyState & 0x100) != 0) && (gameState == 1 || gameState == 2)) {
            // The success screen clears succeeded; the fail screen clears failed and also hides
            // event 29. Both hide event 43 and return to the title menu.
            if (gameState == 1) {
                succeeded = false;
                gameState = 0;
                hideLayer(null, 43);
                createTitleScreen();
                setState(STATE_MENU);
                menuScreen.load();
            } else if (gameState == 2) {
                gameState = 0;
                hideLayer(null, 43);
                hideLayer(null, 29);
                createTitleScreen();
                setState(STATE_MENU);
                menuScreen.load();
                failed = false;
            }
        }

        if (menuState == 1 && gameState == 0) {
            // Open the pause menu.
            if ((keyState & 0x2000) != 0 && !GameScene.levelEnded) {
                // menuState 2 makes handleEvent skip every branch and makes paintGame draw only
                // the pause menu.
                menuState = 2;
                pauseMenu.loadImages();
            }
            if (!world.hurt && !GameScene.levelEnded && !transitioning && !levelTimer.loaded) {
                // Each move is matched by a negative key code or by its number key.
                if (keyCode == -1 || keyCode == KEY_NUM2) {
                    world.releaseClimb();
                }
                if (keyCode == -3 || keyCode == KEY_NUM4) {
                    // The walkingRight and walkingLeft flags block a move against the walk
                    // already held through events 10 and 11.
                    if (GameScene.walkingRight == false) {
                        world.moveLeft();
                    }
                    // facing and lastDirection are set even when the move itself is skipped; event
                    // 25 reads them.
                    world.facing = 10;
                    world.lastDirection = 10;
                }
                if (keyCode == -4 || keyCode == KEY_NUM6) {
                    if (GameScene.walkingLeft == false) {
                        world.moveRight();
                    }
                    world.facing = 11;
                    world.lastDirection = 11;
                }

                // Crouching is skipped while upHeld is set. lastDirection becomes 13, which event
                // 25 reads.
                if (keyCode == -2 || keyCode == KEY_NUM8) {
                    if (GameScene.upHeld == false) {
                        world.crouch();
                    }
                    world.lastDirection = 13;
                }
                // Fire key or 5 attacks.
                if ((keyCode == -5 || keyCode == KEY_NUM5) && !world.inCutscene) {
                    world.attack();
                }
            }

            // Handle key input in the pause menu.
        } else if (menuState == 2) {
            // While paused, all keys go to the pause menu and none reach the player.
            pauseMenu.handleKeys(keyCode);
        }
    }

    /**
     * Returns to the title menu without changing gameState or any level fields.
     */
    public final void onIdleKey() {
        setState(STATE_MENU);
        menuScreen.load();
    }

    /**
     * <p>Draws the pause menu, or the level with its sprites, the transition curtain, the loading screen and the
     * result screens.</p>
     */
    public final void paintGame(Graphics g, int gameTime) {
        // The pause menu replaces the whole frame.
        if (menuState == 2) {
            pauseMenu.paint(g, gameTime);
            return;
        }

        // Get the current graphics information.
        int saveX = g.getClipX();
        int saveY = g.getClipY();
        int saveWidth = g.getClipWidth();
        int saveHeight = g.getClipHeight();

        // The level is drawn only when no loading screen is up and the player has not failed. The
        // curtain and result screens are drawn after it, on top.
        if (!levelTimer.loaded && !failed) {
            // Reset the clip.
            g.setClip(0, 0, screenWidth, screenHeight);
            // Clear the screen.
            g.setColor(0x200000);
            g.fillRect(0, 0, screenWidth, screenHeight);

            if (currentLevel != 5) {
                mapView.paint(this, g, gameTime);
            }

            // Boss characters that are neither active nor dead are drawn here, before the tile
            // map; dead but inactive ones are drawn after the map, below.
            if (currentLevel == 4 || currentLevel == 5) {
                for (int ptr = 0; ptr < bossArena.CHARACTERS[currentLevel - 4]; ptr++) {
                    if (!bossArena.activeFlags[ptr]) {
                        if (!bossArena.deadFlags[ptr]) {
                            bossArena.characters[ptr].posX = bossArena.characters[ptr].x - scene.tileMap.offsetX2;
                            bossArena.characters[ptr].posY = bossArena.characters[ptr].y - scene.tileMap.offsetY2;
                            bossArena.characters[ptr].draw(g);
                        }
                    }
                }
            }
            // Draw the background image.
            if (currentLevel == 1 || currentLevel == 2) {
                g.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            }
            // The tile map is drawn after the background and before the sprites.
            scene.tileMap.paint(g, gameTime);

            if (currentLevel != 5) {
                // Each sprite's screen position is its world position minus the map offsets. With
                // offsetX2 at 120, a sprite at x 300 is drawn at 180.
                for (int ptr = 0; ptr < spriteList.spriteCounts[currentLevel - 1]; ptr++) {
                    spriteList.sprites[ptr].posX = spriteList.sprites[ptr].x - scene.tileMap.offsetX2;
                    spriteList.sprites[ptr].posY = spriteList.sprites[ptr].y - scene.tileMap.offsetY2;
                }
                spriteList.render(g, gameTime);
            }
            if (currentLevel == 5) {
                finalScene.paint(this, g, gameTime);
            }

            if (currentLevel == 1 || currentLevel == 2) {
                introStage.render(this, g, gameTime);
            }
            if (currentLevel != 5) {
                hazards.paint(this, g, gameTime);
                towers.render(this, g, gameTime);
                pathPoints.paintTiles(this, g);
                pathPoints.paintSprites(this, g, gameTime);
            }
            if (currentLevel == 4 || currentLevel == 5) {
                for (int ptr = 0; ptr < bossArena.CHARACTERS[currentLevel - 4]; ptr++) {
                    if (!bossArena.activeFlags[ptr]) {
                        if (bossArena.deadFlags[ptr]) {
                            bossArena.characters[ptr].posX = bossArena.characters[ptr].x - scene.tileMap.offsetX2;
                            bossArena.characters[ptr].posY = bossArena.characters[ptr].y - scene.tileMap.offsetY2;
                            bossArena.characters[ptr].draw(g);
                        }
                    }
                }
            }
            if (currentLevel == 3 || currentLevel == 4) {
                traps.paint(this, g, gameTime);
            }
            if (world.ready) {
                world.paint(g, gameTime);
            }

            // The HUD is drawn last, so it sits above the level.
            hud.paint(g);
        }
        if (transitioning) {
            g.setColor(0, 0, 0);
            // clipRect narrows the current clip to the curtain, so the fill covers exactly that
            // rectangle; the saved clip is restored afterwards.
            g.clipRect(transitionX, 0, transitionWidth, screenHeight);
            g.fillRect(transitionX, 0, transitionWidth, screenHeight);
            g.setClip(saveX, saveY, saveWidth, saveHeight);
        }

        // The loading screen is painted on top of any curtain.
        if (levelTimer.loaded) {
            levelTimer.paint(g);
        }
        if (failed == true && !transitioning) {
            g.setColor(0, 0, 0);
            g.clipRect(0, 0, screenWidth, screenHeight);
            g.fillRect(0, 0, screenWidth, screenHeight);
            g.setClip(saveX, saveY, saveWidth, saveHeight);
            g.setColor(0xff0000);
            // The image is centred and shifted 1 pixel right: a 100-pixel image on a 240-pixel
            // screen starts at 70 + 1 = 71.
            g.drawImage(failImage, (screenWidth - failImage.getWidth()) / 2 + 1, (screenHeight - failImage.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
        }
        if (succeeded == true && !transitioning) {
            g.setColor(0, 0, 0);
            g.clipRect(0, 0, screenWidth, screenHeight);
            g.fillRect(0, 0, screenWidth, screenHeight);
            g.setClip(saveX, saveY, saveWidth, saveHeight);
            g.setColor(0xff0000);
            g.drawImage(successImage, (screenWidth - successImage.getWidth()) / 2, (screenHeight - successImage.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Changes to the menu screen.
     */
    public final void paintIdle() {
        // Same as onIdleKey.
        setState(STATE_MENU);
        menuScreen.load();
    }

    /**
     * Builds the current level's objects and starts its timed events.
     */
    public final void update() {
        // Before any object is built, level 1 and level 5 stop events that read objects absent on
        // those levels, such as the bossArena events 42 and 49 and the finalScene event 43.
        hideLayer(null, 36);
        levelTimer = new StageScreen();
        if (currentLevel == 1) {
            hideLayer(null, 49);
            hideLayer(null, 50);
            hideLayer(null, 42);
            hideLayer(null, 43);
        }
        if (currentLevel == 5) {
            hideLayer(null, 50);
            hideLayer(null, 42);
            hideLayer(null, 43);
        }
        // gameState 0 lets handleEvent run again, but its branches wait for menuState 1, which is
        // set below once every object exists.
        gameState = 0;
        scene = new LevelScene();
        world = new GameScene(this);
        // The same level tests as in releaseLevelResources decide which objects exist.
        if (currentLevel == 5) {
            finalScene = new RandomEnemy(this);
        }
        if (currentLevel != 5) {
            spriteList = new SpriteManager(this);
            pathPoints = new Level2(this);
            towers = new StageLayout(this);
            hazards = new Level(this);
            mapView = new StageBoard(this);
        }
        if (currentLevel == 3 || currentLevel == 4) {
            traps = new HeroAnimation(this);
        }
        if (currentLevel == 1 || currentLevel == 2) {
            introStage = new EnemyLayer(this);
        }
        if (currentLevel == 4 || currentLevel == 5) {
            bossArena = new Stage(this);
        }
        hud = new DigitPanel();
        // The walk, crouch, idle and fall events and events 23 and 32 start on every level; level
        // 4 adds the map chain that begins with event 46.
        super.showTimed(null, 10, 20);
        super.showTimed(null, 11, 20);
        super.showTimed(null, 12, 200);
        super.showTimed(null, 13, 20);
        super.showTimed(null, 14, 150);
        super.showTimed(null, 17, 50);
        super.showTimed(null, 23, 5000);
        super.showTimed(null, 32, 100);
        if (currentLevel == 4) {
            super.showTimed(null, 46, 2000);
        }


        menuState = 1;

        // A new game sets levelEnded, so level 1 starts behind the loading bar of event 9, which
        // clears levelEnded when it is full.
        if (GameScene.levelEnded == true && currentLevel == 1) {
            levelTimer.loaded = true;
            super.showTimed(null, 9, 20);
        }
    }

    /**
     * <p>Handles a menu command: 0 resumes, 1 starts a new game, 3 returns to the menu.</p>
     */
    public final void handleCommand(int cmdId) {
        // Resuming is refused once a result screen is up.
        if (cmdId == 0) {
            if (gameState == 0) {
                menuState = 1;
            }
        } else if (cmdId == 1) {
            // A new game resets shownValue to 2 and the score before rebuilding level 1.
            DigitPanel.shownValue = 2;
            currentLevel = 1;
            GameScene.levelEnded = true;
            DigitPanel.score = 0;
            update();

        } else if (cmdId == 3) {
            gameState = 0;
            setState(STATE_MENU);
            menuScreen.load();
        }
    }

    /**
     * Frees the objects that update() builds for levelId: scene and world always; on levels 1 to
     * 4, spriteList, pathPoints, hazards, mapView and StageLayout's images through its static
     * unloadImages; introStage on 1 and 2, traps on 3 and 4, bossArena on 4 and 5, and finalScene
     * on 5. Any other id frees nothing.
     */
    public final void releaseLevelResources(int levelId) {
        switch (levelId) {
            case 1:
                scene.unload();
                world.unloadAssets();
                spriteList.release();
                pathPoints.unload();
                StageLayout.unloadImages();
                hazards.release();
                mapView.release();
                introStage.unload();
                break;
            case 2:
                scene.unload();
                world.unloadAssets();
                spriteList.release();
                pathPoints.unload();
                StageLayout.unloadImages();
                hazards.release();
                mapView.release();
                introStage.unload();
                break;
            case 3:
                scene.unload();
                world.unloadAssets();
                spriteList.release();
                pathPoints.unload();
                StageLayout.unloadImages();
                hazards.release();
                mapView.release();
                traps.release();
                break;
            case 4:
                scene.unload();
                world.unloadAssets();
                spriteList.release();
                pathPoints.unload();
                StageLayout.unloadImages();
                hazards.release();
                mapView.release();
                traps.release();
                bossArena.unload();
                break;
            case 5:
                scene.unload();
                world.unloadAssets();
                bossArena.unload();
                finalScene.release();
                break;
        }
    }

    public final void hideNotify() {
        // The base class handler runs first.
        super.hideNotify();
        // Pause the running level when the canvas is hidden.
        if (menuState == 1 && gameState == 0 && !world.hurt && !GameScene.levelEnded && !transitioning && !levelTimer.loaded) {
            menuState = 2;
            pauseMenu.loadImages();
        }
    }
}

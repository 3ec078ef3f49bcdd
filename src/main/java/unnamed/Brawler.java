/*
 * Controls the player character on a grid of diagonal cells, and holds the score, lives, rage,
 * strike timer and one-off message counters in static fields shared by every instance. handleInput
 * moves one cell at a time while the character is not busy. onKey engages a neighbouring object
 * and drives the hit, kick and swear actions on it. beforeStep runs each tick: it decays rage
 * while idle, handles the exit cell, fires a pending strike and steps the frames of the current
 * state's sheet. handleInput reads level, so level has to be assigned before input arrives;
 * release clears it again.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class Brawler extends Walker {
	/**
	 * Points added by addScore for types 0 to 4; this class itself only passes types 1 and 2.
	 */
	private int pointsType0 = 50;
    private int pointsType1 = 50;
    private int pointsType2 = 200;
    private int pointsType3 = 150;
    private int pointsType4 = 500;
    /**
     * Number of first-contact messages allowed for treasures and for enemies; with 1, each message
     * appears once until setItemBonus or setEnemyBonus lowers the count.
     */
    private int bonusLimit = 1;

    /**
     * Consecutive presses of the same action key that trigger a swear; with 3, the third press in
     * a row swears and scores type 2.
     */
    private int hitLimit = 3;
    /**
     * idleTicks counts up to this value and is reset on the next tick, so rage drops by one every
     * 21 ticks spent walking or waiting.
     */
    private int idleThreshold = 20;
    private int idleTicks = 0;
    /**
     * Used twice: an action waits this many ticks before its frames start to step, and a pending
     * strike fires on the fourth tick after it is armed (pendingTicks 0 to 3).
     */
    private int frameDelay = 3;
    /**
     * hitCounter counts up to this value, so an action's last frame is held for three ticks before
     * the action completes.
     */
    private int maxHits = 2;
    /**
     * Wait and engaged frames advance when animCounter reaches this, i.e. once every three ticks.
     */
    private int animDelay = 2;

    /**
     * Indexes animations: 0 walk, 1 wait, 2 hit, 3 kick, 4 swear, 5 engaged (the same object as
     * the wait sheet), 6 strike down.
     */
    public int state = 0;
    /**
     * Each sheet is split into two halves: directions 1 and 2 play the first half and directions 0
     * and 3 play the second; these hold the current half's first frame and length.
     */
    private int startFrame;
    private int frameCount;
    private int stateTimer = 0;
    private int hitCounter = 0;
    private int animCounter = 0;
    private int frameTimer = 0;
    /**
     * Walk frames advance when frameTimer reaches 1, i.e. every second tick.
     */
    private int frameInterval = 1;
    /**
     * Shadow position relative to the sprite's top-left corner on screen.
     */
    private int shadowOffsetY = 52;
    private int shadowOffsetX = 6;

    public Animation [] animations;
    private GameObject target = null;
    /**
     * Objects already engaged; addTouched refuses one that is already here, so an object cannot be
     * engaged twice until setTarget(false, ...) or clearTouched removes it.
     */
    private Vector touchedEntities = new Vector();

    /**
     * Static, so these values outlive any one Brawler and carry across levels until resetGame or
     * the setters change them.
     */
    private static int score = 0;
    private static int lives = 5;
    private static int rage = 0;
    /**
     * Strikes left before a life is lost; tickTimer counts it down and restores it to 6.
     */
    private static int timer = 6;
    private static int itemBonus = 0;
    private static int enemyBonus = 0;
    private static int messageShown = 0;
    private static int comboCount = 0;

    /**
     * canAct is cleared when -2 disengages and blocks the south-west move; the next -2 press sets
     * it back. pendingStrike is armed by setActive while engaged.
     */
    private boolean canAct = true, pendingStrike = false;
    private int pendingTicks = 0, attackTicks = 0;

    /**
     * Consecutive presses of key -3 and key -4; a press of one key resets the other key's streak.
     */
    private int missStreak = 0, hitStreak = 0;

    /**
     * Exactly one flag is true while a target is held; setTarget treats anything that is not a
     * Treasure as an enemy.
     */
    private boolean targetIsTreasure = false, targetIsEnemy = false;
    private BadGirlGameScreen game;

    public Level level;

    /**
     * The last superclass argument is passed as 0; the sheets are loaded before game is stored.
     */
    public Brawler(Scene scene, int tileWidth, int tileHeight, int initialX, int initialY, String spriteName, byte direction, BadGirlGameScreen game) {
        super(scene, tileWidth, tileHeight, initialX, initialY, spriteName, direction, (byte) 0);

        loadAnimations();
        this.game = game;
    }

    public final void loadAnimations() {
        animations = new Animation[7];
        animations[0] = Animation.loadSheet("walk.png", 3, 2);
        animations[1] = Animation.loadSheet("wait.png", 2, 2);
        animations[2] = Animation.loadSheet("hit.png", 2, 2);
        animations[3] = Animation.loadSheet("kick.png", 2, 2);
        animations[4] = Animation.loadSheet("swear.png", 2, 2);
        animations[6] = Animation.loadSheet("strike_down.png", 2, 2);
        // Index 5 reuses the wait sheet object, so the wait and engaged states share one frame
        // position.
        animations[5] = animations[1];
    }

    /**
     * Does nothing when the state is unchanged, so repeated calls don't restart an animation.
     * Otherwise it resets stateTimer and moves to the start of the half for the current facing: a
     * sheet with 6 frames faced 0 starts at frame 3.
     */
    public final void animate(byte type) {
        if (type != state) {
            state = type;
            stateTimer = 0;
            if (super.direction == 2 || super.direction == 1) {
                animations[state].setFrame(0);
            } else {
                animations[state].setFrame(animations[state].getFrameCount() / 2);
            }
        }
    }

    public static final void setComboCount(int i) {
        comboCount = i;
    }

    public static final int getComboCount() {
        return comboCount;
    }

    /**
     * Re-seats the current sheet on the first frame of the new facing's half, so the frame loops
     * below stay inside that half.
     */
    public final void setDirection(byte direction) {
        if (direction != super.direction) {
            super.setDirection(direction);
            if (super.direction == 2 || super.direction == 1) {
                animations[state].setFrame(0);
            } else {
                animations[state].setFrame(animations[state].getFrameCount() / 2);
            }
        }
    }

    /**
     * Ending passes the given object to removeTouched, not the stored target, and returns to the
     * wait state. resetGame calls this with null.
     */
    public final void setTarget(boolean start, GameObject target) {
        if (start) {
            animate((byte) 5);
            this.target = target;
            if (this.target instanceof Treasure) {
                targetIsTreasure = true;
                targetIsEnemy = false;
            } else {
                targetIsTreasure = false;
                targetIsEnemy = true;
            }
        } else {
            animate((byte) 1);
            this.target = null;
            removeTouched(target);
            targetIsTreasure = false;
            targetIsEnemy = false;
        }
    }

    /**
     * Only walk (0) and wait (1) count as free, so movement and a new engagement are possible only
     * in those states.
     */
    public final boolean isBusy() {
        if (state == 5 || state == 2 || state == 3 || state == 4 || state == 6) {
            return true;
        } else {
            return false;
        }
    }

    public final int getState() {
        return state;
    }

    /**
     * Runs once per tick in this order: idle rage decay, exit check, pending strike, then frame
     * stepping for the state (which the pending strike may just have set to 6).
     */
    public final void beforeStep() {
        if (state == 0 || state == 1) {
            if (idleTicks >= idleThreshold) {
                idleTicks = 0;
                if (rage > 0) {
                    rage--;
                }
            } else {
                idleTicks++;
            }
        }
        // Only on start level 2, with the exit open and the player standing on its cell: a life is
        // added unless lives is already 5, and then the world is told.
        if (BadGirlGameScreen.startLevel == 2 && super.world.exitOpen && super.x == super.world.exitCell[0] && super.y == super.world.exitCell[1]) {
            if (lives != 5) {
                lives++;
            }
            super.world.handleEvent(false, 0, 0, null);
        }
        // Counts 0 to 3 and switches to the strike state on the next tick, so the strike begins
        // four ticks after setActive(true).
        if (pendingStrike) {
            if (pendingTicks == frameDelay) {
                animate((byte) 6);
                pendingStrike = false;
                pendingTicks = 0;
            } else {
                pendingTicks++;
            }
        }

        // Chooses the half of the sheet for the current facing before any frame is stepped.
        if (super.direction == 2 || super.direction == 1) {
            startFrame = 0;
        } else {
            startFrame = animations[state].getFrameCount() / 2;
        }
        frameCount = animations[state].getFrameCount() / 2;

        if (state == 0) { // walk
            if (frameTimer >= frameInterval) {
                // Wraps inside the half: with startFrame 3 and frameCount 3 the walk plays 3, 4,
                // 5, 3 and so on.
                if (animations[state].frame == (startFrame + frameCount) - 1) {
                    animations[state].setFrame(startFrame);
                } else {
                    animations[state].nextFrame();
                }
                frameTimer = 0;
            } else {
                frameTimer++;
            }
        } else if (state == 1 || state == 5) {
        	// idle
            if (animCounter == animDelay) {
                // The wait and engaged loops wrap inside the half the same way as the walk loop.
                if (animations[state].frame == (startFrame + frameCount) - 1) {
                    animations[state].setFrame(startFrame);
                } else {
                    animations[state].nextFrame();
                }
                animCounter = 0;
            } else {
                animCounter++;
            }
        } else if (state == 6) {
        	// strike
            if (attackTicks == 0) {
                // A strike lasts two ticks: the first only counts, the second steps one frame,
                // returns to engaged and uses up one timer unit through tickTimer.
                attackTicks++;
            } else {
                animations[state].nextFrame();
                attackTicks = 0;
                animate((byte) 5);
                tickTimer();
            }
        } else if (stateTimer == frameDelay) {
        	// action
            if (animations[state].frame == (startFrame + frameCount) - 1) {
                // Covers hit, kick and swear. Once the last frame is reached it is held until
                // hitCounter passes maxHits; then the sheet is rewound before the state changes
                // back to engaged, rage rises by one and type 1 points are scored.
                if (hitCounter == maxHits) {
                    animations[state].setFrame(startFrame);
        			stateTimer = 0;
                    hitCounter = 0;
                    animate((byte) 5);
                    addRage();
                    addScore((byte) 1);
                } else {
                    hitCounter++;
                }
            } else {
                // stateTimer stays at frameDelay after the first wait, so frames then advance on
                // every tick.
                animations[state].nextFrame();
            }
        } else {
            // Counts the initial delay; it is reset only by animate or when the action completes.
            stateTimer++;
        }

    }

    /**
     * Draws the shadow, then the sprite, then a nameplate with the name centred over the walk
     * sprite's width and placed just above its top edge.
     */
    public final void paint(Graphics g) {
        int[] offsetScene = super.world.offset;

        // Directions 0 and 1 are drawn unmirrored and directions 2 and 3 are drawn mirrored.
        if (super.direction == 0 || super.direction == 1) {
        	animations[state].setMirrored(false);
        } else {
            animations[state].setMirrored(true);
        }

        super.world.drawShadow(g, (super.screenX + offsetScene[0]) + shadowOffsetX, (super.screenY + offsetScene[1]) + shadowOffsetY);
        animations[state].setPosition(super.screenX + offsetScene[0], super.screenY + offsetScene[1]);
        animations[state].paint(g);
        // Centres the label: x plus half of (sprite width minus label width).
        super.world.drawNameplate(g, (super.screenX + offsetScene[0]) + (getSprite().getWidth() - super.world.labelSize()[0]) / 2, ((super.screenY + offsetScene[1]) - super.world.labelSize()[1]));
        // Assigns the shared font's colour, which stays set for later users of that font.
        BadGirlGameScreen.getSharedFont().color = BadGirlGameScreen.FONT_COLORS[1];
        BadGirlGameScreen.getSharedFont().drawText(g, name, (super.screenX + offsetScene[0]) + (getSprite().getWidth() - BadGirlGameScreen.getSharedFont().getTextWidth(name)) / 2,
                ((super.screenY + offsetScene[1]) - BadGirlGameScreen.getSharedFont().getLineHeight()), Graphics.TOP | Graphics.LEFT);
    }

    /**
     * The key pairs are tested in order and only the first pressed pair acts. Each target cell is
     * one tile across and half a tile up or down from the current position.
     */
    public final void handleInput(boolean[] keys) {
        if (!isBusy()) {
            int[] cell;
			GameObject obj = null;

            if (keys[12] || keys[3]) {
                // The facing is only turned from the wait state; while walking the direction is
                // left to the move call.
                if (state == 1) {
                    setDirection((byte) 0);
                }
                cell = super.world.toCell(super.x + super.world.tileSize[0],super. y - (super.world.tileSize[1] / 2));
                // objectGrid is indexed row first (cell[1], cell[0]), while checkTile takes column
                // first. Movement stops if the cell is occupied or the level rejects it.
                if (!super.world.objectGrid.isFree(cell[1], cell[0]) || !level.checkTile(cell[0], cell[1])) {
                    return;
                }
                moveNorthEast();
                animate((byte) 0);
                return;
            } else if ((keys[13] || keys[7]) && canAct) {
                if (state == 1) {
                    setDirection((byte) 2);
                }
                cell = super.world.toCell(super.x - super.world.tileSize[0], super.y + (super.world.tileSize[1] / 2));
                if (!super.world.objectGrid.isFree(cell[1], cell[0]) || !level.checkTile(cell[0], cell[1])) {
                    return;
                }
                moveSouthWest();
                animate((byte) 0);
                super.world.endTurn();
                return;
            } else if (keys[14] || keys[1]) {
                if (state == 1) {
                    setDirection((byte) 3);
                }
                cell = super.world.toCell(super.x - super.world.tileSize[0], super.y - (super.world.tileSize[1] / 2));
                if (!super.world.objectGrid.isFree(cell[1], cell[0]) || !level.checkTile(cell[0], cell[1])) {
                    return;
                }
                moveNorthWest();
                animate((byte) 0);
                super.world.endTurn();
                return;
            } else if (keys[15] || keys[9]) {
                if (state == 1) {
                    setDirection((byte) 1);
                }
                cell = super.world.toCell(super.x + super.world.tileSize[0], super.y + (super.world.tileSize[1] / 2));
                if (!super.world.objectGrid.isFree(cell[1], cell[0]) || !level.checkTile(cell[0], cell[1])) {
                    return;
                }
                moveSouthEast();
                animate((byte) 0);
                super.world.endTurn();
                return;
            }
        }
    }

    /**
     * Key codes -3, -4 and -5 drive the actions, -2 disengages and 0 shows help; any other code is
     * ignored.
     */
    public final void onKey(int keyCode, long timeMillis) {
        int[] targetCell;
		switch (keyCode) {
            case -3:
            	// Acts only while engaged with a treasure that is itself in state 5. It kicks, or
            	// swears with a sound and type 2 points on every third press in a row, then
            	// activates the target.
            	if (state == 5 && targetIsTreasure && target != null && ((Walker) target).getState() == 5) {
                    hitStreak = 0;
                    missStreak++;
                    if (missStreak >= hitLimit) {
                        animate((byte) 4);
                        game.playSoundOnce(BadGirlGameScreen.soundFiles[1]);
                        addScore((byte) 2);
                        missStreak = 0;
                    } else {
                        animate((byte) 3);
                    }
                    target.setActive(true);
                }
            	return;
            case -2:
            	if (!canAct) {
                    canAct = true;
                }
                // Disengages from whatever occupies the facing cell, clears any pending strike and
                // sets canAct false until the next -2 press.
                if (state == 5) {
                    targetCell = super.world.neighborCell(super.x, super.y, super.direction);
                    GameObject curr = super.world.objectGrid.getOccupant(targetCell[1], targetCell[0]);
                    curr.interact(false, (byte) 0, this);
                    setTarget(false, curr);
                    pendingTicks = 0;
                    pendingStrike = false;
                    canAct = false;
                }
            	break;
            case -5:
                // Not busy and not walking leaves only the wait state (1).
                if (!isBusy() && state != 0) {
                    targetCell = super.world.neighborCell(super.x, super.y, super.direction);
                    GameObject frontObj = super.world.objectGrid.getOccupant(targetCell[1], targetCell[0]);
                    // nothing in front: try the cells on either side
                    if (frontObj == null) {
                        // With nothing in front, the cell at direction+3 mod 4 is tried, then the
                        // cell at direction+1 mod 4; facing 1 checks 1, then 0, then 2. An enemy
                        // to the side is ignored.
                        targetCell = super.world.neighborCell(super.x, super.y, (byte) ((super.direction + 3) % 4));
                        frontObj = super.world.objectGrid.getOccupant(targetCell[1], targetCell[0]);
                        if (frontObj != null && !(frontObj instanceof Enemy)) {
                            setDirection((byte) ((super.direction + 3) % 4));
                        } else {
                            targetCell = super.world.neighborCell(super.x, super.y, (byte) ((super.direction + 1) % 4));
                            frontObj = super.world.objectGrid.getOccupant(targetCell[1], targetCell[0]);
                            if (frontObj != null && !(frontObj instanceof Enemy)) {
                                setDirection((byte) ((super.direction + 1) % 4));
                            } else {
                                frontObj = null;
                            }
                        }
                    }
                    // Other Brawlers and objects already in touchedEntities are skipped. The
                    // object is told the opposite direction: 0 and 2 swap, and 1 and 3 swap.
                    if (frontObj != null && !(frontObj instanceof Brawler) && addTouched(frontObj)) {
                        missStreak = 0;
                        if (super.direction != 0 && super.direction != 1) {
                            frontObj.interact(true, (byte) (super.direction - 2), this);
                        } else {
                            frontObj.interact(true, (byte) (super.direction + 2), this);
                        }
                        setTarget(true, frontObj);
                        if (frontObj instanceof Treasure) {
                            // The first contact of each kind queues its message only while the
                            // count is under bonusLimit, then saves the game.
                            if (itemBonus < bonusLimit) {
                                game.enqueueEvent(new Message("", BadGirlGameScreen.firstThreeHitNpc, 1));
                                itemBonus++;
                                game.saveState();
                            }
                        } else if (frontObj instanceof Enemy && enemyBonus < bonusLimit) {
                            game.enqueueEvent(new Message("", BadGirlGameScreen.firstThreeHitObject, 1));
                            enemyBonus++;
                            game.saveState();
                        }
                    }
                    return;
                }
                // Reached when busy or walking: while engaged with an enemy this key kicks and
                // activates it, and plays a sound if the enemy has a trigger.
                if (state == 5 && targetIsEnemy && target != null) {
                	animate((byte) 3);
                    target.setActive(true);
                    if (targetIsEnemy && ((Enemy) target).hasTrigger()) {
                        game.playSoundOnce(BadGirlGameScreen.soundFiles[0]);
                    }
                }
                return;
            case -4:
            	// Same as key -3 but counts hitStreak and hits instead of kicking.
            	if (state == 5 && targetIsTreasure && target != null && ((Walker) target).getState() == 5) {
                    missStreak = 0;
                    hitStreak++;
                    if (hitStreak >= hitLimit) {
                        game.playSoundOnce(BadGirlGameScreen.soundFiles[1]);
                        animate((byte) 4);
                        addScore((byte) 2);
                        hitStreak = 0;
                    } else {
                        animate((byte) 2);
                    }
                    target.setActive(true);
                }
            	return;
            case Canvas.KEY_NUM0:
                game.enqueueEvent(new Message("", BadGirlGameScreen.inGameHelp, 1));
                return;
            default:
                return;
        }
    }

    /**
     * Always the walk sheet's sprite; paint uses its width to centre the name.
     */
    public final Sprite getSprite() {
        return animations[0].getSprite();
    }

    public final GameObject getNext() {
        return this;
    }

    /**
     * Width and height of the walk sheet, given twice.
     */
    public final int[] getBounds() {
        int[] bounds = new int[4];
        bounds[0] = animations[0].width;
        bounds[1] = animations[0].height;
        bounds[2] = animations[0].width;
        bounds[3] = animations[0].height;
        return bounds;
    }

    public final void destroy() {
        clearAnimation();
    }

    public final long getTimeMillis() {
        return 10000;
    }

    /**
     * Returns false, adding nothing, when the object is already held; Vector.contains compares
     * with equals.
     */
    public final boolean addTouched(GameObject obj) {
        if (touchedEntities.contains(obj)) {
            return false;
        }
        touchedEntities.addElement(obj);
        return true;
    }

    /**
     * Returns true when the list is null or the object was removed, and false when it was not
     * present.
     */
    public final boolean removeTouched(GameObject obj) {
        if (touchedEntities == null) {
            return true;
        }
        if (touchedEntities != null && touchedEntities.removeElement(obj)) {
            return true;
        }
        return false;
    }

    /**
     * Being touched by a player has no effect on this object.
     */
    public final void interact(boolean isTouch, byte touchDirection, Brawler player) {
    }

    /**
     * Arms or disarms the pending strike only while engaged; in any other state the call is
     * ignored.
     */
    public final void setActive(boolean active) {
        if (state == 5) {
        	pendingStrike = active;
        }
    }

    public static final int getTimer() {
        return timer;
    }

    public static final void setTimer(int i) {
        timer = i;
    }

    /**
     * Called once per finished strike. Example: timer 1 becomes 0, lives drops from 5 to 4, and
     * the timer is restored to 6. At zero lives the loss message is queued and a new game is
     * flagged, and the timer is left at 0.
     */
    private void tickTimer() {
    	if (timer > 0) {
            timer--;
        }
        if (timer == 0) {
            decrementLives();
            if (getLives() == 0) {
                game.enqueueEvent(new Message("", BadGirlGameScreen.youLose, 3));
                game.setNewGame(true);
            } else {
                timer = 6;
                // Disengages from the occupant of the facing cell the same way key -2 does.
                int[] targetCell = super.world.neighborCell(super.x, super.y, super.direction);
                GameObject curr = super.world.objectGrid.getOccupant(targetCell[1], targetCell[0]);
                curr.interact(false, (byte) 0, this);
                setTarget(false, curr);
                pendingTicks = 0;
                pendingStrike = false;
                // The message for the last life is chosen when exactly one life remains.
                if (lives == 1) {
                    game.enqueueEvent(new Message("", BadGirlGameScreen.loseLifeLast, 1));
                } else {
                    game.enqueueEvent(new Message("", BadGirlGameScreen.loseLife, 1));
                }
            }
        }
    }

    public static final int getEnemyBonus() {
        return enemyBonus;
    }

    public static final void setEnemyBonus(int i) {
    	enemyBonus = i;
    }

    public static final int getLives() {
        return lives;
    }

    public static final void setLives(int i) {
    	lives = i;
    }

    /**
     * Lives never go below 0.
     */
    private void decrementLives() {
    	if(lives > 0) {
    		lives--;
    	}
    }

    public static final int getItemBonus() {
        return itemBonus;
    }

    public static final void setItemBonus(int i) {
    	itemBonus = i;
    }

    public static final int getScore() {
        return score;
    }

    public static final void setScore(int i) {
        score = i;
    }

    public static final int getRage() {
        return rage;
    }

    public static final void setRage(int i) {
        rage = i;
    }

    /**
     * Rage is capped at 100. The first time it reaches 55 while messageShown is 0, the camera
     * message is queued once.
     */
    public final void addRage() {
        if (getRage() < 100) {
            setRage(getRage() + 1);
            if (getRage() > 100) {
                setRage(100);
            }
            if (getMessageShown() == 0 && getRage() >= 55) {
                setMessageShown(1);
                game.enqueueEvent(new Message(BadGirlGameScreen.cameraOnTitle, BadGirlGameScreen.cameraOnMessage, 1));
            }
        }
    }

    /**
     * Awards nothing below 55 rage; at rage 55, type 2 adds 200. An unknown type adds nothing but
     * still clamps the score and calls checkProgress. The score is capped at 100000.
     */
    public final void addScore(byte type) {
        if (getRage() >= 55) {
            switch (type) {
                case 0:
                    setScore(getScore() + pointsType0);
                    break;
                case 1:
                	setScore(getScore() + pointsType1);
                    break;
                case 2:
                	setScore(getScore() + pointsType2);
                    break;
                case 3:
                	setScore(getScore() + pointsType3);
                    break;
                case 4:
                	setScore(getScore() + pointsType4);
                    break;
            }
            if (getScore() > 100000) {
                setScore(100000);
            }
            game.checkProgress(getScore(), this);
        }
    }

    /**
     * This resets all the static counters shared by every instance, together with the screen's
     * level and spawn fields. It then drops any target and the list of engaged objects.
     */
    public final void resetGame() {
        setTimer(6);
        setRage(0);
        setLives(5);
        setScore(0);
        setItemBonus(0);
        setEnemyBonus(0);
        BadGirlGameScreen.currentLevel = 0;
        BadGirlGameScreen.npcState = 0;
        setComboCount(0);
        BadGirlGameScreen.spawnPoint[0] = BadGirlGameScreen.DEFAULT_SPAWN[0];
        BadGirlGameScreen.spawnPoint[1] = BadGirlGameScreen.DEFAULT_SPAWN[1];
        BadGirlGameScreen.playerDirection = 1;
        setMessageShown(0);
        // Also puts the character in the wait state and calls removeTouched with null before the
        // list is emptied.
        setTarget(false, null);
        clearTouched();
    }

    /**
     * Lets every object be engaged again.
     */
    public final void clearTouched() {
        touchedEntities.removeAllElements();
    }

    /**
     * handleInput reads level, so level has to be assigned again before more movement input.
     */
    public final void release() {
        level = null;
    }

    public static final int getMessageShown() {
        return messageShown;
    }

    /**
     * 0 means the rage message may still be shown and 1 means it has been queued.
     */
    public static final void setMessageShown(int i) {
    	messageShown = i;
    }
}

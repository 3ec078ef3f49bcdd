/*
 * Implements a map object that the player activates repeatedly, stepping it through four states
 * whose numbers double as sprite-sheet frames. interact(true, …) arms it and records the Brawler
 * as owner. Each later setActive call counts a step, and steps 3, 6 and 9 raise the state to 1, 2
 * and 3; the last step also adds the object to the world and starts a timed animation. paint draws
 * the sheet at the world offset and, when setActive asked for looping, applies the new frame after
 * frameDelay ticks, telling the owner when state 3 is reached. From then on paint draws a bar that
 * empties over duration, and destroy resets the object to state 0.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class Enemy extends GameObject
{
    /**
     * A kind of 1 makes Level stamp layoutRows onto the room's object grid when it places this
     * object.
     */
    public int kind;
    private int minY;
    private int maxY;
    private int minX;
    private int maxX;
    /**
     * Level compares this with BadGirlGameScreen.currentLevel and places only objects whose
     * priority is at most that level.
     */
    public int priority = 0;
    /** Set by MapLoader once the object stands in the room from the start. */
    public boolean placed = false;
    /**
     * One row per grid cell; Level reads the entry before last and the last entry as the two
     * coordinates for setOccupant.
     */
    public int[][] layoutRows;
    private Animation sheet;
    /**
     * Length in milliseconds of the timed phase that starts at step 9; it scales the bar fill and
     * is what getTimeMillis reports.
     */
    private long duration = 10000L;
    /**
     * Runs from 0 to 3 and is passed straight to setFrame, so each state is also a sheet frame.
     */
    public int state = 0;
    /**
     * Set to 1 by interact(true, …); setActive does nothing unless it is 1.
     */
    public int ready = 0;
    private int stepCount = 0;
    private Brawler owner = null;
    private boolean looping = false;
    private int frameTick = 0;
    private int frameDelay = 8;
    private int barTick = 0;
    private int barDelay = 2;
    private int barFrame = 0;
    private int holdTick = 0;
    private int holdDelay = 1;
    private boolean done = false;
    private boolean waiting = false;
    /**
     * The bar's track starts barLeft pixels in, is the tile width minus barRightInset wide and
     * barHeight tall.
     */
    private int barLeft = 13;
    private int barRightInset = 13;
    private int barHeight = 3;

    public Enemy(Scene scene, int width, int height, int x, int y, String name, int minY, int maxY, int minX, int maxX, boolean visible, int priority, int kind)
    {
        super(scene, width, height, x, y, name);
        this.kind = kind;
        this.minY = minY;
        this.maxY = maxY;
        this.minX = minX;
        this.maxX = maxX;
        this.visible = visible;
        this.priority = priority;
    }

    public final void loadAnimation(String name, int columns, int rows)
    {
        this.sheet = Animation.loadSheet(name, columns, rows);
    }

    public final void paint(Graphics graphics)
    {
        int[] offset = this.world.offset;
        this.sheet.setPosition(this.screenX + offset[0], this.screenY + offset[1]);
        this.sheet.paint(graphics);
        if (this.looping)
        {
            if (this.frameTick >= this.frameDelay)
            {
                this.setFrame(this.state);
                if (this.state == 3)
                {
                    // Showing the state-3 frame tells the owner to animate and arms the bar drawn
                    // below; owner is the Brawler stored by interact.
                    this.owner.animate((byte)1);
                    this.done = true;
                }

                this.looping = false;
                this.frameTick = 0;
            }

            ++this.frameTick;
            if (this.waiting)
            {
                if (this.holdTick >= this.holdDelay)
                {
                    this.scheduleAction(2);
                    this.waiting = false;
                    this.holdTick = 0;
                }

                ++this.holdTick;
            }
        }

        // Once the state-3 frame is shown, every paint draws the timer bar. For example, with
        // duration 10000, a 40-pixel tile and 2500 ms gone, fill is 7500 * 27 / 10000 = 20 pixels;
        // the arithmetic runs in long because duration is long.
        if (this.state == 3 && this.done)
        {
            if (this.barTick >= this.barDelay)
            {
                // Cycles the frame handed to drawFrame through 0, 1 and 2, moving on every second
                // paint with barDelay 2.
                this.barFrame = (this.barFrame + 1) % 3;
                this.barTick = 0;
            }

            ++this.barTick;
            // remaining time as a share of the bar width
            int fill = (int)((this.duration - this.getAnimationTime()) * (this.world.tileSize[0] - this.barRightInset) / this.duration);
            int barX;
            int barY;
            // Both branches centre the tile-wide bar over the sprite: a 48-pixel sheet on a
            // 32-pixel tile moves it 8 right, and a 24-pixel sheet moves it 4 left.
            if (this.sheet.width >= this.world.tileSize[0])
            {
                barX = this.sheet.width;
                int tileWidth = this.world.tileSize[0];
                barX = ((barX - tileWidth) >> 1) + this.screenX + offset[0];
                barY = this.screenY + offset[1];
            }
            else
            {
                barX = this.screenX + offset[0];
                barY = this.world.tileSize[0] - this.sheet.width;
                barX -= barY >> 1;
                barY = this.screenY + offset[1];
            }

            // The black track is drawn first, then the fill over it from the same left edge, so
            // the coloured part shrinks toward the left as time runs out.
            this.world.drawFrame(graphics, barX, barY, this.barFrame);
            graphics.setColor(0);
            graphics.fillRect(barX + this.barLeft, barY, this.world.tileSize[0] - this.barRightInset, this.barHeight);
            graphics.setColor(2343108);
            graphics.fillRect(barX + this.barLeft, barY, fill, this.barHeight);
        }

    }

    /**
     * Only the first activation stores the player; further true calls keep the first owner, and
     * false disarms without clearing owner or step count.
     */
    public final void interact(boolean active, byte direction, Brawler player)
    {
        if (active)
        {
            if (this.ready != 1)
            {
                this.ready = 1;
                this.owner = player;
            }

        }
        else
        {
            this.ready = 0;
        }
    }

    public final void disposeAnimation()
    {
        if (this.sheet != null)
        {
            this.sheet.dispose();
            this.sheet = null;
        }

    }

    /**
     * True exactly on the steps where setActive changes state, right after the third, sixth and
     * ninth activation.
     */
    public final boolean hasTrigger()
    {
        switch (this.stepCount)
        {
            case 3:
                return true;
            case 6:
                return true;
            case 9:
                return true;
            default:
                return false;
        }
    }

    /**
     * Each call while armed counts one step; any step other than 3, 6 or 9 keeps the current
     * state.
     */
    public final void setActive(boolean looping)
    {
        if (this.ready == 1)
        {
            this.looping = looping;
            this.advanceStep();
            this.waiting = true;
            switch (this.stepCount)
            {
                case 3:
                    this.state = 1;
                    break;
                case 6:
                    this.state = 2;
                    break;
                case 9:
                    this.world.addObject(this);
                    this.startAnimation();
                    this.state = 3;
            }

            // Only a looping paint undoes the shift and applies the state's frame, so without
            // looping the shift is skipped and the frame is set here.
            if (looping)
            {
                this.scheduleAction(-2);
            }
            else
            {
                this.setFrame(this.state);
            }
        }

    }

    public final void setFrame(int frame)
    {
        this.sheet.setFrame(frame);
    }

    private void advanceStep()
    {
        ++this.stepCount;
    }

    public final int[] getBounds()
    {
        int[] bounds = new int[4];
        bounds[0] = this.minX;
        bounds[1] = this.minY;
        bounds[2] = this.maxX;
        bounds[3] = this.maxY;
        return bounds;
    }

    public final Sprite getSprite()
    {
        return this.sheet.getSprite();
    }

    /**
     * Returns the object to state 0 with a cleared step count so the cycle can run again; owner
     * must already be set by interact, since removeTouched is called on it.
     */
    public final void destroy()
    {
        this.clearAnimation();
        this.clearStep();
        this.ready = 0;
        this.state = 0;
        this.setFrame(0);
        this.owner.removeTouched(this);
        this.done = false;
    }

    public final long getTimeMillis()
    {
        return this.duration;
    }

    public final void clearStep()
    {
        this.stepCount = 0;
    }

    public final void mirror()
    {
        this.sheet.setMirrored(true);
    }

    /**
     * Drops the sheet, the row arrays and the owner link, then requests garbage collection; paint
     * and setFrame need loadAnimation again after this.
     */
    public final void release()
    {
        super.release();
        this.disposeAnimation();
        if (this.layoutRows != null)
        {
            for (int index = 0; index < this.layoutRows.length; ++index)
            {
                this.layoutRows[index] = null;
            }

            this.layoutRows = null;
        }

        this.owner = null;
        System.gc();
    }

    /**
     * Moves by shift pixels along x only; setActive shifts by -2 and paint shifts back by 2 once
     * holdDelay ticks have passed.
     */
    private void scheduleAction(int shift)
    {
        this.setPosition(this.x + shift, this.y);
    }
}

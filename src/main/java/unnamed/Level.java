/*
 * Runs one room of the game as a screen. loadResources builds the HUD images, camera and room
 * controller, loads the map chosen by roomName, places the player at the shared spawn point,
 * creates the characters and moves eligible Enemy objects onto the grid, raising loadStep as it
 * goes. Each frame, update handles trial ticks and the Club Room countdown, then steps the player,
 * characters and map, while render draws map, HUD and popups. checkTile turns the tile the player
 * reaches into a room change or a lock message, and each room change goes through
 * RoomRouter.routeRoom then game.setScreen(state). Spawn point, facing and startLevel live in
 * BadGirlGameScreen statics shared between rooms.
 */
package unnamed;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Level extends BaseScreen implements SceneListener
{
    /**
     * Loading progress in percent, raised in steps of 20 by loadResources and reported by
     * getLoadProgress.
     */
    private int loadStep = 0;
    private Image scoreBarImage;
    private Random random = BadGirlGameScreen.random;
    /**
     * Width and height handed to Camera; cameraBox supplies its two following arguments.
     */
    private int[] viewSize = {240, 320};
    private int[] cameraBox = {120, 120};
    private Image barImage;
    private Image energyIcon;
    /**
     * Vertical positions of the rage bar and the timer bar, before topMargin is added.
     */
    private int[] barY = {8, 24};
    /**
     * The x that the score digits are right-aligned to, and their row.
     */
    private int[] coinPos = {56, 18};
    /**
     * Where the lives counter's leading symbol goes; the digits follow to its right.
     */
    private int[] moneyPos = {206, 15};
    private int barShift = 0;
    private Image clockImage;
    private Image numbersImage;
    private Brawler player;
    private RoomController mapView;
    private Camera viewport;
    private int digitWidth;
    private GameTimer countdown;
    private Treasure[] characters;
    private String roomName;
    private int topMargin = 5;
    /**
     * Club Room countdown length in milliseconds.
     */
    private int timeLimit = 60000;
    private int timerX;
    private int timerY;
    /**
     * Cleared when a popup is dismissed through handleCommand; update calls pauseAll whenever it
     * is false while a popup is up.
     */
    private boolean paused = false;
    /**
     * Limits the near-empty-room score bonus in update to a single award per level.
     */
    private boolean warned = false;

    public Level(String roomName)
    {
        // The screen's id joins the room name with the current millisecond clock.
        super(roomName + System.currentTimeMillis());
        this.roomName = roomName;
    }

    public final void loadResources()
    {
        // The intro message is queued only for a new game, and the flag is then cleared so later
        // rooms skip it.
        if (BadGirlGameScreen.newGame)
        {
            ((BadGirlGameScreen) this.game).enqueueEvent(new Message(BadGirlGameScreen.beginGameTitle, BadGirlGameScreen.beginGameMessage, 1));
            ((BadGirlGameScreen) this.game).setNewGame(false);
        }

        this.player = ((BadGirlGameScreen) this.game).player;
        this.player.level = this;

        try
        {
            this.scoreBarImage = Image.createImage("/scorebar.png");
            this.barImage = Image.createImage("/bar.png");
            this.energyIcon = Image.createImage("/energy_icon.png");
            this.numbersImage = Image.createImage("/numbers.png");
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        // Each stage below sets loadStep and then calls BadGirlGameScreen.pause(), giving 20, 40,
        // 60, 80 and 100 in turn.
        this.loadStep = 20;
        BadGirlGameScreen.pause();
        // the numbers strip holds ten digits and one extra symbol
        this.digitWidth = this.numbersImage.getWidth() / 11;
        // The controller and camera are wired before any room loads, since loadRoom and render
        // work through mapView; the player is handed to the camera.
        this.mapView = new RoomController(null);
        this.viewport = new Camera(this.viewSize[0], this.viewSize[1], this.cameraBox[0], this.cameraBox[1], this.player, 1);
        this.mapView.camera = this.viewport;
        this.loadStep = 40;
        BadGirlGameScreen.pause();
        // Each room name sets startLevel from 2 to 7, which later indexes the exit, spawn and
        // facing tables and turns on Club Room logic when it is 2; any other name loads no map
        // here.
        if (this.roomName.equals("Club Room"))
        {
            try
            {
                // A failed clock load is swallowed; drawClock is only called in the Club Room.
                this.clockImage = Image.createImage("/clock.png");
            }
            catch (Exception e)
            {
            }

            BadGirlGameScreen.startLevel = 2;
            this.mapView.loadRoom("clubRoomMap02");
            ((BadGirlGameScreen) this.game).enqueueEvent(new Message(BadGirlGameScreen.clubTitle, BadGirlGameScreen.clubMessage, 1));
        }
        else if (this.roomName.equals("Computer Room"))
        {
            BadGirlGameScreen.startLevel = 3;
            this.mapView.loadRoom("computerRoomMap02");
        }
        else if (this.roomName.equals("Living Room"))
        {
            BadGirlGameScreen.startLevel = 4;
            this.mapView.loadRoom("livingRoomMap02");
        }
        else if (this.roomName.equals("Swimming Pool"))
        {
            BadGirlGameScreen.startLevel = 5;
            this.mapView.loadRoom("SwimmingPoolMap02");
        }
        else if (this.roomName.equals("Bathroom"))
        {
            BadGirlGameScreen.startLevel = 6;
            this.mapView.loadRoom("BathroomMap02");
        }
        else if (this.roomName.equals("Bedroom"))
        {
            BadGirlGameScreen.startLevel = 7;
            this.mapView.loadRoom("BedroomMap02");
        }

        this.loadStep = 60;
        BadGirlGameScreen.pause();
        // The spawn point and facing come from shared BadGirlGameScreen fields that the previous room
        // wrote just before switching here.
        this.player.setPosition(BadGirlGameScreen.spawnPoint[0], BadGirlGameScreen.spawnPoint[1]);
        this.player.attach(this.mapView.room);
        this.player.init(BadGirlGameScreen.spawnPoint[0], BadGirlGameScreen.spawnPoint[1], this, (BadGirlGameScreen) this.game);
        this.player.setDirection(BadGirlGameScreen.playerDirection);
        // A player still busy on entry has its target cleared before play starts.
        if (this.player.isBusy())
        {
            this.player.setTarget(false, null);
        }

        this.loadStep = 80;
        BadGirlGameScreen.pause();
        // Characters are created before the player's cell is claimed, then enemies are placed by
        // relocateSprites; all three write occupants into the same objectGrid.
        this.createSprites();
        // toCell's two entries go to setOccupant in swapped order, the same way createSprites
        // places characters.
        int[] cell = this.mapView.room.toCell(BadGirlGameScreen.spawnPoint[0], BadGirlGameScreen.spawnPoint[1]);
        this.mapView.room.objectGrid.setOccupant(cell[1], cell[0], this.player);
        // The timer widget is placed from the map size: with a 240-pixel screen and
        // getMapSize()[0] of 20, timerX is 240 - 24 = 216.
        this.timerX = this.getScreenWidth() - this.mapView.room.getMapSize()[0] * 6 / 5;
        this.timerY = this.topMargin + this.scoreBarImage.getHeight() + this.mapView.room.getMapSize()[1] / 6;
        this.relocateSprites();
        this.mapView.room.setup(false, 0, 0, null);
        if (BadGirlGameScreen.startLevel == 2)
        {
            // The countdown is created stopped and starts here; pauseAll and resumeAll below
            // switch it.
            this.countdown = GameTimer.countdownFrom(this.timeLimit);
            this.countdown.resume();
        }

        // The player's touched list is emptied only after every object is in place.
        this.player.clearTouched();
        this.loadStep = 100;
        BadGirlGameScreen.pause();
    }

    public final void onPause()
    {
        this.pauseAll();
    }

    public final void onResume()
    {
        this.resumeAll();
    }

    private void pauseAll()
    {
        // Only the Club Room has a countdown, and it may be null; the room itself is paused in
        // every level.
        if (BadGirlGameScreen.startLevel == 2 && this.countdown != null)
        {
            this.countdown.pause();
        }

        this.mapView.room.pause();
    }

    private void resumeAll()
    {
        if (BadGirlGameScreen.startLevel == 2 && this.countdown != null)
        {
            this.countdown.resume();
        }

        this.mapView.room.resume();
    }

    public final void update()
    {
        // Trial bookkeeping runs only until the trial is over.
        if (!((BadGirlGameScreen) this.game).isTrialOver())
        {
            int trialCount;
            // Every 20th positive tick is stored: 40 is passed to setTrialCount, 41 is not.
            if ((trialCount = GameProgress.nextTick()) > 0 && trialCount % 20 == 0)
            {
                ((BadGirlGameScreen) this.game).setTrialCount(trialCount);
            }

            // With no trials left and a bill due, the level closes its popups, hands off to the
            // bill screen and skips this frame's game logic.
            if (GameProgress.getStatus() == 0 && GameProgress.timeLimitReached)
            {
                BadGirlGameScreen.pendingEvents.removeAllElements();
                ((BadGirlGameScreen) this.game).advanceEvent();
                RoomRouter.routeRoom(Dialogue.create("Bill"), null, this.game);
                this.game.setScreen(this.state);
                return;
            }
        }

        // When isEventQueueIdle() is true, update pauses the countdown and room instead of
        // stepping the game; handleKeys and handleKeyEvent treat the same result as a popup
        // waiting for input.
        if (((BadGirlGameScreen) this.game).isEventQueueIdle())
        {
            if (!this.paused)
            {
                this.pauseAll();
            }

        }
        else
        {
            // The Club Room round ends when the countdown value reaches zero or at most one item
            // remains; this block repeats every frame until the room changes.
            if (BadGirlGameScreen.startLevel == 2 && this.countdown.getElapsed() <= 0L || BadGirlGameScreen.startLevel == 2 && this.mapView.room.getRemaining() <= 1)
            {
                // Getting the room down to at most one remaining item earns addScore(4), given
                // once per level.
                if (this.mapView.room.getRemaining() <= 1 && !this.warned)
                {
                    this.player.addScore((byte)4);
                    this.warned = true;
                }

                // Finds this room's exit entry for tile 3, the tile checkTile routes to the
                // Computer Room, to set where the player appears there.
                for (int index = 0; index < BadGirlGameScreen.roomExitTiles[BadGirlGameScreen.startLevel].length; ++index)
                {
                    if (BadGirlGameScreen.roomExitTiles[BadGirlGameScreen.startLevel][index] == 3)
                    {
                        BadGirlGameScreen.spawnPoint[0] = BadGirlGameScreen.roomSpawnPoints[BadGirlGameScreen.startLevel][index][0];
                        BadGirlGameScreen.spawnPoint[1] = BadGirlGameScreen.roomSpawnPoints[BadGirlGameScreen.startLevel][index][1];
                        BadGirlGameScreen.playerDirection = BadGirlGameScreen.roomSpawnDirections[BadGirlGameScreen.startLevel][index];
                        break;
                    }
                }

                // The switch waits while a popup is visible, so a popup up at round end is seen
                // before leaving.
                if (!BadGirlGameScreen.eventPopup.visible)
                {
                    RoomRouter.routeRoom(new Dialogue(2, "Computer Room", String.valueOf("").getBytes(), null), this, (BadGirlGameScreen) this.game);
                    this.game.setScreen(this.state);
                }
            }

            // The player steps first, then each character whose active flag is false turns and
            // steps, and the map updates last.
            this.player.step();

            for (int index = 0; index < this.characters.length; ++index)
            {
                if (!this.characters[index].active)
                {
                    this.characters[index].tryTurn();
                    this.characters[index].step();
                }
            }

            this.mapView.update();
        }
    }

    public final void createSprites()
    {
        // One Treasure per entry of npcPositions; cells records the grid cell of each.
        this.characters = new Treasure[BadGirlGameScreen.npcPositions.length];
        int[][] cells = new int[this.characters.length][2];

        int id;
        int pick;
        for (int index = 0; index < this.characters.length; ++index)
        {
            if (BadGirlGameScreen.startLevel != 2)
            {
                // Math.abs of a remainder gives an index from 0 to length - 1: with 5 ids, nextInt
                // -13 gives -3, then 3.
                id = Math.abs(this.random.nextInt() % BadGirlGameScreen.CHARACTER_SETS[BadGirlGameScreen.npcState].length);

                // draw again until an id not yet taken comes up
                for (id = BadGirlGameScreen.CHARACTER_SETS[BadGirlGameScreen.npcState][id]; BadGirlGameScreen.unlockedFlags[id]; id = BadGirlGameScreen.CHARACTER_SETS[BadGirlGameScreen.npcState][pick])
                {
                    pick = Math.abs(this.random.nextInt() % BadGirlGameScreen.CHARACTER_SETS[BadGirlGameScreen.npcState].length);
                }

                // The chosen id is marked taken so no other character this level gets it, and
                // releaseResources clears the marks. The set must hold at least as many free ids
                // as npcPositions has entries, or the draw above never ends.
                BadGirlGameScreen.unlockedFlags[id] = true;
                this.characters[index] = new Treasure(null, 16, 16, BadGirlGameScreen.npcPositions[index][0], BadGirlGameScreen.npcPositions[index][1], BadGirlGameScreen.CHARACTER_NAMES[id], (byte)2, (byte)1);
            }
            else
            {
                // The Club Room takes ids in order from CLUB_CHARACTERS and wraps around, so repeats
                // are allowed here.
                id = index % BadGirlGameScreen.CLUB_CHARACTERS.length;
                id = BadGirlGameScreen.CLUB_CHARACTERS[id];
                this.characters[index] = new Treasure(null, 16, 16, BadGirlGameScreen.npcPositions[index][0], BadGirlGameScreen.npcPositions[index][1], BadGirlGameScreen.CHARACTER_NAMES[id], (byte)2, (byte)2);
            }

            // Both branches then give the character its id, attach and init it, and record it as
            // occupant of its cell.
            this.characters[index].setCharacterIndex(id);
            this.characters[index].attach(this.mapView.room);
            this.characters[index].init(BadGirlGameScreen.npcPositions[index][0], BadGirlGameScreen.npcPositions[index][1], this, (BadGirlGameScreen) this.game);
            cells[index] = this.mapView.room.toCell(BadGirlGameScreen.npcPositions[index][0], BadGirlGameScreen.npcPositions[index][1]);
            this.mapView.room.objectGrid.setOccupant(cells[index][1], cells[index][0], this.characters[index]);
        }

        // In the Club Room one randomly chosen character has visible set.
        if (BadGirlGameScreen.startLevel == 2)
        {
            id = Math.abs(this.random.nextInt() % this.characters.length);
            pick = id;
            this.characters[pick].visible = true;
        }

    }

    /**
     * Returns false only when a locked door refuses entry; any other tile, exit or not, gives
     * true.
     */
    public final boolean checkTile(int x, int y)
    {
        boolean allowed = true;

        int tile = this.player.world.objectGrid.getTile(y, x);

        int index;
        // If the tile is one of this room's exit tiles, the spawn point and facing for the next
        // room are copied from the matching entry, before any lock check below.
        for (index = 0; index < BadGirlGameScreen.roomExitTiles[BadGirlGameScreen.startLevel].length; ++index)
        {
            if (BadGirlGameScreen.roomExitTiles[BadGirlGameScreen.startLevel][index] == tile)
            {
                BadGirlGameScreen.spawnPoint[0] = BadGirlGameScreen.roomSpawnPoints[BadGirlGameScreen.startLevel][index][0];
                BadGirlGameScreen.spawnPoint[1] = BadGirlGameScreen.roomSpawnPoints[BadGirlGameScreen.startLevel][index][1];
                BadGirlGameScreen.playerDirection = BadGirlGameScreen.roomSpawnDirections[BadGirlGameScreen.startLevel][index];
                break;
            }
        }

        // Tiles 2 to 7 route to rooms; 2, 5, 6 and 7 need the score to reach LEVEL_SCORE_1, _2, _4
        // and _3 in that order, and a refusal queues that room's lock message instead of routing.
        switch (tile)
        {
            case 2:
                if (Brawler.getScore() >= BadGirlGameScreen.LEVEL_SCORE_1)
                {
                    RoomRouter.routeRoom(new Dialogue(2, "Club Room", String.valueOf("").getBytes(), null), this, (BadGirlGameScreen) this.game);
                    this.game.setScreen(this.state);
                }
                else
                {
                    allowed = false;
                    ((BadGirlGameScreen) this.game).enqueueEvent(new Message(BadGirlGameScreen.clubLockTitle, BadGirlGameScreen.clubLockText, 1));
                }
                break;
            case 3:
                RoomRouter.routeRoom(new Dialogue(2, "Computer Room", String.valueOf("").getBytes(), null), this, (BadGirlGameScreen) this.game);
                this.game.setScreen(this.state);
                break;
            case 4:
                RoomRouter.routeRoom(new Dialogue(2, "Living Room", String.valueOf("").getBytes(), null), this, (BadGirlGameScreen) this.game);
                this.game.setScreen(this.state);
                break;
            case 5:
                if (Brawler.getScore() >= BadGirlGameScreen.LEVEL_SCORE_2)
                {
                    RoomRouter.routeRoom(new Dialogue(2, "Swimming Pool", String.valueOf("").getBytes(), null), this, (BadGirlGameScreen) this.game);
                    this.game.setScreen(this.state);
                }
                else
                {
                    allowed = false;
                    ((BadGirlGameScreen) this.game).enqueueEvent(new Message(BadGirlGameScreen.swimmingPoolLockTitle, BadGirlGameScreen.swimmingPoolLockText, 1));
                }
                break;
            case 6:
                if (Brawler.getScore() >= BadGirlGameScreen.LEVEL_SCORE_4)
                {
                    RoomRouter.routeRoom(new Dialogue(2, "Bathroom", String.valueOf("").getBytes(), null), this, (BadGirlGameScreen) this.game);
                    this.game.setScreen(this.state);
                }
                else
                {
                    allowed = false;
                    ((BadGirlGameScreen) this.game).enqueueEvent(new Message(BadGirlGameScreen.bathroomLockTitle, BadGirlGameScreen.bathroomLockText, 1));
                }
                break;
            case 7:
                if (Brawler.getScore() >= BadGirlGameScreen.LEVEL_SCORE_3)
                {
                    RoomRouter.routeRoom(new Dialogue(2, "Bedroom", String.valueOf("").getBytes(), null), this, (BadGirlGameScreen) this.game);
                    this.game.setScreen(this.state);
                }
                else
                {
                    allowed = false;
                    ((BadGirlGameScreen) this.game).enqueueEvent(new Message(BadGirlGameScreen.bedroomLockTitle, BadGirlGameScreen.bedroomLockText, 1));
                }
        }

        return allowed;
    }

    /**
     * Drawn back to front: map, HUD, room timer once rage reaches 55, Club Room clock, popup, and
     * softkeys on top.
     */
    public final void render(Graphics graphics)
    {
        this.mapView.render(graphics);
        this.drawHud(graphics);
        if (Brawler.getRage() >= 55)
        {
            this.mapView.room.drawTimer(graphics, this.timerX, this.timerY);
        }

        if (this.roomName.equals("Club Room"))
        {
            this.drawClock(graphics);
        }

        this.drawOverlay(graphics);
        ((BadGirlGameScreen) this.game).paintSoftkeys(graphics);
    }

    private void drawClock(Graphics graphics)
    {
        graphics.drawImage(this.clockImage, (this.getScreenWidth() - this.clockImage.getWidth()) / 2, this.scoreBarImage.getHeight() + this.clockImage.getHeight() / 4, Graphics.TOP | Graphics.LEFT);
        int seconds;
        // Seconds come from the countdown value; the tens digit is drawn only from 10 up, so 47
        // shows 4 and 7 while 9 shows a lone 9.
        if ((seconds = (int)(this.countdown.getElapsed() / 1000L)) >= 10)
        {
            // Digit d starts at d * digitWidth in the strip; the tens digit sits a third of the
            // clock width in plus numbersImage width / 33, which is 4 pixels for a 132-pixel
            // strip.
            graphics.drawRegion(this.numbersImage, seconds / 10 * this.digitWidth, 0, this.digitWidth, this.numbersImage.getHeight(), Sprite.TRANS_NONE, (this.getScreenWidth() - this.clockImage.getWidth()) / 2 + this.clockImage.getWidth() / 3 + this.numbersImage.getWidth() / 33, this.scoreBarImage.getHeight() + this.clockImage.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
        }

        // ones is seconds mod 10, drawn one and a half cell widths past the clock's third: 12 + 6
        // = 18 pixels for a 132-pixel strip.
        int ones = seconds - seconds / 10 * 10;
        graphics.drawRegion(this.numbersImage, ones * this.digitWidth, 0, this.digitWidth, this.numbersImage.getHeight(), Sprite.TRANS_NONE, (this.getScreenWidth() - this.clockImage.getWidth()) / 2 + this.clockImage.getWidth() / 3 + this.numbersImage.getWidth() / 11 + this.numbersImage.getWidth() / 22, this.scoreBarImage.getHeight() + this.clockImage.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
    }

    public final void handleKeys(boolean[] keys)
    {
        // Movement input is dropped while isEventQueueIdle() is true.
        if (((BadGirlGameScreen) this.game).isEventQueueIdle())
        {
            return;
        }

        this.player.handleInput(keys);
    }

    public final void handleKeyEvent(int keyCode, long time)
    {
        if (((BadGirlGameScreen) this.game).isEventQueueIdle())
        {
            // Key codes -2 and -1 pick option 1 and -1 of the current popup; other codes are
            // ignored.
            switch (keyCode)
            {
                case -2:
                    ((BadGirlGameScreen) this.game).pickEventOption(1);
                    break;
                case -1:
                    ((BadGirlGameScreen) this.game).pickEventOption(-1);
            }

        }
        else
        {
            this.player.onKey(keyCode, time);
        }
    }

    /**
     * Dispatches softkey commands by key code and the label shown; a null label does nothing.
     */
    public final void handleCommand(int keyCode, String label)
    {
        if (label == null)
        {
            return;
        }

        if (keyCode == -6)
        {
            // Queues a mode-4 confirmation message instead of acting at once.
            if (label.equals(BadGirlGameScreen.MAIN_BG_IMAGE))
            {
                ((BadGirlGameScreen) this.game).enqueueEvent(new Message(BadGirlGameScreen.areYouSureTitle, BadGirlGameScreen.areYouSureText, 4));
                return;
            }

            // Dismisses the popup, resets the shared spawn point and facing to their defaults and
            // routes to the main menu.
            if (label.equals(BadGirlGameScreen.LEFT_BUTTON_FRAME))
            {
                ((BadGirlGameScreen) this.game).advanceEvent();
                BadGirlGameScreen.spawnPoint[0] = BadGirlGameScreen.DEFAULT_SPAWN[0];
                BadGirlGameScreen.spawnPoint[1] = BadGirlGameScreen.DEFAULT_SPAWN[1];
                BadGirlGameScreen.playerDirection = 1;
                RoomRouter.routeRoom(new Dialogue(2, "Main menu", String.valueOf("").getBytes(), null), this, (BadGirlGameScreen) this.game);
                this.game.setScreen(this.state);
            }
        }
        else if (keyCode == -7)
        {
            if (label.equals(BadGirlGameScreen.NEXT_BG_IMAGE))
            {
                // The mode of the message being answered is read before advanceEvent; mode 2
                // together with a score of at least 100000 marks a new game and calls openUrl.
                int kind = BadGirlGameScreen.eventPopup.currentMessage.mode;
                ((BadGirlGameScreen) this.game).advanceEvent();
                this.resumeAll();
                this.paused = false;
                // Dismissing a message with no lives left returns to the main menu.
                if (Brawler.getLives() <= 0)
                {
                    RoomRouter.routeRoom(new Dialogue(2, "Main menu", String.valueOf("").getBytes(), null), this, (BadGirlGameScreen) this.game);
                    this.game.setScreen(this.state);
                }
                else if (Brawler.getScore() >= 100000 && kind == 2)
                {
                    ((BadGirlGameScreen) this.game).setNewGame(true);
                    ((BadGirlGameScreen) this.game).openUrl();
                }

                return;
            }

            if (label.equals(BadGirlGameScreen.RIGHT_BUTTON_FRAME))
            {
                ((BadGirlGameScreen) this.game).advanceEvent();
                this.resumeAll();
                this.paused = false;
            }
        }

    }

    private void relocateSprites()
    {
        if (this.mapView.room.getObjectCount() > 0)
        {
            for (int index = this.mapView.room.getObjectCount() - 1; index >= 0; --index)
            {
                Enemy enemy;
                GameObject object = this.mapView.room.getObject(index);
                // The list is walked from its end, so removing an item leaves the ones still to
                // visit in place; the characters on it are passed over.
                if (object instanceof Enemy && (enemy = (Enemy) object).priority <= BadGirlGameScreen.currentLevel)
                {
                    // Kind 1 stamps each row of layoutRows into the grid. In a row like {4, 5, 9}
                    // each earlier entry overwrites tileX, so only the one before last counts:
                    // setOccupant(5, 9). A one-entry row reuses tileX from the previous row, which
                    // starts at 0.
                    if (enemy.kind == 1)
                    {
                        int tileX = 0;
                        int tileY = 0;

                        // the last entry of each row is the second coordinate, the others the first
                        for (int row = 0; row < enemy.layoutRows.length; ++row)
                        {
                            for (int column = 0; column < enemy.layoutRows[row].length; ++column)
                            {
                                if (column == enemy.layoutRows[row].length - 1)
                                {
                                    tileY = enemy.layoutRows[row][column];
                                    continue;
                                }

                                tileX = enemy.layoutRows[row][column];
                            }

                            this.mapView.room.objectGrid.setOccupant(tileX, tileY, enemy);
                        }
                    }

                    // Placed enemies become visible and leave the room's object list; those with
                    // priority above currentLevel stay on it untouched.
                    enemy.visible = true;
                    this.mapView.room.removeObject(enemy);
                }
            }

        }
    }

    private void drawHud(Graphics graphics)
    {
        graphics.drawImage(this.scoreBarImage, 0, this.topMargin, Graphics.TOP | Graphics.LEFT);
        // Bar widths are cropped from barImage, rage out of 100 and timer out of 6: with a
        // 120-pixel bar, rage 55 shows 66 pixels and timer 3 shows 60.
        graphics.drawRegion(this.barImage, 0, 0, Brawler.getRage() * this.barImage.getWidth() / 100, this.barImage.getHeight(), Sprite.TRANS_NONE, (this.getScreenWidth() - this.barImage.getWidth()) / 2 + this.barShift, this.barY[0] + this.topMargin, Graphics.TOP | Graphics.LEFT);
        graphics.drawRegion(this.barImage, 0, 0, Brawler.getTimer() * this.barImage.getWidth() / 6, this.barImage.getHeight(), Sprite.TRANS_NONE, (this.getScreenWidth() - this.barImage.getWidth()) / 2 + this.barShift, this.barY[1] + this.topMargin, Graphics.TOP | Graphics.LEFT);
        // The icon sits a third of its width left of the bars, centred between the rows: with barY
        // 8 and 24 and an 8-pixel bar, its centre is at (24 + 4 - 8) / 2 + 8 = 18, plus topMargin.
        graphics.drawImage(this.energyIcon, (this.getScreenWidth() - this.barImage.getWidth()) / 2 - this.energyIcon.getWidth() / 3, (this.barY[1] + this.barImage.getHeight() / 2 - this.barY[0]) / 2 + this.barY[0] - this.energyIcon.getHeight() / 2 + this.topMargin, Graphics.TOP | Graphics.LEFT);
        this.drawCoins(graphics);
        this.drawCounter(graphics);
    }

    private void drawCounter(Graphics graphics)
    {
        String lives = Brawler.getLives() + "";
        // Cell 10, the extra symbol, goes at moneyPos, then each lives digit follows: with lives
        // 12 and digitWidth 12 the symbol is at 206, 1 at 224 and 2 at 236.
        graphics.drawRegion(this.numbersImage, 10 * this.digitWidth, 0, this.digitWidth, this.numbersImage.getHeight(), Sprite.TRANS_NONE, this.moneyPos[0], this.moneyPos[1] + this.topMargin, Graphics.TOP | Graphics.LEFT);

        for (int index = 0; index < lives.length(); ++index)
        {
            graphics.drawRegion(this.numbersImage, Integer.parseInt(lives.substring(index, index + 1)) * this.digitWidth, 0, this.digitWidth, this.numbersImage.getHeight(), Sprite.TRANS_NONE, this.moneyPos[0] + (index + 1) * this.digitWidth + this.digitWidth / 2, this.moneyPos[1] + this.topMargin, Graphics.TOP | Graphics.LEFT);
        }

    }

    private void drawCoins(Graphics graphics)
    {
        String score = Brawler.getScore() + "";

        // Digits are right-aligned to coinPos[0]: score 305 with digitWidth 12 puts 5 at 44, 0 at
        // 32 and 3 at 20.
        for (int index = score.length() - 1; index >= 0; --index)
        {
            int x = this.coinPos[0] - (score.length() - index) * this.digitWidth;
            graphics.drawRegion(this.numbersImage, Integer.parseInt(score.substring(index, index + 1)) * this.digitWidth, 0, this.digitWidth, this.numbersImage.getHeight(), Sprite.TRANS_NONE, x, this.coinPos[1] + this.topMargin, Graphics.TOP | Graphics.LEFT);
        }

    }

    private void drawOverlay(Graphics graphics)
    {
        if (BadGirlGameScreen.eventPopup.visible)
        {
            // The score bar's bottom edge is passed as the offset for the centred popup.
            BadGirlGameScreen.eventPopup.paintCentered(graphics, this.scoreBarImage.getHeight() + this.topMargin);
        }

    }

    public final void releaseResources()
    {
        int index;
        // Clearing the taken-id marks lets the next level's createSprites draw from the whole
        // character set.
        for (index = 0; index < BadGirlGameScreen.unlockedFlags.length; ++index)
        {
            BadGirlGameScreen.unlockedFlags[index] = false;
        }

        for (index = 0; index < this.characters.length; ++index)
        {
            this.characters[index] = null;
        }

        this.clockImage = null;
        this.player = null;
        this.countdown = null;
        // The map unloads after the references above are dropped, then garbage collection is
        // requested.
        this.mapView.unload();
        System.gc();
    }

    public final int getLoadProgress()
    {
        // 0 before loadResources starts, then 20 to 100 as it proceeds.
        return this.loadStep;
    }
}

/*
 * Runs a menu screen: on entry a slot-machine intro slides four panels up from below, then a
 * four-row scrolling list of entries is shown, and the fire key on an entry routes to another
 * room, exits, or opens one sub-view (help labels, about text, settings, options or a nick name
 * confirmation). Which view is live is kept in boolean flags that render and handleKeyEvent test
 * in fixed if-chains, so the first set flag wins; handleCommand clears them on soft keys.
 * loadResources must run before any render or key call, since it loads the images, sizes the intro
 * arrays and computes rowHeight and contentY; releaseResources drops them again. update advances
 * frameCounter while the intro is visible, and renderIntroSlots uses it to spawn slots and step
 * each through its motion states. The help, about and confirmation texts come through static
 * setters and are shared by every instance.
 */
package unnamed;

import com.al.badgirlclub.BadGirlClubMIDlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Entry codes in roomSlots and livingRoomSlots double as image coordinates: code / 6 selects one
 * of the menuTextImages strips and code % 6 selects one of six equal-height rows in it, and the
 * focused entry's strip index is shifted by 2.
 */
public final class PuzzleMenuScreen extends BaseScreen implements SceneListener {
    /* ═══════════════════════════════════
     *  Layout and Text Fields
     * ═══════════════════════════════════ */

    /** Highlight box origin. {36, 25} */
    private int[] highlightOffset = {0x24, 0x19};

    /** Highlight box size. {166, 100} */
    private int[] highlightSize = {0xa6, 0x64};

    /** Top Y of the list rows. 100 */
    private int listTop = 100;

    /** Visible rows in the label list. 10 */
    private static int visibleRows = 0xa;

    /** Visible lines in the text dialog. 13 */
    private int pageSize = 0xd;

    /** Text dialog scroll position. */
    private int scrollOffset = 0x00;

    /** Body of the text dialog. */
    private static String aboutText;

    /** Titles of the label list. */
    private static String[] menuLabels = new String[0x3];

    /** Bodies of the labels. */
    private static String[] menuTexts = new String[0x3];

    /** Message shown in the nick name confirmation. */
    private static String startConfirmText;

    /** Word-wrapped lines for display. */
    private String[] wrappedLines;

    /** Secondary wrapped lines. */
    private String[] secondaryLines;

    /* ═══════════════════════════════════
     *  Instance Fields
     * ═══════════════════════════════════ */

    private String roundLabel = "ROUND";

    // --- State booleans ---
    private boolean labelMenuOpen = false;   // label list is open
    /**
     * Opened by the fire key in the label list; while set, the list stays drawn underneath and
     * up/down scroll the wrapped body instead of moving labelIndex. Cleared by -7 or -6 in
     * handleCommand.
     */
    private boolean labelDetailOpen = false;  // individual label text is open
    /**
     * While set, up/down bound lineScroll by secondaryLines instead of wrappedLines,
     * renderLabelList draws secondaryLines from lineScroll and the primary lines from row zero,
     * and a -7 in handleCommand clears this flag before labelDetailOpen.
     */
    private boolean lineDetailOpen = false;   // secondary text is open
    /**
     * Set by the about action, which also rebuilds wrappedLines from aboutText; scrollOffset and
     * pageSize govern what renderTextList shows while it is set.
     */
    private boolean textOpen = false;         // text dialog is open
    /**
     * While set, up/down move optionCursor over the six round rows drawn by renderMenu; -6 in
     * handleCommand closes it.
     */
    private boolean optionsOpen = false;  // options menu is open
    /**
     * Set by the settings action; up/down move optionIndex and fire toggles the option under it.
     */
    private boolean settingsOpen = false;  // settings menu is open
    /**
     * While set, up/down scroll lineScroll over wrappedLines with the same ten-row bound used by
     * the label detail.
     */
    private boolean lineMenuOpen = false;   // scrollable line view is open
    /**
     * Starts true so the first frames show the intro; cleared by the fire key or when the last
     * slot reaches state 5 in renderIntroSlots. While set, update advances frameCounter and keys
     * other than fire are ignored.
     */
    private boolean introVisible = true;  // slot-machine intro is visible
    /**
     * Set when the nick name confirmation is queued; handleCommand acts on the next soft key and
     * clears it.
     */
    private boolean nickNameOpen = false;  // nick name confirmation is open
    /**
     * Fixed by the constructor; picks the entry array and also the cursor-to-action mapping in
     * handleKeyEvent, where only the non-living-room list puts the living room action at cursor 0.
     */
    private boolean inLivingRoom;          // selects livingRoomSlots instead of roomSlots

    // --- Option toggles ---
    private byte soundState = 0x01;  // sound enabled (1=on)
    /**
     * Flipped between 1 and -1 by multiplying by -1; unlike soundState it is only read by
     * renderSettings.
     */
    private byte vibrateState = 0x01;  // vibrate enabled (1=on)
    /**
     * Index into menuLabels and menuTexts, kept in 0..menuLabels.length - 1 by the up/down
     * handlers; also selects the row of helpImage in the detail view.
     */
    private int labelIndex = 0;      // current focused label in the label list
    /**
     * Position in the entry list, from 0 to entries.length - 1, plus one more while the trial is
     * not over; scrollStart follows it so it stays within the four drawn rows.
     */
    private int cursor = 0;      // cursor in the main menu

    /** Height of a list row. */
    private int rowHeight;
    /** Cursor in the options menu. */
    private byte optionCursor = 0x00;
    /**
     * The game's shared font; fetched again in loadResources because releaseResources sets it to
     * null. renderLabelList and renderTextList set its color field before drawing.
     */
    private TextRenderer textRenderer;

    /** Y position where the label detail text starts. */
    private int textTop;

    /** Y position where secondary text starts. */
    private int secondaryTextY;

    /** Label list scroll position. */
    private int labelScroll = 0;

    /** Label detail text scroll position. */
    private int lineScroll = 0;

    /** Loading progress value (0–100). */
    private int loadProgress = 0;

    // --- Images ---
    /** Up scroll arrow. */
    private Image arrowsImage;
    /** Down scroll arrow. */
    private Image arrowsDownImage;
    /** Menu text strips. */
    private Image[] menuTextImages;
    /** Menu panel strips. */
    private Image puzzleMenuImage;
    /** Up/down arrows for the main menu list. */
    private Image arrowImage;
    /** Splash screen logo. */
    private Image logoImage;
    /** Small logo in the top-left corner. */
    private Image logoSmallImage;
    /** Label titles shown in the label-detail view. */
    private Image helpImage;
    /**
     * Two halves stacked vertically: renderSlotList draws the top half for the trial row when
     * unfocused and the bottom half when focused.
     */
    private Image buyImage;

    /* ── Slot-machine intro ── */

    private byte slotCount = 0x04;
    /** Y position where the slot list starts. */
    private int slotListY = 0x8f;

    /** Y position of the splash logo. */
    private int logoY = 0x19;

    /** Text left margin (shared). */
    private int textX = 0x28;

    /** Y position of the menu frame. */
    private int avatarY = 0x2c;

    /** Vertical spacing between slot items. */
    private byte slotSpacing = 0x0f;

    // --- main menu entries ---
    /** Menu entries when inLivingRoom is set. */
    private byte[] livingRoomSlots;

    /** Menu entries otherwise. */
    private byte[] roomSlots;

    /** First visible menu entry. */
    private byte scrollStart = 0x00;

    /** Action of the focused menu entry. */
    private int selectedAction = 0x00;

    /** Nick name form action. */
    private byte actionNickName = 0x00;

    /** Options menu action. */
    private byte actionOptions = 0x0b;

    /** None / cancelled. */
    private byte actionNone = 0x0c;

    /** Settings menu action. */
    private byte actionSettings = 0x01;

    /** Help list action. */
    private byte actionHelp = 0x02;

    /** About text action. */
    private byte actionAbout = 0x03;

    /** Exit game action. */
    private byte actionExit = 0x04;

    /** Living room action. */
    private byte actionLivingRoom = 0x09;

    /** View bill action. */
    private byte actionBill = 0x0d;

    // --- option definitions ---
    /** Entries in the settings menu. */
    private byte[] optionCount = {0x01};

    /** Cursor in the settings menu. */
    private byte optionIndex = 0x00;

    /** Target Y per slot (normal menu positions). */
    private int[] slotTargetY;

    /** Starting Y below screen. */
    private int slotStartY = 0x136;

    // --- animation params ---
    /** Frames between spawning each new slot. */
    private int spawnInterval = 0x05;

    /** Initial slide-up speed (pixels/frame). */
    private int slotInitialSpeed = 0x1e;

    /** Dwell time in frames. */
    private byte holdFrames = 0x01;

    /** Speed of settling back down to the target. */
    private byte slideSpeed = 0x08;

    /** Additional upward push distance from target. */
    private byte slideRange = 0x0a;

    /** Deceleration per frame. */
    private int decelStep = 0x0a;

    /** Per-slot Y position. */
    private int[] slotY;

    /** Per-slot state: 0=inactive, 1=slide up, 2=decelerate, 3=dwell, 4=settle, 5=done. */
    private byte[] slotState;

    /** Number of slots spawned so far. */
    private byte spawnedCount = 0;

    /** Per-slot dwell frame counter. */
    private byte[] slotHoldTimer;

    /** Per-slot current speed (decelerates over time). */
    private int[] slotVelocity;

    /** Global frame counter for slot spawning. */
    private int frameCounter = -1;

    /**
     * The game's eventPopup, also painted by renderConfirmation. Its frame height sets contentY,
     * its frame width sets the text wrap width, and its anchorY field positions the scroll arrows.
     */
    private MessagePopup menuLayout;
    /** Vertical center of the content panel. */
    private int contentY;

    /* ═══════════════════════════════════
     *  Constructor
     * ═══════════════════════════════════ */

    public PuzzleMenuScreen(String name, boolean fromLivingRoom) {
        super(name);
        // Unused.
        int[] altHighlightSize = {0xa6, 0xaa};
        int[] highlightOffset2 = {0x37, 0xbe};
        byte[] resetFlags = {0, 0, 0};
        this.inLivingRoom = fromLivingRoom;
        // Taken here as well as in loadResources, so the font is present before resources are
        // loaded.
        textRenderer = BadGirlGameScreen.getSharedFont();
        menuLayout = BadGirlGameScreen.eventPopup;
    }

    /* ═══════════════════════════════════
     *  Helper Methods
     * ═══════════════════════════════════ */

    /**
     * Updates the sound state from the game settings.
     */
    private void updateSoundState() {
        // Kept as 1 or -1 rather than a boolean so the settings toggle can flip it by multiplying
        // by -1; renderSettings treats any value but 1 as off.
        if (!((BadGirlGameScreen) super.game).isSoundOn()) {
            soundState = -1;
            return;
        }
        soundState = 1;                // sound on
    }

    /* ═══════════════════════════════════
     *  Resource Management
     * ═══════════════════════════════════ */

    /**
     * Releases all image and array references.
     */
    public final void releaseResources() {
        // Each array slot is cleared before the array itself. After this call the images and intro
        // arrays are null, so loadResources must run again before render or handleKeyEvent use
        // them.
        if (menuTextImages != null) {
            for (int i = 0; i < menuTextImages.length; i++)
                menuTextImages[i] = null;
            menuTextImages = null;
        }
        arrowsImage = null;
        arrowsDownImage = null;
        puzzleMenuImage = null;
        arrowImage = null;
        logoImage = null;
        logoSmallImage = null;
        helpImage = null;
        buyImage = null;
        textRenderer = null;
        wrappedLines = null;
        secondaryLines = null;
        livingRoomSlots = null;
        roomSlots = null;
        slotTargetY = null;
        slotY = null;
        slotHoldTimer = null;
        slotVelocity = null;
        // Asks the VM to collect now that the references are dropped; the VM is free to ignore the
        // request.
        System.gc();
    }

    /**
     * Loads the images and prepares the intro animation, updating the load
     * progress on the way.
     */
    public final void loadResources() {
        // Built here, so a released screen gets back what releaseResources dropped.
        textRenderer = BadGirlGameScreen.getSharedFont();
        // Entry codes for the visible list. renderSlotList decodes each into a strip and a row of
        // menuTextImages: code 7 gives strip 7 / 6 = 1 and row 7 - 6 = 1. roomSlots carries one
        // extra leading code, matching cursor 0 being the living room action outside the living
        // room.
        livingRoomSlots = new byte[] {0x00, 0x07, 0x04, 0x03, 0x06};
        roomSlots = new byte[] {0x05, 0x00, 0x07, 0x04, 0x03, 0x06};
        try {
            // Four text strips, each split into six equal rows; renderSlotList draws strips 2 and
            // 3 for the focused entry in place of strips 0 and 1.
            menuTextImages = new Image[4];

            menuTextImages[0] = Image.createImage("/puzzle_menu_text_01A.png");
            menuTextImages[1] = Image.createImage("/puzzle_menu_text_01B.png");
            menuTextImages[2] = Image.createImage("/puzzle_menu_text_02A.png");
            menuTextImages[3] = Image.createImage("/puzzle_menu_text_02B.png");

            // Progress climbs 20, 40, 60, 80, 100 through the method, and getLoadProgress reports
            // the current stage to a caller polling during the load.
            loadProgress = 20;

            BadGirlGameScreen.pause();

            arrowsImage = Image.createImage("/avatar_arrows.png");
            arrowsDownImage = Image.createImage("/avatar_arrows_down.png");
            arrowImage = Image.createImage("/arrow.png");
            logoImage = Image.createImage("/splash_logo.png");
            // puzzleMenuImage is drawn in three equal horizontal thirds: the top one for plain
            // panels, the middle one for the focused row, and the bottom one while an intro slot
            // dwells.
            puzzleMenuImage = Image.createImage("/puzzle_menu.png");
            // helpImage holds one row per help label, picked by labelIndex in the detail view.
            helpImage = Image.createImage("/menu_e_help.png");

            loadProgress = 40;

            logoSmallImage = Image.createImage("/logo_small.png");

            loadProgress = 60;

            buyImage = Image.createImage("/buy.png");

            BadGirlGameScreen.pause();

            // Center of the frame when its top sits at avatarY: with a frame height of 120,
            // contentY = 44 + 60 = 104.
            contentY = avatarY + menuLayout.getFrameHeight() / 2;
        } catch (Exception e) {
            // Load errors are ignored.
        }

        // rowHeight is the font line height plus rowSpacing from menuLayout, plus 2 px.
        rowHeight = textRenderer.getLineHeight() + menuLayout.rowSpacing + 0x02;

        // Brings soundState in line with the game's stored setting before settings can be opened.
        updateSoundState();

        // One element per intro slot; slotCount also sets how many entry rows the list shows at
        // once.
        slotTargetY = new int[slotCount];
        slotY = new int[slotCount];
        slotState = new byte[slotCount];
        slotHoldTimer = new byte[slotCount];
        slotVelocity = new int[slotCount];

        loadProgress = 80;

        BadGirlGameScreen.pause();

        for (int i = 0; i < slotCount; i++) {
            // Target Y of visible row i: slotListY minus a fifteenth of the strip height, plus one
            // text row (a sixth of the strip) and slotSpacing per row. For a strip 180 px high,
            // 143 - 12 + (30 + 15) * i gives 131, 176, 221 and 266.
            slotTargetY[i] = slotListY - menuTextImages[0].getHeight() / 15
                    + (menuTextImages[0].getHeight() / 6 + slotSpacing) * i;
            // Every slot starts at 310, below its target, with the full initial speed of 30 px per
            // frame.
            slotY[i] = slotStartY;
            slotState[i] = 0;
            slotHoldTimer[i] = 0;
            slotVelocity[i] = slotInitialSpeed;
        }

        loadProgress = 100;

        BadGirlGameScreen.pause();

        // Starting at -1 means the first update brings it to 0, and 0 % spawnInterval is 0, so
        // slot 0 spawns on the first intro frame after that update.
        frameCounter = -1;
    }

    /**
     * Returns the load progress percentage (0–100).
     */
    public final int getLoadProgress() {
        // Reaches 100 only after the intro arrays are filled, so a caller waiting on 100 sees a
        // screen ready to render.
        return loadProgress;
    }

    /**
     * Recomputes the text Y origin for the label detail text.
     */
    public final void updateTextPosition() {
        // contentY is avatarY plus half the frame height, so this is the frame top plus one row:
        // with avatarY 44 and rowHeight 18, textTop is 62.
        textTop = contentY - menuLayout.getFrameHeight() / 2 + rowHeight;
    }

    /* ═══════════════════════════════════
     *  Input Handling
     * ═══════════════════════════════════ */

    /**
     * Processes key events for all menu interactions.
     *
     * @param keyCode the pressed key
     */
    public final void handleKeyEvent(int keyCode, long justPressed) {
        // Map cursor position to action based on context
        if (!inLivingRoom) {
            // Outside the living room, cursor 0 is the living room entry and the rest shift down
            // by one, so cursor 1 gives action 0 (nick name); in the living room the cursor is the
            // action.
            if (cursor == 0) {
                selectedAction = actionLivingRoom;
            } else {
                selectedAction = cursor - 1;
            }
        } else {
            selectedAction = cursor;
        }
        // While the trial is running the list has one extra row, so action 4 becomes the bill and
        // action 5 becomes exit. Outside the living room, cursor 5 then gives the bill and cursor
        // 6 gives exit.
        if (!((BadGirlGameScreen) super.game).isTrialOver()) {
            if (selectedAction == 4) {
                selectedAction = actionBill;
            } else if (selectedAction == 5) {
                selectedAction = actionExit;
            }
        }

        // Fire (-5) acts on selectedAction only while no sub-view, confirmation or intro is
        // showing; any other key or state goes to the view chain below. A fire press whose action
        // matches none of the branches falls through to the list navigation block, which ignores
        // it.
        if (!(keyCode != -5 || textOpen || labelMenuOpen || settingsOpen
                || introVisible || optionsOpen || nickNameOpen)) {
            // Outside the living room the game is not reset here; a confirmation message is queued
            // and handleCommand does the reset only on -6. In the living room the reset and
            // routing happen at once.
            if (selectedAction == actionNickName) {
                if (!inLivingRoom) {
                    ((BadGirlGameScreen) super.game).enqueueEvent(
                            new Message(
                                    BadGirlGameScreen.areYouSureTitle,
                                    startConfirmText,
                                    4));
                    nickNameOpen = true;
                } else {
                    ((BadGirlGameScreen) super.game).player.resetGame();
                    // No listener is passed, unlike the living room route below, which passes this
                    // screen.
                    RoomRouter.routeRoom(Dialogue.create("Nick name form"), null, super.game);
                }
                return;
            }
            // Sets startLevel and clears the menu's soft keys before routing to the living room,
            // which sets its own, then hands over to the room.
            if (selectedAction == actionLivingRoom) {
                BadGirlGameScreen.startLevel = 4;
                super.game.release();
                RoomRouter.routeRoom(new Dialogue(2, "Living Room", String.valueOf(1).getBytes(), null), this,
                        super.game);
                super.game.setScreen(state);
                return;
            }
            if (selectedAction == actionExit) {
                ((BadGirlClubMIDlet) super.game.midlet).exitApp();
                return;
            }
            if (selectedAction == actionNone) {
                return;
            }
            // Each sub-view below opens the same way: set its flag, release, and show
            // MAIN_BG_IMAGE as the only soft key until handleCommand closes it.
            if (selectedAction == actionSettings) {
                settingsOpen = true;
                super.game.release();
                super.game.setSoftkeys(BadGirlGameScreen.MAIN_BG_IMAGE, null);
                return;
            }
            if (selectedAction == actionHelp) {
                // The label list opens with labelIndex and labelScroll as handleCommand last reset
                // them.
                labelMenuOpen = true;
                super.game.release();
                super.game.setSoftkeys(BadGirlGameScreen.MAIN_BG_IMAGE, null);
                return;
            }
            if (selectedAction == actionAbout) {
                textOpen = true;
                super.game.release();
                super.game.setSoftkeys(BadGirlGameScreen.MAIN_BG_IMAGE, null);
                // aboutText must be set through setAboutText before this action. wrappedLines is
                // rebuilt every time the dialog opens.
                wrappedLines = textRenderer.wrap(aboutText, menuLayout.getFrameWidth() * 6 / 8);
                return;
            }
            if (selectedAction == actionOptions) {
                optionsOpen = true;
                super.game.release();
                super.game.setSoftkeys(BadGirlGameScreen.MAIN_BG_IMAGE, null);
                return;
            }
            // Routes to the bill room without touching the menu flags, then sets the screen as the
            // living room branch does.
            if (selectedAction == actionBill) {
                RoomRouter.routeRoom(Dialogue.create("Bill"), null, super.game);
                super.game.setScreen(state);
                return;
            }
        } else if (introVisible) {
            // While the intro runs, only fire does anything: it hides the intro at once, and
            // render then draws the list at its resting positions without finishing the animation.
            switch (keyCode) {
                case -5:
                    introVisible = false;
                    return;
                default:
                    return;
            }
        } else if (labelMenuOpen) {
            switch (keyCode) {
                case -5:
                    // Fire on a label wraps its body to three quarters of the frame width (a 200
                    // px frame gives 150 px), repositions textTop and adds NEXT_BG_IMAGE as a
                    // second soft key. A second fire while the detail is open is ignored.
                    if (!labelDetailOpen) {
                        labelDetailOpen = true;
                        wrappedLines = textRenderer.wrap(menuTexts[labelIndex], menuLayout.getFrameWidth() * 6 / 8);
                        updateTextPosition();
                        super.game.release();
                        super.game.setSoftkeys(BadGirlGameScreen.MAIN_BG_IMAGE,
                                BadGirlGameScreen.NEXT_BG_IMAGE);

                        return;
                    }
                    return;

                case -2:
                    if (!labelDetailOpen) {
                        // Down stops at the last label. The window of visibleRows (10) scrolls
                        // once the focus would fall below it; with three labels it never scrolls.
                        labelIndex = labelIndex == menuLabels.length - 1 ? menuLabels.length - 1 : labelIndex + 1;
                        if (labelIndex - labelScroll >= visibleRows) {
                            labelScroll++;
                        }
                        return;
                    }
                    if (!lineDetailOpen) {
                        // In the detail view a line scroll is allowed while lines remain below the
                        // ten-row window: 14 wrapped lines allow lineScroll up to 4.
                        if (lineScroll + visibleRows < wrappedLines.length) {
                            lineScroll++;
                        }
                        return;
                    }

                    // Same bound, measured on secondaryLines.
                    if (lineScroll + visibleRows < secondaryLines.length) {
                        lineScroll++;
                    }

                    return;

                case -1:
                    if (!labelDetailOpen) {
                        // Up stops at label 0 and pulls the window up when focus moves above its
                        // first row.
                        labelIndex = labelIndex == 0 ? 0 : labelIndex - 1;
                        if (labelScroll > labelIndex) {
                            labelScroll--;
                        }
                        return;
                    }
                    if (!lineDetailOpen) {
                        if (lineScroll > 0)
                            lineScroll--;
                        return;
                    }
                    if (lineScroll > 0) {
                        lineScroll--;
                    }
                    return;

            }
        } else if (optionsOpen) {
            switch (keyCode) {
                case -2:
                    // Six round rows, so optionCursor runs 0 to 5.
                    if (optionCursor < 5) {
                        optionCursor++;
                    }
                    return;
                case -1:
                    if (optionCursor > 0) {
                        optionCursor--;
                    }
                    return;
                default:
                    return;
            }
        } else if (settingsOpen) {
            switch (keyCode) {
                case -5:

                    // optionIndex 0 is sound and 1 is vibrate; with optionCount holding one entry,
                    // up/down keep optionIndex at 0.
                    switch (optionIndex) {
                        case 0:
                            // The flip is pushed to the game as a boolean, then soundState is
                            // re-read so it matches what the game reports, and the result is
                            // stored again as 1 or 0 through setSoundOn.
                            soundState *= -1;
                            boolean soundOn;
                            if (soundState == 1) {
                                soundOn = true;
                            } else {
                                soundOn = false;
                            }
                            ((BadGirlGameScreen) super.game).setSoundFlag(soundOn);
                            updateSoundState();
                            int soundFlag = 0;
                            if (soundState > 0) {
                                soundFlag = 1;
                            } else {
                                soundFlag = 0;
                            }
                            ((BadGirlGameScreen) super.game).setSoundOn(soundFlag);
                            return;
                        case 1:
                            // Vibrate only changes the local value shown by renderSettings.
                            vibrateState *= -1;
                            return;
                    }

                    return;

                case -2:
                    // Bounded by optionCount, so with one entry the index stays 0.
                    if (optionIndex < optionCount.length - 1) {
                        optionIndex++;
                    }
                    return;

                case -1:
                    if (optionIndex > 0) {
                        optionIndex--;
                    }
                    return;

            }
        } else if (lineMenuOpen) {
            switch (keyCode) {
                case -2:
                    // Same ten-row bound as the label detail view.
                    if (lineScroll + visibleRows < wrappedLines.length) {
                        lineScroll++;
                    }
                    return;

                case -1:
                    if (lineScroll > 0) {
                        lineScroll--;
                    }
                    return;

            }
        }

        // List navigation runs for every key when none of these view flags is set, including after
        // a fire press that matched no action. extraSlot adds the trial row, so the last cursor
        // position is length - 1 + extraSlot.
        if (!(textOpen || labelMenuOpen || lineMenuOpen || settingsOpen || introVisible || optionsOpen)) {
            int extraSlot = 0;
            if (!((BadGirlGameScreen) super.game).isTrialOver()) {
                extraSlot = 1;
            }
            if (keyCode == -1) {
                // Up stops at cursor 0.
                if (cursor >= 0x01) {
                    cursor--;
                    if (inLivingRoom) {
                        // In the living room the window moves up while the cursor is near the top:
                        // with 5 entries and the trial row the test is cursor + 4 <= 5, so
                        // scrollStart drops only for cursor 1 and 0, taking it from 2 back to 0.
                        if (cursor + slotCount <= livingRoomSlots.length - 1 + extraSlot
                                && scrollStart > 0x0000) {
                            scrollStart--;
                        }
                    } else if (cursor + slotCount <= roomSlots.length - 1 + extraSlot
                            && scrollStart > 0x0000) {
                        // Outside the living room the window moves only when the cursor leaves its
                        // top row, so the focus stays among the four drawn rows.
                        if (cursor == scrollStart - 1) {
                            scrollStart--;
                        }
                    }
                }
            } else if (keyCode == -2) {
                if (inLivingRoom) {
                    // Down stops at the last entry, or at the trial row when it is present.
                    if (cursor < livingRoomSlots.length - 1 + extraSlot) {
                        cursor++;
                        // The window slides once cursor reaches slotCount and scrollStart has
                        // room: in the living room with the trial row, cursor 4 makes scrollStart
                        // 1 and cursor 5 makes it 2, the most allowed (5 + 1 - 4).
                        if (cursor - slotCount >= 0x0000
                                && scrollStart < livingRoomSlots.length + extraSlot - slotCount) {
                            scrollStart++;
                        }
                    }
                } else if (cursor < roomSlots.length - 1 + extraSlot) {
                    cursor++;
                    if (cursor - slotCount >= 0x0000
                            && scrollStart < roomSlots.length + extraSlot - slotCount) {
                        // Outside the living room the window moves only when the cursor steps past
                        // its bottom row, scrollStart + 4; with 6 entries and the trial row
                        // scrollStart tops out at 3.
                        if (cursor == scrollStart + slotCount) {
                            scrollStart++;
                        }
                    }
                }
            }

            return;
        } else if (textOpen) {
            switch (keyCode) {
                case -2:
                    // About text scrolls one line per key while a line stays hidden below the
                    // 13-line page: 20 wrapped lines allow scrollOffset up to 7.
                    if (scrollOffset + pageSize < wrappedLines.length) {
                        scrollOffset++;
                    }
                    return;

                case -1:
                    if (scrollOffset > 0x0000) {
                        scrollOffset--;
                        return;
                    }
                    return;

            }
        }

    }

    /* ═══════════════════════════════════
     *  Rendering
     * ═══════════════════════════════════ */

    /**
     * Renders the appropriate menu view based on currently open state.
     *
     * @param g2 the screen Graphics context
     */
    public final void render(Graphics g2) {
        ((BadGirlGameScreen) super.game).paintSplash(g2);
        // The splash is drawn first on every frame, then one view on top; the if-chain gives the
        // intro priority, then text, labels, options, settings, confirmation, and finally the
        // entry list.
        if (introVisible) {
            g2.drawImage(
                    logoImage,
                    (getScreenWidth() - logoImage.getWidth()) / 2,
                    logoY,
                    Graphics.TOP | Graphics.LEFT);
            // Slots are drawn after the logo, so they cover it where they overlap.
            renderIntroSlots(g2);
        } else if (textOpen) {
            renderTextList(g2);
        } else if (labelMenuOpen) {
            renderLabelList(g2);
        } else if (optionsOpen) {
            renderMenu(g2);
        } else if (settingsOpen) {
            renderSettings(g2);
        } else if (nickNameOpen) {
            renderConfirmation(g2);
        } else {
            g2.drawImage(
                    logoImage,
                    (getScreenWidth() - logoImage.getWidth()) / 2,
                    logoY,
                    Graphics.TOP | Graphics.LEFT);
            renderSlotList(g2);
        }
    }

    /**
     * Renders the options menu screen.
     *
     * @param g2 the screen Graphics context
     */
    public final void renderMenu(Graphics g2) {
        // The shared frame is centered horizontally with its top at avatarY; the panel's top third
        // is placed so its middle sits two fifths of a frame height above contentY.
        menuLayout.paintAnchored(g2, getScreenWidth() / 2, avatarY);

        // panel top
        g2.drawRegion(
                puzzleMenuImage,
                0x0,
                0x0,
                puzzleMenuImage.getWidth(),
                puzzleMenuImage.getHeight() / 0x3,
                0x0,
                getScreenWidth() / 0x2 - puzzleMenuImage.getWidth() / 0x2,
                contentY - menuLayout.getFrameHeight() * 0x2 / 0x5 - puzzleMenuImage.getHeight() / 0x6,
                Graphics.TOP | Graphics.LEFT);
        renderLogo(g2);
        int remainder;
        if (inLivingRoom) {
            // Title of the entry the menu was opened from: strip is code / 6 and row is the
            // remainder, so code 3 gives strip 0, row 3, centered on the panel's middle.
            remainder = livingRoomSlots[cursor] - 0x6 * (livingRoomSlots[cursor] / 0x6);
            g2.drawRegion(
                    menuTextImages[livingRoomSlots[cursor]
                            / 0x6],
                    0x0,
                    0x0 + menuTextImages[0x0].getHeight() / 0x6 * remainder,
                    menuTextImages[0x0].getWidth(),
                    menuTextImages[0x0].getHeight() / 0x6,
                    0x0,
                    getScreenWidth() / 0x2,
                    contentY - menuLayout.getFrameHeight() * 0x2 / 0x5,
                    Graphics.VCENTER | Graphics.HCENTER);
        } else {
            remainder = roomSlots[cursor] - 0x6 * (roomSlots[cursor] / 0x6);
            g2.drawRegion(
                    menuTextImages[roomSlots[cursor]
                            / 0x6],
                    0x0,
                    0x0 + menuTextImages[0x0].getHeight() / 0x6 * remainder,
                    menuTextImages[0x0].getWidth(),
                    menuTextImages[0x0].getHeight() / 0x6,
                    0x0,
                    getScreenWidth() / 0x2,
                    contentY - menuLayout.getFrameHeight() * 0x2 / 0x5,
                    Graphics.VCENTER | Graphics.HCENTER);
        }
        // Six round rows are drawn. The focused one gets a filled 0x29a5b0 rounded box with a
        // white outline, starting rowMargin / 2 above the text and rowHeight tall.
        for (int i = 0x0; i < 0x6; i++) {
            if (labelScroll + i == optionCursor) {
                g2.setColor(0x29a5b0);
                g2.fillRoundRect(
                        highlightOffset[0x0] + menuLayout.highlightInset + 0x1,
                        listTop + 0x2 * menuLayout.rowMargin + i * rowHeight - menuLayout.rowMargin / 0x2,
                        highlightSize[0x0] - 0x2 * menuLayout.highlightInset - 0x2,
                        rowHeight,
                        0x3,
                        0x3);
                g2.setColor(0xffffff);
                g2.drawRoundRect(
                        highlightOffset[0x0] + menuLayout.highlightInset + 0x1,
                        listTop + 0x2 * menuLayout.rowMargin + i * rowHeight - menuLayout.rowMargin / 0x2,
                        highlightSize[0x0] - 0x2 * menuLayout.highlightInset - 0x2,
                        rowHeight,
                        0x3,
                        0x3);
            }
            // Labels read roundLabel followed by 1 to 6, left-aligned a third of the frame width
            // left of the screen center.
            textRenderer.drawText(
                    g2,
                    new StringBuffer().append(roundLabel).append(" ").append(i + 0x1).toString(),
                    getScreenWidth() / 0x2
                            - menuLayout.getFrameWidth() * 0x2 / 0x6,
                    listTop + 0x2 * menuLayout.rowMargin + i * rowHeight,
                    Graphics.TOP | Graphics.LEFT);
        }
        ((BadGirlGameScreen) super.game).paintSoftkeys(g2);
    }

    /**
     * Renders the selectable label list.
     *
     * @param g the screen Graphics context
     */
    public final void renderLabelList(Graphics g) {
        // The frame and panel are placed as in renderMenu.
        menuLayout.paintAnchored(g, getScreenWidth() / 2, avatarY);

        g.drawRegion(
                puzzleMenuImage,
                0x0,
                0x0,
                puzzleMenuImage.getWidth(),
                puzzleMenuImage.getHeight() / 0x3,
                0x0,
                getScreenWidth() / 0x2 - puzzleMenuImage.getWidth() / 0x2,
                contentY - menuLayout.getFrameHeight() * 0x2 / 0x5 - puzzleMenuImage.getHeight() / 0x6,
                Graphics.TOP | Graphics.LEFT);
        int remainder;
        if (inLivingRoom) {
            // Here the title is placed by its top-left corner and centered in the panel's top
            // third: for a 120 px panel image and 30 px text rows it sits (40 - 30) / 2 = 5 px
            // below the panel top.
            remainder = livingRoomSlots[cursor] - 0x6 * (livingRoomSlots[cursor] / 0x6);
            g.drawRegion(
                    menuTextImages[livingRoomSlots[cursor]
                            / 0x6],
                    0x0,
                    0x0 + menuTextImages[0].getHeight() / 0x6 * remainder,
                    menuTextImages[0].getWidth(),
                    menuTextImages[0].getHeight() / 0x6,
                    0x0,
                    (getScreenWidth() - menuTextImages[0].getWidth()) / 0x2,
                    (contentY - menuLayout.getFrameHeight() * 0x2 / 0x5 - puzzleMenuImage.getHeight() / 0x6
                            + (puzzleMenuImage.getHeight() / 0x3 - menuTextImages[0].getHeight() / 0x6) / 0x2),
                    Graphics.TOP | Graphics.LEFT);
        } else {
            remainder = roomSlots[cursor] - 0x6 * (roomSlots[cursor] / 0x6);
            g.drawRegion(
                    menuTextImages[roomSlots[cursor]
                            / 0x6],
                    0x0,
                    0x0 + menuTextImages[0x0].getHeight() / 0x6 * remainder,
                    menuTextImages[0x0].getWidth(),
                    menuTextImages[0x0].getHeight() / 0x6,
                    0x0,
                    (getScreenWidth() - menuTextImages[0x0].getWidth()) / 0x2,
                    (contentY - menuLayout.getFrameHeight() * 0x2 / 0x5 - puzzleMenuImage.getHeight() / 0x6
                            + (puzzleMenuImage.getHeight() / 0x3 - menuTextImages[0x0]
                                    .getHeight() / 0x6) / 0x2),
                    Graphics.TOP | Graphics.LEFT);
        }
        // All ten window rows are visited so the focus test matches any of them; the guard below
        // skips rows past the end of menuLabels.
        for (int j = 0x0; j < visibleRows; j++) {
            if (labelScroll + j == labelIndex) {
                g.setColor(0x29a5b0);
                g.fillRoundRect(
                        highlightOffset[0x0] + menuLayout.highlightInset + 0x1,
                        listTop + 0x2 * menuLayout.rowMargin + j * rowHeight - menuLayout.rowMargin / 0x2,
                        highlightSize[0x0] - 0x2 * menuLayout.highlightInset - 0x2,
                        rowHeight,
                        0x3,
                        0x3);
                g.setColor(0xffffff);
                g.drawRoundRect(
                        highlightOffset[0x0] + menuLayout.highlightInset + 0x1,
                        listTop + 0x2 * menuLayout.rowMargin + j * rowHeight - menuLayout.rowMargin / 0x2,
                        highlightSize[0x0] - 0x2 * menuLayout.highlightInset - 0x2,
                        rowHeight,
                        0x3,
                        0x3);
                // The focused label is drawn in FONT_COLORS[1]; the color goes back to
                // FONT_COLORS[0] after each row so only that row changes.
                textRenderer.color = BadGirlGameScreen.FONT_COLORS[0x1];
            }
            if (labelScroll + j < menuLabels.length) {
                // Each label is centered by its measured width.
                textRenderer.drawText(
                        g,
                        menuLabels[labelScroll + j],
                        (getScreenWidth() - textRenderer.getTextWidth(menuLabels[labelScroll + j])) / 0x2,
                        listTop + 0x2 * menuLayout.rowMargin + j * rowHeight,
                        Graphics.TOP | Graphics.LEFT);
            }
            textRenderer.color = BadGirlGameScreen.FONT_COLORS[0x0];
        }
        // The detail view repaints the frame and panel over the list and replaces the entry title
        // with row labelIndex of helpImage, so the label list is hidden while the body is shown.
        if (labelDetailOpen) {
            if (wrappedLines.length > visibleRows) {
                menuLayout.paintAnchored(g, getScreenWidth() / 2, avatarY);
                g.drawRegion(
                        puzzleMenuImage,
                        0x0,
                        0x0,
                        puzzleMenuImage.getWidth(),
                        puzzleMenuImage.getHeight() / 0x3,
                        0x0,
                        getScreenWidth() / 0x2 - puzzleMenuImage.getWidth() / 0x2,
                        contentY - menuLayout.getFrameHeight() * 0x2 / 0x5 - puzzleMenuImage.getHeight() / 0x6,
                        Graphics.TOP | Graphics.LEFT);
                g.drawRegion(
                        helpImage,
                        0x0,
                        helpImage.getHeight() / 0x3 * labelIndex,
                        helpImage.getWidth(),
                        helpImage.getHeight() / 0x3,
                        0x0,
                        (getScreenWidth() - helpImage.getWidth()) / 0x2,
                        (contentY - menuLayout.getFrameHeight() * 0x2 / 0x5 - puzzleMenuImage.getHeight() / 0x6
                                + (puzzleMenuImage.getHeight() / 0x3 - helpImage.getHeight() / 0x3) / 0x2),
                        Graphics.TOP | Graphics.LEFT);
            } else {
                menuLayout.paintAnchored(g, getScreenWidth() / 2, avatarY);
                g.drawRegion(
                        puzzleMenuImage,
                        0x0,
                        0x0,
                        puzzleMenuImage.getWidth(),
                        puzzleMenuImage.getHeight() / 0x3,
                        0x0,
                        getScreenWidth() / 0x2 - puzzleMenuImage.getWidth() / 0x2,
                        contentY - menuLayout.getFrameHeight() * 0x2 / 0x5 - puzzleMenuImage.getHeight() / 0x6,
                        Graphics.TOP | Graphics.LEFT);
                g.drawRegion(
                        helpImage,
                        0x0,
                        helpImage.getHeight() / 0x3 * labelIndex,
                        helpImage.getWidth(),
                        helpImage.getHeight() / 0x3,
                        0x0,
                        (getScreenWidth() - helpImage.getWidth()) / 0x2,
                        (contentY - menuLayout.getFrameHeight() * 0x2 / 0x5 - puzzleMenuImage.getHeight() / 0x6
                                + (puzzleMenuImage.getHeight() / 0x3 - helpImage.getHeight() / 0x3) / 0x2),
                        Graphics.TOP | Graphics.LEFT);
            }
            // At most visibleRows lines are drawn. The up arrow sits just above the frame's
            // anchorY when scrolled; the down arrow sits just below the frame bottom while lines
            // remain beyond the window.
            for (int i = 0; i < wrappedLines.length; i++) {
                if (i < visibleRows) {
                    if (lineScroll > 0x0) {
                        g.drawImage(
                                arrowsImage,
                                getScreenWidth() / 2 - arrowsImage.getWidth() / 2,
                                menuLayout.anchorY - arrowsImage.getHeight(),
                                Graphics.TOP | Graphics.LEFT);
                    }
                    if (lineScroll + visibleRows < wrappedLines.length) {
                        g.drawImage(
                                arrowsDownImage,
                                getScreenWidth() / 2 - arrowsDownImage.getWidth() / 2,
                                menuLayout.anchorY + menuLayout.getFrameHeight(),
                                Graphics.TOP | Graphics.LEFT);
                    }
                    // While the secondary view is open the primary lines are drawn unscrolled,
                    // since lineScroll then follows secondaryLines.
                    if (lineDetailOpen) {
                        textRenderer.drawText(
                                g,
                                wrappedLines[i],
                                textX,
                                (textTop + 0x14 + 0x2 * menuLayout.rowMargin + i * rowHeight + 0x2),
                                Graphics.TOP | Graphics.LEFT);
                    } else {
                        textRenderer.drawText(
                                g,
                                wrappedLines[lineScroll + i],
                                textX,
                                (textTop + 0x14 + 0x2 * menuLayout.rowMargin + i * rowHeight + 0x2),
                                Graphics.TOP | Graphics.LEFT);
                    }
                }
            }
        }
        if (lineDetailOpen) {
            for (int k = 0x0; k < secondaryLines.length; k++) {
                if (k < visibleRows) {
                    // Secondary lines use the same spacing from secondaryTextY, offset by
                    // lineScroll.
                    textRenderer.drawText(
                            g,
                            secondaryLines[k + lineScroll],
                            textX,
                            (secondaryTextY + 0x14 + 0x2 * menuLayout.rowMargin + k * rowHeight + 0x2),
                            Graphics.TOP | Graphics.LEFT);
                }
            }
        }
        // The logo is drawn last so it sits over the frame.
        renderLogo(g);
        ((BadGirlGameScreen) super.game).paintSoftkeys(g);
    }

    /**
     * Renders the slot-machine intro animation with items sliding from below.
     *
     * @param g2 the screen Graphics context
     */
    public final void renderIntroSlots(Graphics g2) {
        // ── Spawn Logic ──
        if (!(frameCounter % spawnInterval != 0) && !(spawnedCount >= slotCount)) {
            // A slot spawns when frameCounter is a multiple of spawnInterval and slots remain:
            // counters 0, 5, 10 and 15 start slots 0 to 3. The start value -1 gives -1 % 5 = -1,
            // so nothing spawns before the first update.
            slotState[spawnedCount] = 1;
            spawnedCount++;
        }

        int i = 0;
        while (i < slotCount) {
            // Each active slot moves through states 1 to 5. With target 131, start 310 and speed
            // 30: state 1 climbs 280, 250 ... 130 and switches after six steps; state 2 cuts speed
            // to 20 and reaches 110, past target - slideRange (121); state 3 waits two frames;
            // state 4 drops 8 per frame to 118, 126, 134 and snaps to 131.
            switch (slotState[i]) {
                case 0:
                    break;

                case 1:
                    slotY[i] -= slotVelocity[i];
                    if (slotY[i] <= slotTargetY[i]) {
                        slotState[i] = 2;
                    }
                    break;
                case 2:
                    if (slotVelocity[i] > 0) {
                        // Speed drops by decelStep only while it is still positive.
                        slotVelocity[i] -= decelStep;
                    }
                    slotY[i] -= slotVelocity[i];
                    if (slotY[i] <= slotTargetY[i] - slideRange) {
                        slotState[i] = 3;
                    }
                    break;

                case 3:
                    if (slotHoldTimer[i] >= holdFrames) {
                        slotState[i] = 4;
                    } else {
                        slotHoldTimer[i]++;
                    }
                    break;

                case 4:
                    slotY[i] += slideSpeed;
                    if (slotY[i] >= slotTargetY[i]) {
                        slotState[i] = 5;
                        // Snapping to the target removes the overshoot of the last 8 px step.
                        slotY[i] = slotTargetY[i];
                    }
                    break;

                default:
                    break;

            }
            // Inactive slots are not drawn; a dwelling slot uses the bottom third of the panel
            // image and every other active slot the top third, centered on the screen.
            if (slotState[i] != 0x0) {
                if (slotState[i] == 0x3) {
                    g2.drawRegion(
                            puzzleMenuImage,
                            0x0,
                            puzzleMenuImage.getHeight() / 0x3 * 0x2,
                            puzzleMenuImage.getWidth(),
                            puzzleMenuImage.getHeight() / 0x3,
                            0x0,
                            getScreenWidth() / 0x2,
                            slotY[i],
                            Graphics.TOP | Graphics.HCENTER);
                } else {
                    g2.drawRegion(
                            puzzleMenuImage,
                            0x0,
                            0x0,
                            puzzleMenuImage.getWidth(),
                            puzzleMenuImage.getHeight() / 0x3,
                            0x0,
                            getScreenWidth() / 0x2,
                            slotY[i],
                            Graphics.TOP | Graphics.HCENTER);
                }
            }
            i++;
            continue;
        }
        // ── Completion Check ──
        if (slotState[slotCount - 1] == 5) {
            // The intro ends when the last slot settles; the list then shows at slotTargetY, where
            // the slots came to rest.
            introVisible = false;
        }
    }

    /**
     * Renders the slot-machine action list (after intro).
     *
     * @param g2 the screen Graphics context
     */
    public final void renderSlotList(Graphics g2) {
        int extraSlot = 0;
        if (!((BadGirlGameScreen) super.game).isTrialOver()) {
            extraSlot = 1;
        }
        // The up arrow, the top half of arrowImage, shows once the window has scrolled, one arrow
        // height plus slotSpacing above slotListY.
        if (scrollStart != 0x0000) {
            g2.drawRegion(
                    arrowImage,
                    0x0,
                    0x0,
                    arrowImage.getWidth(),
                    arrowImage.getHeight() / 0x2,
                    0x0,
                    getScreenWidth() / 0x2,
                    slotListY - (arrowImage.getHeight() / 0x2 + slotSpacing),
                    Graphics.TOP | Graphics.HCENTER);
        }
        // The down arrow, the bottom half of arrowImage, shows while entries of the active list
        // (length plus the trial row) remain below the window; it sits one row step below the
        // fourth row.
        if (!(!inLivingRoom
                || scrollStart + slotCount >= livingRoomSlots.length + extraSlot)
                || !(inLivingRoom || scrollStart + slotCount >= roomSlots.length + extraSlot)) {
            g2.drawRegion(
                    arrowImage,
                    0x0,
                    arrowImage.getHeight() / 0x2,
                    arrowImage.getWidth(),
                    arrowImage.getHeight() / 0x2,
                    0x0,
                    getScreenWidth() / 0x2,
                    slotListY + slotCount * (menuTextImages[0x0].getHeight() / 0x6 + slotSpacing),
                    Graphics.TOP | Graphics.HCENTER);
        }
        // Four rows from scrollStart; panels use slotTargetY by visible position, the focused one
        // taking the panel image's middle third.
        for (int i = scrollStart; i < slotCount + scrollStart; i++) {
            if (i == cursor) {
                g2.drawRegion(
                        puzzleMenuImage,
                        0x0,
                        puzzleMenuImage.getHeight() / 0x3,
                        puzzleMenuImage.getWidth(),
                        puzzleMenuImage.getHeight() / 0x3,
                        0x0,
                        getScreenWidth() / 0x2,
                        slotTargetY[i - scrollStart],
                        Graphics.TOP | Graphics.HCENTER);
            } else {
                g2.drawRegion(
                        puzzleMenuImage,
                        0x0,
                        0x0,
                        puzzleMenuImage.getWidth(),
                        puzzleMenuImage.getHeight() / 0x3,
                        0x0,
                        getScreenWidth() / 0x2,
                        slotTargetY[i - scrollStart],
                        Graphics.TOP | Graphics.HCENTER);
            }
            // Index into the entry list; the extra trial slot reuses the previous entry.
            int entry = i;
            byte[] item = inLivingRoom ? livingRoomSlots : roomSlots;
            if (!((BadGirlGameScreen) super.game).isTrialOver()) {
                // While the trial runs, the last real position shows buyImage instead of text and
                // the extra row past the end shows the last entry's text. With 6 room entries, row
                // 5 shows buy and row 6 shows roomSlots[5], in line with cursor 5 giving the bill
                // and cursor 6 exit in handleKeyEvent.
                if (i == item.length) {
                    entry--;
                } else if (i == item.length - 1) {
                    if (i == cursor) {
                        g2.drawRegion(
                                buyImage,
                                0x0,
                                buyImage.getHeight() / 0x2,
                                buyImage.getWidth(),
                                buyImage.getHeight() / 0x2,
                                0x0,
                                getScreenWidth() / 0x2,
                                slotListY
                                        + (menuTextImages[0x0].getHeight()
                                                / 0x6
                                                + slotSpacing)
                                                * (i - scrollStart),
                                Graphics.TOP | Graphics.HCENTER);
                    } else {
                        g2.drawRegion(
                                buyImage,
                                0x0,
                                0x0,
                                buyImage.getWidth(),
                                buyImage.getHeight() / 0x2,
                                0x0,
                                getScreenWidth() / 0x2,
                                slotListY
                                        + (menuTextImages[0x0].getHeight()
                                                / 0x6
                                                + slotSpacing)
                                                * (i - scrollStart),
                                Graphics.TOP | Graphics.HCENTER);
                    }
                    // Skips the text for the buy row.
                    continue;
                }
            }
            if (!inLivingRoom) {
                int elementIndex;
                // Equals code % 6 for codes 0 to 11, while the strip index adds 2 for the focused
                // row. Text sits at slotListY plus one row step per visible position, a fifteenth
                // of the strip below the panel top: 143 against 131 for row 0 with a 180 px strip.
                if (roomSlots[entry] > 0x5) {
                    elementIndex = roomSlots[entry] - 0x6;
                } else {
                    elementIndex = roomSlots[entry];
                }
                if (i == cursor) {
                    g2.drawRegion(
                            menuTextImages[roomSlots[entry]
                                    / 0x6 + 0x2],
                            0x0,
                            menuTextImages[0x0].getHeight() / 0x6 * elementIndex,
                            menuTextImages[0x0].getWidth(),
                            menuTextImages[0x0].getHeight() / 0x6,
                            0x0,
                            getScreenWidth() / 0x2,
                            slotListY
                                    + (menuTextImages[0x0].getHeight() / 0x6 + slotSpacing)
                                            * (i - scrollStart),
                            Graphics.TOP | Graphics.HCENTER);
                } else {
                    g2.drawRegion(
                            menuTextImages[roomSlots[entry]
                                    / 0x6],
                            0x0,
                            menuTextImages[0x0].getHeight() / 0x6 * elementIndex,
                            menuTextImages[0x0].getWidth(),
                            menuTextImages[0x0].getHeight() / 0x6,
                            0x0,
                            getScreenWidth() / 0x2,
                            slotListY
                                    + (menuTextImages[0x0].getHeight() / 0x6 + slotSpacing)
                                            * (i - scrollStart),
                            Graphics.TOP | Graphics.HCENTER);
                }
            } else {
                int extraSlot2;
                // Same decoding for the living room codes.
                if (livingRoomSlots[entry] > 0x5) {
                    extraSlot2 = livingRoomSlots[entry] - 0x6;
                } else {
                    extraSlot2 = livingRoomSlots[entry];
                }
                if (i == cursor) {
                    g2.drawRegion(
                            menuTextImages[livingRoomSlots[entry]
                                    / 0x6 + 0x2],
                            0x0,
                            menuTextImages[0x0].getHeight() / 0x6 * extraSlot2,
                            menuTextImages[0x0].getWidth(),
                            menuTextImages[0x0].getHeight() / 0x6,
                            0x0,
                            getScreenWidth() / 0x2,
                            slotListY
                                    + (menuTextImages[0x0].getHeight() / 0x6 + slotSpacing)
                                            * (i - scrollStart),
                            Graphics.TOP | Graphics.HCENTER);
                } else {
                    g2.drawRegion(
                            menuTextImages[livingRoomSlots[entry]
                                    / 0x6],
                            0x0,
                            menuTextImages[0x0].getHeight() / 0x6 * extraSlot2,
                            menuTextImages[0x0].getWidth(),
                            menuTextImages[0x0].getHeight() / 0x6,
                            0x0,
                            getScreenWidth() / 0x2,
                            slotListY
                                    + (menuTextImages[0x0].getHeight() / 0x6 + slotSpacing)
                                            * (i - scrollStart),
                            Graphics.TOP | Graphics.HCENTER);
                }
            }
        }
    }

    /**
     * Renders the settings screen showing toggles.
     *
     * @param g2 the screen Graphics context
     */
    public final void renderSettings(Graphics g2) {
        menuLayout.paintAnchored(g2, getScreenWidth() / 2, avatarY);

        // panel top
        g2.drawRegion(
                puzzleMenuImage,
                0x0,
                0x0,
                puzzleMenuImage.getWidth(),
                puzzleMenuImage.getHeight() / 0x3,
                0x0,
                getScreenWidth() / 0x2 - puzzleMenuImage.getWidth() / 0x2,
                contentY - menuLayout.getFrameHeight() * 0x2 / 0x5 - puzzleMenuImage.getHeight() / 0x6,
                Graphics.TOP | Graphics.LEFT);
        renderLogo(g2);
        int remainder;
        if (inLivingRoom) {
            remainder = livingRoomSlots[cursor] - 0x6 * (livingRoomSlots[cursor] / 0x6);
            g2.drawRegion(
                    menuTextImages[livingRoomSlots[cursor]
                            / 0x6],
                    0x0,
                    0x0 + menuTextImages[0x0].getHeight() / 0x6 * remainder,
                    menuTextImages[0x0].getWidth(),
                    menuTextImages[0x0].getHeight() / 0x6,
                    0x0,
                    getScreenWidth() / 0x2,
                    contentY - menuLayout.getFrameHeight() * 0x2 / 0x5,
                    Graphics.VCENTER | Graphics.HCENTER);
        } else {
            remainder = roomSlots[cursor] - 0x6 * (roomSlots[cursor] / 0x6);
            g2.drawRegion(
                    menuTextImages[roomSlots[cursor]
                            / 0x6],
                    0x0,
                    0x0 + menuTextImages[0x0].getHeight() / 0x6 * remainder,
                    menuTextImages[0x0].getWidth(),
                    menuTextImages[0x0].getHeight() / 0x6,
                    0x0,
                    getScreenWidth() / 0x2,
                    contentY - menuLayout.getFrameHeight() * 0x2 / 0x5,
                    Graphics.VCENTER | Graphics.HCENTER);
        }
        for (int i = 0x0; i < optionCount.length; i++) {
            // Half a text row, a twelfth of the strip height.
            int halfRow = menuTextImages[0x0].getHeight() / 0xc;
            // Each settings row draws the middle-third panel, focused or not, with its top halfRow
            // above a point a quarter frame height over contentY.
            g2.drawRegion(
                    puzzleMenuImage,
                    0x0,
                    puzzleMenuImage.getHeight() / 0x3,
                    puzzleMenuImage.getWidth(),
                    puzzleMenuImage.getHeight() / 0x3,
                    0x0,
                    getScreenWidth() / 0x2 - puzzleMenuImage.getWidth() / 0x2,
                    contentY - menuLayout.getFrameHeight() / 0x4 - menuTextImages[0x0].getHeight() / 0xc,
                    Graphics.TOP | Graphics.LEFT);
            if (i == 0x0) {
                // The sound row shows row 1 of the strip when soundState is 1 and row 2 otherwise;
                // strip 2 replaces strip 0 when the row is focused.
                if (soundState == 0x1) {
                    if (optionIndex == i) {
                        g2.drawRegion(
                                menuTextImages[0x2],
                                0x0,
                                menuTextImages[0x0].getHeight() / 0x6,
                                menuTextImages[0x0].getWidth(),
                                menuTextImages[0x0].getHeight() / 0x6,
                                0x0,
                                (getScreenWidth() - menuTextImages[0x0].getWidth()) / 0x2,
                                (contentY - menuLayout.getFrameHeight() / 0x4 - halfRow
                                        + (puzzleMenuImage.getHeight() / 0x3
                                                - menuTextImages[0x0].getHeight() / 0x6) / 0x2),
                                Graphics.TOP | Graphics.LEFT);
                    } else {
                        g2.drawRegion(
                                menuTextImages[0x0],
                                0x0,
                                menuTextImages[0x0].getHeight() / 0x6,
                                menuTextImages[0x0].getWidth(),
                                menuTextImages[0x0].getHeight() / 0x6,
                                0x0,
                                (getScreenWidth() - menuTextImages[0x0].getWidth()) / 0x2,
                                (contentY - menuLayout.getFrameHeight() / 0x4 - halfRow
                                        + (puzzleMenuImage.getHeight() / 0x3
                                                - menuTextImages[0x0].getHeight() / 0x6) / 0x2),
                                Graphics.TOP | Graphics.LEFT);
                    }
                } else if (optionIndex == i) {
                    g2.drawRegion(
                            menuTextImages[0x2],
                            0x0,
                            menuTextImages[0x0].getHeight() / 0x6 * +0x2,
                            menuTextImages[0x0].getWidth(),
                            menuTextImages[0x0].getHeight() / 0x6,
                            0x0,
                            (getScreenWidth() - menuTextImages[0x0].getWidth()) / 0x2,
                            (contentY - menuLayout.getFrameHeight() / 0x4 - halfRow
                                    + (puzzleMenuImage.getHeight() / 0x3
                                            - menuTextImages[0x0].getHeight() / 0x6) / 0x2),
                            Graphics.TOP | Graphics.LEFT);
                } else {
                    g2.drawRegion(
                            menuTextImages[0x0],
                            0x0,
                            menuTextImages[0x0].getHeight() / 0x6 * +0x2,
                            menuTextImages[0x0].getWidth(),
                            menuTextImages[0x0].getHeight() / 0x6,
                            0x0,
                            (getScreenWidth() - menuTextImages[0x0].getWidth()) / 0x2,
                            (contentY - menuLayout.getFrameHeight() / 0x4 - halfRow
                                    + (puzzleMenuImage.getHeight() / 0x3
                                            - menuTextImages[0x0].getHeight() / 0x6) / 0x2),
                            Graphics.TOP | Graphics.LEFT);
                }
            } else if (vibrateState == 0x1) {
                // The vibrate row uses row 3 when on and row 4 when off, from strip 3 when focused
                // or strip 1 otherwise, stacked one text row lower per index.
                if (optionIndex == i) {
                    g2.drawRegion(
                            menuTextImages[0x3],
                            0x0,
                            menuTextImages[0x0].getHeight() / 0x6 * +0x3,
                            menuTextImages[0x0].getWidth(),
                            menuTextImages[0x0].getHeight() / 0x6,
                            0x0,
                            getScreenWidth() / 0x2,
                            contentY - menuLayout.getFrameHeight() / 0x4
                                    + i * menuTextImages[0x0].getHeight() / 0x6,
                            Graphics.TOP | Graphics.HCENTER);
                } else {
                    g2.drawRegion(
                            menuTextImages[0x1],
                            0x0,
                            menuTextImages[0x0].getHeight() / 0x6 * +0x3,
                            menuTextImages[0x0].getWidth(),
                            menuTextImages[0x0].getHeight() / 0x6,
                            0x0,
                            getScreenWidth() / 0x2,
                            contentY - menuLayout.getFrameHeight() / 0x4
                                    + i * menuTextImages[0x0].getHeight() / 0x6,
                            Graphics.TOP | Graphics.HCENTER);
                }
            } else if (optionIndex == i) {
                g2.drawRegion(
                        menuTextImages[0x3],
                        0x0,
                        menuTextImages[0x0].getHeight() / 0x6 * +0x4,
                        menuTextImages[0x0].getWidth(),
                        menuTextImages[0x0].getHeight() / 0x6,
                        0x0,
                        getScreenWidth() / 0x2,
                        contentY - menuLayout.getFrameHeight() / 0x4
                                + i * menuTextImages[0x0].getHeight() / 0x6,
                        Graphics.TOP | Graphics.HCENTER);
            } else {
                g2.drawRegion(
                        menuTextImages[0x1],
                        0x0,
                        menuTextImages[0x0].getHeight() / 0x6 * +0x4,
                        menuTextImages[0x0].getWidth(),
                        menuTextImages[0x0].getHeight() / 0x6,
                        0x0,
                        getScreenWidth() / 0x2,
                        contentY - menuLayout.getFrameHeight() / 0x4
                                + i * menuTextImages[0x0].getHeight() / 0x6,
                        Graphics.TOP | Graphics.HCENTER);
            }
        }
        ((BadGirlGameScreen) super.game).paintSoftkeys(g2);
    }

    /**
     * Renders the text dialog screen.
     *
     * @param gx the screen Graphics context
     */
    public final void renderTextList(Graphics gx) {
        menuLayout.paintAnchored(gx, getScreenWidth() / 2, avatarY);

        gx.drawRegion(
                puzzleMenuImage,
                0x0,
                0x0,
                puzzleMenuImage.getWidth(),
                puzzleMenuImage.getHeight() / 0x3,
                0x0,
                getScreenWidth() / 0x2 - puzzleMenuImage.getWidth() / 0x2,
                contentY - menuLayout.getFrameHeight() * 0x2 / 0x5 - puzzleMenuImage.getHeight() / 0x6,
                Graphics.TOP | Graphics.LEFT);
        renderLogo(gx);
        int remainder;
        if (inLivingRoom) {
            remainder = livingRoomSlots[cursor] - 0x6 * (livingRoomSlots[cursor] / 0x6);
            gx.drawRegion(
                    menuTextImages[livingRoomSlots[cursor]
                            / 0x6],
                    0x0,
                    0x0 + menuTextImages[0x0].getHeight() / 0x6 * remainder,
                    menuTextImages[0x0].getWidth(),
                    menuTextImages[0x0].getHeight() / 0x6,
                    0x0,
                    (getScreenWidth() - menuTextImages[0x0].getWidth()) / 0x2,
                    (contentY - menuLayout.getFrameHeight() * 0x2 / 0x5 - puzzleMenuImage.getHeight() / 0x6
                            + (puzzleMenuImage.getHeight() / 0x3 - menuTextImages[0x0]
                                    .getHeight() / 0x6) / 0x2),
                    Graphics.TOP | Graphics.LEFT);
        } else {
            remainder = roomSlots[cursor] - 0x6 * (roomSlots[cursor] / 0x6);
            gx.drawRegion(
                    menuTextImages[roomSlots[cursor]
                            / 0x6],
                    0x0,
                    0x0 + menuTextImages[0x0].getHeight() / 0x6 * remainder,
                    menuTextImages[0x0].getWidth(),
                    menuTextImages[0x0].getHeight() / 0x6,
                    0x0,
                    (getScreenWidth() - menuTextImages[0x0].getWidth()) / 0x2,
                    (contentY - menuLayout.getFrameHeight() * 0x2 / 0x5 - puzzleMenuImage.getHeight() / 0x6
                            + (puzzleMenuImage.getHeight() / 0x3 - menuTextImages[0x0]
                                    .getHeight() / 0x6) / 0x2),
                    Graphics.TOP | Graphics.LEFT);
        }
        // The about body is drawn in FONT_COLORS[0].
        textRenderer.color = BadGirlGameScreen.FONT_COLORS[0x0];
        if (scrollOffset > 0x0) {
            gx.drawImage(
                    arrowsImage,
                    getScreenWidth() / 2 - arrowsImage.getWidth() / 2,
                    menuLayout.anchorY - arrowsImage.getHeight(),
                    Graphics.TOP | Graphics.LEFT);
        }
        // Arrow rules match the label detail, measured against pageSize.
        if (scrollOffset + pageSize < wrappedLines.length) {
            gx.drawImage(
                    arrowsDownImage,
                    getScreenWidth() / 2 - arrowsDownImage.getWidth() / 2,
                    menuLayout.anchorY + menuLayout.getFrameHeight(),
                    Graphics.TOP | Graphics.LEFT);
        }
        for (int line = 0; line < Math.min(pageSize, wrappedLines.length); line++) {
            textRenderer.drawText(
                    gx,
                    wrappedLines[line + scrollOffset],
                    textX,
                    line * textRenderer.getLineHeight() + listTop,
                    Graphics.TOP | Graphics.LEFT);
        }
        ((BadGirlGameScreen) super.game).paintSoftkeys(gx);
    }

    /**
     * Renders the nick name confirmation screen.
     *
     * @param g2 the screen Graphics context
     */
    public final void renderConfirmation(Graphics g2) {
        // The confirmation uses the same eventPopup as menuLayout and is drawn only while its
        // visible flag is set.
        if (BadGirlGameScreen.eventPopup.visible) {
            BadGirlGameScreen.eventPopup.paintCentered(g2, avatarY);
        }
        renderLogo(g2);
        ((BadGirlGameScreen) super.game).paintSoftkeys(g2);
    }

    /**
     * Draws the small logo in the top-left corner.
     *
     * @param g the screen Graphics context
     */
    public final void renderLogo(Graphics g) {
        // Drawn by most sub-views so the small logo stays in the corner over their frames.
        g.drawImage(logoSmallImage, 0, 0, Graphics.LEFT | Graphics.TOP);
    }

    /* ═══════════════════════════════════
     *  Interface Methods
     * ═══════════════════════════════════ */

    public final void update() {
        // frameCounter runs 0 to 99 and wraps only while the intro is visible; 100 is a multiple
        // of spawnInterval, so the wrap keeps the five-frame spawn spacing.
        if (introVisible) {
            if (frameCounter == 99) {
                frameCounter = 0;
            } else {
                frameCounter++;
            }
        }
    }

    /**
     * Handles soft key commands.
     *
     * @param returnCode the soft key code (-7 = back, -6 = confirm)
     * @param text       unused
     */
    public final void handleCommand(int returnCode, String text) {
        if (nickNameOpen) {
            // Only -6 confirms: the player is reset, the state saved and the nick name form
            // routed. Any soft key then closes the confirmation and advances the game's event
            // queue past the message queued in handleKeyEvent.
            if (returnCode != -7 && returnCode == -6) {
                ((BadGirlGameScreen) super.game).player.resetGame();
                ((BadGirlGameScreen) super.game).saveState();
                RoomRouter.routeRoom(Dialogue.create("Nick name form"), null, super.game);
            }
            nickNameOpen = false;
            ((BadGirlGameScreen) super.game).advanceEvent();
            return;
        }
        // Soft keys do nothing on the main list or during the intro. In a label detail, -7 steps
        // back one level, secondary text first and then the detail, resetting lineScroll either
        // way; in the other views only -6 is handled.
        if (labelMenuOpen || textOpen || settingsOpen || optionsOpen) {
            if (returnCode == -7 && labelDetailOpen) {
                lineScroll = 0;
                if (lineDetailOpen) {
                    lineDetailOpen = false;
                    return;
                }

                labelDetailOpen = false;
                super.game.release();
                // Restores the single soft key shown when the label list opened.
                super.game.setSoftkeys(BadGirlGameScreen.MAIN_BG_IMAGE, null);
                return;
            }
            // -6 closes every sub-view and resets the list, text and option cursors. The main
            // menu cursor is kept.
            if (returnCode == -6) {
                super.game.release();
                textOpen = false;
                settingsOpen = false;
                labelMenuOpen = false;
                labelDetailOpen = false;
                lineDetailOpen = false;
                optionsOpen = false;
                labelIndex = 0;
                labelScroll = 0;
                lineScroll = 0;
                scrollOffset = 0;
                optionIndex = 0;
                optionCursor = 0;
                return;
            }

        }
    }

    /* ═══════════════════════════════════
     *  Static Setters
     * ═══════════════════════════════════ */

    public static final void setHelpTexts(String title, String[] labels, String[] texts) {
        // Labels and texts are matched by index and kept by reference, so later changes to the
        // caller's arrays show on screen; they replace the three-element defaults.
        menuLabels = labels;
        menuTexts = texts;
    }

    /**
     * Shown in the confirmation message queued when the nick name entry is chosen outside the
     * living room.
     */
    public static final void setStartConfirmText(String text) {
        startConfirmText = text;
    }

    /**
     * Wrapped each time the about view opens, so a new value shows on the next open.
     */
    public static final void setAboutText(String text) {
        aboutText = text;
    }

}

/*
 * Runs a brawler-style game canvas. The constructor loads the bitmap font, the softkey sprite
 * sheets and the splash image, creates the player, restores saved progress from the RecordCache,
 * routes to the splash screen and then puts up a loading screen whose bar follows whichever screen
 * loads next. loadText fills the static strings from three language bundles, and handleRoute turns
 * a route's text into the splash, main menu, name form, progress or level screen. Score, level,
 * NPC set and sound state live in static fields shared with other classes. The setters flush these
 * at once; saveState writes without flushing. checkProgress turns score into 5000-point steps that
 * queue popups, which enqueueEvent and advanceEvent show one at a time while swapping the softkey
 * graphics.
 */
package unnamed;

import com.al.badgirlclub.BadGirlClubMIDlet;

import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

final public class BadGirlGameScreen extends GameCanvas {

    /**
     * Opened by openUrl through platformRequest, after which the application exits.
     */
    private String videoUrl = "http://video.example/content/bgc_end.3gp";
    
    /**
     * Character indices 0 to 13. Each one indexes CHARACTER_PREFIXES, CHARACTER_NAMES and
     * unlockedFlags, so all three arrays must keep this order and 14 entries.
     */
    public static byte NOVA = 0;
    public static byte BELLA = 1;
    public static byte CLEO = 2; 
    public static byte GHOSTHUNTER = 3; 
    public static byte DARIO = 4;
    public static byte ELSA = 5; 
    public static byte FAY = 6;
    public static byte GWEN = 7;
    public static byte HANA = 8; 
    public static byte IRIS = 9;
    public static byte JONAS = 10; 
  	public static byte KAI = 11; 
  	public static byte LOU = 12; 
  	public static byte MONA = 13; 
  	
  	public static int LEVEL_SCORE_1 = 10000;
  	public static int LEVEL_SCORE_2 = 40000;
  	public static int LEVEL_SCORE_3 = 70000;
  	/**
  	 * LEVEL_SCORE_4 copies LEVEL_SCORE_3's value when the class initializes, so assigning
  	 * LEVEL_SCORE_3 later leaves it unchanged.
  	 */
  	public static int LEVEL_SCORE_4 = LEVEL_SCORE_3;
  	
  	public static String[] CHARACTER_PREFIXES = {"nova_", "bella_", "cleo_", "ghostbuster_",
  		"dario_", "elsa_", "fay_", "gwen_", "hana_", "iris_", "jonas_",
  		"kai_", "lou_", "mona_"};
  	
  	public static String[] CHARACTER_NAMES = {"Nova", "Bella", "Cleo", "Ghosthunter",
  		"Dario", "Elsa", "Fay", "Gwen", "Hana", "Iris", "Jonas", "Kai",
  		"Lou", "Mona"};
  	
  	public static String[] ANIMATION_FILES = {"walk.png", "dizzy.png", "hit.png",
  		"get_hit.png", "wait.png", "swim.png"};
  	
  	/**
  	 * One row of character indices per npcState value, six rows in all, and checkProgress stops
  	 * npcState at 5 so it stays a valid row here. Rows swap members rather than only adding them:
  	 * IRIS appears in row 0 only, and LOU drops out after row 3.
  	 */
  	public static int[][] CHARACTER_SETS = {{ NOVA, FAY, GWEN, HANA, IRIS, 
         LOU, MONA },
         { NOVA, FAY, GWEN, HANA, JONAS,
         KAI, LOU, MONA },
  		{ NOVA, CLEO, FAY, GWEN, HANA, 
         JONAS, KAI, LOU, MONA },
  		{ NOVA, CLEO, GHOSTHUNTER, FAY, GWEN, 
         HANA, JONAS, KAI, LOU, MONA },
  		{ NOVA, CLEO, GHOSTHUNTER, DARIO, FAY,
         GWEN, HANA, JONAS, KAI, 
         MONA },
  		{ NOVA, BELLA, CLEO, GHOSTHUNTER, DARIO, ELSA, 
         FAY, GWEN, JONAS, KAI, MONA }	
  	};
  	
  	/**
  	 * Selects the CHARACTER_SETS row in use. saveState and setNpcState store it under
  	 * "currentNpcState", and restoreState reads it back.
  	 */
  	public static int npcState = 0;
  	
  	// Index into CHARACTER_NAMES of the character drawn without a name plate.
  	public static int selectedCharacter = 0;
  	
  	public static int[] CLUB_CHARACTERS = {DARIO, JONAS, KAI}; 

  	/**
  	 * One flag per character index, 14 entries to line up with CHARACTER_NAMES.
  	 */
  	public static boolean[] unlockedFlags = {false, false, false, false, false, false, false,
  			false, false, false, false, false, false, false};
  	
    private LoadingScreen loadingScreen;
    private SoundPlayer soundPlayer;
    /**
     * Static so that getSharedFont works from any screen. It stays null until the first
     * BadGirlGameScreen is constructed, and each new instance replaces it.
     */
    private static TextRenderer fontRenderer;
    /**
     * Seeded from the clock, so sequences differ between runs.
     */
    public static Random random = new Random(System.currentTimeMillis());
    
    public static boolean soundOn = true;
    
    /**
     * Starting x and y handed to the Brawler in the constructor.
     */
    private int[] START_POSITION = {240, 288};
    public Brawler player;
    
    /**
     * These strings double as softkey labels. setSoftkeys receives them and paintSoftkeys compares
     * the label against each one to pick a sprite frame, so a changed value still works as long as
     * both sides use the same constant.
     */
    public static String MAIN_BG_IMAGE = "030.png";
    public static String NEXT_BG_IMAGE = "031.png";
    public static String LEFT_BUTTON_FRAME = "033.png";
    public static String RIGHT_BUTTON_FRAME = "034.png";
    public static String TRAY_LEFT_KEY = "tr";
    public static String LEFT_KEY = "le";
    public static String BUTTON_KEY = "bu";
    /**
     * Marker for a line break inside localized text, read from NEXT_LINE_STRING at the start of
     * loadText. fixNewlines calls indexOf on it, so it must be set before any fixNewlines call.
     */
    public static String newLine;
    
    /**
     * Index 0 of each array goes to fontRenderer.load, and the loading screen also sets
     * FONT_COLORS[0] as the current color. Index 1 becomes the normal and highlight colors.
     */
    public static final int[] FONT_COLORS =    { 0x000000, 16645629 };
    public static final int[] FONT_SHADOWS =   { 0xA5A6A5, 0xA5A6A5 };

    /**
     * Loaded from the "trialCount" setting. The value 9999 marks the trial as over and freezes the
     * count, because setTrialCount then ignores new values.
     */
    public int trialCount;
    /**
     * These texts start empty or null and are filled by loadText at the end of the constructor.
     */
    public static String areYouSureText = "";
    public static String areYouSureTitle = "";
    public static String clubLockTitle = "";
    public static String swimmingPoolLockTitle = "";
    public static String bedroomLockTitle = "";
    public static String bathroomLockTitle = "";
    public static String clubLockText = "";
    public static String swimmingPoolLockText = "";
    public static String bedroomLockText = "";
    public static String bathroomLockText = "";
    public static String beginGameTitle;
    public static String beginGameMessage;
    public static String cameraOnTitle;
    public static String cameraOnMessage;
    public static String clubTitle;
    public static String clubMessage;
    public static String firstThreeHitNpc;
    public static String firstThreeHitObject;
    public static String youWin;    
    public static String youLose;
    public static String loseLife;
    public static String loseLifeLast;    
    public static String inGameHelp;    
    public static String nextLine;    
    
    /**
     * Shared settings store. Each setter below follows its put with flushSettings.
     */
    private RecordCache settings = RecordCache.getInstance();
    private NameEntryScreen nickNameForm;
    /**
     * Holds the softkey sheet only long enough to cut buttonSprite. It then holds the splash
     * background that paintSplash draws on every loading frame.
     */
    private Image splashImage;
    /**
     * Cut as two columns by three rows, giving six frames, of which paintSoftkeys uses frames 0 to
     * 4.
     */
    private Sprite buttonSprite;
    /**
     * Cut as one column by three rows, giving frames 0 to 2.
     */
    private Sprite extraButtonSprite;
    
    /**
     * Set by openUrl. Once it is true, every update call exits the application.
     */
    private boolean urlOpened = false;
    	
    /**
     * Passed unchanged to fontRenderer.load together with 14. Each row holds three numbers.
     */
    private static final int[][] fontGlyphs = {
            { 0, 0, 4 }, {0, 0, 4 }, { 4, 0, 8 }, { 12, 0, 11 }, { 23, 0, 9 },
            { 32, 0, 13 }, { 45, 0, 11 }, { 56, 0, 4 }, { 0, 56, 7 }, { 14, 56, 7 },
            { 70, 0, 9 }, { 79, 0, 8 }, { 87, 0, 5}, { 92, 0, 7 }, { 99, 0, 4 }, { 103, 0, 7 },
            { 0, 14, 8 }, { 8, 14, 6 }, { 14, 14, 8 }, { 22, 14, 8 }, { 30, 14, 9 },
            { 39, 14, 8 }, { 47, 14, 8 }, { 55, 14, 8 }, { 63, 14, 8 }, { 71, 14, 8 },
            { 79, 14, 4 }, { 83, 14, 5 }, { 88, 14, 7 }, { 95, 14, 7 }, { 102, 14, 7 },
            { 109, 14, 8 }, { 0, 28, 13 }, { 13, 28, 9 }, { 22, 28, 9 }, { 31, 28, 10 },
            { 41, 28, 9 }, { 50, 28, 9 }, { 59, 28, 9 }, { 68, 28, 10 }, { 78, 28, 9 },
            { 87, 28, 4 }, { 91, 28, 9 }, { 100, 28, 9 }, {109, 28, 8 }, { 0, 42, 10 },
            { 10, 42, 9 }, { 19, 42, 10 }, { 29, 42, 9 }, { 38, 42, 10 }, { 48, 42, 9 },
            { 57, 42, 9 }, { 66, 42, 8 }, { 74, 42, 9 }, { 83, 42, 10 }, { 93, 42, 12 },
            { 105, 42, 9 }, {114, 42, 10}, { 124, 42, 8 }, { 60, 0, 5 }, { 7, 56, 7 },
            { 65, 0, 5 }, { 21, 56, 8 }, { 29, 56, 7 }, { 36, 56, 5 }, { 41, 56, 8 },
            { 49, 56, 8 }, { 57, 56, 8 }, { 65, 56, 8}, { 73, 56, 8 }, { 81, 56, 7 },
            { 88, 56, 8}, { 96, 56, 8}, { 104, 56, 4}, { 108, 56, 5}, { 113, 56, 8}, 
            { 121, 56, 4}, { 125, 56, 10}, { 0, 70, 8}, { 8, 70, 8}, { 16, 70, 8},
            { 24, 70, 8}, { 32, 70, 7}, { 39, 70, 7}, { 46, 70, 6}, { 52, 70, 8},
            { 60, 70, 8}, { 68, 70, 10}, { 78, 70, 8}, { 86, 70, 8}, { 94, 70, 7},
            { 101, 70, 7}, { 0, 84, 7}, { 7, 84, 4}, { 11, 84, 7}, { 18, 84, 11}
    };

    /**
     * Returns null until a BadGirlGameScreen has been constructed.
     */
    public static final TextRenderer getSharedFont() {
        return fontRenderer;
    }

    /**
     * Copied into clearColor by the constructor.
     */
    public static int backgroundColor = 0xF1E4AF;
    
    // Progress
    public static int currentLevel = 0;
    public static int startLevel = 1;
    /**
     * Stored as 1 or 0 under "newGame" and passed to the main menu screen when that screen is
     * built.
     */
    public static boolean newGame = true;
    
    /**
     * spawnPoint starts as a copy of DEFAULT_SPAWN's two values, so changing spawnPoint never
     * alters the default.
     */
    public static final int[] DEFAULT_SPAWN = { 224, 224 };
    public static int[] spawnPoint = { DEFAULT_SPAWN[0], DEFAULT_SPAWN[1] };
    
    /**
     * roomExitTiles, roomSpawnPoints and roomSpawnDirections are parallel arrays with eight rows
     * each, and within a row the three arrays have the same length. For example, row 3 has three
     * exit tiles, three x,y spawn points and three directions, so adding an exit means adding to
     * all three.
     */
    public static final int[][] roomExitTiles = {{0}, {0}, {3}, {2, 4, 7}, {3, 5}, {4}, {7}, {3, 6}};
    public static final int[][][] roomSpawnPoints = { {{0, 0}},
  		{{0, 0}}, {{192, 336}}, {{240, 288}, {224, 224}, {320, 160}}, 
  		{{528, 216}, {208, 296}}, {{544, 224}}, {{320, 160}},
  		{{112, 312}, {352, 144}} };
    public static final byte[][] roomSpawnDirections = {{0}, {0}, {0}, 
  		{0, 1, 1}, {3, 0}, {2}, {1}, {1, 2}};
    
    /**
     * Passed as the player's starting direction in the constructor.
     */
    public static byte playerDirection = 1;
    /**
     * Only one popup is visible at a time. pendingEvents holds the Message objects waiting behind
     * it, oldest first.
     */
    public static MessagePopup eventPopup;
    public static Vector pendingEvents = new Vector();
    public static int npcCount = 0;
    public static int[][] npcPositions;
    
    /**
     * The sizes fit checkProgress. Scores below 100000 give at most 19 steps, so headline indices
     * run 0 to 18 and, for even steps, event indices run 0 to 8.
     */
    public static String[] tabloidHeadlines = new String[20];
    public static String[] eventTitles = new String[10];
    public static String[] eventMessages = new String[10];
    
    // Sound effects preloaded at start
    public static String[] soundFiles = {"/destroy1.mid", "/swear1.mid",
        "/faint1.mid", "/throw_into_water.mid"};
    
    /**
     * Order matters here. The font loads before any screen measures text, and the Brawler exists
     * before loadSettings because restoreState may call player.setName. loadText runs last.
     */
    public BadGirlGameScreen(GameMidlet midlet) {
        super(midlet);

        soundPlayer = new SoundPlayer();
        fontRenderer = new TextRenderer(super.midlet.data);
        
        try{
          // A failure here is printed and construction continues, leaving the renderer only partly
          // set up.
          fontRenderer.load("/image_font.png", fontGlyphs, 14, FONT_COLORS[0], FONT_SHADOWS[0]);
          fontRenderer.setNormalColor(FONT_COLORS[1]);
          fontRenderer.setHighlightColor(FONT_SHADOWS[1]);
        }catch(Exception e) {
          System.out.println(e);
        }

        try{
          splashImage = Image.createImage("/Button_word.png");
          // Each frame is half the sheet's width and a third of its height, so the sheet is read
          // as two columns by three rows.
          buttonSprite = new Sprite(splashImage, ( splashImage.getWidth() / 2 ), ( splashImage.getHeight() / 3 ));
          splashImage = null;
         
          Image splashExtra = Image.createImage("/softkey_extra.png");
          extraButtonSprite = new Sprite(splashExtra, splashExtra.getWidth(), ( splashExtra.getHeight() / 3 ));
          
          // The three images share one try, so an IOException on an earlier image skips the later
          // ones and is swallowed.
          splashImage = Image.createImage("/splash_bg.jpg");
        } catch(IOException e) {}

        player = new Brawler(null, 16, 16, START_POSITION[0], START_POSITION[1],
            "player", playerDirection, this);
        player.animate((byte) 1);
      
        // Restores trialCount and the saved game state. Several of the setters that restoreState
        // calls write the value back and flush.
        loadSettings();

        // Requests the splash route, whose screen carries the main menu as the step that follows
        // it.
        RoomRouter.routeRoom(Dialogue.create("Splash"), null, this);
        super.clearColor = backgroundColor;
        
        // Loading Screen with Progress Bar
        loadingScreen = new LoadingScreen();

        // Shows the loading screen, which paints the splash image under its progress bar.
        setScreen(loadingScreen);
      
        eventPopup = new MessagePopup();
        
        for (int i = 0; i < soundFiles.length; i++)
            preloadSound(soundFiles[i]);
        
        loadText();
    }

    /**
     * Draws a progress bar over the splash image. When subScreen is set, the bar shows that
     * screen's own load progress; otherwise it loops on its own.
     */
    private final class LoadingScreen extends BaseScreen {
        /**
         * Percent, 0 to 100, in steps of 5 while no screen is being followed.
         */
        private int loadProgress = 1;

        /**
         * Only the width is used, to centre position[0].
         */
        private int[] size = { 150, 20 };
        private int[] position = new int[2];

        private Image loadingCenter, loadingTile;
        private int tileStep = 5;
        public SceneListener subScreen;
        private int textWidth;
        private String loadingText = "Loading";

        LoadingScreen() {
            super("Loading");
        }

        public void loadResources() {
            loadProgress = 0;
            position[0] = (getWidth() / 2) - (size[0] / 2);
            // Places the bar one line height plus 4 below a vertically centred text line. With a
            // 320-pixel height and a 14-pixel line this gives (320 - 14) / 2 + 14 + 4 = 171.
            position[1] = ((getHeight() - fontRenderer.getLineHeight()) / 2) + fontRenderer.getLineHeight() + 4;

            try {
                loadingTile = Image.createImage("/loading_03.png");
                loadingCenter = Image.createImage("/loading_02.png");
            } catch (Exception e) {}

            // Width of the loading text
            textWidth = getSharedFont().getTextWidth(loadingText);

            // Set Font Color
            fontRenderer.color = FONT_COLORS[0];
        }

        public void releaseResources() {
            loadingTile = null;
            loadingCenter = null;

            // Asks the VM to collect the dropped images.
            System.gc();
        }

        public void update() { }

        public void render(Graphics graphics) {
            // Without a followed screen this counts 0, 5, ..., 100 and then back to 0, so the bar
            // fills and restarts.
            loadProgress = (loadProgress == 100) ? 0 : (loadProgress + 5);

            // Follow the progress of the screen being loaded
            if (subScreen != null) {
                // A followed screen overrides the looping value. It is dropped once it reports 100
                // or more or, for a BaseScreen, once its state passes 3, and looping resumes from
                // there on the next frame.
                loadProgress = subScreen.getLoadProgress();

                if (loadProgress >= 100)
                    subScreen = null;
                else if (subScreen instanceof BaseScreen) {
                    BaseScreen baseScreen = (BaseScreen)subScreen;
                    
                    if (baseScreen.state > 3)
                        subScreen = null;
                }
            }

            ((BadGirlGameScreen)super.game).paintSplash(graphics);
            getSharedFont().drawText(graphics, loadingText, (getWidth() / 2) - (textWidth / 2), position[1], Graphics.BOTTOM | Graphics.LEFT);
            // The frame image is drawn right-anchored at the centre, then the same image mirrored
            // and left-anchored there, forming a symmetric frame.
            graphics.drawImage(loadingCenter, (getWidth() / 2), position[1], Graphics.TOP | Graphics.RIGHT);
            graphics.drawRegion(loadingCenter, 0, 0, loadingCenter.getWidth(), loadingCenter.getHeight(), Sprite.TRANS_MIRROR, (getWidth() / 2), position[1], Graphics.TOP | Graphics.LEFT);

            // Draws loadProgress / 20 tiles, so 65 percent gives 3 tiles and 100 gives 5. Tiles
            // start four fifths of the frame image's width left of centre and step by five
            // quarters of a tile width.
            for (int i = 0; i < (loadProgress / (100 / tileStep)); i++) {
                graphics.drawImage(loadingTile, ((getWidth() / 2) - ((loadingCenter.getWidth() * 4) / 5)) + (i * ((loadingTile.getWidth() * 5) / 4)), position[1] + (loadingCenter.getHeight() / 2), Graphics.VCENTER | Graphics.LEFT);
            }

            framecount++;
        }
    }
    
    /**
     * Reads three bundles in turn: the base one, "-label" and "-popup". Each bundle has its own
     * try, so an IOException ends only the rest of that bundle. The finally clause clears the data
     * even then.
     */
    public final void loadText() {
        int index;
    	
    	Data data = midlet.data;
    	
    	try {
    	    String root = "";
    	    // newLine is read right after this load, before every fixNewlines call below that
    	    // depends on it.
    	    data.loadLanguage(root);
    	    
    	    // Load text
    	    newLine = data.getString("NEXT_LINE_STRING");

    	    // replaceAll with newLine and "\n" does the same swap as fixNewlines.
    	    PuzzleMenuScreen.setAboutText(replaceAll(data.getString("ABOUT_CONTENT"), newLine, String.valueOf("\n")));
    	    
    	    String[] dotLines = new String[3];
	        String[] goalLines = new String[3];

	        dotLines[0] = fixNewlines(data.getString("GOAL_TITLE"));
	        dotLines[1] = fixNewlines(data.getString("HOW_TO_PLAY_TITLE"));
 	        dotLines[2] = fixNewlines(data.getString("FURTHER_HELP_TITLE"));
 	        goalLines[2] = fixNewlines(data.getString("FURTHER_HELP_CONTENT"));
	        goalLines[0] = fixNewlines(data.getString("GOAL"));
	        goalLines[1] = replaceAll(data.getString("KEY_INSTRUCTION_TEXT"), newLine, String.valueOf("\n"));
	        // Titles and contents are paired by position: index 0 is the goal, 1 is how to play
	        // and 2 is further help.
	        PuzzleMenuScreen.setHelpTexts("HELP", dotLines, goalLines);
	        
	        PuzzleMenuScreen.setStartConfirmText(data.getString("ARE_YOU_SURE_START"));
	        
	        areYouSureText = fixNewlines(data.getString("ARE_YOU_SURE"));
	        areYouSureTitle = fixNewlines(data.getString("ARE_YOU_SURE_TITLE"));
	        
    	    // Load next line
    	    nextLine = fixNewlines(data.getString("NEXT_LINE"));
    	} catch (IOException e) {
    	    e.printStackTrace();
    	} finally {
    	    data.clear();
    	}
    	
    	try {
            String root = "-label";
            data.loadLanguage(root);
            
            // Load nickName text
            NameEntryScreen.titleText = data.getString("NICKFORM_TITLE");
            NameEntryScreen.fieldLabel = data.getString("NICKFORM_NICK_LABEL");
            NameEntryScreen.backLabel  = data.getString("NICKFORM_BACK");
            NameEntryScreen.enterLabel = data.getString("NICKFORM_ENTER");   
            data.getString("NICKFORM_ERROR_MESSAGE");
            NameEntryScreen.errorText = data.getString("NICKFORM_STRING_ERROR_MESSAGE");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            data.clear();
        } 
            
        // Load text from text repository
        try {
            String root = "-popup";
            data.loadLanguage(root);
            
        	// Load events
            index = 0;
        	// Keys are built as TABLOID_HEADLINE[0] through TABLOID_HEADLINE[19], one per array
        	// slot.
        	for (; index < tabloidHeadlines.length; index++)
        	    tabloidHeadlines[index] = fixNewlines(data.getString("TABLOID_HEADLINE[" + index + "]"));
        	
        	index = 0;
        	for (; index < eventTitles.length; index++) {
        	    // Titles, here and for the popups below, are upper-cased, while messages keep
        	    // their case.
        	    eventTitles[index] = fixNewlines(data.getString("EVENT_TITLE[" + index + "]")).toUpperCase();
        	    eventMessages[index] = fixNewlines(data.getString("EVENT_MESSAGE[" + index + "]"));
        	}
        	
        	// Load popups
        	beginGameTitle = fixNewlines(data.getString("BEGIN_GAME_TITLE")).toUpperCase();
        	beginGameMessage = fixNewlines(data.getString("BEGIN_GAME_MESSAGE"));
        	cameraOnTitle = fixNewlines(data.getString("CAMERA_ON_TITLE")).toUpperCase();
        	cameraOnMessage = fixNewlines(data.getString("CAMERA_ON_MESSAGE"));
        	clubTitle = fixNewlines(data.getString("CLUB_TITLE")).toUpperCase();
        	clubMessage = fixNewlines(data.getString("CLUB_MESSAGE"));
        	clubLockTitle = fixNewlines(data.getString("CLUB_LOCK_TITLE")).toUpperCase();
        	clubLockText = fixNewlines(data.getString("CLUB_LOCK"));
        	swimmingPoolLockTitle = fixNewlines(data.getString("SWIMMING_POOL_LOCK_TITLE")).toUpperCase();
        	swimmingPoolLockText = fixNewlines(data.getString("SWIMMING_POOL_LOCK"));
        	bedroomLockTitle = fixNewlines(data.getString("BEDROOM_LOCK_TITLE")).toUpperCase();
        	bedroomLockText = fixNewlines(data.getString("BEDROOM_LOCK"));
        	bathroomLockTitle = fixNewlines(data.getString("BATHROOM_LOCK_TITLE")).toUpperCase();
        	bathroomLockText = fixNewlines(data.getString("BATHROOM_LOCK"));
        	firstThreeHitNpc = fixNewlines(data.getString("FIRST_THREE_HIT_NPC"));
        	firstThreeHitObject = fixNewlines(data.getString("FIRST_THREE_HIT_OBJECT"));
        	youLose = fixNewlines(data.getString("YOU_LOSE"));
        	youWin = fixNewlines(data.getString("YOU_WIN"));
        	loseLife = fixNewlines(data.getString("LOSE_LIFE"));
        	loseLifeLast = fixNewlines(data.getString("LOSE_LIFE_LAST"));
        	inGameHelp = fixNewlines(data.getString("IN_GAME_HELP"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            data.clear();
        }
    }
    
    public final void loadSettings() {
        // A missing key, which restoreState treats as Integer.MIN_VALUE, lands below zero and is
        // clamped to 0.
        trialCount = settings.getInt("trialCount");
      
        if (trialCount < 0)
    	  trialCount = 0;
      
        restoreState();
    }
    
    public final void setTrialCount(int count) {
        // Once the count is 9999 it is frozen, and nothing is written.
        if (trialCount != 9999) {
            trialCount = count;
            settings.putInt("trialCount", count);
            flushSettings();
        }
    }
    
    public final boolean isTrialOver() {
        // Only the exact value 9999 counts as over.
        if (trialCount == 9999)
            return true;
        
        return false;
    }
    
    /**
     * Writes the Brawler's counters, the level and the NPC set without flushing, so they reach
     * storage on the next flushSettings. The keys must match the ones restoreState reads. newGame,
     * sound and playerName are not written here, because their setters store and flush them when
     * they change.
     */
    public final void saveState() {
        settings.putInt("energy", Brawler.getTimer());
        settings.putInt("life", Brawler.getLives());
        settings.putInt("score", Brawler.getScore());
        settings.putInt("violence", Brawler.getRage());
        settings.putInt("peopleHt", Brawler.getItemBonus());
        settings.putInt("funitureHit", Brawler.getEnemyBonus());
        settings.putInt("isCameraPopupShown", Brawler.getMessageShown());
        settings.putInt("currentLevel", currentLevel);
        settings.putInt("clubRoomTimes", Brawler.getComboCount());
        settings.putInt("currentNpcState", npcState);
    }
    
    /**
     * Each key is applied only when present, since Integer.MIN_VALUE marks a missing entry. The
     * level, newGame, NPC state and sound go through their setters, which write the same value
     * back and flush. A null playerName leaves the player's name as it is. Key spellings such as
     * "peopleHt" must stay exactly as saveState writes them.
     */
    public final void restoreState() {
      	int number = settings.getInt("energy");
      	if (number != Integer.MIN_VALUE)
    	        Brawler.setTimer(number);
      	
        number = settings.getInt("violence");
      	if (number != Integer.MIN_VALUE)
      	    Brawler.setRage(number);
      	
      	number = settings.getInt("life");
      	if (number != Integer.MIN_VALUE)
      	    Brawler.setLives(number);
      	
      	number = settings.getInt("score");
      	if (number != Integer.MIN_VALUE)
      	    Brawler.setScore(number);
      	
      	number = settings.getInt("peopleHt");
      	if (number != Integer.MIN_VALUE)
          	Brawler.setItemBonus(number);
      	
      	number = settings.getInt("funitureHit");
      	if (number != Integer.MIN_VALUE)
          	Brawler.setEnemyBonus(number);
      	
      	number = settings.getInt("newGame");
      	if (number != Integer.MIN_VALUE)
          	setNewGame((number != 0) ? true : false);
      	
      	number = settings.getInt("currentLevel");
      	if (number != Integer.MIN_VALUE)
          	setCurrentLevel(number);
      	
      	number = settings.getInt("isCameraPopupShown");
      	if (number != Integer.MIN_VALUE)
          	Brawler.setMessageShown(number);
      	
      	number = settings.getInt("clubRoomTimes");
      	if (number != Integer.MIN_VALUE)
          	Brawler.setComboCount(number);
      	
      	number = settings.getInt("currentNpcState");
      	if (number != Integer.MIN_VALUE)
     	        setNpcState(number);
      	
      	number = settings.getInt("sound");
      	if (number != Integer.MIN_VALUE)
      	    setSoundOn(number);
      	
        String name = settings.getString("playerName");
      	if (name != null)
      		player.setName(name);
    }
    
    public final void flushSettings() {
        settings.flush();
    }
    
    public final void setCurrentLevel(int level) {
    	currentLevel = level;
        settings.putInt("currentLevel", currentLevel);
        flushSettings();
    }
    
    public final void setNewGame(boolean isNewGame) {
    	newGame = isNewGame;
        settings.putInt("newGame", newGame ? 1 : 0);
        flushSettings();
    }
    
    public final void setPlayerName(String name) {
    	player.setName(name);
    	settings.putString("playerName", name);
        flushSettings();
    }
    
    /**
     * Any non-zero level turns sound on. The raw int is stored, so restoreState sees the same
     * value.
     */
    public final void setSoundOn(int level) {
    	soundOn = (level == 0) ? false : true;
    	settings.putInt("sound", level);
        flushSettings();
    }

    public final void setNpcState(int state) {
    	npcState = state;
        settings.putInt("currentNpcState", npcState);
        flushSettings();
    }

    public final boolean isSoundOn() {
    	return soundOn;
    }
    
    public final void navigate(Dialogue route) {
        handleRoute(route);
    }

    /**
     * Dispatches on route.text alone, and a text that matches no branch leaves the screen
     * unchanged. Every branch except the name form makes its new screen current with setScreen and
     * records its name with setScreenName.
     */
    public final void handleRoute(Dialogue route) {
        if ("Splash".equals(route.text)) {
            // The splash is built with a Dialogue naming "Main menu", the route that follows it.
            SplashScreen splashScreen = new SplashScreen("splash_bg.jpg", new Dialogue(2, "Main menu", String.valueOf(1).getBytes(), null));
            splashScreen.transparent = true;
            splashScreen.modal = true;
            setScreen(splashScreen);
            setScreenName(splashScreen.name);
            return;
        }
        
        if ("Main menu".equals(route.text)) {
          PuzzleMenuScreen postLoadingScreen = new PuzzleMenuScreen("Main menu", newGame);          
          postLoadingScreen.transparent = true;
          postLoadingScreen.modal = true;
                    
          // Let the loading screen follow the new screen
          loadingScreen.subScreen = postLoadingScreen;
                    
          setScreen(postLoadingScreen);
          setScreenName(postLoadingScreen.name);
          return;
      }
      if ("Nick name form".equals(route.text)) {
        // The form is kept so that showNotify and hideNotify stop reaching the canvas while it is
        // open; showNotify drops it once the canvas is back. The form shows before it is kept, so
        // hideNotify waits for it.
        synchronized (this) {
            nickNameForm = new NameEntryScreen(this, midlet, findScreen("Main menu"));
        }
        return;
      }
      if ("Bill".equals(route.text)) {
          GameProgress postLoadingScreen = new GameProgress();
                    
          // Let the loading screen follow the new screen
          loadingScreen.subScreen = postLoadingScreen;
                    
          setScreen(postLoadingScreen);
          setScreenName(postLoadingScreen.name);
          return;
      }
      // All six room names build a Level from the same text. Before the level shows, the softkeys
      // are reset to the single left MAIN_BG_IMAGE key.
      if ("Club Room".equals(route.text) || "Computer Room".equals(route.text) || "Living Room".equals(route.text) ||
          "Swimming Pool".equals(route.text) || "Bathroom".equals(route.text) ||
          "Bedroom".equals(route.text)) {
          BaseScreen levelScreen = new Level(route.text);          
          // Let the loading screen follow the new screen
          loadingScreen.subScreen = (Level) levelScreen;
          release();
          setSoftkeys(MAIN_BG_IMAGE, null);
          levelScreen.transparent = true;
          levelScreen.modal = true;
                    
          setScreen(levelScreen);
          setScreenName(levelScreen.name);
      }
    }

    /**
     * The label for key -6 is drawn at the bottom-left corner and the label for -7 at the
     * bottom-right. Each recognised label selects one frame, and any other non-empty label draws
     * nothing. buttonSprite frames: MAIN_BG_IMAGE 0, NEXT_BG_IMAGE 1, LEFT_BUTTON_FRAME 3,
     * RIGHT_BUTTON_FRAME 4. extraButtonSprite frames: TRAY_LEFT_KEY 0, BUTTON_KEY 1, LEFT_KEY 2.
     */
    public final void paintSoftkeys(Graphics graphics) {
        if(softkeyLabel(- 6) != null && !softkeyLabel(- 6).equals("")) {
          if(LEFT_BUTTON_FRAME.equals(softkeyLabel(- 6))) {
              buttonSprite.setFrame(3);
              buttonSprite.setPosition(0, getHeight() - buttonSprite.getHeight());
              buttonSprite.paint(graphics);
          }
          else if(MAIN_BG_IMAGE.equals(softkeyLabel(- 6))) {
              buttonSprite.setFrame(0);
              buttonSprite.setPosition(0, getHeight() - buttonSprite.getHeight());
              buttonSprite.paint(graphics);
          }
          else if(TRAY_LEFT_KEY.equals(softkeyLabel(- 6))) {
              extraButtonSprite.setFrame(0);
              extraButtonSprite.setPosition(0, getHeight() - extraButtonSprite.getHeight());
              extraButtonSprite.paint(graphics);
          }
          else if(LEFT_KEY.equals(softkeyLabel(- 6))) {
              extraButtonSprite.setFrame(2);
              extraButtonSprite.setPosition(0, getHeight() - extraButtonSprite.getHeight());
              extraButtonSprite.paint(graphics);
          }
        }
        if(softkeyLabel(- 7) != null && !softkeyLabel(- 7).equals("")) {
          if(RIGHT_BUTTON_FRAME.equals(softkeyLabel(- 7))) {
              buttonSprite.setFrame(4);
              buttonSprite.setPosition(getWidth() - buttonSprite.getWidth(), getHeight() - buttonSprite.getHeight());
              buttonSprite.paint(graphics);
          }
          else if(NEXT_BG_IMAGE.equals(softkeyLabel(- 7))) {
              buttonSprite.setFrame(1);
              buttonSprite.setPosition(getWidth() - buttonSprite.getWidth(), getHeight() - buttonSprite.getHeight());
              buttonSprite.paint(graphics);
          }
          else if(BUTTON_KEY.equals(softkeyLabel(- 7))){
              extraButtonSprite.setFrame(1);
              extraButtonSprite.setPosition(getWidth() - extraButtonSprite.getWidth(), getHeight() - extraButtonSprite.getHeight());
              extraButtonSprite.paint(graphics);
          }
        }
    }

    public final void paintSplash(Graphics graphics) {
        // Called by the loading screen on every frame as its background.
        graphics.drawImage(splashImage, 0, 0, Graphics.TOP | Graphics.LEFT);
    }
    
    /**
     * Replaces one newLine marker with "\n" per pass, restarting the search from the start each
     * time, and stops when none is left. The original text's length caps the number of passes.
     * With a marker "##", "a##b##c" becomes "a\nb\nc" after two passes, and the third pass breaks
     * out. A null text throws NullPointerException at text.length().
     */
    public static final String fixNewlines(String text) {
      String textout = text;
      for (int i = 0, idx; i < text.length(); i++) {
        idx = textout.indexOf(newLine);
        if (idx >= 0) {
      	  textout = new StringBuffer(textout.substring(0, idx)).append(String.valueOf("\n")).
      	    append(textout.substring(idx + newLine.length(), textout.length())).toString();
        }
        else {
      	  break;
      	}
      }
    	
      return textout;
    }
    
    /**
     * Changes the flag in memory only. Unlike setSoundOn it stores nothing, so the saved setting
     * returns on the next restoreState.
     */
    public final void setSoundFlag(boolean soundFlag) {
    	soundOn = soundFlag;
    }

    public final void preloadSound(String musicCode) {
        soundPlayer.load(musicCode);
    }

    /**
     * A null code is ignored. The current soundOn flag is passed to the player on every call.
     */
    public final void playSound(String musicCode, int duration) {
        if (musicCode != null)
            soundPlayer.play(musicCode, soundOn, 100, duration);
    }

    /**
     * Plays with a duration of 1.
     */
    public final void playSoundOnce(String musicCode) {
        playSound(musicCode, 1);
    }
    
    public final void showNotify() {
        if (nickNameForm == null)
            super.showNotify();
        // The canvas shows again once the form has closed.
        nickNameForm = null;
    }

    public final synchronized void hideNotify() {
        if (nickNameForm == null)
            super.hideNotify();
    }
    
    /**
     * Blocks the calling thread for 200 ms. An interruption ends the wait early and is ignored.
     */
    public static final void pause() {
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {}
    }

    /**
     * After the normal screen update, if the scene is ready and the loading screen is in state 4
     * or 5, settings are flushed on the frame where framecount is 1. If the scene is ready but the
     * loading screen is in any other state, its name is recorded, the game state is saved without
     * flushing and framecount restarts at 0.
     */
    public final void update() {
      // An opened URL ends the application on the next update.
      if(urlOpened) {
        ((BadGirlClubMIDlet)midlet).exitApp();
      }
        
        // Keeps the popup laid out for the current canvas height.
        eventPopup.setScreenHeight(getHeight());
        
        super.update();
        
        if (isSceneReady()) {
            if((loadingScreen.state == 5 || loadingScreen.state == 4)) {
              if(framecount == 1) {
                flushSettings();
              }
            } else {
              setScreenName(loadingScreen.name);
              saveState();
          	  framecount= 0;
              return;
            }
          
        }  
    }

    /**
     * Each stack entry holds a screen name and its state as a decimal string. The scene is not
     * ready while any screen other than the loading screen is in state 3, 4 or 5. In that case the
     * loading screen is also removed if its own state is 4 or 5, and a failed removal is ignored.
     * An empty stack, or one with only null names, counts as ready.
     */
    public final boolean isSceneReady() {
        String navigationStack[][] = getNavigationStack();
        
        for (int i = 0; i < navigationStack.length; i++) {
            if (navigationStack[i][0] != null && !(navigationStack[i][0]).equals(loadingScreen.name)
            		&& Integer.parseInt(navigationStack[i][1]) >= 3
            		&& Integer.parseInt(navigationStack[i][1]) <= 5) {
                try {
                    if ((loadingScreen.state == 5) || loadingScreen.state == 4)
                        removeScreen(loadingScreen.name);
                    
                } catch (Exception e) {}
                
                return false;
            }
        }
        
        return true;
    }
    
    /**
     * True exactly while a popup is on screen.
     */
    public final boolean isEventQueueIdle() {
        if (eventPopup.visible)
            return true;
        
        return false;
    }

    /**
     * A message shows at once if no popup is up; otherwise it waits in pendingEvents. The softkeys
     * then follow the kind of the popup on screen, which is the older popup when the new message
     * was queued. Kind 4 gets LEFT_BUTTON_FRAME and RIGHT_BUTTON_FRAME, 5 gets TRAY_LEFT_KEY and
     * BUTTON_KEY, 6 gets LEFT_KEY and BUTTON_KEY, and any other kind gets only NEXT_BG_IMAGE on
     * the right.
     */
    public final void enqueueEvent(Message message) {
        if (!eventPopup.visible)
            eventPopup.show(message);
        else
            pendingEvents.addElement(message);
        
        release();
        if (eventPopup.getItemKind() == 4)
            setSoftkeys(LEFT_BUTTON_FRAME, RIGHT_BUTTON_FRAME);
        else if (eventPopup.getItemKind() == 5)
        		setSoftkeys(TRAY_LEFT_KEY, BUTTON_KEY);
        else if( eventPopup.getItemKind() == 6)
          setSoftkeys(LEFT_KEY, BUTTON_KEY);        
        else
            setSoftkeys(null, NEXT_BG_IMAGE);
    }

    public final void pickEventOption(int action) {
        // Forwards the option key to the popup's scroll.
        eventPopup.scroll(action);
    }

    /**
     * Closes the current popup and shows the oldest waiting message, keeping the softkeys as they
     * were. Once the queue is empty, the single left MAIN_BG_IMAGE key returns.
     */
    public final void advanceEvent() {
        eventPopup.hide();
        if (pendingEvents.size() > 0) {
            eventPopup.show((Message)pendingEvents.elementAt(0));
            pendingEvents.removeElementAt(0);
        } else {
            release();
            setSoftkeys(MAIN_BG_IMAGE, null);
        }
    }

    /**
     * A score of 100000 or more only queues the win message. Below that, each 5000 points is one
     * step, and nothing happens until the step passes currentLevel. For example, 23000 gives step
     * 4. Being even, it queues event 1 (4 / 2 - 1), then headline 3 with ${name} replaced by the
     * player's name. It then sets currentLevel to 4, advances npcState if it is below 5, and saves
     * and flushes.
     */
    public final void checkProgress(int mScore, Brawler player) {
        if (mScore >= 100000) {
            enqueueEvent(new Message("", youWin, 2));
            return;
        }
        // A score that jumps several steps at once shows only the last step's event and headline.
        // npcState advances only when the new step lands exactly on 4, 6, 12, 16 or 18.
        int diff = mScore / 5000;
        if (diff>currentLevel) {
          if( diff%2 == 0 ) {
              // The event is queued before the headline, so it always appears first.
              enqueueEvent(new Message(eventTitles[(diff / 2) -1],
                      eventMessages[(diff / 2) -1], 1));
          }
          String s1, s2;
          
          s2 = replaceAll(s1 = tabloidHeadlines[diff - 1], "${name}", player.name);
          enqueueEvent(new Message("", s2, 0));
            
          currentLevel = diff;
          
          // npcState moves up at these steps and stops at CHARACTER_SETS.length - 1 (5), so it
          // always stays a valid index into CHARACTER_SETS.
          if(currentLevel == 4 || currentLevel == 6 || 
            currentLevel == 12 || currentLevel == 16 ||
          	currentLevel == 18) {
          	if(npcState < (CHARACTER_SETS.length - 1)){
          		npcState++;
          	} 
          } 
          
          saveState();
          flushSettings();
	    }
    }

    /**
     * Works like fixNewlines with any search and replacement text. Each pass replaces the first
     * remaining match, the search restarts from the start, and the original text's length caps the
     * passes. For example, replacing "${name}" with "X" in "${name} vs ${name}" gives "X vs X"
     * after two passes.
     */
    public static final String replaceAll(String text, String searchText, String replacement) {
        int index, cnt = 0, len = searchText.length();
        String textout = text;
        for (int i = 0; i < text.length(); i++) {
            index = textout.indexOf(searchText);
            if (index >= 0) {
          	  textout = new StringBuffer(textout.substring(0, index)).append(replacement).
          	    append(textout.substring(index + len, textout.length())).toString();
          	  cnt++;
            }
            else {
          	  break;
          	}
        }
      	
        return textout;
    }
    
    /**
     * Returns whatever screen is registered as "Main menu", cast to PuzzleMenuScreen.
     * handleRoute's main menu branch is what creates it.
     */
    public final PuzzleMenuScreen getMainMenu() {
        return (PuzzleMenuScreen)findScreen("Main menu");
    }
    
    /**
     * update resets this to 0 whenever the scene is ready but the loading screen is not in state 4
     * or 5. It is compared with 1 so that settings are flushed once.
     */
    private  int framecount = 0;        
    
    /**
     * Sets urlOpened before asking the platform to open videoUrl, so any later update also exits.
     * A ConnectionNotFoundException is printed, and the application exits anyway.
     */
    public final void openUrl() {
      urlOpened = true;
      try {
        midlet.platformRequest(videoUrl);
      } catch (ConnectionNotFoundException ex) {
        ex.printStackTrace();
      }
      ((BadGirlClubMIDlet)midlet).exitApp();
  }
  
}

package com.al.badgirlclub;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import unnamed.BadGirlGameScreen;
import unnamed.BaseScreen;
import unnamed.Brawler;
import unnamed.Enemy;
import unnamed.GameObject;
import unnamed.Level;
import unnamed.NameEntryScreen;
import unnamed.PuzzleMenuScreen;
import unnamed.Scene;
import unnamed.Treasure;
import unnamed.Walker;

/**
 * Test helper: runs the real MIDlet in MicroEmulator in this JVM, presses its keys as a player
 * does, and reads what it shows.
 */
public final class Phone {
    /**
     * Key codes as the emulated device sends them; the soft keys are -6 and -7.
     */
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    /**
     * Set by start; every helper reads them.
     */
    public static BadGirlClubMIDlet midlet;
    public static BadGirlGameScreen game;
    public static File home;

    private Phone() {
    }

    /** Starts the MIDlet with its record stores in a new home folder. */
    public static BadGirlGameScreen start() throws Exception {
        return start(Files.createTempDirectory("badgirlclub").toFile());
    }

    /** Starts the MIDlet with its record stores kept under the given home folder. */
    public static BadGirlGameScreen start(File userHome) throws Exception {
        home = userHome;
        // The file record stores are kept under user.home, so it must be set before the emulator
        // starts.
        System.setProperty("user.home", home.getAbsolutePath());
        // The system class loader loads the MIDlet from this classpath, so the tests see the same
        // static fields it uses.
        Headless.main(new String[] {"--usesystemclassloader", "--rms", "file", "--resizableDevice", "240", "320",
            "com.al.badgirlclub.BadGirlClubMIDlet"});
        midlet = (BadGirlClubMIDlet) MIDletBridge.getCurrentMIDlet();
        game = (BadGirlGameScreen) midlet.screen;
        return game;
    }

    /**
     * Runs a static method of a test class in a new JVM on the same home folder, as the game
     * started again on the same phone; fails with what the method reported if it failed.
     */
    public static void restart(Class<?> test, String method) throws Exception {
        Process child = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Djava.awt.headless=true",
            "-cp", System.getProperty("java.class.path"), Phone.class.getName(), home.getAbsolutePath(),
            test.getName(), method).redirectErrorStream(true).start();
        // The output is capped at 1 MiB; the loop also stops once the buffer is full and read
        // returns 0.
        byte[] out = new byte[1 << 20];
        int n = 0, r;
        // Drains the output before waiting, so the child can't block on a full pipe.
        while ((r = child.getInputStream().read(out, n, out.length - n)) > 0) {
            n += r;
        }
        child.waitFor(60, TimeUnit.SECONDS);
        String text = new String(out, 0, n);
        if (child.exitValue() != 0) {
            // Reports from the child's last FAILED line, or its last 2000 bytes if it printed
            // none.
            throw new AssertionError(text.substring(text.lastIndexOf("FAILED") < 0 ? Math.max(0, n - 2000)
                : text.lastIndexOf("FAILED")));
        }
    }

    /** The other JVM of restart: home, test class, method. */
    public static void main(String[] args) throws Exception {
        try {
            start(new File(args[0]));
            // The method must be public, static and take no arguments.
            Class.forName(args[1]).getMethod(args[2]).invoke(null);
            System.exit(0);
        } catch (Throwable t) {
            // invoke wraps the test's own failure; the cause is what gets reported.
            Throwable cause = t.getCause() != null ? t.getCause() : t;
            System.out.println("FAILED " + cause);
            cause.printStackTrace(System.out);
            System.exit(1);
        }
    }

    public static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    /** Each key pressed and held for three frames, as a player's thumb does. */
    public static void press(int... keyCodes) throws InterruptedException {
        for (int keyCode : keyCodes) {
            hold(keyCode, 150);
            // The gap after the release keeps two presses of one key from merging into a hold.
            Thread.sleep(150);
        }
    }

    public static void hold(int keyCode, long millis) throws InterruptedException {
        display().keyPressed(keyCode);
        Thread.sleep(millis);
        display().keyReleased(keyCode);
    }

    /** Waits up to fifteen seconds for the condition. */
    public static void await(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // A null result counts as not yet.
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(50);
        }
        // The navigation stack shows which screen the game was stuck on.
        throw new AssertionError("timed out waiting for " + what + "; screens " + stack());
    }

    public static String stack() {
        List<String> names = new ArrayList<>();
        for (String[] entry : game.getNavigationStack()) {
            names.add(entry[0] + "=" + entry[1]);
        }
        return names.toString();
    }

    /** The running screen of that name, or null. */
    public static BaseScreen running(String name) {
        BaseScreen screen = game.findScreen(name);
        // A screen that is found but isn't RUNNING counts as absent.
        return screen != null && screen.state == BaseScreen.RUNNING ? screen : null;
    }

    public static BaseScreen awaitRunning(String name) throws Exception {
        await(name + " running", () -> running(name) != null);
        return running(name);
    }

    /** The running room, or null. */
    public static Level level() {
        // The first Level on the stack that is RUNNING, so a paused room gives null.
        for (String[] entry : game.getNavigationStack()) {
            BaseScreen screen = game.findScreen(entry[0]);
            if (screen instanceof Level && screen.state == BaseScreen.RUNNING) {
                return (Level) screen;
            }
        }
        return null;
    }

    /** Waits for a room that has loaded and shows. */
    public static Level awaitRoom(String room) throws Exception {
        // Matched by prefix on the room's name.
        await(room, () -> level() != null && level().name.startsWith(room));
        return level();
    }

    public static boolean popup(int kind) {
        return BadGirlGameScreen.eventPopup.visible && BadGirlGameScreen.eventPopup.getItemKind() == kind;
    }

    public static void awaitPopup(int kind) throws Exception {
        await("popup of kind " + kind, () -> popup(kind));
    }

    /** From the start: the splash, the trial screen while unpaid, then the main menu after its intro. */
    public static PuzzleMenuScreen toMainMenu() throws Exception {
        awaitRunning("Splash");
        press(SELECT);
        // Once the trial is over, the trial screen isn't walked through here.
        if (!game.isTrialOver()) {
            awaitRunning("bill");
            // Kind 5 is the popup this waits for on the trial screen; the left soft key leaves it.
            awaitPopup(5);
            press(SOFT_LEFT);
        }
        return mainMenuAfterIntro();
    }

    public static PuzzleMenuScreen mainMenuAfterIntro() throws Exception {
        awaitRunning("Main menu");
        PuzzleMenuScreen menu = game.getMainMenu();
        press(SELECT);
        await("the intro's end", () -> !(Boolean) get(menu, "introVisible"));
        return menu;
    }

    /** Moves the main menu's cursor to a row and selects it. */
    public static void choose(int row) throws Exception {
        PuzzleMenuScreen menu = game.getMainMenu();
        // The row must exist on the menu, or these loops never end.
        while ((Integer) get(menu, "cursor") > row) {
            press(UP);
        }
        while ((Integer) get(menu, "cursor") < row) {
            press(DOWN);
        }
        press(SELECT);
    }

    /** From a fresh main menu: a new game under that name, into the Living Room, popup closed. */
    public static Level newGame(String name) throws Exception {
        choose(0);
        typeName(name);
        command("OK");
        Level room = awaitRoom("Living Room");
        awaitPopup(1);
        press(SOFT_RIGHT);
        // Waits for the close so the next key reaches the room, not the popup.
        await("the popup closed", () -> !BadGirlGameScreen.eventPopup.visible);
        return room;
    }

    public static Displayable current() {
        return Display.getDisplay(midlet).getCurrent();
    }

    public static void typeName(String name) throws Exception {
        // The form shows only after the menu's select; item 0 is the name's TextField.
        await("the name form", () -> current() instanceof Form);
        ((TextField) ((Form) current()).get(0)).setString(name);
    }

    /** Selects the command of that label on the name form, as the soft key under it does. */
    public static void command(String label) throws Exception {
        // Any label but the back command's picks enterCommand.
        await("the kept name form", () -> get(game, "nickNameForm") != null);
        NameEntryScreen entry = (NameEntryScreen) get(game, "nickNameForm");
        display().commandAction(entry.backCommand.getLabel().equals(label) ? entry.backCommand : entry.enterCommand,
            entry.form);
    }

    /** Stands the walker, held still, on the cell the player faces. */
    public static void placeInFront(Walker walker) throws Exception {
        Brawler player = game.player;
        Scene scene = player.world;
        // Pixel steps per direction as {dx, dy} pairs, one cell being 16 across and 8 down:
        // direction 1 steps by (+16, +8).
        int[] step = {16, -8, 16, 8, -16, 8, -16, -8};
        int x = player.x + step[player.direction * 2];
        int y = player.y + step[player.direction * 2 + 1];
        // Frees the cell the walker was heading for, so it isn't left taken.
        int[] old = scene.toCell(walker.destination[0], walker.destination[1]);
        scene.objectGrid.clearOccupant(old[1], old[0]);
        walker.init(x, y, level(), game);
        walker.setPosition(x, y);
        int[] cell = scene.toCell(x, y);
        // toCell gives {column, row}, while the grid takes the row first, hence [1] and [0].
        scene.objectGrid.setOccupant(cell[1], cell[0], walker);
    }

    /** The room's characters, held still where they stand. */
    public static Treasure[] holdCharacters() throws Exception {
        Treasure[] characters = (Treasure[]) get(level(), "characters");
        for (Treasure character : characters) {
            // Set to true, they are held still; a test sets it to false to let one of them fight.
            character.active = true;
        }
        return characters;
    }

    /** A piece of furniture standing in the room. */
    public static Enemy furniture() throws Exception {
        // The first Enemy in row order; the tests treat any Enemy as furniture.
        for (GameObject[] row : (GameObject[][]) get(game.player.world.objectGrid, "occupants")) {
            for (GameObject standing : row) {
                if (standing instanceof Enemy) {
                    return (Enemy) standing;
                }
            }
        }
        throw new AssertionError("no furniture");
    }

    /** The cell the player faces, as { column, row }. */
    public static int[] front() {
        Brawler player = game.player;
        return player.world.neighborCell(player.x, player.y, player.direction);
    }

    /** The key that walks the player on in the way it faces. */
    public static int forward() {
        // Indexed by direction 0 to 3: up, right, down, left.
        return new int[] {UP, RIGHT, DOWN, LEFT}[game.player.direction];
    }

    /** Makes the cell the player faces a door of that tile code, as a map's floor plan does. */
    public static void doorInFront(int code) throws Exception {
        int[] cell = front();
        char[][] tiles = (char[][]) get(game.player.world.objectGrid, "tiles");
        // getTile reads the high byte, so the code goes there and the low byte is 0.
        tiles[cell[1]][cell[0]] = (char) (code << 8);
        // Clears whatever stood on that cell.
        game.player.world.objectGrid.clearOccupant(cell[1], cell[0]);
    }

    /** One blow with left or right once both fighters are ready for it. */
    public static void hit(Treasure character, int key) throws Exception {
        // Sets the timer back to 6 before each blow, so no strike falls while waiting.
        Brawler.setTimer(6);
        await("both ready", () -> character.getState() == 5 && game.player.getState() == 5);
        press(key);
    }

    /** Engages the character in front with select and closes the first-time popup if it shows. */
    public static void engage(Treasure character) throws Exception {
        placeInFront(character);
        press(SELECT);
        await("the fight", () -> character.getState() == 5 && game.player.getState() == 5);
        character.active = false;
        if (BadGirlGameScreen.eventPopup.visible) {
            press(SOFT_RIGHT);
        }
    }

    public static Object get(Object owner, String name) throws Exception {
        return field(owner.getClass(), name).get(owner);
    }

    public static void set(Object owner, String name, Object value) throws Exception {
        field(owner.getClass(), name).set(owner, value);
    }

    /**
     * Walks up the superclasses, since getDeclaredField sees only a class's own fields, private
     * ones included.
     */
    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}

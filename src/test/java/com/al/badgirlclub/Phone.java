package com.al.badgirlclub;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import unnamed.BadGirlGameScreen;
import unnamed.BaseScreen;
import unnamed.GameProgress;
import unnamed.PuzzleMenuScreen;

/**
 * Test helper: runs the real MIDlet in MicroEmulator, in this JVM, and presses its keys.
 */
public final class Phone {
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    public static BadGirlClubMIDlet midlet;
    public static BadGirlGameScreen game;

    private Phone() {
    }

    /** A fresh home folder, so record stores of other runs are not seen. */
    public static File newHome() throws IOException {
        return Files.createTempDirectory("badgirlclub").toFile();
    }

    /** Starts the MIDlet with the record stores kept under home. */
    public static BadGirlGameScreen start(File home) throws Exception {
        System.setProperty("user.home", home.getAbsolutePath());
        Headless.main(new String[] {"--usesystemclassloader", "--rms", "file", "--resizableDevice", "240", "320",
            "com.al.badgirlclub.BadGirlClubMIDlet"});
        midlet = (BadGirlClubMIDlet) MIDletBridge.getCurrentMIDlet();
        game = (BadGirlGameScreen) midlet.screen;
        return game;
    }

    public static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    /** A press held for three frames, as a player's thumb does. */
    public static void press(int... keyCodes) throws InterruptedException {
        for (int keyCode : keyCodes) {
            display().keyPressed(keyCode);
            Thread.sleep(150);
            display().keyReleased(keyCode);
            Thread.sleep(150);
        }
    }

    /** Waits up to ten seconds for the condition. */
    public static void await(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting for " + what + "; screens " + stack());
    }

    public static String stack() {
        List<String> names = new ArrayList<>();
        for (String[] entry : game.getNavigationStack()) {
            names.add(entry[0] + "=" + entry[1]);
        }
        return names.toString();
    }

    public static BaseScreen running(String name) {
        BaseScreen screen = game.findScreen(name);
        return screen != null && screen.state == BaseScreen.RUNNING ? screen : null;
    }

    public static void awaitRunning(String name) throws Exception {
        await(name + " running", () -> running(name) != null);
    }

    /** Splash, then the trial screen with its popup, then the main menu with its intro over. */
    public static PuzzleMenuScreen toMainMenu() throws Exception {
        awaitRunning("Splash");
        press(SELECT);
        if (!game.isTrialOver()) {
            awaitRunning("bill");
            await("trial popup", () -> BadGirlGameScreen.eventQueue.visible);
            press(SOFT_LEFT);
        }
        awaitRunning("Main menu");
        PuzzleMenuScreen menu = game.getMainMenu();
        press(SELECT);
        return menu;
    }

    public static Displayable current() {
        return Display.getDisplay(midlet).getCurrent();
    }

    public static void command(String label) {
        Displayable form = current();
        for (Command c : commandsOf(form)) {
            if (c.getLabel().equals(label)) {
                display().commandAction(c, form);
                return;
            }
        }
        throw new AssertionError("no command " + label);
    }

    private static List<Command> commandsOf(Displayable d) {
        try {
            java.lang.reflect.Field f = Displayable.class.getDeclaredField("commands");
            f.setAccessible(true);
            return new ArrayList<>((java.util.Vector<Command>) f.get(d));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}

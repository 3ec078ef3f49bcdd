package com.al.badgirlclub;

import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.BadGirlGameScreen;
import unnamed.GameProgress;

public class StartTest {
    @Test
    public void trialScreenThenMainMenu() throws Exception {
        BadGirlGameScreen game = Phone.start(Phone.newHome());
        Phone.awaitRunning("Splash");
        Phone.press(Phone.SELECT);
        Phone.awaitRunning("bill");
        Phone.await("trial popup", () -> BadGirlGameScreen.eventQueue.visible);
        assertEquals(5, BadGirlGameScreen.eventQueue.getItemKind());
        System.out.println(Phone.stack());
    }
}

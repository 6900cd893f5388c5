package com.prinerix.game;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches the game as Android does from the launcher, runs it to the main menu and
 * writes what it shows to target/screen.png. The plain test command does not run it; the README's
 * start command does.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

    @Test
    public void start() throws Exception {
        Host host = Host.toMenu();
        host.frames(2);
        File screen = new File("target/screen.png");
        host.saveScreen(screen);
        System.out.println("Reached scene " + GameView.sceneId + " (main menu); screen written to " + screen);
    }
}

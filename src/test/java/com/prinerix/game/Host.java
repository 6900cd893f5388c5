package com.prinerix.game;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Android's part for the game under Robolectric: it starts the activity as the launcher does,
 * idles the main looper, draws the view whenever the game thread has asked for a frame, and
 * describes every sound to Robolectric's MediaPlayer.
 */
final class Host {

    final ActivityController<PrineRixAcitivity> controller;
    final PrineRixAcitivity activity;
    final GameView view;
    private final Canvas screen;
    int frames;

    Host() {
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        controller = Robolectric.buildActivity(PrineRixAcitivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        activity = controller.get();
        view = activity.view;
        screen = new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888));
    }

    /** Idles the main looper, then draws the view if the game thread has posted an invalidate. */
    void step() {
        shadowOf(Looper.getMainLooper()).idle();
        if (view.isDirty()) {
            view.draw(screen);
            frames++;
        }
        try {
            Thread.sleep(1);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Steps until the condition holds; fails after thirty seconds. */
    void until(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting for " + what);
            step();
        }
    }

    /** Steps until the condition holds, then two frames more, so that a scene being loaded is done. */
    void settle(String what, BooleanSupplier condition) {
        until(what, condition);
        frames(2);
    }

    /** Lets the game thread run n more frames. */
    void frames(int n) {
        int target = frames + n;
        until(n + " frames", () -> frames >= target);
    }

    /** Starts the game and runs it to the main menu. */
    static Host toMenu() {
        Host host = new Host();
        host.settle("the main menu", () -> GameView.sceneId == 1);
        return host;
    }

    /** From the menu through level select into the battle of the open cell at (row, column). */
    void toBattle(int row, int column) {
        view.checkpointLocked[row][column] = 0;
        tap(278, 324);
        settle("level select", () -> GameView.sceneId == 2);
        tap(120 + column * 95, 128 + row * 100);
        untilPlay();
    }

    /** From the menu into an endless battle. */
    void toEndless() {
        tap(513, 324);
        untilPlay();
    }

    /** Waits for a battle to be past its intro. */
    void untilPlay() {
        until("play", () -> GameView.sceneId == 4 && view.level != null && !view.level.introActive);
    }

    MotionEvent event(int action, int x, int y) {
        long t = SystemClock.uptimeMillis();
        return MotionEvent.obtain(t, t, action, x * view.scaleX, y * view.scaleY, 0);
    }

    void press(int x, int y) {
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x, y));
    }

    void release(int x, int y) {
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, x, y));
    }

    /** Sends one event for two fingers, ids 0 and 1, at logical (x0, y0) and (x1, y1); count of them are down. */
    void fingers(int action, int count, int x0, int y0, int x1, int y1) {
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        ids[1].id = 1;
        at[0].x = x0 * view.scaleX;
        at[0].y = y0 * view.scaleY;
        at[1].x = x1 * view.scaleX;
        at[1].y = y1 * view.scaleY;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, count, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** A tap at logical (x, y) on the 800x480 screen, held for a few frames. */
    void tap(int x, int y) {
        press(x, y);
        frames(3);
        release(x, y);
        frames(1);
    }

    /** Writes the 800x480 screen to a PNG. */
    void saveScreen(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            view.backBuffer.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

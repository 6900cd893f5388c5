/*
 * Holds timing fields; duration and defaultDuration both start at 3 * 60 * 1000.
 */
package com.prinerix.game;

public final class GameTimer {

    public long startTime;

    public long elapsed = 0L;

    public long duration = 3 * 60 * 1000L;

    public long lastTick;

    long defaultDuration = 3 * 60 * 1000L;
}

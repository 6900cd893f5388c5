/*
 * One action: its frame list, its delay mode, and per-frame delays for mode 1.
 */
package sprite.engine;

final class Action
{
    int[] delays;
    int delayMode;
    short[] frameIndices;
}

/*
 * One image piece: the tileset and region to draw, a transform code, and an offset.
 */
package sprite.engine;

final class Part
{
    short regionIndex;
    short tilesetIndex;
    byte transform;
    short offsetX;
    short offsetY;
}

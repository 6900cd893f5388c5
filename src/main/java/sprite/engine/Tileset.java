/*
 * Source regions from one image; bitmapIndex is the slot whose id matches sourceId.
 */
package sprite.engine;

final class Tileset
{
    int sourceId;
    int bitmapIndex;
    Extent[] regions;
}

/*
 * One frame: a key, the parts drawn for it, and extra rectangles.
 */
package sprite.engine;

final class Frame
{
    int key;
    Part[] parts;
    Extent[] boxes;
}

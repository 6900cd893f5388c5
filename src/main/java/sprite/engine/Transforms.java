/*
 * Lookup tables of transform codes 0 to 7. rotations[a][b] gives the single code CanvasGraphics
 * applies for sprite transform a combined with part transform b, e.g. rotations[1][2] is 3.
 */
package sprite.engine;

public interface Transforms
{
        // combined transform: rotations[spriteTransform][partTransform]
        public static final byte rotations[][] = { { 0, 1, 2, 3, 4, 5, 6, 7 }, { 1, 0, 3, 2, 5, 4, 7, 6 },
            { 2, 3, 0, 1, 6, 7, 4, 5 }, { 3, 2, 1, 0, 7, 6, 5, 4 }, { 4, 6, 5, 7, 0, 2, 1, 3 },
            { 5, 7, 4, 6, 1, 3, 0, 2 }, { 6, 4, 7, 5, 2, 0, 3, 1 }, { 7, 5, 6, 4, 3, 1, 2, 0 } };

        public static final byte permutations[][] = { { 6, 5, 2, 1 }, { 7, 4, 3, 0 }, { 4, 7, 0, 3 }, { 5, 6, 1, 2 },
            { 1, 2, 5, 6 }, { 0, 3, 4, 7 }, { 3, 0, 7, 4 }, { 2, 1, 6, 5 } };
}

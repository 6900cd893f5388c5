/*
 * Parses a binary sprite file into image slots, tilesets, frames and actions, and draws any frame
 * of an action. load reads the whole file with ByteReader, and parseSprite reads the sections in a
 * fixed order: header and version, slot ids, per-slot sizes for version 12, an action table,
 * tilesets, frames and actions. Each tileset is tied to an image slot by id. Images start empty,
 * and loadImage must fill a slot before drawSprite uses it. Format errors and short reads make
 * parseSprite return null.
 */
package sprite.engine;

import java.io.IOException;

public final class SpriteData
{
    /**
     * Indexed by Part.tilesetIndex in drawSprite.
     */
    Tileset[]       tilesets;
    Action[]        actions;
    /**
     * Image slot ids; a slot's position is the index used in images and slotSizes.
     */
    private short[] slots;
    /**
     * Version 12 only: width then height per slot, with slot k at 2k and 2k+1; null for version
     * 11, which turns off loadImage's size check.
     */
    private short[] slotSizes;
    /**
     * Only its length is used, as the action count that setAction checks.
     */
    private short[] actionTable;
    private Frame[] frames;
    /**
     * One bitmap per slot, all null until loadImage fills one.
     */
    private BitmapImage[]   images;

    private SpriteData()
    {
    }

    private static SpriteData parseSprite(ByteReader reader)
    {
        SpriteData sprite = null;
        try
        {
            // Format errors are thrown here and caught below, so the method prints the trace and
            // returns null.
            if (reader.readInt() != 0x53505833)
                throw new NullPointerException("文件头不正确!");
            int version = reader.readUnsignedByte();
            if ((version < 11) || (version > 12))
                throw new NullPointerException("版本不正确!");
            int count = reader.readUnsignedShort();
            short[] slots = new short[count];
            reader.readShorts(slots, count);
            short[] slotSizes = null;
            if (version == 12)
            {
                // Two shorts per slot, e.g. 3 slots read 6 values.
                int sizeCount = count * 2;
                slotSizes = new short[sizeCount];
                reader.readShorts(slotSizes, sizeCount);
            }
            short actionTable[];
            Tileset[] tilesets;
            Frame[] frames;
            Action[] actions;

            count = reader.readUnsignedShort();
            actionTable = new short[count];
            reader.readShorts(actionTable, count);
            count = reader.readUnsignedShort();
            tilesets = new Tileset[count];
            readTilesets(reader, tilesets);
            // Each tileset is bound to the first slot whose id equals its sourceId: with slots {5,
            // 9} and sourceId 9, bitmapIndex becomes 1. A tileset with no matching slot makes the
            // whole parse return null.
            for (int i = 0; i < count; i++)
            {
                tilesets[i].bitmapIndex = -1;
                for (int k = 0; k < slots.length; k++)
                {
                    // Masking compares slot ids unsigned, like sourceId, so a stored 0xFFFF
                    // matches 65535 rather than -1.
                    if (tilesets[i].sourceId == (slots[k] & 0xffff))
                    {
                        tilesets[i].bitmapIndex = k;
                        break;
                    }
                }
                if (tilesets[i].bitmapIndex == -1)
                    return null;
            }
            count = reader.readUnsignedShort();
            frames = new Frame[count];
            readFrames(reader, frames);
            count = reader.readUnsignedShort();
            actions = new Action[count];
            readActions(reader, actions);
            // The object is built only after every section has been read, so a failed parse never
            // returns a partial sprite.
            sprite = new SpriteData();
            sprite.slots = slots;
            sprite.slotSizes = slotSizes;
            sprite.actionTable = actionTable;
            sprite.tilesets = tilesets;
            sprite.frames = frames;
            sprite.actions = actions;
            sprite.images = new BitmapImage[slots.length];
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return sprite;
    }

    public final static SpriteData load(String fileName)
    {
        SpriteData sprite = null;
        if (fileName != null)
        {
            try
            {
                ByteReader reader = new ByteReader(fileName);
                sprite = parseSprite(reader);
                // The file buffer is dropped once parsed, since all values now sit in the sprite's
                // own arrays.
                reader.release();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        return sprite;
    }

    private final static boolean readActions(ByteReader reader, Action[] actions)
            throws Exception
    {
        for (int j = 0; j < actions.length; j++)
        {
            Action action = new Action();
            // Read as a signed byte and masked in the switch, so any value other than 1 or 2
            // fails.
            action.delayMode = reader.readByte();
            // Each action carries a rectangle that is read and discarded.
            readRect(reader);
            switch (0xFF & action.delayMode)
            {
            // Mode 1 lists all frame indices first, then one int delay per frame.
            case 1:
            {
                int count = reader.readUnsignedShort();
                short[] frameIndices = new short[count];
                int[] delays = new int[count];
                reader.readShorts(frameIndices, count);
                reader.readInts(delays, count);
                action.frameIndices = frameIndices;
                action.delays = delays;
            }
                break;
            // Mode 2 has no delays: delays stays null, and update() waits for delayOffset alone.
            case 2:
            {
                int count = reader.readUnsignedShort();
                short[] frameIndices = new short[count];
                reader.readShorts(frameIndices, count);
                action.frameIndices = frameIndices;
            }
                break;
            default:
                throw new Exception("Invalid action delay mode");
            }
            actions[j] = action;
        }
        return true;
    }

    private final static boolean readFrames(ByteReader reader, Frame[] frames) throws Exception
    {
        for (int k = 0; k < frames.length; k++)
        {
            Frame frame = new Frame();
            // Layout: an int key, a discarded rectangle, a part count with tagged parts, then a
            // box count with rectangles.
            frame.key = reader.readInt();
            readRect(reader);
            Part[] parts = null;
            Extent[] boxes = null;
            int i = 0;
            int count = reader.readUnsignedShort();
            parts = new Part[count];
            for (i = 0; i < parts.length; i++)
            {
                // Only tag 1 is accepted; any other tag aborts the parse.
                switch (reader.readUnsignedByte())
                {
                case 1:
                {
                    Part part = new Part();
                    // Field order on disk: tileset, region, transform byte, offsetX, offsetY.
                    part.tilesetIndex = reader.readShort();
                    part.regionIndex = reader.readShort();
                    part.transform = reader.readByte();
                    part.offsetX = reader.readShort();
                    part.offsetY = reader.readShort();
                    parts[i] = part;
                }
                    break;
                default:
                    throw new Exception("Invalid patch type");
                }
            }
            count = reader.readUnsignedShort();
            boxes = new Extent[count];
            for (i = 0; i < boxes.length; i++)
            {
                boxes[i] = readRect(reader);
            }
            frame.parts = parts;
            frame.boxes = boxes;
            frames[k] = frame;
        }
        return true;
    }

    private final static boolean readTilesets(ByteReader reader, Tileset[] tilesets)
            throws Exception
    {
        for (int j = 0; j < tilesets.length; j++)
        {
            Tileset tileset = new Tileset();
            int mode = reader.readUnsignedByte();
            tileset.sourceId = reader.readUnsignedShort();
            // Mode 1 skips four unsigned shorts and leaves regions null; mode 2 reads a counted
            // list of rectangles.
            switch (mode)
            {
            case 1:
                reader.readUnsignedShort();
                reader.readUnsignedShort();
                reader.readUnsignedShort();
                reader.readUnsignedShort();
                break;
            case 2:
                Extent[] regions = null;
                int count = reader.readUnsignedShort();
                regions = new Extent[count];
                for (int i = 0; i < regions.length; i++)
                {
                    regions[i] = readRect(reader);
                }
                tileset.regions = regions;
                break;
            default:
                throw new Exception("Invalid tileset mode");

            }
            tilesets[j] = tileset;
        }
        return true;
    }

    private static Extent readRect(ByteReader reader) throws IOException
    {
        Extent region = new Extent();
        // Four signed shorts, in the order startY, startX, endY, endX.
        region.startY = reader.readShort();
        region.startX = reader.readShort();
        region.endY = reader.readShort();
        region.endX = reader.readShort();
        return region;
    }

    public final int getActionCount()
    {
        return this.actionTable.length;
    }

    /**
     * Draws one frame of an action at x, y, combining each part's transform with spriteTransform
     * through Transforms.rotations.
     */
    final void drawSprite(AnimatedSprite sprite, CanvasGraphics canvas, int x, int y,
            int actionIndex, int frameIndex)
    {
        // The action's frame list maps the local frame number to an index into frames.
        short frameIndex2 = actions[actionIndex].frameIndices[frameIndex];
        Frame frame = frames[frameIndex2];
        Part[] parts = frame.parts;
        for (int k = 0; k < parts.length; k++)
        {
            if (parts[k] == null)
                continue;
            Part part = parts[k];
            Tileset tileset = tilesets[part.tilesetIndex];
            Extent region = tileset.regions[part.regionIndex];
            BitmapImage bitmap = images[tileset.bitmapIndex];
            // Combines the sprite-wide and per-part transforms into the single code CanvasGraphics
            // applies.
            int transform = Transforms.rotations[sprite.spriteTransform][part
                    .transform];
            Extent location = new Extent();
            // The Y-named fields carry the horizontal axis here: they take offsetX and x, and
            // their span is passed to drawImage as the width.
            location.startY = part.offsetX;
            location.startX = part.offsetY;
            location.endY = part.offsetX + region.height();
            location.endX = part.offsetY + region.width();

            int fc = sprite.spriteTransform;
            if (fc != 0)
            {
                // mirror along x
                if ((fc & 2) != 0)
                {
                    location.startY = -location.startY;
                    location.endY = -location.endY;
                }
                // mirror along y
                if ((fc & 1) != 0)
                {
                    location.startX = -location.startX;
                    location.endX = -location.endX;
                }
                // swap x and y
                if ((fc & 4) != 0)
                {
                    int t = location.startY;
                    location.startY = location.startX;
                    location.startX = t;

                    t = location.endY;
                    location.endY = location.endX;
                    location.endX = t;
                }
            }

            location.startY += x;
            location.startX += y;
            location.endY += x;
            location.endX += y;

            // Mirroring can leave the corners reversed: offsetX 5, span 10, bit 2 and x = 100 give
            // 95 and 85, reordered to 85..95 so the box's top-left goes to drawImage.
            if (location.startY > location.endY)
            {
                int tmp = location.startY;
                location.startY = location.endY;
                location.endY = tmp;
            }

            if (location.startX > location.endX)
            {
                int tmp = location.startX;
                location.startX = location.endX;
                location.endX = tmp;
            }

            // region.startY is the source x and region.height() the source width, matching the
            // axis use above.
            AnimatedSprite.drawImage(canvas, bitmap, region.startY, region.startX,
                    region.height(), region.width(), transform, location.startY,
                    location.startX);

        }
    }

    public final boolean loadImage(String url )
    {
        int idx = -1;
        // Only the first slot whose id equals 1000 can receive an image; without one, nothing is
        // loaded and false is returned.
        for (int i = 0; i < slots.length; i++)
        {
            if (slots[i] == 1000)
            {
                idx = i;
                break;
            }
        }
        if (idx == -1)
            return false;
        BitmapImage image = new BitmapImage(url);
        if ((idx < 0) || (idx >= slots.length))
            return true;
        if (slotSizes != null)
        {
            int width = 0xffff & slotSizes[(idx * 2)];
            int heigth = 0xffff & slotSizes[(idx * 2 + 1)];
            // A version 12 file fixes each slot's size, so a bitmap of any other size is rejected
            // with an exception rather than stored.
            if ((image.getWidth() != width) || (image.getHeight() != heigth))
                throw new NullPointerException("SpriteX warning: Image size not match");
        }
        images[idx] = image;
        return true;
    }
}

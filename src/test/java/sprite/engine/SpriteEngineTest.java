package sprite.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.prinerix.game.PrineRixAcitivity;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class SpriteEngineTest {

    @Before
    public void startTheActivityThatAssetsAreReadThrough() {
        Robolectric.buildActivity(PrineRixAcitivity.class).setup();
    }

    @Test
    public void version11And12FilesParseLoadTheirSheetAndDraw() {
        // hero and g0 are the two file versions the test name refers to. Action 4 drawn at (100,
        // 150) must give an opaque pixel 10 above that point and nothing 10 below or 60 to the
        // left.
        Bitmap screen = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        CanvasGraphics g = new CanvasGraphics(new Canvas(screen), 200, 200);
        for (String name : new String[] {"hero", "g0"}) {
            SpriteData data = SpriteData.load("/Game/" + name + ".sprite");
            assertNotNull(name, data);
            assertTrue(data.loadImage("/Game/a" + name + ".png"));
            AnimatedSprite sprite = new AnimatedSprite(data);
            sprite.setAction(4);
            screen.eraseColor(0);
            sprite.draw(g, 100, 150);
            assertEquals(name + " above its position", 0xFF, screen.getPixel(100, 140) >>> 24);
            assertEquals(name + " nothing below it", 0, screen.getPixel(100, 160));
            assertEquals(name + " nothing left of it", 0, screen.getPixel(40, 140));
        }
    }

    @Test
    public void anActionPlayedOnceStopsOnItsLastFrameAndALoopGoesOn() {
        // Action 1 of g0 has two frames. With one repeat, two updates run it out and it rests on
        // frame 1, its last, through further updates.
        AnimatedSprite once = started(1);
        once.update();
        assertTrue(once.isAniPlaying);
        once.update();
        assertFalse(once.isAniPlaying);
        assertEquals(1, once.getFrameIndex());
        once.update();
        assertEquals(1, once.getFrameIndex());

        // Two repeats of two frames take four updates, so the action is still playing after three
        // and stopped after the fourth.
        AnimatedSprite twice = started(2);
        for (int i = 0; i < 3; i++)
            twice.update();
        assertTrue("two repeats play four steps", twice.isAniPlaying);
        twice.update();
        assertFalse(twice.isAniPlaying);

        // A repeat count of -1 loops. After nine updates over two frames the index is 9 mod 2 = 1,
        // and it is still playing.
        AnimatedSprite loop = started(-1);
        for (int i = 0; i < 9; i++)
            loop.update();
        assertTrue(loop.isAniPlaying);
        assertEquals(1, loop.getFrameIndex());
    }

    /**
     * Delay offset 0 makes each update advance one frame, which the counts in the test above rely
     * on.
     */
    private static AnimatedSprite started(int repeats) {
        AnimatedSprite sprite = new AnimatedSprite(SpriteData.load("/Game/g0.sprite"));
        sprite.setAction(1);
        sprite.setDelayOffset(0);
        sprite.setRepeatCount(repeats);
        sprite.start();
        return sprite;
    }

    @Test
    public void malformedFilesAreRejected() {
        // Each rejected case changes one field from the valid call: the header int, the version
        // (11 or 12 only), the tileset source (1000 is the only slot id), the patch type (1), or
        // the delay mode (1 or 2). Six bytes end inside the slot count and must fail too.
        assertNotNull(parse(sprite(0x53505833, 11, 1000, 1, 2)));
        assertNull("bad header", parse(sprite(0x53505832, 11, 1000, 1, 2)));
        assertNull("version 10", parse(sprite(0x53505833, 10, 1000, 1, 2)));
        assertNull("version 13", parse(sprite(0x53505833, 13, 1000, 1, 2)));
        assertNull("tileset of no slot", parse(sprite(0x53505833, 11, 999, 1, 2)));
        assertNull("patch type", parse(sprite(0x53505833, 11, 1000, 2, 2)));
        assertNull("delay mode", parse(sprite(0x53505833, 11, 1000, 1, 3)));
        assertNull("cut short", parse(new byte[] {0x53, 0x50, 0x58, 0x33, 11, 0}));

        // A version 12 file records a 4x4 slot size. Loading the g0 sheet, which has another size,
        // is expected to throw NullPointerException instead of being accepted.
        SpriteData sized = parse(sprite(0x53505833, 12, 1000, 1, 1));
        assertNotNull(sized);
        try {
            sized.loadImage("/Game/ag0.png");
            throw new AssertionError("a sheet of another size was taken");
        } catch (NullPointerException expected) {
        }
    }

    /** One slot (id 1000, 4x4 for version 12), one action table entry, one tileset, frame and action. */
    private static byte[] sprite(int header, int version, int source, int patch, int delayMode) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // Header int, version byte, slot count and slot id come first; only version 12 adds
            // the slot width and height.
            out.writeInt(header);
            out.writeByte(version);
            out.writeShort(1);
            out.writeShort(1000);
            if (version == 12) {
                out.writeShort(4);
                out.writeShort(4);
            }
            out.writeShort(1);
            out.writeShort(0);
            out.writeShort(1);
            out.writeByte(2);
            // The tileset names its source by slot id, so any value other than 1000 refers to no
            // slot.
            out.writeShort(source);
            out.writeShort(1);
            writeRect(out);
            out.writeShort(1);
            out.writeInt(0);
            writeRect(out);
            out.writeShort(1);
            out.writeByte(patch);
            out.write(new byte[9]);
            out.writeShort(0);
            out.writeShort(1);
            out.writeByte(delayMode);
            writeRect(out);
            out.writeShort(1);
            out.writeShort(0);
            // Only delay mode 1 ends the action with an int delay, 50 here; mode 2 carries none.
            if (delayMode == 1)
                out.writeInt(50);
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static void writeRect(DataOutputStream out) throws IOException {
        // Every rect is at (0, 0) and 4x4, matching the slot size written for version 12.
        out.writeShort(0);
        out.writeShort(0);
        out.writeShort(4);
        out.writeShort(4);
    }

    /** A reader over the given bytes; the file name is one that no asset has. */
    private static ByteReader reader(byte[] bytes) throws IOException {
        ByteReader reader = new ByteReader("none");
        // The data field is private; replacing it lets parse read any bytes without a file behind
        // them.
        ReflectionHelpers.setField(reader, "data", bytes);
        return reader;
    }

    private static SpriteData parse(byte[] bytes) {
        try {
            // parseSprite is private and static, so it is called by reflection; a null result
            // marks a rejected file.
            return ReflectionHelpers.callStaticMethod(SpriteData.class, "parseSprite",
                    ClassParameter.from(ByteReader.class, reader(bytes)));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void readsAreBigEndianUnsignedWhereAskedAndRefuseShortData() throws IOException {
        // Traced: 00 00 01 02 is 258, FF FE is 65534 unsigned and -2 signed, and FF is 255
        // unsigned. That leaves only bytes 1 and 2, too few for readInt, which must throw without
        // consuming them, so readShort still returns 0x0102.
        ByteReader r = reader(new byte[] {0, 0, 1, 2, (byte) 0xFF, (byte) 0xFE, (byte) 0xFF, (byte) 0xFE, (byte) 0xFF, 1, 2});
        assertEquals(258, r.readInt());
        assertEquals(65534, r.readUnsignedShort());
        assertEquals(-2, r.readShort());
        assertEquals(255, r.readUnsignedByte());
        try {
            r.readInt();
            throw new AssertionError("read past the end");
        } catch (IOException expected) {
        }
        assertEquals("a failed read consumes nothing", 0x0102, r.readShort());
    }
}

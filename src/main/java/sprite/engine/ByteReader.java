/*
 * Reads a whole asset into memory at construction, then hands out big-endian values from a cursor
 * over that buffer. open turns the name into a path under the assets folder and opens it through
 * the activity's encrypted-asset helper. readFully drains the stream, and each read method checks
 * the bytes left before advancing position. asStream exposes the same bytes as a stream for
 * decoders, and release drops the buffer once parsing is done.
 */
package sprite.engine;

import android.content.res.AssetManager;

import com.prinerix.game.PrineRixAcitivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ByteReader
{
    /**
     * Index of the next unread byte; only the read methods advance it.
     */
    private int  position;
    private byte data[];

    public ByteReader(String fileRes) throws IOException
    {
        InputStream input = open(fileRes);
        data = readFully(input);
    }

    private static final InputStream open(String fileName)
    {
        InputStream input = null;
        if (fileName != null)
        {
            // A leading slash is not doubled: both "img/a.png" and "/img/a.png" become
            // "assets/img/a.png".
            String path = "assets" + (fileName.startsWith("/") ? "" : "/") + fileName;
            boolean assetLoad = path.startsWith("assets") || path.startsWith("/assets");
            if (assetLoad)
            {
                String rName = path.startsWith("/") ? path.substring(1) : path;
                // strip the leading "assets/" folder for the asset manager
                int idx = rName.indexOf("/") + 1;
                if (idx != -1)
                {
                    // For "assets/img/a.png", idx is 7, so rName becomes "img/a.png".
                    rName = path.substring(idx);
                }
                else
                {
                    int length = rName.length();
                    int start = rName.lastIndexOf("/", 0) + 1;
                    if (start < length)
                    {
                        rName = rName.substring(start, length);
                    }
                }
                AssetManager am = PrineRixAcitivity.instance.getAssets();
                // PrineRixAcitivity.instance must be set before any file is loaded, because
                // assets are opened through the activity.
                input = PrineRixAcitivity.openEncryptedAsset(am, (rName));
            }
            else
            {
                input = fileName.getClass().getResourceAsStream(fileName);
            }
        }
        return input;
    }

    public final void release()
    {
        data = null;
        position = 0;
        System.gc();
    }

    private final void checkAvailable(int bytes) throws IOException
    {
        // Throws before any byte is consumed, so a short read leaves position unchanged.
        if (data.length - position < bytes)
        {
            throw new IOException("Lack of available sizes");
        }
    }

    public final byte readByte() throws IOException
    {
        checkAvailable(1);
        return data[position++];
    }

    /**
     * Fills v from index 0, so v must hold at least count elements.
     */
    public final void readInts(int v[], int count) throws IOException
    {
        for (int i = 0; i < count; i++)
        {
            v[i + 0] = readInt();
        }
    }

    public final void readShorts(short v[], int count) throws IOException
    {
        for (int i = 0; i < count; i++)
        {
            v[i + 0] = readShort();
        }
    }

    public final int readUnsignedByte() throws IOException
    {
        int b = readByte();
        if (b < 0)
        {
            // E.g. byte 0xFF reads as -1 and becomes 255.
            b = 0xff & b;
        }
        return b;
    }

    public final int readUnsignedShort() throws IOException
    {
        int s = readShort();
        if (s < 0)
        {
            // E.g. 0xFFFE reads as -2 and becomes 65534.
            s = 0xffff & s;
        }
        return s;
    }

    public final int readInt() throws IOException
    {
        checkAvailable(Integer.SIZE / Byte.SIZE);
        // Most significant byte first: bytes 00 00 01 02 give 258.
        int i1 = 0xff & data[position++];
        i1 <<= 8;
        i1 |= 0xff & data[position++];
        i1 <<= 8;
        i1 |= 0xff & data[position++];
        i1 <<= 8;
        i1 |= 0xff & data[position++];
        return i1;
    }

    public final short readShort() throws IOException
    {
        checkAvailable(Short.SIZE / Byte.SIZE);
        int i1 = 0xff & data[position++];
        i1 <<= 8;
        i1 |= 0xff & data[position++];
        // The cast keeps the low 16 bits, so bytes 0x80 0x00 give -32768.
        return (short) i1;
    }

    private static final byte[] readFully(InputStream input) throws IOException
    {
        if (input == null)
        {
            // A null stream from open leaves data null.
            return null;
        }
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte block[] = new byte[8192];
        byte[] file = null;
        int len = 0;
        try
        {
            for (;;)
            {
                len = input.read(block);
                if (len < 0)
                    break;
                buf.write(block, 0, len);
            }
            // file is set only after the loop, so a read error returns null; a failing close() in
            // the finally block still throws.
            file = buf.toByteArray();
        }
        catch (IOException e)
        {
            return file;
        }
        finally
        {
            buf.flush();
            if (input != null)
            {
                input.close();
            }
        }
        return file;
    }

    public final InputStream asStream()
    {
        // Always starts at offset 0, whatever position is.
        return new ByteArrayInputStream(data);
    }
}

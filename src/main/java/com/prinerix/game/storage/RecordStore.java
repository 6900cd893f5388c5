package com.prinerix.game.storage;

import com.prinerix.game.PrineRixAcitivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * A named store that holds at most one record, kept as a file of the same name in the app's
 * private storage, so it survives a restart.
 */
public final class RecordStore {

    private final File file;

    private RecordStore(File file) {
        this.file = file;
    }

    /** PrineRixAcitivity.instance must be set, because the store lives in its files folder. */
    public static RecordStore open(String name) {
        return new RecordStore(new File(PrineRixAcitivity.instance.getFilesDir(), name));
    }

    public int getNumRecords() {
        return file.exists() ? 1 : 0;
    }

    public byte[] getRecord() throws IOException {
        return Files.readAllBytes(file.toPath());
    }

    /** Writes the first length bytes of data as the one record. */
    public void addRecord(byte[] data, int length) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(data, 0, length);
        } finally {
            out.close();
        }
    }

    /** Replaces the one record; the store holds no other. */
    public void setRecord(byte[] data, int length) throws IOException {
        addRecord(data, length);
    }

    public void close() {
    }
}

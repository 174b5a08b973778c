/*
 * Persists data in a platform record store by pairing DataReader's array mode for reading with a
 * byte buffer for writing. To read, open a store, then readRecord loads a record into data and the
 * inherited readers decode it. To write, call resetBuffer, then the write methods in the same
 * order and widths as the later reads, then saveRecord. nextRecordId hands out ids in sequence and
 * pads the store so setRecord has a record to replace.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class RecordStoreIO extends DataReader {
    public RecordStore r;
    /**
     * Counts ids handed out since construction; it assumes the store numbers records 1, 2, 3 in
     * order, as a store with no deletions does.
     */
    public int recordCount;
    public ByteArrayOutputStream buffer;

    public RecordStoreIO() {
        this.recordCount = 0;
    }

    public final int nextRecordId() {
        this.recordCount++;
        int num = 0;
        try {
            num = this.r.getNumRecords();
        } catch (RecordStoreNotOpenException e) {
            e.printStackTrace();
        }
        // add a placeholder record if the store does not have this id yet
        if (num < this.recordCount) {
            try {
                this.r.addRecord(new byte[]{0}, 0, 1);
            } catch (RecordStoreNotOpenException e2) {
                e2.printStackTrace();
            } catch (RecordStoreException e22) {
                e22.printStackTrace();
            }
        }
        return this.recordCount;
    }

    public final void open(String id) {
        try {
            this.r = RecordStore.openRecordStore(id, true);
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }

    public final void close() {
        try {
            if (this.r != null) {
                this.r.closeRecordStore();
            }
            this.r = null;
            super.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void deleteStore(String id) {
        try {
            if (this.r != null) {
                this.r.closeRecordStore();
            }
            // Closing first matters because the platform refuses to delete a store that is still
            // open.
            RecordStore.deleteRecordStore(id);
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }

    public final boolean readRecord(int id) {
        try {
            this.stream = null;
            this.position = 0;
            // Ids past the record count return false without calling getRecord.
            if (this.r.getNumRecords() < id) {
                this.data = null;
                return false;
            }
            this.data = this.r.getRecord(id);
            // data stays set even when false is returned; a one-byte record, such as a
            // placeholder, counts as empty.
            if (this.data.length > 1) {
                return true;
            }
            return false;
        } catch (RecordStoreNotOpenException e) {
            e.printStackTrace();
            return false;
        } catch (InvalidRecordIDException e2) {
            e2.printStackTrace();
            return false;
        } catch (RecordStoreException e22) {
            e22.printStackTrace();
            return false;
        }
    }

    public final void resetBuffer() {
        this.data = null;
        this.buffer = new ByteArrayOutputStream();
    }

    public final void saveRecord(int recordId) {
        try {
            this.r.setRecord(recordId, this.buffer.toByteArray(), 0, this.buffer.size());
        } catch (InvalidRecordIDException e) {
            e.printStackTrace();
        } catch (RecordStoreNotOpenException e2) {
            e2.printStackTrace();
        } catch (RecordStoreException e22) {
            e22.printStackTrace();
        }
    }

    public final void writeByte(int v) {
        this.buffer.write(v & 255);
    }

    public final void writeShort(int v) {
        this.buffer.write((v >> 8) & 255);
        this.buffer.write(v & 255);
    }

    public final void writeInt(int v) {
        writeByte((v >> 24) & 255);
        writeByte((v >> 16) & 255);
        writeByte((v >> 8) & 255);
        writeByte(v & 255);
    }

    private void writeUnsignedByte(int unsignedByte) {
        // Maps a signed byte to unsigned, e.g. -1 to 255, so it reads back through readSignedByte
        // as -1.
        if (unsignedByte < 0) {
            unsignedByte += 256;
        }
        writeByte(unsignedByte);
    }

    public final void writeUnsignedShort(int unsignedInt) {
        // Example: -2 becomes 65534, written as FF FE, which readSignedShort turns back into -2.
        if (unsignedInt < 0) {
            unsignedInt += 65536;
        }
        writeShort(unsignedInt);
    }

    // elements are written from last to first
    public final void writeShortArray(int[] unsignedInts) {
        // Each value keeps only its low 16 bits and is read back unsigned by readIntArray, so -1
        // returns as 65535.
        writeShort(unsignedInts.length);
        for (int i = unsignedInts.length - 1; i >= 0; i--) {
            writeShort(unsignedInts[i]);
        }
    }

    // elements are written from last to first
    public final void writeByteArray(int[] unsignedBytes) {
        writeShort(unsignedBytes.length);
        for (int i = unsignedBytes.length - 1; i >= 0; i--) {
            writeUnsignedByte(unsignedBytes[i]);
        }
    }
}

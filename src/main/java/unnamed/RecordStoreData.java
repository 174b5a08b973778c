/*
 * Stores data in an MIDP record store and reads it back with the inherited decoders. Loading
 * copies a whole record into the inherited buffer with stream cleared, so readByte takes bytes
 * from it; writing collects bytes in buffer2 after startWrite and saveRecord stores them.
 * Record-store failures are printed rather than thrown.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class RecordStoreData extends DataStreamReader {
    public int recordCount;
    public RecordStore recordStore;
    public ByteArrayOutputStream buffer2;
    
    /**
     * Advances recordCount and, if the store holds fewer records, adds one single-byte placeholder
     * so that id can be loaded or overwritten; on a new store the first call returns 1 and creates
     * record 1, since record ids start at 1. Only one record is added per call.
     */
    public final int ensureRecordCount() {
        recordCount++;
        int n = 0;
        try {
            n = this.recordStore.getNumRecords();
        }
        catch (RecordStoreNotOpenException ex) {
            ((Throwable)ex).printStackTrace();
        }
        if (n < this.recordCount) {
            try {
                this.recordStore.addRecord(new byte[] { 0 }, 0, 1);
            }
            catch (RecordStoreNotOpenException ex2) {
                ((Throwable)ex2).printStackTrace();
            }
            catch (RecordStoreException ex3) {
                ((Throwable)ex3).printStackTrace();
            }
        }
        return this.recordCount;
    }
    
    public final void openRecordStore(final String s) {
        try {
            this.recordStore = RecordStore.openRecordStore(s, true);
        }
        catch (RecordStoreException ex) {
            ((Throwable)ex).printStackTrace();
        }
    }
    
    public final void close() {
        try {
            if (this.recordStore != null) {
                this.recordStore.closeRecordStore();
            }
            this.recordStore = null;
            super.close();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    public final void deleteStore(final String s) {
        try {
            if (this.recordStore != null) {
                this.recordStore.closeRecordStore();
            }
            RecordStore.deleteRecordStore(s);
        }
        catch (RecordStoreException ex) {
            ((Throwable)ex).printStackTrace();
        }
    }
    
    /**
     * True only for a record longer than one byte, so the placeholder counts as empty; an id past
     * the store's count leaves buffer null and later reads yield 0.
     */
    public final boolean loadRecord(final int n) {
        boolean b = false;
        try {
            this.stream = null;
            this.position = 0;
            final int numRecords = this.recordStore.getNumRecords();
            if (numRecords < n) {
                this.buffer = null;
            }
            else {
                this.buffer = this.recordStore.getRecord(n);
                if (this.buffer.length > 1) {
                    b = true;
                }
            }
        }
        catch (RecordStoreNotOpenException ex) {
            ((Throwable)ex).printStackTrace();
        }
        catch (InvalidRecordIDException ex2) {
            ((Throwable)ex2).printStackTrace();
        }
        catch (RecordStoreException ex3) {
            ((Throwable)ex3).printStackTrace();
        }
        return b;
    }
    
    public final void startWrite() {
        this.buffer = null;
        this.buffer2 = new ByteArrayOutputStream();
    }
    
    /**
     * Overwrites record n with every byte written since startWrite; n must already exist, for
     * example through ensureRecordCount.
     */
    public final void saveRecord(final int n) {
        try {
            this.recordStore.setRecord(n, this.buffer2.toByteArray(), 0, this.buffer2.size());
        }
        catch (InvalidRecordIDException ex) {
            ((Throwable)ex).printStackTrace();
        }
        catch (RecordStoreNotOpenException ex2) {
            ((Throwable)ex2).printStackTrace();
        }
        catch (RecordStoreException ex3) {
            ((Throwable)ex3).printStackTrace();
        }
    }
    
    public final void writeByte(final int n) {
        // Values above 255 write nothing; negatives keep their low eight bits.
        if (n > 255) {
            return;
        }
        this.buffer2.write(n & 0xFF);
    }
    
    public final void writeShort(final int n) {
        // High byte first, matching readUnsignedShort.
        this.buffer2.write(n >> 8 & 0xFF);
        this.buffer2.write(n & 0xFF);
    }
    
    private void writeUnsignedByte(int n) {
        // Maps signed bytes to 0-255, so -1 becomes 255.
        if (n < 0) {
            n += 256;
        }
        this.writeByte(n);
    }
    
    public final void writeUnsignedShort(int n) {
        if (n < 0) {
            n += 65536;
        }
        this.writeShort(n);
    }
    
    /**
     * Length, then elements last to first: [a, b] is written as 2, b, a, and readShortArray,
     * filling from the last slot, rebuilds [a, b].
     */
    public final void writeShortArray(final int[] array) {
        this.writeShort(array.length);
        int n = array.length;
        while (n-- > 0) {
            this.writeShort(array[n]);
        }
    }
    
    /**
     * Pairs with readSignedByteArray: -1 is written as 255 and read back as -1.
     */
    public final void writeByteArray(final int[] array) {
        this.writeShort(array.length);
        int n = array.length;
        while (n-- > 0) {
            this.writeUnsignedByte(array[n]);
        }
    }
}

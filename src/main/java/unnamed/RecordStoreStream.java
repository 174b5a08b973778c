/*
 * Wraps a MIDP RecordStore for save data. loadRecord fetches one record into the inherited data
 * buffer for DataReader reads. beginWrite followed by write calls fills writeBuffer big-endian,
 * and saveRecord then replaces a record with it. ensureRecordCount hands out ascending ids and
 * pads the store with one-byte records. Most RecordStore exceptions are printed and swallowed, so
 * failure shows only as a false return or unchanged state.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

// RecordStore-backed stream for save data
public final class RecordStoreStream extends DataReader
{

	/**
	 * Counts the ids handed out. It starts at 0, so the first call returns 1, the first
	 * RecordStore id.
	 */
	public int recordCounter;
	public RecordStore store;
	public ByteArrayOutputStream writeBuffer;


	// adds an empty record when the store holds fewer records than requested so far
	public final int ensureRecordCount()
	{
		// If getNumRecords throws, numRecords stays 0 and a record is added anyway.
		int numRecords = 0;
		recordCounter++;
		try
		{
			numRecords = store.getNumRecords();
		}
		catch( RecordStoreNotOpenException e )
		{
			e.printStackTrace();
		}
		if( numRecords < recordCounter )
		{
			try
			{
				store.addRecord( new byte[]
				{
					0
				}, 0, 1 );
			}
			catch( RecordStoreNotOpenException e )
			{
				e.printStackTrace();
			}
			catch( RecordStoreException e )
			{
				e.printStackTrace();
			}
		}
		return recordCounter;
	}

	public final void open( String name )
	{
		try
		{
			// Passing true creates the store if it does not exist.
			store = RecordStore.openRecordStore( name, true );
		}
		catch( RecordStoreException e )
		{
			e.printStackTrace();
		}
	}

	public final void close()
	{
		try
		{
			if( store != null )
			{
				store.closeRecordStore();
			}
			store = null;
			super.close();
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}

	public final void delete( String storeName )
	{
		try
		{
			if( store != null )
			{
				store.closeRecordStore();
			}
			// Failures here, such as a store that does not exist, are ignored.
			try
			{
				RecordStore.deleteRecordStore( storeName );
			}
			catch( Exception ex )
			{
			}
		}
		catch( RecordStoreException e )
		{
			e.printStackTrace();
		}
	}

	public final boolean loadRecord( int recordId )
	{
		int numRecords;
		try
		{
			// Clearing stream switches DataReader to reading from data, starting at position 0.
			stream = null;
			position = 0;
			numRecords = store.getNumRecords();
			// An id above the record count gives false and leaves data null.
			if( numRecords < recordId )
			{
				data = null;
				return false;
			}
			data = store.getRecord( recordId );
			// A one-byte record, the kind ensureRecordCount adds, counts as empty, although data
			// still holds it.
			if( data.length <= 1 )
			{
				return false;
			}
			return true;
		}
		catch( RecordStoreNotOpenException e )
		{
			e.printStackTrace();
			return false;
		}
		catch( InvalidRecordIDException e )
		{
			e.printStackTrace();
			return false;
		}
		catch( RecordStoreException e )
		{
			e.printStackTrace();
			return false;
		}
	}

	public final void beginWrite()
	{
		// Bytes collect in writeBuffer until saveRecord writes them over the record it is given.
		data = null;
		writeBuffer = new ByteArrayOutputStream();
	}

	public final void saveRecord( int recordId )
	{
		try
		{
			store.setRecord( recordId, writeBuffer.toByteArray(), 0, writeBuffer.size() );
		}
		catch( InvalidRecordIDException e )
		{
			e.printStackTrace();
		}
		catch( RecordStoreNotOpenException e )
		{
			e.printStackTrace();
		}
		catch( RecordStoreException e )
		{
			e.printStackTrace();
		}
	}

	public final void writeByte( int i )
	{
		// Values above 0xFF are silently dropped; negative values are written as their low byte.
		if( i > 0xFF )
		{
			return;
		}
		writeBuffer.write( i & 0xFF );
	}

	public final void writeShort( int i )
	{
		writeBuffer.write( ( i >> 8 ) & 0xFF );
		writeBuffer.write( i & 0xFF );
	}

	public final void writeInt( int val )
	{
		// Each masked value lies in 0 to 255, so writeByte drops none of them. The high byte is
		// written first.
		writeByte( ( val >> 24 ) & 0xFF );
		writeByte( ( val >> 16 ) & 0xFF );
		writeByte( ( val >> 8 ) & 0xFF );
		writeByte( val & 0xFF );
	}

	private void writeUnsignedByte( int i )
	{
		// For example, -1 becomes 255.
		if( i < 0 )
		{
			i = 256 + i;
		}
		writeByte( i );
	}

	public final void writeUnsignedShort( int i )
	{
		if( i < 0 )
		{
			i = 65536 + i;
		}
		writeShort( i );
	}

	public final void writeShortArray( int[] arr )
	{
		// The length comes first as a short, then the elements in reverse order, last element
		// first.
		writeShort( arr.length );
		for( int i = arr.length; i-- > 0; )
		{
			writeShort( arr[i] );
		}
	}

	public final void writeByteArray( int[] arr )
	{
		// Elements are also written last first, one unsigned byte each.
		writeShort( arr.length );
		for( int i = arr.length; i-- > 0; )
		{
			writeUnsignedByte( arr[i] );
		}
	}
}

package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

// custom png palette loader
public final class PalettedPngLoader
{

	public static byte[] pngHeader =
	{
		( byte ) 137, 80, 78, 71, 13, 10, 26, 10, // PNG header
		0, 0, 0, 13, 73, 72, 68, 82, // IHDR start
		0, 0, 0, 0, 0, 0, 0, 0, // width / height
		8, 3, 0, 0, 0, 0, 0, 0, 0 // indexed, no interlace, crc
	};
	/**
	 * CRC-32 lookup table for PNG chunk checksums, built once when the class loads.
	 */
	public static int[] crcTable = new int[256];

	static
	{
		for( int n = 0; n < 256; n++ )
		{
			int c = n;
			int k = 8;
			while( --k >= 0 )
			{
				if( ( c & 1 ) != 0 )
				{
					c = 0xedb88320 ^ ( c >>> 1 );
				}
				else
				{
					c = c >>> 1;
				}
			}
			crcTable[n] = c;
		}
	}

	// find a PLTE palette in a png, then replace each color in the 'from' list with the corresponding color in the 'to' list and return a loaded image of it
	// lengths of both 'from' and 'to' lists must be the same and divisible by 3
	public static Image loadPalettedImage( String png, byte[] from, byte[] to ) throws IOException
	{
		Image ret = null;
		int skip;
		InputStream is = png.getClass().getResourceAsStream( png );
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		if( is == null )
		{
			throw new IOException( new StringBuffer().append( "InputStream is null when trying to load '" ).append( png ).append( "' with a palette." ).toString() );
		}
		try
		{
			// Copies as many input bytes as pngHeader holds; only the array's length is used here.
			for( int i = pngHeader.length; i-- > 0; )
			{
				data.write( is.read() );
			}
			skip = PalettedImage.readBigEndianInt( is, data );
			int cl = PalettedImage.readBigEndianInt( is, data );
			// skip everything til we reach palette
			while( cl != 0x504c5445 )
			{
				// skip + 4 covers the chunk data plus its 4-byte CRC.
				for( int i = skip + 4; i-- > 0; )
				{
					data.write( is.read() );
				}
				skip = PalettedImage.readBigEndianInt( is, data );
				cl = PalettedImage.readBigEndianInt( is, data );

				// just to avoid infinite looping on bad resources
				if( is.available() < 1 )
				{
					throw new IOException( "java.lang.ArtistException: no palette in file " + png );
				}
			}

			// create new palette
			byte[] palette = new byte[skip + 4];
			palette[0] = 'P';
			palette[1] = 'L';
			palette[2] = 'T';
			palette[3] = 'E';

			// replace colors in palette according to subst arrays
			new DataInputStream( is ).readFully( palette, 4, skip );
			for( int i = 4; i < skip + 4; i += 3 )
			{
				// Start index drops a trailing partial triple, e.g. length 7 starts at 3; the first
				// match from the end wins.
				for( int j = from.length - 3 - from.length % 3; j >= 0; j -= 3 )
				{
					if( palette[i] == from[j] && palette[i + 1] == from[j + 1] && palette[i + 2] == from[j + 2] )
					{
						palette[i] = to[j];
						palette[i + 1] = to[j + 1];
						palette[i + 2] = to[j + 2];
						break;
					}
				}
			}

			// skip the original palette crc
			is.skip( 4 );

			// write the new one instead
			data.write( palette, 4, skip );
			PalettedImage.writeBigEndianInt( crc32( palette, 0, palette.length ), data );

			// copy the remaining chunks up to and including IEND
			while( cl != 0x49454E44 )
			{
				skip = PalettedImage.readBigEndianInt( is, data );
				cl = PalettedImage.readBigEndianInt( is, data );

				// write chunk data and crc as they are
				for( int i = skip + 4; i-- > 0; )
				{
					data.write( is.read() );
				}
			}
		}
		finally
		{
			is.close();
		}
		ret = Image.createImage( data.toByteArray(), 0, data.size() );
		return ret;
	}

	private static long crc32( byte[] data, int off, int len )
	{
		int c = ~0;
		while( --len >= 0 )
		{
			c = crcTable[( c ^ data[off++] ) & 0xff] ^ ( c >>> 8 );
		}
		// Masking gives the unsigned 32-bit CRC in a long.
		return ~c & 0xffffffffL;
	}

}

package unnamed;

import java.io.IOException;

/**
 * A button that cycles through a list of frame values; in mode 2 each value is a colour drawn as a
 * swatch, in mode 0 each value is a text id drawn between two end-piece fragments.
 */
public final class MosaicTile
    extends Button
{
    

    public MosaicTile()
    {
        typeId = 4;
    }

    public static int getFrame( int id )
    {
        return ((MosaicTile)ScreenObject.objects[ id ]).frame;
    }

    public static void setFrame( int id, int frame )
    {
        ((MosaicTile)ScreenObject.objects[ id ]).selectFrame( frame );
    }
    
    
    /**
     * Stores the frame even when it is out of range, but only updates the text and scroll for an
     * in-range index.
     */
    private void selectFrame( int frame )
    {
        this.frame = frame;
        if (( this.frame < 0 ) || ( this.frame >= frameValues.length ))
        {
            return;
        }
        super.textId = frameValues[ this.frame ];
        updateScroll();
    }
    
    
    public final void load( DataReader in )
        throws IOException
    {
        // Field order is fixed by the data format: mode, frame, value count, values, font,
        // list mosaic, optional fragments, then the base button data.
        mode = in.readUnsignedByte();
        
        frame = in.readUnsignedByte();
        
        // read in frame values
        frameValues = new int[ in.readUnsignedByte() ];
        
        // Modes other than 2 and 0 read no values, leaving the array all zeros and the stream
        // positioned at the text case byte.
        if ( mode == 2 )
        {
            for ( int i = 0; i < frameValues.length; i++ )
            {
                frameValues[ i ] = in.readInt();
            }
        }
        else if ( mode == 0 )
        {
            for ( int i = 0; i < frameValues.length; i++ )
            {
                frameValues[ i ] = in.readSignedShort();
            }
        }
        
        // A stored frame past the value count is kept as is; textId is only set when the index is
        // valid.
        if (( frame >= 0 ) && ( frame < frameValues.length ))
        {
            super.textId = frameValues[ frame ];
        }
                
        font = in.readUnsignedByte();
        
        
        // read list mosaic info
        listMosaic = in.readSignedByte();
        // A negative list mosaic means no end pieces, so no fragment fields follow in the stream.
        if ( listMosaic >= 0 )
        {
            new StringBuffer().append( "Uses list mosaic: " ).append( listMosaic ).toString();
            
            fragmentStart = in.readSignedShort();
            fragmentMid = in.readSignedShort();
            fragmentEnd = in.readSignedShort();
            fragmentWidth = in.readSignedShort();
            
            new StringBuffer().append( "  Fragments: " ).append( fragmentStart ).append( "," ).append( fragmentMid )
                .append( "," ).append( fragmentEnd ).append( "," ).append( fragmentWidth ).toString();
        }
        
        // read basic button data
        super.load( in );

        textAlign = 2;
        // A tile without a list mosaic has no end pieces, so only the 3-pixel reserve remains.
        setScrollSpeed( ( ( listMosaic >= 0 ) ? Mosaic.sheets[ listMosaic ].getFrameWidth( fragmentWidth ) : 0 ) + 3 );
    }
    
    
    /**
     * Steps the frame by dir, wrapping past either end, e.g. with 3 values frame 2 plus 1 becomes
     * 0 and frame 0 minus 1 becomes 2.
     */
    public final void activate( int dir )
    {
        // no frames
        if ( frameValues.length == 0 )
        {
            return;
        }
        
        // update the frame index
        frame += dir;
        if ( frame > frameValues.length - 1 )
        {
            frame = 0;
        }
        if ( frame < 0 )
        {
            frame = frameValues.length - 1;
        }
        
        // update the frame value for drawing
        super.textId = frameValues[ frame ];
        
        // reset the scrolling text position
        updateScroll();
        
        // notify the application
        GameCanvas.instance.onPointer( typeId, frame, dir );
    }
    
    
    /**
     * Draws this object.
     * @param g The graphics object to draw with.
     */
    public final void draw( GraphicsWrapper g )
    {
        // don't draw if not visible
        if ( !visible )
        {
            return;
        }
        
        // select the font case
        TextRenderer.setFont( font );
        
        // color style
        if ( mode == 2 )
        {
            int xp, yp;    
            int s;
            
            // set clip region
            g.setClip( x, y, width, height );
            
            yp = y + 1;
            s = height - 2;
            
            // Centres the row of square swatches; with width 100, height 22 and 4 values, each
            // swatch is 20 wide and xp starts at x + 10.
            xp = x + ( ( width - ( frameValues.length * s ) ) >> 1 );
            
            for ( int i = 0; i < frameValues.length; i++ )
            {
                // draw the color
                g.setColor( frameValues[ i ] );
                g.fillRect( xp, yp, s, s );
                
                // draw the selection box on top
                if ( i == frame )
                {
                    g.setColor( 0 );
                    g.drawRect( xp, yp, s, s );
                    
                    // draw a box that represents focus
                    if ( focused )
                    {
                        g.setColor( 0x00FFFFFF );
                    }
                    else
                    {
                        g.setColor( 0x00888888 );
                    }
                    // The inner rectangle sits one pixel inside the black outline, so the focus
                    // colour never covers the swatch border.
                    g.drawRect( xp + 1, yp + 1, s - 2, s - 2 );
                }
                
                xp += s;
            }
        }
        // mosaic
        else if ( mode == 0 )
        {
            int xp;
            int s;
            
            // draw the background of the tile if applicable
            if ( filled )
            {
                g.setClip( x, y, width, height );
                
                // draw the background of the button
                if ( focused )
                {
                    g.setColor( focusColor );
                }
                else
                {
                    g.setColor( color );
                }
                g.fillRect( x, y, width, height );
            }
            
            // end here before drawing the string if the frame is out of range
            if ( frame >= frameValues.length )
            {
                return;
            }
            
            // draw end pieces
            if ( listMosaic >= 0 )
            {
                // When focused, the mid and width fragments stand in for the start and end pieces.
                Mosaic.sheets[ listMosaic ].drawFrame( g.graphics, ( focused )
                    ? fragmentMid
                    : fragmentStart, x, y );
                Mosaic.sheets[ listMosaic ].drawFrame( g.graphics, ( focused )
                    ? fragmentWidth
                    : fragmentEnd, ( x + width - Mosaic.sheets[ listMosaic ].getFrameWidth( fragmentWidth ) ), y );
                
                // set the draw clip
                g.setClip( x, y, width, height );
            }
            
            // find the x position of the text
            xp = x + ( ( width - TextRenderer.measureText( TextRenderer.getText( super.textId ) ) ) >> 1 );

            int yp = y;
            
            // scroll the text if it is overflowing
            if ( overflow )
            {
                // focused
                if ( focused )
                {
                    long diff = scrollRange - scrollOffset;
                    if ( diff > 0 )
                    {
                        // Ping-pongs the text offset between scrollOffset and scrollRange in steps
                        // of 100 ms; e.g. offset 0 and range 10 give a 20-tick cycle, going out
                        // for 10 ticks and back for 10.
                        long dt = ( System.currentTimeMillis() / 100 ) % ( diff << 1 );
                        dt += scrollOffset;
                        xp -= ( dt < scrollRange ) ? dt : ( scrollRange - ( dt - scrollRange ) );
                    }
                }
                // not focused
                else
                {
                    xp -= scrollOffset;
                }
            }
            
            // set the clip around button
            s = ( listMosaic >= 0 ) ? Mosaic.sheets[ listMosaic ].getFrameWidth( fragmentWidth ) : 0;
            // Clips the text to the area between the two end pieces, each as wide as the
            // fragmentWidth frame.
            g.setClip( x + s, y, width - ( s << 1 ), height );

            TextRenderer.drawString( super.textId, xp, yp + 2 );
        }
    }
    
    
    /**
     * Replaces the frame values with a copy of values[start, start+length); the current frame and
     * textId are left unchanged.
     */
    public static void setFrameData( int id, int[] values, int start, int length )
    {
        if ( ScreenObject.isDisabled() )
        {
            return;
        }
        
        // create a new array for the data
        ((MosaicTile)ScreenObject.objects[ id ]).frameValues = new int[ length ];
        System.arraycopy( values, start, ((MosaicTile)ScreenObject.objects[ id ]).frameValues, 0, length );
    }

    public int frame;

    public int[] frameValues;

    public int listMosaic;
    
    public int fragmentStart;    
    public int fragmentMid;    
    public int fragmentEnd;    
    public int fragmentWidth;
    
    public int mode;
                
}

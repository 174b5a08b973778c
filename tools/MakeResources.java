import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.imageio.ImageIO;

/**
 * Writes the game's resources under src/main/resources in their plainest working form: the text
 * table, the font, the menu file, the mosaic sheets, the world data and placeholder images (solid
 * blocks of the size the code reads), the promotion files and the MIDI sounds.
 *
 * Run from the project's root: java tools/MakeResources.java
 */
public class MakeResources
{
    static File dir;

    public static void main( String[] args ) throws Exception
    {
        dir = new File( args.length > 0 ? args[ 0 ] : "src/main/resources" );
        dir.mkdirs();
        text();
        font();
        menus();
        mosaics();
        minigames();
        promotion();
        sounds();
        world();
    }

    // ---------------------------------------------------------------- helpers

    /** Big-endian writer with the widths the game's readers use. */
    static final class Out
    {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final DataOutputStream data = new DataOutputStream( bytes );

        Out u8( int v ) throws IOException { data.writeByte( v ); return this; }
        Out s8( int v ) throws IOException { data.writeByte( v ); return this; }
        Out s16( int v ) throws IOException { data.writeShort( v ); return this; }
        Out u16( int v ) throws IOException { data.writeShort( v ); return this; }
        Out s32( int v ) throws IOException { data.writeInt( v ); return this; }

        /** u16 length, then one byte per char. */
        Out str( String s ) throws IOException
        {
            data.writeShort( s.length() );
            for ( int i = 0; i < s.length(); i++ )
            {
                data.writeByte( s.charAt( i ) );
            }
            return this;
        }

        void save( String name ) throws IOException { write( name, bytes.toByteArray() ); }
    }

    static void write( String name, byte[] content ) throws IOException
    {
        File f = new File( dir, name );
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream( f );
        out.write( content );
        out.close();
    }

    static void png( String name, BufferedImage image ) throws IOException
    {
        File f = new File( dir, name );
        f.getParentFile().mkdirs();
        ImageIO.write( image, "png", f );
    }

    /** A blank placeholder: a solid block of the given size and colour. */
    static void block( String name, int w, int h, int rgb ) throws IOException
    {
        BufferedImage image = new BufferedImage( w, h, BufferedImage.TYPE_INT_RGB );
        Graphics2D g = image.createGraphics();
        g.setColor( new Color( rgb ) );
        g.fillRect( 0, 0, w, h );
        g.dispose();
        png( name, image );
    }


    // ---------------------------------------------------------------- text table

    /** Strings 0..1613: every id the code names. A line whose content the code does not tell names its id. */
    static final int TEXT_COUNT = 1614;

    static final int T_NAME = 0, T_SPEAKER = 1, T_SPEECH = 2, T_SELECTED = 3, T_ROOM = 4, T_MSG_TITLE = 5,
        T_MSG_TEXT = 6, T_PROMO_ITEM = 7, T_TITLE = 8, T_PRESS_FIRE = 9, T_NEW_GAME = 10, T_CONTINUE = 11,
        T_ABOUT = 12, T_CREDITS = 13, T_HELP = 14, T_EXIT = 15, T_SELECT = 16, T_BACK = 17, T_PAUSED = 18,
        T_RESUME = 19, T_QUIT_TO_MENU = 20, T_OK = 21, T_MENU = 22, T_ACT = 23, T_PAGE_1 = 24, T_PAGE_2 = 25,
        T_START = 26, T_GO = 27, T_ABOUT_TEXT = 28, T_HELP_TEXT = 29, T_MORE_GAMES = 30, T_PAGE_HINT = 31,
        T_SCROLL_HINT = 32, T_NO = 33;

    static void text() throws IOException
    {
        String[] t = new String[ TEXT_COUNT ];
        for ( int i = 0; i < t.length; i++ )
        {
            t[ i ] = "Line " + i + ".";
        }
        // placeholders: 0 player name, 1 speaker, 2 speech, 3 selected object, 4 room, 5/6 message
        // title and text, 7 promotion menu item, 8 MIDlet-Version, 9 promotion prompt
        t[ T_NAME ] = "{0}";
        t[ T_SPEAKER ] = "{1}";
        t[ T_SPEECH ] = "{2}";
        t[ T_SELECTED ] = "{3}";
        t[ T_ROOM ] = "{4}";
        t[ T_MSG_TITLE ] = "{5}";
        t[ T_MSG_TEXT ] = "{6}";
        t[ T_PROMO_ITEM ] = "{7}";
        t[ T_TITLE ] = "ZalvaRio";
        t[ T_PRESS_FIRE ] = "Press fire";
        t[ T_NEW_GAME ] = "New game";
        t[ T_CONTINUE ] = "Continue";
        t[ T_ABOUT ] = "About";
        t[ T_CREDITS ] = "Credits";
        t[ T_HELP ] = "Help";
        t[ T_EXIT ] = "Exit";
        t[ T_SELECT ] = "Select";
        t[ T_BACK ] = "Back";
        t[ T_PAUSED ] = "Paused";
        t[ T_RESUME ] = "Resume";
        t[ T_QUIT_TO_MENU ] = "Quit to menu";
        t[ T_OK ] = "OK";
        t[ T_MENU ] = "Menu";
        t[ T_ACT ] = "Fire: act";
        t[ T_PAGE_1 ] = "Page 1 of 2";
        t[ T_PAGE_2 ] = "Page 2 of 2";
        t[ T_START ] = "Start";
        t[ T_GO ] = "Go";
        t[ T_ABOUT_TEXT ] = "ZalvaRio|Version {8}||A school adventure for mobile phones. Walk through the "
            + "school, meet the people in it, talk to them and solve the puzzles and games they set you. "
            + "The game is saved each time you go to another room; Continue in the main menu brings it "
            + "back.||The credits are in the main menu.||Calnotra";
        t[ T_HELP_TEXT ] = "Walk with the arrow keys or 2, 4, 6 and 8; 1, 3, 7 and 9 walk diagonally. "
            + "Fire talks to, uses or picks up what the ! marks, and closes a message. "
            + "The left soft key pauses the game. In a list, up and down choose and fire takes the choice. "
            + "In the code game type the digits with the number keys. # leaves a minigame.||"
            + "Snake: steer with the arrow keys, collect the numbers until the count matches the goal, "
            + "and do not run into yourself.||Cards: move with the arrow keys and turn two cards with "
            + "fire; a pair stays open.||Code: watch the digits, then type them in the same order.||"
            + "The game is saved each time you go to another room.";
        t[ T_MORE_GAMES ] = "More games";
        t[ T_PAGE_HINT ] = "Left and right turn the page";
        t[ T_SCROLL_HINT ] = "Up and down scroll";
        t[ T_NO ] = "No";
        // the travel list's cancel entry
        t[ 56 ] = "Cancel";
        // minigames: memory 64 start, 58 win, 59 lose; snake 65 intro, 60-63 labels, 66 next level,
        // 67 life lost; combination 76 wrong, 70 next, 69 done
        t[ 58 ] = "Well done!";
        t[ 59 ] = "Game over.";
        t[ 60 ] = "Lives";
        t[ 61 ] = "Score";
        t[ 62 ] = "Goal";
        t[ 63 ] = "Collected";
        t[ 64 ] = "Find the pairs before the time runs out.";
        t[ 65 ] = "Steer the snake with the arrow keys and collect the numbers.";
        t[ 66 ] = "Next level!";
        t[ 67 ] = "You lost a life.";
        t[ 69 ] = "The code is complete!";
        t[ 70 ] = "Right! The code gets one digit longer.";
        t[ 76 ] = "Wrong digit. Press 5 or fire to see the code again.";
        // screens: 318 promotion, 319/323 exit question, 333/334 quit-to-menu question, 330-332
        // message titles, 335 promotion prompt
        t[ 318 ] = "More games";
        t[ 319 ] = "Exit";
        t[ 323 ] = "Do you want to leave the game?";
        t[ 330 ] = "Note";
        t[ 331 ] = "Warning";
        t[ 332 ] = "Info";
        t[ 333 ] = "Return to the main menu? The game was saved when you last changed room.";
        t[ 334 ] = "Quit to menu";
        t[ 335 ] = "{9}";
        t[ 1534 ] = "Loading...";
        t[ 1564 ] = "Press fire to continue";
        worldText( t );

        int tags = 0;
        for ( int i = 0; i < t.length; i++ )
        {
            for ( int c = t[ i ].indexOf( '{' ); c >= 0; c = t[ i ].indexOf( '{', c + 1 ) )
            {
                tags++;
            }
        }
        Out out = new Out();
        out.s32( tags ).s32( 1 ).s32( t.length );
        for ( int i = 0; i < t.length; i++ )
        {
            out.str( t[ i ] );
        }
        out.save( "text.dat" );
    }

    static void worldText( String[] table )
    {
    }

    // ---------------------------------------------------------------- font

    /** BitmapFont: u8 unused, u8 line height, s8 letter spacing, 96 x (u8 width, u16 x); glyph rows of 32. */
    static void font() throws IOException
    {
        Font f = new Font( "SansSerif", Font.PLAIN, 11 );
        BufferedImage probe = new BufferedImage( 1, 1, BufferedImage.TYPE_INT_ARGB );
        FontMetrics m = probe.createGraphics().getFontMetrics( f );
        int lineHeight = m.getHeight();
        int[] width = new int[ 96 ];
        int[] x = new int[ 96 ];
        int imageWidth = 0;
        for ( int row = 0; row < 3; row++ )
        {
            int px = 0;
            for ( int i = row * 32; i < row * 32 + 32; i++ )
            {
                width[ i ] = Math.max( 1, m.charWidth( (char) ( 32 + i ) ) );
                x[ i ] = px;
                px += width[ i ];
            }
            imageWidth = Math.max( imageWidth, px );
        }
        BufferedImage image = new BufferedImage( imageWidth, 3 * lineHeight, BufferedImage.TYPE_INT_ARGB );
        Graphics2D g = image.createGraphics();
        g.setRenderingHint( RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF );
        g.setFont( f );
        g.setColor( Color.BLACK );
        for ( int i = 1; i < 95; i++ )
        {
            g.drawString( String.valueOf( (char) ( 32 + i ) ), x[ i ], ( i / 32 ) * lineHeight + m.getAscent() );
        }
        g.dispose();
        png( "font0.png", image );
        Out out = new Out();
        out.u8( 0 ).u8( lineHeight ).s8( 0 );
        for ( int i = 0; i < 96; i++ )
        {
            out.u8( width[ i ] ).u16( x[ i ] );
        }
        out.save( "font0" );
    }

    // ---------------------------------------------------------------- menu file

    static final int W = 240, H = 320, BAR = 24;
    static final int BG = 0xF0E6C8, BAR_COLOUR = 0x9FC8F0, ITEM = 0xD8C8A0, FOCUS = 0xFFB040, PANEL = 0xFFFFF0;

    /** One ScreenObject record of the menu file, with its child kind and extra fields. */
    static final class Obj
    {
        int kind; // 0 plain, 2 button, 3 custom (readState)
        int command, mode, custom;
        boolean hidden;
        int x, y, w, h, dx, dy;
        int fill = -1, focus = -1;
        int text = -1, align;
        int image = -1, sheet = -1, frame;
        Vector children = new Vector();

        Obj( int x, int y, int w, int h ) { this.x = x; this.y = y; this.w = w; this.h = h; }
        Obj fill( int c ) { fill = c; return this; }
        Obj text( int id, int align, int dx, int dy ) { text = id; this.align = align; this.dx = dx; this.dy = dy; return this; }
        Obj hidden() { hidden = true; return this; }
        Obj add( Obj child ) { children.addElement( child ); return this; }
        Obj sceneImage( int index ) { image = index; return this; }
        Obj sheet( int sheet, int frame ) { image = 0; this.sheet = sheet; this.frame = frame; return this; }

        void write( Out o ) throws IOException
        {
            if ( kind == 2 )
            {
                o.s32( command ).s8( mode );
            }
            int flags = ( hidden ? 1 : 0 ) | ( fill >= 0 ? 2 : 0 ) | ( image >= 0 ? 4 : 0 ) | ( text >= 0 ? 8 : 0 )
                | ( children.size() > 0 ? 16 : 0 ) | ( focus >= 0 ? 128 : 0 );
            o.u8( flags ).s16( x ).s16( y ).u8( w ).u8( h );
            if ( hidden )
            {
                o.u8( 0 );
            }
            if ( fill >= 0 )
            {
                o.s32( fill );
            }
            o.s16( dx ).s16( dy );
            if ( image >= 0 )
            {
                o.u8( image ).s8( 0 ).s16( sheet ).s16( frame );
            }
            if ( text >= 0 )
            {
                if ( text > 255 )
                {
                    throw new IllegalStateException( "text id " + text + " does not fit the record's byte" );
                }
                o.u8( text ).s8( 0 ).s8( align );
            }
            if ( focus >= 0 )
            {
                o.s32( focus );
            }
            if ( children.size() > 0 )
            {
                o.s8( children.size() );
                for ( int i = 0; i < children.size(); i++ )
                {
                    Obj c = (Obj) children.elementAt( i );
                    o.s8( c.kind );
                    if ( c.kind == 3 )
                    {
                        o.s8( c.custom );
                    }
                    c.write( o );
                }
            }
        }

        int count()
        {
            int n = 1;
            for ( int i = 0; i < children.size(); i++ )
            {
                n += ( (Obj) children.elementAt( i ) ).count();
            }
            return n;
        }
    }

    static Obj plain( int x, int y, int w, int h ) { return new Obj( x, y, w, h ); }

    static Obj custom( int type, int x, int y, int w, int h )
    {
        Obj o = new Obj( x, y, w, h );
        o.kind = 3;
        o.custom = type;
        return o;
    }

    /** A menu item: focusable, filled, with a centred label, sending its command on fire. */
    static Obj item( int command, int label, int y )
    {
        Obj o = new Obj( 40, y, 160, 22 ).fill( ITEM ).text( label, 2, 0, 4 );
        o.kind = 2;
        o.command = command;
        o.focus = FOCUS;
        return o;
    }

    /** A soft key (mode 1 left, 2 right) labelled in the bottom bar. */
    static Obj softKey( int command, int mode, int label )
    {
        Obj o = new Obj( mode == 1 ? 0 : W / 2, H - BAR, W / 2, BAR ).text( label, 0, 4, 5 );
        if ( mode == 2 )
        {
            o.align = 2;
        }
        o.kind = 2;
        o.command = command;
        o.mode = mode;
        return o;
    }

    /** The part of a full screen below the 255 pixels a record can cover. */
    static Obj lower( int colour ) { return plain( 0, 255, W, H - 255 ).fill( colour ); }

    static Obj screen( int colour ) { return plain( 0, 0, W, 255 ).fill( colour ); }

    static Obj title( int label ) { return plain( 0, 0, W, BAR ).fill( BAR_COLOUR ).text( label, 2, 0, 5 ); }

    /**
     * Menus are the top-level records; an object's id is its place in load order, parent before
     * children, so each menu id below fixes how many objects the menu before it holds.
     */
    static void menus() throws IOException
    {
        int[] ids = { 0, 6, 14, 17, 20, 39, 52, 60, 68, 75, 82 };
        Obj[] m = new Obj[ ids.length ];

        // 0 loading (1-5): LoadingScreen 3, its label 4, right soft key 5 continues when loaded
        m[ 0 ] = screen( 0x009FF7 ).text( T_TITLE, 2, 0, 60 )
            .add( lower( 0x009FF7 ) )
            .add( plain( 0, 100, W, 20 ).text( T_ROOM, 2, 0, 4 ) )
            .add( custom( 1, 20, 140, 200, 20 ) )
            .add( plain( 0, 170, W, 20 ).text( T_GO, 2, 0, 4 ) )
            .add( softKey( 5, 2, T_GO ) );
        // 6 two pages before a new game (7-13): items 7 and 8, the player's figure 9
        m[ 1 ] = screen( BG ).text( T_NEW_GAME, 2, 0, 8 )
            .add( item( 7, T_PAGE_1, 190 ) )
            .add( item( 8, T_PAGE_2, 190 ) )
            .add( custom( 7, 80, 40, 80, 100 ) )
            .add( plain( 0, 150, W, 20 ).text( T_NAME, 2, 0, 4 ) )
            .add( lower( BG ).text( T_PAGE_HINT, 2, 0, 4 ) )
            .add( softKey( 12, 1, T_BACK ) )
            .add( softKey( 13, 2, T_START ) );
        // 14 after boot (15-16)
        m[ 2 ] = screen( BG ).text( T_TITLE, 2, 0, 150 )
            .add( item( 15, T_PRESS_FIRE, 200 ) )
            .add( lower( BG ) );
        // 17 static promotion (18-19): scene image 18 covers the lower screen and carries the
        // promotion image, drawn centred
        m[ 3 ] = screen( BG )
            .add( plain( 0, H - 255, W, 255 ).sceneImage( 1 ) )
            .add( item( 19, T_CONTINUE, 230 ) );
        // 20 the room (21-38)
        m[ 4 ] = plain( 0, 0, W, BAR )
            .add( custom( 2, 0, 20, W, 250 ) )
            .add( plain( 0, 20, W, 250 ).hidden() )
            .add( custom( 17, 0, 20, W, 250 ).hidden() )
            .add( plain( 0, 180, W, 90 ).hidden().fill( PANEL )
                .add( plain( 4, 184, 150, 16 ).fill( BAR_COLOUR ).text( T_SPEAKER, 0, 4, 2 ) )
                .add( custom( 9, 196, 184, 40, 24 ) )
                .add( plain( 4, 202, 232, 60 ).fill( PANEL )
                    .add( plain( 8, 206, 224, 52 ).text( T_SPEECH, 0, 0, 0 ) ) ) )
            .add( plain( 0, 270, W, 50 ).fill( BAR_COLOUR ).text( T_SELECTED, 2, 0, 5 ) )
            .add( plain( 0, 0, W, 20 ).fill( BAR_COLOUR ).text( T_ROOM, 2, 0, 3 ) )
            .add( softKey( 31, 1, T_MENU ) )
            .add( plain( W / 2, H - BAR, W / 2, BAR ).text( T_ACT, 2, 0, 5 ) )
            .add( plain( 0, H - BAR, W, 0 ) )
            .add( plain( 20, 60, 200, 100 ).hidden().fill( PANEL )
                .add( plain( 20, 60, 200, 18 ).fill( BAR_COLOUR ).text( T_MSG_TITLE, 2, 0, 3 ) )
                .add( plain( 28, 84, 184, 60 ).text( T_MSG_TEXT, 0, 0, 0 ) )
                .add( plain( 24, 62, 16, 16 ).sheet( 4, 0 ) ) )
            .add( custom( 12, 40, 60, 160, 109 ).hidden() );
        // 39 main menu (40-51): items 43-48 and 50; 44 Continue is hidden without a save
        m[ 5 ] = screen( BG )
            .add( lower( BG ) )
            .add( title( T_TITLE ) )
            .add( plain( 60, 30, 120, 60 ).sceneImage( 0 ) )
            .add( item( 43, T_NEW_GAME, 100 ) )
            .add( item( 44, T_CONTINUE, 124 ) )
            .add( item( 45, T_ABOUT, 148 ) )
            .add( item( 46, T_CREDITS, 172 ) )
            .add( item( 47, T_HELP, 196 ) )
            .add( item( 48, T_PROMO_ITEM, 220 ).hidden() )
            .add( softKey( 50, 2, T_EXIT ) )
            .add( item( 50, T_EXIT, 244 ) )
            .add( softKey( 51, 1, T_SELECT ) );
        // 52 pause (53-59)
        m[ 6 ] = screen( BG )
            .add( title( T_PAUSED ) )
            .add( item( 54, T_RESUME, 100 ) )
            .add( item( 55, T_QUIT_TO_MENU, 130 ) )
            .add( lower( BG ) )
            .add( plain( 0, 200, W, 20 ) )
            .add( softKey( 54, 2, T_BACK ) )
            .add( softKey( 59, 1, T_SELECT ) );
        // 60 message screen (61-67): title 62, text 63 (116 wide), fire and back run 67 and 66
        m[ 7 ] = screen( BG )
            .add( lower( BG ) )
            .add( title( T_EXIT ) )
            .add( plain( 62, 40, 127, 150 ).text( T_OK, 0, 0, 0 ) )
            .add( plain( 0, 0, 0, 0 ) )
            .add( softKey( 67, 2, T_OK ) )
            .add( softKey( 66, 1, T_BACK ) )
            .add( item( 67, T_OK, 220 ) );
        // 68 about (69-74): the text 71 scrolls and shows the version
        m[ 8 ] = screen( BG )
            .add( lower( BG ) )
            .add( title( T_ABOUT ) )
            .add( plain( 20, 40, 211, 156 ).text( T_ABOUT_TEXT, 0, 0, 0 ) )
            .add( plain( 0, 230, W, 20 ).text( T_SCROLL_HINT, 2, 0, 4 ) )
            .add( plain( 0, 0, 0, 0 ) )
            .add( softKey( 74, 2, T_BACK ) );
        // 75 credits (76-81): 76 clears the roll's area, 77 is the roll
        m[ 9 ] = screen( BG )
            .add( plain( 0, BAR, W, 220 ).fill( BG ) )
            .add( custom( 16, 0, BAR, W, 220 ) )
            .add( lower( BG ) )
            .add( title( T_CREDITS ) )
            .add( plain( 0, 0, 0, 0 ) )
            .add( softKey( 81, 2, T_BACK ) );
        // 82 help (83-88): the text 85 scrolls
        m[ 10 ] = screen( BG )
            .add( lower( BG ) )
            .add( title( T_HELP ) )
            .add( plain( 12, 36, 227, 195 ).text( T_HELP_TEXT, 0, 0, 0 ) )
            .add( plain( 0, 244, W, 11 ) )
            .add( plain( 0, 0, 0, 0 ) )
            .add( softKey( 88, 2, T_BACK ) );

        int total = 0;
        for ( int i = 0; i < m.length; i++ )
        {
            if ( total != ids[ i ] )
            {
                throw new IllegalStateException( "menu " + ids[ i ] + " would get id " + total );
            }
            total += m[ i ].count();
        }
        Out out = new Out();
        out.s16( total ).s8( m.length );
        for ( int i = 0; i < m.length; i++ )
        {
            out.s8( 1 );
            m[ i ].write( out );
        }
        out.save( "SonyEricssonw300i_HSD.cmb" );
    }

    // ---------------------------------------------------------------- mosaic sheets and scene images

    /** Mosaic: u8 unused, u8 frame count, then x, y, w, h (u8 each) per frame; blank frames of 16x16. */
    static void mosaics() throws IOException
    {
        String[] names = { "mosaic_0_listarrows", "mosaic_1_menu_items", "mosaic_2_mobile", "mosaic_3_ratings",
            "mosaic_4_ingame", "mosaic_5_smiles" };
        for ( int i = 0; i < names.length; i++ )
        {
            // the in-game sheet holds the message panel's icons: 0 a note, 1 a warning
            int frames = i == 4 ? 2 : 1;
            Out out = new Out();
            out.u8( 0 ).u8( frames );
            for ( int f = 0; f < frames; f++ )
            {
                out.u8( f * 16 ).u8( 0 ).u8( 16 ).u8( 16 );
            }
            out.save( names[ i ] + ".dat" );
            block( names[ i ] + ".png", frames * 16, 16, 0x808080 );
        }
        // the command scene's images: 0 the title picture, 1 the promotion screen's backdrop
        block( "0.png", 120, 60, 0xC08040 );
        block( "1.png", W, 255, 0xE0E0E0 );
    }

    // ---------------------------------------------------------------- minigame images

    /**
     * RoomScreen's button and item sprites: the snake's background tile, head, tail and corners (10x10
     * cells), the two digit strips (24x23 cells, digits 1 to 9, then the covered cell), the card
     * back (which sets the card size) and the nine card faces.
     */
    static void minigames() throws IOException
    {
        block( "back.png", 16, 16, 0x2E6B3A );
        block( "PencilFront.png", 10, 10, 0xF0C020 );
        block( "End.png", 10, 10, 0xC08020 );
        block( "Corner.png", 10, 10, 0xE0B020 );
        block( "Corner2.png", 10, 10, 0xE0B020 );
        digits( "NumbersPurple24w.png", 0x8030A0 );
        digits( "NumbersOrange24w.png", 0xFF8000 );
        block( "cardBack.png", 32, 40, 0x3060C0 );
        String[] colours = { "orange", "blue", "green" };
        int[] rgb = { 0xFF8000, 0x2060FF, 0x20A040 };
        String[] things = { "Flask", "TestTube", "Beaker" };
        for ( int c = 0; c < 3; c++ )
        {
            for ( int t = 0; t < 3; t++ )
            {
                // the shape tells the three things apart: a flask is wide, a tube narrow, a beaker square
                block( colours[ c ] + things[ t ] + ".png", t == 1 ? 10 : t == 0 ? 24 : 20, t == 2 ? 20 : 30, rgb[ c ] );
            }
        }
    }

    static void digits( String name, int colour ) throws IOException
    {
        BufferedImage image = new BufferedImage( 240, 23, BufferedImage.TYPE_INT_ARGB );
        Graphics2D g = image.createGraphics();
        g.setFont( new Font( "SansSerif", Font.BOLD, 18 ) );
        FontMetrics m = g.getFontMetrics();
        for ( int d = 1; d <= 10; d++ )
        {
            int x = ( d - 1 ) * 24;
            g.setColor( new Color( colour ) );
            g.fillRect( x + 1, 1, 22, 21 );
            if ( d <= 9 )
            {
                g.setColor( Color.WHITE );
                String s = String.valueOf( d );
                g.drawString( s, x + ( 24 - m.stringWidth( s ) ) / 2, 18 );
            }
        }
        g.dispose();
        png( name, image );
    }

    // ---------------------------------------------------------------- promotion

    /** The settings lines end with CR (the reader splits on it); the image is drawn centred on menu 17. */
    static void promotion() throws IOException
    {
        String settings = "[GMG-Prompt-en]Get more games on your phone from our site.\r\n"
            + "[GMG-Menu-en]More games\r\n"
            + "[GMG-Close-en]The game closes to open the site.\r\n";
        write( "GMG/GMG_settings.txt", settings.getBytes( "ISO-8859-1" ) );
        block( "GMG/imgt.png", 160, 120, 0x4080C0 );
    }

    // ---------------------------------------------------------------- sounds

    /** The room's music (channel 0) and the speakers' voice: one-track MIDI files of a few notes. */
    static void sounds() throws IOException
    {
        midi( "SD_Theme_4.mid", new int[] { 60, 64, 67, 72, 67, 64, 60, 55 }, 240 );
        midi( "voice.mid", new int[] { 72, 74 }, 60 );
    }

    static void midi( String name, int[] notes, int ticks ) throws IOException
    {
        Out track = new Out();
        for ( int i = 0; i < notes.length; i++ )
        {
            // delta 0, note on; delta (one byte, below 128) or two bytes, note off
            track.u8( 0 ).u8( 0x90 ).u8( notes[ i ] ).u8( 100 );
            if ( ticks < 128 )
            {
                track.u8( ticks );
            }
            else
            {
                track.u8( 0x80 | ( ticks >> 7 ) ).u8( ticks & 0x7F );
            }
            track.u8( 0x80 ).u8( notes[ i ] ).u8( 0 );
        }
        track.u8( 0 ).u8( 0xFF ).u8( 0x2F ).u8( 0 );
        byte[] events = track.bytes.toByteArray();
        Out file = new Out();
        file.s32( 0x4D546864 ).s32( 6 ).u16( 0 ).u16( 1 ).u16( 480 );
        file.s32( 0x4D54726B ).s32( events.length );
        file.data.write( events );
        file.save( name );
    }

    // ---------------------------------------------------------------- world data (issue 4)

    static void world() throws IOException
    {
    }
}

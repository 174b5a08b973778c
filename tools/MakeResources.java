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

    /** Puts the world's names into the text table by id. */
    static void worldText( String[] table )
    {
        for ( int i = 0; i < worldRoomNames.length; i++ )
        {
            table[ 400 + i ] = worldRoomNames[ i ];
        }
        for ( int i = 1; i < worldCharacterNames.length; i++ )
        {
            table[ 410 + i ] = worldCharacterNames[ i ];
        }
        for ( int i = 0; i < worldMobjectNames.length; i++ )
        {
            table[ 430 + i ] = worldMobjectNames[ i ];
        }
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
        int kind; // 0 plain, 2 button, 3 custom (createObject)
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
        Obj at( int x, int w ) { this.x = x; this.w = w; return this; }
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

        // 0 loading (1-5): LoadingScreen 3, its label 4 (set by LoadingScreen), right soft key 5
        // continues when loaded
        m[ 0 ] = screen( 0x009FF7 ).text( T_TITLE, 2, 0, 60 )
            .add( lower( 0x009FF7 ) )
            .add( plain( 0, 100, W, 20 ).text( T_ROOM, 2, 0, 4 ) )
            .add( custom( 1, 20, 140, 200, 20 ) )
            .add( plain( 0, 170, W, 20 ).text( T_GO, 2, 0, 4 ) )
            .add( softKey( 5, 2, T_GO ) );
        // 6 two pages before a new game (7-13): items 7 and 8, the player's figure 9
        m[ 1 ] = screen( BG ).text( T_NEW_GAME, 2, 0, 8 )
            .add( item( 7, T_PAGE_1, 190 ).at( 10, 105 ) )
            .add( item( 8, T_PAGE_2, 190 ).at( 125, 105 ) )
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

    /*
     * The world the room engine reads (formats: WorldDataLoader). Nine rooms, 0 to 8: every room
     * the script (StepThread) and the trigger table (CodeLookup) name, each with an object at every
     * index they name. Fourteen characters (0 is the player), two animations (0 walk, 1 stand) and
     * one palette of four recolourable slots. The art is placeholder blocks.
     */

    /** Isometric tile size. */
    static final int worldTileWidth = 32, worldTileHeight = 16;

    /**
     * Tile pictures by tile id - 1 (width, height, colour). 1 to 9 are the floors of rooms 0 to 8,
     * the others the pictures of the map objects. Tile n is cut from /manifestworld-0.png at
     * ((n - 1) * 32, 0): GroupTable.fragments holds the same cuts.
     */
    static final int[][] worldTiles = {
        { 32, 16, 0x7a9a6a }, { 32, 16, 0x9a8a6a }, { 32, 16, 0x8a9aaa }, { 32, 16, 0xaa8a9a }, { 32, 16, 0x9aaa8a },
        { 32, 16, 0xaaaa7a }, { 32, 16, 0x8a8aaa }, { 32, 16, 0x6aaa6a }, { 32, 16, 0x9a9a9a },
        { 22, 36, 0x2a6a4a },  // 10 exit
        { 28, 18, 0xa07040 },  // 11 desk
        { 26, 26, 0xc0a070 },  // 12 board
        { 20, 26, 0x707880 },  // 13 computer
        { 12, 12, 0xd03030 },  // 14 red box
        { 12, 12, 0x3050d0 },  // 15 blue box
        { 12, 12, 0x30a040 },  // 16 green box
        { 14, 14, 0xe0c040 },  // 17 bell
        { 16, 16, 0xf0f0f0 },  // 18 thought bubble
        { 28, 32, 0x583818 },  // 19 bookshelf
    };

    /** Map-object types: tile id of the picture (0: none, the type of the unused indices), name text id. */
    static final int[][] worldMobjects = {
        { 0, 430 }, { 10, 431 }, { 11, 432 }, { 12, 433 }, { 13, 434 }, { 14, 435 }, { 15, 436 },
        { 16, 437 }, { 17, 438 }, { 18, 439 }, { 19, 440 }, { 12, 441 }, { 11, 442 },
    };
    static final int worldNothing = 0, worldExit = 1, worldDesk = 2, worldBoard = 3, worldComputer = 4,
        worldRed = 5, worldBlue = 6, worldGreen = 7, worldBell = 8, worldBubble = 9, worldShelf = 10,
        worldNotes = 11, worldBench = 12;

    /** Room names 400-408, character names 411-423 (character 0 is text 0, the player's name), map objects 430-442. */
    static final String[] worldRoomNames = { "Courtyard", "Library", "Laboratory", "Dormitory", "Gym", "Canteen",
        "Office", "Garden", "Roof" };
    static final String[] worldCharacterNames = { null, "Ada", "Ben", "Cleo", "Dan", "Eve", "Finn", "Gina", "Hugo",
        "Iris", "Jack", "Kate", "Leo", "Mia" };
    static final String[] worldMobjectNames = { "Nothing", "Exit", "Desk", "Notice board", "Computer", "Red box",
        "Blue box", "Green box", "Bell", "Thought", "Bookshelf", "Notes", "Bench" };

    /**
     * Per character: head part set (0 short hair, 1 long hair), then the palette row values of the
     * four slots skin, hair, shirt, trousers (v picks shade v - 1 of the slot's row).
     */
    static final int[][] worldCharacters = {
        { 0, 1, 1, 3, 1 }, { 1, 2, 2, 1, 2 }, { 0, 1, 2, 2, 3 }, { 1, 3, 3, 4, 1 }, { 0, 4, 2, 1, 4 },
        { 1, 1, 4, 2, 2 }, { 0, 2, 3, 3, 3 }, { 1, 3, 1, 4, 4 }, { 0, 1, 4, 1, 1 }, { 1, 4, 3, 2, 2 },
        { 0, 2, 1, 4, 3 }, { 1, 1, 3, 3, 2 }, { 0, 3, 2, 2, 4 }, { 1, 2, 4, 1, 3 },
    };

    /** The colours of the four slots as drawn in /manifest.png, and each slot's row of shades. */
    static final int[] worldSlotColours = { 0xf0c8a0, 0x603818, 0xc83030, 0x303c90 };
    static final int[][] worldShades = {
        { 0xf0c8a0, 0xd8a070, 0xa06840, 0x704020 },
        { 0x603818, 0x202020, 0xe0c060, 0xb04020 },
        { 0xc83030, 0x30a040, 0x3060d0, 0xe0a020 },
        { 0x303c90, 0x404040, 0x806040, 0x205020 },
    };

    /**
     * Character parts in /manifest.png (x, y, w, h; GroupTable.partRects holds the same): 0 torso
     * (shirt), 1 legs (trousers), 2 head with short hair, 3 head with long hair.
     */
    static final int[] worldPartRects = { 0, 0, 12, 12, 12, 0, 10, 12, 22, 0, 10, 10, 0, 12, 10, 12 };

    /** Animation frames: duration in 20 ms, then parts (part list, part id, centre x, centre y from the feet). */
    static final int[][][] worldAnimations = {
        // 0 walk: the body bobs by a pixel
        { { 8, 0, 1, 0, -6, 0, 0, 0, -18, 1, 0, 0, -29 }, { 8, 0, 1, 0, -7, 0, 0, 0, -19, 1, 0, 0, -30 } },
        // 1 stand
        { { 25, 0, 1, 0, -6, 0, 0, 0, -18, 1, 0, 0, -29 } },
    };

    static final int worldEnter = 1, worldFire = 5;

    /** A character placed in a room: index, tile, character, then (step, trigger) pairs. */
    static int[] worldPerson( int index, int col, int row, int character, int... actions )
    {
        return worldObject( index, col, row, 1, character, 0, actions );
    }

    /** A map object placed in a room: index, tile, type, then (step, trigger) pairs. */
    static int[] worldThing( int index, int col, int row, int type, int... actions )
    {
        return worldObject( index, col, row, 0, type, 0, actions );
    }

    /** {index, col, row, options (bit 0 character), state, lift in pixels, actions...}. */
    static int[] worldObject( int index, int col, int row, int options, int state, int lift, int[] actions )
    {
        int[] o = new int[ 6 + actions.length ];
        o[ 0 ] = index;
        o[ 1 ] = col;
        o[ 2 ] = row;
        o[ 3 ] = options;
        o[ 4 ] = state;
        o[ 5 ] = lift;
        System.arraycopy( actions, 0, o, 6, actions.length );
        return o;
    }

    /**
     * The rooms: {width, height, floor tile, start column, start row}, then the objects. The start
     * is also where the script's travels land (room 0 at 2,2, room 1 at 4,2, room 2 at 21,18; room
     * 3 at 8,5 by step 18). Indices not listed are placeholders with no picture. Comments name the
     * trigger-table steps (GroupTable.lookupTrigger) each object answers; the actions listed (step,
     * trigger) are those the table leaves out.
     */
    static final int[][][] worldRooms = {
        { // 0 Courtyard
            { 12, 10, 1, 2, 2 },
            worldPerson( 1, 6, 1, 2, 3, worldFire ),          // table 36, 51, 58; focus 1 (step 50)
            worldThing( 11, 8, 4, worldBoard ),                // focus 11 (step 41)
            worldThing( 13, 5, 5, worldBench ),                // focus 13 (step 33)
            worldPerson( 14, 10, 3, 4, 46, worldFire ),        // table 30, 32, 34, 68
            worldPerson( 15, 10, 7, 5 ),                       // table 39, 69, 84; focus 15 (step 32)
            worldThing( 16, 8, 6, worldBell ),                 // table (enter) 67
            worldPerson( 17, 6, 8, 12, 45, worldFire ),
            worldPerson( 18, 2, 7, 6, 47, worldFire ),
            worldThing( 19, 0, 3, worldExit, 0, worldFire ),
        },
        { // 1 Library: step 19 travels here, while the table has steps 22-26 and 55 in room 6; so
          // they are this room's own actions too
            { 16, 13, 2, 4, 2 },
            worldThing( 0, 1, 5, worldBoard ),                 // table 27
            worldThing( 1, 4, 0, worldShelf ),                 // table (near) 66
            worldThing( 6, 8, 4, worldDesk, 55, worldFire ),
            worldPerson( 13, 6, 8, 1, 4, worldFire ),          // table 35, 57
            worldPerson( 15, 14, 11, 1 ),                      // hidden by step 22; step 24 shows it and looks at 14,11
            worldPerson( 17, 10, 5, 11, 26, worldFire ),       // focus 17 (step 28)
            worldPerson( 18, 7, 1, 12, 23, worldFire, 22, worldEnter ), // focus 18 (step 22), hidden by step 28
            worldThing( 21, 2, 8, worldComputer, 55, worldFire ),
            worldThing( 22, 0, 2, worldExit, 0, worldFire ),
        },
        { // 2 Laboratory
            { 24, 21, 3, 21, 18 },
            worldThing( 11, 20, 20, worldBell ),               // table 29, 11, 106
            worldPerson( 12, 22, 14, 3 ),                      // table 15
            worldThing( 13, 14, 17, worldRed ),                // table 12
            worldThing( 14, 12, 16, worldBlue ),               // table 13
            worldThing( 15, 21, 5, worldBoard ),               // focus 15 (step 64)
            worldThing( 16, 10, 15, worldGreen ),              // table 14
            worldPerson( 18, 14, 12, 9 ),                      // table 16
            worldObject( 22, 18, 9, 0, worldBubble, 40, new int[ 0 ] ), // over 25, animated by step 10
            worldObject( 23, 14, 12, 0, worldBubble, 40, new int[ 0 ] ), // over 18, animated by step 10
            worldPerson( 24, 18, 15, 13 ),                     // table 7, 15, 44, 95; focus 24 (step 6)
            worldPerson( 25, 18, 9, 8, 48, worldFire ),        // table 17
            worldThing( 26, 23, 17, worldExit, 0, worldFire ),
        },
        { // 3 Dormitory, where a new game starts
            { 12, 10, 4, 8, 5 },
            worldThing( 2, 4, 1, worldNotes ),                 // table 21
            worldThing( 3, 11, 4, worldComputer ),             // table 19
            worldPerson( 4, 5, 7, 10, 20, worldEnter ),        // table 21; shown and focused by step 18
        },
        { // 4 Gym
            { 12, 10, 5, 2, 2 },
            worldThing( 27, 5, 1, worldBoard ),                // table 70
            worldPerson( 28, 8, 4, 6 ),                        // table 49, 52, 100, 112, 114
            worldThing( 29, 9, 8, worldBench ),                // table 86
            worldThing( 30, 0, 3, worldExit, 0, worldFire ),
        },
        { // 5 Canteen
            { 12, 10, 6, 2, 2 },
            worldPerson( 6, 6, 1, 12 ),                        // table 38, 40, 54, 109, 110
            worldThing( 7, 9, 5, worldDesk ),                  // table 87
            worldThing( 8, 4, 7, worldComputer ),              // table 53
            worldThing( 11, 10, 2, worldDesk ),                // steps 37, 53, 59, 62 hide and show 11, 13, 15, 19
            worldThing( 13, 9, 8, worldBench ),
            worldThing( 15, 6, 8, worldBoard ),
            worldThing( 19, 1, 6, worldShelf ),
            worldThing( 21, 0, 3, worldExit, 0, worldFire, 37, worldEnter ),
        },
        { // 6 Office
            { 16, 13, 7, 4, 2 },
            worldThing( 6, 2, 6, worldDesk ),                  // table 55
            worldThing( 14, 5, 5, worldBoard ),                // focus 14 (step 42)
            worldPerson( 15, 14, 11, 1 ),                      // shown by step 24, which looks at 14,11
            worldThing( 17, 9, 8, worldDesk ),                 // focus 17 (step 28)
            worldThing( 18, 8, 2, worldDesk ),                 // focus 18 (step 22)
            worldThing( 21, 9, 1, worldComputer ),             // table 55
            worldPerson( 22, 7, 1, 12 ),                       // table 23
            worldPerson( 23, 10, 7, 11 ),                      // table 26
            worldPerson( 24, 4, 8, 8 ),                        // table 42, 43, 79, 81, 83
            worldThing( 26, 11, 5, worldBoard ),               // table 80
            worldThing( 27, 0, 3, worldExit, 0, worldFire ),
        },
        { // 7 Garden
            { 12, 10, 8, 2, 2 },
            worldThing( 14, 5, 5, worldBoard ),                // focus 14 (step 63)
            worldThing( 32, 7, 3, worldBench ),                // table 63, 78, 111
            worldThing( 33, 8, 7, worldBell ),                 // table 94, 97, 115
            worldThing( 34, 0, 3, worldExit, 0, worldFire ),
        },
        { // 8 Roof
            { 12, 10, 9, 2, 2 },
            worldThing( 5, 6, 5, worldBell ),                  // table 75
            worldThing( 6, 0, 3, worldExit, 0, worldFire ),
        },
    };

    static void world() throws IOException
    {
        // data1: tile size, tile origins, part lists
        Out d1 = new Out().s16( 0 ).u8( worldTileWidth ).u8( worldTileHeight ).s16( worldTiles.length );
        for ( int i = 0; i < worldTiles.length; i++ )
        {
            // a map object stands on the tile: its picture's bottom 4 pixels below the tile's centre
            d1.s8( 0 ).s8( i < 9 ? 0 : worldTiles[ i ][ 1 ] / 2 - 4 );
        }
        // part list 0 (body): one set {torso, legs}; part list 1 (head): two sets {short}, {long}
        d1.u8( 2 ).u8( 1 ).u8( 2 ).u8( 0 ).u8( 0 ).u8( 0 ).u8( 1 ).u8( 2 ).u8( 1 ).u8( 0 ).u8( 2 ).u8( 1 ).u8( 0 ).u8( 3 );
        d1.save( "data1.turd" );

        // data2: the room name per room
        Out d2 = new Out().u8( worldRooms.length );
        for ( int i = 0; i < worldRooms.length; i++ )
        {
            d2.s16( 400 + i );
        }
        d2.save( "data2.turd" );

        // data3: map-object types, then the attribute count and the palette slot count
        Out d3 = new Out().s16( worldMobjects.length );
        for ( int i = 0; i < worldMobjects.length; i++ )
        {
            d3.s16( worldMobjects[ i ][ 0 ] ).s16( worldMobjects[ i ][ 1 ] ).u8( 0 );
        }
        d3.u8( 1 ).u8( worldSlotColours.length ).save( "data3.turd" );

        // data4: characters (name, attribute 0 = 0, no actions, part set per part list, palette rows)
        Out d4 = new Out().u8( worldCharacters.length );
        for ( int i = 0; i < worldCharacters.length; i++ )
        {
            int[] c = worldCharacters[ i ];
            d4.s16( i == 0 ? 0 : 410 + i ).s16( 0 ).u8( 0 ).u8( 0 ).u8( c[ 0 ] ).u8( c[ 1 ] ).u8( c[ 2 ] ).u8( c[ 3 ] ).u8( c[ 4 ] );
        }
        d4.save( "data4.turd" );

        // data5: animations
        Out d5 = new Out().u8( worldAnimations.length );
        for ( int a = 0; a < worldAnimations.length; a++ )
        {
            d5.u8( worldAnimations[ a ].length );
            for ( int f = 0; f < worldAnimations[ a ].length; f++ )
            {
                int[] frame = worldAnimations[ a ][ f ];
                d5.s16( frame[ 0 ] ).u8( ( frame.length - 1 ) / 4 );
                for ( int p = 1; p < frame.length; p += 4 )
                {
                    d5.u8( frame[ p ] ).u8( frame[ p + 1 ] ).s16( frame[ p + 2 ] ).s16( frame[ p + 3 ] ).u8( 0 );
                }
            }
        }
        d5.save( "data5.turd" );

        // data6: one colour per slot (slot, rgb, row = slot), then the rows of shades
        Out d6 = new Out().s16( worldSlotColours.length ).u8( worldShades[ 0 ].length );
        for ( int i = 0; i < worldSlotColours.length; i++ )
        {
            int rgb = worldSlotColours[ i ];
            d6.u8( i ).u8( rgb >> 16 ).u8( rgb >> 8 ).u8( rgb ).s16( i );
        }
        d6.s16( worldShades.length );
        for ( int i = 0; i < worldShades.length; i++ )
        {
            d6.u8( worldShades[ i ].length );
            for ( int j = 0; j < worldShades[ i ].length; j++ )
            {
                d6.u8( worldShades[ i ][ j ] >> 16 ).u8( worldShades[ i ][ j ] >> 8 ).u8( worldShades[ i ][ j ] );
            }
        }
        d6.save( "data6.turd" );

        for ( int i = 0; i < worldRooms.length; i++ )
        {
            worldRoom( i, worldRooms[ i ] );
        }
        worldImages();
    }

    /** Writes /data-room<r>.turd; fails if a start, an object or a path does not work out. */
    static void worldRoom( int r, int[][] spec ) throws IOException
    {
        int w = spec[ 0 ][ 0 ], h = spec[ 0 ][ 1 ], sx = spec[ 0 ][ 3 ], sy = spec[ 0 ][ 4 ];
        int count = 0;
        for ( int i = 1; i < spec.length; i++ )
        {
            count = Math.max( count, spec[ i ][ 0 ] + 1 );
        }
        int[][] objects = new int[ count ][];
        for ( int i = 1; i < spec.length; i++ )
        {
            objects[ spec[ i ][ 0 ] ] = spec[ i ];
        }
        // the indices nobody names: placeholders with no picture
        for ( int i = 0; i < count; i++ )
        {
            if ( objects[ i ] == null )
            {
                objects[ i ] = worldThing( i, 0, 0, worldNothing );
            }
        }

        // the floor; a map object's tile cannot be walked on (a lifted one floats over another's)
        int floor = spec[ 0 ][ 2 ];
        int[][] tiles = new int[ h ][ w ];
        for ( int y = 0; y < h; y++ )
        {
            for ( int x = 0; x < w; x++ )
            {
                tiles[ y ][ x ] = floor;
            }
        }
        for ( int i = 0; i < count; i++ )
        {
            if ( ( objects[ i ][ 3 ] & 1 ) == 0 && objects[ i ][ 5 ] == 0 && objects[ i ][ 4 ] != worldNothing )
            {
                tiles[ objects[ i ][ 2 ] ][ objects[ i ][ 1 ] ] = -floor;
            }
        }
        worldCheck( r, tiles, objects, sx, sy );

        Out out = new Out().u8( 0 ).u8( w ).u8( h );
        for ( int y = 0; y < h; y++ )
        {
            for ( int x = 0; x < w; x++ )
            {
                out.s16( tiles[ y ][ x ] );
            }
        }
        out.s16( 0 ).s16( count );
        for ( int i = 0; i < count; i++ )
        {
            int[] o = objects[ i ];
            // tile, lift, depth bias (a lifted object draws after what stands on its tile),
            // options, state, animation 1 (stand), three unused values, actions
            out.s16( o[ 1 ] ).s16( o[ 2 ] ).u8( o[ 5 ] ).s8( o[ 5 ] > 0 ? 1 : 0 ).u8( o[ 3 ] ).s16( o[ 4 ] ).s16( 1 );
            out.s16( 0 ).s8( 0 ).s8( 0 ).u8( ( o.length - 6 ) / 2 );
            for ( int a = 6; a < o.length; a += 2 )
            {
                out.s16( o[ a ] ).u8( o[ a + 1 ] );
            }
        }
        // no placements, no entrances, the start tile
        out.u8( 0 ).u8( 0 ).s16( sx ).s16( sy );
        out.save( "data-room" + r + ".turd" );
    }

    /**
     * Checks a room as RoomScreen will play it: the start is walkable and not too close to a
     * character (tryMoveTo), and every object with a picture can be selected (the proximity
     * scan) from a tile the player can walk to from the start.
     */
    static void worldCheck( int r, int[][] tiles, int[][] objects, int sx, int sy )
    {
        int h = tiles.length, w = tiles[ 0 ].length;
        boolean[][] reached = new boolean[ h ][ w ];
        if ( tiles[ sy ][ sx ] <= 0 || worldBlocked( objects, sx, sy ) )
        {
            throw new IllegalStateException( "room " + r + ": the start cannot be walked from" );
        }
        java.util.ArrayDeque<int[]> queue = new java.util.ArrayDeque<int[]>();
        queue.add( new int[] { sx, sy } );
        reached[ sy ][ sx ] = true;
        while ( !queue.isEmpty() )
        {
            int[] t = queue.poll();
            int[][] steps = { { 1, 0 }, { -1, 0 }, { 0, 1 }, { 0, -1 } };
            for ( int[] s : steps )
            {
                int x = t[ 0 ] + s[ 0 ], y = t[ 1 ] + s[ 1 ];
                if ( x >= 0 && x < w && y >= 0 && y < h && !reached[ y ][ x ] && tiles[ y ][ x ] > 0 && !worldBlocked( objects, x, y ) )
                {
                    reached[ y ][ x ] = true;
                    queue.add( new int[] { x, y } );
                }
            }
        }
        int range = worldTileWidth * worldTileHeight * 3;
        for ( int i = 0; i < objects.length; i++ )
        {
            int[] o = objects[ i ];
            boolean person = ( o[ 3 ] & 1 ) == 1;
            if ( o[ 5 ] > 0 || !person && o[ 4 ] == worldNothing )
            {
                continue;
            }
            int ox = ( o[ 1 ] + o[ 2 ] ) * worldTileWidth / 2 + ( person ? worldTileWidth / 2 : 0 );
            int oy = ( o[ 2 ] - o[ 1 ] ) * worldTileHeight / 2;
            boolean near = false;
            for ( int y = 0; y < h; y++ )
            {
                for ( int x = 0; x < w; x++ )
                {
                    int dx = ( x + y ) * worldTileWidth / 2 + worldTileWidth / 2 - ox, dy = ( y - x ) * worldTileHeight / 2 - oy;
                    if ( reached[ y ][ x ] && ( dx * dx + dy * dy ) / ( person ? 4 : 3 ) < range )
                    {
                        near = true;
                    }
                }
            }
            if ( !near )
            {
                throw new IllegalStateException( "room " + r + ": object " + i + " cannot be reached" );
            }
        }
    }

    /** True if a character stands too close to the centre of the tile for the player to be there. */
    static boolean worldBlocked( int[][] objects, int x, int y )
    {
        for ( int i = 0; i < objects.length; i++ )
        {
            if ( ( objects[ i ][ 3 ] & 1 ) == 1 )
            {
                int dx = ( x + y - objects[ i ][ 1 ] - objects[ i ][ 2 ] ) * worldTileWidth / 2;
                int dy = ( y - x - objects[ i ][ 2 ] + objects[ i ][ 1 ] ) * worldTileHeight / 2;
                if ( dx * dx + dy * dy < worldTileWidth * 24 )
                {
                    return true;
                }
            }
        }
        return false;
    }

    /** The tile atlas, the indexed character manifest and the room sprites. */
    static void worldImages() throws IOException
    {
        // /manifestworld-0.png: floors as diamonds, map objects as blocks, each with a darker rim
        BufferedImage atlas = new BufferedImage( worldTiles.length * 32, 36, BufferedImage.TYPE_INT_ARGB );
        Graphics2D g = atlas.createGraphics();
        for ( int i = 0; i < worldTiles.length; i++ )
        {
            int x = i * 32, tw = worldTiles[ i ][ 0 ], th = worldTiles[ i ][ 1 ];
            Color fill = new Color( worldTiles[ i ][ 2 ] );
            if ( i < 9 )
            {
                int[] px = { x, x + 16, x + 32, x + 16 }, py = { 8, 0, 8, 16 };
                g.setColor( fill );
                g.fillPolygon( px, py, 4 );
                g.setColor( fill.darker() );
                g.drawPolygon( px, py, 4 );
            }
            else
            {
                g.setColor( fill );
                g.fillRect( x, 0, tw, th );
                g.setColor( fill.darker() );
                g.drawRect( x, 0, tw - 1, th - 1 );
            }
        }
        g.dispose();
        png( "manifestworld-0.png", atlas );

        // /manifest.png: indexed, so that PaletteImage can swap its palette; entry 0 is the
        // background, 1 to 4 the slot colours
        byte[] red = new byte[ 5 ], green = new byte[ 5 ], blue = new byte[ 5 ];
        red[ 0 ] = (byte) 0xff;
        blue[ 0 ] = (byte) 0xff;
        for ( int i = 0; i < 4; i++ )
        {
            red[ i + 1 ] = (byte) ( worldSlotColours[ i ] >> 16 );
            green[ i + 1 ] = (byte) ( worldSlotColours[ i ] >> 8 );
            blue[ i + 1 ] = (byte) worldSlotColours[ i ];
        }
        BufferedImage manifest = new BufferedImage( 32, 24, BufferedImage.TYPE_BYTE_INDEXED, new IndexColorModel( 8, 5, red, green, blue ) );
        g = manifest.createGraphics();
        g.setColor( new Color( 0xff00ff ) );
        g.fillRect( 0, 0, 32, 24 );
        int[] r = worldPartRects;
        g.setColor( new Color( worldSlotColours[ 2 ] ) );
        g.fillRect( r[ 0 ], r[ 1 ], r[ 2 ], r[ 3 ] );
        g.setColor( new Color( worldSlotColours[ 3 ] ) );
        g.fillRect( r[ 4 ], r[ 5 ], r[ 6 ], r[ 7 ] );
        g.setColor( new Color( worldSlotColours[ 0 ] ) );
        g.fillRect( r[ 8 ], r[ 9 ], r[ 10 ], r[ 11 ] );
        g.fillRect( r[ 12 ], r[ 13 ], r[ 14 ], r[ 15 ] );
        g.setColor( new Color( worldSlotColours[ 1 ] ) );
        g.fillRect( r[ 8 ], r[ 9 ], r[ 10 ], 3 );
        g.fillRect( r[ 12 ], r[ 13 ], r[ 14 ], 4 );
        g.fillRect( r[ 12 ], r[ 13 ], 2, r[ 15 ] - 2 );
        g.fillRect( r[ 12 ] + r[ 14 ] - 2, r[ 13 ], 2, r[ 15 ] - 2 );
        g.dispose();
        png( "manifest.png", manifest );

        // the room sprites: the blinking focus mark, the focus arrow (its picture in the upper
        // part, so it shows over the head of the character it is centred on), the "!" over the
        // selected object, the shadow under characters
        block( "Flashy.png", 12, 12, 0xffe040 );
        BufferedImage arrow = new BufferedImage( 12, 90, BufferedImage.TYPE_INT_ARGB );
        g = arrow.createGraphics();
        g.setColor( new Color( 0xff8000 ) );
        g.fillPolygon( new int[] { 0, 12, 6 }, new int[] { 0, 0, 10 }, 3 );
        g.dispose();
        png( "OiHere.png", arrow );
        BufferedImage mark = new BufferedImage( 6, 48, BufferedImage.TYPE_INT_ARGB );
        g = mark.createGraphics();
        g.setColor( Color.WHITE );
        g.fillRect( 1, 0, 4, 9 );
        g.fillRect( 1, 11, 4, 3 );
        g.dispose();
        png( "Exclamation.png", mark );
        BufferedImage shadow = new BufferedImage( 18, 6, BufferedImage.TYPE_INT_ARGB );
        g = shadow.createGraphics();
        g.setColor( new Color( 0x202020 ) );
        g.fillOval( 0, 0, 18, 6 );
        g.dispose();
        png( "shadow.png", shadow );
    }
}

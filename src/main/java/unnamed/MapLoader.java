/*
 * Builds a Scene from a properties-style resource. loadMap reads the file into a table with
 * lowercased keys, and buildMap then reads the grid size, a hex floor plan and NPC positions. It
 * also merges a second object file into the same table and creates one Enemy per object, which it
 * attaches to the scene. The table and the object array are instance state on one eagerly created
 * instance, valid only between loadFile and the release at the end of buildMap, so calls must not
 * overlap. Missing keys yield "not defined" or -1 instead of errors.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public final class MapLoader
{
    /**
     * Created when the class loads; the private constructor leaves getInstance as the only way to
     * reach it.
     */
    private static MapLoader instance = new MapLoader();
    private Hashtable properties;

    /**
     * Lookups lowercase the key to match how keys are stored, so "NPCPosXY" finds "npcposxy". The
     * IOException is thrown and caught at once, so a missing key only yields "not defined".
     */
    private String getString( String key )
    {
        String value = null;

        if ( ( value = ( String )properties.get( key.toLowerCase() ) ) != null )
        {
            return value;
        }

        try
        {
            throw new IOException( new StringBuffer().append( "Key '" ).append( key ).
                append( "' not defined in localization.txt" ).toString() );
        }
        catch ( IOException e )
        {
        }

        return "not defined";
    }

    /**
     * Same lookup as getString; a missing key gives -1, while a non-numeric value makes
     * Integer.parseInt throw NumberFormatException to the caller.
     */
    private int getInt( String key )
    {
        String value = null;

        if ( ( value = ( String )properties.get( key.toLowerCase() ) ) != null )
        {
            return Integer.parseInt( value );
        }

        try
        {
            throw new IOException( new StringBuffer().append( "Key '" ).append( key ).
                append( "' not defined in localization.txt" ).toString() );
        }
        catch ( IOException e )
        {
        }

        return -1;
    }

    public static final MapLoader getInstance()
    {
        return instance;
    }

    /**
     * Reads a base-16 code, so "41" gives 'A'; null gives '\0'.
     */
    private char parseChar( String hex )
    {
        if ( hex != null )
        {
            return ( char )Integer.parseInt( hex, 16 );
        }

        try
        {
            throw new IOException( "null string" );
        }
        catch ( IOException e )
        {
        }

        return '\0';
    }

    private MapLoader()
    {
    }

    /**
     * Replaces the table, then reads one byte at a time and turns each byte into one char. A line
     * is stored only when its '\n' arrives, so a last line without one is not stored; trim removes
     * a trailing '\r'. Lines starting with '#', lines of two chars or fewer and lines without '='
     * are skipped. Key and value split at the first '=' and are trimmed, and the key is
     * lowercased.
     */
    private void loadFile( String path )
    {
        properties = new Hashtable();

        InputStream input = null;

        try
        {
            input = this.getClass().getResourceAsStream( new StringBuffer().append( "/" ).append( path ).toString() );
            boolean done = false;
            byte[] b = new byte[1];
            StringBuffer buffer = new StringBuffer();

            while ( !done )
            {
                if ( input.read( b ) != -1 )
                {
                    if ( b[0] == '\n' )
                    {
                        String line = buffer.toString().trim();

                        if ( !line.startsWith( "#" ) && line.length() > 2 && line.indexOf( '=' ) != -1 )
                        {
                            String key = line.substring( 0, line.indexOf( '=' ) ).trim().toLowerCase();
                            String value = line.substring( line.indexOf( '=' ) + 1 ).trim();

                            properties.put( key, value );
                        }

                        buffer.setLength( 0 );
                    }
                    else
                    {
                        buffer.append( ( char )b[0] );
                    }
                }
                else
                {
                    done = true;
                }
            }
        }
        catch ( IOException ioe )
        {
        }
        finally
        {
            try
            {
                input.close();
            }
            catch ( IOException e )
            {
            }
        }
    }

    /**
     * Reads every key from the table loadFile filled; the floor plan must hold row times column
     * values, and NPCPosXY must hold twice npcCount numbers.
     */
    private Scene buildMap( String background, RoomController events )
    {
        int column = getInt( "number of column" );
        int row = getInt( "number of row" );
        int columnPerTile = getInt( "image per column" );
        int rowPerTile = getInt( "image per row" );
        int numberOfObject = getInt( "number of item" );
        char[][] layout = new char[row][column];

        String floorPlan = getString( "floor plan" );
        String floorImage = getString( "floor image" );

        BadGirlGameScreen.npcCount = getInt( "number of NPC" );

        String npcpos = getString( "NPCPosXY" );
        int offset = 0;
        int nextComma = -1;

        BadGirlGameScreen.npcPositions = new int[BadGirlGameScreen.npcCount][2];

        String token = null;

        // Each comma-separated token fills one coordinate, and only the very last token is read to
        // the end of the string, since no comma follows it. Example: npcCount 2 with "3,4, 5,6"
        // gives {3,4} and {5,6}.
        for ( int i = 0; i < BadGirlGameScreen.npcCount; i++ )
        {
            for ( int j = 0; j < 2; j++ )
            {
                nextComma = npcpos.indexOf( ",", offset );

                if ( ( i != BadGirlGameScreen.npcCount - 1 ) || j != 1 )
                {
                    token = npcpos.substring( offset, nextComma ).trim();
                    BadGirlGameScreen.npcPositions[i][j] = Integer.parseInt( token );
                    offset = nextComma + 1;
                }
                else
                {
                    token = npcpos.substring( offset ).trim();
                    BadGirlGameScreen.npcPositions[i][j] = Integer.parseInt( token );
                }
            }
        }

        offset = 0;
        nextComma = -1;

        Hashtable sprites = new Hashtable();

        // The floor plan is read row by row, so with column 3 the fourth value lands in
        // layout[1][0]; each value is a hex code stored as a char.
        for ( int i = 0; i < row; i++ )
        {
            for ( int j = 0; j < column; j++ )
            {
                nextComma = floorPlan.indexOf( ",", offset );

                if ( ( i != row - 1 ) || j != column - 1 )
                {
                    layout[i][j] = parseChar( floorPlan.substring( offset, nextComma ).trim() );
                    offset = nextComma + 1;
                }
                else
                {
                    layout[i][j] = parseChar( floorPlan.substring( offset ).trim() );
                }
            }
        }

        // sprites is passed in empty; tileSize from the new scene then converts grid cells to
        // pixels.
        Scene scene = new Scene( layout, floorImage, background, sprites, column, row, columnPerTile, rowPerTile, 0, events );
        int[] tileSize = scene.tileSize;

        // Object definitions go into the same table, so any key repeated there replaces the map
        // file's value.
        appendProperties( getString( "objectFile" ) );

        objects = new Enemy[numberOfObject];

        for ( int i = 0; i < numberOfObject; i++ )
        {
            // Per-object keys are prefixed with the object index, for example "2.row"; lowercasing
            // lets "2.rightCornerY" match "2.rightcornery".
            int iRow = getInt( new StringBuffer().append( i ).append( ".row" ).toString() );
            int iCol = getInt( new StringBuffer().append( i ).append( ".column" ).toString() );
            int tRow = getInt( new StringBuffer().append( i ).append( ".rightCornerY" ).toString() );
            int bRow = getInt( new StringBuffer().append( i ).append( ".leftCornerY" ).toString() );
            int tCol = getInt( new StringBuffer().append( i ).append( ".topCornerX" ).toString() );
            int bCol = getInt( new StringBuffer().append( i ).append( ".bottomCornerX" ).toString() );
            String imageSrc = getString( new StringBuffer().append( i ).append( ".imageName" ).toString() );
            String id = getString( new StringBuffer().append( i ).append( ".name" ).toString() );
            int type = getInt( new StringBuffer().append( i ).append( ".type" ).toString() );
            int icolPerTile = getInt( new StringBuffer().append( i ).append( ".frameColumn" ).toString() );
            int irowPerTile = getInt( new StringBuffer().append( i ).append( ".frameRow" ).toString() );
            // Only a stored 1 counts; a missing key yields -1 and so false, and the same holds for
            // isMirror.
            boolean isVisible = ( getInt( new StringBuffer().append( i ).append( ".visible" ).toString() ) == 1
                ) ? true : false;
            boolean iflip = ( getInt( new StringBuffer().append( i ).append( ".isMirror" ).toString() ) == 1
                ) ? true : false;
            int condition = getInt( new StringBuffer().append( i ).append( ".visibleCondition" ).toString() );

            // Grid cell to pixels: column 3 with a tile width of 16 places the object at x 48.
            objects[i] = new Enemy( null, tileSize[0], tileSize[1], iCol * tileSize[0], iRow * tileSize[1],
                id, tRow, bRow, tCol, bCol, isVisible, condition, type );
            objects[i].loadAnimation( imageSrc, icolPerTile, irowPerTile );

            if ( iflip )
            {
                objects[i].mirror();
            }

            objects[i].attach( scene );

            // An object that is not yet placed is marked placed when its priority is at or below
            // currentLevel; only one with a higher priority is added to the scene.
            if ( !objects[i].placed )
            {
                if ( objects[i].priority <= BadGirlGameScreen.currentLevel )
                {
                    objects[i].placed = true;
                }
                else
                {
                    scene.addObject( objects[i] );
                }
            }

            if ( type == 1 )
            {
                // Type 1 objects also claim grid cells: hitGrid lists numOfHitGrid x,y pairs,
                // parsed the same way as the NPC list.
                int numberOfHitGrid = getInt( new StringBuffer().append( i ).append( ".numOfHitGrid" ).toString() );
                String hitGrid = getString( new StringBuffer().append( i ).append( ".hitGrid" ).toString() );
                offset = 0;
                nextComma = -1;

                int[][] grids = new int[numberOfHitGrid][2];
                int c;
                int r;

                for ( r = 0; r < numberOfHitGrid; r++ )
                {
                    for ( c = 0; c < 2; c++ )
                    {
                        nextComma = hitGrid.indexOf( ",", offset );

                        if ( ( r != numberOfHitGrid - 1 ) || c != 1 )
                        {
                            token = hitGrid.substring( offset, nextComma ).trim();
                            grids[r][c] = Integer.parseInt( token );
                            offset = nextComma + 1;
                        }
                        else
                        {
                            token = hitGrid.substring( offset ).trim();
                            grids[r][c] = Integer.parseInt( token );
                        }
                    }
                }

                objects[i].layoutRows = grids;

                for ( r = 0; r < objects[i].layoutRows.length; r++ )
                {
                    int x = 0;
                    int y = 0;

                    // In each pair the last entry is y and the one before it is x, so {4,7} marks
                    // cell (4,7); cells are claimed only for placed objects.
                    for ( c = 0; c < objects[i].layoutRows[r].length; c++ )
                    {
                        if ( c == objects[i].layoutRows[r].length - 1 )
                        {
                            y = objects[i].layoutRows[r][c];
                        }
                        else
                        {
                            x = objects[i].layoutRows[r][c];
                        }
                    }

                    if ( objects[i].placed )
                    {
                        scene.objectGrid.setOccupant( x, y, objects[i] );
                    }
                }
            }
        }

        // The table and object array are dropped before the return, so the next loadMap starts
        // from a fresh table and no lookup may follow here.
        release();

        return scene;
    }

    /**
     * Same line format as loadFile, but it adds to the existing table instead of replacing it, so
     * it must run after loadFile.
     */
    private void appendProperties( String path )
    {
        InputStream input = null;

        try
        {
            input = this.getClass().getResourceAsStream( new StringBuffer().append( "/" ).append( path ).toString() );
            boolean done = false;
            byte[] b = new byte[1];

            StringBuffer buffer = new StringBuffer();

            while ( !done )
            {
                if ( input.read( b ) != -1 )
                {
                    if ( b[0] == '\n' )
                    {
                        String line = buffer.toString().trim();
                        if ( !line.startsWith( "#" ) && line.length() > 2 && line.indexOf( '=' ) != -1 )
                        {
                            String key = line.substring( 0, line.indexOf( '=' ) ).trim().toLowerCase();
                            String value = line.substring( line.indexOf( '=' ) + 1 ).trim();
                            properties.put( key, value );
                        }

                        buffer.setLength( 0 );
                    }
                    else
                    {
                        buffer.append( ( char )b[0] );
                    }
                }
                else
                {
                    done = true;
                }
            }
        }
        catch ( IOException ioe )
        {
        }
        finally
        {
            try
            {
                input.close();
            }
            catch ( IOException e )
            {
            }
        }
    }

    /**
     * Holds the Enemy instances only while buildMap runs; release sets it back to null.
     */
    private Enemy[] objects = null;

    public final Scene loadMap( String file, String imageSrc, RoomController events )
    {
        // The order matters: buildMap reads the table that loadFile fills.
        loadFile( file );
        return buildMap( imageSrc, events );
    }

    public final void release()
    {
        properties = null;
        objects = null;
        System.gc();
    }
}

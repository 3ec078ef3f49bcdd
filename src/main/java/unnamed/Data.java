/*
 * Loads key=value text for a chosen language and looks strings up by key. loadLanguage maps the
 * numeric language field to a resource code, reads the matching UTF-8 resource line by line into
 * one table and replaces whatever was there before. getString then returns the stored value, or
 * the key itself when it is absent, and clear empties the table. language must be set before
 * loadLanguage is called, because the code is chosen inside that call.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

public final class Data
{
    /**
     * Selects the resource code in loadLanguage; values 1 to 16 each map to a code, and any other
     * value falls back to "en".
     */
    public int language = 1;

    /**
     * How TextRenderer wraps lines: 1 breaks at word boundaries, any other value anywhere.
     */
    public int wrapMode = 1;

    /**
     * Filled by loadLanguage; keys are matched exactly as written, with case kept.
     */
    private final Hashtable strings = new Hashtable();

    public Data( int language )
    {
        this.language = language;
    }

    public final void loadLanguage( String path )
        throws IOException
    {
        // Entries from an earlier load are dropped, so the table holds one file at a time.
        strings.clear();

        String language = "en";

        switch ( this.language )
        {
            case 1:
                language = "en";
                break;
            case 2:
                language = "zhtw";
                break;
            case 3:
                language = "zhhk";
                break;
            case 4:
                language = "pl";
                break;
            case 5:
                language = "deau";
                break;
            case 6:
                language = "fi";
                break;
            case 7:
                language = "sv";
                break;
            case 8:
                language = "zhcn";
                break;
            case 9:
                language = "jp";
                break;
            case 10:
                language = "de";
                break;
            case 11:
                language = "nl";
                break;
            case 12:
                language = "fr";
                break;
            case 13:
                language = "kr";
                break;
            case 14:
                language = "enuk";
                break;
            case 15:
                language = "da";
                break;
            case 16:
                language = "es";
                break;
            default:
                break;
        }

        // Example: language 4 and path "-bill" give "/pl-bill.txt".
        path = new StringBuffer().append( "/" ).append( language ).append( path ).append( ".txt" ).toString();

        String encoding = "UTF-8";

        InputStreamReader input = null;
        try
        {
            input = new InputStreamReader( getClass().getResourceAsStream( path ), encoding );
        }
        catch ( UnsupportedEncodingException exception )
        {
            System.err.println( exception );
        }

        char[] buffer;
        // buffer holds up to 8192 unconsumed chars, and temp is scratch space for moving the
        // leftover tail to the front, so one line may not exceed 8192 chars.
        char[] temp = new char[( buffer = new char[8192] ).length];
        boolean first = true;

        // free counts leftover chars at the front of buffer, and input is read only when nothing
        // is left over; read is reset to -1 after each pass and then treated as 0. Example:
        // "a=1\nb=2" gives "a=1" on the first pass and leaves 3 chars; at end of stream a '\n' is
        // added, and the next pass gives "b=2".
        for ( int free = 0, read = -1; free > 0 || ( read = input.read( buffer, free, buffer.length - free ) ) > 0; read = -1 )
        {
            if ( read < 0 )
            {
                read = 0;
            }

            int limit = free + read;
            int startMix = -1;
            int index;

            // startMix becomes the index of the first '\n' or '\r'; with "\r\n" endings the '\n'
            // is left over and becomes an empty row on the next pass.
            for ( index = 0; index < limit; index++ )
            {
                if ( buffer[index] == '\n' || buffer[index] == '\r' )
                {
                    startMix = index;
                    break;
                }
            }

            if ( startMix == -1 )
            {
                // A full buffer with no break means this line can never be completed.
                if ( index >= buffer.length )
                {
                    throw new RuntimeException( new StringBuffer().append( "line too long for buffer size " ).
                        append( buffer.length ).toString() );
                }

                // The tail has no line break yet: more is read behind it, and at the end of the
                // stream a break is added, so the last line is taken too.
                if ( index >= limit )
                {
                    free += read;
                    if ( ( read = input.read( buffer, free, buffer.length - free ) ) > 0 )
                    {
                        free += read;
                    }
                    else
                    {
                        buffer[free++] = '\n';
                    }
                    continue;
                }
            }

            int start;

            for ( start = 0; start < startMix && ( buffer[start] == '\n' || buffer[start] == '\r' ); start++ )
            {
            }

            String row = new String( buffer, start, startMix - start );

            if ( first )
            {
                first = false;

                byte[] byteBuffer;

                // Strip a UTF-8 byte order mark from the first line
                if ( row.length() >= 3 && ( byteBuffer = row.substring( 0, 3 ).getBytes( encoding ) )[0] == -17 &&
                    byteBuffer[1] == -69 && byteBuffer[2] == -65 )
                {
                    byte[] stripped = row.getBytes( encoding );
                    row = new String( stripped, 3, stripped.length - 3, encoding );
                }

            }

            // Empty rows, such as blank lines or the second half of "\r\n", add nothing.
            if ( row.length() > 0 )
            {
                int separatorIndex;

                if ( ( separatorIndex = row.indexOf( '=' ) ) < 0 )
                {
                    throw new RuntimeException( "line must be the format XX=YY" );
                }

                // Only the first '=' splits, so "a=b=c" stores key "a" with value "b=c"; a
                // repeated key keeps the later value.
                strings.put( row.substring( 0, separatorIndex ), row.substring( separatorIndex + 1 ) );
            }

            // The chars after the break move to the front through temp, and free becomes their
            // count; for example limit 7 with a break at 3 leaves 3.
            free = limit - ( startMix + 1 );
            System.arraycopy( buffer, startMix + 1, temp, 0, free );
            System.arraycopy( temp, 0, buffer, 0, free );
        }

        input.close();
    }

    public final void clear()
    {
        strings.clear();
    }

    public final String getString( String key )
    {
        String value = null;

        // A missing key returns the key itself, so "B[1]" comes back as "B[1]" when absent rather
        // than null.
        if ( ( value = ( String )strings.get( key ) ) == null )
        {
            return key;
        }

        return value;
    }
}

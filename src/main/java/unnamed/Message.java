/*
 * A queued text entry with a label, body text and a display mode.
 */
package unnamed;

public final class Message
{
    public String text;
    public String label;
    public int mode = 0;

    public Message( String label, String text, int mode )
    {
        this.text = text;
        this.label = label;
        this.mode = mode;
    }

    /**
     * Maps the mode to a line count: 8 for mode 0, 10 for modes 1 to 3, and 0 for any other mode,
     * such as 5 or 6.
     */
    public final int getVisibleLines()
    {
        int lines = 0;

        switch ( mode )
        {
            case 0:
                lines = 8;
                break;
            case 3:
            case 2:
            case 1:
                lines = 10;
                break;
            default:
                break;
        }

        return lines;
    }
}

/*
 * Holds a text, an array of lines read through a cursor, and raw bytes, and can serialise all
 * three into one escaped string. The text also serves as a label: create builds an entry with only
 * the text, and RoomRouter compares that text against known room names. toString lays the fields
 * out as newline-separated chunks, joins them into bytes with join, and then escapes newlines and
 * spaces with encode, which relies on replaceAll.
 */
package unnamed;

/**
 * Holds a named entry with text lines and raw data. Serializes itself into an escaped string.
 */
public final class Dialogue
{

	/*
	 * Constructor
	 */
	public Dialogue(final int unused, final String initialText, final byte[] initialData,
			final String[] initialLines)
	{
		super();

		// Null text and data become empty values, so toString never meets a null field.
		text = (initialText == null) ? "" : initialText;
		data = (initialData == null) ? new byte[0] : initialData;

		if (initialLines == null || initialLines.length == 0)
		{
			// A null or empty line array becomes one empty line, so lineAt always has a last
			// element to fall back on.
			lines = new String[1];
			lines[0] = "";
		}
		else
		{
			lines = new String[initialLines.length];
			for (int index = 0; index < lines.length; index++)
			{
				// Null entries become empty strings.
				if (initialLines[index] != null)
				{
					lines[index] = initialLines[index];
				}
				else
				{
					lines[index] = "";
				}
			}
		}
	}

	public static final Dialogue create(final String initialText)
	{
		Dialogue result;

		// The first constructor argument is not read.
		result = new Dialogue(2, initialText, null, null);
		return result;
	}

	/*
	 * Fields
	 */
	public final String text;

	private final byte[] data;

	private final String[] lines;

	private static char NEWLINE = '\n';

	/**
	 * Escape sequences used by encode: a newline becomes "%a", a space becomes "%20".
	 */
	private static String ENCODED_NEWLINE = "%a";

	private static String SPACE = " ";

	private static String ENCODED_SPACE = "%20";

	/**
	 * Starts at 0 and only grows through advance.
	 */
	private int cursor = 0;

	/*
	 * Instance methods
	 */
	public final String currentLine()
	{
		String result;

		// Once the cursor passes the end, lineAt falls back to the last line, so repeated advance
		// keeps returning it.
		result = lineAt(cursor);

		return result;
	}

	public final String lineAt(final int index)
	{
		String result;

		try
		{
			result = lines[index];
		}
		catch (Exception exception)
		{
			// Any out-of-range index, negative ones included, yields the last line: with 3 lines,
			// lineAt(7) returns lines[2].
			result = lines[lines.length - 1];
		}

		return result;
	}

	public final void advance()
	{
		cursor++;
	}

	public final int lineCount()
	{
		int result;

		result = lines.length;

		return result;
	}

	/**
	 * Concatenates the chunks with one newline between each pair and none after the last, e.g.
	 * {"ab","c"} becomes "ab\nc" (4 bytes). At least one chunk is needed, since the last one is
	 * always read.
	 */
	public static final byte[] join(final byte[][] assetChunks)
	{
		byte[] result;

		int totalLength = 0;
		int writeOffset = 0;

		// Every chunk but the last adds one byte for its separator.
		for (int chunkIndex = 0; chunkIndex < (assetChunks.length - 1); chunkIndex++)
		{
			totalLength += assetChunks[chunkIndex].length + 1;
		}

		totalLength += assetChunks[assetChunks.length - 1].length;

		result = new byte[totalLength];

		for (int chunkIndex = 0; chunkIndex < (assetChunks.length - 1); chunkIndex++)
		{
			System.arraycopy(assetChunks[chunkIndex], 0, result, writeOffset,
					assetChunks[chunkIndex].length);

			writeOffset += assetChunks[chunkIndex].length;

			result[writeOffset] = (byte) NEWLINE;

			writeOffset++;
		}

		System.arraycopy(assetChunks[assetChunks.length - 1], 0, result, writeOffset,
				assetChunks[assetChunks.length - 1].length);

		return result;
	}

	public final String toString()
	{
		String result;

		try
		{
			// Layout: text, line count, each line, data length, data; two slots before and two
			// after the lines.
			byte[][] assetByteArrays = new byte[2 + lineCount() + 2][0];

			assetByteArrays[0] = text.getBytes();
			assetByteArrays[1] = String.valueOf(lineCount()).getBytes();

			for (int lineIndex = 0; lineIndex < lineCount(); lineIndex++)
			{
				assetByteArrays[2 + lineIndex] = lineAt(lineIndex).getBytes();
			}

			// The data goes in first so its length can be read back for the slot before it.
			// Example: text "Bill", one line "hi", empty data gives "Bill\n1\nhi\n0\n", which
			// encode turns into "Bill%a1%ahi%a0%a".
			assetByteArrays[3 + lineCount()] = data;
			assetByteArrays[2 + lineCount()] = String.valueOf(assetByteArrays[3 + lineCount()].length)
					.getBytes();

			final byte[] encodedBytes = join(assetByteArrays);

			// Bytes are turned back into a String with the platform default encoding.
			final String encoded = new String(encodedBytes);

			result = encode(encoded);
		}

		catch (Exception exception)
		{
			// Any exception during serialisation yields null.
			result = null;
		}

		return result;
	}

	public static final String encode(final String raw)
	{
		String current;
		String result;

		current = raw;

		current = replaceAll(current, String.valueOf(NEWLINE), ENCODED_NEWLINE);
		current = replaceAll(current, SPACE, ENCODED_SPACE);

		result = current;

		return result;
	}

	public static final String replaceAll(final String original, final String find, final String replace)
	{
		String result;
		int currentPos;
		StringBuffer resultBuffer;
		StringBuffer workingBuffer;

		currentPos = 0;
		resultBuffer = new StringBuffer();
		workingBuffer = resultBuffer;

		for (int charIndex = 0; charIndex < original.length(); charIndex++)
		{
			// Matches are found left to right without overlap, e.g. "a b c" with " " → "%20" gives
			// "a%20b%20c"; each loop pass consumes one match and the loop stops when none is left.
			int matchIndex = original.indexOf(find, currentPos);

			if (matchIndex != -1)
			{
				workingBuffer.append(original.substring(currentPos, matchIndex));
				workingBuffer.append(replace);

				currentPos = matchIndex + find.length();
			}
			else
			{
				break;
			}
		}

		// Appends the tail after the last match, or the whole string when nothing matched.
		workingBuffer.append(original.substring(currentPos, original.length()));

		result = workingBuffer.toString();
		workingBuffer.setLength(0);

		return result;
	}
}

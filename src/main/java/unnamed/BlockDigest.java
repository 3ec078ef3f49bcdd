/*
 * Buffers input into four-byte words and hands each full word to processWord. finish appends a
 * 0x80 byte and zeros up to a word boundary, then passes the bit length to processLength and calls
 * processBlock.
 */
package unnamed;

public abstract class BlockDigest {
	private byte[] buffer;

	private int bufferPos;

	private long byteCount;

	public BlockDigest() {
		buffer = new byte[4];
		bufferPos = 0;
	}

	public final void update(byte b) {
		buffer[bufferPos++] = b;
		if (bufferPos == buffer.length) {
			processWord(buffer, 0);
			bufferPos = 0;
		}
		byteCount++;
	}

	public final void updateBytes(byte[] inBuf, int inOff, int inLen) {
		// fill/empty buffer
		while (bufferPos != 0 && inLen > 0) {
			update(inBuf[inOff]);
			inOff++;
			inLen--;
		}

		// process whole words
		while (inLen > buffer.length) {
			// The loop runs only while more than four bytes remain, so an exact final word goes
			// through update and is processed there.
			processWord(inBuf, inOff);
			inOff += buffer.length;
			inLen -= buffer.length;
			byteCount += buffer.length;
		}

		// fill buffer with remaining input
		while (inLen > 0) {
			update(inBuf[inOff]);
			inOff++;
			inLen--;
		}
	}

	public final void finish() {
		// The bit length is taken before padding, because the padding bytes also pass through
		// update and raise byteCount. For example, 5 bytes give 40.
		long len = byteCount << 3;
		update((byte) 128);
		while (bufferPos != 0) {
			update((byte) 0);
		}
		processLength(len);
		processBlock();
	}

	public abstract void processLength(long len);

	public abstract void processWord(byte[] inBuf, int inOff);

	public abstract void processBlock();

	/**
	 * Resets the buffer and the byte count.
	 */
	public void reset() {
		byteCount = 0;
		bufferPos = 0;
		for (int i = 0; i < buffer.length; i++) {
			buffer[i] = 0;
		}
	}
}

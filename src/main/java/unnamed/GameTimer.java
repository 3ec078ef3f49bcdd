/*
 * Measures time that advances only while the timer is resumed. Each read adds the wall-clock time
 * since the previous read or resume (stopwatch), or subtracts it with a floor of zero (countdown).
 * A countdown created by countdownFrom starts paused, so resume must be called before it counts
 * down.
 */
package unnamed;

public final class GameTimer
{
	private final static int MODE_STOPWATCH = 1;
	private final static int MODE_COUNTDOWN = 2;

	private long lastTick;
	private long elapsed;
	private Boolean lock = new Boolean(false);

	private final int mode;

	public static final GameTimer countdownFrom(long startTimeMS) {
		GameTimer ret = new GameTimer(MODE_COUNTDOWN);
		ret.elapsed = startTimeMS;
		return ret;
	}

	private GameTimer(int mode)
	{
		this.mode = mode;
	}

	public synchronized final void pause()
	{
		// on => off; the time run since the last read is counted while lock still holds true.
		this.elapsed = getElapsed();
		synchronized (lock) {
			lock = new Boolean(false);
		}
	}

	public synchronized final void resume()
	{
		// off => on
		synchronized (lock) {
			lock = new Boolean(true);
		}
		lastTick = System.currentTimeMillis();
	}

	public synchronized final long getElapsed()
	{
		synchronized (lock) {
			if (!lock) {
				return elapsed;
			}
		}
		long tick = System.currentTimeMillis();
		switch (mode)
		{
			case MODE_STOPWATCH:
				elapsed += (tick - lastTick);
				break;
			case MODE_COUNTDOWN:
				// Example: with 3000 ms left and 1200 ms since the last tick, the result is 1800;
				// a gap of 5000 ms gives 0, not a negative value.
				elapsed = Math.max(0L, elapsed - (tick - lastTick));
				break;
		}
		lastTick = tick;
		return elapsed;
	}

}

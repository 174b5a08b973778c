/*
 * Accumulates elapsed play time in milliseconds and reads it as a clock of days, hours and minutes
 * by integer division; the last constructed instance is kept in instance.
 */
package unnamed;

public final class PlayTimer {
	public long elapsedMillis;
	public static PlayTimer instance;

	public PlayTimer() {
		this.elapsedMillis = 0;

		instance = this;
	}

	public final void addElapsed(final long millis) {
		this.elapsedMillis += millis;
	}

	private long getElapsedMinutes() {
		return getElapsedSeconds() / 60;
	}

	private long getElapsedHours() {
		return getElapsedMinutes() / 60;
	}

	public final long getElapsedDays() {
		return getElapsedHours() / 24;
	}

	public final long getElapsedSeconds() {
		return this.elapsedMillis / 1000;
	}

	public final int getMinuteOfHour() {
		return (int) (getElapsedMinutes() % 60);
	}

	public final int getHourOfDay() {
		return (int) (getElapsedHours() % 24);
	}

	/**
	 * Daytime spans hours 7 through 17; 90,000,000 ms is 25 hours, hour 1 of day 1, so it is not
	 * daytime.
	 */
	public final boolean isDaytime() {
		final int hour = getHourOfDay();
		if (hour >= 7 && hour < 18) {
			return true;
		} else {
			return false;
		}
	}
}

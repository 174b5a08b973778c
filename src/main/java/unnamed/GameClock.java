/*
 * Counts game time in milliseconds added by callers and derives whole days, hour of day and minute
 * of hour by integer division; the latest instance is published statically.
 */
package unnamed;

public final class GameClock {
	public GameClock() {
		this.totalMillis = 0L;
		instance = this;
	}
	
	public final void addMillis(long delta) {
		this.totalMillis += delta;
	}
	
	public final long totalSeconds() {
		return this.totalMillis / 1000L;
	}
	
	private long minutesTotal() {
		return this.totalSeconds() / 60L;
	}
	
	private long hoursTotal() {
		return this.minutesTotal() / 60L;
	}
	
	public final long totalDays() {
		return this.hoursTotal() / 24L;
	}
	
	public final int minuteOfHour() {
		return (int)(this.minutesTotal() % 60L);
	}
	
	public final int hourOfDay() {
		return (int)(this.hoursTotal() % 24L);
	}
	
	public final boolean isDaytime() {
		int hour;
		// Hours 7 through 17 count as day: 30,600,000 ms is 510 minutes, which is hour 8, so
		// daytime.
		if ((hour = this.hourOfDay()) >= 7 && hour < 18) {
			return true;
		}
		return false;
	}
	
	public long totalMillis;
	public static GameClock instance;
}

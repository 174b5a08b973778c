/*
 * Accumulates elapsed play time in milliseconds and derives days, hours and minutes from it by
 * integer division. The constructor registers the newest instance in the static field.
 */
package unnamed;

public final class PlayClock
{
    public static PlayClock instance;
    public long totalMillis;
    
    static {
        PlayClock.instance = null;
    }
    
    public PlayClock() {
        this.totalMillis = 0L;
        PlayClock.instance = this;
    }
    
    public final void addMillis(final long totalMillis) { this.totalMillis += totalMillis; }
    
    public final long getSeconds() { return this.totalMillis / 1000L; }
    
    private long getMinutes() { return this.getSeconds() / 60L; }
    
    private long getHours() { return this.getMinutes() / 60L; }
    
    public final long getDays() { return this.getHours() / 24L; }
    
    /**
     * The modulo keeps minutes in 0 to 59; for example, 3,723,000 ms gives 62 minutes, which is
     * minute 2 of hour 1.
     */
    public final int getMinuteOfHour() { return (int)(this.getMinutes() % 60L); }
    
    public final int getHourOfDay() { return (int)(this.getHours() % 24L); }
    
    public final boolean isDaytime() {
        final int hourOfDay = this.getHourOfDay();
        // Daytime is hours 7 through 17, so 18:00 already counts as night.
        if (hourOfDay >= 7 && hourOfDay < 18) {
            return true;
        }
        return false;
    }
}

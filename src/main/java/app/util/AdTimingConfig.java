/*
 * Plain holder of ad timing and scaling values with no logic of its own; whatever fills it sets
 * the fields directly.
 */
package app.util;

public class AdTimingConfig {
    public String placement;
    public long delay;
    public long interval;
    public long period;
    public long offset;
    public long timeout;
    public long window;
    public long minDuration;
    public long maxDuration;
    public double rate;
    public double ratio;
    public double factor;
    public double threshold;
    public double scale;
    public double bias;
    public String adUnitId;
}

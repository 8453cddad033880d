package app.util;

/**
 * Which ad slot a callback is about (10 in-page Facebook native, 14 and 17 the AdMob native).
 */
public class AdType {
    public final int type;

    public AdType(int type) {
        this.type = type;
    }
}

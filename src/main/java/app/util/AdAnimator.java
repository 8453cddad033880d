package app.util;

/**
 * The animation an ad container may carry.
 */
public interface AdAnimator {
}

/*
 * Derives a background color and three accent colors (primary, secondary and detail) from a
 * bitmap. The constructor scales the bitmap to 120x120 and calls extractColors. That method counts
 * every pixel into colorHistogram and picks the background from the left edge column, then has
 * pickAccentColors choose accents of the opposite lightness with enough contrast. pickAccentColors
 * needs findDominantColor to have run first, since it reads colorHistogram and backgroundColor.
 * Slots left empty fall back to white on a dark background or black on a light one.
 */
package com.welvelio.adsplugin.palette;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

/**
 * A class to extract some predefined color "swatches" from a given bitmap.
 */
public class PaletteExtractor {
    private static final String TAG = PaletteExtractor.class.getSimpleName();
    /**
     * The bitmap is scaled without filtering, so the histograms hold exact pixel colors of at most
     * 120 * 120 = 14400 pixels.
     */
    private final Bitmap scaledBitmap;
    /**
     * With the 120-pixel height, colorMin = (int) (0.01 * 120) = 1, so every color on the left
     * edge qualifies.
     */
    private final double minPixelRatio = 0.01;
    /**
     * A later edge color may replace a near-white or near-black leader only if its count exceeds
     * 30% of the leader's count.
     */
    private final double dominanceRatio = 0.3;
    private final float minSaturation = 0.15f;
    private int backgroundColor;
    /**
     * The three accent slots stay null until pickAccentColors fills them, and extractColors then
     * replaces any slot that is still null.
     */
    private Integer primaryColor = null;
    private Integer secondaryColor = null;
    private Integer detailColor = null;
    private ColorHistogram<Integer> colorHistogram;

    public PaletteExtractor(Bitmap bitmap) {
        scaledBitmap = Bitmap.createScaledBitmap(bitmap, 120, 120, false);
        extractColors();
    }


    private void extractColors() {
// First find the dominant color
        backgroundColor = findDominantColor();
// Ok we have the dominant color, now we can find the other 3 accent colors
        pickAccentColors(colorHistogram);
        boolean darkSwatch = isDark(backgroundColor);

        if (primaryColor == null) {
            Log.d(TAG, "Unable to detect primary color in image");
            primaryColor = darkSwatch ? Color.WHITE : Color.BLACK;
        }

        if (secondaryColor == null) {
            Log.d(TAG, "Unable to detect secondary in image");
            secondaryColor = darkSwatch ? Color.WHITE : Color.BLACK;
        }

        if (detailColor == null) {
            Log.d(TAG, "Unable to detect detail color in image");
            detailColor = darkSwatch ? Color.WHITE : Color.BLACK;
        }
    }

    private int findDominantColor() {
        int h = scaledBitmap.getHeight();
        int w = scaledBitmap.getWidth();

        colorHistogram = new ColorHistogram<Integer>();
        ColorHistogram<Integer> side = new ColorHistogram<Integer>();

        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                // Only the left column (x == 0) goes into side, so it holds h pixels, while every
                // pixel goes into colorHistogram.
                if (x == 0) {
                    side.increment(scaledBitmap.getPixel(x, y));
                }

                colorHistogram.increment(scaledBitmap.getPixel(x, y));

            }
        }


        ArrayList<ColorCount> colorCountArrayList = new ArrayList<ColorCount>();
        int colorMin = (int) (minPixelRatio * h);
        Iterator <Integer> iterator = side.keys();
        while (iterator.hasNext()) {
            final int color = iterator.next();
            int count = side.getCount(color);
            if (count >= colorMin) {
                colorCountArrayList.add(new ColorCount(color, count));
            }
        }

        // Sort is descending by count, so the most frequent edge color comes first. The outer loop
        // always returns on its first entry.
        Collections.sort(colorCountArrayList);
        for (Iterator<ColorCount> it = colorCountArrayList.iterator(); it.hasNext(); ) {
            ColorCount colorCount = it.next();
            if (!colorCount.isNearWhiteOrBlack()) {
                return colorCount.getColor();
            }

            // Example: a black leader with 80 pixels and a red runner-up with 30 give 30 / 80 =
            // 0.375 > 0.3, so red wins; with red at 20 (0.25) the loop breaks and black is
            // returned.
            while (it.hasNext()) {
                ColorCount next = it.next();
                double ratio = (double) next.getCount() / colorCount.getCount();
                if (ratio > dominanceRatio) {
                    if (!next.isNearWhiteOrBlack()) {
                        return next.getColor();
                    }
                } else {
                    break;
                }
            }
            return colorCount.getColor();
        }

        // This is returned when no edge color reaches colorMin.
        return Color.BLACK;
    }

    private void pickAccentColors(ColorHistogram<Integer> colorHistogram) {
        Iterator<Integer> iterator = colorHistogram.keys();
        ArrayList<ColorCount> candidates = new ArrayList<ColorCount>();

        // The candidates are colors of the opposite lightness to the background.
        boolean bgLight = !isDark(backgroundColor);
        while (iterator.hasNext()) {
            final int color = withMinSaturation(iterator.next(), minSaturation);
            // True when the background is light and the color dark, or the background dark and the
            // color light.
            if (bgLight == isDark(color)) {
                int count = colorHistogram.getCount(color);
                candidates.add(new ColorCount(color, count));
            }
        }

        // The most frequent candidates are tried first, so the primary is the most common
        // candidate that passes hasContrast.
        Collections.sort(candidates);
        for (ColorCount colorCount : candidates) {
            final int color = colorCount.getColor();

            // Each candidate fills at most one slot, in the order primary, secondary, detail.
            // Secondary must pass isDistinctColor against primary, and detail against both.
            if (primaryColor == null) {
                if (hasContrast(color, backgroundColor)) primaryColor = color;
            } else if (secondaryColor == null) {
                if (isDistinctColor(primaryColor, color) && hasContrast(color, backgroundColor)) {
                    secondaryColor = color;
                }
            } else if (detailColor == null) {
                if (isDistinctColor(secondaryColor, color) && isDistinctColor(primaryColor, color)
                        && hasContrast(color, backgroundColor)) {
                    detailColor = color;
                    // Stops as soon as all three slots are filled.
                    return;
                }
            }
        }
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Raises the saturation to the floor while keeping hue and value, so a saturation of 0.05
     * becomes 0.15; colors already at or above the floor are returned unchanged.
     */
    private int withMinSaturation(int color, float minSaturation) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        if (hsv[1] < minSaturation) {
            hsv[1] = minSaturation;
            return Color.HSVToColor(hsv);
        }
        return color;
    }

    /**
     * Weighted luma of the 0-1 channels: pure red gives 0.2126 and counts as dark, while pure
     * green gives 0.7152 and counts as light.
     */
    private boolean isDark(int color) {
        double luminance = (0.2126 * (Color.red(color) / 255.0)
                + 0.7152 * (Color.green(color) / 255.0) + 0.0722 * (Color.blue(color) / 255.0));
        return luminance < 0.5;
    }

    private boolean hasContrast(int c1, int c2) {
        double c1R = Color.red(c1) / 255.0;
        double c1G = Color.green(c1) / 255.0;
        double c1B = Color.blue(c1) / 255.0;

        double c2R = Color.red(c2) / 255.0;
        double c2G = Color.green(c2) / 255.0;
        double c2B = Color.blue(c2) / 255.0;

        double c1L = 0.2126 * c1R + 0.7152 * c1G + 0.0722 * c1B;
        double c2L = 0.2126 * c2R + 0.7152 * c2G + 0.0722 * c2B;

        // The ratio is the brighter luma plus 0.05 over the darker plus 0.05. White against black
        // gives 1.05 / 0.05 = 21, and mid grey 0.5 against white gives 1.05 / 0.55 ≈ 1.91; both
        // are above 1.6.
        double contrastRatio = c1L > c2L ? (c1L + 0.05) / (c2L + 0.05) : (c2L + 0.05) / (c1L + 0.05);
        return contrastRatio > 1.6;
    }

    // true only when the two colors differ by more than 0.25 in some channel and are not both grey
    private boolean isDistinctColor(int c1, int c2) {
        double eps = 0.25;
        double c1R = Color.red(c1) / 255.0;
        double c1G = Color.green(c1) / 255.0;
        double c1B = Color.blue(c1) / 255.0;
        double c1A = Color.alpha(c1) / 255.0;

        double c2R = Color.red(c2) / 255.0;
        double c2G = Color.green(c2) / 255.0;
        double c2B = Color.blue(c2) / 255.0;
        double c2A = Color.alpha(c2) / 255.0;

        // Rejects the pair when no channel, alpha included, differs by more than 0.25.
        if (!(Math.abs(c1R - c2R) > eps) && !(Math.abs(c1G - c2G) > eps)
                && !(Math.abs(c1B - c2B) > eps) && !(Math.abs(c1A - c2A) > eps)) return false;

        // Example: white and black pass the first test, but each has equal channels, so the result
        // is false.
        eps = 0.03;
        return !(Math.abs(c1R - c1G) < eps && Math.abs(c1R - c1B) < eps && Math
                .abs(c2R - c2G) < eps && Math.abs(c2R - c2B) < eps);
    }

    /**
     * Counts occurrences per key, and a key never incremented reads as 0.
     */
    class ColorHistogram<K> extends HashMap<K, Integer> {
        public int getCount(K color) {
            return get(color) == null ? 0 : get(color);
        }

        public void increment(K color) {
            if (get(color) == null) {
                put(color, 1);
            } else {
                put(color, get(color) + 1);
            }
        }

        public Iterator<K> keys() {
            return keySet().iterator();
        }
    }

    /**
     * The natural order is descending by count. compareTo casts its argument, so comparing with any
     * other type throws ClassCastException.
     */
    class ColorCount implements Comparable {
        private final int color;
        private final int count;

        @Override
        public int compareTo(Object other) {
            return compareByCount((ColorCount) other);
        }

        public ColorCount(int color, int count) {
            this.color = color;
            this.count = count;
        }

        /**
         * A larger count sorts first and equal counts compare as 0. Collections.sort is stable, so
         * ties keep the histogram's iteration order.
         */
        public int compareByCount(ColorCount other) {
            if (this.getCount() > other.getCount())
                return -1;
            else if (this.getCount() == other.getCount())
                return 0;
            return 1;
        }

        public boolean isNearWhiteOrBlack() {
            double r = Color.red(color) / 255.0;
            double g = Color.green(color) / 255.0;
            double b = Color.blue(color) / 255.0;
            // Near white means every channel is above 0.91 (233 or more of 255), and near black
            // means every channel is below 0.09 (22 or less); (240, 240, 200) is neither.
            if ((r > 0.91 && g > 0.91 && b > 0.91) || (r < 0.09 && g < 0.09 && b < 0.09)) {
                return true;
            }
            return false;
        }

        public int getCount() {
            return count;
        }

        public int getColor() {
            return color;
        }
    }

}

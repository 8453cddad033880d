/*
 * Averages each pixel's ARGB channels with its neighbours, first along rows into a scratch array
 * and then along columns back into the pixel array, and builds a new ARGB_8888 bitmap from the
 * result while only reading the source.
 */
package app.util;

import android.graphics.Bitmap;

/**
 * A box blur, run twice, over a copy of the bitmap.
 */
public class BitmapBlur {
    public static Bitmap blur(Bitmap source, float radius) {
        int w = source.getWidth();
        int h = source.getHeight();
        // The radius is rounded and kept at least 1, so 0.3 still averages over 3 pixels and 2.6
        // gives r = 3, a 7-pixel window.
        int r = Math.max(1, Math.round(radius));
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] temp = new int[w * h];
        // Each pass runs pixels into temp by rows, then temp back into pixels by columns, so after
        // the loop pixels holds the final values.
        for (int pass = 0; pass < 2; pass++) {
            boxBlur(pixels, temp, w, h, r, true);
            boxBlur(temp, pixels, w, h, r, false);
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    /** Averages each pixel with its neighbours within r along one direction. */
    private static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the edges, so n shrinks there: with r = 2, i = 0
                // averages only k = 0..2, which is 3 pixels.
                for (int k = Math.max(0, i - r); k <= Math.min(length - 1, i + r); k++) {
                    // The pixel array is row-major, so a row line reads line * w + k and a column
                    // line reads k * w + line.
                    int p = horizontal ? in[line * w + k] : in[k * w + line];
                    // The unsigned shift keeps alpha in 0..255 even when the top bit is set.
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                int index = horizontal ? line * w + i : i * w + line;
                // Integer division truncates each mean, so a red sum of 500 over n = 3 gives 166.
                out[index] = (a / n) << 24 | (red / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}

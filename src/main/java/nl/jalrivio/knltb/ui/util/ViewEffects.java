package nl.jalrivio.knltb.ui.util;

import android.content.Context;
import android.graphics.Bitmap;

public class ViewEffects {
    private static final int SCALE_DOWN = 4;
    private static final int RADIUS = 6;

    /**
     * Returns a blurred copy of the bitmap, at a quarter of its size (it is shown stretched as a
     * background): two box-blur passes in each direction.
     */
    public static Bitmap blurImage(Context context, Bitmap source) {
        int width = Math.max(1, source.getWidth() / SCALE_DOWN);
        int height = Math.max(1, source.getHeight() / SCALE_DOWN);
        Bitmap blurred = Bitmap.createScaledBitmap(source, width, height, true).copy(Bitmap.Config.ARGB_8888, true);

        int[] pixels = new int[width * height];
        int[] buffer = new int[width * height];
        blurred.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int pass = 0; pass < 2; pass++) {
            boxBlur(pixels, buffer, height, width, 1, width);
            boxBlur(buffer, pixels, width, height, width, 1);
        }
        blurred.setPixels(pixels, 0, width, 0, 0, width, height);
        return blurred;
    }

    /**
     * Averages each pixel with its RADIUS neighbours on either side along one direction: lines of
     * `length` pixels `step` apart, `count` lines `lineStep` apart.
     */
    private static void boxBlur(int[] in, int[] out, int count, int length, int step, int lineStep) {
        for (int line = 0; line < count; line++) {
            int base = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - RADIUS); k <= Math.min(length - 1, i + RADIUS); k++) {
                    int p = in[base + k * step];
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                out[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}

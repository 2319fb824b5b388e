/* Stand-in for Huawei ML Kit image segmentation (not served by the registries): the foreground is what
 * differs from the colour around the image's border. */
package com.huawei.hms.mlsdk.imgseg;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.mlsdk.common.MLFrame;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class MLImageSegmentationAnalyzer {
    /** How far, summed over red, green and blue, a pixel may be from the background colour. */
    private static final int TOLERANCE = 60;

    public Task<MLImageSegmentation> asyncAnalyseFrame(MLFrame frame) {
        try {
            return new Task<>(new MLImageSegmentation(cutOut(frame.getBitmap())), null);
        } catch (RuntimeException e) {
            return new Task<>(null, e);
        }
    }

    /** Holds no model, so there is nothing to release. */
    public void stop() throws IOException {
    }

    /** The bitmap with every pixel near the border's most common colour made transparent. */
    private static Bitmap cutOut(Bitmap source) {
        int w = source.getWidth(), h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        Map<Integer, Integer> borderCounts = new HashMap<>();
        for (int i = 0; i < pixels.length; i++) {
            int x = i % w, y = i / w;
            if (x == 0 || y == 0 || x == w - 1 || y == h - 1) {
                borderCounts.merge(pixels[i], 1, Integer::sum);
            }
        }
        int background = borderCounts.entrySet().stream().max(Map.Entry.comparingByValue()).get().getKey();
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int distance = Math.abs(Color.red(p) - Color.red(background)) + Math.abs(Color.green(p) - Color.green(background))
                    + Math.abs(Color.blue(p) - Color.blue(background));
            if (distance <= TOLERANCE) {
                pixels[i] = Color.TRANSPARENT;
            }
        }
        Bitmap foreground = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        foreground.setPixels(pixels, 0, w, 0, 0, w, h);
        return foreground;
    }
}

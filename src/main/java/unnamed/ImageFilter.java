package unnamed;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

/**
 * Filters of the filter strip, each a colour matrix laid over the picture.
 */
public enum ImageFilter {
    NONE(null),
    GRAYSCALE(saturation(0f)),
    SATURATE(saturation(2f)),
    SEPIA(new float[]{
            0.393f, 0.769f, 0.189f, 0, 0,
            0.349f, 0.686f, 0.168f, 0, 0,
            0.272f, 0.534f, 0.131f, 0, 0,
            0, 0, 0, 1, 0}),
    NEGATIVE(new float[]{
            -1, 0, 0, 0, 255,
            0, -1, 0, 0, 255,
            0, 0, -1, 0, 255,
            0, 0, 0, 1, 0}),
    BRIGHT(new float[]{
            1, 0, 0, 0, 40,
            0, 1, 0, 0, 40,
            0, 0, 1, 0, 40,
            0, 0, 0, 1, 0});

    private final float[] matrix;

    ImageFilter(float[] matrix) {
        this.matrix = matrix;
    }

    private static float[] saturation(float value) {
        ColorMatrix m = new ColorMatrix();
        m.setSaturation(value);
        return m.getArray();
    }

    /**
     * Null for NONE, which shows the picture as it is.
     */
    public ColorMatrixColorFilter colorFilter() {
        return matrix == null ? null : new ColorMatrixColorFilter(matrix);
    }
}

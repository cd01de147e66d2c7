/*
 * An immutable value of four int edges; of() copies them from the platform's
 * android.graphics.Insets, whose fields have the same names.
 */
package unnamed;

import android.graphics.Insets;

/**
 * Insets of the four edges, in pixels.
 */
public final class EdgeInsets {
    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    public EdgeInsets(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public static EdgeInsets of(Insets insets) {
        return new EdgeInsets(insets.left, insets.top, insets.right, insets.bottom);
    }
}

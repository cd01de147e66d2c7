/*
 * An abstract reader over one platform WindowInsets that keeps the wrapper it belongs to;
 * subclasses turn the platform's gesture and tappable insets into EdgeInsets and accept stable
 * insets to set.
 */
package unnamed;

import android.view.WindowInsets;

/**
 * The insets of a WindowInsetsWrapper, read from the platform's WindowInsets.
 */
public abstract class WindowInsetsBase {
    public final WindowInsetsWrapper wrapper;
    public final WindowInsets platformInsets;

    public WindowInsetsBase(WindowInsetsWrapper wrapper, WindowInsets platformInsets) {
        this.wrapper = wrapper;
        this.platformInsets = platformInsets;
    }

    public abstract EdgeInsets getSystemGestureInsets();

    public abstract EdgeInsets getMandatorySystemGestureInsets();

    public abstract EdgeInsets getTappableElementInsets();

    public abstract void setStableInsets(EdgeInsets insets);
}

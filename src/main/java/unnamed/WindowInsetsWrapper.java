/*
 * The constructor creates impl over windowInsets, passing itself as impl's wrapper.
 */
package unnamed;

import android.view.WindowInsets;

/**
 * Wraps a platform WindowInsets; impl reads its insets.
 */
public final class WindowInsetsWrapper {
    public final WindowInsetsImpl impl;

    public WindowInsetsWrapper(WindowInsets windowInsets) {
        this.impl = new WindowInsetsImpl(this, windowInsets);
    }
}

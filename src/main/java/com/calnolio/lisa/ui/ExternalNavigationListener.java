/*
 * Callback told of a navigation URL, which may be null.
 */
package com.calnolio.lisa.ui;

import org.jetbrains.annotations.Nullable;

public interface ExternalNavigationListener {
    void navigateTo(@Nullable String url);
}

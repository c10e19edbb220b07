package com.calnolio.lisa.applicationframe.favorites;

import org.jetbrains.annotations.NotNull;

/**
 * Different types of favorites.
 */
public enum FavoriteType {

    /**
     * Section key favorite type, using section key as primary identifier.
     */
    SECTION_KEY(true) {
        // Section favorites persist only their key, so the whole persisted string is the key.
        @Override
        @NotNull
        Favorite createFavorite(String persisted) {
            return new SectionKeyFavorite(persisted);
        }
    },

    /**
     * URL favorite type, using URL as primary identifier.
     */
    URL(false) {
        // The persisted string holds the name, URL, flag and symbol; UrlFavorite parses it.
        @Override
        @NotNull
        Favorite createFavorite(String persisted) {
            return new UrlFavorite(persisted);
        }
    };

    /**
     * Whether this type of favorite should be represented by a toggle button.
     */
    private final boolean toggleButton;

    /**
     * Constructs a new favorite type element.
     *
     * @param toggleButton whether this type of favorite should be represented by a toggle button
     */
    FavoriteType(boolean toggleButton) {
        // SECTION_KEY uses toggle buttons so the button can show the current section; URL
        // favorites have no selection state.
        this.toggleButton = toggleButton;
    }

    /**
     * Creates a favorite for this {@code FavoriteType}, based on the persistent format.
     *
     * @param persisted the encoded persistent format of a {@code Favorite}
     * @return the {@code Favorite} instance
     */
    @NotNull
    abstract Favorite createFavorite(String persisted);

    /**
     * Returns whether this type of favorite should be represented by a toggle button.
     *
     * @return whether this type of favorite should be represented by a toggle button
     */
    public boolean requireToggleButton() {
        return toggleButton;
    }
}

package com.calnolio.lisa.applicationframe.favorites;

import com.calnolio.lisa.application.viewconfig.UserViewConfig;
import com.calnolio.lisa.applicationframe.DefaultUIComponent;
import com.calnolio.lisa.applicationframe.UIComponent;
import com.calnolio.lisa.applicationframe.UIContainer;
import com.calnolio.lisa.applicationframe.navigation.NavigationException;
import com.calnolio.lisa.applicationframe.navigation.NavigationObserver;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.ui.UIController;

import jvm.ui_svg.resources.SwingIconUtil;

import ln.base_data.other.Symbol;
import ln.base_encode.DecodingException;
import ln.base_util.LNStringTokenizer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Favorite pointing to an URL with an additional symbol and an user-defined name.
 */
public class UrlFavorite implements Favorite {

    /**
     * Fields are joined with this separator, so a name or URL containing it would split wrongly
     * when parsed.
     */
    private static final String SEPARATOR = "(=)";
    /**
     * The marker tells the encoded symbol format apart from the older persisted icon format in the
     * fourth field.
     */
    private static final String SYMBOL_MARKER = "VID1";

    private String url;
    private String name;
    @NotNull private Symbol symbol = Symbol.NIL;
    /**
     * Becomes false after a failed navigation, is persisted in toPersistent, and makes getSymbol
     * add a warning overlay.
     */
    private boolean navigable = true;

    private NavigationObserver navigationObserver = new NavigationObserver() {

        @Override
        public void navigationSucceeded() {
            // do nothing
        }

        @Override
        public void navigationExceptionOccurred(NavigationException exception) {
            // Reacts only to the first failure, so repeated failures do not fire repeated config
            // updates.
            if (exception != null && navigable) {
                navigable = false;

                // create a copy of the current config and set it again to notify the listeners
                UserViewConfig config = UIController.getInstance().getUserViewConfig();
                // A fresh copy is set because a change event fires only for a different instance;
                // the panel rebuilds and shows the warning symbol.
                config.setFavoriteConfig(new FavoriteConfig(config.getFavoriteConfig()));
            }
        }
    };

    /**
     * Constructs a new URL favorite based on a persistent format.
     *
     * @param persisted the persisted format to reconstruct this object
     */
    public UrlFavorite(String persisted) {
        parsePersistent(persisted);
    }

    /**
     * Constructs a new favorite for given parameter of an user-defined name and an URL.
     *
     * @param name the user-defined name
     * @param symbol the symbol
     * @param url the URL
     */
    public UrlFavorite(String name, @NotNull Symbol symbol, String url) {
        this.name = name;
        this.symbol = symbol;
        this.url = url;
    }


    /**
     * Returns the {@link #getName(UIComponent) name}.
     *
     * @return this favorites name
     */
    @Override
    public String toString() {
        return getName(null);
    }

    /**
     * @see Favorite#getName(UIComponent)
     *
     * @return this favorites name
     */
    @Override
    public String getName(@Nullable UIComponent uiComponent) {
        return name;
    }

    /**
     * Returns the URL as URL favorites primary identifier.
     *
     * @return the URL
     */
    @Override
    public String getKey() {
        return url;
    }

    /**
     * Returns true because URL favorites don't have a menu node and therefore are always alive.
     *
     * @param uiComponent the component of the application frame containing the favorite panel
     * @return {@code true} because URL favorites don't have a menu node and therefore are always alive
     */
    @Override
    public boolean nodeIsStillAlive(DefaultUIComponent uiComponent) {
        return true;
    }

    /**
     * Returns true because URL favorites are auto removable.
     *
     * @return true because URL favorites are auto removable
     */
    @Override
    public boolean isAutoRemovable() {
        return true;
    }

    /**
     * Returns the type of this favorite, which is {@link FavoriteType#URL}.
     *
     * @return the type of this favorite, which is {@link FavoriteType#URL}
     */
    @Override
    public FavoriteType getType() {
        return FavoriteType.URL;
    }

    /**
     * Returns this favorites persistent format, in addition the the URL the name which was
     * user-defined is stored.
     *
     * @return this favorites persistent format
     */
    @Override
    public String toPersistent() {
        if (symbol.isNIL()) {
            return name + SEPARATOR + url + SEPARATOR + navigable;
        } else {
            // With a symbol, two more fields follow: the marker, then the encoded symbol.
            return name + SEPARATOR + url + SEPARATOR + navigable + SEPARATOR + SYMBOL_MARKER + SEPARATOR + symbol.encode();
        }
    }

    /**
     * Returns true because URL favorites are always available.
     *
     * @param uiContainer the current ui container
     * @return always {@code true} since the URL is available independently
     */
    @Override
    public boolean isAvailable(UIContainer uiContainer) {
        return true;
    }

    /**
     * Opens the URL for this favorite.
     *
     * @param uiContext the context in which an action is to act
     * @param newWorkspace whether a new workspace is needed for navigation
     */
    @Override
    public void navigate(UIContext uiContext, boolean newWorkspace) {
        UIController.getInstance().createOpenHyperlinkUserAction(uiContext,
                url, newWorkspace, navigationObserver).executeNow(null);
    }


    /**
     * Gets the user-defined symbol for this favorite.
     *
     * @return the user-defined symbol for this favorite
     */
    @Override
    @NotNull
    public Symbol getSymbol() {
        return getSymbol(null);
    }

    /**
     * Gets the user-defined symbol for this favorite, marked with a warning if navigation failed.
     *
     * @param uiComponent is unused
     * @return the user-defined symbol for this favorite
     */
    @Override
    public Symbol getSymbol(@Nullable UIComponent uiComponent) {
        if (!symbol.isNIL() && !navigable) {
            // The warning is shown only when the favorite has its own symbol; with NIL the plain
            // NIL is returned.
            return Symbol.createCascadingSymbol(new Symbol[]{symbol, Symbol.SMALL_WARNING_16});
        } else {
            return symbol;
        }
    }

    /**
     * Creates this favorite from a string returned by {@link #toPersistent()}.
     *
     * @param persisted the persisted representation of this favorite
     */
    private void parsePersistent(String persisted) {
        LNStringTokenizer st = new LNStringTokenizer(persisted, SEPARATOR);

        // extract name and URL
        name = st.nextToken();
        if (st.hasMoreTokens()) {
            url = st.nextToken();
        }
        
        // extract navigable flag
        if (st.hasMoreTokens()) {
            // Any value other than "true", ignoring case, reads as false.
            navigable = Boolean.valueOf(st.nextToken());
        }

        if (st.hasMoreTokens()) {
            final String symbolOrMarker = st.nextToken(); // icon or marker
            if (symbolOrMarker.equals(SYMBOL_MARKER)) {
                // After the marker a symbol value must follow; a missing token would fail here.
                final String symbolValue = st.nextToken(); // symbol value
                try {
                    symbol = Symbol.NIL.getDataType().decode(symbolValue);
                } catch (DecodingException dex) {
                    // A corrupt symbol makes the favorite fail to load instead of falling back to
                    // no symbol.
                    throw new IllegalStateException(dex);
                }
            } else {
                // persisted icon format
                symbol = SwingIconUtil.fromPersistent(symbolOrMarker).getSymbol();
            }
        }
    }
}

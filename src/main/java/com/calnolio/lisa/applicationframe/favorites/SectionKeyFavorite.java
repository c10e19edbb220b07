package com.calnolio.lisa.applicationframe.favorites;

import com.calnolio.lisa.applicationframe.DefaultUIComponent;
import com.calnolio.lisa.applicationframe.SectionManager;
import com.calnolio.lisa.applicationframe.UIComponent;
import com.calnolio.lisa.applicationframe.UIContainer;
import com.calnolio.lisa.applicationframe.section.InsufficientSectionAccessException;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.ui.UIController;
import com.calnolio.lisa.widgets.LNOptionPane;

import ln.base_data.Data;
import ln.base_data.exception.LNException;
import ln.base_data.i18n.UIText;
import ln.base_data.other.Symbol;
import ln.base_util.Util;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Favorite to a section indicated by section key.
 */
public class SectionKeyFavorite implements Favorite {

    private final String sectionKey;

    /**
     * Transient caches keep the last looked-up name and symbol, so calls without a component can
     * still answer.
     */
    private transient String cachedName;
    private transient Symbol cachedSymbol = Symbol.NIL;

    /**
     * Constructs a new section key favorite.
     *
     * @param sectionKey the key pointing to the section page.
     */
    public SectionKeyFavorite(String sectionKey) {
        this.sectionKey = sectionKey;
    }

    /**
     * Returns the {@link #getName(UIComponent)}.
     *
     * @return the {@link #getName(UIComponent) name}
     */
    @Override
    public String toString() {
        // With no component this returns only the cached name, which is null until getName was
        // called with one.
        return getName(null);
    }

    /**
     * Returns the name matching to the previously created section key.
     *
     * @param uiComponent can be {@code null} but if available this component is used to
     *          return the name matching to section key
     * @return the name, or the name from last call of {@link #getName(UIComponent)},
     *          if param is {@code null}
     */
    @Override
    public String getName(@Nullable UIComponent uiComponent) {
        if (uiComponent != null) {
            // Throws if the key no longer has a menu node; check nodeIsStillAlive first.
            cachedName = uiComponent.getMenuNodeForKey(sectionKey).toString();
        }
        return cachedName;
    }

    /**
     * Determines if this component still has an underlying menu-node.
     * @param uiComponent the component to determine if there's an underlying
     * @return {@code false} for the case if there's no underlying menu node, {@code true} otherwise.
     */
    @Override
    public boolean nodeIsStillAlive(DefaultUIComponent uiComponent) {
        // Callers must pass a non-null component.
        return uiComponent.getMenuNodeForKey(sectionKey) != null;
    }

    @Override
    public boolean isAutoRemovable() {
        return UIController.getInstance().isAutoRemovableSection(sectionKey);
    }

    /**
     * Returns the type of this favorite, which is {@link FavoriteType#SECTION_KEY}.
     *
     * @return the type of this favorite, which is {@link FavoriteType#SECTION_KEY}
     */
    @Override
    public FavoriteType getType() {
        return FavoriteType.SECTION_KEY;
    }

    /**
     * Returns the key pointing to the section page for which this favorite was created.
     *
     * @return the key pointing to the section page
     */
    @Override
    public String getKey() {
        return sectionKey;
    }

    /**
     * Returns a persistent representation of this {@code SectionKeyFavorite}, which is the
     * section key for which this favorite was created.
     *
     * @return a persistent representation of this favorite, which is the section key
     */
    @Override
    public String toPersistent() {
        // The persistent form is the bare key; FavoriteType.SECTION_KEY turns it back into a
        // favorite.
        return sectionKey;
    }

    /**
     * Determines whether a section for this {@code SectionKeyFavorite} is still available in given {@code uiContainer}.
     *
     * @param uiContainer the current ui container where the {@code SectionManager} is obtained
     * @return {@code true} if the section is available else {@code false}
     */
    @Override
    public boolean isAvailable(UIContainer uiContainer) {
        return uiContainer.getSectionManager().isSectionClassAvailable(sectionKey);
    }

    /**
     * Loads the section for this {@code SectionKeyFavorite}.
     *
     * @param uiContext      the context in which an action is to act
     * @param newWorkspace   whether the section is to be opened in a new window
     */
    @Override
    public void navigate(UIContext uiContext, boolean newWorkspace) {
        if (newWorkspace) {
            UIController.getInstance().createOpenInNewWindowUserAction(uiContext,
                    sectionKey, false).executeNow(null);
        } else {
            openSection(uiContext);
        }
    }

    /**
     * Gets the symbol of the section matching to the previously created section key.
     *
     * @return the symbol of the last created section key
     */
    @Override
    @NotNull
    public Symbol getSymbol() {
        return getSymbol(null);
    }

    @Override
    @NotNull
    public Symbol getSymbol(@Nullable UIComponent uiComponent) {
        if (uiComponent != null) {
            // Like getName, this needs the menu node to exist, or the lookup fails.
            cachedSymbol = uiComponent.getMenuNodeForKey(sectionKey).getSymbol();
        } 
        // Stays Symbol.NIL until a lookup with a component has happened.
        return cachedSymbol;
    }

    /**
     * Loads a section for a favorite.
     *
     * @param uiContext    the context in which an action is to act
     */
    private void openSection(UIContext uiContext) {
        SectionManager sectionManager = uiContext.getUiContainer().getSectionManager();

        // only open section if not already active
        if (!Util.equals(sectionManager.getCurrentSection().getKey(), sectionKey)) {
            try {
                // Access errors are shown to the user rather than passed on, so navigation never
                // throws for this case.
                sectionManager.loadSection(sectionKey, true);
            } catch (InsufficientSectionAccessException ex) {
                LNOptionPane.showErrorMessage(uiContext.getXWindow(),
                        (Data) UIText.DE("Fehler beim Laden des Arbeitsbereichs"), LNException.getMessageDataFrom(ex));
            }
        }
    }
}

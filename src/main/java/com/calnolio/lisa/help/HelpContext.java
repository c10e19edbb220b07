package com.calnolio.lisa.help;

import com.calnolio.lisa.locale.UILocale;
import com.calnolio.lisa.locale.UILocaleManager;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * This class allows to determine whether help actually is available in the current context,
 * e.g. the current ui locale.
 * <p/>
 * This class is thread safe and a value class, so that an object of this class will not change its state.
 */
public class HelpContext implements Serializable {
    /**
     * Both fields are final and the key set is copied, so a context never changes after
     * construction.
     */
    private final boolean helpAvailable;
    private final Set<String> localeKeys;

    /**
     * Constructor for a help context without configuration.
     *
     * @param helpAvailable defines whether help is available or not.
     */
    public HelpContext(boolean helpAvailable) {
        this(helpAvailable, null);
    }

    /**
     * Constructor for a help context with configuration.
     * This constructor defensively copies the given set of locale keys.
     *
     * @param helpAvailable defines whether help is available or not.
     * @param localeKeys    the preconfigured list of available locales ({@link com.calnolio.lisa.locale.UILocale#getKey()}).
     */
    public HelpContext(boolean helpAvailable, Set<String> localeKeys) {
        this.helpAvailable = helpAvailable;
        // Copying keeps the caller's set from changing this context later; null stays null.
        this.localeKeys = localeKeys == null ? null : new HashSet<String>(localeKeys);
    }

    /**
     * Returns whether help for the current UI Locale is available.
     * This is the case if
     * <ul>
     * <li>{@link #isHelpAvailable()} returns true </li>
     * <li>and at least one of the following locale is configured
     * <ul>
     * <li>a) the current ui locale</li>
     * <li>b) English US</li>
     * </ul>
     * </li>
     * </ul>
     * Help for the English us locale is considered to be a kind of secondly solution, if
     * help in the user locale is not available.
     *
     * @return flag
     */
    public boolean isHelpAvailableForCurrentUILocale() {
         if (helpAvailable && localeKeys != null) {
             // A context built without locale keys has no configured locale, so no help is
             // reported for it.
             if (localeKeys.contains(UILocaleManager.getTranslationService().getKey())) {
                 return true;
             }
             // English US acts as a fallback when there is no help in the user's locale.
             if (localeKeys.contains(UILocale.English_US.getKey())) {
                 return true;
             }
         }
        return false;
    }

    /**
     * Returns whether help is available at all.
     *
     * @return flag
     */
    public boolean isHelpAvailable() {
        return helpAvailable;
    }
}

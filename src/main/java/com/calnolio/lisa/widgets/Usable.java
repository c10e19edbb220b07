package com.calnolio.lisa.widgets;

/**
 * <p>
 * A restricted interface indicating in terms of <i>usability</i> if an component providing this property shall be enabled and locally
 * visible.
 * </p>
 *
 */
public interface Usable {
    /**
     * Callback methods dedicated to reacting on user prompting a change of usability with the possibility of vetoing the change.
     * <p>
     * The callback implementation shall return {@code true} if the change shall be carried out and passed through to the element or
     * {@code false} if the change shall be dropped. In the later case the callback implementation shall act on its own best judgment
     * as mandated by appliation logics. Especially receiving a veto shall <b>not</b> mean or referred to as the callback having
     * agreed to the change itself until it explicitly calls {@link Usable#setUsable}.
     */
    @FunctionalInterface
    interface Callback {
        /**
         * Reacts on the user's prompt to declare some {@link Usable} element as enabled and visible or disabled and hidden.
         *
         * @param usable the element requesting permission to change its state.
         * @param newState {@code true} if the element shall be enabled or {@code false} for disabled, i.e. disabled and hidden at
         *            runtime
         * @return {@code true} if the element shall be granted permission to change its state or {@code false}
         */
        boolean shouldSetUsable(Usable usable, boolean newState);
    }

    /**
     * Declares the usability of this element, meaning it may be hidden (still present in the component layout) or disabled.
     *
     * @param usable <b>true</b> to show and enable this element, <b>false</b> to hide and disable it.
     */
    void setUsable(boolean usable);

    /**
     * Provides the state of this element's usability.
     *
     * @return returns <b>true</b> if this element is shown and enabled, <b>false</b> otherwise.
     */
    boolean isUsable();
}

package com.calnolio.lisa.widgets.table;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Enum for the actions performed on {@link AbstractLNTableModel} implementations
 * when the locale changes
 *
 */
public enum LNTableModelLocaleChangeAction {

    /**
     * Fires a total table reset on the model.
     */
    FIRE_TOTAL_RESET {
        @Override
        void apply(@NotNull AbstractLNTableModel model, @Nullable LNTableModelLocaleChangeAction defaultAction) {
            model.fireTableTotalReset();
        }
    },

    /**
     * Fires a table data changed event on the model.
     */
    FIRE_DATA_CHANGED {
        @Override
        void apply(@NotNull AbstractLNTableModel model, @Nullable LNTableModelLocaleChangeAction defaultAction) {
            model.fireTableDataChanged();
        }
    },

    /**
     * Applies the given default action, if there is one.
     */
    USE_DEFAULT {
        @Override
        void apply(@NotNull AbstractLNTableModel model, @Nullable LNTableModelLocaleChangeAction defaultAction) {
            // invoke the default action
            if (defaultAction != null) {
                // Null is passed as the default, so a chained USE_DEFAULT does nothing and the
                // default chain cannot recurse.
                defaultAction.apply(model, null);
            }
        }
    },

    /**
     * Does nothing.
     */
    DO_NOTHING {
        @Override
        void apply(@NotNull AbstractLNTableModel model, @Nullable LNTableModelLocaleChangeAction defaultAction) {
            // do nothing
        }
    };

    /**
     * Package-private, so only code in this package can apply an action to a model. defaultAction
     * may be null.
     */
    abstract void apply(@NotNull final AbstractLNTableModel model, @Nullable final LNTableModelLocaleChangeAction defaultAction);
}

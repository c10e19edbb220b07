package com.calnolio.lisa.widgets;

import com.calnolio.lisa.util.LookAndFeel;

import java.util.function.Supplier;

import ln.base_data.Data;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * <p>
 * <code>Label</code> whose text is supplied by a given supplier. The supplier is invoked whenever the locale
 * changes.</p>
 *
 */
public class SuppliedTextLabel extends LNLabel {

    @NotNull
    private final Supplier<Data> textSupplier;

    /**
     * Creates a new message label with a supplied text.
     *
     * @param textSupplier the supplier for the text
     * @return a {@code SuppliedTextLabel} instance
     */
    public static SuppliedTextLabel createMessageLabel(@NotNull final Supplier<Data> textSupplier) {
        // Only the font differs from a plain label; the text still comes from the supplier.
        final SuppliedTextLabel label = new SuppliedTextLabel(textSupplier);
        label.setFont(LookAndFeel.FONT_STANDARD_BOLD);

        return label;
    }

    /**
     * Creates a new caption label with a supplied text.
     *
     * @param textSupplier the supplier for the text
     * @return a {@code SuppliedTextLabel} instance
     */
    public static SuppliedTextLabel createCaption(@NotNull final Supplier<Data> textSupplier) {
        final SuppliedTextLabel label = new SuppliedTextLabel(textSupplier);
        label.setForeground(LookAndFeel.COLOR_CAPTION_LABEL);

        return label;
    }

    /**
     * Creates a new simple label with a supplied text.
     *
     * @param textSupplier the supplier for the text
     * @return a {@code SuppliedTextLabel} instance
     */
    public static SuppliedTextLabel createLabel(@NotNull final Supplier<Data> textSupplier) {
        return new SuppliedTextLabel(textSupplier);
    }

    /**
     * Creates a new supplied text label for the given text supplier.
     *
     * @param textSupplier the text supplier
     */
    private SuppliedTextLabel(@NotNull final Supplier<Data> textSupplier) {
        this.textSupplier = textSupplier;
        // Runs once at construction so the label shows the supplied text before the first locale
        // change.
        updateLabel();
    }

    /**
     * {@inheritDoc}
     *
     * @deprecated no text operations allowed here, only supplying the given text
     */
    @Override
    @Deprecated
    public void setText(@Nullable final String text) {
        // Text set here is replaced by the supplier's value on the next updateLabel or locale
        // change.
        super.setText(text);
    }

    /**
     * Invokes the supplier to update the the text of this label.
     */
    public void updateLabel() {
        // Calls the supplier on every update, so it must be cheap and must be able to run on each
        // locale change.
        super.setText(this.textSupplier.get());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void localeChanged() {
        // The text is refreshed before the superclass handles the locale change, so that handling
        // already sees the new text.
        updateLabel();

        super.localeChanged();
    }
}

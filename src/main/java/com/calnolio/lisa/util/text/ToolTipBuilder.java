package com.calnolio.lisa.util.text;

import com.calnolio.lisa.widgets.LNKeyStroke;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.other.UITextBlockGlobalBuilder;

import org.jetbrains.annotations.NotNull;

/**
 * Builder class used for creation of {@link ln.base_data.text.Text} objects
 * to use as tool tip text of Swing components.
 *
 */
public class ToolTipBuilder {

    @NotNull
    private final Data text;

    private LNKeyStroke keyAccelerator;
    /**
     * Kept in insertion order; nulls and duplicates are skipped on adding.
     */
    private List<LNKeyStroke> additionalKeyAccelerators = new ArrayList<LNKeyStroke>();

    /**
     * Create a new {@code ToolTipBuilder} for a given displayed text.
     * The new instance will not specify any key accelerator.
     * @param text the text to be displayed in the tool tip
     */
    public ToolTipBuilder(@NotNull Data text) {
        this.text = text;
    }

    /**
     * Set the highlighted key accelerator of the interface element whose tool tip is being created.
     * Functionally related key accelerators can be added using {@code addAdditionalKeyAccelerators}
     * @param keyAccelerator the highlighted key accelerator
     * @return the builder
     */
    public ToolTipBuilder setKeyAccelerator(LNKeyStroke keyAccelerator) {
        this.keyAccelerator = keyAccelerator;
        return this;
    }

    /**
     * Add additional key accelerators which are functionally related to the tool tip.
     * @param keyStrokes the key accelerators to be added
     * @return the builder
     */
    public ToolTipBuilder addAdditionalKeyAccelerators(LNKeyStroke... keyStrokes) {
        for (LNKeyStroke keyStroke : keyStrokes) {
            if (keyStroke != null && !additionalKeyAccelerators.contains(keyStroke)) {
                additionalKeyAccelerators.add(keyStroke);
            }
        }

        return this;
    }

    /**
     * Construct the resulting {@code Text} object to use as tool tip.
     * If no key accelerator has been given, the tool tip text will only contain the specified display text,
     * otherwise the text will contain the key accelerator in parentheses etc.
     * @return the text for the tool tip
     */
    @NotNull
    public Data enhance() {
        // Without a main accelerator the text is returned as it is, and additional accelerators
        // are ignored.
        if (keyAccelerator == null) {
            return text;
        }

        UITextBlockGlobalBuilder builder = UITextBlockGlobalBuilder.create();
        // A NIL text leaves out the parentheses, so only the key names are shown.
        boolean hasText = !text.isNIL();

        if (!text.isNIL()) {
            builder.append(this.text);
        }

        if (hasText) {
            builder.append(" (");
        }
        builder.append(keyAccelerator.getUIText());

        if (!additionalKeyAccelerators.isEmpty()) {
            // Additional keys follow the main key after "bzw.", for example "Suchen (Ctrl+F bzw.
            // F3, Ctrl+G)".
            builder.appendSpace()
                   .append(UIText.DE("bzw."))
                   .appendSpace()
                   .append(buildAdditionalKeysText());
        }

        if (hasText) {
            builder.append(")");
        }

        return builder.toUITextBlock();
    }

    private UITextBlockGlobalBuilder buildAdditionalKeysText() {
        UITextBlockGlobalBuilder builder = UITextBlockGlobalBuilder.create();

        Iterator<LNKeyStroke> iterator = additionalKeyAccelerators.iterator();
        // Joins the keys with ", " and adds no separator after the last one.
        while (iterator.hasNext()) {
            builder.append(iterator.next().getUIText());
            if (iterator.hasNext()) {
                builder.append(", ");
            }
        }

        return builder;
    }
}

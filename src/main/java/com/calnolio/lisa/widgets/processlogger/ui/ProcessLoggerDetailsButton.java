/*
 * A toggle button that shows or hides the details of the execution panel from the supplier,
 * switching its label between "Details..." and "<<<". An optional callback runs each time details
 * are shown, so the owner can react, for example by resizing.
 */
package com.calnolio.lisa.widgets.processlogger.ui;

import com.calnolio.lisa.widgets.LNButton;

import java.awt.event.ActionEvent;
import java.util.function.Supplier;

import ln.base_data.i18n.UIText;
import ln.base_data.text.Text;

import org.jetbrains.annotations.Nullable;

public class ProcessLoggerDetailsButton extends LNButton {

    private final Supplier<ProcessLoggerExecutionPanel> panelSupplier;
    @Nullable
    private final Runnable onExpand;

    private boolean expanded = false;

    public ProcessLoggerDetailsButton(Supplier<ProcessLoggerExecutionPanel> panelSupplier, @Nullable Runnable onExpand) {
        super(UIText.DE("Details..."));

        this.panelSupplier = panelSupplier;
        this.onExpand = onExpand;

        addActionListener(
                (ActionEvent e) -> {
                    expand(!expanded);
                }
        );
    }

    public void expand(boolean expand) {
        expanded = expand;

        if(expanded) {
            setText(Text.valueOf("<<<"));
        } else {
            setText(UIText.DE("Details..."));
        }

        // The panel is fetched from the supplier on every toggle rather than kept from
        // construction.
        panelSupplier.get().showDetails(expand);

        // onExpand runs only on expanding, after the panel has shown its details; collapsing never
        // calls it.
        if(expand && onExpand != null)
            onExpand.run();
    }
}

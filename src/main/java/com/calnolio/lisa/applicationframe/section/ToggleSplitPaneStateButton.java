/*
 * A toolbar toggle that controls an explorer/detail section's detail panel. A click shows a hidden
 * panel; otherwise it moves the panel round RIGHT, BOTTOM, LEFT, TOP and back to RIGHT, and a
 * keyboard accelerator toggles visibility. The button never changes the section directly: it fires
 * VisibilityChanged or StateChanged property changes, which the listener installed by
 * buildDetailPanelButton forwards to the section. The section reports back through stateChanged
 * and a visibility listener, which resync the icon, the local visibility flag and the tooltip. Any
 * overlay symbol is merged into every icon set through setIcon.
 */
package com.calnolio.lisa.applicationframe.section;

import com.calnolio.lisa.widgets.LNKeyStroke;
import com.calnolio.lisa.widgets.LNKeyStrokeManager;
import com.calnolio.lisa.widgets.LNToggleButton;
import com.calnolio.lisa.widgets.splitpane.RotatingSplitPane;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import jvm.ui_svg.resources.InitialSizeInterface;

import ln.base_data.i18n.UIText;
import ln.base_data.other.Symbol;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Cycles through the different states of a {@link RotatingSplitPane}. */
public class ToggleSplitPaneStateButton extends LNToggleButton  implements ExplorerDetailSection.StateListener, InitialSizeInterface {
    /**
     * Property names fired by this button and matched by the listener in buildDetailPanelButton;
     * StateChanged carries RotationState values and VisibilityChanged carries Boolean values.
     */
    public static final String StateChanged      = "stateChanged";
    public static final String VisibilityChanged = "visibilityChanged";

    /** An overlay {@link Symbol} to the button icon.*/
    @Nullable private final Symbol overlaySymbol;
    /**
     * Current panel position, moved by rotate and replaced by stateChanged when the section
     * reports a new state.
     */
    private       ButtonPosition   position;
    /**
     * Local copy of the panel's visibility; it drives isSelected, the tooltip, and whether a click
     * shows the panel or rotates it.
     */
    private       boolean          detailPanelVisible;

    public static ToggleSplitPaneStateButton createDetailPanelButton(ExplorerDetailSection section) {
        return buildDetailPanelButton(section, Symbol.NIL);
    }

    /** @param overlaySymbol @see {@link #ToggleSplitPaneStateButton(Symbol)} */
    public static ToggleSplitPaneStateButton createDetailPanelButton(ExplorerDetailSection section, @NotNull Symbol overlaySymbol) {
        return buildDetailPanelButton(section, overlaySymbol);
    }


    private static ToggleSplitPaneStateButton buildDetailPanelButton(ExplorerDetailSection section, @NotNull Symbol overlaySymbol) {
        ToggleSplitPaneStateButton button = new ToggleSplitPaneStateButton(overlaySymbol);
        button.setOriginalSize(new Dimension(24, 24));
        // Replaces the constructor's initial true with the section's actual visibility.
        button.detailPanelVisible = section.isDetailPanelVisible();
        button.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // The casts rely on the value types this class fires for each property name.
                if (evt.getPropertyName().equals(VisibilityChanged)) {
                    section.setDetailPanelVisible((Boolean) evt.getNewValue());
                }
                else if (evt.getPropertyName().equals(StateChanged)) {
                    section.setSplitPaneState((RotatingSplitPane.RotationState) evt.getNewValue());
                }
            }
        });
        // Lets the section push split pane state changes back, so the icon follows changes made
        // elsewhere.
        section.addDetailPanelStateListener(button);
        section.addVisibilityListener(new ExplorerDetailSection.VisibilityListener() {

            @Override
            public void visibilityChanged() {
                // The repaint is needed because isSelected reads this flag.
                button.detailPanelVisible = section.isDetailPanelVisible();
                button.updateTooltip();
                button.repaint();
            }
        });
        return button;
    }

    /** @param overlaySymbol An additional symbol that will be cascaded with the buttons icon if it is not {@link Symbol#NIL}. Is always added -
     * the {@link #setIcon(Symbol)} is overwritten, so it cannot be removed. Never null but may be {@link Symbol#NIL}. */
    public ToggleSplitPaneStateButton(@NotNull Symbol overlaySymbol) {
        this.overlaySymbol = overlaySymbol;
        this.position = ButtonPosition.RIGHT;
        this.detailPanelVisible = true;

        this.updateTooltip();

        // overlaySymbol is assigned above because the overridden setIcon reads it here.
        this.setIcon(this.position.getSymbol());

        this.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                rotate();
            }
        });

        //keyboard accelerator toggles the visibility of the detail panel
        ActionListener actionlistener = new ActionListener() {
            // Starts at zero, so the first accelerator event always passes the check. Example:
            // events at 1000, 1100 and 1300 ms toggle, are skipped (100 is not over 250), and
            // toggle again (300 is over 250).
            private long lastActionTimestamp; //prevent multiple actions for the same key stroke/event
            private static final long DEBOUNCE_MILLIS = 250;

            @Override
            public void actionPerformed(ActionEvent e) {
                long now = System.currentTimeMillis();
                if (now - this.lastActionTimestamp > DEBOUNCE_MILLIS) {
                    // Unlike the visibility listener, this path updates neither the tooltip nor
                    // the repaint itself; it only flips the flag and fires the change.
                    boolean oldValue = ToggleSplitPaneStateButton.this.detailPanelVisible;
                    ToggleSplitPaneStateButton.this.detailPanelVisible = !ToggleSplitPaneStateButton.this.detailPanelVisible;
                    ToggleSplitPaneStateButton.this.firePropertyChange(VisibilityChanged, oldValue, ToggleSplitPaneStateButton.this.detailPanelVisible);
                    this.lastActionTimestamp = now;
                }
            }
        };

        LNKeyStrokeManager.addKeyAccelerator(this, LNKeyStroke.TOGGLE_DETAIL, actionlistener);
    }

    @Override
    public void stateChanged(RotatingSplitPane.RotationState oldState, RotatingSplitPane.RotationState newState) {
        // Searches the four positions for the reported state; it sets the icon but fires no event,
        // so the section is not told back about its own change.
        for (ButtonPosition aButtonPosition : ButtonPosition.values()) {
            if (aButtonPosition.getCurrentState().equals(newState)) {
                this.position = aButtonPosition;
                this.setIcon(this.position.getSymbol());
                return;
            }
        }
        // Reached only for a state that no ButtonPosition maps to.
        throw new IllegalStateException("snh: unknown buttonState for [" + newState + "]!");
    }

    @Override
    public boolean isSelected() {
        // The toggle's selected look reflects panel visibility, not the last click.
        return this.detailPanelVisible;
    }

    @Override
    public void setIcon(@NotNull Symbol iconSymbol) {
        // Compared by identity with NIL; any other overlay is cascaded onto the base icon.
        if (this.overlaySymbol != Symbol.NIL) {
            iconSymbol = Symbol.createCascadingSymbol(iconSymbol, this.overlaySymbol);
        }
        super.setIcon(iconSymbol);
    }

    private void updateTooltip(){
        if (this.detailPanelVisible) {
            this.setToolTipText(UIText.DE("Detailansicht rotieren"));
        }
        else {
            // When the panel is hidden, the tooltip also names the accelerator key that shows it
            // again.
            this.setToolTipText(UIText.textGlobal("%1 %2").param("%1", UIText.DE("Detailansicht einblenden")).param("%2", LNKeyStroke.TOGGLE_DETAIL.getTextInBrackets()).build());
        }
    }
    
    private void rotate(){
        // A click on a hidden panel only shows it; the position stays unchanged and no
        // StateChanged is fired.
        if (!this.detailPanelVisible) {
            this.firePropertyChange(VisibilityChanged, false, true);
            this.detailPanelVisible = true;
            return;
        }

        ButtonPosition oldPosition = this.position;
        // Example: at BOTTOM a click moves to LEFT and fires StateChanged from
        // RotationState.BOTTOM to RotationState.LEFT.
        switch (this.position) {
            case RIGHT:
                this.position = ButtonPosition.BOTTOM;
                break;
            case BOTTOM:
                this.position = ButtonPosition.LEFT;
                break;
            case LEFT:
                this.position = ButtonPosition.TOP;
                break;
            case TOP:
                this.position = ButtonPosition.RIGHT;
                break;
            default:
                break;
        }
        this.setIcon(this.position.getSymbol());

        if (oldPosition != this.position) {
            this.firePropertyChange(StateChanged, oldPosition.getCurrentState(), this.position.getCurrentState());
        }
    }

    /** Positions of the detail panel with the matching button symbols. */
    private enum ButtonPosition {
        /**
         * Each RotationState appears once, so stateChanged matches at most one position.
         */
        RIGHT(RotatingSplitPane.RotationState.RIGHT, Symbol.VIEW_DETAIL_RIGHT_24),
        BOTTOM(RotatingSplitPane.RotationState.BOTTOM, Symbol.VIEW_DETAIL_BOTTOM_24),
        LEFT(RotatingSplitPane.RotationState.LEFT, Symbol.VIEW_DETAIL_LEFT_24),
        TOP(RotatingSplitPane.RotationState.TOP, Symbol.VIEW_DETAIL_TOP_24);

        private final RotatingSplitPane.RotationState rotationState;
        private final Symbol        symbol;

        ButtonPosition(RotatingSplitPane.RotationState rotationState, Symbol symbol) {
            this.rotationState = rotationState;
            this.symbol = symbol;
        }

        public RotatingSplitPane.RotationState getCurrentState() {
            return this.rotationState;
        }

        public Symbol getSymbol() {
            return this.symbol;
        }
    }
}

/*
 * Builds a Swing dialog from a builder in one pass. It creates an LNDialog whose bounds type and
 * owner come from the builder, and hands it to a factory that wraps it in the public dialog type.
 * It then runs setup steps in a fixed order, copying each builder setting onto the LNDialog or the
 * wrapper. Subclasses provide the content and modality steps and may override the rest. Several
 * steps register window, key and focus listeners that call the builder's callbacks later, so the
 * builder stays referenced for as long as those listeners live.
 */
package com.calnolio.lisa.widgets.service.xwindowservice.swing;

import com.calnolio.lisa.application.viewconfig.DialogBoundsConfig;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.util.function.Function;

import javax.swing.JButton;

import ln.ui_data.geom.Size;
import ln.ui_x.XWindow;
import ln.ui_x.XWindowDelegate;
import ln.ui_x.dialog.DialogBuilder;
import ln.ui_x.dialog.DialogCreator;
import ln.ui_x.dialog.XDialog;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Template for Swing dialog creators: builds a LNDialog, wraps it via a factory, then
 * applies builder settings in a fixed order; subclasses supply content and modality.
 */
abstract class DialogCreatorBase<DIALOG extends XDialog, BUILDER extends DialogBuilder<BUILDER>>
        implements DialogCreator<DIALOG, BUILDER> {

    protected final @NotNull DIALOG create(@NotNull Function<@NotNull LNDialog, @NotNull DIALOG> dialogFactory,
                                           @NotNull BUILDER builder) {
        // Content is required: the content step installs it before sizing, so that pack can
        // measure it.
        assert builder.getContent() != null;
        LNDialog delegate = createDelegate(builder);
        // The wrapper exists before any setup step runs, because steps such as the size functions
        // and the button step work on the public dialog type.
        DIALOG dialog = dialogFactory.apply(delegate);
        setupContent(dialog, delegate, builder);
        setupTitle(delegate, builder);
        setupBackground(delegate, builder);
        setupDecoration(delegate, builder);
        setupButtons(dialog, delegate, builder);
        setupDefaultButton(delegate, builder);
        // Sizing runs after content, decoration and buttons are in place, so pack measures the
        // finished layout.
        setupSizeAndPosition(dialog, delegate, builder);
        setupCloseBehavior(delegate, builder);
        setupKeyListener(delegate, builder);
        setupModality(delegate, builder);
        setupFocus(delegate, builder);
        return dialog;
    }

    private LNDialog createDelegate(@NotNull BUILDER builder) {
        return new LNDialog(getBoundsType(builder), getOwnerWindow(builder), builder);
    }

    /**
     * An XWindowAccess takes precedence over a directly set XWindow; with neither, the dialog is
     * created with a null owner.
     */
    private @Nullable XWindow getOwnerWindow(@NotNull BUILDER builder) {
        if (builder.getXWindowAccess() != null) {
            return builder.getXWindowAccess().getXWindow();
        }
        if (builder.getXWindow() != null) {
            return builder.getXWindow();
        }
        return null;
    }

    /**
     * Without a special UI initialization there is no bounds type. Any other initialization is
     * expected to be a DialogIdUIInitialization, and with assertions off a different type fails at
     * the cast with a ClassCastException.
     */
    private @Nullable DialogBoundsConfig.Type getBoundsType(@NotNull BUILDER builder) {
        if (builder.getSpecialUIInitialization() == null) {
            return null;
        }
        assert builder.getSpecialUIInitialization() instanceof DialogIdUIInitialization;
        return ((DialogIdUIInitialization) builder.getSpecialUIInitialization()).getDialogType();
    }

    protected abstract void setupContent(DIALOG dialog, @NotNull LNDialog delegate, @NotNull BUILDER builder);

    protected void setupTitle(@NotNull LNDialog delegate, @NotNull BUILDER builder) {
        delegate.setTitle(builder.getTitle());
    }

    protected void setupBackground(@NotNull LNDialog delegate, @NotNull BUILDER builder) {
        // A NIL background leaves the content pane's default colour. Otherwise the single-int
        // Color constructor uses the RGB value and ignores any alpha bits.
        if (!builder.getBackground().isNIL()) {
            delegate.getContentPane().setBackground(new Color(builder.getBackground().getRGB()));
        }
    }

    protected void setupDecoration(@NotNull LNDialog delegate, @NotNull BUILDER builder) {
        delegate.setUndecorated(!builder.isDecorated());
    }

    protected void setupButtons(@NotNull DIALOG dialog, @NotNull LNDialog delegate, @NotNull BUILDER builder) {
        // Nothing to set up by default; subclasses may override.
    }

    protected void setupDefaultButton(@NotNull LNDialog delegate, @NotNull BUILDER builder) {
        if (builder.isDefaultButtonSet()) {
            delegate.getRootPane().setDefaultButton(((JButton) builder.getDefaultButton()));
        }
    }

    protected void setupSizeAndPosition(@NotNull DIALOG dialog, @NotNull LNDialog delegate, @NotNull BUILDER builder) {
        if (!builder.isResizable()) {
            delegate.setResizable(false);
        }

        // Minimum and maximum sizes come from functions applied to the wrapped dialog, so they can
        // depend on it; a NIL result leaves the Swing default untouched.
        Size minimumSize = builder.getMinimumSizeFunction().apply(dialog);
        if (!minimumSize.isNIL()) {
            delegate.setMinimumSize(toDimension(minimumSize));
        }

        Size maximumSize = builder.getMaximumSizeFunction().apply(dialog);
        if (!maximumSize.isNIL()) {
            delegate.setMaximumSize(toDimension(maximumSize));
        }

        if (!builder.getPreferredSize().isNIL()) {
            delegate.setPreferredSize(toDimension(builder.getPreferredSize()));
        }

        // An explicit size wins. Otherwise pack fits the dialog to its preferred size, which
        // honours any preferred size set just above.
        Size size = builder.getSize();
        if (!size.isNIL()) {
            dialog.setSize(size.width, size.height);
        } else {
            dialog.pack();
        }

        // Centering comes after sizing, so it uses the final width and height.
        if (builder.isCenterDialogToScreen()) {
            dialog.centerToScreen();
        }

        if (builder.isSetAlwaysOnTop()) {
            delegate.setAlwaysOnTop(true);
        }
    }

    private @NotNull Dimension toDimension(@NotNull Size size) {
        return new Dimension(size.width, size.height);
    }

    protected void setupCloseBehavior(@NotNull LNDialog delegateDialog, @NotNull BUILDER dialogBuilder) {
        delegateDialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                // When closing through the window decoration is disabled, the close request is
                // ignored here; otherwise it is handled as a cancel.
                if (!dialogBuilder.isCloseByDeco()) {
                    return;
                }
                delegateDialog.cancel();
            }

            @Override
            public void windowClosed(WindowEvent e) {
                // The builder's close callback runs after the window has closed. The listener then
                // removes itself, so it cannot fire a second time for this dialog.
                dialogBuilder.getOnClose().run();
                delegateDialog.removeWindowListener(this);
            }
        });
        delegateDialog.setEscapeEnabled(dialogBuilder.isCancelOnEscape());
    }

    protected void setupKeyListener(@NotNull LNDialog delegate, @NotNull BUILDER dialogBuilder) {
        if (dialogBuilder.getKeyPressed() != null) {
            delegate.addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(KeyEvent e) {
                    //noinspection ConstantConditions
                    dialogBuilder.getKeyPressed().accept(e);
                }
            });
        }
    }

    protected abstract void setupModality(@NotNull LNDialog delegate, @NotNull BUILDER builder);

    protected void setupFocus(@NotNull LNDialog delegate, @NotNull BUILDER dialogBuilder) {
        delegate.setFocusableWindowState(dialogBuilder.isFocusableWindowState());
        delegate.setFocusedComponentOnShow(((Component) dialogBuilder.getFocusedOnShow()));
        delegate.addWindowFocusListener(new WindowFocusListener() {
            @Override
            public void windowGainedFocus(WindowEvent e) {
                dialogBuilder.getOnFocusGained().run();
            }

            @Override
            public void windowLostFocus(WindowEvent e) {
                // Focus loss is reported only when focus moves to a window that is an
                // XWindowDelegate, and its owning XWindow is passed on. A move to any other
                // window, or out of the application where the opposite window is null, reports
                // nothing.
                Window oppositeWindow = e.getOppositeWindow();
                if (oppositeWindow instanceof XWindowDelegate) {
                    XWindow delegateOwner = ((XWindowDelegate) oppositeWindow).getDelegateOwner();
                    dialogBuilder.getOnFocusLost().accept(delegateOwner);
                }
            }
        });
    }

}

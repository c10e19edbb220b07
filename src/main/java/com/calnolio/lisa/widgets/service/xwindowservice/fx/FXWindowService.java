/*
 * Provides JavaFX implementations of the window service. One FxFrameCreator and one
 * FxXScreenFactory are built with each service instance. The same two objects are returned on
 * every call, so all frames and screen queries from one service share them.
 */
package com.calnolio.lisa.widgets.service.xwindowservice.fx;

import ln.ui_x.XScreenFactory;
import ln.ui_x.XWindowService;
import ln.ui_x.dialog.DefaultDialogBuilder;
import ln.ui_x.dialog.DialogCreator;
import ln.ui_x.dialog.OKCancelDialogBuilder;
import ln.ui_x.dialog.XDialog;
import ln.ui_x.dialog.XOKCancelDialog;
import ln.ui_x.filechooser.FileChooserCreator;
import ln.ui_x.frame.FrameCreator;
import ln.ui_x.optionpane.OptionPaneFactory;

import org.jetbrains.annotations.NotNull;

public class FXWindowService implements XWindowService {

    private final FxFrameCreator frameCreator = new FxFrameCreator();
    private final XScreenFactory screenFactory = new FxXScreenFactory();

    @Override
    @NotNull
    public FrameCreator getFrameCreator() {
        return frameCreator;
    }

    @Override
    @NotNull
    public DialogCreator<XDialog, DefaultDialogBuilder> getDefaultDialogCreator() {
        // TODO: implement getDefaultDialogCreator!
        throw new UnsupportedOperationException("implement getDefaultDialogCreator!");
    }

    @Override
    @NotNull
    public DialogCreator<XOKCancelDialog, OKCancelDialogBuilder> getOKCancelDialogCreator() {
        // TODO: implement getOKCancelDialogCreator!
        throw new UnsupportedOperationException("implement getOKCancelDialogCreator!");
    }

    @Override
    @NotNull
    public OptionPaneFactory getOptionPaneFactory() {
        // TODO: implement getOptionPaneFactory!
        throw new UnsupportedOperationException("implement getOptionPaneFactory!");
    }

    @Override
    @NotNull
    public FileChooserCreator getFileChooserCreator() {
        // TODO: implement getFileChooserCreator!
        throw new UnsupportedOperationException("implement getFileChooserCreator!");
    }

    @Override
    @NotNull
    public XScreenFactory getXScreenFactory() {
        return screenFactory;
    }
}

/*
 * Supplies a Swing file chooser with system icons scaled to the current UI scale. getIcon asks the
 * FileSystemView given at construction for the file's icon and wraps it in an LNButton.IconWrapper
 * sized by iconSize. That size starts at 16 by 16 and is recomputed whenever uiScaleContextChanged
 * is called, so icons fetched afterwards follow the new scale. Names, descriptions, type
 * descriptions and traversability fall through to the default FileView behaviour.
 */
package com.calnolio.lisa.widgets.service.xwindowservice;

import com.calnolio.lisa.widgets.LNButton;
import com.calnolio.ui_scaling.api.UIScaleContextAware;
import com.calnolio.ui_scaling.dto.UIScaleContext;
import com.calnolio.ui_scaling.service.UIScalingManagerService;

import java.awt.Dimension;
import java.io.File;

import javax.swing.Icon;
import javax.swing.filechooser.FileSystemView;
import javax.swing.filechooser.FileView;

public class LNFileView extends FileView implements UIScaleContextAware {

    private final FileSystemView fileSystemView;
    private UIScaleContext scaleContext = UIScalingManagerService.getDefaultUIScaleContext();
    /**
     * Starts at a fixed 16 by 16 whatever the default context's scale is; only
     * uiScaleContextChanged derives it from a context.
     */
    private Dimension iconSize = new Dimension(16, 16);

    public LNFileView(FileSystemView fileSystemView) {
        this.fileSystemView = fileSystemView;
    }

    @Override
    public String getName(File f) {
        return super.getName(f);
    }

    @Override
    public String getDescription(File f) {
        return super.getDescription(f);
    }

    @Override
    public String getTypeDescription(File f) {
        return super.getTypeDescription(f);
    }

    @Override
    public Icon getIcon(File f) {
        Icon icon = getSystemIcon(f);
        // A null file, or a view that has no icon for it, yields null rather than a wrapper around
        // nothing.
        if (icon != null) {
            icon = new LNButton.IconWrapper(icon, iconSize);
        }
        return icon;
    }

    @Override
    public Boolean isTraversable(File f) {
        return super.isTraversable(f);
    }

    private Icon getSystemIcon(File f) {
        if (f != null) {
            return fileSystemView.getSystemIcon(f);
        } else {
            return null;
        }
    }

    @Override
    public void uiScaleContextChanged(UIScaleContext scaleContext) {
        this.scaleContext = scaleContext;
        // Both sides scale the same 16-pixel base, so icons stay square. A new Dimension is
        // assigned instead of changing the old one, so wrappers created earlier keep their
        // previous size.
        iconSize = new Dimension(scaleContext.scaleValue(16), scaleContext.scaleValue(16));
    }

    @Override
    public UIScaleContext getUIScaleContext() {
        return scaleContext;
    }
}

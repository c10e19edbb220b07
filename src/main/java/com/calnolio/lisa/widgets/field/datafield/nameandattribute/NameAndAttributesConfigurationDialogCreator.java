/*
 * Shows an OK/Cancel dialog around a NameAndAttributeConfigurationPanel and returns whether it was
 * canceled along with the panel's current value. showDialog builds the creator, whose constructor
 * creates the panel and lays it out inside the base class's root panel. The dialog's onShow hook
 * loads the starting value into the panel before running the given continuation. After show
 * returns, getData reads the value back from the panel. Each panel change repacks the enclosing
 * dialog so that its size follows the content.
 */
package com.calnolio.lisa.widgets.field.datafield.nameandattribute;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.complexdata.AbstractComplexDataDialogBuilder;
import com.calnolio.lisa.widgets.complexdata.ComplexDataResult;
import com.calnolio.lisa.widgets.complexdata.Mode;
import com.calnolio.lisa.widgets.field.datafield.renderinghints.DataFieldRenderingHints;
import com.calnolio.lisa.widgets.layout.FormAlignment;
import com.calnolio.lisa.widgets.layout.FormLayout;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.util.Optional;

import ln.base_data.Data;
import ln.base_data.i18n.NameAndAttributes;
import ln.ui_x.XWindow;
import ln.ui_x.dialog.XOKCancelDialog;

import org.jetbrains.annotations.NotNull;

/**
 * Edits {@link NameAndAttributes} value by creating a dialog.
 */
public final class NameAndAttributesConfigurationDialogCreator extends AbstractComplexDataDialogBuilder<NameAndAttributes>
  {

    private final NameAndAttributeConfigurationPanel configurationPanel;

    public static ComplexDataResult<NameAndAttributes> showDialog(final UIContext context,
                                                                  @NotNull final Data fieldCaption,
                                                                  final Mode mode,
                                                                  final DataFieldRenderingHints dataFieldRenderingHints,
                                                                  final NameAndAttributes nameAndAttributes)
      {
        final NameAndAttributesConfigurationDialogCreator creator =
          new NameAndAttributesConfigurationDialogCreator(context, mode, dataFieldRenderingHints);
        // The onShow hook loads the initial value before the dialog's own show continuation runs.
        final XOKCancelDialog dialog = creator.getBuilder(context, fieldCaption, mode, true)
          .onShow(onShow -> creator.setDataAndRun(nameAndAttributes, creator, onShow)).create();
        dialog.show();

        // The panel's value is returned even when the dialog was canceled; callers must check the
        // canceled flag before using it.
        return new ComplexDataResult<>(dialog.isCanceled(), creator.getData());
      }

    private NameAndAttributesConfigurationDialogCreator(final UIContext context,
                                                        final Mode mode,
                                                        final DataFieldRenderingHints dataFieldRenderingHints)
      {
        super(context, mode);
        this.configurationPanel = new NameAndAttributeConfigurationPanel(context, dataFieldRenderingHints);
        // Must come after configurationPanel is assigned, because buildLayout adds it to the
        // layout and registers a listener on it.
        buildLayout();
      }

    @Override protected NameAndAttributes getData()
      {
        return configurationPanel.getValue();
      }

    @Override protected void setData(NameAndAttributes data)
      {
        configurationPanel.setValue(data);
      }

    private void setDataAndRun(final NameAndAttributes nameAndAttributes,
                               final NameAndAttributesConfigurationDialogCreator creator,
                               final Runnable onShow)
      {
        // The data is set before onShow.run, so the panel already holds the value when the dialog
        // appears.
        creator.setData(nameAndAttributes);
        onShow.run();
      }

    private void buildLayout()
      {
        final FormPanel rootPanel = new FormPanel(true);
        final FormLayout rootPanelLayout = rootPanel.getFormLayout();

        // The panel fills a nested FormPanel, which in turn fills the base class's root panel;
        // both fill their column and row when space is available.
        rootPanelLayout.add(0, 0, configurationPanel, FormAlignment.BOTH_FILL);
        rootPanelLayout.addColumnToFillIfSpaceAvailable(0);
        rootPanelLayout.addRowToFillIfSpaceAvailable(0);

        final FormLayout layout = FormLayout.createEmbeddedDefault(getRootPanel());

        layout.add(0, 0, rootPanel, FormLayout.BOTH_FILL);
        layout.addColumnToFillIfSpaceAvailable(0);
        layout.addRowToFillIfSpaceAvailable(0);

        // On each change the dialog ancestor is looked up again. pack is called only when one is
        // found, so a change fired before the panel sits in a dialog does nothing.
        configurationPanel.addPropertyChangeListener(NameAndAttributeConfigurationPanel.NAME_AND_ATTRIBUTE_DATA_CHANGED,
          event -> Optional.ofNullable(LNSwingUtilities.getXDialogAncestorOrNull(getRootPanel())).ifPresent(XWindow::pack));
      }
  }

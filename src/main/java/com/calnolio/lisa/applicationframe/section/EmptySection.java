/*
 * Supplies a do-nothing Section whose panel is a SectionContainer around a new, empty
 * InnerFormPanel, with its UI context taken from the generator config. It cannot be removed and is
 * not printable. Its name, title and symbol are NIL, and its key is fixed. It returns null for the
 * edit menu, navigation, dimension grid, help id, mnemonic, printable component and header, so
 * callers must handle null from those getters. Its refresh, selection and view-configuration
 * callbacks do nothing.
 */
package com.calnolio.lisa.applicationframe.section;

import com.calnolio.lisa.applicationframe.navigation.NavigationController;
import com.calnolio.lisa.applicationframe.toolbar.DimensionGrid;
import com.calnolio.lisa.help.HelpID;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.util.print.HeaderFooter;
import com.calnolio.lisa.util.print.PrintableComponent;
import com.calnolio.lisa.widgets.InnerFormPanel;
import com.calnolio.lisa.widgets.LNPanel;
import com.calnolio.lisa.widgets.menu.LNMenuController;

import ln.base_data.Data;
import ln.base_data.i18n.UIName;
import ln.base_data.other.Symbol;
import ln.base_data.text.NameData;

import org.jetbrains.annotations.NotNull;

/**
 * An empty section without any content.
 */
class EmptySection implements Section {
    private final UIContext uiContext;
    private final SectionContainer sectionContainer;

    EmptySection(SectionGeneratorConfig config) {
        // The context is read once here, and getUIContext later returns it unchanged.
        this.uiContext = config.getUiContainer().getUIContext();
        final InnerFormPanel panel = new InnerFormPanel();
        // The inner panel is never filled, but callers of getPanel still receive a non-null
        // container to lay out.
        this.sectionContainer = new SectionContainer(panel);
    }

    @Override
    public boolean isRemovable() {
        return false;
    }

    @Override
    public LNMenuController getEditMenuController() {
        return null;
    }

    @Override
    public NavigationController getNavigationController() {
        return null;
    }

    @Override
    public LNPanel getPanel() {
        return sectionContainer;
    }

    @Override
    public DimensionGrid getDimensionGrid() {
        return null;
    }

    @Override
    public UIContext getUIContext() {
        return uiContext;
    }

    @Override
    public @NotNull NameData getSectionName() {
        return UIName.NIL;
    }

    @Override
    public HelpID getHelpID() {
        return null;
    }

    @Override
    public @NotNull Data getApplicationFrameTitle() {
        // The title is the section name, so it is UIName.NIL as well.
        return getSectionName();
    }

    @Override
    public String getKey() {
        // Every instance reports this same fixed key.
        return "empty_node";
    }

    @Override
    public String getMnemonic() {
        return null;
    }

    @Override
    public void refresh() {

    }

    @Override
    public void selected() {

    }

    @Override
    public void deselected() {

    }

    @Override
    public void storePropertiesInViewConfiguration() {

    }

    @Override
    public void loadPropertiesFromViewConfiguration() {

    }

    @Override
    public boolean isPrintable() {
        return false;
    }

    @Override
    public PrintableComponent getPrintableComponent() {
        return null;
    }

    @Override
    public HeaderFooter getHeader() {
        return null;
    }

    @Override
    public @NotNull Symbol getSymbol() {
        return Symbol.NIL;
    }
}

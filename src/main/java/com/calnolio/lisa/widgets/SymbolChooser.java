package com.calnolio.lisa.widgets;

import com.calnolio.lisa.locale.Localizable;
import com.calnolio.lisa.locale.UILocaleManager;
import com.calnolio.lisa.panelwidgets.PanelModel;
import com.calnolio.lisa.selection.DefaultSelectionModel;
import com.calnolio.lisa.selection.PanelSelectionModel;
import com.calnolio.lisa.selection.SelectionException;
import com.calnolio.lisa.selection.SelectionModel;
import com.calnolio.lisa.selection.SelectionModelListener;
import com.calnolio.lisa.widgets.combobox.AbstractLNComboBoxModel;
import com.calnolio.lisa.widgets.combobox.ListSelectionField;
import com.calnolio.lisa.widgets.combobox.MutableLNComboBoxModel;
import com.calnolio.lisa.widgets.combobox.SelectionFieldValidator;
import com.calnolio.lisa.widgets.table.LNCellContentFormatter;
import com.calnolio.lisa.widgets.table.LNCellEditor;
import com.calnolio.lisa.widgets.table.LNCellImage;
import com.calnolio.ui_scaling.dto.UIScaleContext;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;

import jvm.ui_svg.resources.ContentDependentPaintable;
import jvm.ui_svg.resources.FontSizeMapper;

import ln.base_data.Data;
import ln.base_data.IconService;
import ln.base_data.i18n.UIText;
import ln.base_data.locale.DataFormatContext;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.other.Symbol;
import ln.base_data.other.symbol.ListBasedSymbolInformation;
import ln.base_data.other.symbol.SimpleSymbolInformation;
import ln.base_data.text.TextBlock;
import ln.base_locale.BaseLocaleManager;
import ln.base_log.Logger;

import org.jetbrains.annotations.NotNull;

/**
 * <p>
 * Allows the user to choose symbols from a drop-down list.
 * </p>
 *
 */
public class SymbolChooser extends ListSelectionField {

    /** all icons of size 16 */
    public static final byte ALL_ICONS_16 = 1;
    /** all icons of size 16 and 24 */
    public static final byte ALL_ICONS_16_24 = 2;
    /** all chooseable icons of size 16 */
    public static final byte CHOOSABLE_ICONS_16 = 3;

    private final byte iconType;

    // returns the symbol array
    private static Symbol[] getSymbols(byte aType) {
        if (aType == ALL_ICONS_16) {
            return Symbol.getAllSymbol16();
        }
        if (aType == ALL_ICONS_16_24) {
            return Symbol.getAllSymbol16_24();
        }
        if (aType == CHOOSABLE_ICONS_16) {
            return Symbol.getChoosableSymbol16();
        }
        // Any value other than the three constants is rejected at construction time.
        throw new IllegalArgumentException("wrong type: " + aType);
    }

    /**
     * Creates a SymbolChooser to select icons.
     *
     * @param aIconType one of ALL_ICONS_16, ALL_ICONS_16_24 or CHOOSABLE_ICONS_16
     */
    public SymbolChooser(byte aIconType) {
        this(aIconType, new SymbolChooser.SymbolComboBoxModel(getSymbols(aIconType), new DefaultSelectionModel()), true);
    }

    /**
     * Creates a SymbolChooser to select icons that writes directly into a model.
     *
     * @param aIconType one of ALL_ICONS_16, ALL_ICONS_16_24 or CHOOSABLE_ICONS_16
     * @param aPanelModel the panel model used to sync.
     * @param aAttribute the model attribute to sync
     */
    public SymbolChooser(byte aIconType, PanelModel aPanelModel, String aAttribute) {
        this(aIconType, new SymbolChooser.SymbolComboBoxModel(getSymbols(aIconType),
                new PanelSelectionModel(aPanelModel, aAttribute)), true);
    }

    private SymbolChooser(byte aIconType, SymbolComboBoxModel aBoxModel, boolean lActivate) {
        // Every selection must be 16 pixels in size, even when the list holds 24-pixel symbols; a
        // larger symbol is refused with a SelectionException.
        super(aBoxModel, (SelectionFieldValidator<Symbol>) so -> {
                    if (so.getIconType().getSize() != 16) {
                        throw new SelectionException(UIText.DE("Bitte wählen Sie ein Symbol der Größe 16 x 16!"));
                    }
                });

        iconType = aIconType;
        // iconType must be assigned before this, since initSelectionField and the accelerator read
        // it later.
        initialize(lActivate);
    }

    /**
     * Creates a SymbolChooser to use as a cell editor.
     */
    public static LNCellEditor<?> createCellEditor(byte aIconType) {
        // Not activated, because a cell editor is driven by its table rather than active by
        // itself.
        return new SymbolChooser(aIconType, new SymbolComboBoxModel(getSymbols(aIconType),
                new DefaultSelectionModel()), false);
    }

    /**
     * Creates a LNCellContentFormatter to use as a cell formatter.
     */
    public static LNCellContentFormatter<?> createCellContentFormatter() {
        return new LNCellContentFormatter<Object>() {
            @Override
            public LNCellImage getImage(Object aObject) {
                return null;
            }

            @Override
            public String toString(Object o) {
                if (o instanceof Symbol) {
                    return DisplayDataFormatContextManager.toDisplayString((Data) ((Symbol) o).getName());
                }
                return o == null ? null : o.toString();
            }

            @NotNull
            @Override
            public Symbol getSymbol(Object aObject) {
                // Symbol.NIL is returned for non-symbols, so callers never receive null.
                return (aObject instanceof Symbol) ? (Symbol) aObject : Symbol.NIL;
            }

            @Override
            public int getGap(Object aCellContent, byte aSide, UIScaleContext aUIScaleContext) {
                return 0;
            }
        };
    }

    /**
     * Sets a new model that syncs on the defined attribute of the panel model.
     *
     * @param aPanelModel the panel model to sync
     * @param aAttribute the affected model attribute
     */
    public void initSelectionField(PanelModel aPanelModel, String aAttribute) {
        this.setLNComboBoxModel(new SymbolChooser.SymbolComboBoxModel(getSymbols(iconType), new PanelSelectionModel( aPanelModel,aAttribute)));
    }

    /**
     * Returns the currently selected <code>Symbol</code> if one is selected or
     * <code>Symbol.NIL</code> otherwise.
     *
     * @return a <code>Symbol</code> or <code>Symbol.NIL</code> if nothing is selected
     */
    @NotNull
    public Symbol getSelectedSymbol() {
        final Object selectedItem = getOriginalModel().getSelectedItem();

        if (null == selectedItem) {
            return Symbol.NIL;
        }

        // This cast cannot fail, because the model's getSelectedItem returns only a Symbol,
        // Symbol.NIL included.
        return (Symbol)selectedItem;
    }

    /**
     * Selects the given symbol.
     */
    public void setSelectedSymbol(Symbol aSymbol) {
        getOriginalModel().setSelectedItem(aSymbol);
    }

    private void initialize(boolean aActivate) {
        setRenderer(new SymbolCellRenderer());

        // Only activated when requested, so field and cell-editor instances differ only here.
        if (aActivate) {
            activate();
        }

        // Add key accelerator that shortcut to set 24er icons.
        LNKeyStrokeManager.addKeyAccelerator(this, LNKeyStroke.MASTER_KEY, aEvent -> {
            ((SymbolComboBoxModel) getOriginalModel()).replaceSymbols(getSymbols(ALL_ICONS_16_24));
        });
    }

    /**
     * Custom model for this selection field. The model holds all Symbols and delegates the selection
     * to the encapsulated selection model.
     */
    private static final class SymbolComboBoxModel extends AbstractLNComboBoxModel
                                                   implements MutableLNComboBoxModel, SelectionModelListener, Localizable {
        private final SelectionModel selectionModel;
        private Symbol[] symbols;

        private SymbolComboBoxModel(Symbol[] aSymbols, SelectionModel aSelectionModel) {
            // A copy is taken because localeChanged sorts the array in place; sorting the caller's
            // array would change it for everyone.
            this.symbols = Arrays.copyOf(aSymbols, aSymbols.length);
            this.selectionModel = aSelectionModel;
            this.selectionModel.addSelectionModelListener(this);

            // Registered through a weak reference, so this registration does not keep the model
            // alive.
            UILocaleManager.getInstance().addLocalizableWeakReference(this);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void localeChanged() {
            final DataFormatContext lFormatContext = BaseLocaleManager.getDataFormatContext();

            // Sorting is by each symbol's name formatted for the current format context, so the
            // order follows the language shown.
            final Comparator<Symbol> symbolComparator = Comparator.comparing(s -> s.getName()
                    .format(lFormatContext)
                    .stringValue());
            // The sort changes the list order but not the selection, which lives in the selection
            // model.
            Arrays.sort(this.symbols, symbolComparator);

            fireTotalChange(this);
        }


        /**
         * {@inheritDoc}
         */
        @Override
        public void setItemList(List aItemList) {
            // drop the values - always use all symbols
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void setSelectedItem(Object anObject) {
            // In read-only mode the change is silently ignored and no listener is notified.
            if (isReadOnly()) {
                // Do not allow to set data when field is read only.
                return;
            }
            // Selection is stored only in the selection model; listeners are told through
            // selectionChanged, not from here.
            selectionModel.setSelection(anObject);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public Object getSelectedItem() {
            // Anything other than a Symbol, null included, is shown as Symbol.NIL, so the field
            // never reports null.
            Object selection = selectionModel.getSelection();
            if (selection instanceof Symbol) {
                return selection;
            } else {
                return Symbol.NIL;
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public int getSize() {
            return symbols.length;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public Object getElementAt(int anIndex) {
            return symbols[anIndex];
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void selectionChanged(Object aCaller, Object anOldSelection, Object aNewSelection) {
            // Both events are sent, so combo box listeners and property listeners each learn of
            // the new selection.
            fireSelectedItemChanged(this);
            fireLNPropertyChange("selectionChanged", null, getSelectedItem());
        }

        /**
         * Replaces all symbols.
         * @param aSymbolArray The new Symbols.
         */
        private void replaceSymbols(Symbol[] aSymbolArray){
            // Replaced symbols are not sorted again until the next locale change.
            symbols = Arrays.copyOf(aSymbolArray, aSymbolArray.length);
            fireTotalChange(this);
        }
    }

    private final class SymbolCellRenderer extends DefaultListCellRenderer {
        /**
         * {@inheritDoc}
         */
        @Override
        public Component getListCellRendererComponent(JList aList, Object anObject, int anIndex, boolean aSelected, boolean aFocus) {
            // The superclass is passed null so it does not set text from the value's toString;
            // text and icon are set below.
            super.getListCellRendererComponent(aList, null, anIndex, aSelected, aFocus);
            if (anObject instanceof Symbol) {
                Symbol.SymbolInformation symbolInformation = ((Symbol) anObject).getSymbolInformation();
                if (symbolInformation instanceof SimpleSymbolInformation) {
                    Symbol symbol = (Symbol) anObject;
                    setIcon(IconService.get().createIcon(symbol));
                    setText(DisplayDataFormatContextManager.toDisplayString((Data) symbol.getName()));
                } else if (symbolInformation instanceof ListBasedSymbolInformation) {
                    Symbol baseSymbol = ((ListBasedSymbolInformation) symbolInformation).getBaseSymbol();
                    setIcon(IconService.get().createIcon(baseSymbol));
                    setText(DisplayDataFormatContextManager.toDisplayString((Data) baseSymbol.getName()));
                }
            } else {
                if (anObject != null) {
                    // A value that is not a symbol is logged and shown as an error text rather
                    // than thrown.
                    Logger.warning(TextBlock.safeValueOf(anObject.toString()));
                    setText("Error: " + anObject);
                }
            }
            return this;
        }

        @Override
        public void setIcon(Icon aIcon) {
            Icon lNewIcon = aIcon;

            // Only SVG-style paintables and wrapped icons are resized; all other icons are set
            // unchanged.
            final boolean isSpecialIconForSVG = lNewIcon instanceof ContentDependentPaintable ||
                                                lNewIcon instanceof LNButton.IconWrapper;

            if (isSpecialIconForSVG) {
                // get actual size (when IconWrapper, get direct size, not scaled)
                final Dimension iconSize = ((lNewIcon instanceof LNButton.IconWrapper) ?
                                            ((LNButton.IconWrapper) lNewIcon).getWrappedIconSize() :
                                            new Dimension(lNewIcon.getIconWidth(), lNewIcon.getIconHeight()));

                // map size to standard font size, if no text, else use 16x16
                boolean isTextOnly =
                        getText() == null ||
                        getText().isEmpty();

                Dimension size;
                if (!isTextOnly) {
                    // With text present, the icon size comes from the font size with 16 x 16 as
                    // the base.
                    size = FontSizeMapper.ICON_FONT_SIZE_MAPPER.mapToFontSize(getFont().getSize(), new Dimension(16, 16));
                } else {
                    if (getFont() != null) {
                        size = FontSizeMapper.ICON_FONT_SIZE_MAPPER.mapToFontSize(getFont().getSize(), iconSize);
                    } else {
                        // Without a font, the icon's own size is scaled by the UI scale context,
                        // for example 16 becomes 32 at scale 2.
                        size = new Dimension(getUIScaleContext().scaleValue(iconSize.width), getUIScaleContext().scaleValue(iconSize.height));
                    }
                }

                // shrink size by one scaled pixel
                size.height -= getUIScaleContext().scaleValue(1);
                // One scaled pixel is subtracted from each side, so at scale 1 a 16 x 16 mapping
                // becomes 15 x 15.
                size.width -= getUIScaleContext().scaleValue(1);

                // set or use icon wrapper
                if (lNewIcon instanceof LNButton.IconWrapper) {
                    LNButton.IconWrapper wrapper = (LNButton.IconWrapper) lNewIcon;
                    // An existing wrapper is rebuilt around its inner icon, so wrappers are never
                    // nested.
                    lNewIcon = new LNButton.IconWrapper(wrapper.getInternalIcon(), size);
                } else {
                    lNewIcon = new LNButton.IconWrapper(lNewIcon, size);
                }
            }

            // set icon as new or wrapped icon
            super.setIcon(lNewIcon);
        }
    }
}

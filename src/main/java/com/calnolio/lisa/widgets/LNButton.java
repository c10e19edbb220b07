/*
 * A Swing button that keeps its label and tooltip as Data values and re-translates them through
 * UILocaleManager whenever the locale changes. It also rescales its font, border and icons for the
 * current UIScaleContext. Icons given to it are wrapped in IconWrapper, which sizes them from the
 * original size and the font, and a disabled icon is derived from the enabled one when none is
 * given. After enablePaintHandler, a PaintHandler takes over painting and the preferred size: it
 * measures text and icon, lays them out, follows hover and press from mouse events, and paints
 * disabled, hovered/selected and normal states. Setters that change text, icon, gap, position,
 * locale or scale re-run PaintHandler.initialize so its cached layout matches the button.
 */
package com.calnolio.lisa.widgets;

import com.calnolio.lisa.application.preview.FeaturePreviewKey;
import com.calnolio.lisa.applicationframe.section.detailpanel.EditOnlyOnDoubleClickComponent;
import com.calnolio.lisa.locale.Localizable;
import com.calnolio.lisa.locale.UILocaleManager;
import com.calnolio.lisa.qftest.QFTestComponent;
import com.calnolio.lisa.util.LNFont;
import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.util.print.PrintService;
import com.calnolio.lisa.widgets.layout.FadingColor;
import com.calnolio.lisa.widgets.util.LNMouseAdapter;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;
import com.calnolio.lisa.widgets.util.LocalizedTextAndToolTipSwingAbstractButton;
import com.calnolio.lisa.widgets.util.MnemonicalText;
import com.calnolio.ui_scaling.api.UIScaleContextAware;
import com.calnolio.ui_scaling.dto.UIScaleContext;
import com.calnolio.ui_scaling.service.UIScalingManagerService;
import com.calnolio.ui_util.border.ScaleBorderTransformer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

import jvm.ui_svg.resources.ContentDependentPaintable;
import jvm.ui_svg.resources.FontSizeMapper;
import jvm.ui_svg.resources.InitialSizeInterface;
import jvm.ui_svg.resources.ResourceSwingIcon;
import jvm.ui_svg.resources.RowComposedIcon;

import ln.base_data.Data;
import ln.base_data.IconService;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.other.Symbol;
import ln.base_data.text.Text;
import ln.base_data.text.TextBlock;
import ln.base_util.EqualsAndHashCodeUtil;
import ln.ui_x.XButton;

import org.jetbrains.annotations.NotNull;

// TODO: set defaultCapable for specific buttons (e.g. see BasicButtonUI.installDefaultFeatures())
/**
 * All buttons that supports text-changes by locale should use this class.
 * A subclass of the swing JButton-class.
 */
public class LNButton extends JButton
        implements Usable, LocalizedTextAndToolTipSwingAbstractButton, EditOnlyOnDoubleClickComponent,
        LNPaintableComponent, QFTestComponent, Localizable, XButton, UIScaleContextAware, InitialSizeInterface,
        SwingXComponent {

    /**
     * Stays null until enablePaintHandler; while set, it replaces both border and component
     * painting and is re-initialized after every change that affects measured text or icon size.
     */
    private PaintHandler paintHandler;
    /**
     * Can only become true while the STYLE_SHEETS preview is active; it is copied into the paint
     * handler, where it turns on background painting and per-paint alignment.
     */
    private boolean stylableByUser = false;

    /**
     * Source of the visible label; updateText derives the Swing text and mnemonic from it. NIL
     * means no label, which also makes calculateIconSize use icon-only sizing. It is null only
     * while the JButton constructor runs, before this class's field initializers have executed.
     */
    private Data textData = (Data) Text.NIL;
    private Data toolTipData = (Data) Text.NIL;
    /**
     * Re-installed, scaled for uiScaleContext, on creation, on scale changes, on locale changes
     * and in setFont.
     */
    private LNFont lnFont = LookAndFeel.FONT_STANDARD;
    /**
     * Only kept when no paint handler takes over a DefaultBackgroundPainter's builder.
     */
    private Painter backgroundPainter;
    /**
     * Only kept here when there is no paint handler; otherwise the builder goes straight to the
     * handler.
     */
    private PaintBuilder foregroundPaintBuilder;
    /**
     * True only for the duration of print(), so getFont returns the print-derived font while
     * printing.
     */
    private boolean printing = false;
    /**
     * Unscaled icon size; -1 in both fields means not set. It is null while the superclass
     * constructor runs, because field initializers have not executed yet.
     */
    private Dimension originalSize = new Dimension(-1, -1);

    /**
     * Replaced by uiScaleContextChanged; used for the font, border, icon sizes and the paint
     * handler.
     */
    private UIScaleContext uiScaleContext = UIScalingManagerService.getDefaultUIScaleContext();
    /**
     * Records the last argument given to enablePaintHandler.
     */
    private boolean paintHandlerEnabled = false;

    /**
     * The unwrapped icon most recently wrapped by updateIcons; calculateIconSize inspects it for
     * an intrinsic original size.
     */
    protected javax.swing.Icon originalIcon;
    protected javax.swing.Icon originalDisabledIcon;

    /**
     * super(action) makes JButton call configurePropertiesFromAction before this class's field
     * initializers run, so textData, originalSize and paintHandler are still null during that
     * call.
     */
    public LNButton(LNAction action) {
        super(action);
        initialize2();
        // The field initializer has reset textData to NIL after super(action) returned, so the
        // action's name data is applied again here.
        setText(action.getNameData());
    }

    public LNButton() {
        this((Data) Text.NIL);
    }

    /**
     * Creates a button with the specified name (text).
     *
     * @param textData the text-data.
     */
    public LNButton(@NotNull Data textData) {
        this(textData, true);
    }

    /**
     * Creates a button with the specified name (text).
     *
     * @param textData  the text-data.
     * @param focusable should the button be focusable?
     */
    public LNButton(@NotNull Data textData, boolean focusable) {
        this(textData, Symbol.NIL, focusable);
    }

    /**
     * Creates a button with the specified name (text) and symbol.
     *
     * @param textData the text-data.
     * @param symbol   the symbol.
     */
    public LNButton(@NotNull Data textData, @NotNull Symbol symbol) {
        this(textData, symbol, true);
    }

    /**
     * Creates a button with the specified name (text) and symbol.
     *
     * @param textData  the text-data.
     * @param symbol    the symbol.
     * @param focusable should the button be focusable?
     */
    public LNButton(@NotNull Data textData, @NotNull Symbol symbol, boolean focusable) {
        // Fields are initialized after super() returns, so everything below sees textData NIL and
        // originalSize -1,-1.
        super();

        // Must run before setText so that the locale registration and the scaled font are in place
        // when the text and icon are measured.
        initialize2();

        setText(textData);
        // Recorded before setIcon so that the IconWrapper created inside setIcon is sized from the
        // symbol's square size rather than from -1,-1.
        this.setOriginalSize(new Dimension(symbol.getIconType().getSize(), symbol.getIconType().getSize()));
        setIcon(IconService.get().createIcon(symbol));
        setFocusable(focusable);
        updateIcons();
    }

    @NotNull
    public static LNButton createButton(@NotNull Data textData, @NotNull Symbol symbol, boolean focusable) {
        return new LNButton(textData, symbol, focusable);
    }

    /**
     * Creates a new button and initialized the properties to suite toolbar buttons by default in terms of focusable,enablePaintHandler and size.
     *
     * @param action {@link LNAction} to be used for the button.
     * @return a new toolbar-style button.
     */
    public static LNButton createToolbarButton(LNAction action) {
        // Toolbar buttons default to a 24x24 original size.
        return createToolbarButton(action, new Dimension(24, 24));
    }

    /**
     * Creates a new button and initialized the properties to suite toolbar buttons by default in terms of focusable,enablePaintHandler
     * except for the given dimension-size
     *
     * @param action {@link LNAction} to be used for the button.
     * @return a new toolbar-style button.
     */
    public static LNButton createToolbarButton(LNAction action, Dimension size) {
        // The action constructor has already copied the action's name, icon, tooltip and enabled
        // state.
        final LNButton button = new LNButton(action);
        button.setFocusable(false);
        // The handler is built and measured here, before the size below is recorded.
        button.enablePaintHandler(true);
        // setOriginalSize only records the size and forwards it to an InitialSizeInterface icon;
        // it neither re-wraps icons nor re-runs the paint handler layout.
        button.setOriginalSize(size);
        return button;
    }

    @NotNull
    public static LNButton createToolbarButton(@NotNull Symbol symbol, LNAction action) {
        final LNButton button = new LNButton(action);
        button.setIcon(symbol);
        button.setFocusable(false);
        button.enablePaintHandler(true);
        // The original size must be in place before the icon is set again, which sizes the wrapper
        // and lays out the paint handler from it.
        button.setOriginalSize(new Dimension(symbol.getIconType().getSize(), symbol.getIconType().getSize()));
        // Passing the current icon back through setIcon re-runs updateIcons and
        // paintHandler.initialize with the size recorded just above.
        button.setIcon(button.getIcon());
        return button;
    }

    @NotNull
    public static LNButton createToolbarButton(@NotNull Data nameText, @NotNull Symbol symbol, @NotNull Data toolTipText) {
        return createToolbarButton(nameText, symbol, toolTipText, true);
    }

    @NotNull
    public static LNButton createActionButton(@NotNull Data text, String action, Action listener) {
        // The command string set below is what ActionEvents from this button report as their
        // action command.
        LNButton button = new LNButton(text);
        button.setActionCommand(action);
        button.addActionListener(listener);

        // Set before enabling the handler, because enablePaintHandler copies the current flag into
        // the new handler.
        button.setStylableByUser(true);
        // Without the STYLE_SHEETS preview, the button keeps the look-and-feel painting and no
        // handler is created.
        if (FeaturePreviewKey.STYLE_SHEETS.isActivated()) {
            button.enablePaintHandler(true);
        }
        return button;
    }

    @NotNull
    public static LNButton createToolbarButton(@NotNull Data nameText, @NotNull Symbol symbol, @NotNull Data toolTipText,
                                               boolean paintHandler) {
        // The constructor has already sized the icon wrapper from the symbol's size, so the
        // setOriginalSize below stores the same square again.
        LNButton button = new LNButton(nameText, symbol);
        button.setToolTipText(toolTipText);
        button.setFocusable(false);
        // The flag becomes the handler's minimumSized, so passing false still installs a handler,
        // only without the 16-pixel minimum.
        button.enablePaintHandler(paintHandler);
        button.setOriginalSize(new Dimension(symbol.getIconType().getSize(), symbol.getIconType().getSize()));

        return button;
    }
    
    
    @NotNull
    public static LNButton createToolbarButton(Dimension size,@NotNull Data nameText, @NotNull Symbol symbol, @NotNull Data toolTipText,
                                               boolean paintHandler) {
        // The icon wrapper is first sized from the symbol; the explicit size is recorded
        // afterwards without re-wrapping the icon.
        LNButton button = new LNButton(nameText, symbol);
        button.setToolTipText(toolTipText);
        button.setFocusable(false);
        button.enablePaintHandler(paintHandler);
        button.setOriginalSize(size);

        return button;
    }

    @Override
    public String getQFText() {
        return textData.isNIL() ? DisplayDataFormatContextManager.toDisplayString(toolTipData) : DisplayDataFormatContextManager
                .toDisplayString(textData);
    }

    /**
     * Shared setup that both constructor paths call after their super constructor has returned.
     */
    private void initialize2() {

        // register this weak-referenced object such that it receives a localeChanged() call after the locale has changed - values like name, toolTipText and font will be set according to the locale then
        UILocaleManager.getInstance().addLocalizableWeakReference(this);

        // Gives the button the standard font scaled for the default context before any text or
        // icon is measured.
        lnFont.installScaledFont(this, uiScaleContext);

        // Keeps the button from being offered as a root pane default button.
        setDefaultCapable(false);
    }

    @Override
    public String getUIClassID() {
        // Swing's UIManager uses this ID to look up the UI delegate, so a delegate must be
        // registered under "LNButtonUI".
        return "LNButtonUI";
    }

    @Override
    public boolean isUsable() {
        // Usable is the same state as enabled.
        return this.isEnabled();
    }

    @Override
    public void setUsable(boolean usable) {
        this.setEnabled(usable);
    }

    /**
     * Caution: Use {@link #getTextAsData()} as {@link Localizable} !
     * {@inheritDoc}
     */
    @Override
    @Deprecated
    public String getText() {
        // Returns the translated string that updateText stored, not the Data value.
        return super.getText();
    }

    /**
     * Note: don't call setText in BasicButtonListener :-)
     */
    @Override
    public final void setText(@NotNull Data text) {
        // Stores the Data, translates it, and re-measures the layout, since the text width feeds
        // into the preferred size. The method is final because configurePropertiesFromAction calls
        // it from the superclass constructor, where paintHandler is still null.
        this.textData = text;
        updateText();
        if (paintHandler != null) {
            paintHandler.initialize();
        }
    }

    @NotNull
    public Data getTextAsData() {
        return textData;
    }

    @Override
    @Deprecated
    public void setToolTipText(String text) {
        // Plain strings are wrapped as Data so that all tooltip handling goes through the Data
        // overload.
        setToolTipText((Data) TextBlock.safeValueOf(text));
    }

    @Override
    @Deprecated
    public String getToolTipText() {
        return super.getToolTipText();
    }

    @Override
    public void setToolTipText(@NotNull Data text) {
        this.toolTipData = text;
        // NIL clears the Swing tooltip with null, which unregisters the button from the tooltip
        // manager. The Data is kept so that localeChanged can translate it again.
        super.setToolTipText(toolTipData.isNIL() ? null : DisplayDataFormatContextManager.toDisplayString(toolTipData));
    }

    @NotNull
    public Data getToolTipTextData() {
        return toolTipData;
    }

    @Override
    public boolean isFocusable() {
        // A disabled button is never focusable, whatever setFocusable was given;
        // isRequestFocusEnabled follows this too.
        if (!isUsable()) {
            return false;
        }
        else {
            return super.isFocusable();
        }
    }

    public boolean isStylableByUser() {
        return stylableByUser;
    }

    public void setStylableByUser(boolean stylableByUser) {
        // Outside the STYLE_SHEETS preview the call is ignored and the flag stays false.
        if (FeaturePreviewKey.STYLE_SHEETS.isActivated()) {
            this.stylableByUser = stylableByUser;
            if (paintHandler != null) {
                paintHandler.setStylable(stylableByUser);
            }
        }
    }

    /**
     * Sets the properties on this button to match those in the specified <code>Action</code>.
     *
     * @param a the <code>Action</code> from which to get the properties, or <code>null</code>
     */
    @Override
    protected void configurePropertiesFromAction(Action a) {
        // setAction(null) ends up here with null; nothing is copied or cleared.
        if (a == null) {
            return;
        }

        // Register the accelerator key of the action in the input map of this button.
        KeyStroke ks = (KeyStroke) a.getValue(Action.ACCELERATOR_KEY);
        Object actionKey = a.getValue(Action.ACTION_COMMAND_KEY);
        if ((ks != null) && actionKey != null) {
            getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(ks, actionKey);
            getActionMap().put(actionKey, a);
        }

        // Only name, icon, mnemonic, tooltip, accelerator and enabled state are taken from the
        // action.
        String name = (String) a.getValue(Action.NAME);
        Icon names = (Icon) a.getValue(Action.SMALL_ICON);
        // The action's name is used only when no label exists yet; textData is null when this runs
        // from the JButton constructor.
        boolean firstStep = ((name != null)  && (textData == null || textData.isNIL()));
        String toolTipText = (String) a.getValue(Action.SHORT_DESCRIPTION);
        Integer mnemonic = (Integer) a.getValue(Action.MNEMONIC_KEY);
        
        if (firstStep) {
            // setText later overrides the mnemonic with the one from the translated text, so a
            // MNEMONIC_KEY applied below wins only until the next updateText.
            setText((Data) Text.safeValueOf(name));
        }
        if (names != null) {
            setIcon(names);
        }
        if (mnemonic != null) {
            setMnemonic(mnemonic.intValue());
        }
        if (toolTipText != null) {
            setToolTipText((Data) TextBlock.safeValueOf(toolTipText));
        }
        
        // The enabled state is copied once, at configuration time.
        this.setEnabled(a.isEnabled());
    }

    /**
     * Each call builds a new handler, which registers itself as mouse and hierarchy listener and
     * sets the preferred size at once. The argument becomes the handler's minimumSized flag, not
     * an on/off switch.
     */
    protected void enablePaintHandler(boolean enable) {
        this.paintHandlerEnabled = enable;
        this.paintHandler = new PaintHandler(this, enable, uiScaleContext);
        paintHandler.setStylable(stylableByUser);
    }

    @Override
    @Deprecated
    public final void setText(String text) {
        setText((Data) TextBlock.safeValueOf(text));
    }

    private void updateText() {
        // The translation yields both the display text and its mnemonic. The super calls skip this
        // class's final setText(String), which would otherwise wrap the string as Data again.
        MnemonicalText nmText = UILocaleManager.translateMnemonicalText(textData);
        super.setMnemonic(nmText.getMnemonic());
        super.setText(nmText.getText());
    }

    
    @Override
    public void setIcon(Icon icon) {
        // After updateIcons, getIcon returns a wrapper, so re-setting an icon equal to its inner
        // icon returns early without re-wrapping or re-layout.
        Icon currentIcon = this.getIcon();
        if (currentIcon instanceof IconWrapper &&
                EqualsAndHashCodeUtil.equals(icon, ((IconWrapper)currentIcon).getInternalIcon())) {
            return;
        }
        // The raw icon is installed first; updateIcons then replaces it with an IconWrapper and
        // remembers it in originalIcon.
        super.setIcon(icon);
        updateIcons();
        if (paintHandler != null) {
            paintHandler.initialize();
        }
    }

    @Override
    public void setDisabledIcon(Icon disabledIcon) {
        // As with setIcon, the raw icon is wrapped by updateIcons and the layout is re-measured.
        super.setDisabledIcon(disabledIcon);
        updateIcons();
        if (paintHandler != null) {
            paintHandler.initialize();
        }
    }


    @Override
    public void uiScaleContextChanged(UIScaleContext uiScaleContext) {
        // Font, icon sizes and border all depend on the context, and the font must be updated
        // first because icon sizes next to text are mapped from the font size.
        this.uiScaleContext = uiScaleContext;
        updateFont();

        updateIcons();
        if (getBorder() instanceof UIScaleContextAware) {
            ((UIScaleContextAware) getBorder()).uiScaleContextChanged(uiScaleContext);
        }
        if (paintHandler != null) {
            paintHandler.initialize();
        }
    }
    
    @Override
    public void setBorder(Border border) {
        // Every border is passed through the scale transformer with the context current at the
        // time it is set.
        super.setBorder(ScaleBorderTransformer.transform(border, uiScaleContext));
    }

    /**
     * Raw icons are wrapped in IconWrapper and existing wrappers are only resized. When there is
     * no disabled icon, one is built around the enabled icon's inner icon. The null check covers
     * calls from the superclass constructor.
     */
    private void updateIcons() {
        if(originalSize!=null) {
            if (this.getIcon() != null) {
                if (this.getIcon() instanceof IconWrapper) {
                    ((IconWrapper) this.getIcon()).setIconSize(calculateIconSize());
                } else {
                    originalIcon = this.getIcon();
                    super.setIcon(new IconWrapper(this.getIcon(), calculateIconSize()));
                }
            }

            if (this.getDisabledIcon() != null) {
                if (this.getDisabledIcon() instanceof IconWrapper) {
                    ((IconWrapper) this.getDisabledIcon()).setIconSize(calculateIconSize());
                } else {
                    originalDisabledIcon = this.getDisabledIcon();
                    super.setDisabledIcon(new IconWrapper(this.getDisabledIcon(), calculateIconSize()));
                }
            } else if (this.getIcon() != null) {
                if (this.getIcon() instanceof IconWrapper) {
                    // The disabled wrapper shares the enabled wrapper's source icon, and
                    // PaintHandler draws it through the wrapper's disabled painting.
                    originalDisabledIcon = ((IconWrapper) this.getIcon()).getInternalIcon();

                } else {
                    originalDisabledIcon = this.getDisabledIcon();
                }
                super.setDisabledIcon(new IconWrapper(originalDisabledIcon, calculateIconSize()));
            }
        }
    }

    /**
     * With a label, the icon follows the font: the intrinsic size of a resource icon, else
     * originalSize, else 16x16, is mapped by ICON_FONT_SIZE_MAPPER to the font size. Without a
     * label, originalSize is only scaled; a 24x24 toolbar size gives (int) scaleFontSize(24) on
     * each side.
     */
    protected Dimension calculateIconSize() {

        if (!this.getTextAsData().isNIL() && !this.getTextAsData().toString().equals("")) {
            //text and icon...
            if (originalIcon instanceof ResourceSwingIcon && ((ResourceSwingIcon) originalIcon).getInternalIcon() instanceof InitialSizeInterface) {
                return FontSizeMapper.ICON_FONT_SIZE_MAPPER.mapToFontSize(this.getFont().getSize(), ((InitialSizeInterface) ((ResourceSwingIcon) originalIcon).getInternalIcon()).getOriginalSize());
            } else {
                if (originalSize.width != -1 && originalSize.height != -1) {
                    return FontSizeMapper.ICON_FONT_SIZE_MAPPER.mapToFontSize(this.getFont().getSize(), originalSize);
                } else {
                    return FontSizeMapper.ICON_FONT_SIZE_MAPPER.mapToFontSize(this.getFont().getSize(), new Dimension(16, 16));
                }
            }
        } else {
            //only icon:
            return new Dimension((int) this.getUIScaleContext().scaleFontSize(originalSize.width), (int) this.getUIScaleContext().scaleFontSize(originalSize.height));
        }
    }

    /**
     * Re-applies the current LNFont for the current scale context.
     */
    private void updateFont() {
        lnFont.installScaledFont(this, uiScaleContext);
    }

    @Override
    public JToolTip createToolTip() {
        // Tooltips get the same scaled font as the button.
        JToolTip toolTip = super.createToolTip();
        lnFont.installScaledFont(toolTip, uiScaleContext);
        return toolTip;
    }

    public void setIcon(Symbol symbol) {
        // setIcon(Icon) already wraps and re-measures. The recorded originalSize is not changed,
        // so the new symbol is sized from the previously recorded size.
        setIcon(IconService.get().createIcon(symbol));
        // TODO update the icon-origin-size and JButton.setIcon(icon)
        updateIcons();
    }

    @Override
    public void setSymbol(@NotNull Symbol symbol) {
        setIcon(symbol);
    }

    @Override
    public void setHorizontalTextPosition(int horizontalPosition) {
        super.setHorizontalTextPosition(horizontalPosition);
        if (paintHandler != null) {
            paintHandler.initialize();
        }
    }

    @Override
    public void setIconTextGap(int horizontalGap) {
        super.setIconTextGap(horizontalGap);
        if (paintHandler != null) {
            paintHandler.initialize();
        }
    }

    @Override
    public boolean isRequestFocusEnabled() {
        // Ties focus on click to isFocusable, so disabled buttons never take focus from the mouse.
        return isFocusable();
    }

    public LNFont getLNFont() {
        return lnFont;
    }

    @Override
    public void localeChanged() {
        updateFont();
        updateIcons();
        updateText();
        super.setToolTipText(toolTipData.isNIL() ? null : DisplayDataFormatContextManager.toDisplayString(toolTipData));
        if (paintHandler != null) {
            paintHandler.initialize();
        }
    }

    @Override
    public Painter getBackgroundPainter() {
        return backgroundPainter;
    }

    @Override
    public void setBackgroundPainter(Painter backgroundPainter) {
        // With a handler, only the builder of a default painter is used, and the stored painter
        // stays unchanged.
        if (paintHandler != null && backgroundPainter instanceof LNPaintableUtil.DefaultBackgroundPainter) {
            paintHandler.setBackgroundPaintBuilder(((LNPaintableUtil.DefaultBackgroundPainter) backgroundPainter).getPaintBuilder());
        }
        else {
            this.backgroundPainter = backgroundPainter;
        }
    }

    @Override
    public PaintBuilder getForegroundPaintBuilder() {
        return foregroundPaintBuilder;
    }

    @Override
    public void setForegroundPaintBuilder(PaintBuilder foregroundPaintBuilder) {
        // With a handler, the builder goes to the handler and the getter keeps returning the
        // field's previous value.
        if (paintHandler != null) {
            paintHandler.setForegroundPaintBuilder(foregroundPaintBuilder);
        }
        else {
            this.foregroundPaintBuilder = foregroundPaintBuilder;
        }
    }

    @Override
    public void print(Graphics g) {
        // The finally block resets the flag even when printing throws, so normal painting never
        // keeps the print font.
        printing = true;
        try {
            super.print(g);
        }
        finally {
            printing = false;
        }
    }

    @Override
    public Font getFont() {
        Font font = super.getFont();
        if (printing) {
            // While printing, all metrics and drawing use the print-derived font.
            font = PrintService.derivePrintFont(font);
        }
        return font;
    }

    /**
     * Sets the font for this LNButton to an LNFont.
     * 
     * @param font the font to be set
     */
    public void setFont(LNFont font) {
        // An equal font is a no-op; otherwise the icons are resized, because icons next to text
        // scale with the font.
        if (!lnFont.equals(font)) {
            lnFont = font;
            updateFont();
            updateIcons();
        }
    }

    @Override
    protected void paintBorder(Graphics g) {
        // With a handler, no border is painted at all.
        if (paintHandler == null) {
            super.paintBorder(g);
        }
    }
    
    @Override
    protected void paintComponent(Graphics g) {
        // Anti-aliasing applies to both the handler and the look-and-feel paths.
        LNSwingUtilities.enableAntiAliasing(g);

        if (paintHandler != null) {
            paintHandler.paint(g);
        }
        else {
            // TODO: implement background painting?
            super.paintComponent(g);
        }
    }

    @Override
    public UIScaleContext getUIScaleContext() {
        return uiScaleContext;
    }

    @Override
    public void setOriginalSize(Dimension originalSize) {
        // Only the field changes for an IconWrapper, since the wrapper is not an
        // InitialSizeInterface. Callers re-run setIcon so that updateIcons applies the size.
        this.originalSize = originalSize;
        if (getIcon() instanceof InitialSizeInterface) {
            ((InitialSizeInterface) getIcon()).setOriginalSize(originalSize);
        }
    }

    @Override
    public Dimension getOriginalSize() {
        return originalSize;
    }


    /**
     * Custom painter for a button: listens for mouse and hierarchy events to track hover and
     * press, and caches text and icon locations in initialize, which also sets the button's
     * preferred size. paint uses those cached locations, shifted down by a vertical margin that
     * centers the content. initialize must run again whenever text, icon, font, gap or position
     * change.
     */
    public static class PaintHandler extends LNMouseAdapter implements HierarchyListener {
        private static final Color hoverColor = LookAndFeel.COLOR_BACKGROUND_GREY_HOVER;
        private static final Color selectionColor = LookAndFeel.COLOR_BACKGROUND_BLUE_SELECTION;
        private static final boolean enabledByDefault = true;
        /**
         * Horizontal inset in pixels added on each side of the content.
         */
        private static final int defaultInset = 3;
        /**
         * When true, initialize enlarges the content area to at least 16x16.
         */
        private final boolean minimumSized;
        private final AbstractButton button;
        private UIScaleContext scaleContext = UIScalingManagerService.getDefaultUIScaleContext();
        /**
         * Vertical padding: added on top and bottom of the preferred height and included in the y
         * locations; setSmall sets it to 0.
         */
        private int padding = defaultInset;
        private boolean hovered;
        private boolean pressed;
        /**
         * Either location is null when its element is absent; y excludes the paint-time margin.
         */
        private Point iconLocation;
        private Point textLocation;
        private PaintBuilder backgroundPaintBuilder;
        private PaintBuilder foregroundPaintBuilder;
        private Color foregroundOverride;
        private Color backgroundOverride;
        private boolean stylable;

        /**
         * Copies from the last initialize, read by computeStartX during paint.
         */
        private Dimension textSize;
        private Dimension iconSize;


        public boolean debug = false;

        /**
         * Last measured icon size, handed to ContentDependentPaintable icons when they paint
         * themselves.
         */
        private Dimension defaultIconDimension = new Dimension(16, 16);


        public PaintHandler(final AbstractButton button, final boolean minimumSized) {
            this.button = button;
            this.minimumSized = minimumSized;
            // Non-opaque so that Swing does not fill the background behind the handler's own
            // painting.
            button.setOpaque(false);
            button.addMouseListener(this);
            button.addHierarchyListener(this);
            // A scale-aware button supplies its own context; otherwise the default context is
            // used.
            if (button instanceof UIScaleContextAware) {
                scaleContext = ((UIScaleContextAware) button).getUIScaleContext();
            }
            // The preferred size is computed right away, before the caller keeps a reference to
            // the handler.
            initialize();
        }

        public PaintHandler(final AbstractButton button, final boolean minimumSized, UIScaleContext scaleContext) {
            this.button = button;
            this.minimumSized = minimumSized;
            button.setOpaque(false);
            button.addMouseListener(this);
            button.addHierarchyListener(this);
            // Uses the given context instead of asking the button.
            this.scaleContext = scaleContext;
            initialize();
        }

        protected void setBackgroundPaintBuilder(PaintBuilder backgroundPaintBuilder) {
            this.backgroundPaintBuilder = backgroundPaintBuilder;
        }

        protected void setForegroundPaintBuilder(PaintBuilder foregroundPaintBuilder) {
            this.foregroundPaintBuilder = foregroundPaintBuilder;
        }

        private void setHovered(final boolean hovered) {
            // Repaints only on an actual change.
            if (this.hovered == hovered) {
                return;
            }
            this.hovered = hovered;
            button.repaint();
        }

        private void setPressed(final boolean pressed) {
            if (this.pressed == pressed) {
                return;
            }
            this.pressed = pressed;
            button.repaint();
        }

        @Override
        protected void handleMousePressed(MouseEvent e) {
            // Only a single left click sets pressed; double clicks leave the state as it was.
            if (LNSwingUtilities.getLeftMouseClickCount(e) == 1) {
                setPressed(true);
            }
        }

        @Override
        protected void handleMouseReleased(MouseEvent e) {
            // Any release clears the pressed state.
            setPressed(false);
        }

        @Override
        protected void handleMouseEntered(MouseEvent e) {
            setHovered(true);
        }

        @Override
        protected void handleMouseExited(MouseEvent e) {
            setHovered(false);
        }

        @Override
        public void hierarchyChanged(HierarchyEvent e) {
            // Reacts only when the button itself is the changed component, for example when it is
            // added, removed or reparented. Hover and press are reset because no exit or release
            // may arrive after such a move.
            if (System.identityHashCode(e.getChanged()) == System.identityHashCode(button)) {
                setHovered(false);
                setPressed(false);
            }
        }

        /**
         * Read only by paintSelected.
         */
        void setForegroundOverride(final Color c) {
            foregroundOverride = c;
            button.repaint();
        }

        void setBackgroundOverride(final Color c) {
            backgroundOverride = c;
            button.repaint();
        }

        void paint(Graphics g) {
            // Centers the content vertically: a 30-pixel-high button with a 22-pixel preferred
            // height gives margin 4. The value is negative when the button is shorter than
            // preferred.
            final int margin = (button.getHeight() - (int) button.getPreferredSize().getHeight()) / 2;

            // Stylable buttons re-place x positions on every paint from the actual width and
            // horizontal alignment.
            if (stylable) {
                alignContents();
            }
            
            // Disabled takes precedence; hover and selection share one painting path.
            if (!button.isEnabled()) {
                paintDisabled(g, margin);
            }
            else if (hovered || button.isSelected()) {
                paintSelected(g, margin);
            }
            else {
                paintNormal(g, margin);
            }
        }

        private void paintNormal(Graphics g, int margin) {

            // Background is drawn only for stylable buttons with a builder. A Color becomes a fade
            // from 20% brighter down to that color; any other Paint is filled flat. With width 60,
            // height 30 and margin 4, the rectangle is (1, 5, 58, 20).
            if (stylable && backgroundPaintBuilder != null) {
                int buttonWidth = button.getWidth();
                int buttonHeight = button.getHeight();
                final Paint backgroundPaint = backgroundPaintBuilder.getPaint(0, 0, button.getWidth(), button.getHeight());
                if (backgroundPaint instanceof Color) {
                    final FadingColor fade = new FadingColor(LNSwingUtilities.brighter((Color) backgroundPaint, 0.2D),
                                                             (Color) backgroundPaint);
                    fade.fillFadingRect(g, new Rectangle(1, margin + 1, buttonWidth - 2, buttonHeight - 2 - (margin * 2)));
                }
                else {
                    Graphics2D g2 = ((Graphics2D) g);
                    g2.setPaint(backgroundPaint);
                    g2.fillRect(1, margin + 1, buttonWidth - 2, buttonHeight - 2 - (margin * 2));
                }
            }

            if (iconLocation != null) {
                if (button.getIcon() instanceof ContentDependentPaintable) {
                    // icons painted here directly are expected to be wrapped in an IconWrapper
                    ContentDependentPaintable paintableicon = (ContentDependentPaintable) button.getIcon();
                    System.out.println("missing wrapperIcon on " + button.getClass() + " icon " + button.getIcon().toString());
                    paintableicon.paintContendDependedIcon(button, g, iconLocation.x, iconLocation.y + margin, defaultIconDimension);
                } else {
                    // Icons are drawn at their cached location plus the margin.
                    button.getIcon().paintIcon(button, g, iconLocation.x, iconLocation.y + margin);
                }
            }

            if (textLocation != null) {
                // drawString takes the baseline, so y adds the font ascent to the text's top.
                final int ascent = button.getFontMetrics(button.getFont()).getAscent();
                g.setFont(button.getFont());

                // The foreground paint is built over the text's own width, starting at its x, and
                // the button's full height.
                if (button instanceof LNPaintableComponent && foregroundPaintBuilder != null) {
                    Graphics2D g2 = ((Graphics2D) g);
                    int textWidth = button.getFontMetrics(button.getFont()).stringWidth(button.getText());

                    g2.setPaint(foregroundPaintBuilder.getPaint((int) Math.round(textLocation.getLocation().getX()), 0,
                                                                textWidth, button.getHeight()));
                }
                else {
                    g.setColor(button.getForeground());
                }
                LNSwingUtilities.drawString((Graphics2D) g, button.getText(), textLocation.x, margin + textLocation.y + ascent,
                                            scaleContext);
            }
        }

        private void paintSelected(Graphics g, int margin) {
            final Paint paint;
            // Without a builder, pressed or selected buttons get the override or the selection
            // blue, while hover alone gets the grey hover color. A builder replaces this choice
            // for every state, even when the button is not stylable.
            if (backgroundPaintBuilder == null) {
                paint = pressed || button.isSelected() ? (backgroundOverride != null ? backgroundOverride : selectionColor)
                        : hoverColor;
            }
            else {
                paint = backgroundPaintBuilder.getPaint(0, 0, button.getWidth() - 2, button.getHeight() - 2 - margin * 2);
            }
            Graphics2D g2 = ((Graphics2D) g);
            g2.setPaint(paint);
            g2.fillRect(1, margin + 1, button.getWidth() - 2, button.getHeight() - 2 - (margin * 2));

            if (iconLocation != null) {
                if (button.getIcon() instanceof ContentDependentPaintable) {
                    ContentDependentPaintable paintableicon = (ContentDependentPaintable) button.getIcon();
                    System.out.println("missing wrapperIcon on 2 " + button.getClass() + " icon " + button.getIcon().toString());
                    paintableicon.paintContendDependedIcon(button, g, iconLocation.x, iconLocation.y + margin, defaultIconDimension);
                } else {
                    button.getIcon().paintIcon(button, g, iconLocation.x, iconLocation.y + margin);
                }
            }

            if (textLocation != null) {
                final int ascent = button.getFontMetrics(button.getFont())
                                         .getAscent();
                g.setFont(button.getFont());

                if (button instanceof LNPaintableComponent && foregroundPaintBuilder != null) {
                    int textWidth = button.getFontMetrics(button.getFont()).stringWidth(button.getText());

                    g2.setPaint(foregroundPaintBuilder.getPaint((int) Math.round(textLocation.getLocation().getX()), 0,
                                                                textWidth, button.getHeight()));
                }
                else {
                    // The foreground override applies only in this hovered/selected path.
                    g.setColor((foregroundOverride != null ? foregroundOverride : button.getForeground()));
                }
                LNSwingUtilities.drawString((Graphics2D) g, button.getText(), textLocation.x, margin + textLocation.y + ascent,
                                            scaleContext);
            }
        }

        /**
         * Draws no background. The icon appears only when the disabled icon is an IconWrapper,
         * painted through the wrapper's disabled drawing; that private method is reachable because
         * both classes are nested in LNButton.
         */
        private void paintDisabled(Graphics g, int margin) {

            if (iconLocation != null) {
                if (button.getDisabledIcon() == null) {
                    button.getIcon();
                }

                if (button.getDisabledIcon() instanceof IconWrapper) {
                    ((IconWrapper) button.getDisabledIcon()).paintDisabledIcon(button, g, iconLocation.x, iconLocation.y + margin);
                }
            }

            if (textLocation != null) {
                final int ascent = button.getFontMetrics(button.getFont())
                                         .getAscent();
                g.setFont(button.getFont());
                // The text is embossed: a brighter shade of the background offset 1 pixel right
                // and down, then a darker shade at the normal position on top.
                g.setColor(button.getBackground()
                                 .brighter());
                LNSwingUtilities.drawString((Graphics2D) g, button.getText(), textLocation.x + 1,
                                            margin + textLocation.y + 1 + ascent, scaleContext);
                g.setColor(button.getBackground()
                                 .darker());
                LNSwingUtilities.drawString((Graphics2D) g, button.getText(), textLocation.x, margin + textLocation.y + ascent,
                                            button instanceof UIScaleContextAware
                                                    ? ((UIScaleContextAware) button).getUIScaleContext() : scaleContext);
            }
        }


        public void setStylable(boolean stylable) {
            this.stylable = stylable;
        }

        public void setSmall(boolean small) {
            // Small buttons drop the vertical padding; the layout is redone at once.
            if (small) {
                padding = 0;
            }
            else {
                padding = defaultInset;
            }
            initialize();
        }

        /**
         * Resets the locations, measures text and then icon, combines them, lays them out, applies
         * the minimum, adds insets and sets the preferred size. Example: text 40x15, icon 16x16,
         * gap 4 gives 60x16 combined, then 66x22 with inset 3 and padding 3. With the icon
         * leading, the icon sits at (3,3) and the text at (23,3).
         */
        public final void initialize() { // TODO: use UIScale stuff
            iconLocation = null;
            textLocation = null;

            final Dimension textSize;
            {
                textSize = measureText();
            }
            final Dimension iconSize;
            {
                // The text size is passed in, and the icon size depends on whether text exists.
                iconSize = measureIcon(textSize, button);
                this.defaultIconDimension = iconSize;
            }
            final Dimension bothSize = combineSizes(iconSize, textSize);

            layoutContent(iconSize, textSize, bothSize);

            if (minimumSized) {
                enforceMinimumSize(bothSize);
            }
            // Insets are added after the minimum is enforced; the locations already include the
            // left inset and the top padding.
            bothSize.width += (defaultInset * 2);
            bothSize.height += padding * 2;
            // The sizes are stored as copies for computeStartX.
            this.textSize = new Dimension(textSize.width, textSize.height);
            this.iconSize = new Dimension(iconSize.width, iconSize.height);

            button.setPreferredSize(bothSize);
        }

        /**
         * Grows the content to at least 16 in each direction and centers by shifting both
         * locations by half the growth. A 12x12 icon alone gets xDelta 4, moves 2 pixels right and
         * yields width 16.
         */
        private void enforceMinimumSize(Dimension bothSize) {
            int xDelta = Math.max(bothSize.width, 16) - bothSize.width;
            if (xDelta > 0) {
                if (iconLocation != null) {
                    iconLocation.x += xDelta / 2;
                }
                if (textLocation != null) {
                    textLocation.x += xDelta / 2;
                }
                bothSize.width += xDelta;
            }
            int yDelta = Math.max(bothSize.height, 16) - bothSize.height;
            if (yDelta > 0) {
                if (iconLocation != null) {
                    iconLocation.y += yDelta / 2;
                }
                if (textLocation != null) {
                    textLocation.y += yDelta / 2;
                }
                bothSize.height += yDelta;
            }
        }

        /**
         * RIGHT, TRAILING and CENTER put the icon first; LEFT, LEADING and any other value put the
         * text first. CENTER places the text beside the icon, not over it.
         */
        private void layoutContent(Dimension iconSize, Dimension textSize, Dimension bothSize) {
            final int horizontalTextPosition = button.getHorizontalTextPosition();
            if (horizontalTextPosition != SwingConstants.RIGHT &&
                    horizontalTextPosition != SwingConstants.TRAILING &&
                    horizontalTextPosition != SwingConstants.CENTER) {
                layoutTextLeading(iconSize, textSize, bothSize);
            }
            else {
                layoutIconLeading(iconSize, textSize, bothSize);
            }
        }

        /**
         * The text starts at the inset and the icon follows after the text plus the gap; each is
         * centered in the content height below the padding.
         */
        private void layoutTextLeading(Dimension iconSize, Dimension textSize, Dimension bothSize) {
            if (textSize.width > 0) {
                textLocation = new Point(defaultInset, padding + (bothSize.height - textSize.height) / 2);
            }
            if (iconSize.width > 0) {
                iconLocation = new Point(0, padding + (bothSize.height - iconSize.height) / 2);
                if (textSize.width > 0) {
                    iconLocation.x = textLocation.x + textSize.width + button.getIconTextGap();
                }
                else {
                    iconLocation.x = defaultInset;
                }
            }
        }

        /**
         * The mirror of layoutTextLeading: the icon starts at the inset and the text follows after
         * the icon plus the gap.
         */
        private void layoutIconLeading(Dimension iconSize, Dimension textSize, Dimension bothSize) {
            if (iconSize.width > 0) {
                iconLocation = new Point(defaultInset, padding + (bothSize.height - iconSize.height) / 2);
            }
            if (textSize.width > 0) {
                textLocation = new Point(0, padding + (bothSize.height - textSize.height) / 2);
                if (iconSize.width > 0) {
                    textLocation.x = iconLocation.x + iconSize.width + button.getIconTextGap();
                }
                else {
                    textLocation.x = defaultInset;
                }
            }
        }

        private Dimension combineSizes(Dimension iconSize, Dimension textSize) {
            final Dimension bothSize = new Dimension();
            // The gap counts only when both text and icon are present; the height is the taller of
            // the two.
            bothSize.width = textSize.width + iconSize.width + ((iconSize.width > 0 && textSize.width > 0) ? button.getIconTextGap() : 0);
            bothSize.height = Math.max(textSize.height, iconSize.height);
            return bothSize;
        }

        private Dimension measureText() {
            Dimension size = new Dimension();
            // Null or empty text measures 0x0, which later leaves textLocation null.
            if (button.getText() != null && button.getText().length() > 0) {
                size = LNSwingUtilities.getStringBounds(button.getFontMetrics(button.getFont()), button.getText());
            }
            return size;
        }

        /**
         * The first parameter receives the text size. Without text, a scale-aware sized button
         * reports its original size scaled, or a resource icon's intrinsic size is mapped to the
         * font. The result is always square with the side taken from the height: the text height
         * when there is text.
         */
        private Dimension measureIcon(Dimension iconSize, AbstractButton button) {
            final Dimension bounds = new Dimension();
            if (button.getIcon() != null) {
                if (iconSize.height == 0 && button instanceof InitialSizeInterface && button instanceof UIScaleContextAware) {
                    final Dimension reportedSize = ((InitialSizeInterface) button).getOriginalSize();
                    if (reportedSize.width != -1) {
                        return new Dimension((int) ((UIScaleContextAware) button).getUIScaleContext()
                                                                                 .scaleFontSize(reportedSize.width),
                                             (int) ((UIScaleContextAware) button).getUIScaleContext()
                                                                                 .scaleFontSize(reportedSize.height));
                    }
                }
                if (iconSize.height == 0 && button.getIcon() instanceof ResourceSwingIcon && ((ResourceSwingIcon)button.getIcon()).getInternalIcon() instanceof InitialSizeInterface) {
                    iconSize = FontSizeMapper.ICON_FONT_SIZE_MAPPER.mapToFontSize(button.getFont().getSize(),
                            ((InitialSizeInterface) ((ResourceSwingIcon) button.getIcon()).getInternalIcon()).getOriginalSize());
                }

                bounds.width = iconSize.height;

                bounds.height = iconSize.height;
            }
            return bounds;
        }

        /**
         * Re-places x positions using the actual width while keeping the icon-to-text distance
         * from initialize. With the text position LEFT, the icon is offset; otherwise the text is
         * offset.
         */
        private void alignContents() {
            final int textToIconOffset = computeTextOffset();
            final int startX = computeStartX();
            if (iconLocation != null) {
                iconLocation.x = startX;

                if (button.getHorizontalTextPosition() == SwingConstants.LEFT) {
                    iconLocation.x += textToIconOffset;
                }
            }
            if (textLocation != null) {
                textLocation.x = startX;

                if (button.getHorizontalTextPosition() != SwingConstants.LEFT) {
                    textLocation.x += textToIconOffset;
                }
            }
        }

        /**
         * RIGHT alignment right-justifies inside the inset and CENTER centers the content; LEFT,
         * LEADING and TRAILING start at the inset. Example: width 100, icon 16, text 40, gap 4,
         * CENTER gives (100-60)/2 = 20. The result is never below the inset.
         */
        private int computeStartX() {
            int startX = defaultInset;
            final int gap = (iconSize.width > 0 && textSize.width > 0) ? button.getIconTextGap() : 0;
            if (button.getHorizontalAlignment() == SwingConstants.RIGHT) {
                startX = button.getWidth() - iconSize.width - textSize.width - gap - defaultInset;
            }
            else if (button.getHorizontalAlignment() == SwingConstants.CENTER) {
                startX = (button.getWidth() - iconSize.width - textSize.width - gap) / 2;
            }
            return Math.max(startX, defaultInset);
        }

        private int computeTextOffset() {
            int textToIconOffset = 0;
            // Zero unless both elements exist; with the icon leading at 3 and the text at 23, the
            // offset is 20.
            if (iconLocation != null && textLocation != null) {
                textToIconOffset = button.getHorizontalTextPosition() == SwingConstants.LEFT ? iconLocation.x - textLocation.x
                        : textLocation.x - iconLocation.x;
            }
            return textToIconOffset;
        }
    }

    /**
     * An icon wrapper that creates fitting disabledStated-Icons by using {@link IconWrapper.STATE} as internal tracker for the icon-status
     */
    public static class IconWrapper implements Icon {
        /**
         * The size reported to Swing and used for painting; it can differ from the inner icon's
         * own size, which getWrappedIconSize returns.
         */
        private Dimension iconSize;
        private final Icon internalIcon;
        /**
         * Decides whether paintIcon draws the normal or the disabled form; wrappers from the
         * two-argument constructor start ACTIVATED.
         */
        private STATE state;

        public IconWrapper(@NotNull Icon icon, @NotNull Dimension originalSize) {
            this.internalIcon = icon;
            this.iconSize = originalSize;
            state = STATE.ACTIVATED;
        }

        public IconWrapper(@NotNull Icon icon, @NotNull Dimension originalSize, STATE state) {
            this.internalIcon = icon;
            this.iconSize = originalSize;
            this.state = state;
        }

        @Override
        public void paintIcon(java.awt.Component c, Graphics g, int x, int y) {
            switch (state) {
                case ACTIVATED:
                    paintActiveIcon(c, g, x, y);
                    break;
                case DEACTIVATED:
                    paintDisabledIcon(c, g, x, y);
                    break;
            }
        }

        private void paintDisabledIcon(java.awt.Component c, Graphics g, int x, int y) { // TODO: hard code styles in PaintHandler and delete disabledIcons. Makes more sense than complex selection witch icon to use
            // Row-composed icons are painted with the width of a single element, computed from the
            // total width. Icons that paint by content draw their own disabled variant; others go
            // through the shared helper with the wrapper's size.
            if (internalIcon instanceof RowComposedIcon && internalIcon instanceof ContentDependentPaintable) {
                int width = ((RowComposedIcon) internalIcon).calculateSingleWidth(iconSize.width);
                ((ContentDependentPaintable) internalIcon).paintContendDependedDisabledIcon(c, g, x, y, new Dimension(width, iconSize.height));
            }
            else if (internalIcon instanceof ContentDependentPaintable) {
                ((ContentDependentPaintable) internalIcon).paintContendDependedDisabledIcon(c, g, x, y, new Dimension(iconSize.width, iconSize.height));
            }
            else {
                LNSwingUtilities.paintContendDependedIcon(c, internalIcon, g, x, y, iconSize);
            }
        }

        private void paintActiveIcon(java.awt.Component c, Graphics g, int x, int y) {
            // Same path as disabled painting, minus the separate disabled variant for
            // content-dependent icons.
            if (internalIcon instanceof RowComposedIcon && internalIcon instanceof ContentDependentPaintable) {
                int width = ((RowComposedIcon) internalIcon).calculateSingleWidth(iconSize.width);
                ((ContentDependentPaintable) internalIcon).paintContendDependedIcon(c, g, x, y, new Dimension(width, iconSize.height));
            }
            else {
                LNSwingUtilities.paintContendDependedIcon(c, internalIcon, g, x, y, iconSize);
            }
        }

        public Icon getInternalIcon() {
            return internalIcon;
        }

        public Dimension getWrappedIconSize() {
            return new Dimension(internalIcon.getIconWidth(), internalIcon.getIconHeight());
        }

        /**
         * Swing layout sees the assigned size, not the inner icon's.
         */
        @Override
        public int getIconWidth() {
            return iconSize.width;
        }

        @Override
        public int getIconHeight() {
            return iconSize.height;
        }

        /**
         * LNButton.updateIcons calls this on scale, font and locale changes instead of creating a
         * new wrapper.
         */
        public void setIconSize(Dimension iconSize) {
            this.iconSize = iconSize;
        }

        public IconWrapper getDisabledIcon() {
            // The copy shares the inner icon and the current Dimension object; later setIconSize
            // calls on either wrapper do not affect the other.
            return new IconWrapper(internalIcon, iconSize, STATE.DEACTIVATED);
        }

        /**
         * ACTIVATED paints the normal icon and DEACTIVATED the disabled form.
         */
        public static enum STATE {
            ACTIVATED, DEACTIVATED
        }

    }
}

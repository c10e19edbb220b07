/*
 * A Swing text area that adds a usable flag tied to editability, locale- and scale-aware fonts,
 * print-time font handling, per-document undo and a popup menu with copy, cut, paste and
 * select-all. The constructor registers for locale changes, sets any initial text, then calls
 * initialize to install font, border, word wrapping and the popup listener. Font, locale and
 * scale-context changes all end in updateFont. While print(Graphics) runs, the printing flag
 * switches getFont and getFontMetrics to print mode.
 */
package com.calnolio.lisa.widgets;

import com.calnolio.lisa.locale.Localizable;
import com.calnolio.lisa.locale.UILocaleManager;
import com.calnolio.lisa.util.LNFont;
import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.util.clipboard.ClipboardContent;
import com.calnolio.lisa.util.print.PrintContext;
import com.calnolio.lisa.util.print.PrintService;
import com.calnolio.lisa.util.print.PrintableComponent;
import com.calnolio.lisa.widgets.borders.BorderFactory;
import com.calnolio.lisa.widgets.borders.TextBorder;
import com.calnolio.lisa.widgets.layout.FirstLineSize;
import com.calnolio.lisa.widgets.layout.IndividualFirstLineOwner;
import com.calnolio.lisa.widgets.layout.PopupVerticalFlowLayout;
import com.calnolio.lisa.widgets.menu.LNMenuItem;
import com.calnolio.lisa.widgets.seperators.SeparatorFactory;
import com.calnolio.lisa.widgets.tabbedpane.PopupManager;
import com.calnolio.lisa.widgets.util.LNMouseAdapter;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;
import com.calnolio.lisa.widgets.util.UndoManager;
import com.calnolio.lisa.widgets.util.UndoableComponent;
import com.calnolio.ui_scaling.api.UIScaleContextAware;
import com.calnolio.ui_scaling.dto.UIScaleContext;
import com.calnolio.ui_scaling.service.UIScalingManagerService;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Collections;

import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.JToolTip;
import javax.swing.KeyStroke;
import javax.swing.text.Document;

import ln.base_data.Data;
import ln.base_data.i18n.UIName;
import ln.base_data.other.Symbol;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LNTextArea extends JTextArea implements Usable, PrintableComponent, UndoableComponent,
        MultiRowTextComponent, IndividualFirstLineOwner, LNPaintableComponent, Localizable, SwingXComponent,
        UIScaleContextAware {
    /**
     * Written by setUsable, and setEditable is routed there. Read by paste, cut, key suppression
     * and the triangle painting.
     */
    private boolean usable = true;
    /**
     * When set, getPreferredSize replaces that dimension with 10 before calcPreferredSize. By
     * default only the width is replaced.
     */
    private boolean fakePreferredWidth = true;
    private boolean fakePreferredHeight = false;
    /**
     * Cleared for good by disableFocusTraversableOnTab. While true, every setUsable call
     * reinstalls Tab and Shift+Tab as focus traversal keys.
     */
    private boolean focusTraversableOnTab = true;


    /**
     * Has no field initializer. setDocument creates it on first call, so it exists for whichever
     * document is installed first.
     */
    private UndoManager undoManager;

    /**
     * The font re-applied with scaling by updateFont. setFont(LNFont) replaces it.
     */
    private LNFont textFont = LookAndFeel.FONT_STANDARD;

    /**
     * Held only for the LNPaintableComponent getters and setters; this class never paints with
     * either value itself.
     */
    private PaintBuilder foregroundPaintBuilder;
    private Painter backgroundPainter;

    /**
     * Starts at the default context and is replaced by uiScaleContextChanged. Font scaling and
     * popup menu items use it.
     */
    private UIScaleContext uiScaleContext = UIScalingManagerService.getDefaultUIScaleContext();

    public LNTextArea() {
        this(null);
    }

    public LNTextArea(@Nullable String text) {
        // A weak registration, so the locale manager does not keep this area reachable.
        // localeChanged then reapplies the font.
        UILocaleManager.getInstance().addLocalizableWeakReference(this);

        if (text != null) {
            setText(text);
        }

        initialize();
    }

    @Override
    protected void paintComponent(Graphics g) {
        // Anti-aliasing is enabled before the superclass paints, so the text is drawn smoothed.
        LNSwingUtilities.enableAntiAliasing(g);
        super.paintComponent(g);

        // The border triangle appears only while the area is usable.
        if (isUsable()) {
            TextBorder.paintTriangle(this, g);
        }
    }

    private void initialize() {
        textFont.installFont(this);

        setBorder(BorderFactory.getDefaultBorderFactory().createTextBorder(this));

        // Installs editability and the Tab traversal keys through the same path later state
        // changes use.
        setUsable(true);

        setLineWrap(true);
        // Wrapping happens at word boundaries instead of mid-word.
        setWrapStyleWord(true);

        addMouseListener(popupMouseListener);
    }


    @Override
    public void append(final String str) {
        // Callable from any thread. Off the event thread it reposts itself and returns, so the
        // text shows up later, not when the call returns.
        if (!LNSwingUtilities.isEventDispatchThread()) {
            LNSwingUtilities.invokeLater(() -> append(str));
            return;
        }
        super.append(str);
    }

    @Override
    public void setEditable(boolean editable) {
        // Routing through setUsable keeps the usable flag and editability in step.
        setUsable(editable);
    }

    @Override
    public void setUsable(boolean usable) {
        this.usable = usable;
        super.setEditable(usable);

        LNSwingUtilities.handleJTextComponentBug(this, usable);

        // JTextArea otherwise inserts a tab for Tab. Binding Tab and Shift+Tab as traversal keys
        // makes them move focus instead.
        if (focusTraversableOnTab) {
            setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS,
                    Collections.singleton(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0)));
            setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS,
                    Collections.singleton(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK)));
        }
    }

    public void disableFocusTraversableOnTab() {
        focusTraversableOnTab = false;
        // The flag is cleared first so later setUsable calls no longer reinstall the Tab keys.
        // Disabling traversal keys lets Tab reach the key bindings.
        setFocusTraversalKeysEnabled(false);
    }


    public void setFakePreferredSize(boolean fakeWidth, boolean fakeHeight) {
        fakePreferredWidth = fakeWidth;
        fakePreferredHeight = fakeHeight;
    }


    @Override
    public boolean isUsable() {
        return usable;
    }

    @Override
    public Dimension getPreferredSize() {
        // Copied so the object returned by the superclass is not changed.
        Dimension dim = new Dimension(super.getPreferredSize());

        if (fakePreferredWidth) {
            // Example: with only the width replaced, a superclass size of 300x48 becomes 10x48
            // before calcPreferredSize adjusts it.
            dim.width = 10;
        }

        if (fakePreferredHeight) {
            dim.height = 10;
        }

        return LNSwingUtilities.calcPreferredSize(this, dim);
    }

    @Override
    public Dimension getMinimumSize() {
        Dimension min = super.getMinimumSize();
        // Unless a minimum was set explicitly, the minimum width drops to 10 while the superclass
        // height is kept.
        return isMinimumSizeSet() ? min : new Dimension(10, min.height);
    }

    private boolean printing = false;
    private Graphics printGraphics = null;

    @Override
    public void print(Graphics g) {
        // The print Graphics is stored for getFontMetrics. The finally block resets both fields
        // even when printing throws, so screen painting returns to normal.
        printing = true;
        printGraphics = g;
        try {
            super.print(g);
        } finally {
            printing = false;
            printGraphics = null;
        }
    }


    @Override
    public void setBackgroundPainter(Painter backgroundPainter) {
        this.backgroundPainter = backgroundPainter;
    }

    @Override
    public void setForegroundPaintBuilder(PaintBuilder foregroundPaintBuilder) {
        this.foregroundPaintBuilder = foregroundPaintBuilder;
    }

    @Override
    public Painter getBackgroundPainter() {
        return backgroundPainter;
    }

    @Override
    public PaintBuilder getForegroundPaintBuilder() {
        return foregroundPaintBuilder;
    }

    @Override
    public FontMetrics getFontMetrics(Font font) {
        if (printing) {
            // While printing, text is measured with the printer Graphics' metrics instead of the
            // screen's.
            return printGraphics.getFontMetrics(font);
        }

        return super.getFontMetrics(font);
    }

    /**
     * Sets text font. Overrides default font for this specific text component.
     *
     * @param font text font
     */
    public void setFont(LNFont font) {
        // An equal font is ignored, so the scaled font is not installed again.
        if (!textFont.equals(font)) {
            textFont = font;
            updateFont();
        }
    }

    @Override
    public Font getFont() {
        Font font = super.getFont();

        if (printing) {
            // While printing, the font is replaced by PrintService's derived print font. Outside
            // printing the superclass font is returned as is.
            font = PrintService.derivePrintFont(font);
        }

        return font;
    }

    @Override
    public void localeChanged() {
        updateFont();
    }

    @Override
    public void uiScaleContextChanged(UIScaleContext uiScaleContext) {
        this.uiScaleContext = uiScaleContext;
        updateFont();
    }

    private void updateFont() {
        // Installs textFont scaled for the current context. It is reached from setFont,
        // localeChanged and uiScaleContextChanged.
        textFont.installScaledFont(this, uiScaleContext);
    }

    @Override
    public JToolTip createToolTip() {
        JToolTip toolTip = super.createToolTip();
        // Gives tooltips the same scaled font as the text.
        textFont.installScaledFont(toolTip, uiScaleContext);
        return toolTip;
    }

    @Override
    public Dimension getPrintSize() {
        // Prints at the current on-screen size.
        return getSize();
    }


    @Override
    public void preparePrinting() {
        // nothing to be done
    }

    @Override
    public void print(PrintContext pc) {
        // printAll goes through print(Graphics), so the printing flag and print font apply.
        printAll(pc.getGraphics());
    }

    @Override
    public int[] getPreferredVerticalPageBreaks() {
        // Empty arrays and zero repeat sizes mean no preferred page breaks and no repeated
        // regions.
        return new int[0];
    }

    @Override
    public int[] getPreferredHorizontalPageBreaks() {
        return new int[0];
    }

    @Override
    public int getHorizontalRepeatingWidth() {
        return 0;
    }

    @Override
    public int getVerticalRepeatingHeight() {
        return 0;
    }

    @Override
    public void setDocument(@NotNull Document doc) {
        if (undoManager == null) {
            undoManager = new UndoManager(this);
        }

        // Undo history is cleared on every document switch, so edits from a previous document are
        // never offered for undo.
        undoManager.clear();

        Document oldDoc = getDocument();
        // The undo listener moves from the old document to the new one. The null check covers the
        // case where no document is installed yet.
        if (oldDoc != null) {
            oldDoc.removeUndoableEditListener(undoManager);
        }
        doc.addUndoableEditListener(undoManager);

        super.setDocument(doc);
    }


    @Override
    public UndoManager getUndoManager() {
        return undoManager;
    }

    @Override
    public FirstLineSize getFirstLineSize() {
        FontMetrics metrics = getFontMetrics(getFont());
        // One text line plus 2 px; for example, a metrics height of 16 gives 18.
        return new FirstLineSize(0, metrics.getHeight() + 2);
    }

    @Override
    protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
        // Returning false leaves the keystroke unhandled when LNKeyStroke decides it should be
        // suppressed for the current usable state.
        if (LNKeyStroke.shouldSuppress(isUsable(), ks)) {
            return false;
        }

        return super.processKeyBinding(ks, e, condition, pressed);
    }

    private final LNMouseAdapter popupMouseListener = new LNMouseAdapter() {
        @Override
        protected void handleMouseReleased(MouseEvent e) {
            // The popup trigger is checked on release only.
            if (e.isPopupTrigger()) {
                showContextMenu(e.getPoint());
            }
        }
    };

    private void showContextMenu(Point location) {
        JPopupMenu menu = new JPopupMenu();
        // The menu shows copy, cut and paste, then a separator, then select-all. Each item asks
        // its action's isEnabled.
        menu.setLayout(new PopupVerticalFlowLayout(this));
        menu.add(LNMenuItem.createLNMenuItemWithAction(copyAction, uiScaleContext));
        menu.add(LNMenuItem.createLNMenuItemWithAction(cutAction, uiScaleContext));
        menu.add(LNMenuItem.createLNMenuItemWithAction(pasteAction, uiScaleContext));
        menu.add(SeparatorFactory.createJSeparator());
        menu.add(LNMenuItem.createLNMenuItemWithAction(selectAllAction, uiScaleContext));

        PopupManager.showPopup(menu, this, location.x, location.y);
    }

    private final LNAction pasteAction = new LNAction(UIName.DE("Einf\u00fcgen (DE:Kopieren)"), Symbol.PASTE_16) {
        @Override
        public void actionPerformed(ActionEvent event) {
            paste();
        }

        @Override
        public boolean isEnabled() {
            // Enabled only when the area is usable and the clipboard holds a string.
            return LNTextArea.this.usable && ClipboardContent.stringFromClipboard() != null;
        }
    };

    private final LNAction copyAction = new LNAction(UIName.DE("Kopieren"), Symbol.COPY_16) {
        @Override
        public void actionPerformed(ActionEvent event) {
            copy();
        }

        @Override
        public boolean isEnabled() {
            // Copy ignores the usable flag and needs only a non-empty selection.
            final String selectedText = getSelectedText();
            return selectedText != null && selectedText.length() > 0;
        }
    };

    private final LNAction selectAllAction = new LNAction(UIName.DE("Alles markieren")) {
        @Override
        public void actionPerformed(ActionEvent event) {
            selectAll();
        }

        @Override
        public boolean isEnabled() {
            // Select-all is enabled only when the document has at least one character.
            return getDocument().getLength() > 0;
        }
    };

    private final LNAction cutAction = new LNAction(UIName.DE("Ausschneiden"), Symbol.CUT_16) {
        @Override
        public void actionPerformed(ActionEvent event) {
            cut();
        }

        @Override
        public boolean isEnabled() {
            // Unlike copy, cut also needs the area to be usable, because it removes text.
            if (!usable)
                return false;
            final String selectedText = getSelectedText();
            return selectedText != null && selectedText.length() > 0;
        }
    };

    @Override
    public String getUIClassID() {
        // Swing looks up the UI delegate under this key in the UIManager defaults.
        return "LNTextAreaUI";
    }

    @Override
    public UIScaleContext getUIScaleContext() {
        return uiScaleContext;
    }
}

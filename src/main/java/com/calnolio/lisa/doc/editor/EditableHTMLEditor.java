/*
 * Panel that puts a ToolBar above an HTMLEditor, with the editor either inside an LNScrollPane or
 * added directly. The toolbar panel is visible only while the editor is editable, and setUsable
 * changes both together. Focus listeners are forwarded to the inner editor, and borders are scaled
 * with the panel's UI scale context. Preferred width and height can each be pinned to 10 scaled
 * pixels. The master key opens a non-modal structure editor dialog on the same editor.
 */
package com.calnolio.lisa.doc.editor;

import com.calnolio.lisa.applicationframe.section.detailpanel.EditOnlyOnDoubleClickComponent;
import com.calnolio.lisa.applicationframe.toolbar.ToolBar;
import com.calnolio.lisa.applicationframe.toolbar.ToolBarPanel;
import com.calnolio.lisa.doc.MediaDocumentSource;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.widgets.LNKeyStroke;
import com.calnolio.lisa.widgets.LNKeyStrokeManager;
import com.calnolio.lisa.widgets.LNPanel;
import com.calnolio.lisa.widgets.MultiRowTextComponent;
import com.calnolio.lisa.widgets.borders.BorderFactory;
import com.calnolio.lisa.widgets.layout.FirstLineSize;
import com.calnolio.lisa.widgets.layout.IndividualFirstLineOwner;
import com.calnolio.lisa.widgets.scroll.LNScrollPane;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;
import com.calnolio.ui_scaling.api.UIScaleContextAware;
import com.calnolio.ui_scaling.dto.UIScaleContext;
import com.calnolio.ui_util.border.ScaleBorderTransformer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.util.function.Function;

import javax.swing.JComponent;
import javax.swing.border.Border;

import ln.base_data.i18n.UIText;
import ln.ui_x.XWindow;
import ln.ui_x.dialog.DialogBuilder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Diese Klasse wraped einen HTMLEditor mit einer ToolBar.
 */
public class EditableHTMLEditor extends LNPanel implements EditOnlyOnDoubleClickComponent, MultiRowTextComponent,
                                                           IndividualFirstLineOwner, UIScaleContextAware {
    private final ToolBar toolBar = new ToolBar();
    private final ToolBarPanel toolBarPanel = new ToolBarPanel(toolBar);
    /**
     * Created once in the constructor and used by every delegating method. When a key mapping
     * function is given, it is an anonymous subclass.
     */
    private final HTMLEditor htmlEditor;

    /**
     * Preferred width is pinned by default and height is not, so by default the panel reports only
     * its content's height.
     */
    private boolean fakePreferredWidth = true, fakePreferredHeight = false;

    /**
     * Erzeugt einen Editor, der nicht in einem ScrollPane liegt.
     * Ein ToolBar wird nur im Editier-Modus angezeigt.
     */
    public static EditableHTMLEditor createNonScrollable(final UIContext aUIContext,
                                                         final MediaDocumentSource aMediaDocumentSource,
                                                         final HTMLEditorConfig aConfig) {
        // Passes false for the scroll pane flag, so the editor is added directly to the panel
        // without an LNScrollPane.
        return new EditableHTMLEditor(aUIContext, aMediaDocumentSource, aConfig, null, false, null);
    }

    /**
     * Erzeugt einen Editor mit normaler Highlight-Methode. Er bekommt einen ScrollPanel
     */
    public EditableHTMLEditor(final UIContext aUIContext, final MediaDocumentSource aMediaDocumentSource,
                              final HTMLEditorConfig aConfig) {
        this(aUIContext, aMediaDocumentSource, aConfig, null);
    }

    /**
     * Erzeugt einen Editor mit dem angegebenen Highlight-Model. Er bekommt einen ScrollPanel
     */
    public EditableHTMLEditor(final UIContext aUIContext, final MediaDocumentSource aMediaDocumentSource,
                              final HTMLEditorConfig aConfig, final HTMLEditorHighlightModel aHighlightModel) {
        this(aUIContext, aMediaDocumentSource, aConfig, aHighlightModel, true, null);
    }

    /**
     * Erzeugt einen Editor mit dem angegebenen Highlight-Model und mit Keyevent-Funktion. Er bekommt einen ScrollPanel
     */
    public EditableHTMLEditor(final UIContext aUIContext, final MediaDocumentSource aMediaDocumentSource,
                              final HTMLEditorConfig aConfig, final HTMLEditorHighlightModel aHighlightModel,
                              final Function<KeyEvent, KeyEvent> keyEventFunction) {
        this(aUIContext, aMediaDocumentSource, aConfig, aHighlightModel, true, keyEventFunction);
    }

    private EditableHTMLEditor(final UIContext aUIContext, final MediaDocumentSource aMediaDocumentSource,
                               final HTMLEditorConfig aConfig, final HTMLEditorHighlightModel aHighlightModel,
                               final boolean aAddScrollPane, @Nullable Function<KeyEvent, KeyEvent> keyEventFunction) {
        // Each key event goes through keyEventFunction first. A null result drops the event. Any
        // other result requests focus in the window and is processed by the default handling in
        // place of the original event.
        htmlEditor = keyEventFunction == null ? new HTMLEditor(aUIContext, aMediaDocumentSource, aConfig, aHighlightModel)
                                              : new HTMLEditor(aUIContext, aMediaDocumentSource, aConfig, aHighlightModel) {
            @Override
            protected void processKeyEvent(final KeyEvent e) {
                final KeyEvent mapped = keyEventFunction.apply(e);
                if (mapped != null) {
                    requestFocusInWindow();
                    super.processKeyEvent(mapped);
                }
            }
        };
        // The toolbar gets its UI context before layoutEditor installs the editor's actions on it.
        // Visibility is set last, from the editor's editable state.
        toolBar.setUiContext(aUIContext);
        layoutEditor(aAddScrollPane);
        updateToolBarVisibility();
    }

    @Override
    public void uiScaleContextChanged(final UIScaleContext aContext) {
        super.uiScaleContextChanged(aContext);
        // setBorder stores a transformed border, so a scale-aware border is also told about the
        // new context here.
        if (getBorder() instanceof UIScaleContextAware) {
            ((UIScaleContextAware) getBorder()).uiScaleContextChanged(aContext);
        }
    }

    @Override
    public UIScaleContext getUIScaleContext() {
        return uiScaleContext;
    }

    @Override
    public void setBorder(final Border aBorder) {
        super.setBorder(ScaleBorderTransformer.transform(aBorder, uiScaleContext));
    }

    @Override
    public synchronized void addFocusListener(final FocusListener aListener) {
        // Listeners go to the inner editor rather than this panel, so they receive the text
        // component's focus events. Removal has to pass the same listener instance.
        htmlEditor.addFocusListener(aListener);
    }

    @Override
    public synchronized void removeFocusListener(final FocusListener aListener) {
        htmlEditor.removeFocusListener(aListener);
    }

    /**
     * Setzt die Flags, ob die bevorzugte Breite bzw. Hoehe auf 10 (skalierte) Pixel festgesetzt wird
     *
     * @param width - 10 Pixel als konstante Breite
     */
    public void setFakePreferredSize(final boolean width, final boolean height) {
        // Only the flags are stored and nothing is revalidated, so the change takes effect the
        // next time the preferred size is queried.
        fakePreferredWidth = width;
        fakePreferredHeight = height;
    }

    @Override
    public void setUsable(boolean aSelectable) {
        // Editability and toolbar visibility change together here, which keeps the toolbar hidden
        // whenever the editor is read-only.
        htmlEditor.setEditable(aSelectable);
        updateToolBarVisibility();
    }

    @Override
    public boolean isUsable() {
        return htmlEditor.isEditable();
    }

    public HTMLEditor getHTMLEditor() {
        return htmlEditor;
    }

    @Override
    public Dimension getPreferredSize() {
        // A copy is taken so the superclass dimension is not changed. Each pinned axis is replaced
        // by 10 pixels scaled with the current context, and the result is then passed through
        // calcPreferredSize.
        Dimension size = new Dimension(super.getPreferredSize());
        if (fakePreferredWidth) {
            size.width = uiScaleContext.scaleValue(10);
        }
        if (fakePreferredHeight) {
            size.height = uiScaleContext.scaleValue(10);
        }

        return LNSwingUtilities.calcPreferredSize(this, size);
    }

    /**
     * Interface IndividualFirstLineOwner
     */
    @Override
    public FirstLineSize getFirstLineSize() {
        int topInset = 0;
        // The first paragraph is read only for a valid document; otherwise the top inset stays 0.
        // For example, a first-paragraph top margin of 4 and an editor top inset of 2 give a top
        // inset of 6, paired with the height of the standard embedded HTML font.
        if (getHTMLEditor().getHTMLEditorDocument().isValid()) {
            topInset = getHTMLEditor().getHTMLEditorDocument().getHTMLParagraphElement(0).getParagraphStyle().getMargin().top + getHTMLEditor().getInsets().top;
        }
        return new FirstLineSize(topInset, LookAndFeel.FONT_STANDARD_HTML_EMBEDDED.getFontMetricsHeight());
    }

    //  I M P L E M E N T A T I O N

    private void layoutEditor(boolean aAddScrollPane) {
        setOpaque(false);
        htmlEditor.installToolBarActions(toolBar);

        // Empty border with 2 pixels above and below the toolbar and none at the sides.
        toolBarPanel.setBorder(BorderFactory.getDefaultBorderFactory().createEmptyBorder(2, 0, 2, 0));

        JComponent editorContainer;
        if (aAddScrollPane) {
            LNScrollPane sp = LNScrollPane.create();
            sp.setViewportView(htmlEditor);
            editorContainer = sp;
        } else {
            editorContainer = htmlEditor;
        }
        setLayout(new BorderLayout());
        add(toolBarPanel, BorderLayout.NORTH);
        add(editorContainer, BorderLayout.CENTER);

        // The minimum size is 10 by 10 scaled pixels.
        setMinimumSize(new Dimension(uiScaleContext.scaleValue(10), uiScaleContext.scaleValue(10)));
        LNKeyStrokeManager.addKeyAccelerator(this, LNKeyStroke.MASTER_KEY, (e) -> showStructureEditor(this), 1);
    }

    private void updateToolBarVisibility() {
        // Visible exactly when the editor is editable.
        toolBarPanel.setVisible(isUsable());
    }

    private static void showStructureEditor(@NotNull final EditableHTMLEditor aEditor) {


        // The dialog uses the editor's own UI context and this panel's window as owner. It is
        // non-modal, so it does not block that window, and it has a minimum size of 900 by 500.
        UIContext context = aEditor.htmlEditor.getUIContext();
        XWindow owner = aEditor.getXWindow();
        LNPanel panel = new LNPanel();
        panel.setLayout(new BorderLayout());
        HTMLStructureEditor strutureEditor = new HTMLStructureEditor(aEditor.htmlEditor);

        panel.add(strutureEditor, BorderLayout.CENTER);

        DialogBuilder.forSimple(context)
                .owner(owner)
                .title(UIText.DE("Struktureditor"))
                .notModal()
                .minimumSize(900,500)
                .content(panel)
                .create().show();
    }
}

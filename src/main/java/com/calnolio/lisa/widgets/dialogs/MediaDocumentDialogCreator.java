/*
 * Shows a media document in a dialog, through an HTML editor built with a read-only configuration
 * and made unusable. Below it is a row holding an optional action link and a close button. The two
 * shorter showDialog overloads pass nulls into the nine-argument one. That one builds the creator,
 * optionally replaces the document source's hyperlink handler, then builds and shows the dialog.
 * The creator never holds its dialog: both listeners find it through the content panel's ancestors
 * when clicked.
 */
package com.calnolio.lisa.widgets.dialogs;

import com.calnolio.lisa.doc.MediaDocumentSourceHyperlinkHandler;
import com.calnolio.lisa.doc.SimpleMediaDocumentSource;
import com.calnolio.lisa.doc.editor.EditableHTMLEditor;
import com.calnolio.lisa.doc.editor.ReadOnlyHTMLEditorConfig;
import com.calnolio.lisa.doc.html.MediaDocument;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.LNButton;
import com.calnolio.lisa.widgets.LNHyperlink;
import com.calnolio.lisa.widgets.LNPanel;
import com.calnolio.lisa.widgets.layout.FormAlignment;
import com.calnolio.lisa.widgets.layout.HorizontalFormFlowLayout;
import com.calnolio.lisa.widgets.layout.VerticalFormFlowLayout;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.awt.Dimension;
import java.awt.event.ActionListener;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.text.Text;
import ln.ui_x.XWindow;
import ln.ui_x.dialog.DefaultDialogBuilder;
import ln.ui_x.dialog.XDialog;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MediaDocumentDialogCreator {

    private final LNPanel contentPanel = new LNPanel();
    private final LNButton closeButton = new LNButton(UIText.DE("Beenden (DE:Schließen)"));
    private final FormPanel formPanel = new FormPanel(true);
    private final LNPanel actionPanel = new LNPanel();
    private final LNHyperlink actionLink = new LNHyperlink();
    /**
     * The editor reads its document through this source. So the document set in initLayout, and
     * any override handler, apply to what the editor shows.
     */
    private final SimpleMediaDocumentSource documentSource = new SimpleMediaDocumentSource();
    private final EditableHTMLEditor editor;
    /**
     * May be null. Then the action link has no text and is hidden.
     */
    private final HyperLinkCallback callback;

    public static void showDialog( @NotNull final XWindow xwindow, @NotNull final UIContext context, @NotNull final Data title,
                                   @NotNull final MediaDocument document, final int minWidth, final int minHeight, final boolean modal ) {
        // Passes no callback and no handler override, so the source keeps the handler it already
        // has.
        showDialog(xwindow, context, title, document, null, null, minWidth, minHeight, modal);
    }

    public static void showDialog( @NotNull final XWindow xwindow, @NotNull final UIContext context, @NotNull final Data title,
                                   @NotNull final MediaDocument document, @NotNull final MediaDocumentSourceHyperlinkHandler overrideHandler,
                                   final int minWidth, final int minHeight, final boolean modal ) {
        showDialog(xwindow, context, title, document, null, overrideHandler, minWidth, minHeight, modal);
    }

    public static void showDialog( @NotNull final XWindow xwindow, @NotNull final UIContext context, @NotNull final Data title,
                                   @NotNull final MediaDocument document, @Nullable final HyperLinkCallback callback,
                                   @Nullable final MediaDocumentSourceHyperlinkHandler overrideHandler, final int minWidth,
                                   final int minHeight, final boolean modal ) {

        final MediaDocumentDialogCreator creator = new MediaDocumentDialogCreator(context, document, callback);
        // Applied after the editor is built but before the dialog is shown, so the shown document
        // already uses the override.
        if (overrideHandler != null) {
            creator.documentSource.setHyperlinkHandler(overrideHandler);
        }

        DefaultDialogBuilder.forSimple(context)
                .owner(xwindow)
                .title(title)
                .content(creator.contentPanel)
                .defaultButton(creator.closeButton)
                .minimumSize(minWidth, minHeight)
                .modal(modal)
                .create()
                .show();

    }

    /**
     * Supplies the action link's text and receives the link's click once the dialog has been
     * committed.
     */
    public static interface HyperLinkCallback extends ActionListener {
        @NotNull
        public Data getActionText();
    }

    private MediaDocumentDialogCreator( final UIContext context, final MediaDocument document, final HyperLinkCallback callback ) {
        this.callback = callback;
        // Field initializers have already created documentSource, so the editor can be bound to it
        // here. initLayout then places the document into it.
        editor = new EditableHTMLEditor(context, documentSource, new ReadOnlyHTMLEditorConfig());
        initLayout(document);
    }

    private void initLayout( final MediaDocument document ) {

        final LNPanel buttonPanel = new LNPanel();
        // The button row is the link, then a fillable empty panel, then the close button.
        final HorizontalFormFlowLayout rowFlow = HorizontalFormFlowLayout.createEmbeddedDefault(buttonPanel);
        rowFlow.addColumn(actionLink);
        rowFlow.addFillableColumn(actionPanel);
        rowFlow.addColumn(closeButton);

        documentSource.setMediaDocument(document);
        editor.setUsable(false);
        editor.setMinimumSize(new Dimension(300, 100));

        // The editor fills the single cell, and that column and row take any spare space, so the
        // document area grows with the dialog.
        formPanel.add(0, 0, editor, FormAlignment.BOTH_FILL);
        formPanel.addColToFillIfSpaceAvailable(0);
        formPanel.addRowToFillIfSpaceAvailable(0);

        final VerticalFormFlowLayout colFlow = VerticalFormFlowLayout.createDefault(contentPanel);
        colFlow.addFillableRow(formPanel);
        colFlow.addRow(buttonPanel);
        colFlow.setCrunchableRow(formPanel, 0);

        // getDialog searches the panel's ancestors, so the dialog is looked up at click time,
        // after it holds the panel.
        closeButton.addActionListener(e -> {
            getDialog().close();
        });

        actionLink.setText(callback != null ? callback.getActionText() : Text.NIL);
        // The dialog is committed before the callback runs, and the link's event is passed through
        // unchanged.
        actionLink.addActionListener(e -> {
            getDialog().commit();
            if (callback != null) {
                callback.actionPerformed(e);
            }
        });
        actionLink.setVisible(callback != null);
    }

    private @NotNull XDialog getDialog() {
        return LNSwingUtilities.getXDialogAncestor(contentPanel);
    }

}

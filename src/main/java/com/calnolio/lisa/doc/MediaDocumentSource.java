package com.calnolio.lisa.doc;

import com.calnolio.lisa.doc.embedded.AbstractMediaDocumentImage;
import com.calnolio.lisa.doc.embedded.FileLoaderObserver;
import com.calnolio.lisa.doc.embedded.MediaDocumentFile;
import com.calnolio.lisa.doc.embedded.MediaDocumentPlaceHolder;
import com.calnolio.lisa.doc.html.MediaDocument;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.ui_scaling.dto.UIScaleContext;

import java.io.File;
import java.util.EventListener;

import ln.base_data.Data;

import org.jetbrains.annotations.NotNull;

/**
 * 
 * Interface to set and get {@link MediaDocument} with some additional aspects that can be broadcasted.
 *
 */
public interface MediaDocumentSource extends MediaDocumentProvider {
		
	/** Identifier to get all {@link com.calnolio.lisa.doc.ParagraphStyle} that are available in an editor as components. */
	public static final String EDITOR = "editor";
	
	/** Identifier to get all {@link com.calnolio.lisa.doc.ParagraphStyle} that are available in PDF.  */
	public static final String DEFAULT_PDF = "defaultPDF";
	
	/**
	 * Sentinel for unset byte properties, matching the -1 checks in the style classes.
	 */
	public static final byte NOT_SET = -1;
	
	/**
	 * Null ids stand for the normal styles. A style with a null id creates no attribute set and
	 * has hash 0.
	 */
	public static final String ID_P_NORMAL = null;
	
	public static final String ID_P_H_CENTER = "p_h_center";
	public static final String ID_P_H_RIGHT = "p_h_right";
	public static final String ID_P_H_LEFT = "p_h_left";
	public static final String ID_P_IMAGE = "p_image";
	public static final String ID_P_IMAGE_DESCRIPTION = "p_image_description";
	public static final String ID_P_CODE = "p_code";
	public static final String ID_P_CHAPTER_HEADLINE = "p_headline_chapter";
	public static final String ID_P_PARAGRAPH_HEADLINE = "p_headline_paragraph";
	public static final String ID_P_LIST_PARAGRAPH = "p_list_paragraph";
	public static final String ID_P_CELL_PARAGRAPH = "p_cell_paragraph";
	public static final String ID_P_CELL_PARAGRAPH_RIGHT = "p_cell_paragraph_right";

	// headers and footers in PDF
    public static final String ID_P_PDF_HEADER_TEXT = "p_pdf_headertext";
    public static final String ID_P_PDF_FOOTER_TEXT = "p_pdf_footertext";

    public static final String ID_P_PDF_TOC_HEADLINE = "p_pdf_toc_headline";
    public static final String ID_P_PDF_TOC_LEVEL_1 = "p_pdf_toc_level_1";
    public static final String ID_P_PDF_TOC_LEVEL_2 = "p_pdf_toc_level_2";

    // table of contents of a topic
    public static final String ID_P_PDF_TOPIC_TOC_HEADLINE = "p_pdf_topic_toc_headline";
    public static final String ID_P_PDF_TOPIC_TOC_SUBHEADLINE = "p_pdf_topic_toc_subheadline";

	// hyperlink for PDF output
    public static final String ID_C_PDF_HYPERLINK = "p_pdf_hyperlink";
    
    // hyperlink for PDF output with bold face and underline
    public static final String ID_C_PDF_BOLD_UNDERLINE_HYPERLINK = "p_pdf_bold_and_underline_hyperlink";

	public static final String ID_C_NORMAL = null;
	public static final String ID_C_WARNING = "c_warning";
	public static final String ID_C_STRONG = "c_strong";
	public static final String ID_C_ITALIC = "c_italic";
	public static final String ID_C_HEADLINE = "c_headline";
		
	/**
	 * Rebuilds the style CSS for the given scale, since headline sizes depend on it.
	 */
	public void updateStyleSheet(UIScaleContext context);
		
	public void addStateListener(ChangeListener listener);
	
	public void removeStateListener(ChangeListener listener);

	/**
	 * Returns the title of the MediaDocument.
	 */
	@NotNull
	public Data getMediaDocumentTitle();
	
	/**
	 * Returns the URL of the MediaDocument.
	 */
	public String getMediaDocumentURL();

	/**
	 * Handles the changing of a source by an editor.
	 */
	public void changedByEditor(EditorCallback editorCallback);
	
	public void changedByValidator();
	
	public boolean isFatObjectsAllowed();

	/**
	 * Load a {@link File} asynchronously and informs the <code>observer</code> if loading is finished.
	 */
	public void loadAsynchronously(MediaDocumentFile mediaDocumentFile, File localFile, FileLoaderObserver observer);
	
	/**
	 * Load image asynchronously for an image that is located inside a media document.
	 */
	public void loadAsynchronously(AbstractMediaDocumentImage mdImage);

	public boolean isHyperlinkNavigationAvailable();
	
	/**
	 * Handles hyperlinks depending on the context and the source's concrete type.
	 * 
	 * @param uiContext the {@link UIContext} where the hyperlink was clicked
	 * @param destination the target of the hyperlink, e.g. "otherChapterID"
	 */
	public void handleHyperlink(UIContext uiContext, String destination);
	
	public MediaDocumentHyperlink getHyperlinksFromClipboard();

    public CharacterStyle[] getEditorCharacterStyles();

	public ParagraphStyle[] getEditorParagraphStyles();

	public ParagraphStyle getParagraphStyle(String paragraphStyleID, String prefixClass);

    public CharacterStyle getCharacterStyle(String charStyleID, String prefixClass);

	public String resolvePlaceHolderText(MediaDocumentPlaceHolder mdPlaceHolder);

	/**
	 * Resolves referenced text by its numeric id into a document.
	 */
	public MediaDocument resolveTextReference(long textReferenceID);

	/**
	 * Returns <code>true</code> if image caption should be shown in UI.
	 */
	public boolean isShowImageCaption ();

	/**
	 * Change handle between {@link MediaDocumentSource} and its user.
	 */
	public interface EditorCallback {
        public boolean isValid();
        /**
         * Creates a new {@link MediaDocument}.
         * @param includeChapterChanges whether chapter changes are included
         * @return the new <code>MediaDocument</code>
         */
        public MediaDocument createMediaDocument(boolean includeChapterChanges);
        
        /**
         * Clears the changed state.
         */
        public void clearChanged();
    }
	
	public interface ChangeListener extends EventListener {
	
		/**
		 * Method called when data source had a state change.
		 */
		public void documentSourceChanged();
	}
    
}

package com.calnolio.lisa.doc.pdf;

/**
 * Data structure for PDF meta infos.
 */
public class PDFMetaInfos {
	/** The title. */
	private final String title;

	/**
	 * Sole constructor of the class PDFMetaInfos.
	 * @param title The title
	 */
	public PDFMetaInfos(String title) {
		this.title = title;
	}
	
	/**
	 * Returns the author.
	 * @return The author
	 */
	public String getAuthor() {
		return "";
	}

	/**
	 * Returns the creator.
	 * @return The creator
	 */
	public String getCreator() {
		// Fixed creator string written for every document, independent of the title.
		return "Example Corp";
	}

	/**
	 * Returns the keywords.
	 * @return The keywords
	 */
	public String getKeywords() {
		return "";
	}

	/**
	 * Returns the subject.
	 * @return The subject
	 */
	public String getSubject() {
		return "";
	}

	/**
	 * Returns the title.
	 * @return The title
	 */
	public String getDocumentTitle() {
		// Only the title varies between documents; author, keywords and subject are always empty.
		return this.title;	//title of the document, not the title of the metainfos
	}
}

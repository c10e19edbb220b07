/*
 * In-memory media document source holding a document, title and URL set by the caller. Replacing
 * the document notifies state listeners through fireDocumentSourceChanged. Editing and
 * asynchronous loading are unsupported and throw IllegalArgumentException.
 */
package com.calnolio.lisa.doc;

import com.calnolio.lisa.doc.embedded.AbstractMediaDocumentImage;
import com.calnolio.lisa.doc.embedded.FileLoaderObserver;
import com.calnolio.lisa.doc.embedded.MediaDocumentFile;
import com.calnolio.lisa.doc.html.MediaDocument;

import java.io.File;

import ln.base_data.Data;
import ln.base_data.text.Text;

import org.jetbrains.annotations.NotNull;

public class SimpleMediaDocumentSource extends AbstractMediaDocumentSource {
	
	/**
	 * Defaults are an empty document, the Text.NIL title and a null URL until they are set.
	 */
	protected MediaDocument mediaDocument = new MediaDocument();
	protected Data mediaDocumentTitle = (Data) Text.NIL;
	protected String mediaDocumentURL;
	
	public SimpleMediaDocumentSource() {
		
	}
	
	public SimpleMediaDocumentSource(MediaDocument mediaDocument) {
		// Goes through the setter, so construction also fires a change event.
		setMediaDocument(mediaDocument);
	}
	
	@Override
	public MediaDocument getMediaDocument() {
		return mediaDocument;
	}

	@Override
	public void changedByEditor(MediaDocumentSource.EditorCallback editorCallback) {
		throw new IllegalArgumentException("not implemented");
	}

	@Override
	public boolean isFatObjectsAllowed() {
		// Fat objects are never allowed by this source.
		return false;
	}

	@Override
	public void loadAsynchronously(MediaDocumentFile mediaDocumentFile, File localFile,
			FileLoaderObserver observer) {
		throw new IllegalArgumentException("not implemented");
	}

	@Override
	public void loadAsynchronously(AbstractMediaDocumentImage mdImage) {
		throw new IllegalArgumentException("not implemented");
	}

	@Override
	public void setMediaDocument(MediaDocument mediaDocument) {
		this.mediaDocument = mediaDocument;
		fireDocumentSourceChanged();
	}

	@NotNull
	@Override
	public Data getMediaDocumentTitle() {
		return mediaDocumentTitle;
	}

	@Override
	public String getMediaDocumentURL() {
		return mediaDocumentURL;
	}

	/**
	 * Unlike setMediaDocument, this fires no change event, so listeners are not told about a new
	 * title or URL.
	 */
	public void setMediaDocumentTitleAndURL(@NotNull Data mediaDocumentTitle, String mediaDocumentURL) {
		this.mediaDocumentTitle = mediaDocumentTitle;
		this.mediaDocumentURL = mediaDocumentURL;
	}
}

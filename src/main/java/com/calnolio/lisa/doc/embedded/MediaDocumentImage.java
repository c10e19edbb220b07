/*
 * Embedded image that adds a model file name to the image data, size, border, zoom factors and
 * drawn parts kept by AbstractMediaDocumentImage. The name is stored under the XML attribute
 * "dosFileName". Constructors build an image from a model file and checksum (unmodified), from raw
 * image bytes (modified), or from XML. update() replaces the content and marks the image changed;
 * createCopy and strip rebuild the image from its current state.
 */
package com.calnolio.lisa.doc.embedded;

import java.util.Collections;
import java.util.List;

import jvm.ui_svg.resources.ImageX;

import ln.base_util.Util;
import ln.xml.LNElement;
import ln.xml.XMLUtil;

import org.jetbrains.annotations.NotNull;

public class MediaDocumentImage extends AbstractMediaDocumentImage {

	private String modelFileName;

	/**
	 * Builds the image from a model file name and checksum; the object starts out unmodified.
	 */
	public MediaDocumentImage(int id, String modelFileName, String checksum, int prefWidth, int prefHeight,
							  @NotNull List<MediaDocumentImagePart> parts, boolean showBorder, float zoomFactor, float  pdfZoomFactor) {
		super(id, false, checksum, prefWidth, prefHeight, showBorder, zoomFactor, pdfZoomFactor, parts);
		this.modelFileName = modelFileName;
	}

	public MediaDocumentImage(int objectID, byte[] imageData, int width,
							  int height, boolean showBorder, float zoomFactor, float pdfZoomFactor) {
		this(objectID, imageData, width, height, Collections.emptyList(), showBorder, zoomFactor, pdfZoomFactor);
	}

	/**
	 * Built from raw bytes, so the object starts out modified.
	 */
	public MediaDocumentImage(int objectID, byte[] imageData, int width,
							  int height, @NotNull List<MediaDocumentImagePart> parts, boolean showBorder, float zoomFactor, float pdfZoomFactor) {
		super(objectID, true, width, height, imageData, showBorder, zoomFactor, pdfZoomFactor, parts);
	}

	public MediaDocumentImage(int objectID, LNElement linkedEl,
			byte[] extData) {
		super(objectID, false, linkedEl, extData);
		
		loadAttributes(linkedEl);
	}

	@Override
	public MediaDocumentObject createCopy(int targetObjectID) {
		MediaDocumentImage res = new MediaDocumentImage(targetObjectID, modelFileName, getChecksum(),
				getWidth(), getHeight(), Collections.emptyList(), isShowBorder(), getZoomFactor(), getPdfZoomFactor());

		// update() rejects null data, so an image without background data is copied with the
		// built-in no-image picture and that icon's width and height in place of its own size.
		byte[] imageData = getBackgroundData();
		int width = getWidth();
		int height = getHeight();		
		
		if (imageData == null) {
			imageData = ImageX.Image_NoImage.getBytes();
			width = ImageX.Image_NoImage.getIcon().getIconWidth();
			height = ImageX.Image_NoImage.getIcon().getIconHeight();
		}
		
		// The constructor above gave the copy no parts; this call sets the data and size and
		// copies the parts, border and zoom factors, and it also marks the copy changed.
		res.update(imageData, width, height, getDocumentImageParts(), isShowBorder(), getZoomFactor(), getPdfZoomFactor());
		res.setImageCaption(getImageCaption());
		return res;
	}

	@Override
	public MediaDocumentImage strip() {
		// Keeps the same id and parts; updateBy(this) then copies the rest of the inherited state
		// onto the new instance.
		MediaDocumentImage image = new MediaDocumentImage(getObjectID(), modelFileName, getChecksum(),
				getWidth(), getHeight(), getDocumentImageParts(), isShowBorder(), getZoomFactor(), getPdfZoomFactor());
		image.updateBy(this);
		return image;
	}

	@Override
	public String toString() {
		return "Image_" + getObjectID();
	}
	
	public void update(byte[] newImageData, int width, int height, @NotNull List<MediaDocumentImagePart> parts, boolean showBorder, float zoomFactor,
					   float  pdfZoomFactor) {
		// Null data throws before anything changes; on success the base class stores the new
		// content and changed() marks the image modified.
		if (newImageData == null) {
			throw new IllegalStateException("no background data!");
		}
		super.update(newImageData, width, height, showBorder, zoomFactor, pdfZoomFactor, parts);
		changed();
	}
	
	public String getModelFileName() {
		return modelFileName;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (!super.equals(obj)) {
			return false;
		}
		MediaDocumentImage that = (MediaDocumentImage) obj;
		// The model file name is compared null-safely, after all inherited fields have been
		// compared in super.equals.
		return Util.equals(this.modelFileName, that.modelFileName);
	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		result = 31 * result + (modelFileName != null ? modelFileName.hashCode() : 0);
		return result;
	}

	@Override
	void fillXMLElement(LNElement imageEl) {
		super.fillXMLElement(imageEl);
		
		imageEl.setAttribute("dosFileName", XMLUtil.toString(this.modelFileName));
	}

	private void loadAttributes(LNElement linkedEl) {
		modelFileName = XMLUtil.getString(linkedEl, "dosFileName");
	}
}

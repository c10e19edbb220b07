package com.calnolio.lisa.doc.embedded;

import com.calnolio.lisa.doc.ImageLoaderObserver;
import com.calnolio.lisa.doc.MediaDocumentSource;
import com.calnolio.lisa.doc.pdf.GenericPdfParagraph;
import com.calnolio.lisa.doc.pdf.GenericPdfWriterContext;
import com.calnolio.lisa.util.filehandling.FileUtil;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import ln.xml.LNElement;
import ln.xml.XMLUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An image in a media document: background image bytes (identified by their checksum), the shapes drawn over it,
 * its size, border, zoom on screen and in PDF, and a caption. The bytes may be left out of a stored document and
 * loaded later through the {@link MediaDocumentSource}, which reports them to this image as its observer.
 */
public abstract class AbstractMediaDocumentImage extends MediaDocumentObject implements ImageLoaderObserver {

	/** Whether the background bytes are present or asked for. */
	public enum LoadingState {
		NOT_LOADED,
		LOADING,
		LOADED
	}

	/** How long a synchronous load waits for the source. */
	private static final long LOAD_TIMEOUT_MILLIS = 30_000;

	/** Longer side of an iconified image. */
	private static final int ICON_SIZE = 64;

	private String checksum;
	private int width;
	private int height;
	@Nullable
	private byte[] backgroundData;
	private boolean showBorder;
	private float zoomFactor;
	private float pdfZoomFactor;
	private List<MediaDocumentImagePart> parts;
	private String imageCaption;
	/**
	 * Set by a load request and cleared by loaded or aborted; bytes that are present count as
	 * loaded whatever this says.
	 */
	private transient boolean loading;
	@Nullable
	private transient ImageLoaderObserver loadObserver;

	/** An image whose bytes are not loaded yet. */
	AbstractMediaDocumentImage(int objectID, boolean changed, String checksum, int width, int height, boolean showBorder,
							   float zoomFactor, float pdfZoomFactor, @NotNull Collection<MediaDocumentImagePart> parts) {
		super(objectID, changed);
		this.checksum = checksum;
		this.width = width;
		this.height = height;
		this.showBorder = showBorder;
		this.zoomFactor = zoomFactor;
		this.pdfZoomFactor = pdfZoomFactor;
		// The shapes are copied, so later changes to the caller's collection do not reach this
		// image.
		this.parts = new ArrayList<>(parts);
	}

	AbstractMediaDocumentImage(int objectID, boolean changed, int width, int height, byte[] imageData, boolean showBorder,
							   float zoomFactor, float pdfZoomFactor, @NotNull Collection<MediaDocumentImagePart> parts) {
		this(objectID, changed, FileUtil.calculateCheckSum(imageData), width, height, showBorder, zoomFactor, pdfZoomFactor,
				parts);
		// The checksum is computed from the same bytes before they are set here.
		this.backgroundData = imageData;
	}

	/** Reads the image stored by {@link #fillXMLElement(LNElement)}; empty data counts as not loaded. */
	AbstractMediaDocumentImage(int objectID, boolean changed, LNElement element, byte[] data) {
		super(objectID, changed);
		// Without a checksum the image cannot be loaded again, and unload keeps its bytes.
		checksum = XMLUtil.getString(element, "checksum", null);
		width = XMLUtil.getInteger(element, "width");
		height = XMLUtil.getInteger(element, "height");
		showBorder = XMLUtil.getBoolean(element, "showBorder", false);
		zoomFactor = XMLUtil.getFloat(element, "zoomFactor", 1.0f);
		pdfZoomFactor = XMLUtil.getFloat(element, "pdfZoomFactor", 1.0f);
		imageCaption = XMLUtil.getString(element, "imageCaption", null);
		parts = new ArrayList<>();
		for (LNElement part : element.getChildren("DocumentImagePart")) {
			parts.add(MediaDocumentImagePart.fromPersistent(part));
		}
		// Empty data leaves the image not loaded, so a later request asks the source for it.
		backgroundData = data == null || data.length == 0 ? null : data;
	}

	@Override
	void fillXMLElement(LNElement element) {
		element.setAttribute("checksum", XMLUtil.toString(checksum));
		element.setAttribute("width", XMLUtil.toString(width));
		element.setAttribute("height", XMLUtil.toString(height));
		element.setAttribute("showBorder", XMLUtil.toString(showBorder));
		element.setAttribute("zoomFactor", XMLUtil.toString(zoomFactor));
		element.setAttribute("pdfZoomFactor", XMLUtil.toString(pdfZoomFactor));
		// The caption is written only when set; reading a missing attribute gives null.
		if (imageCaption != null) {
			element.setAttribute("imageCaption", imageCaption);
		}
		for (MediaDocumentImagePart part : parts) {
			element.addChild(part.getXMLElement());
		}
	}

	/** Replaces bytes, size, settings and shapes. */
	void update(byte[] imageData, int width, int height, boolean showBorder, float zoomFactor, float pdfZoomFactor,
				@NotNull Collection<MediaDocumentImagePart> parts) {
		this.backgroundData = imageData;
		// Null bytes keep the old checksum, so the image can still be loaded by it later.
		this.checksum = imageData == null ? checksum : FileUtil.calculateCheckSum(imageData);
		this.width = width;
		this.height = height;
		this.showBorder = showBorder;
		this.zoomFactor = zoomFactor;
		this.pdfZoomFactor = pdfZoomFactor;
		this.parts = new ArrayList<>(parts);
	}

	/** Takes over bytes, size, settings, shapes and caption of the other image. */
	void updateBy(AbstractMediaDocumentImage other) {
		update(other.backgroundData, other.width, other.height, other.showBorder, other.zoomFactor, other.pdfZoomFactor,
				other.parts);
		// Set after the update, because the update keeps this image's checksum when the other
		// image's bytes are not loaded.
		checksum = other.checksum;
		imageCaption = other.imageCaption;
	}

	public LoadingState getLoadingState() {
		return backgroundData != null ? LoadingState.LOADED : loading ? LoadingState.LOADING : LoadingState.NOT_LOADED;
	}

	/** Asks the source for the bytes if they are not loaded and waits until they are there or the load failed. */
	public synchronized void loadBackgroundDataSynchronously(MediaDocumentSource source) {
		// A request goes out only when nothing is loaded or loading; an image that is already
		// loading is just waited for.
		requestLoad(source);
		long end = System.currentTimeMillis() + LOAD_TIMEOUT_MILLIS;
		// The loop covers early wake-ups and ends at the timeout; the image may then still be
		// loading and without bytes.
		while (loading && System.currentTimeMillis() < end) {
			try {
				// At least 1 ms, since wait(0) would wait without a limit once the remaining time
				// rounds down to 0.
				wait(Math.max(1, end - System.currentTimeMillis()));
			} catch (InterruptedException e) {
				// The interrupt flag is restored for the caller, and the image may still be
				// without bytes.
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

	/**
	 * Asks the source for the bytes if they are not loaded; the observer is told when the load ends.
	 */
	public synchronized void loadBackgroundDataAsynchronously(MediaDocumentSource source, ImageLoaderObserver observer) {
		// Each call replaces the observer; only the last one given is told when the load ends.
		loadObserver = observer;
		requestLoad(source);
	}

	private void requestLoad(MediaDocumentSource source) {
		if (getLoadingState() == LoadingState.NOT_LOADED) {
			loading = true;
			// The source reports back through loaded or aborted, which wake the threads waiting
			// here.
			source.loadAsynchronously(this);
		}
	}

	@Override
	public void loaded(byte[] imageData) {
		ImageLoaderObserver observer;
		// State and wake-up change under the lock; the observer is called after it is released, so
		// its code does not run while this image is locked.
		synchronized (this) {
			// Null bytes leave the image not loaded, so it can be asked for again.
			backgroundData = imageData;
			loading = false;
			observer = loadObserver;
			notifyAll();
		}
		if (observer != null) {
			observer.loaded(imageData);
		}
	}

	@Override
	public void aborted() {
		ImageLoaderObserver observer;
		synchronized (this) {
			// The bytes stay absent and the state goes back to not loaded, so the next request
			// asks again.
			loading = false;
			observer = loadObserver;
			notifyAll();
		}
		if (observer != null) {
			observer.aborted();
		}
	}

	/** Drops the bytes of an image that can be loaded again by its checksum. */
	public void unload() {
		// Without a checksum the bytes could not be loaded again, so they are kept.
		if (checksum != null) {
			backgroundData = null;
		}
	}

	/**
	 * Paints the image with its shapes.
	 *
	 * @param iconified   whether to paint it at icon size
	 * @param filtered    whether to hatch it
	 * @param transparent whether the background may be transparent
	 */
	public BufferedImage createImage(MediaDocumentSource source, boolean iconified, boolean filtered,
									 boolean transparent) {
		// This may block for up to LOAD_TIMEOUT_MILLIS, and painting then goes on with whatever
		// bytes are there.
		loadBackgroundDataSynchronously(source);
		MediaDocumentImagePaintHandler handler = new MediaDocumentImagePaintHandler(filtered);
		handler.loadSynchronously(this, iconified, 1.0f);
		return handler.createImage(transparent);
	}

	/** @return the painted width: the image width times the zoom, or the icon size for the longer side */
	public int getPaintWidth(boolean iconified, float zoomFactor) {
		// Never less than 1 pixel. Iconified, 640 x 480 gives a scale of 0.1 and paints 64 x 48.
		return Math.max(1, Math.round(width * paintScale(iconified, zoomFactor)));
	}

	/** @return the painted height: the image height times the zoom, or the icon size for the longer side */
	public int getPaintHeight(boolean iconified, float zoomFactor) {
		return Math.max(1, Math.round(height * paintScale(iconified, zoomFactor)));
	}

	private float paintScale(boolean iconified, float zoomFactor) {
		// Icons only shrink: a 32 x 20 image keeps scale 1. The inner max avoids dividing by zero
		// for a size of 0.
		return iconified ? Math.min(1f, ICON_SIZE / (float) Math.max(1, Math.max(width, height))) : zoomFactor;
	}

	@Override
	public boolean isCopyable() {
		return true;
	}

	@Override
	public void fill(GenericPdfWriterContext context, GenericPdfParagraph paragraph) {
		paragraph.addMediaDocumentImage(this, context.getPdfImageZoomFactor());
	}

	@Override
	public boolean hasAdditionalData() {
		return backgroundData != null;
	}

	@Override
	public byte[] getAdditionalData() {
		return backgroundData;
	}

	@Nullable
	public byte[] getBackgroundData() {
		return backgroundData;
	}

	public String getChecksum() {
		return checksum;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public boolean isShowBorder() {
		return showBorder;
	}

	public void setShowBorder(boolean showBorder) {
		this.showBorder = showBorder;
		changed();
	}

	public float getZoomFactor() {
		return zoomFactor;
	}

	public void setZoomFactor(float zoomFactor) {
		this.zoomFactor = zoomFactor;
		changed();
	}

	public float getPdfZoomFactor() {
		return pdfZoomFactor;
	}

	public void setPdfZoomFactor(float pdfZoomFactor) {
		this.pdfZoomFactor = pdfZoomFactor;
		changed();
	}

	public String getImageCaption() {
		return imageCaption;
	}

	public void setImageCaption(String imageCaption) {
		this.imageCaption = imageCaption;
	}

	public int getDocumentImagePartCount() {
		return parts.size();
	}

	public MediaDocumentImagePart getDocumentImagePart(int index) {
		return parts.get(index);
	}

	/** @return a copy of the shapes */
	@NotNull
	public List<MediaDocumentImagePart> getDocumentImageParts() {
		return new ArrayList<>(parts);
	}

	@Override
	public boolean equals(Object o) {
		if (!super.equals(o)) {
			return false;
		}
		AbstractMediaDocumentImage that = (AbstractMediaDocumentImage) o;
		// The bytes are not compared; two images with the same checksum and settings are equal
		// whether or not they are loaded.
		return width == that.width && height == that.height && showBorder == that.showBorder
				&& Float.compare(zoomFactor, that.zoomFactor) == 0 && Float.compare(pdfZoomFactor, that.pdfZoomFactor) == 0
				&& Objects.equals(checksum, that.checksum) && parts.equals(that.parts)
				&& Objects.equals(imageCaption, that.imageCaption);
	}

	@Override
	public int hashCode() {
		// Only the checksum is added to the hash, and equals compares it, so equal images hash
		// alike.
		return 31 * super.hashCode() + Objects.hashCode(checksum);
	}
}

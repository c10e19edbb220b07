/*
 * Describes an image that points to a separately stored image by a long reference id, layered on
 * the common image state of AbstractMediaDocumentImage. The id is written to and read from the
 * imageReferenceOID attribute, kept through copies and stripping, and folded into equality and
 * hashing. convertToMediaDocumentImage produces a standalone image without it.
 */
package com.calnolio.lisa.doc.embedded;

import java.util.Collection;

import ln.xml.LNElement;
import ln.xml.XMLUtil;

import org.jetbrains.annotations.NotNull;

public class MediaDocumentImageReference extends AbstractMediaDocumentImage {
    private final long referenceOID;

    public MediaDocumentImageReference(int objectID, long referenceOID, byte[] backgroundData, int paintWidth, int paintHeight, @NotNull Collection<MediaDocumentImagePart> documentImageParts) {
        super(objectID, true, paintWidth, paintHeight, backgroundData, false, 1.0f, 1.0f, documentImageParts);
        this.referenceOID = referenceOID;
    }

    public MediaDocumentImageReference(int objectID, long referenceOID, int width, int height, String checksum, @NotNull Collection<MediaDocumentImagePart> documentImageParts, boolean pendingUpload) {
        // Builds from a checksum instead of background bytes; createCopy and strip both use this
        // form.
        super(objectID, pendingUpload, checksum, width, height, false, 1.0f, 1.0f, documentImageParts);
        this.referenceOID = referenceOID;
    }

    public MediaDocumentImageReference(int objectID, LNElement element, byte[] mediaData) {
        super(objectID, false, element, mediaData);
        this.referenceOID = XMLUtil.getLong(element, "imageReferenceOID");
    }

    @Override
    public MediaDocumentObject createCopy(int objectID) {
        // The copy keeps the reference id, size, checksum and parts under the new object id. It is
        // always marked pending upload and also carries over the caption.
        MediaDocumentImageReference copy = new MediaDocumentImageReference(objectID, referenceOID,
                getWidth(), getHeight(), getChecksum(), getDocumentImageParts(), true);
        copy.setImageCaption(getImageCaption());
        return copy;
    }

    @Override
    public MediaDocumentImageReference strip() {
        // Keeps the object id and marks pending upload only when hasChanged() is true. No
        // background bytes are passed, and the caption is not copied.
        return new MediaDocumentImageReference(getObjectID(), referenceOID, getWidth(), getHeight(), getChecksum(), getDocumentImageParts(), hasChanged());
    }

    public String toString() {
        return "ImageReference_" + referenceOID;
    }

    public long getMediaDocumentImageReferenceOID() {
        return referenceOID;
    }

    @Override
    public boolean equals(Object object) {
        if (!super.equals(object)) {
            return false;
        }
        MediaDocumentImageReference that = (MediaDocumentImageReference) object;
        return this.referenceOID == that.referenceOID;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Folds the 64-bit id into 32 bits by XOR of its halves; for example, 0x100000002 gives 1
        // ^ 2 = 3.
        return 31 * result + (int)(referenceOID ^ (referenceOID >>> 32));
    }

    public MediaDocumentImage convertToMediaDocumentImage(int objectID)  {
        MediaDocumentImage result = new MediaDocumentImage(objectID, getBackgroundData(), getWidth(), getHeight(), isShowBorder(), getZoomFactor(), getPdfZoomFactor());
        // The parts are supplied through update rather than the constructor, and the reference id
        // is not carried over.
        result.update(getBackgroundData(), getWidth(), getHeight(), getDocumentImageParts(), isShowBorder(), getZoomFactor(), getPdfZoomFactor());
        return result;
    }

    public void update(byte[] backgroundData, int width, int height, @NotNull Collection<MediaDocumentImagePart> additionalParts) {
        // Keeps the current border flag and both zoom factors, passing on only the new background
        // data, size and parts.
        super.update(backgroundData, width, height, isShowBorder(), getZoomFactor(), getPdfZoomFactor(), additionalParts);
    }

    @Override
    void fillXMLElement(LNElement element) {
        super.fillXMLElement(element);
        element.setAttribute("imageReferenceOID", XMLUtil.toString(referenceOID));
    }
}

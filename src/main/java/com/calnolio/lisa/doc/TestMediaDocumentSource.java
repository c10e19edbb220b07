/*
 * Test document source that serves the document from HTMLTest.create, allows fat objects and
 * reports a fixed title and URL. Images are read synchronously. Each image is wrapped in a
 * ModelFileImageSource and handed to the inherited load method, and that source reads the whole
 * file named by the image's model file name.
 */
package com.calnolio.lisa.doc;

import com.calnolio.lisa.doc.embedded.AbstractMediaDocumentImage;
import com.calnolio.lisa.doc.embedded.FileLoaderObserver;
import com.calnolio.lisa.doc.embedded.MediaDocumentFile;
import com.calnolio.lisa.doc.embedded.MediaDocumentImage;
import com.calnolio.lisa.doc.html.HTMLTest;
import com.calnolio.lisa.doc.html.MediaDocument;

import java.io.File;
import java.io.IOException;

import ln.base_data.Data;
import ln.base_data.text.Text;
import ln.base_io_old.util.filehandling.FileSupport;

public class TestMediaDocumentSource extends AbstractMediaDocumentSource {
    @Override
    public MediaDocument getMediaDocument() {
        return HTMLTest.create();
    }

    @Override
    public boolean isFatObjectsAllowed() { return true; }

    @Override
    public void changedByEditor(EditorCallback aCallback) {
    }

    @Override
    public void loadAsynchronously(MediaDocumentFile aFile, File aModelFile, FileLoaderObserver aObserver) {
        throw new UnsupportedOperationException("snh!");
    }

    @Override
    public void loadAsynchronously(AbstractMediaDocumentImage aImage) {
        // The cast requires the image to be a MediaDocumentImage; any other
        // AbstractMediaDocumentImage subtype fails with ClassCastException.
        load(new ModelFileImageSource((MediaDocumentImage)aImage), aImage);
    }

    @Override
    public Data getMediaDocumentTitle() {
        return Text.valueOf("Dokument");
    }

    @Override
    public String getMediaDocumentURL() {
        return "summa:node://oid=340058";
    }

    private static class ModelFileImageSource implements ImageSource {
        private MediaDocumentImage image;

        private ModelFileImageSource(MediaDocumentImage aMediaDocumentImage) {
            image = aMediaDocumentImage;
        }

        @Override
        public byte[] load() {
            try {
                return FileSupport.loadBytes(new File(image.getModelFileName()));
            } catch (IOException ex) {
                // load() declares no checked exception, so a missing or unreadable file surfaces
                // as a RuntimeException wrapping the IOException.
                throw new RuntimeException(ex);
            }
        }
    }
}

/*
 * Shows a Binary value as a file row with its size and import, export and remove links, and can
 * also draw the content as an image above that row. Every change to the stored value or to the
 * usable flag ends in updateControls. From those two states and the image hint it decides which
 * links are enabled, which rows are visible and whether file dropping is active. Imports from the
 * file chooser and from dropped files both go through importFile. Import and remove fire a
 * FILE_DATA property change with the old and new value, while setBinaryData fires none.
 * ImageDisplay paints the image scaled down to fit its bounds, never up.
 */
package com.calnolio.lisa.widgets.field;

import com.calnolio.lisa.datawrapper.DataUtil;
import com.calnolio.lisa.dnd.FileDropConnector;
import com.calnolio.lisa.util.filehandling.LisaFileSupport;
import com.calnolio.lisa.widgets.InnerFormPanel;
import com.calnolio.lisa.widgets.LNHyperlink;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.LNOptionPane;
import com.calnolio.lisa.widgets.SwingXComponent;
import com.calnolio.lisa.widgets.Usable;
import com.calnolio.lisa.widgets.field.datafield.renderinghints.BinaryDataRenderingHint;
import com.calnolio.lisa.widgets.field.datafield.renderinghints.DataFieldRenderingHints;
import com.calnolio.lisa.widgets.layout.FormAlignment;
import com.calnolio.lisa.widgets.layout.FormLayout;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.exception.LNException;
import ln.base_data.i18n.UIName;
import ln.base_data.i18n.UIText;
import ln.base_data.other.Binary;
import ln.base_data.other.UserDefinedDataType;
import ln.base_data.text.Text;
import ln.ui_x.XWindow;

import org.jetbrains.annotations.NotNull;

/**
 * Field showing the LISA data type {@link Binary} and providing import and export functions.
 */
public class BinaryField extends InnerFormPanel implements Usable {
    /**
     * The property that changes when a file is imported or removed.
     */
    public static final String FILE_DATA = "fileData";
    /**
     * The import limit is MAX_FILE_SIZE_MB times this, i.e. 100 × 1048576 = 104,857,600 bytes; a
     * file of exactly that length is still accepted because importFile tests with a strict
     * greater-than.
     */
    private static final int BYTES_PER_MB = 1048576;
    private static final int MAX_FILE_SIZE_MB = 100;

    /**
     * Must stay declared before sizeLabel, whose initializer calls getDisplayValue and would
     * otherwise see a null field; NIL means no file is held.
     */
    private Binary binaryData = Binary.NIL;

    private final LNHyperlink importLink = new LNHyperlink(UIText.DE("Importieren"));
    private final LNHyperlink exportLink = new LNHyperlink(UIText.DE("Exportieren"));
    private final LNHyperlink removeLink = new LNHyperlink(UIText.DE("Entfernen"));
    private final LNLabel fileLabel = LNLabel.createCaption(UIText.DE("Datei:"));
    private final LNLabel sizeLabel = LNLabel.createText(getDisplayValue());
    private final LNLabel noImageLabel = LNLabel.createCaption(UIText.DE("Das Feld enthält kein Bild!"));
    private final FileDropConnector fileDropConnector;
    /**
     * Starts false, so until setUsable(true) the import link is disabled and dropped files are not
     * accepted.
     */
    private boolean usable = false;
    /**
     * Fixed at construction from the rendering hints; false when no BinaryDataRenderingHint is
     * present.
     */
    private boolean renderAsImage;
    private FormLayout layout;
    private ImageDisplay imageDisplay = new ImageDisplay();

    public BinaryField(DataFieldRenderingHints renderingHints) {
        // Dropped files go to the same importFile as the chooser, so they meet the same size limit
        // and messages; updateControls, run from initLayout, deactivates the connector until the
        // field is usable.
        this.fileDropConnector = FileDropConnector.createSingleFileConnector(this, null, this::importFile);
        BinaryDataRenderingHint hints = renderingHints.getRenderingHint(BinaryDataRenderingHint.class);
        this.renderAsImage = hints != null && hints.getRenderAsImage();

        importLink.addActionListener(this::onImportClicked);
        exportLink.addActionListener(this::onExportClicked);
        removeLink.addActionListener(this::onRemoveClicked);
        // Runs last so that updateControls inside it already sees renderAsImage and the drop
        // connector set.
        initLayout();
    }

    public Binary getBinaryData() {
        return binaryData;
    }

    public void setBinaryData(Binary binaryData) {
        this.binaryData = binaryData;
        this.sizeLabel.setText(getDisplayValue());
        updateControls();
    }

    @Override
    public void setUsable(boolean usable) {
        this.usable = usable;
        updateControls();
    }

    @Override
    public boolean isUsable() {
        return usable;
    }

    @NotNull
    private Data getDisplayValue() {
        // When data is present the label shows the Binary value itself; for NIL it shows the fixed
        // "0 Bytes" text.
        return binaryData.isNIL() ? UIText.DE("0 Bytes") : binaryData;
    }

    private void initLayout() {
        layout = FormLayout.createEmbeddedDefault(this);

        // The image and the no-image label share cell (0,0) across all five columns;
        // updateControls makes at most one of them visible, and exactly one when renderAsImage is
        // set.
        layout.add(0, 0, 5, 1, imageDisplay, FormAlignment.BOTH_FILL);
        layout.add(0, 0, 5, 1, noImageLabel, FormAlignment.WEST);
        layout.add(0, 1, fileLabel, FormAlignment.LABEL_WEST);
        layout.add(1, 1, sizeLabel);
        layout.add(2, 1, importLink, FormAlignment.WEST);
        layout.add(3, 1, exportLink, FormAlignment.WEST);
        layout.add(4, 1, removeLink, FormAlignment.WEST);

        layout.setRowToCrunchIfNecessary(imageDisplay, 10);

        updateControls();
    }

    private void updateControls() {
        boolean nil = binaryData.isNIL();
        boolean hasImageData = DataUtil.isImageData(binaryData);

        // The display is only fed when rendering as an image; otherwise it is never given data and
        // stays hidden.
        if (renderAsImage) {
            imageDisplay.setData(binaryData);
        }

        boolean usable = isUsable();
        this.importLink.setUsable(usable);
        // When rendering as an image and not usable, the whole file row is hidden, leaving only
        // the image or the no-image text. Example: with renderAsImage true, usable false and data
        // present, import, label, size, export and remove are all invisible. With usable true they
        // all show and remove is enabled.
        this.importLink.setVisible(usable || !renderAsImage);
        // Export depends only on data being present, not on usability, so a read-only field can
        // still save its content.
        this.exportLink.setUsable(!nil);
        this.exportLink.setVisible(!nil && (usable || !renderAsImage));
        this.removeLink.setUsable(usable && !nil);
        this.removeLink.setVisible(!nil && (usable || !renderAsImage));
        this.fileLabel.setVisible(usable || !renderAsImage);
        this.sizeLabel.setVisible(usable || !renderAsImage);
        this.imageDisplay.setVisible(renderAsImage && hasImageData);
        this.noImageLabel.setVisible(renderAsImage && !hasImageData);

        if (usable) {
            fileDropConnector.activate();
        } else {
            fileDropConnector.deactivate();
        }
    }

    private void onImportClicked(ActionEvent e) {
        File selectedFile = LisaFileSupport.displayOpenFileChooser(UIText.DE("Importieren"), getXWindow());
        if (selectedFile != null) {
            importFile(selectedFile);
        }
    }

    private void importFile(File file) {
        try {
            try {
                // The long cast makes the product a long for comparison with File.length, which
                // returns 0 for a file that does not exist.
                if (file.length() > (MAX_FILE_SIZE_MB * (long) BYTES_PER_MB)) {
                    LNOptionPane.showErrorMessage(LNSwingUtilities.getXDialogAncestor(this), UIName.DE("Importieren"),
                            UIText.textDE("Die Datei ist zu groß, die maximal unterstützte Dateigröße ist %1 MB!")
                                    .param("%1", MAX_FILE_SIZE_MB)
                                    .build());
                    return;
                }
            } catch (Exception ex) {
                // passThrough returns the exception unchanged, so any failure of the size check is
                // rethrown to the outer catch and reported as a failed import.
                throw BinaryField.passThrough(ex);
            }

            // Captured before replacement so that the property change carries the previous value.
            var oldValue = this.binaryData;

            // The file is read through the generic user-defined-type conversion and then narrowed
            // to Binary; if either step throws, binaryData has not yet been assigned and keeps its
            // old value.
            Data value = DataUtil.convertValue(UserDefinedDataType.valueOf((DataType) Binary.TYPE), file);
            this.binaryData = Binary.TYPE.convert(value);
            this.sizeLabel.setText(getDisplayValue());

            firePropertyChange(FILE_DATA, oldValue, this.binaryData);

            LNOptionPane.showInformationMessage(LNSwingUtilities.getXDialogAncestor(this), UIText.DE("Importieren"),
                    UIText.DE("Die Datei wurde erfolgreich importiert."));

            updateControls();
        } catch (Exception e) {
            LNOptionPane.showErrorMessage(this, UIName.DE("Importieren"),
                    UIText.DE("Das Importieren der Datei ist fehlgeschlagen!"));
        }
    }

    private void onExportClicked(ActionEvent e) {
        XWindow xWindow = getXWindow();
        File selectedFile = LisaFileSupport.displaySaveFileChooser(UIText.DE("Exportieren"), xWindow);
        if (selectedFile != null) {
            byte[] bytes = binaryData.getBytes();
            // FileOutputStream replaces the content of an existing file; try-with-resources closes
            // the stream on both success and failure.
            try (FileOutputStream fos = new FileOutputStream(selectedFile)) {
                fos.write(bytes);

                LNOptionPane.showInformationMessage(this, UIText.DE("Exportieren"),
                        UIText.DE("Die Datei wurde erfolgreich exportiert."));
            } catch (IOException exception) {
                // Only IOExceptions are caught here, and the shown message is taken from the
                // exception itself.
                LNOptionPane.showErrorMessage(this, UIText.DE("Exportieren"),
                        LNException.getMessageDataFrom(exception));
            }
        }

    }

    private void onRemoveClicked(ActionEvent actionEvent) {
        // Nothing changes unless the user confirms the question.
        if (LNOptionPane.showYesNoDialog(this, UIText.DE("Entfernen"),
                UIText.DE("Soll die Datei wirklich entfernt werden?"))) {
            var oldValue = this.binaryData;
            this.binaryData = Binary.NIL;
            this.sizeLabel.setText(Text.NIL);

            firePropertyChange(FILE_DATA, oldValue, this.binaryData);

            updateControls();
        }
    }

    private static Exception passThrough(Exception ex) {
        return ex;
    }

    /**
     * Paints an image decoded from Binary bytes, at the top left or centered, shrunk to fit but
     * never enlarged; its preferred size is the image's natural size, or 0×0 when there is no
     * image.
     */
    public static class ImageDisplay extends JComponent implements SwingXComponent {

        private Image image = null;
        private final boolean centered;

        private static void loadImageIcon(Image image) {
            // The ImageIcon constructor waits for the image to finish loading, so afterwards
            // getWidth and getHeight report real sizes instead of -1; the icon itself is
            // discarded.
            new ImageIcon(image);
        }

        public ImageDisplay(boolean centered) {
            this.centered = centered;
        }

        public ImageDisplay() {
            this(false);
        }

        @Override
        protected void paintComponent(Graphics g) {
            Rectangle parentBounds = getBounds();
            if (image != null) {
                int imageWidth = image.getWidth(null);
                int imageHeight = image.getHeight(null);

                int x = 0;
                int y = 0;

                int drawWidth = imageWidth;
                int drawHeight = imageHeight;

                // The smaller of the two ratios keeps the aspect ratio. Example: a 400×200 image
                // in 200×200 bounds gives min(1.0, 0.5) = 0.5 and is drawn at 200×100. In 800×800
                // bounds the factor is 2.0, so the image stays 400×200.
                double downscaleFactor = Math.min(
                        (double) parentBounds.height / (double) imageHeight,
                        (double) parentBounds.width / (double) imageWidth);

                if (downscaleFactor < 1.0) {
                    // Math.max keeps each side at least 1 pixel for very thin images.
                    drawWidth = (int) Math.max(1, imageWidth * downscaleFactor);
                    drawHeight = (int) Math.max(1, imageHeight * downscaleFactor);
                }

                if (centered) {
                    // Example: centered, 200×200 bounds and a 200×100 drawing give x = 0 and y =
                    // 50.
                    x = x + ((parentBounds.width - drawWidth) / 2);
                    y = y + ((parentBounds.height - drawHeight) / 2);
                }

                g.drawImage(image, x, y, drawWidth, drawHeight, null);
            }
        }

        @Override
        public Dimension getPreferredSize() {
            var dimension = new Dimension();

            if (image != null) {
                dimension.width = image.getWidth(null);
                dimension.height = image.getHeight(null);
            }

            return dimension;
        }

        public void setData(Binary data) {
            image = Toolkit.getDefaultToolkit().createImage(data.getBytes());
            loadImageIcon(image);
        }

        /**
         * Applies the same fit-without-enlarging rule to any image and bounds; a null image gives
         * 0×0.
         */
        public static Dimension getScaledSize(Image image, Rectangle maxBounds) {
            var dimension = new Dimension();

            if (image != null) {
                // Do not scale up!
                int imageHeight = image.getHeight(null);
                int imageWidth = image.getWidth(null);

                double downscaleFactor = Math.min(
                        (double) maxBounds.height / (double) imageHeight,
                        (double) maxBounds.width / (double) imageWidth);

                // At exactly 1.0 both branches yield the unscaled size.
                if (downscaleFactor <= 1.0) {
                    dimension.width = (int) Math.max(1, imageWidth * downscaleFactor);
                    dimension.height = (int) Math.max(1, imageHeight * downscaleFactor);
                } else {
                    dimension.width = imageWidth;
                    dimension.height = imageHeight;
                }
            }

            return dimension;
        }
    }
}

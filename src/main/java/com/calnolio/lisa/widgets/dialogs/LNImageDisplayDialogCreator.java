/*
 * Shows an image in a non-modal dialog with a toolbar to fit it to the window, zoom in or out in
 * steps of 1.1, or return to actual size. showDialog converts the icon to a BufferedImage and
 * creates the instance, whose constructor wires the listeners and layout. It then registers a
 * resize listener on the outer panel and sizes the dialog through fitDialogThen when it is shown.
 * Every control and every resize ends in renderImage, which rescales the source image into a fresh
 * icon from either the shared zoom field or the panel size; the source image itself is not
 * modified.
 */
package com.calnolio.lisa.widgets.dialogs;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.InnerFormPanel;
import com.calnolio.lisa.widgets.LNButton;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.LNOptionPane;
import com.calnolio.lisa.widgets.LNPanel;
import com.calnolio.lisa.widgets.button.LNCheckBox;
import com.calnolio.lisa.widgets.layout.FormLayout;
import com.calnolio.lisa.widgets.layout.ToolBarLayout;
import com.calnolio.lisa.widgets.scroll.LNScrollPane;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.awt.Color;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.SwingConstants;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.other.Symbol;
import ln.base_data.text.Text;
import ln.ui_x.dialog.DialogBuilder;
import ln.ui_x.dialog.XDialog;

import org.jetbrains.annotations.NotNull;

public final class LNImageDisplayDialogCreator {

	/**
	 * No hints are set, so AffineTransformOp gets no interpolation hint and falls back to
	 * nearest-neighbour scaling.
	 */
	private static final RenderingHints renderingHints = new RenderingHints(null);

	/**
	 * Factor applied per zoom step. Two zoom-ins give 1.1 × 1.1 = 1.21, so a 400-pixel-wide image
	 * renders 484 pixels wide.
	 */
	private final double zoomStep = 1.1;

	private final LNPanel panel = new LNPanel();

	private final LNButton okButton = new LNButton(UIText.DE("OK"));

	private final LNLabel imageLabel = LNLabel.createEmptyText();

	private final LNCheckBox fitCheckBox = new LNCheckBox(UIText.DE("Einpassen"));

	private final LNButton zoomInButton = LNButton.createToolbarButton(Text.NIL, Symbol.DOCUMENT_ZOOM_IN_16,
			UIText.DE("Ansicht vergrößern"));
	private final LNButton zoomOutButton = LNButton.createToolbarButton(Text.NIL, Symbol.DOCUMENT_ZOOM_OUT_16,
			UIText.DE("Ansicht verkleinern"));
	private final LNButton actualSizeButton = LNButton.createToolbarButton(UIText.DE("1:1"), Symbol.NIL,
			UIText.DE("Originalgröße"));

	private final FormPanel imageFormPanel = new FormPanel(true);

	/**
	 * Creates and opens a dialog showing an image with a view-controlling toolbar.
	 */
	public static void showDialog(UIContext uiContext, ImageIcon icon, @NotNull Data title) {
		BufferedImage image = toBufferedImage(icon.getImage());

		LNImageDisplayDialogCreator creator = new LNImageDisplayDialogCreator(image);
		creator.panel.addComponentListener(new ResizeListener(creator));

		DialogBuilder.forSimple(uiContext).owner(uiContext.getXWindow()).title(title)
				.content(creator.panel).onShow(creator::fitDialogThen)
				.notModal().create().show();

	}

	/**
	 * Current scale for the non-fitted view, where 1 means actual size. It is ignored while
	 * fitting is selected but kept, so clearing the fit box returns to the previous zoom.
	 */
	private double zoom = 1;
	private final BufferedImage image;

	private static BufferedImage toBufferedImage(Image image) {
		// AffineTransformOp.filter needs a BufferedImage, so any other Image type is drawn once
		// into an ARGB copy of its own size.
		if (image instanceof BufferedImage) {
			return (BufferedImage)image;
		}
		BufferedImage bi = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_ARGB);
		bi.createGraphics().drawImage(image, 0, 0, null);
		return bi;
	}

	private LNImageDisplayDialogCreator(BufferedImage image) {
		this.image = image;
		layoutComponents();
	}

	/**
	 * Renders the image at the current zoom level, or fitted to the panel size
	 * if fitting is selected.
	 *
	 * @return false if there was not enough memory to render the image
	 */
	private boolean renderImage() {
		double imageHeight = image.getHeight();
		double imageWidth = image.getWidth();

		// The available area is the image panel's size minus its insets, so the result depends on
		// the panel already having been laid out.
		double panelHeight = imageFormPanel.getHeight() - imageFormPanel.getInsets().bottom
				- imageFormPanel.getInsets().top;
		double panelWidth = imageFormPanel.getWidth() - imageFormPanel.getInsets().left
				- imageFormPanel.getInsets().right;

		try {
			// Zoom and 1:1 buttons are unusable while fitting, since the zoom field has no effect
			// then.
			zoomInButton.setUsable(!fitCheckBox.isSelected());
			zoomOutButton.setUsable(!fitCheckBox.isSelected());
			actualSizeButton.setUsable(!fitCheckBox.isSelected());
		} catch (OutOfMemoryError e) {
			throw e;
		}

		int transformedWidth;
		int transformedHeight;

		if (fitCheckBox.isSelected()) {
			// leave a margin of 30 pixels in each direction
			panelHeight -= 30;
			panelWidth -= 30;

			// Fit example: an inner area of 530×330 becomes 500×300 after the margin. A 1000×400
			// image (ratio 2.5) gets width 500 and height 200, which fits. A 400×600 image (ratio
			// about 0.667) would need height 750, so the height is capped at 300 and the width
			// becomes 200.
			double aspectRatio = imageWidth / imageHeight;

			transformedWidth = (int) panelWidth;
			transformedHeight = (int) (panelWidth / aspectRatio);

			if (transformedHeight > panelHeight) {
				transformedHeight = (int) panelHeight;
				transformedWidth = (int) (transformedHeight * aspectRatio);
			}
		} else {
			transformedWidth = (int) (imageWidth * zoom);
			transformedHeight = (int) (imageHeight * zoom);
		}

		// need to scale image to fit zoom
		boolean renderComplete = true;
		try {
			// The scale factors are target size over source size per axis, so the truncated pixel
			// sizes set the exact scale.
			AffineTransform transform = AffineTransform
					.getScaleInstance(transformedWidth / imageWidth, transformedHeight / imageHeight);
			AffineTransformOp op = new AffineTransformOp(transform, renderingHints);

			BufferedImage transformedImage = new BufferedImage(transformedWidth,
					transformedHeight, BufferedImage.TYPE_INT_ARGB);

			// On OutOfMemoryError the previous icon stays, an error message is shown and false is
			// returned; zoomIn uses that result to revert its step.
			op.filter(image, transformedImage);

			ImageIcon imageIcon = new ImageIcon(transformedImage);
			imageLabel.setIcon(imageIcon);
		} catch (OutOfMemoryError e) {
			LNOptionPane.showErrorMessage(getDialog(),
					UIText.DE("Nicht genügend Arbeitsspeicher"),
					UIText.DE("Für die angegebene Operation steht nicht genügend Speicherplatz zur Verfügung."));
			renderComplete = false;
		}

		// The layout refresh is queued with invokeLater, so the panel tree is invalidated and
		// repainted after the new icon has been set.
		LNSwingUtilities.invokeLater(() -> {
			LNSwingUtilities.invalidateContainerTree(imageFormPanel);
			LNSwingUtilities.validateAndRepaint(imageFormPanel);
		});

		return renderComplete;
	}

	/**
	 * Layouts the components within the panel.
	 */
	private void layoutComponents() {
		// dialog actions
		okButton.addActionListener(e -> getDialog().close());
		// Toggling fit re-renders at once, switching between the fitted size and the stored zoom.
		fitCheckBox.addActionListener(e -> renderImage());

		// image display actions
		zoomInButton.addActionListener(e -> zoomIn());
		zoomOutButton.addActionListener(e -> zoomOut());
		actualSizeButton.addActionListener(e -> resetZoom());

		// image display setup
		imageLabel.setBorder(BorderFactory.createLineBorder(Color.black));
		imageLabel.setHorizontalAlignment(SwingConstants.CENTER);
		imageLabel.setVerticalAlignment(SwingConstants.CENTER);

		// The label sits in a scroll pane so that zoomed images larger than the panel can be
		// scrolled. The crunch settings let that row and column shrink when space is short.
		imageFormPanel.add(0, 0, LNScrollPane.create(imageLabel), FormLayout.CENTER);

		imageFormPanel.addRowToFillIfSpaceAvailable(0);
		imageFormPanel.setRowToCrunchIfNecessary(0, 0);
		imageFormPanel.addColToFillIfSpaceAvailable(0);
		imageFormPanel.setColToCrunchIfNecessary(0, 0);

		InnerFormPanel toolBar = new InnerFormPanel();

		ToolBarLayout layout = new ToolBarLayout(toolBar);
		layout.addToolBarComponent(fitCheckBox);
		layout.addToolBarComponent(zoomInButton);
		layout.addToolBarComponent(zoomOutButton);
		layout.addToolBarComponent(actualSizeButton);

		FormLayout formLayout = FormLayout.createDefault(this.panel);
		formLayout.add(0, 0, toolBar, FormLayout.BOTH_FILL);
		formLayout.add(0, 1, imageFormPanel, FormLayout.BOTH_FILL);
		formLayout.add(0, 2, okButton, FormLayout.EAST);

		formLayout.setColumnToCrunchIfNecessary(imageFormPanel, 0);
		formLayout.addColumnToFillIfSpaceAvailable(imageFormPanel);

		formLayout.setRowToCrunchIfNecessary(imageFormPanel, 0);
		formLayout.addRowToFillIfSpaceAvailable(imageFormPanel);
	}

	/**
	 * Sets the dialog size such that the standard view fits well.
	 */
	private void fitDialogThen(Runnable then) {
		XDialog dialog = getDialog();

		// Images under 800×600 are rendered first so that pack can size the dialog around them.
		// Larger ones fix the dialog at 800×600 before rendering, so the image does not decide the
		// window size. Either way, then continues the show sequence afterwards.
		if (image.getWidth() < 800 && image.getHeight() < 600) {
			renderImage();
			dialog.pack();
		} else {
			dialog.setSize(800, 600);
			renderImage();
		}
		then.run();
	}

	/**
	 * @return the dialog outer component
	 */
	private @NotNull XDialog getDialog() {
		return LNSwingUtilities.getXDialogAncestor(panel);
	}

	/**
	 * Renders the image with a reduced zoom.
	 */
	private void zoomOut() {
		// Dividing by the step undoes one zoom-in, so zooming in and out is symmetric apart from
		// floating-point rounding.
		zoom /= zoomStep;
		renderImage();
	}

	/**
	 * Renders the image with an increased zoom.
	 */
	private void zoomIn() {
		zoom *= zoomStep;
		// If rendering ran out of memory, the step is undone, so zoom again matches the icon still
		// shown.
		if (!renderImage()) {
			zoom /= zoomStep;
		}
	}

	/**
	 * Renders the image at real size (scale 1)
	 */
	private void resetZoom() {
		zoom = 1;
		renderImage();
	}

	/**
	 * Only resize events matter here: each one re-renders, so a fitted image follows the panel
	 * size.
	 */
	private static final class ResizeListener implements ComponentListener {
		private final LNImageDisplayDialogCreator creator;

		private ResizeListener(LNImageDisplayDialogCreator creator) {
			this.creator = creator;
		}

		@Override
		public void componentHidden(ComponentEvent e) {}

		@Override
		public void componentMoved(ComponentEvent e) {}

		@Override
		public void componentResized(ComponentEvent e) {
			creator.renderImage();
		}

		@Override
		public void componentShown(ComponentEvent e) {}
	}
}

/*
 * Standalone demo window for DrawEditor: main prepares the development environment, logging,
 * application components and look and feel, then opens a frame whose content is built here. The
 * editor gets the sample model from DrawModelFactory plus background data read from a file and is
 * placed in a scroll pane. A top row holds a message label and an edit-mode checkbox, and a bottom
 * row holds mouse coordinates and a save button. The checkbox switches the editor between usable
 * and not usable, and a mouse listener keeps the coordinate label current.
 */
package com.calnolio.lisa.widgets.draw;

import com.calnolio.lisa.locale.UILocaleManager;
import com.calnolio.lisa.locale.UILocaleManagerApplicationComponent;
import com.calnolio.lisa.log.DefaultLogEntryFactory;
import com.calnolio.lisa.util.GarbageCollectionMonitor;
import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.util.development.DevelopmentService;
import com.calnolio.lisa.widgets.LNButton;
import com.calnolio.lisa.widgets.LNDialogPanel;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.LNPanel;
import com.calnolio.lisa.widgets.borders.BorderFactory;
import com.calnolio.lisa.widgets.button.LNCheckBox;
import com.calnolio.lisa.widgets.util.LNMouseAdapter;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.JScrollPane;

import ln.application.Application;
import ln.base_data.i18n.UIText;
import ln.base_data.text.Text;
import ln.base_io_old.util.filehandling.FileSupport;
import ln.base_log.Logger;
import ln.ui_x.frame.FrameBuilder;

public class DrawEditorFrame {

	/**
	 * Shown whenever the mouse is not over the editor, including at start.
	 */
	private static final Text EMPTY_COORDINATES_TEXT = Text.valueOf("X: -  Y: -");

	private final LNPanel contentPanel = LNDialogPanel.create();
	private LNPanel topPanel = new LNPanel(new FlowLayout(FlowLayout.LEFT, 10, 10));
	private LNPanel centerPanel = new LNPanel(new BorderLayout());
	private LNPanel bottomPanel = new LNPanel(new BorderLayout());
	private LNPanel leftPanel = new LNPanel(new FlowLayout(FlowLayout.LEFT, 10, 10));
	private LNPanel rightPanel = new LNPanel(new FlowLayout(FlowLayout.LEFT, 10, 10));
	private DrawEditor drawEditor;
	/**
	 * One instance serves as both mouse and mouse-motion listener, as registered in buildUi.
	 */
	private MouseCoordinateListener mouseListener = new MouseCoordinateListener();
	private LNButton saveButton = new LNButton(UIText.DE("Speichern"));
	private LNLabel messageLabel = LNLabel.createText(Text.valueOf(" "));
	private LNLabel coordinateLabel = LNLabel.createText(EMPTY_COORDINATES_TEXT);
	private LNCheckBox editModeCheckBox = new LNCheckBox(UIText.DE("Bearbeitungsmodus"), false);
	private JScrollPane scrollPane = new JScrollPane();

	private ActionListener saveListener = e -> {

	};

	/**
	 * Setup runs in a fixed order: program paths and environment, logging, application components,
	 * then look and feel, before any UI is created.
	 */
	public static void main(String[] args) {
		DevelopmentService.get().ifPresent(DevelopmentService::initProgramPaths);
		DevelopmentService.get().ifPresent(DevelopmentService::initDevelopmentEnvironment);
		Logger.start(DefaultLogEntryFactory.forTest());

		Application.runWith(
				GarbageCollectionMonitor.createApplicationComponentBuilder(),
				UILocaleManagerApplicationComponent.createApplicationComponentBuilder());
		LookAndFeel.installLookAndFeel(UILocaleManager.getTranslationService());
		showFrame();
	}

	/**
	 * Closing the frame exits the application through Application.systemExitOK.
	 */
	private static void showFrame() {
		new FrameBuilder()
				.title(Text.valueOf("DrawEditor by Acme"))
				.exitOnClose()
				.size(800, 600)
				.setContent(new DrawEditorFrame().contentPanel)
				.centerToScreen()
				.onClose(Application::systemExitOK)
				.create()
				.show();
	}

	public DrawEditorFrame() {
		buildUi();
	}

	/**
	 * Any IOException from reading the background file is rethrown unchecked, so the frame is not
	 * built.
	 */
	private void buildUi() {
		drawEditor = new DrawEditor();
		drawEditor.setDrawModel(DrawModelFactory.createGermany(drawEditor));
		try {
			byte[] bytes = FileSupport.loadBytes(new File(""));
			drawEditor.getDrawModel().setBackgroundData(bytes);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

		drawEditor.setUsable(true);
		// The final usable state follows the checkbox, which starts unselected, so the editor
		// begins not editable.
		drawEditor.setUsable(editModeCheckBox.isSelected());

		drawEditor.addMouseListener(mouseListener);
		drawEditor.addMouseMotionListener(mouseListener);

		contentPanel.setLayout(new BorderLayout());
		contentPanel.add(topPanel, BorderLayout.NORTH);
		contentPanel.add(centerPanel, BorderLayout.CENTER);
		contentPanel.add(bottomPanel, BorderLayout.SOUTH);

		messageLabel.setForeground(LookAndFeel.COLOR_FOREGROUND_RED);
		topPanel.add(messageLabel);

		// Borders are removed from the scroll pane and viewport; the centre panel's compound
		// border supplies a 5-pixel gap and a dark grey line instead.
		scrollPane.getViewport().add(drawEditor);
		scrollPane.setBorder(null);
		scrollPane.setViewportBorder(null);
		centerPanel.add(scrollPane, BorderLayout.CENTER);
		centerPanel.setBorder(BorderFactory.getDefaultBorderFactory().createCompoundBorder(
				BorderFactory.getDefaultBorderFactory().createEmptyBorder(5, 5, 5, 5),
				BorderFactory.getDefaultBorderFactory().createLineBorder(LookAndFeel.COLOR_BORDER_DARK_GREY))
		);

		bottomPanel.add(leftPanel, BorderLayout.WEST);
		bottomPanel.add(rightPanel, BorderLayout.EAST);
		leftPanel.add(coordinateLabel);
		rightPanel.add(saveButton);

		// Toggling the checkbox makes the editor editable or not editable at runtime.
		editModeCheckBox.addActionListener(e -> drawEditor.setUsable(editModeCheckBox.isSelected()));
		topPanel.add(editModeCheckBox);

		saveButton.addActionListener(saveListener);
	}

	private class MouseCoordinateListener extends LNMouseAdapter {

		@Override
		protected void handleMouseMoved(MouseEvent e) {
			// Coordinates are raw component pixels from the event, not adjusted for the editor's
			// scale.
			coordinateLabel.setText(Text.valueOf("X:" + e.getX() + "   Y: " + e.getY()));
		}

		@Override
		protected void handleMouseExited(MouseEvent e) {
			coordinateLabel.setText(EMPTY_COORDINATES_TEXT);
		}
	}
}

package com.calnolio.lisa.doc.editor;

import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.widgets.Usable;

import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicEditorPaneUI;

/**
 * More beautiful disabled editor pane.
 * 
 * 
 */
public class LNEditorPaneUI extends BasicEditorPaneUI {

	/**
	 * Creates the UI depending on the component
	 * 
	 * @param editorpane
	 *            {@link JEditorPane} to create {@link ComponentUI} for
	 * @return {@link ComponentUI} new instance
	 */
	public static ComponentUI createUI(JComponent editorpane) {
		return new LNEditorPaneUI();
	}

	@Override
	public void modelChanged() {
		super.modelChanged();
		return;
	}

	@Override
	protected void paintBackground(Graphics g) {
		JEditorPane jep = (JEditorPane) getComponent();

		//is disabled or "readOnly"
		if (jep.getBackground() instanceof UIResource
				&& jep instanceof Usable && !((Usable) jep).isUsable()) {
			
			g.setColor(LookAndFeel.EDITOR_PANE_BACKGROUND_COLOR);
			g.fillRect(0, 0, jep.getWidth(), jep.getHeight());
		} else {
			super.paintBackground(g);
		}
	}

}

package com.calnolio.lisa.widgets.perspective;

import com.calnolio.lisa.widgets.InnerFormPanel;
import com.calnolio.lisa.widgets.layout.VerticalFormFlowLayout;

import java.awt.Dimension;

import javax.swing.JComponent;

/**
 * Diese Komponente dient als Wrapper um eine <code>Perspective</code>.
 *
 * <p>Neben der <code>Perspective</code>, welche ins Zentrum der Komponente gelegt wird,
 * platziert die PerspectiveTab einen Titel, über dem sich ein Menü zum schließen der Tab und
 * ihrem Umgang befindet.</p>
 */
public class PerspectiveTab extends InnerFormPanel {
	
	private final Perspective perspective;
	
	/**
	 * Erzeugt einen neuen <code>PerspectiveTab</code> mit den angegebenen Daten.
	 * 
	 * @param parent das <code>PerspectivePane</code>, dem sich diese Tab anschließt
	 * @param perspective das <code>Perspective</code>, welches in dieser Komponente angezeigt werden soll
	 */
	PerspectiveTab(final PerspectivePane parent, final Perspective perspective) {
		// The perspective's component is placed into this tab; it is set visible here.
		this.perspective = perspective;
		
		final JComponent component = perspective.getComponent();
		component.setVisible(true);
		
		// Row order matters: the title bar goes first and the component second, and only the
		// component row grows with the space.
		final VerticalFormFlowLayout layout = VerticalFormFlowLayout.createEmbeddedDefault(this);
		layout.addRow(new PerspectiveTitleBar(parent, perspective));
		layout.addFillableRow(component);
		// PerspectiveDock.GAP separates the component from the title bar.
		layout.setVerticalGapBefore(component, PerspectiveDock.titleGap);
		
		// A 10x10 minimum keeps the tab from being shrunk to nothing by the layout.
		setMinimumSize(new Dimension(10, 10));
	}
	
	/**
	 * Liefert das <code>Perspective</code> dieses Panel zurück.
	 * 
	 * @return das <code>Perspective</code> in diesem Panel
	 */
	public Perspective getPerspective() {
		return this.perspective;
	}
}

/*
 * Bundles the window, UI container and application frame view configuration handed to a section
 * generator. All three references are final, set once in the constructor in the parameter order
 * window, container, view configuration, and returned as they are by the getters.
 */
package com.calnolio.lisa.applicationframe.section;

import com.calnolio.lisa.application.viewconfig.AppFrameViewConfig;
import com.calnolio.lisa.applicationframe.UIContainer;

import ln.ui_x.XWindow;

/**
 * Configuration passed to a {@link SectionGenerator} to generate a section for a given {@link SectionClass}.
 */
public class SectionGeneratorConfig {
	private final AppFrameViewConfig appFrameViewConfig;
	private final XWindow xWindow;
	private final UIContainer uiContainer;

	public SectionGeneratorConfig(XWindow xWindow, UIContainer uiContainer, AppFrameViewConfig appFrameViewConfig) {
		this.xWindow = xWindow;
		this.appFrameViewConfig = appFrameViewConfig;
		this.uiContainer = uiContainer;
	}

	public XWindow getXWindow() {
		return xWindow;
	}

	public AppFrameViewConfig getAppFrameViewConfig() {
		return appFrameViewConfig;
	}

	public UIContainer getUiContainer() {
		return uiContainer;
	}

}

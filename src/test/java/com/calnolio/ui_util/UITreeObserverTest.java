/*
 * Checks that a UITreeObserver created on a container passes the scale context to every
 * UIScaleContextAware component in its tree. This includes components added later, until the
 * observer is deregistered.
 */
package com.calnolio.ui_util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calnolio.ui_scaling.api.UIScaleContextAware;
import com.calnolio.ui_scaling.dto.UIScaleContext;
import com.calnolio.ui_scaling.service.UIScalingManagerService;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

class UITreeObserverTest {

	/**
	 * Keeps the last context handed to it and returns it; the context is null until one arrives.
	 */
	private static final class ScaledPanel extends JPanel implements UIScaleContextAware {
		private UIScaleContext context;

		@Override
		public UIScaleContext getUIScaleContext() {
			return context;
		}

		@Override
		public void uiScaleContextChanged(UIScaleContext uiScaleContext) {
			this.context = uiScaleContext;
		}
	}

	@Test
	void handsTheScaleToTheTreeAlsoToComponentsAddedLaterUntilDeregistered() {
		JPanel root = new JPanel();
		JPanel middle = new JPanel();
		ScaledPanel early = new ScaledPanel();
		middle.add(early);
		root.add(middle);

		// Creation pushes the service's default context at once to the aware panel two levels
		// down.
		UITreeObserver observer = UITreeObserver.createUITreeObserver(root, UIScalingManagerService.getInstance());
		assertEquals(UIScalingManagerService.getDefaultUIScaleContext(), early.getUIScaleContext());

		UIScaleContext doubled = UIScaleContext.valueOf(200, 100, 100, 100, 400);
		// A change sent to the observer reaches the existing panel. A panel added to the nested
		// middle container afterwards receives the same context as soon as it is added.
		observer.uiScaleContextChanged(doubled);
		assertEquals(doubled, early.getUIScaleContext());
		ScaledPanel late = new ScaledPanel();
		middle.add(late);
		assertEquals(doubled, late.getUIScaleContext());

		// After deregistering, new children are no longer watched, so the panel added next keeps
		// null.
		observer.deregisterContainer();
		ScaledPanel afterwards = new ScaledPanel();
		middle.add(afterwards);
		assertEquals(null, afterwards.getUIScaleContext());
		// Also removes the observer from the service instance, so it gets no further notices.
		UIScalingManagerService.getInstance().removeUIScaleContextAware(observer);
	}
}

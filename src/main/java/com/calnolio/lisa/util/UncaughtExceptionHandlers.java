/*
 * Provides two uncaught-exception handlers that log throwables as fatal. OOM_HANDLER reacts to
 * OutOfMemoryError by requesting garbage collection and logging with details of the AWT event
 * being dispatched. It then shows an out-of-memory dialog on a later UI task and shuts the
 * application down with status 1. Other throwables are only logged. DEFAULT logs every throwable
 * with its message inserted into a global UI text.
 */
package com.calnolio.lisa.util;

import com.calnolio.lisa.widgets.dialogs.LNExceptionDialogCreator;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.awt.AWTEvent;
import java.awt.EventQueue;

import ln.application.Application;
import ln.base_data.Data;
import ln.base_data.exception.LNException;
import ln.base_data.i18n.UITextBlock;
import ln.base_data.text.Text;
import ln.base_data.text.TextBlock;
import ln.base_log.Logger;

public final class UncaughtExceptionHandlers {

	public abstract static class LNUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
		/**
		 * The handler is set on the thread that runs the scheduled task, not on the thread that
		 * calls install.
		 */
		public void install() {
			LNSwingUtilities.invokeLater(
					() -> Thread.currentThread().setUncaughtExceptionHandler(this));
		}
	}

	public static final LNUncaughtExceptionHandler OOM_HANDLER =
			new LNUncaughtExceptionHandler() {

				// Created once per handler; the placeholder exception is replaced with the real
				// error through setException before the dialog is shown.
				private final LNExceptionDialogCreator.OOME_DialogCreator dialogCreator =
						new LNExceptionDialogCreator.OOME_DialogCreator(new Exception());

				@Override
				public void uncaughtException(Thread t, Throwable e) {
					if (e instanceof OutOfMemoryError) {
						GarbageCollectionMonitor.gc();
						logEventDetails(e);
						LNSwingUtilities.invokeLater(
								() -> {
									// If the dialog is already showing, later out-of-memory tasks
									// return here, so they do not reach the log and shutdown
									// below.
									if (dialogCreator.isVisible()) {
										return;
									}
									dialogCreator.setException(e);
									dialogCreator.setVisible(true);
									Logger.fatal((Data) Text.valueOf("Client exit now!"), e);
									Application.shutdown(1);
								});
					} else {
						logEventDetails(e);
					}
				}

				private void logEventDetails(Throwable e) {
					// EventQueue.getCurrentEvent returns null when called off the event dispatch
					// thread, so the event part of the message is then empty.
					AWTEvent event = EventQueue.getCurrentEvent();
					String eventName = "";
					if (event != null) {
						eventName = "Event: " + event +
								" Class: " + event.getClass().getName() +
								", Source: " + event.getSource() +
								", SourceClass: " + ((event.getSource() != null) ? event.getSource().getClass().getName() : "null");
					}
					Logger.fatal((Data) TextBlock.safeValueOf("Exception occurred during event dispatching (" + eventName + "):"), e);
				}
			};

	public static final LNUncaughtExceptionHandler DEFAULT =
			new LNUncaughtExceptionHandler() {
				@Override
				public void uncaughtException(Thread t, Throwable e) {
					Logger.fatal((Data) UITextBlock.textGlobal("Uncaught exception in AWT event dispatcher thread: %1")
							.param("%1", LNException.getMessageDataFrom(e)).build(), e);
				}
			};

	/**
	 * Throwing here keeps the class from being instantiated, even through reflection.
	 */
	private UncaughtExceptionHandlers() {
		throw new AssertionError();
	}

}

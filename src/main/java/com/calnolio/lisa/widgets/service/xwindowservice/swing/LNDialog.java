/*
 * Swing dialog that acts as the window behind an XDialog, with show, cancel and commit hooks taken
 * from the DialogBuilder. Each hook is handed the internal continuation (showInternal,
 * closeAsCanceled, closeAsCommitted), so the dialog opens or closes only if the hook runs it.
 * Showing hides heavyweight popups, restores stored bounds or packs, applies the scaled minimum
 * size, binds ESC, centers on first show and schedules a delayed focus request. Closing saves
 * bounds when a bounds context exists, records whether the dialog was canceled, and dispose
 * releases the tree observer and ESC binding. setDelegate must run before show, a non-empty pack,
 * validateSize or saving bounds, since these go through getDelegateOwner.
 */
package com.calnolio.lisa.widgets.service.xwindowservice.swing;

import com.calnolio.lisa.application.viewconfig.AppFrameViewConfig;
import com.calnolio.lisa.application.viewconfig.DialogBoundsConfig;
import com.calnolio.lisa.locale.Localizable;
import com.calnolio.lisa.locale.UILocaleManager;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.util.LNFont;
import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.widgets.LNKeyStroke;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;
import com.calnolio.ui_scaling.api.UIScaleContextAware;
import com.calnolio.ui_scaling.dto.UIScaleContext;
import com.calnolio.ui_scaling.service.UIScalingManagerService;
import com.calnolio.ui_util.UITreeObserver;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.function.Consumer;
import java.util.stream.Stream;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;

import ln.base_concurrency.ThreadPool;
import ln.base_data.Data;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.text.Text;
import ln.base_data.text.TextBlock;
import ln.base_log.Logger;
import ln.ui_x.XWindow;
import ln.ui_x.dialog.DialogBuilder;
import ln.ui_x.dialog.XDialog;
import ln.ui_x.dialog.XDialogDelegate;
import ln.ui_x.dialog.XWindowContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Swing dialog that serves as the delegate of an {@link XDialog}.
 */
final class LNDialog extends JDialog implements Localizable, XDialogDelegate, UIScaleContextAware {

    private UIScaleContext scaleContext = UIScalingManagerService.getDefaultUIScaleContext();
    /**
     * Created on first show and set back to null in dispose, so each show after a dispose
     * registers a fresh observer.
     */
    private UITreeObserver treeObserver;
	
	/**
	 * Only validateSize reads these limits; for example, a 1920x1080 screen gives a default
	 * maximum of 1820x930.
	 */
	private int maxWidth = Toolkit.getDefaultToolkit().getScreenSize().width - 100;
	private int maxHeight = Toolkit.getDefaultToolkit().getScreenSize().height - 150;
	
	@Nullable
    private final DialogBoundsConfig.Type boundsType;
    private boolean firstShow = true;
    /**
     * Starts true and is reset to true on every show, so only closeAsCommitted makes isCanceled
     * return false.
     */
    private boolean canceled = true;
    private @Nullable Component focusComponent;
    private @NotNull Data titleData = Text.NIL;
    /**
     * Holds the result of the last loadBounds; while false, the first show centers the dialog on
     * its parent.
     */
    private boolean boundsLoaded = false;
    /**
     * True from installEscapeBinding until dispose, even when ESC is disabled, so the binding step
     * runs once per show-dispose cycle.
     */
    private boolean escapeBound = false;
    private boolean escapeEnabled = true;
	
	@Nullable
    private final XWindowContext windowContext;
    /** The main class that delegates to this LNDialog. */
	private XDialog delegate = null;
    
    /**
     * Each hook receives the continuation to run; a hook that never calls it keeps the dialog from
     * showing or closing.
     */
    private final @NotNull Consumer<Runnable> onShow;
    private final @NotNull Consumer<Runnable> onCancel;
    private final @NotNull Consumer<Runnable> onCommit;
    private final @NotNull Runnable afterLocaleChanged;

    /** The font of the dialog. */
    private final LNFont font = LookAndFeel.FONT_STANDARD;

    /**
     * Constructs a new empty dialog.
     */
    LNDialog(@Nullable DialogBoundsConfig.Type boundsType, @Nullable XWindow parent, @NotNull DialogBuilder<?> builder) {
        // A null parent gives an ownerless dialog; otherwise the parent's delegate must be a
        // java.awt.Window or the cast fails.
        super(parent == null ? null : (Window) parent.getDelegate());
        this.onShow = builder.getOnShow();
        this.onCancel = builder.getOnCancel();
        this.onCommit = builder.getOnCommit();
        this.afterLocaleChanged = builder.getAfterLocaleChanged();
        this.windowContext = builder.getXWindowContext();

        this.boundsType = boundsType;

        // This runs before setDelegate, so a NIL title cannot fall back to owner titles yet:
        // resolveTitle(null) yields NIL.
        setTitle(builder.getTitle());
        setModal(builder.isModal());
        setBackground(LookAndFeel.COLOR_APPLICATION_BACKGROUND_BLUE);

        // Registration is by weak reference and makes localeChanged run when the UI locale
        // changes.
        UILocaleManager.getInstance().addLocalizableWeakReference(this);
        // Goes through super because the override below always throws.
        super.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    }

    @Override
    public final void setDefaultCloseOperation(int operation) {
        throw new UnsupportedOperationException("LNDialog is set to DO_NOTHING_ON_CLOSE and is not intended to be changed");
    }

    void setDelegate(@NotNull XDialog delegate) {
        this.delegate = delegate;
    }

    @Override
    public @NotNull XDialog getDelegateOwner() {
        assert this.delegate != null;
        return delegate;
    }
    
	@Override
	public void pack() {
		super.pack();
		if ((this.getWidth() > 0) && (this.getHeight() > 0)) {
			this.getDelegateOwner().ensureVisibility();
		}
	}

	@Override
	public void setModal(boolean modal) {
        // true maps to DOCUMENT_MODAL rather than APPLICATION_MODAL, and false to MODELESS.
        super.setModalityType(modal ? Dialog.ModalityType.DOCUMENT_MODAL : Dialog.ModalityType.MODELESS);
	}

    @Deprecated
    @Override
    public void setTitle(String title) {
        setTitle(TextBlock.safeValueOf(title));
    }

    public void setTitle(@NotNull Data titleData) {
        // A NIL title is replaced by the first non-NIL title found along the delegate's owner
        // chain.
        this.titleData = titleData.isNIL() ? resolveTitle((XWindow) this.delegate) : titleData;
        super.setTitle(DisplayDataFormatContextManager.toDisplayString(this.titleData));
    }

    private @NotNull Data resolveTitle(@Nullable XWindow window) {
        Data title = window == null ? Text.NIL : window.getTitleData();
        // Recursion follows owners only while titles are NIL and the window is an XDialog; a
        // non-dialog window with a NIL title, or a null owner, ends it with NIL.
        if (title.isNIL() && (window instanceof XDialog)) {
            return resolveTitle(((XDialog) window).getOwner());
        } else {
            return title;
        }
    }

	@Deprecated
    @Override
	public String getTitle() {
		return super.getTitle();
	}

	public @NotNull Data getTitleData() {
		return titleData;
	}

    @Override
    public void localeChanged() {
        // The hook runs first, then the stored Data is formatted again so the visible title uses
        // the new locale.
        afterLocaleChanged.run();
        setTitle(getTitleData());
    }
    
    /**
     * Sets whether this dialog should be cancelable by pressing the ESC key.
     * 
     * @param enabled  true if pressing ESC should close the dialog like
     * 			cancel() does, false if ESC should have no effect
     */
    void setEscapeEnabled(boolean enabled) {
    	this.escapeEnabled = enabled;
    }

    /**
     * Determines if this dialog has been canceled.
     */
    public final boolean isCanceled() {
        return canceled;
    }

    /**
     * Cancels this dialog.
     */
    public void cancel() {
        onCancel.accept(this::closeAsCanceled);
    }

    private void closeAsCanceled() {
        // Bounds are saved before dispose, while the dialog still has its final size and location.
        if (hasBoundsContext()) {
            saveBounds();
        }
        canceled = true;
        dispose();
    }

    /**
     * Handles the dialog's commit operation. By default, disposes the dialog.
     */
    public void commit() {
        onCommit.accept(this::closeAsCommitted);
    }

    private void closeAsCommitted() {
        if (hasBoundsContext()) {
            saveBounds();
        }
        canceled = false;
        dispose();
    }


    /**
     * Sets the component to receive focus when shown on the display.
     * This has to be set before calling {@code show()}.
     *
     * @param cmp to receive the focus
     */
    public void setFocusedComponentOnShow(Component cmp) {
        this.focusComponent = cmp;
    }
    
	public void setMaxSize(int maxWidth, int maxHeight) {
		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;
	}
	
	public Dimension getMaxSize() {
        return new Dimension(maxWidth, maxHeight);
    }

    /**
     * Opens the dialog on the screen.
     */
    @Override
    public void show() {
        // The minimum size is also applied here, before the onShow hook runs, and again in
        // showInternal after pack or loadBounds may have shrunk the dialog.
        enforceMinimumSize(ensureTreeObserver());
        onShow.accept(this::showInternal);
    }

    private void enforceMinimumSize(@NotNull UITreeObserver treeObserver) {
        if (!isMinimumSizeSet()) {
            return;
        }
        UIScaleContext scaleContext = treeObserver.getUIScaleContext();
        // getMinimumSize is taken as unscaled and scaled per axis; if either side is short, the
        // whole scaled minimum is set, so with a scaled minimum of 600x450, a 700x400 dialog
        // becomes 600x450 and its width shrinks.
        Dimension minimumSize = new Dimension(scaleContext.scaleValue(getMinimumSize().width),
                scaleContext.scaleValue(getMinimumSize().height));
        if (getSize().width < minimumSize.width || getSize().height < minimumSize.height) {
            setSize(minimumSize);
        }

    }

    private @NotNull UITreeObserver ensureTreeObserver() {
        if (treeObserver == null) {
            treeObserver = UITreeObserver.createUITreeObserver(this, UIScalingManagerService.getInstance());
        }
        return treeObserver;
    }

    private void releaseTreeObserver() {
        if (treeObserver != null) {
            // Detaching from the scaling manager and the container stops scale updates to a
            // disposed dialog.
            UIScalingManagerService.getInstance().removeUIScaleContextAware(treeObserver);
            treeObserver.deregisterContainer();
            treeObserver = null;
        }
    }

    private void showInternal() {
        // Heavyweight popup windows are matched by their Swing class name and hidden so they don't
        // stay open over the new dialog.
        Stream.of(Frame.getWindows())
                .filter(window -> window.getClass().getName().equalsIgnoreCase("javax.swing.Popup$HeavyWeightWindow"))
                .forEach(window -> window.setVisible(false));

        if (hasBoundsContext()) {
            // Stored bounds replace pack entirely; with no bounds context the dialog takes its
            // preferred size.
            loadBounds();
        } else {
            pack();
        }
        enforceMinimumSize(ensureTreeObserver());
    
        if (!escapeBound) installEscapeBinding();
        
        canceled = true;
        // Centering happens only on the first show, and only when no stored bounds were applied.
        // When loadBounds restored a position, boundsLoaded is true, and then the stored
        // location is kept.
        if (firstShow && !boundsLoaded) {
        	this.setLocationRelativeTo(this.getParent());
        }
        firstShow = false;

        this.getDelegateOwner().ensureVisibility();

        // set focus to focus target
        if (focusComponent != null) {
            // The task sleeps on the thread pool, then requests focus on the event thread, after
            // the dialog has been shown.
            ThreadPool.getInstance().schedule(new FocusRequestTask());
        }

        // For a modal dialog this call blocks until the dialog is hidden, so every setup step must
        // come before it.
        super.show();
    }

    @Override
    public void dispose() {
        // The ESC binding is removed and escapeBound cleared, so the next show installs it again.
        releaseTreeObserver();
        if (escapeBound) removeEscapeBinding();
        super.dispose();
    }

    public Object getResult() {
        return null;
    }

    /**
     * Checks if this dialog has to be resized because of the maximum size limits.
     */
    public void validateSize() {
    	boolean resize = false;
    	Dimension d = this.getSize();
    	
    	// check size
    	if (this.getWidth() > maxWidth) {
    		d.width = maxWidth;
    		resize = true;
    	}
    	if (this.getHeight() > maxHeight) {
    		d.height = maxHeight;
    		resize = true;
    	}
    	
    	if (resize) {
    		this.setSize(d);
			this.getDelegateOwner().centerToScreen();
    	}
    }

    private boolean hasBoundsContext() {
        // All four must hold; saveBounds and loadBounds rely on this check, since their asserts
        // don't guard in production.
        return boundsType != null && windowContext != null
            && getUIContext().getUiContainer() != null && getFrameViewConfig() != null;      
    }

	private void saveBounds() {
		assert getFrameViewConfig() != null;
		getFrameViewConfig().getDialogBoundConfig().saveState(getDelegateOwner(), boundsType);
	}
	
	private void loadBounds() {
		assert getFrameViewConfig() != null;
		assert boundsType != null;
        // loadState reports whether stored bounds were applied, which decides centering in
        // showInternal.
        boundsLoaded = getFrameViewConfig().getDialogBoundConfig().loadState(this.getDelegateOwner(), boundsType);
	}

	private @NotNull UIContext getUIContext() {
		assert windowContext != null;
		// A context that is not a UIContext makes this cast throw ClassCastException.
		return (UIContext) windowContext;
	}

	private @Nullable AppFrameViewConfig getFrameViewConfig() {
		assert getUIContext().getUiContainer() != null;
		return getUIContext().getUiContainer().getAppFrameViewConfig();
	}
	
	private void installEscapeBinding() {
		if (escapeEnabled) {
	    	JComponent cp = (JComponent) getContentPane();
	    	// WHEN_IN_FOCUSED_WINDOW makes ESC work whichever child holds focus, and it goes
	    	// through cancel so the onCancel hook still applies.
	    	cp.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(LNKeyStroke.ESCAPE.getKeyStroke(), "closeWindow");
	    	cp.getActionMap().put("closeWindow", new AbstractAction() {
					@Override
					public void actionPerformed(ActionEvent evt) {
						cancel();
					}
	    	});
		}
    	escapeBound = true;
	}
	
	private void removeEscapeBinding() {
	    if (escapeEnabled) {
	    	JComponent cp = (JComponent) getContentPane();
	    	cp.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).remove(LNKeyStroke.ESCAPE.getKeyStroke());
	    	cp.getActionMap().remove("closeWindow");
	    }
    	escapeBound = false;
	}

	@Override
	public void uiScaleContextChanged(UIScaleContext newScaleContext) {
		this.scaleContext = newScaleContext;
		applyScaledFont();
	}

	@Override
	public UIScaleContext getUIScaleContext() {
		return scaleContext;
	}

	private void applyScaledFont() {
		// The shared standard font is applied at the current scale each time the scale context
		// changes.
		font.installScaledFont(this, scaleContext);
	}

	private class FocusRequestTask implements Runnable {
    	@Override
		public void run() {
            try {
                // The short delay lets the dialog appear before focus is requested; an
                // interruption is logged as fatal and the request still follows.
                Thread.sleep(50);
            } 
            catch (InterruptedException e) {
            	Logger.fatal(e);
            }

            if (focusComponent != null) {
                LNSwingUtilities.invokeLater(() -> focusComponent.requestFocus());
            }
        }
    }
    
}

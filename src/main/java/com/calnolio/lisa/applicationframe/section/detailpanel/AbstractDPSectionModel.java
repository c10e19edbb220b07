/*
 * Base model for detail-panel sections that wraps subclass commit and abort work in a listener
 * signal protocol. The constructor registers the model as its own first listener, so it sees every
 * signal through its empty handle method. commitChanges sends PREPARE_COMMIT and then runs
 * doCommitChanges, either inline or inside a please-wait dialog when any listener asks for one. It
 * sends COMMITTED only when that call succeeds. abortChanges always surrounds doAbortChanges with
 * PREPARE_ABORT and ABORTED. Property storage, change tracking and the change facades are all
 * delegated to a single PanelModelSupport.
 */
package com.calnolio.lisa.applicationframe.section.detailpanel;

import com.calnolio.lisa.applicationframe.context.DetailPanelContext;
import com.calnolio.lisa.beans.PropertyChangeFacade;
import com.calnolio.lisa.beans.VetoableChangeFacade;
import com.calnolio.lisa.doc.MediaDocumentSourceHyperlinkHandler;
import com.calnolio.lisa.doc.html.MediaDocument;
import com.calnolio.lisa.panelwidgets.PanelModelSupport;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.dialogs.pleasewait.PleaseWaitFactory;

import java.util.Map;

import ln.base_binding.bool.W_ObservableBoolean;
import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_util.ArrayUtil;
import ln.ui_x.XComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractDPSectionModel implements DPSectionModel, DPSectionModel.CommitAbortListener {
    
    /**
     * This handler is returned for the access-denied document. It offers no navigation and ignores
     * every link.
     */
    private static final MediaDocumentSourceHyperlinkHandler NO_OP_HYPERLINK_HANDLER = new MediaDocumentSourceHyperlinkHandler() {

        @Override
        public boolean isHyperlinkNavigationAvailable() {
            return false;
        }

        @Override
        public void handleHyperlink(UIContext uiContext, String url) {
            // do nothing
        }
    };

    /**
     * Created with this model as owner, and it backs every property get, set and change
     * notification below.
     */
    private PanelModelSupport panelModelSupport = new PanelModelSupport(this);
    
    protected DetailPanelContext context;

    /**
     * Starts as an empty array rather than null, so the notify and please-wait loops need no null
     * check.
     */
    private CommitAbortListener[] commitAbortListeners = new CommitAbortListener[0];

    public AbstractDPSectionModel() {
        super();
        // As the first listener, a subclass that overrides handle or isShowPleaseWaitMessage takes
        // part in its own commit and abort signals.
        addCommitAbortListener(this);
    }
    
    protected abstract void doAbortChanges();

    protected abstract boolean doCommitChanges();

    /**
     * Commits the changes, showing a please-wait dialog if a listener requests it.
     *
     * @return true if the commit succeeded
     */
    @Override
    public final boolean commitChanges() {
        // A one-element array lets the lambda write back a result that a local boolean could not
        // hold.
        final boolean[] commited = new boolean[1];

        final Runnable runnable = () -> {
            commited[0] = doCommitChanges();
        };
        // PREPARE_COMMIT goes out before the commit; COMMITTED goes out only after a commit that
        // succeeded, and a failure gets no closing signal.
        notifyCommitAbortListeners(PREPARE_COMMIT);
        if (isPleaseWaitRequired()) {
            // This requires setDetailPanelContext to have been called, since context is
            // dereferenced. The component that had focus before the dialog is asked for focus
            // again afterwards, and a null one is skipped.
            final XComponent focusedComponent = context.getUiContainer().getXWindow().getFocusedComponent();
            showPleaseWaitDialog(runnable);
            if (focusedComponent != null) {
                focusedComponent.requestFocus();
            }
        } else {
            runnable.run();
        }
        
        // The flag stays false if doCommitChanges returned false or never ran, so no COMMITTED is
        // sent and false is returned.
        if (commited[0]) {
            notifyCommitAbortListeners(COMMITTED);
        }

        return commited[0];
    }

    protected void showPleaseWaitDialog(Runnable runnable) {
        PleaseWaitFactory.showDialog(context, getPleaseWaitDialogMessage(), runnable, null);
    }

    @NotNull
    protected Data getPleaseWaitDialogMessage() {
        return UIText.DE("Die Änderungen werden gespeichert...");
    }

    /**
     * Aborts the changes and notifies the listeners before and after.
     */
    @Override
    public final void abortChanges() {
        // Abort always sends PREPARE_ABORT before and ABORTED after, whatever doAbortChanges does.
        notifyCommitAbortListeners(PREPARE_ABORT);
        doAbortChanges();
        notifyCommitAbortListeners(ABORTED);
    }
    
    @Override
    public void setDetailPanelContext(DetailPanelContext context) {
        this.context = context;
    }
    
    @Override
    public DetailPanelContext getContext() {
        return context;
    }
    
    
    /**
     * Combines two modes into the more restrictive one.
     * @param mode1 the first mode
     * @param mode2 the second mode
     * @return the {@link DPSectionMode} matching the input parameters
     */
    protected DPSectionMode matchDPSectionMode(DPSectionMode mode1, DPSectionMode mode2) {
        // NO_ACCESS beats everything and READ_ACCESS beats WRITE_ACCESS. For example, READ and
        // WRITE give READ, WRITE and NO_ACCESS give NO_ACCESS, and two nulls fall through to
        // WRITE_ACCESS.
        if (mode1 == DPSectionMode.NO_ACCESS || mode2 == DPSectionMode.NO_ACCESS) {
            return DPSectionMode.NO_ACCESS;
        }
        if (mode1 == DPSectionMode.READ_ACCESS || mode2 == DPSectionMode.READ_ACCESS) {
            return DPSectionMode.READ_ACCESS;
        }
        return DPSectionMode.WRITE_ACCESS;
    }
    
    @Override
    public DPSectionMode getDPSectionMode() {
        // By default the section has full write access.
        return DPSectionModel.DPSectionMode.WRITE_ACCESS;
    }

    @Override
    public MediaDocument getAccessDeniedMediaDocument() {
        // By default there is no access-denied document.
        return null;
    }

    @Override
    public MediaDocumentSourceHyperlinkHandler getAccessDeniedHyperlinkHandler() {
        return NO_OP_HYPERLINK_HANDLER;
    }

    @Override
    public void handle(byte signal) {
        // do nothing
    }
    
    @Override
    public boolean isOKEnterEditMode() {
        return true;
    }
    
    @Override
    public void addCommitAbortListener(CommitAbortListener listener) {
        // Each add or remove replaces the array with a new one returned by ArrayUtil.
        commitAbortListeners = ArrayUtil.addToArray(commitAbortListeners, listener, new CommitAbortListener[0]);
    }
    
    @Override
    public void removeCommitAbortListener(CommitAbortListener listener) {
        commitAbortListeners = ArrayUtil.removeFromArray(commitAbortListeners, listener);
    }
    
    private void notifyCommitAbortListeners(byte signal) {
        for (CommitAbortListener listener : commitAbortListeners) {
            listener.handle(signal);
        }
    }
    
    @Override
    public boolean isShowPleaseWaitMessage() {
        return false;
    }

    /**
     * Returns true as soon as any listener, including this model itself, asks for the dialog. The
     * default is false, so the commit runs inline.
     */
    private boolean isPleaseWaitRequired() {
        for (CommitAbortListener listener : commitAbortListeners) {
            if (listener.isShowPleaseWaitMessage()) {
                return true;
            }
        }
        
        return false;
    }    

    @Override
    public void firePropertyChange(String property) {
        panelModelSupport.firePropertyChange(property);
    }

    @Override
    public void set(String property, @Nullable Object value) {
        panelModelSupport.set(property, value);
    }

    @Override
    public Object get(String property) {
        return panelModelSupport.get(property);
    }
    
    public boolean hasProperty(String property) {
        return panelModelSupport.hasProperty(property);
    }

    protected Map<String, Object> getMap() {
        return panelModelSupport.getMap();
    }

    @Override
    public W_ObservableBoolean propHasChanged() {
        // Exposes the changed flag that PanelModelSupport keeps as an observable boolean.
        return panelModelSupport.changed();
    }

    @Override
    public String toString() {
        return panelModelSupport.toString();
    }
    
    @Override
    public PropertyChangeFacade getPropertyChangeFacade() {
        return panelModelSupport.getPropertyChangeFacade();
    }

    @Override
    public VetoableChangeFacade getVetoableChangeFacade() {
        return panelModelSupport.getVetoableChangeFacade();
    }
}

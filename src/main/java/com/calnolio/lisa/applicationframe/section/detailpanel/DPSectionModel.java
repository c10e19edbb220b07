package com.calnolio.lisa.applicationframe.section.detailpanel;

import com.calnolio.lisa.applicationframe.context.DetailPanelContext;
import com.calnolio.lisa.beans.VetoableChangeFacade;
import com.calnolio.lisa.doc.MediaDocumentSourceHyperlinkHandler;
import com.calnolio.lisa.doc.html.MediaDocument;
import com.calnolio.lisa.panelwidgets.PanelModel;

import ln.base_binding.bool.W_ObservableBoolean;
import ln.imdb.util.LockingException;

/**
 * Model for a {@link DPSection}: methods especially for DPSections.
 */
public interface DPSectionModel extends PanelModel {

    /**
     * Access level a section reports through getDPSectionMode(): editable, read-only, or a
     * lock-denied message in place of the section.
     */
    enum DPSectionMode {
        WRITE_ACCESS,
        READ_ACCESS,
        NO_ACCESS
    }

    /**
     * Receives the four phases of a commit or abort; each PREPARE_ state comes before the matching
     * ABORTED or COMMITTED state.
     */
    interface CommitAbortListener {

        /**
         * The values 1 to 4 are distinct so handle() can switch on them; keep them distinct if
         * adding states.
         */
        byte PREPARE_ABORT = 1;
        byte ABORTED = 2;
        byte PREPARE_COMMIT = 3;
        byte COMMITTED = 4;

        /**
         * handle a commit or abort event. Parameter state can be: PREPARE_ABORT, ABORTED, PREPARE_COMMIT, COMMITTED.
         * implementers may <b>not</b> throw any exceptions in the <b>PREPARE_X</b> states
         * 
         * @param state one of PREPARE_ABORT, ABORTED, PREPARE_COMMIT, COMMITTED
         */
        void handle(byte state);

        /**
         * Whether a please-wait message should be shown while this listener handles a commit or
         * abort.
         */
        boolean isShowPleaseWaitMessage();
    }

    /**
     * @return the detail panel context in which this section is currently rendered
     */
    DetailPanelContext getContext();

    /**
     * Add a Listener who is informed when section models are committing and aborting. Required for section(model)s to react
     * properly to the events in an appropriate way. E.g.: if the whole DetailPanel has to be aborted
     * 
     * @param listener
     */
    void addCommitAbortListener(final CommitAbortListener listener);

    /**
     * Remove the commitAbortListener given
     * 
     * @param listener listener to remove
     */
    void removeCommitAbortListener(final CommitAbortListener listener);

    /**
     * needed, so the associated DPSectionManager can get access and fire the vetoable change in case of a commit or abort.
     * 
     * @return the VetoableChangeFacade for this DPSectionModel
     */
    VetoableChangeFacade getVetoableChangeFacade();

    /**
     * Must be called before loadData(), which reads its object from this context.
     */
    void setDetailPanelContext(DetailPanelContext detailPanelContext);

    /**
     * Load the data for <code>object</code> which is passed in {@link #setDetailPanelContext(DetailPanelContext)}
     * 
     * @throws LoadDataException thrown when data is not valid or could not be retrieved
     */
    void loadData() throws LoadDataException;

    /**
     * activates the panelmodel.
     * 
     * @throws RuntimeException thrown if aborting changes within this method is not possible and can not be vetoed
     *             correctly
     */
    void activate();

    /**
     * cancels all timed processes which in {@link #activate()} have been initialized.
     * 
     * @throws RuntimeException thrown if aborting changes within this method is not possible and can not be vetoed
     *             correctly
     */
    void deactivate();

    /**
     * will be called when starting editing mode, edit-mode should be reached on server side afterwards and the model must
     * be locked. The lock may be remembered in the DPSectionModel, in case it is needed.
     * <p>
     * In case the object can initially and always be edited, even if an edit lock is necessary, lock it here and set the
     * object "permanently edit-able" using VetoableChangeFacade.setNoWriteAccessAllowed(false) See also:
     * {@link #isOKEnterEditMode()}
     * 
     * @throws LockingException if the lock can not be achieved. This usually happens when the server-object is already
     *             locked by another user. The exception must be handled by the caller.
     */
    void lockPanelData() throws LockingException;

    /**
     * discard changes: any modifications will be canceled on server side so everything is just like before. For objects
     * that are locked for the whole workflow like BDO, this method may have no affect at all - make sure not to tell the
     * server to cancel some application-data that is actually used or accessed by different components.
     */
    void abortChanges();

    /**
     * apply changes to the server permanently so the app-data on the server includes all changes directly after returning
     * <br>
     * in order to avoid unwanted rollback, this method should have returned <code>false</code> if the commit has been denied
     * by the server, which means a commit at this point would be illegal.
     */
    boolean commitChanges();

    /**
     * @return a W_ObservableBoolean which is true as long as the section-data has been changed compared to the state at the
     *         last commit or compared to the state at the last time entering editing mode.
     */
    W_ObservableBoolean propHasChanged();

    /**
     * @return true, iff it should be possible to edit
     */
    boolean isOKEnterEditMode();

    /**
     * @return value from {@link DPSectionMode}: WRITE, READ or NO ACCESS. The DETAILED VIEW should be edit able or readable,
     *         or a lock-denied message should be displayed.
     */
    DPSectionMode getDPSectionMode();

    /**
     * @return an instance of {@link MediaDocument} that is used to display an access denied message
     */
    MediaDocument getAccessDeniedMediaDocument();

    /**
     * @return an instance of {@link MediaDocumentSourceHyperlinkHandler} that can handle hyperlink referenced in
     *         {@link #getAccessDeniedMediaDocument()}
     */
    MediaDocumentSourceHyperlinkHandler getAccessDeniedHyperlinkHandler();

}

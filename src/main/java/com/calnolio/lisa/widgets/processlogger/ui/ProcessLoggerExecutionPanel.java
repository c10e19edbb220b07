/*
 * Runs a ProcessLoggerTask on a background thread pool and shows its start button, status text,
 * progress bar, log tree and abort button, switching among them through the single setState state
 * machine. A run goes from the start button through startExecution, which may take a lock, to
 * setState(STARTED). That step builds a fresh root log element and abort controller, initializes
 * the task with a logger that feeds the viewer, and schedules ExecutionTask. ExecutionTask runs
 * the task off the Swing thread, then uses invokeLater to call the hook, release the lock and
 * enter STOPPED. The abort button moves to PLEASE_ABORT, which signals the same abort controller
 * handed to the task.
 */
package com.calnolio.lisa.widgets.processlogger.ui;

import com.calnolio.lisa.log.LogEntry;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.util.interrupt.UserAbortController;
import com.calnolio.lisa.util.interrupt.UserAbortedException;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.IndeterminateProgressBar;
import com.calnolio.lisa.widgets.InnerFormPanel;
import com.calnolio.lisa.widgets.LNButton;
import com.calnolio.lisa.widgets.MultiLineLabel;
import com.calnolio.lisa.widgets.dialogs.LNExceptionDialogCreator;
import com.calnolio.lisa.widgets.layout.FormAlignment;
import com.calnolio.lisa.widgets.layout.FormLayout;
import com.calnolio.lisa.widgets.layout.HorizontalFormFlowLayout;
import com.calnolio.lisa.widgets.processlogger.DefaultProcessLogger;
import com.calnolio.lisa.widgets.processlogger.ProcessLogElement;
import com.calnolio.lisa.widgets.processlogger.ProcessLoggerTask;
import com.calnolio.lisa.widgets.scroll.LNScrollPane;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.function.Consumer;

import ln.base_concurrency.ThreadPool;
import ln.base_data.Data;
import ln.base_data.exception.LNException;
import ln.base_data.i18n.UIText;
import ln.base_data.i18n.UITextBlock;
import ln.base_data.text.Text;
import ln.base_log.Logger;
import ln.imdb.util.LockingException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A panel for executing {@link ProcessLoggerTask} and showing the progress and output.
 *
 * This panel consists of a 'start button' (optionally) and an 'exec panel'.
 */
public class ProcessLoggerExecutionPanel extends InnerFormPanel {

    /**
     * Sits in the same layout cell as the start button; setState keeps at most one of the two
     * visible.
     */
    private final InnerFormPanel progressPanel = new InnerFormPanel();

    private final IndeterminateProgressBar progressBar = new IndeterminateProgressBar();

    private final ProcessLoggerViewer logViewer;

    private LNButton startButton = new LNButton(UIText.DE("Starten"));

    private LNButton abortButton = new LNButton(UIText.DE("Prozess abbrechen"));

    /**
     * Replaced by a fresh controller at each STARTED, so an abort request from an earlier run does
     * not carry over; PLEASE_ABORT signals whichever instance the current task's logger was given.
     */
    private UserAbortController abortController = new UserAbortController(true);
    /**
     * Set only by PLEASE_ABORT and cleared at STARTED; STOPPED reads it so that an abort is
     * reported ahead of any logged errors.
     */
    private boolean aborted = false;

    private ProcessLoggerTask task;

    private String logName;

    /**
     * Root log element of the current run, created in STARTED; startExecution compares its
     * identity before and after setState to tell whether a run was actually scheduled.
     */
    private ProcessLogElement processLogElement;

    private Hook hook;

    private LockingCapable lockingCapable;
    
    private StateCommunicator stateCommunicator;

    private Data jobName;

    /**
     * @param context the ui context
     * @param stateCommunicator output for the colored state icons
     * @param lockingCapable locking interface, eventually null
     * @param jobNameData name is shown on progress bar
     */
    public ProcessLoggerExecutionPanel( UIContext context, boolean debugMode,
            @Nullable StateCommunicator stateCommunicator, @Nullable LockingCapable lockingCapable,
            @NotNull Data jobNameData ) {
        this.stateCommunicator = stateCommunicator;
        this.lockingCapable = lockingCapable;
        this.logViewer = new ProcessLoggerViewer(context, debugMode);

        this.jobName = jobNameData;
        // Field initializers such as detailsPanel have already run even though they are declared
        // further down, so buildLayout can wire them; IDLE then hides the start button and
        // progress panel until a task is set.
        buildLayout();

        setState(ExecutionState.IDLE);
    }

    /**
     * @param context the ui context
     * @param jobNameData name is shown on progress bar
     */
    public ProcessLoggerExecutionPanel( UIContext context, boolean debugMode, @NotNull Data jobNameData ) {
        this(context, debugMode,  null, null, jobNameData);
    }

    /**
     * Sets the {@link ProcessLoggerTask} that is executed when the start button is pressed and shows the start
     * button.
     */
    public void setProcessLoggerTask( ProcessLoggerTask task, String logName, Hook hook ) {
        this.task = task;
        this.logName = logName;
        this.hook = hook;
        // Only arms the panel: the task does not run until the start button or start() leads to
        // STARTED.
        setState(ExecutionState.ARMED);
    }

    /**
     * Starts the execution of one {@link ProcessLoggerTask} in {@link ProcessLoggerExecutionPanel} immediately,
     * without a Hook and without acquiring a lock.
     */
    public void executeProcessLoggerTask( ProcessLoggerTask task, String logName ) {
        this.task = task;
        this.logName = logName;
        // Clearing the hook means STARTED skips the canStart check and ExecutionTask skips
        // hook.stopped for this run.
        hook = null;
        setState(ExecutionState.STARTED);
    }

    /**
     * Goes straight to STARTED, bypassing startExecution, so no lock is taken and the state
     * communicator is not told that a run begins.
     */
    public void start() {
        setState(ExecutionState.STARTED);
    }

    public void setJobName( @NotNull Data jobName ) {
        // Only stores the name; the status label picks it up at the next setState call.
        this.jobName = jobName;
    }

    public void pleaseAbort() {
        setState(ExecutionState.PLEASE_ABORT);
    }

    public void hidePleaseAbortButton() {
        // STARTED and PLEASE_ABORT make the button visible again, so this lasts only until the
        // next of those states.
        abortButton.setVisible(false);
    }

    public boolean isAborted() {
        return aborted;
    }

    public void showDetails( boolean v ) {
        detailsPanel.setVisible(v);
        logViewer.setVisibleInContext(v);
    }

    /**
     * Told false when the panel is idle or armed and true once a run starts; while null, nobody is
     * told.
     */
    private Consumer<Boolean> detailButtonVisibilityCallback;

    public void setDetailButtonVisibilityCallback( Consumer<Boolean> callback ) {
        this.detailButtonVisibilityCallback = callback;
    }

    private final FormPanel detailsPanel = new FormPanel(UIText.DE("Details"), true);

    private final MultiLineLabel statusLabel = new MultiLineLabel();

    private void buildLayout() {
        setMinimumSize(new Dimension(600, 80));

        // the upper panel (Start/Progress)
        FormPanel execPanel = new FormPanel(true);
        execPanel.setMinimumSize(new Dimension(600, 80));
        execPanel.setUsable(false);
        // Start button and progress panel share cell (0,0); their visibility, not their position,
        // decides which one shows.
        execPanel.add(0, 0, startButton, FormAlignment.CENTER);
        execPanel.add(0, 0, progressPanel, FormAlignment.BOTH_FILL);
        execPanel.addColToFillIfSpaceAvailable(0);
        execPanel.addRowToFillIfSpaceAvailable(0);
        // the outer surrounding layout of the start panel
        FormLayout l = FormLayout.createEmbeddedDefault(this);
        l.add(0, 0, execPanel, FormAlignment.HORIZONTAL_FILL);
        // Row 1 holds the details panel and takes the spare height; the panel starts hidden
        // further down.
        l.add(0, 1, detailsPanel, FormAlignment.BOTH_FILL);
        l.addRowToFillIfSpaceAvailable(1);
        l.addColumnToFillIfSpaceAvailable(0);

        // the progress panel
        FormLayout lprogress = FormLayout.createEmbeddedDefault(progressPanel);

        // Status label on top of the progress bar
        InnerFormPanel statusPanel = InnerFormPanel.createWithNoGap();
        FormLayout statusLayout = FormLayout.createEmbeddedDefault(statusPanel);
        statusLayout.add(0, 0, statusLabel, FormAlignment.BOTH_FILL);
        statusLayout.addColumnToFillIfSpaceAvailable(0);

        lprogress.add(0, 0, LNScrollPane.createForInnerFormPanel(statusPanel), FormAlignment.BOTH_FILL); // label for progress bar
        lprogress.add(0, 1, progressBar, FormAlignment.HORIZONTAL_FILL);
        lprogress.addColumnToFillIfSpaceAvailable(0);
        progressBar.setIndeterminate(true);
        progressBar.setStringPainted(false);

        InnerFormPanel abortPanel = new InnerFormPanel();
        HorizontalFormFlowLayout.createEmbeddedDefault(abortPanel).addColumn(abortButton);
        detailsPanel.add(0, 0, logViewer, FormLayout.BOTH_FILL);
        detailsPanel.add(0, 1, abortPanel, FormLayout.HORIZONTAL_FILL);

        // The log viewer takes the extra space in the details panel and is also the row that gives
        // way when space runs short.
        detailsPanel.addRowToFillIfSpaceAvailable(logViewer);
        detailsPanel.addColToFillIfSpaceAvailable(logViewer);
        detailsPanel.setRowToCrunchIfNecessary(logViewer, 20);

        detailsPanel.setVisible(false);
        logViewer.setVisibleInContext(false);
        // The viewer can also report completion through this listener, which unlocks and moves to
        // STOPPED independently of ExecutionTask.
        logViewer.addStateListener(stateListener);

        // One listener serves both buttons and tells them apart by event source.
        startButton.addActionListener(buttonListener);
        abortButton.addActionListener(buttonListener);
    }

    private enum ExecutionState {
        IDLE, ARMED, STARTED, PLEASE_ABORT, STOPPED
    }

    /**
     * Each case sets component visibility and status text for one phase; ExecutionTask routes its
     * STOPPED call through invokeLater, so that transition runs on the Swing thread.
     */
    private void setState( ExecutionState state ) {
        switch (state) {
            case ARMED:
                // only the start button is shown, waiting for the user
                progressPanel.setVisible(false);
                abortButton.setVisible(false);
                startButton.setVisible(true);
                if (detailButtonVisibilityCallback != null) {
                    detailButtonVisibilityCallback.accept(false);
                }
                statusLabel.setText(jobName);
                break;
            case IDLE:
                progressPanel.setVisible(false);
                abortButton.setVisible(false);
                startButton.setVisible(false);
                if (detailButtonVisibilityCallback != null) {
                    detailButtonVisibilityCallback.accept(false);
                }
                statusLabel.setText(jobName);
                break;
            case STARTED:
                // Only setProcessLoggerTask and executeProcessLoggerTask set the task, so calling
                // start() or pressing the button before either of them fails here.
                if (task == null) {
                    throw new IllegalStateException("snh");
                }

                // A refusing hook returns before anything changes, leaving processLogElement
                // untouched; startExecution relies on that to release the lock again.
                if (hook != null && !hook.canStart()) {
                    return;
                }
                startButton.setVisible(false);
                if (detailButtonVisibilityCallback != null) {
                    detailButtonVisibilityCallback.accept(true);
                }
                // A new root for every run, so the viewer shows only this run's entries.
                processLogElement = new ProcessLogElement(null, true, Text.NIL);
                logViewer.setRoot(processLogElement);
                progressPanel.setVisible(true);
                progressBar.setVisible(true);
                abortController = new UserAbortController(true);
                aborted = false;
                abortButton.setVisible(true);
                abortButton.setUsable(true);
                abortButton.setText(UIText.DE("Prozess abbrechen"));

                // The logger writes through an update queue to the viewer and is given the same
                // abortController that PLEASE_ABORT later signals.
                task.init(new DefaultProcessLogger(new LogElementUpdateQueue(logViewer), processLogElement,
                        abortController));
                // Scheduled after init, so the task already has its logger when start() runs on
                // the pool thread.
                ThreadPool.getInstance().scheduleMinPriority(new ExecutionTask());
                statusLabel.setText(UITextBlock.textDE("'%1' wird ausgeführt").param("%1", jobName).build());
                break;
            case PLEASE_ABORT:
                aborted = true;
                startButton.setVisible(false);

                logViewer.setVisible(true);
                // Only requests the abort; the panel stays in this state until ExecutionTask
                // finishes and STOPPED follows.
                abortController.pleaseAbort();
                abortButton.setVisible(true);
                abortButton.setText(UIText.DE("Der Prozess wird abgebrochen..."));
                abortButton.setUsable(false);
                statusLabel.setText(UITextBlock.textDE("'%1' wird ausgeführt").param("%1", jobName).build());
                break;
            case STOPPED:
                if (stateCommunicator != null) {
                    // Abort takes priority over errors: an aborted run that also logged errors
                    // reports stateIsAborted.
                    boolean hasErrors = logViewer.hasErrors();
                    if (isAborted()) {
                        stateCommunicator.stateIsAborted();
                    } else if (hasErrors) {
                        stateCommunicator.stateIsError();
                    } else {
                        stateCommunicator.stateIsOK();
                    }
                }

                startButton.setVisible(false);

                progressBar.setVisible(false);

                logViewer.setVisible(true); // always get log tree open to check result
                abortButton.setVisible(false);

                // With errors, the label shows the error message found under this run's root with
                // newlines replaced by spaces; otherwise it shows a success text with the job
                // name.
                if (logViewer.hasErrors()) {
                    statusLabel.setText(Text.safeValueOf(
                            ProcessLoggerViewer.ErrorExpansionController.findErrorMessage(processLogElement)
                                    .replaceAll("\n", " ")));
                } else {
                    statusLabel.setText(UITextBlock.textDE("'%1' wurde erfolgreich ausgeführt").param("%1", jobName)
                            .build());
                }
                break;
            default:
                throw new IllegalStateException("snh" + state);
        }
    }

    /**
     * Runs on a pool thread; exceptions are logged into the task instead of propagating, except
     * Errors, which are logged and rethrown once the finally block has run.
     */
    private class ExecutionTask implements Runnable {

        @Override
        public void run() {
            // A one-element array, so the lambda passed to invokeLater can read a value that the
            // catch block sets after its declaration.
            final Boolean[] abortedFlag = new Boolean[] { false };
            try {
                task.start();
                task.execute();
            } catch (UserAbortedException e) {
                // A user abort is not logged as an error; it is remembered here and reported
                // through abortedByUser in the finally block.
                abortedFlag[0] = true;
            } catch (Error e) {
                task.logError(e);
                throw e;
            } catch (Exception e) {
                task.logError(e);
            } finally {
                if (abortedFlag[0]) {
                    task.abortedByUser();
                }
                task.stop();
                // Reads the stop time from the task's element, so it must follow task.stop().
                processLogElement.stopAll(task.getProcessLogElement().getStopTime());
                // The log entry is written only when a log name was given to setProcessLoggerTask
                // or executeProcessLoggerTask.
                if (logName != null) {
                    Logger.log(LogEntry.create(logName, task.getProcessLogElement().getXMLElement()));
                }

                // The hook callback, the unlock and the STOPPED switch are posted to the Swing
                // thread, and they also run when the task threw.
                LNSwingUtilities.invokeLater(() -> {
                    if (hook != null) {
                        hook.stopped(abortedFlag[0]);
                    }
                    if (lockingCapable != null) {
                        lockingCapable.unlock();
                    }
                    setState(ExecutionState.STOPPED);
                });
            }
        }
    }

    private ProcessLoggerViewer.StateListener stateListener = () -> {
        if (lockingCapable != null) {
            lockingCapable.unlock();
        }
        setState(ExecutionState.STOPPED);
    };

    private final ActionListener buttonListener = new ActionListener() {

        @Override
        public void actionPerformed( ActionEvent e ) {
            // A LockingException from taking the lock is shown in an error dialog, and no run is
            // started.
            if (e.getSource() == startButton) {
                try {
                    startExecution();
                } catch (LockingException le) {
                    LNExceptionDialogCreator.newDialog(logViewer.getContext())
                            .withTitle(Text.safeValueOf(getName())).withMessage(LNException.getMessageDataFrom(le))
                            .withThrowable(le).show();
                }
            } else if (e.getSource() == abortButton) {
                setState(ExecutionState.PLEASE_ABORT);
            }
        }

    };

    private void startExecution() throws LockingException {
        // With a state communicator no lock is taken; the communicator is only told that a run
        // begins.
        if (this.stateCommunicator != null) {
            this.stateCommunicator.stateIsRunning();
            setState(ExecutionState.STARTED);
        } else {
            ProcessLogElement previous = processLogElement;
            acquireLock();
            setState(ExecutionState.STARTED);
            // setState creates a new root element only when a run was scheduled
            if (processLogElement == previous && lockingCapable != null) {
                // Example: hook.canStart() returns false, processLogElement stays the previous
                // root, and the lock acquired just before is released here.
                lockingCapable.unlock();
            }
        }
    }

    /**
     * Does nothing without a lockingCapable; if lock() fails, unlock() is still called before the
     * exception goes back to the caller.
     */
    private void acquireLock() throws LockingException {
        if (lockingCapable == null) {
            return;
        }
        LockingException pending = null;
        try {
            lockingCapable.lock();
            return;
        } catch (LockingException e) {
            pending = e;
        }
        lockingCapable.unlock();
        throw pending;
    }

    /**
     * canStart can veto a run at STARTED; stopped is called on the Swing thread after each
     * scheduled run, with whether the user aborted it.
     */
    public static interface Hook {
        public boolean canStart();

        public void stopped( boolean aborted );
    }

    /**
     * lock is called only on the startExecution path without a state communicator; unlock comes
     * from ExecutionTask, the viewer state listener, and failed or refused starts.
     */
    public static interface LockingCapable {
        public void lock() throws LockingException;

        public void unlock();
    }

}

/*
 * Builds the body of a please-wait dialog: a message label and a progress bar in mainPanel, plus
 * an abort button when an abort controller is given. The task passed in is registered with the
 * shared ThreadPool so this object is told when it ends. onShow schedules the task after a short
 * delay, and either finish callback marks the content finished and closes the enclosing XDialog.
 * Status updates are moved to the event thread; they show a hidden, unfinished dialog, set the
 * progress bar to determinate or indeterminate, and repack. Message changes go through a property
 * whose listener sets the label on the event thread.
 */
package com.calnolio.lisa.widgets.dialogs.pleasewait;

import com.calnolio.lisa.qftest.QFTestUtil;
import com.calnolio.lisa.util.interrupt.UserAbortController;
import com.calnolio.lisa.util.status.Status;
import com.calnolio.lisa.util.status.StatusListener;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.IndeterminateProgressBar;
import com.calnolio.lisa.widgets.LNButton;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.LNPanel;
import com.calnolio.lisa.widgets.layout.DefaultFormAlignment;
import com.calnolio.lisa.widgets.layout.FormAlignment;
import com.calnolio.lisa.widgets.layout.FormLayout;
import com.calnolio.lisa.widgets.layout.VerticalFormFlowLayout;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.FocusManager;

import ln.base_binding.notnull.NotNullProperty;
import ln.base_binding.notnull.SimpleNotNullProperty;
import ln.base_concurrency.ThreadPool;
import ln.base_concurrency.ThreadPoolTaskListener;
import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.text.Text;
import ln.base_log.Logger;
import ln.base_util.ArrayUtil;
import ln.ui_x.dialog.XDialog;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Please wait dialog content.
 */
public class PleaseWaitDialogContent implements ActionListener, ThreadPoolTaskListener, StatusListener {

    /* alignments */
    protected final static FormAlignment MIDDLE_EAST = new DefaultFormAlignment(ContentAlignment.MIDDLE_EAST,
            DefaultFormAlignment.DefaultVerticalAlignment.Center);

    /* basic components */
    protected final LNPanel contentPane = new LNPanel();
    /**
     * The enclosing dialog is looked up from this panel, so it must sit inside an XDialog before
     * finish callbacks or status updates arrive. It holds the message label in row 0 and the
     * progress bar in row 1.
     */
    protected final FormPanel mainPanel = new FormPanel(true);
    /**
     * Added to the layout only when an abort controller exists; its clicks reach actionPerformed.
     */
    protected final LNButton abortButton = new LNButton(UIText.DE("Abbrechen"));
    protected final LNLabel messageLabel = LNLabel.createEmptyText();
    protected final IndeterminateProgressBar progressBar = new IndeterminateProgressBar();

    /* private state */
    final UserAbortController abortController;

    /**
     * Set by the finish callbacks so that a late status update cannot show the dialog again after
     * it has closed.
     */
    private boolean finished = false;
    /**
     * Starts as Text.NIL. Its change listener moves each new value to the label on the event
     * thread, so setMessage can be called from any thread.
     */
    private final NotNullProperty<Data> messageProperty = new SimpleNotNullProperty<>(Text.NIL);
    /**
     * Filled by addTask; scheduleTasks skips scheduling when it is empty.
     */
    private Runnable[] tasks = new Runnable[0];

    /**
     * Constructor.
     *
     * @param title the message shown in the dialog
     * @param task the task that shall be executed after showing the dialog
     * @param abortController abort controller of the please wait dialog.
     */
    protected PleaseWaitDialogContent(@NotNull Data title, @Nullable Runnable task, UserAbortController abortController) {
        // May be null. In that case abort does nothing and no abort button is laid out.
        this.abortController = abortController;
        // Registering the task here, before layout and before onShow, means its finish callbacks
        // reach this object once it is scheduled.
        if (task != null) addTask(task);

        // initialize listeners
        this.messageProperty.addChangeListener((o, oldValue, newValue) -> LNSwingUtilities.runInEventDispatchThread(() -> messageLabel.setText(newValue)));

        // initialize layout
        initLayout(title);
    }

    /**
     * The label is updated only through the property listener, so only a changed value reaches the
     * label.
     */
    public void setMessage(@NotNull Data message) {
        this.messageProperty.set(message);
    }

    // CHECKSTYLE IGNORE VisibilityModifier FOR 15 LINES
    @Override
    public void actionPerformed(ActionEvent e) {
        // A click on the abort button takes the same path as onCancel.
        abort();
    }

    /**
     * Nothing happens at task start; the dialog reacts only to statuses and to the end of the
     * task.
     */
    @Override
    public void taskWillStart(Runnable task) {
    }

    /**
     * The listener is removed before closing, so this content gets no further callbacks for this
     * task.
     */
    @Override
    public void taskFinishedSuccessfully(Runnable task) {
        ThreadPool.getInstance().removeTaskListener(this, task);

        finished = true;
        getDialog().close();
    }

    /**
     * Runs when the task ends with a Throwable. The dialog closes just as on success, and the
     * Throwable is not handled here.
     */
    @Override
    public void taskFinished(Runnable task, Throwable reason) {
        ThreadPool.getInstance().removeTaskListener(this, task);

        finished = true;
        getDialog().close();
    }

    // CHECKSTYLE ENDIGNORE VisibilityModifier

    @NotNull
    private XDialog getDialog() {
        // Shared by the finish callbacks and statusChanged to reach the dialog that contains
        // mainPanel.
        return LNSwingUtilities.getXDialogAncestor(mainPanel);
    }

    @Override
    public void statusChanged(Status status) {
        // Calls from worker threads are re-posted to the event thread and return at once, so all
        // Swing changes below happen there.
        if (!EventQueue.isDispatchThread()) {
            LNSwingUtilities.invokeLater(() -> statusChanged(status));
            return;
        }

        XDialog dialog = getDialog();
        // A status may arrive while the dialog is hidden; it is shown then, unless the task has
        // already finished.
        if (!dialog.isVisible()) {
            if (!finished) dialog.show();
        }

        // do not toggle between indeterminate and determinate progress bar
        // this looks ugly and is not necessary
        if (!status.hasDoneMessage() || status.getMaxValue() >= 0) {
            // Determinate path, taken when there is no done message or the maximum is at least
            // zero. For example, max 10 and value 4 paint a bar at 4 of 10 with the progress text,
            // and a done message, if present, also replaces the label.
            progressBar.setIndeterminate(false);
            progressBar.setMaximum(status.getMaxValue());
            progressBar.setValue(status.getValue());
            progressBar.setText(status.getProgressText());
            progressBar.setStringPainted(true);

            if (status.hasDoneMessage()) messageLabel.setText(status.getDoneMessage());
        }
        else {
            // Taken only when a done message exists and the maximum is negative, for example -1.
            // The bar spins without text, and the label shows the done message.
            progressBar.setIndeterminate(true);
            progressBar.setStringPainted(false);
            messageLabel.setText(status.getDoneMessage());
        }

        // the dialog is not re-packed by inline component updates
        dialog.pack();
    }


    /**
     * Subclass listeners are registered first. Tasks are scheduled before runAfterShow runs, on
     * both branches.
     */
    protected void onShow(Runnable runAfterShow) {
        registerListeners();

        // ensure scripts can be played when "triggered by keyboard"
        // this is a workaround and may fail in a context we didn't expect
        Component focusOwner = FocusManager.getCurrentManager().getFocusOwner();
        // If the focused button is armed, it is disarmed while tasks are scheduled and
        // runAfterShow runs, then armed again afterwards.
        if (focusOwner instanceof AbstractButton) {
            ButtonModel buttonModel = ((AbstractButton) focusOwner).getModel();
            boolean isArmed = buttonModel.isArmed();
            if (isArmed) buttonModel.setArmed(false);


            // Same order as the other branch: schedule first, then run the caller's action.
            scheduleTasks();
            runAfterShow.run();

            // Arming is restored only if it was set before, so an unarmed button stays as it was.
            if (isArmed) buttonModel.setArmed(true);
        }
        else {
            scheduleTasks();
            runAfterShow.run();
        }
    }

    /**
     * Dialog cancel takes the same abort path as the button.
     */
    protected void onCancel() {
        abort();
    }

    /**
     * Releases whatever registerListeners set up in a subclass.
     */
    protected void onClose() {
        deregisterListeners();
    }

    // subclass hook
    protected void registerListeners() {}

    // subclass hook
    protected void deregisterListeners() {}

    // the task shall really start after the screen has been updated
    private void scheduleTasks() {
        // With no task registered, nothing is sent to the pool.
        if (tasks.length > 0) {
            // Scheduling goes through DelayedTaskScheduler rather than the tasks directly, so they
            // start only after its short pause.
            ThreadPool.getInstance().schedule(new DelayedTaskScheduler());
        }
    }

    /**
     * Does nothing without a controller.
     */
    protected void abort() {
        if (abortController != null) {
            // The button is disabled first, then re-enabled only if the controller reports that no
            // abort is pending; a recorded abort leaves it disabled.
            abortButton.setUsable(false);
            abortController.pleaseAbort();

            // it is important to see that we really aborted
            abortButton.setUsable(!abortController.isPleaseAbort());
        }
    }

    /**
     * The listener is added before the task is stored, so no finish callback for it can be missed
     * once the task is scheduled.
     */
    private void addTask(Runnable task) {
        ThreadPool.getInstance().addTaskListener(this, task);
        tasks = ArrayUtil.addToArray(tasks, task, new Runnable[0]);
    }

    /**
     * The content pane gets mainPanel as a fillable row and, below it, the abort button aligned to
     * the right.
     */
    private void initLayout(@NotNull Data message) {
        VerticalFormFlowLayout layout = VerticalFormFlowLayout.createDefault(contentPane);
        layout.addFillableRow(mainPanel);

        abortButton.addActionListener(this);

        // initialize main panel
        mainPanel.setMinimumSize(new Dimension(480, 0));
        mainPanel.setUsable(false);

        // Row 0 is the message and row 1 the progress bar, which fills the width.
        FormLayout mainPanelLayout = FormLayout.createDefault(mainPanel);
        mainPanelLayout.add(0, 0, messageLabel);
        mainPanelLayout.add(0, 1, progressBar, FormLayout.HORIZONTAL_FILL);

        if (abortController != null) {
            layout.addRow(abortButton, MIDDLE_EAST);
        }

        // layout constraints
        mainPanelLayout.setColumnToCrunchIfNecessary(messageLabel, 20);
        mainPanelLayout.addColumnToFillIfSpaceAvailable(messageLabel);

        // Sets the initial text through the property, so the label is filled by the same listener
        // path as later messages.
        setMessage(message);

        // initialize qftest names
        QFTestUtil.setNames(mainPanel, "PleaseWaitDialogCompenents");
    }

    /**
     * Runs on a pool thread. It pauses 50 ms so the dialog can paint, then schedules every stored
     * task at minimum priority.
     */
    private class DelayedTaskScheduler implements Runnable {

        @Override
        public void run() {
            try {
                // be sure that the dialog is updated
                Thread.sleep(50);
            }
            catch (InterruptedException e) {
                // An interrupted pause is logged as fatal, and the tasks are still scheduled
                // afterwards.
                Logger.fatal(e);
            }

            for (Runnable task : tasks) {
                ThreadPool.getInstance().scheduleMinPriority(task);
            }
        }
    }

    /**
     * Alignment behind MIDDLE_EAST that places a component flush with the right edge of the used
     * width.
     */
    private enum ContentAlignment implements DefaultFormAlignment.Alignment {
        MIDDLE_EAST {
            // CHECKSTYLE IGNORE HiddenField FOR 1 LINES
            @Override
            public DefaultFormAlignment.AlignmentInformation calculateAlignment(Rectangle availableSpace, Dimension usedSpace, Dimension componentSize, Point cursor) {
                // do not act as a filling component
                int usedWidth = Math.min(availableSpace.width, usedSpace.width);
                // The x position is the left edge plus the used width, capped at the available
                // width, minus the component width. For example, available x 10 and width 500,
                // used width 480, and a button 100 wide give x = 10 + 480 - 100 = 390. The width
                // stays at the component's own size, so it never stretches.
                return new DefaultFormAlignment.DefaultAlignmentInformation(availableSpace.x + usedWidth - componentSize.width, componentSize.width);
            }
        }
    }
}

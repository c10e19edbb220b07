/*
 * Remembers the latest status and passes every status on to the current listener, if there is one.
 * When a listener is attached after a status has arrived, the remembered status is replayed to it
 * later on the event thread.
 */
package com.calnolio.lisa.widgets.dialogs.pleasewait;

import com.calnolio.lisa.util.status.Status;
import com.calnolio.lisa.util.status.StatusListener;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

public final class PleaseWaitStatusForwarder implements StatusListener {

    private Status lastStatus;
    private StatusListener listener;

    void setListener(StatusListener listener) {
        this.listener = listener;
        if (this.listener != null && lastStatus != null) {
            LNSwingUtilities.invokeLater(() -> {

                System.err.println(this.listener);

                // A PleaseWaitDialogContent receives the replay only if its dialog is already
                // visible. Any other listener always receives it.
                if (!(this.listener instanceof PleaseWaitDialogContent) || LNSwingUtilities.getXDialogAncestor(((PleaseWaitDialogContent) this.listener).mainPanel).isVisible()) {
                    this.listener.statusChanged(lastStatus);
                }
            });
        }
    }

    @Override
    public void statusChanged(Status status) {

        // The status is stored even when no listener is set, so a listener attached later can
        // still receive it.
        lastStatus = status;
        if (listener != null) listener.statusChanged(status);
    }
}

/*
 * Wraps another StatusListener and forwards only in-progress statuses, renamed to this updater's
 * receiver id and status text. While maxValue is -1, the incoming value and maximum are passed
 * through. Once a maximum has been set, the values from setValue and setMaxValue replace the
 * incoming ones. setSilent(true) stops all forwarding.
 */
package com.calnolio.lisa.util.status;

import ln.base_data.Data;

import org.jetbrains.annotations.NotNull;

public class StatusUpdater implements StatusListener {

    private StatusListener listener;

    private final String receiverId;
    private Data statusText;
    private int value;
    /**
     * -1 means no own range has been set, so incoming progress numbers are used.
     */
    private int maxValue = -1;
    private boolean silent;

    public StatusUpdater(String receiverId, @NotNull Data statusText, int maxValue, StatusListener listener) {
        this.receiverId = receiverId;
        this.maxValue = maxValue;
        this.statusText = statusText;
        this.listener = listener;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public void setStatusText(@NotNull Data statusText) {
        this.statusText = statusText;
    }

    @Override
    public void statusChanged(Status status) {
        if (silent) {
            return;
        }

        // Statuses of any other type, such as done with or without error, are dropped and never
        // reach the wrapped listener.
        if (status.getStatusType() == Status.TYPE_IN_PROGRESS) {
            // With maxValue -1 and an incoming 3 of 10, the forwarded status carries 3 of 10.
            // After setMaxValue(5) and setValue(2), it carries 2 of 5 whatever the incoming
            // numbers are.
            if (maxValue == -1) {
                listener.statusChanged(new Status(receiverId, statusText, status.getValue(), status.getMaxValue(), status.getProgressText()));
            } else {
                listener.statusChanged(new Status(receiverId, statusText, value, maxValue, status.getProgressText()));
            }
        }
    }
}

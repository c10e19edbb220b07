package com.calnolio.lisa.widgets.processlogger.ui;

import com.calnolio.lisa.widgets.processlogger.LogElementUpdater;
import com.calnolio.lisa.widgets.processlogger.ProcessLogElement;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

import ln.base_concurrency.ThreadPool;
import ln.base_util.ThreadUtil;

/**
 * Runnable component that accepts update operations, executes them asynchronously and refreshes the
 * process logger viewer.
 * The polling for new operations or process completion stops the logger thread automatically once
 * all updates are performed and processes terminate.
 */
class LogElementUpdateQueue extends LogElementUpdater implements Runnable {
	/**
	 * Each pass waits this long before checking whether to stop, so batched updates reach the UI
	 * at most about once per second.
	 */
	private static final long pollIntervalMillis = 1000L;
	private final ProcessLoggerViewer viewer;
	private final LinkedBlockingQueue<UpdateOperation> pendingOperations = new LinkedBlockingQueue<>();
	// we need this map to hold at most one progress update operation per element
	private final Map<ProcessLogElement, UpdateProgressOperation> pendingProgress = Collections.synchronizedMap(new HashMap<>());
	private volatile boolean running;
	// drained batches not yet applied on the Swing thread; guarded by this
	private int executingBatches;

	LogElementUpdateQueue(final ProcessLoggerViewer viewer) {
		this.viewer = viewer;
	}

	@Override
	public void run() {
		// Set again here because a direct run() call does not go through startThreadIfNecessary.
		running = true;
		while (running) {
			final List<UpdateOperation> operations = new ArrayList<>();
			synchronized (this) {
				pendingOperations.drainTo(operations);
				executingBatches++;
			}
			operations.addAll(pendingProgress.values());
			pendingProgress.clear();

			applyOperations(operations);
			ThreadUtil.sleep(pollIntervalMillis);

			synchronized (this) {
				// Checked under the lock that startThreadIfNecessary also holds, so an operation
				// added during shutdown either is seen here or starts a new thread.
				if (pendingOperations.isEmpty() && !isProcessesRunning()) {
					running = false;
					break;
				}
			}
		}
	}

	@Override
	public long waitForExecutingOperations() {
		final long startTime = System.currentTimeMillis();

		synchronized (this) {
			while (!pendingOperations.isEmpty() || executingBatches > 0) {
				// Woken by the notifyAll after each applied batch; the 200 ms timeout is a
				// fallback. Pending progress updates are not waited for.
				ThreadUtil.wait(this, 200L);
			}
		}
		return System.currentTimeMillis() - startTime;
	}

	@Override
	protected void startThreadIfNecessary() {
		// An unsynchronized fast path; the lock below handles the case where no thread is running.
		if (running) {
			return;
		}
		synchronized (this) {
			if (!pendingOperations.isEmpty() || isProcessesRunning()) {
				running = true;
				ThreadPool.getInstance().scheduleMinPriority(this);
			}
		}
	}

	@Override
	protected void addUpdateOperation(UpdateOperation op) {
		if (op instanceof UpdateProgressOperation) {
			pendingProgress.put(((UpdateProgressOperation) op).getAction(), (UpdateProgressOperation) op);
		} else {
			pendingOperations.add(op);
		}
		startThreadIfNecessary();
	}

	private void applyOperations(final List<UpdateOperation> operations) {
		// Operations run on the Swing thread, so model changes and viewer refreshes happen where
		// the tree table reads them.
		LNSwingUtilities.invokeLater(() -> {
			try {
				UpdateOperation.ChangeType type = UpdateOperation.ChangeType.DATA_CHANGED;
				for (UpdateOperation op : operations) {
					final UpdateOperation.ChangeType opType = op.execute();
					// Keeps the change type that ranks highest in declaration order across the batch.
					// For example, DATA, STRUCTURE and DATA together give STRUCTURE and trigger one
					// total refresh.
					if (opType.compareTo(type) > 0) {
						type = opType;
					}
				}
				switch (type) {
				case STRUCTURE_CHANGED:
					viewer.refreshTotal();
					break;
				case DATA_CHANGED:
					viewer.refreshData();
					break;
				default:
					// Any change type other than these two is rejected.
					throw new IllegalStateException("snh");
				}
			} finally {
				// Counted down even when an operation throws, so a waiting stop() is not held forever.
				synchronized (LogElementUpdateQueue.this) {
					executingBatches--;
					LogElementUpdateQueue.this.notifyAll();
				}
			}
		});
	}

}

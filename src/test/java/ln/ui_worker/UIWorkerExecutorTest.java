/*
 * Runs anonymous UIWorker subclasses through the static UIWorkerExecutor and records the states a
 * listener is told. The listener stores each state in order and opens the finished latch at the
 * first state other than WAITING or RUNNING, so the tests wait for the end instead of polling.
 * Because the executor is static, the listener is removed after each test, so it does not collect
 * states from a later test.
 */
package ln.ui_worker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import ln.base_data.text.Name;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Workers run in the background and tell their states to the listeners; finished workers are no longer current.
 */
class UIWorkerExecutorTest {
    /**
     * A copy-on-write list, because the listener may be called off the test thread while the test
     * reads the list.
     */
    private final List<UIWorkerState> states = new CopyOnWriteArrayList<>();
    private final CountDownLatch finished = new CountDownLatch(1);
    private final UIWorkerStateListener listener = event -> {
        states.add(event.getUIWorkerState());
        if (event.getUIWorkerState() != UIWorkerState.WAITING && event.getUIWorkerState() != UIWorkerState.RUNNING) {
            finished.countDown();
        }
    };

    @AfterEach
    void removeListener() {
        UIWorkerExecutor.removeUIWorkerStateListener(listener);
    }

    @Test
    void aWorkerRunsToDoneOrError() throws Exception {
        UIWorkerExecutor.addUIWorkerStateListener(listener);
        UIWorkerExecutor.execute(worker(() -> 42));
        assertTrue(finished.await(5, TimeUnit.SECONDS));
        // A successful worker reports exactly these three states in this order; any extra event
        // would make the list longer and fail the equality.
        assertEquals(List.of(UIWorkerState.WAITING, UIWorkerState.RUNNING, UIWorkerState.DONE), states);

        CountDownLatch failed = new CountDownLatch(1);
        UIWorker<Void, Void, Integer> failing = worker(() -> {
            throw new IllegalArgumentException("keine Daten");
        });
        // This listener counts down on any event, so the latch can open as early as WAITING; the
        // sleep below gives the worker time to reach its end state.
        UIWorkerExecutor.addUIWorkerStateListener(event -> failed.countDown());
        UIWorkerExecutor.execute(failing);
        assertTrue(failed.await(5, TimeUnit.SECONDS));
        Thread.sleep(100);
        // An exception thrown from work ends the worker in ERROR, not DONE.
        assertEquals(UIWorkerState.ERROR, failing.getUIWorkerState());
        // A worker that has ended is no longer among the current workers.
        assertFalse(UIWorkerExecutor.getCurrentUIWorkers().contains(failing));
    }

    @Test
    void aCanceledWorkerEndsCanceledOnce() throws Exception {
        CountDownLatch running = new CountDownLatch(1);
        UIWorker<Void, Void, Integer> worker = worker(() -> {
            running.countDown();
            // The long sleep keeps the worker running until it is canceled, and the running latch
            // tells the test that the work has begun.
            Thread.sleep(10_000);
            return 1;
        });
        UIWorkerExecutor.addUIWorkerStateListener(listener);
        UIWorkerExecutor.execute(worker);
        assertTrue(running.await(5, TimeUnit.SECONDS));
        assertTrue(UIWorkerExecutor.getCurrentUIWorkers().contains(worker));

        // Canceling while RUNNING ends the worker in CANCELED, so the value 1 is never reported as
        // DONE.
        worker.cancel();
        assertTrue(finished.await(5, TimeUnit.SECONDS));
        Thread.sleep(100);
        assertEquals(List.of(UIWorkerState.WAITING, UIWorkerState.RUNNING, UIWorkerState.CANCELED), states);
        assertFalse(UIWorkerExecutor.getCurrentUIWorkers().contains(worker));
        // Cancel is called again on the ended worker, and the count below checks that no fourth
        // state follows.
        worker.cancel();
        assertEquals(3, states.size(), "a finished worker is not canceled again");
    }

    /**
     * A Supplier would not do here, since the work bodies throw checked exceptions such as the
     * InterruptedException of Thread.sleep.
     */
    private interface Work {
        Integer run() throws Exception;
    }

    private static UIWorker<Void, Void, Integer> worker(Work work) {
        return new UIWorker<>(Name.valueOf("Test"), null) {
            @Override
            protected Integer work(Void parameter) throws Exception {
                // work forwards to the given body, so each test states only what the worker does.
                return work.run();
            }
        };
    }
}

package calnolio.plaf.jre.service.imdb.threading;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;

/**
 * A threadfactory that generates threads with specific names (a number is appended to allow logging/debugging of multiple threads).
 */
public class NamedThreadPoolFactory implements ThreadFactory {
    private final AtomicInteger threadCount;
    private final String threadName;

    /**
     * Creates a new Threadfactory with threads named "$threadName: $number"
     */
    public NamedThreadPoolFactory(String threadName) {
        threadCount = new AtomicInteger(0);
        this.threadName = threadName;
    }

    @Override
    public Thread newThread(@NotNull Runnable r) {
        // The name uses the count before it is incremented, so threads are numbered 0, 1, 2 and so
        // on, for example "Import: 0". Reading and incrementing are two steps, so concurrent calls
        // can give the same number.
        Thread toReturn = new Thread(r, threadName+": "+threadCount.toString());
        threadCount.incrementAndGet();
        return toReturn;
    }
}

/*
 * Sizes the request pool from the CPU count, with core equal to the processor count and a maximum
 * of twice that, and queues tasks in an unbounded LinkedBlockingQueue.
 */
package calnolio.plaf.jre.service.imdb.threading;

import java.util.concurrent.LinkedBlockingQueue;

public final class ImdbThreadPool extends NamedRequestThreadPool {

    public ImdbThreadPool(String poolName) {
        super(
            Runtime.getRuntime().availableProcessors(),
            2 * Runtime.getRuntime().availableProcessors(),
            poolName,
            new LinkedBlockingQueue()
        );
    }

}

/*
 * Checks that a BridgeActor made from an address is named by that address's path and starts
 * successfully with an empty API context when handed to an ActorAppender.
 */
package com.calnolio.lisa.actor;

import com.calnolio.actor.ActorAddress;
import com.calnolio.actor.underthehood.ActorApiContext;
import com.calnolio.lisa.actor.spi.ActorAppender;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class BridgeActorTest {

    @Test
    void bridgeActorIsNamedByItsPathAndStartsWithoutOperations() {
        List<String> startedPaths = new ArrayList<>();
        // The appender is a lambda that starts the actor itself and records its path, so the list
        // shows a single start.
        ActorAppender appender = actor -> {
            assertTrue(actor.start(new ActorApiContext()).isOk());
            startedPaths.add(actor.getAddress().path());
        };

        BridgeActor bridge = new BridgeActor(new ActorAddress("bridge/main"));
        appender.startActor(bridge);

        assertEquals("bridge/main", bridge.getName());
        assertEquals(List.of("bridge/main"), startedPaths);
    }
}

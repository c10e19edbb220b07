/*
 * Defines an actor whose name is its own address path and whose operation loading completes at
 * once with an empty result.
 */
package com.calnolio.lisa.actor;

import com.calnolio.actor.Actor;
import com.calnolio.actor.ActorAddress;
import com.calnolio.actor.async.Promise;
import com.calnolio.actor.underthehood.ActorApiContext;

public final class BridgeActor extends Actor {

    public BridgeActor(ActorAddress address) {
        super(address, address.path());
    }

    @Override
    protected Promise<?> loadOperations(ActorApiContext apiContext) {
        return Promise.okVoid();
    }
}

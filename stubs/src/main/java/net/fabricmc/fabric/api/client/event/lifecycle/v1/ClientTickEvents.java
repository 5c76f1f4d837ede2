package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_310;

/** Stand-in for Fabric API's client tick events: handlers run at the end of every client tick. */
public final class ClientTickEvents {

    public static final Event<EndTick> END_CLIENT_TICK = new Event<>();

    private ClientTickEvents() {}

    @FunctionalInterface
    public interface EndTick {
        void onEndTick(class_310 client);
    }

    /** The handlers registered for one event, in order. */
    public static final class Event<T> {

        public final List<T> handlers = new ArrayList<>();

        public void register(T handler) {
            handlers.add(handler);
        }
    }
}

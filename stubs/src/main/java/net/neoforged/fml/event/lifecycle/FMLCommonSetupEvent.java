// Stand-in for FML's FMLCommonSetupEvent: the common setup phase; enqueued work runs afterwards on the main thread.
package net.neoforged.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class FMLCommonSetupEvent extends Event implements IModBusEvent {
    private final List<Runnable> enqueued = new ArrayList<>();

    public synchronized CompletableFuture<Void> enqueueWork(Runnable work) {
        CompletableFuture<Void> future = new CompletableFuture<>();
        enqueued.add(() -> {
            work.run();
            future.complete(null);
        });
        return future;
    }

    // Stand-in: the loader runs the queued work in order once the event has been dispatched.
    public void runEnqueuedWork() {
        List<Runnable> work;
        synchronized (this) {
            work = new ArrayList<>(enqueued);
            enqueued.clear();
        }
        work.forEach(Runnable::run);
    }
}

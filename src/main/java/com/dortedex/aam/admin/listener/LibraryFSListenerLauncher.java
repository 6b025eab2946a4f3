/*
 * Starts the file-system listener and the event processor when the Spring context refreshes,
 * giving both the queue built in the constructor, and passes roots added later to the listener. A
 * repeated refresh starts nothing new, because each loop returns at once while it is already
 * running.
 */
package com.dortedex.aam.admin.listener;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Component;

/**
 * Owns the unbounded queue shared by the listener (producer) and the event processor (consumer).
 */
@Component
public class LibraryFSListenerLauncher {
    private final static Logger log = LoggerFactory.getLogger(LibraryFSListenerLauncher.class);
    private final BlockingQueue<Map.Entry<FSEventType, EventData>> eventQueue;
    private final LibraryFSListener libraryFsListener;
    private final LibraryFSEventProcessor libraryFsEventProcessor;

    public LibraryFSListenerLauncher(LibraryFSListener libraryFsListener, LibraryFSEventProcessor libraryFsEventProcessor) {
        this.libraryFsListener = libraryFsListener;
        this.libraryFsEventProcessor = libraryFsEventProcessor;

        this.eventQueue = new LinkedBlockingDeque<>();
    }

    @EventListener
    public void onApplicationEvent(ContextRefreshedEvent event) {
        // The lock makes concurrent refreshes issue their two start calls one pair at a time.
        synchronized (eventQueue) {
            log.info("Starting library file system listener thread...");
            this.libraryFsListener.listenToFs(this.eventQueue);
            log.info("Starting library file system event processor thread...");
            this.libraryFsEventProcessor.processQueue(eventQueue);
        }
    }

    /**
     * Has the listener watch a library root created or moved after the start.
     */
    public void watch(Path root) {
        try {
            // This has no effect unless the listening loop is running and its watch service
            // exists.
            this.libraryFsListener.watch(root);
        } catch (IOException e) {
            // SLF4J fills the single placeholder with root and logs the trailing exception with
            // its stack trace.
            log.error("Failed to add library root {} to watch list.", root, e);
        }
    }
}

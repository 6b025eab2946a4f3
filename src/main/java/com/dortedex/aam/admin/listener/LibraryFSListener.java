/*
 * Watches every library root tree with the JDK WatchService and turns raw watch events into typed
 * entries on the shared blocking queue. listenToFs registers all directories under every root,
 * then blocks on take, maps each signalled key back to its directory through keyMap and passes
 * each event's resolved path to a handler for its kind. New directories are registered as they
 * appear; deleting a watched directory cancels its key and those of its watched subdirectories.
 * When the loop ends by interrupt or I/O error, the service is closed, keys are forgotten and the
 * guard is cleared so the instance can be started again.
 */
package com.dortedex.aam.admin.listener;

import static java.nio.file.StandardWatchEventKinds.ENTRY_CREATE;
import static java.nio.file.StandardWatchEventKinds.ENTRY_DELETE;
import static java.nio.file.StandardWatchEventKinds.ENTRY_MODIFY;
import static java.nio.file.StandardWatchEventKinds.OVERFLOW;

import com.dortedex.aam.admin.db.model.sub.AamLibrary;
import com.dortedex.aam.admin.orm.dao.AamLibraryDao;

import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.nio.file.attribute.BasicFileAttributes;
import java.text.MessageFormat;
import java.util.AbstractMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class LibraryFSListener {
    private final static Logger log = LoggerFactory.getLogger(LibraryFSListener.class);
    private final AamLibraryDao aamLibraryDao;
    /**
     * Touched from the listening thread (the loop, traversal and event handlers inside listenToFs)
     * and by watch, which registers roots added later.
     */
    private final Map<WatchKey, Path> keyMap;
    private final AtomicBoolean isRunning;
    /**
     * Volatile so that watch, called on another thread, sees the service created by the listening
     * thread.
     */
    private volatile WatchService watchService = null;

    @Autowired
    public LibraryFSListener(AamLibraryDao aamLibraryDao) {
        this.aamLibraryDao = aamLibraryDao;
        this.keyMap = new ConcurrentHashMap<>();
        this.isRunning = new AtomicBoolean(false);
    }

    @Async
    public void listenToFs(BlockingQueue<Map.Entry<FSEventType, EventData>> eventQueue) {
        // Only one listening loop per instance; a second call returns at once.
        if (isRunning.getAndSet(true)) {
            return;
        }
        try {
            this.watchService = FileSystems.getDefault().newWatchService();
            // A null path means register every root read from the database.
            traversalDirectories(null);
            while (true) {
                WatchKey key;
                key = watchService.take();
                Path dir = keyMap.get(key);
                // A key with no directory mapping has its events left unread.
                if (dir == null) {
                    log.error("Key not recognized!!");
                    continue;
                }
                // Each context is a name relative to the watched directory, so it is resolved
                // against dir.
                for (WatchEvent<?> event : key.pollEvents()) {
                    log.info(MessageFormat.format("Event kind: {0}. File affected: {1}.", event.kind(), event.context()));
                    WatchEvent.Kind<?> kind = event.kind();
                    if (ENTRY_CREATE.equals(kind)) {
                        processCreateEvent(dir, (Path) event.context(), eventQueue);
                    } else if (ENTRY_MODIFY.equals(kind)) {
                        processModifyEvent(dir, (Path) event.context(), eventQueue);
                    } else if (ENTRY_DELETE.equals(kind)) {
                        processDeleteEvent(dir, (Path) event.context(), eventQueue);
                    } else if (OVERFLOW.equals(kind)) {
                        // Overflow means events were lost; nothing is queued for them.
                        log.error("Event overflow!! Missing data about FS changes.");
                    }
                }
                // Resetting re-arms the key so further events for this directory are delivered.
                key.reset();
            }
        } catch (InterruptedException e) {
            log.error("Ending library file system listener thread...");
            Thread.currentThread().interrupt();
        } catch (IOException e) {
            log.error("Exception occured!!", e);
        } finally {
            // Runs on every exit path; isRunning is cleared last so a restart sees an empty key
            // map.
            try {
                if (this.watchService != null) {
                    this.watchService.close();
                }
            } catch (IOException e) {
                log.error("Failed to close WatchService.", e);
            }
            this.keyMap.clear();
            this.isRunning.set(false);
        }
    }

    /**
     * Watches a library root created or moved while the loop runs; before the loop starts, it
     * registers every root itself.
     */
    public void watch(Path root) throws IOException {
        // Does nothing until the loop has created its service, because startup registers all
        // database roots itself.
        if (isRunning.get() && watchService != null) {
            traversalDirectories(root);
        }
    }

    private void registerDir(Path dir) throws IOException {
        // Registering a directory again returns its existing key, so the map entry is overwritten,
        // not duplicated.
        WatchKey key = dir.register(watchService, ENTRY_CREATE, ENTRY_MODIFY, ENTRY_DELETE);
        keyMap.put(key, dir);
    }

    private void unregisterWatchKey(WatchKey key) {
        key.cancel();
        keyMap.remove(key);
    }

    private void traversalDirectories(Path path) throws IOException {
        // Each directory is registered before its contents are visited; one that cannot be read, a
        // missing root included, is logged and skipped.
        SimpleFileVisitor<Path> registerVisitor = new SimpleFileVisitor<>() {
            @Override
            public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs)
                    throws IOException {
                registerDir(dir);
                return FileVisitResult.CONTINUE;
            }

            @Override
            public FileVisitResult visitFileFailed(Path file, IOException e) {
                log.error(MessageFormat.format("Failed to add directory {0} to watch list.", file), e);
                return FileVisitResult.SKIP_SUBTREE;
            }
        };

        if (path != null) {
            Files.walkFileTree(path, registerVisitor);
        } else {
            // Register all directories
            List<AamLibrary> aamLibraryList = aamLibraryDao.findAll();
            for (AamLibrary library : aamLibraryList) {
                Path parentPath = Path.of(library.getRootpath());
                Files.walkFileTree(parentPath, registerVisitor);
            }
        }
    }

    /**
     * A deleted path can no longer be tested with isDirectory, so it counts as a directory only if
     * it was watched. For example, deleting /lib/a while /lib/a and /lib/a/b are watched cancels
     * both keys and queues one DELETE_DIR for /lib/a.
     */
    private void processDeleteEvent(Path dir, Path path, BlockingQueue<Map.Entry<FSEventType, EventData>> eventQueue) {
        Path child = dir.resolve(path);
        EventData eventData = new EventData(System.currentTimeMillis(), child);
        if (keyMap.containsValue(child)) {
            List<WatchKey> keys = keyMap.entrySet().stream()
                    .filter(watchKeyPathEntry -> watchKeyPathEntry.getValue().startsWith(child))
                    .map(Map.Entry::getKey)
                    .toList();
            keys.forEach(this::unregisterWatchKey);
            eventQueue.add(new AbstractMap.SimpleEntry<>(FSEventType.DELETE_DIR, eventData));
        } else {
            eventQueue.add(new AbstractMap.SimpleEntry<>(FSEventType.DELETE, eventData));
        }
    }

    /**
     * A new file, also one moved or renamed in, is queued as CREATE; a new directory as CREATE_DIR.
     */
    private void processCreateEvent(Path dir, Path path, BlockingQueue<Map.Entry<FSEventType, EventData>> eventQueue) {
        Path child = dir.resolve(path);
        if (Files.isDirectory(child)) {
            try {
                traversalDirectories(child);
            } catch (IOException e) {
                log.error(MessageFormat.format("Failed to add directory {0} to watch list.", child), e);
            }
            // Queued also when watching failed, so the files already in the subtree get their items.
            eventQueue.add(new AbstractMap.SimpleEntry<>(FSEventType.CREATE_DIR, new EventData(System.currentTimeMillis(), child)));
        } else {
            eventQueue.add(new AbstractMap.SimpleEntry<>(FSEventType.CREATE, new EventData(System.currentTimeMillis(), child)));
        }
    }

    /**
     * Directory modify events are ignored; the timestamp lets the processor skip events older than
     * the file's last change.
     */
    private void processModifyEvent(Path dir, Path path, BlockingQueue<Map.Entry<FSEventType, EventData>> eventQueue) {
        Path child = dir.resolve(path);
        if (!Files.isDirectory(child)) {
            eventQueue.add(new AbstractMap.SimpleEntry<>(FSEventType.MODIFY, new EventData(System.currentTimeMillis(), child)));
        }
    }

}

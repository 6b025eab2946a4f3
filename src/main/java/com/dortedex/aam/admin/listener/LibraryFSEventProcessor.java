/*
 * Consumes queued file system events and mirrors them into library item records. processQueue
 * first calls libraryService.refreshFiles, then loops, polling the shared queue and sending each
 * event by kind to a create, modify or delete handler. Each handler maps the absolute path to the
 * library whose root contains it, and to an item path relative to that root. The processing flag,
 * exposed through isReady, stays true while an event is handled or the queue still holds entries.
 * resetQueue and the static enabled flag let other code drop pending events or skip them.
 */
package com.dortedex.aam.admin.listener;

import com.dortedex.aam.admin.db.model.sub.AamLibrary;
import com.dortedex.aam.admin.db.model.sub.AamLibraryItem;
import com.dortedex.aam.admin.orm.dao.AamLibraryDao;
import com.dortedex.aam.admin.orm.dao.AamLibraryItemDao;
import com.dortedex.aam.admin.service.LibraryService;
import com.dortedex.aam.admin.service.LibraryServiceImpl;

import cz.nn.netspeaker.common.gen.enums.AppEResultType;
import cz.nn.netspeaker.common.gen.enums.FsEResult;
import cz.nn.util.SpringEnv;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.core.env.Environment;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

@Component
@Scope("singleton")
public class LibraryFSEventProcessor {
    private static final Logger log = LoggerFactory.getLogger(LibraryFSEventProcessor.class);
    private final AamLibraryDao aamLibraryDao;
    private final AamLibraryItemDao aamLibraryItemDao;
    private final LibraryService libraryService;
    private final Environment environment;
    /**
     * Set by the first processQueue call so that only one consuming loop runs; only an interrupt
     * clears it again.
     */
    private final AtomicBoolean isRunning;
    private final AtomicBoolean processing;
    /**
     * Only set in a test environment; it is consumed at the top of the next loop pass, so clearing
     * can wait up to one poll timeout.
     */
    private final AtomicBoolean resetQueue;
    /**
     * Static and replaced by a fresh true flag each time an instance is built; while false, polled
     * events are taken off the queue and dropped, not put back.
     */
    public static AtomicBoolean enabled;

    @Autowired
    public LibraryFSEventProcessor(AamLibraryDao aamLibraryDao, AamLibraryItemDao aamLibraryItemDao, Environment environment, LibraryService libraryService) {
        this.aamLibraryDao = aamLibraryDao;
        this.aamLibraryItemDao = aamLibraryItemDao;
        this.libraryService = libraryService;
        this.environment = environment;
        this.isRunning = new AtomicBoolean(false);
        this.processing = new AtomicBoolean(false);
        this.resetQueue = new AtomicBoolean(false);
        enabled = new AtomicBoolean(true);
    }

    @Async
    public void processQueue(BlockingQueue<Map.Entry<FSEventType, EventData>> eventQueue) {
        // getAndSet lets exactly one caller through; any later or concurrent call returns at once.
        if (isRunning.getAndSet(true)) {
            return;
        }
        // The initial refresh counts as processing so isReady stays false until it ends; a failure
        // is only logged and the loop still starts.
        processing.set(true);
        try {
            libraryService.refreshFiles();
        } catch (Exception e) {
            log.error("Error when firstly refreshing FS", e);
        }
        processing.set(false);
        while (true) {
            if (resetQueue.getAndSet(false)) {
                eventQueue.clear();
                log.info("Library event queue cleared.");
            }
            try {
                // The two-minute timeout returns null when nothing arrives, so the loop wakes now
                // and then to honour a pending reset.
                Map.Entry<FSEventType, EventData> event = eventQueue.poll(2L, TimeUnit.MINUTES);
                if (event != null && enabled.get()) {
                    processing.set(true);
                    log.debug(MessageFormat.format("Processing event {0} of file {1}", event.getKey(), event.getValue()));
                    EventData eventData = event.getValue();
                    switch (event.getKey()) {
                        case CREATE:
                            createLibraryItem(eventData.path());
                            break;
                        case CREATE_DIR:
                            createFilesInDir(eventData.path());
                            break;
                        case MODIFY:
                            // The callback removes from the queue one entry equal to this one
                            // (same kind, timestamp and path), if any is still queued.
                            modifyLibraryItem(eventData, () -> eventQueue.remove(event));
                            break;
                        case DELETE:
                            deleteFileFromDb(eventData.path());
                            break;
                        case DELETE_DIR:
                            deleteAllInDirFromDb(eventData.path());
                            break;
                    }
                }
            } catch (InterruptedException e) {
                log.error("Ending library file system event processor thread...");
                // Clearing the guard lets a later call start a new loop; the interrupt flag is
                // restored for the caller.
                isRunning.set(false);
                Thread.currentThread().interrupt();
                return;
            } catch (IOException | RuntimeException e) {
                // A failed event is logged and the loop goes on with the next one.
                log.error("Exception occured during event processing!!", e);
            } finally {
                // Runs on every pass, timeouts included, so processing stays true while a backlog
                // remains.
                processing.set(!eventQueue.isEmpty());
            }
        }
    }

    /**
     * True only when no event is in hand and the queue was empty at the last check.
     */
    public boolean isReady() {
        return !processing.get();
    }

    public void resetQueue() {
        if (SpringEnv.isTest(environment)) {
            resetQueue.set(true);
        }
    }

    /**
     * Files without a supported suffix, unreadable files and files under no library root are
     * ignored, and so are files that already have an item (the upload that created them may have
     * saved it first).
     */
    private void createLibraryItem(Path path) {
        if (isSupported(path) && Files.isReadable(path)) {
            AamLibrary lib = getLibraryEntry(path);
            if (lib != null) {
                Integer libId = lib.getId();
                // Strips the root's name elements, e.g. root /lib and file /lib/a/b.mp3 give
                // subpath(1, 3), that is a/b.mp3.
                String itemPath = path.subpath(Path.of(lib.getRootpath()).getNameCount(), path.getNameCount()).toString();
                if (aamLibraryItemDao.findFilesByLibIdAndPaths(libId, List.of(itemPath)).isEmpty()) {
                    AamLibraryItem libItem = new AamLibraryItem();
                    libItem.setLibraryid(libId);
                    libItem.setPath(itemPath);
                    saveLibraryItem(libItem);
                }
            }
        }
    }

    /**
     * Acts only if the event is not older than the file's last change, e.g. event at 1000 ms with
     * mtime 900 is handled, with mtime 1200 it is skipped. An existing item is left as is; only a
     * missing one is created. The queue callback runs whenever the time check passes, even if no
     * library matches. An IOException from reading the time reaches the loop, which logs it.
     */
    private void modifyLibraryItem(EventData eventData, Runnable removeEvent) throws IOException {
        Path path = eventData.path();
        if (isSupported(path) && Files.isReadable(path)
                && eventData.timestamp() >= Files.getLastModifiedTime(path).toMillis()) {
            AamLibrary lib = getLibraryEntry(path);
            if (lib != null) {
                Integer libId = lib.getId();
                String itemPath = path.subpath(Path.of(lib.getRootpath()).getNameCount(), path.getNameCount()).toString();
                // A new item with a null id stands for "no record yet".
                AamLibraryItem libItem = aamLibraryItemDao.findFilesByLibIdAndPaths(libId, List.of(itemPath)).stream().findFirst().orElse(new AamLibraryItem());
                if (libItem.getId() == null) {
                    libItem.setLibraryid(libId);
                    libItem.setPath(itemPath);
                    saveLibraryItem(libItem);
                }
            }
            removeEvent.run();
        }
    }

    /**
     * Both create paths go through here, so every new item starts as a non-URL entry with zero
     * duration and no album, title or artist.
     */
    private void saveLibraryItem(AamLibraryItem libItem) {
        libItem.setUrl(false);
        libItem.setDuration(0);
        libItem.setAlbum(null);
        libItem.setTitle(null);
        libItem.setArtist(null);
        aamLibraryItemDao.save(libItem);
    }

    /**
     * Adds the files of the directory's whole subtree.
     */
    private void createFilesInDir(Path path) throws IOException {
        // Files.walk yields the start directory and every nested entry; createLibraryItem filters
        // them. The stream is closed to release directory handles.
        try (Stream<Path> stream = Files.walk(path)) {
            stream.forEach(this::createLibraryItem);
        }
    }

    /**
     * No suffix check here; only the first item found for the path is handled.
     */
    private void deleteFileFromDb(Path path) {
        AamLibrary lib = getLibraryEntry(path);
        if (lib != null) {
            Integer libId = lib.getId();
            String itemPath = path.subpath(Path.of(lib.getRootpath()).getNameCount(), path.getNameCount()).toString();
            aamLibraryItemDao.findFilesByLibIdAndPaths(libId, List.of(itemPath)).stream().findFirst()
                    .ifPresent(libItem -> deleteOrUpdateLibItem(libItem, lib.getSyncdel()));
        }
    }

    private void deleteAllInDirFromDb(Path path) {
        AamLibrary lib = getLibraryEntry(path);
        if (lib != null) {
            Integer libId = lib.getId();
            // Backslashes are doubled before the directory query, e.g. a\b becomes a\\b.
            String dir = StringUtils.replace(path.subpath(Path.of(lib.getRootpath()).getNameCount(), path.getNameCount()).toString(), "\\", "\\\\");
            List<AamLibraryItem> libItems = aamLibraryItemDao.findFilesByLibIdAndDirectory(libId, dir);
            libItems.forEach(aamLibraryItem -> deleteOrUpdateLibItem(aamLibraryItem, lib.getSyncdel()));
        }
    }

    /**
     * With syncdel the record is deleted; otherwise it is kept and marked with the file system
     * result PATH_NOT_FOUND.
     */
    private void deleteOrUpdateLibItem(AamLibraryItem libItem, boolean delete) {
        if (delete) {
            aamLibraryItemDao.delete(libItem.getId());
        } else {
            libItem.setResultTypeEnum(AppEResultType.FS);
            libItem.setResult_id(FsEResult.PATH_NOT_FOUND.getCode());
            aamLibraryItemDao.save(libItem);
        }
    }

    /**
     * Case-sensitive endsWith test of the whole path string against each supported suffix; a
     * holder object is used because the lambda cannot assign a local.
     */
    private boolean isSupported(Path path) {
        AtomicBoolean result = new AtomicBoolean(false);
        LibraryServiceImpl.SUPPORTED_SUFFIXES.forEach(
                (suffix) -> {
                    if (path.toString().endsWith(suffix)) {
                        result.set(true);
                    }
                }
        );
        return result.get();
    }

    /**
     * Reads all libraries on every call and returns the first whose root is a prefix by whole name
     * elements, so /lib2/x does not match root /lib; null if none. With nested roots, the order
     * returned by findAll decides.
     */
    private AamLibrary getLibraryEntry(Path path) {
        List<AamLibrary> aamLibraryList = aamLibraryDao.findAll();
        return aamLibraryList.stream().filter(item -> path.startsWith(item.getRootpath())).findFirst().orElse(null);
    }

    /**
     * Returns the shared static flag itself, so callers can toggle it.
     */
    public static AtomicBoolean getEnabled() {
        return enabled;
    }

}

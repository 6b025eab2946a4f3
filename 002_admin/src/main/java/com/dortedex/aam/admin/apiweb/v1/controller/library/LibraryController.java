package com.dortedex.aam.admin.apiweb.v1.controller.library;

import static org.springframework.http.MediaType.APPLICATION_JSON_VALUE;
import static org.springframework.http.MediaType.TEXT_PLAIN_VALUE;

import com.dortedex.aam.admin.api.json.LibraryDeleteFileResultJson;
import com.dortedex.aam.admin.api.json.LibraryDeleteFilesJson;
import com.dortedex.aam.admin.api.json.LibraryItemJson;
import com.dortedex.aam.admin.api.json.LibraryJson;
import com.dortedex.aam.admin.api.json.LibrarySearchJson;
import com.dortedex.aam.admin.api.json.LibraryUrlItemJson;
import com.dortedex.aam.admin.service.LibraryService;

import cz.nn.common.spring.web.page.PagedListWrapper;
import cz.nn.common.spring.web.page.SingleWrapper;

import java.io.IOException;
import java.util.List;
import java.util.stream.Stream;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.Resource;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PageableDefault;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.MultiValueMap;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

import reactor.core.publisher.Flux;

/**
 * Controller for library requests
 */
@RestController
@RequestMapping("/webapi/v1/libraries")
class LibraryController {
    private static final Logger log = LoggerFactory.getLogger(LibraryController.class);

    private final LibraryService libraryService;

    LibraryController(LibraryService libraryService) {
        this.libraryService = libraryService;
    }

    @GetMapping(produces = APPLICATION_JSON_VALUE)
    public PagedListWrapper<LibraryJson> listLibraries() {
        List<LibraryJson> libraries = this.libraryService.listLibraries();
        return new PagedListWrapper<LibraryJson>(libraries);
    }

    /**
     * Creates the library, then reloads it by the returned id so the response shows the stored
     * record rather than the request body. createPath defaults to false when the query parameter
     * is absent.
     */
    @PostMapping(consumes = APPLICATION_JSON_VALUE, produces = APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.CREATED)
    public SingleWrapper<LibraryJson> createLibrary(@RequestBody LibraryJson libraryJson, @RequestParam(defaultValue = "false") boolean createPath) {
        int libId = this.libraryService.createLibrary(libraryJson, createPath);
        LibraryJson library = this.libraryService.getLibrary(libId);
        return new SingleWrapper<>(library);
    }

    @GetMapping(value = "{libId}", produces = APPLICATION_JSON_VALUE)
    public SingleWrapper<LibraryJson> getLibrary(@PathVariable int libId) {
        LibraryJson library = this.libraryService.getLibrary(libId);
        return new SingleWrapper<>(library);
    }

    @DeleteMapping("{libId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteLibrary(@PathVariable int libId) {
        this.libraryService.deleteLibrary(libId);
    }

    /**
     * The new root path is read as the raw text body, not as JSON.
     */
    @PostMapping(value = "{libId}/updateRootPath", consumes = TEXT_PLAIN_VALUE)
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void updateLibraryRootPath(@PathVariable int libId, @RequestBody String newRootPath, @RequestParam(defaultValue = "false") boolean createPath) {
        this.libraryService.updateLibraryRootPath(libId, newRootPath, createPath);
    }

    @GetMapping(value = "{libId}/files", produces = APPLICATION_JSON_VALUE)
    public PagedListWrapper<LibraryItemJson> listFiles(@PathVariable int libId, @RequestParam String libPath) {
        List<LibraryItemJson> files = this.libraryService.listFiles(libId, libPath);
        return new PagedListWrapper<>(files);
    }

    /**
     * The body is optional. When it is absent, searchJson is null and is passed to the service as
     * is.
     */
    @PostMapping(value = "{libId}/hasfiles", produces = APPLICATION_JSON_VALUE)
    public SingleWrapper<Boolean> hasFiles(@PathVariable int libId, @RequestBody(required = false) LibrarySearchJson searchJson) {
        Boolean result = this.libraryService.hasFiles(libId, searchJson);
        return new SingleWrapper<Boolean>(result);
    }

    /**
     * allRequestParams carries every query parameter of the request to the service, not only the
     * named ones.
     */
    @PostMapping(value = "{libId}/search", consumes = APPLICATION_JSON_VALUE, produces = APPLICATION_JSON_VALUE)
    public PagedListWrapper<LibraryItemJson> searchFiles(@PathVariable int libId, @RequestBody LibrarySearchJson searchJson,
        @RequestParam MultiValueMap<String, String> allRequestParams, @PageableDefault(sort = "source.name") Pageable pageable) {
        
        List<LibraryItemJson> files = this.libraryService.searchFiles(libId, searchJson, allRequestParams);
        return new PagedListWrapper<>(files);
    }

    /**
     * Always answers as an attachment, so browsers save the file instead of showing it.
     */
    @GetMapping("{libId}/downloadFile")
    public ResponseEntity<Resource> downloadFile(@PathVariable int libId, @RequestParam String file, HttpServletRequest request) {
        Resource resource = this.libraryService.loadFileAsResource(libId, file);

        // Try to determine file's content type
        String contentType = null;
        // getFile throws IOException when the resource is not backed by a file on disk. The type
        // then stays null and the fallback below applies. getMimeType also returns null for an
        // unknown extension.
        try {
            contentType = request.getServletContext().getMimeType(resource.getFile().getAbsolutePath());
        } catch (IOException ex) {
            log.warn("Could not determine a content type of file: {}", file);
        }

        // Fallback to the default content type if type could not be determined
        if (contentType == null) {
            contentType = "application/octet-stream";
        }

        // The filename goes into the quoted header value exactly as the resource returns it.
        return ResponseEntity.ok().contentType(MediaType.parseMediaType(contentType))
            .header(HttpHeaders.CONTENT_DISPOSITION, "attachment; filename=\"" + resource.getFilename() + "\"")
            .body(resource);
    }

    /**
     * libPath defaults to the empty string when omitted.
     */
    @PostMapping("{libId}/uploadFiles")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void uploadFiles(@PathVariable int libId, @RequestParam(defaultValue = "") String libPath, @RequestParam final MultipartFile[] files) {
        // An empty array is only logged. The request still ends with 204 No Content.
        if (files.length == 0) {
            log.error("No files to upload");
        }
        // Files are stored one after another in request order. An exception from storeFile stops
        // the loop, leaving earlier files stored and later ones skipped.
        Stream.of(files).forEachOrdered(file -> this.libraryService.storeFile(libId, libPath, file));
    }

    @PostMapping("{libId}/createDirectory")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void createDirectory(@PathVariable int libId, @RequestParam String libPath) {
        this.libraryService.createDirectory(libId, libPath);
    }

    /**
     * Results are streamed as newline-delimited JSON, one object per line as the service emits it,
     * rather than as one array at the end.
     */
    @PostMapping(value = "{libId}/batchDelete", consumes = APPLICATION_JSON_VALUE, produces = "application/x-ndjson")
    public Flux<LibraryDeleteFileResultJson> deleteFilesOrDirectories(@PathVariable int libId, @RequestBody LibraryDeleteFilesJson filesToDelete) {
        return this.libraryService.deleteFilesDirs(libId, filesToDelete);
    }

    /**
     * Same lookup as listFiles, but the path arrives as the path query parameter instead of
     * libPath.
     */
    @GetMapping(value = "{libId}/items", produces = APPLICATION_JSON_VALUE)
    public PagedListWrapper<LibraryItemJson> listItemsAndFiles(@PathVariable int libId, @RequestParam String path) {
        List<LibraryItemJson> files = this.libraryService.listFiles(libId, path);
        return new PagedListWrapper<>(files);
    }

    @PostMapping(value = "{libId}/items/acquireIds", consumes = APPLICATION_JSON_VALUE, produces = APPLICATION_JSON_VALUE)
    public SingleWrapper<List<Integer>> acquireIds(@PathVariable int libId, @RequestBody List<String> filePaths) {
        List<Integer> ids = this.libraryService.acquireIds(libId, filePaths);
        return new SingleWrapper<>(ids);
    }

    @PostMapping(value = "{libId}/createUrl", consumes = APPLICATION_JSON_VALUE, produces = APPLICATION_JSON_VALUE)
    public SingleWrapper<LibraryUrlItemJson> createUrl(@PathVariable int libId, @RequestBody LibraryUrlItemJson urlJson) {
        LibraryUrlItemJson url = this.libraryService.createUrl(libId, urlJson);
        return new SingleWrapper<>(url);
    }

    /**
     * Only libItemId from the body is passed to the service. The other fields of urlJson are not
     * read here.
     */
    @PostMapping(value = "{libId}/deleteUrl", consumes = APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteUrl(@PathVariable int libId, @RequestBody LibraryUrlItemJson urlJson) {
        this.libraryService.deleteUrl(libId, urlJson.getLibItemId());
    }

    @GetMapping(value = "{libId}/items/{itemId}", produces = APPLICATION_JSON_VALUE)
    public SingleWrapper<LibraryItemJson> getItem(@PathVariable int libId, @PathVariable int itemId) {
        LibraryItemJson item = this.libraryService.getItem(libId, itemId);
        return new SingleWrapper<>(item);
    }
}

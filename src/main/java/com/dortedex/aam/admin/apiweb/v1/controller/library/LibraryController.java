/*
 * Serves REST endpoints under /webapi/v1/libraries for libraries, their files, directories, URL
 * items and item ids. Every handler passes its work to LibraryService, and the controller only
 * wraps results in SingleWrapper or PagedListWrapper, sets status codes and builds the download
 * response. @Validated on the class makes Spring check constraint annotations on parameters, such
 * as @MultipartFiles, which limits uploads to the listed audio and video suffixes. Creation stores
 * the library and then reads it back, and batch delete streams one result per entry instead of a
 * single body.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.library;

import com.dortedex.aam.admin.api.json.LibraryDeleteFileResultJson;
import com.dortedex.aam.admin.api.json.LibraryDeleteFilesJson;
import com.dortedex.aam.admin.api.json.LibraryItemJson;
import com.dortedex.aam.admin.api.json.LibraryJson;
import com.dortedex.aam.admin.api.json.LibrarySearchJson;
import com.dortedex.aam.admin.api.json.LibraryUrlItemJson;
import com.dortedex.aam.admin.service.LibraryService;

import cz.nn.common.spring.web.page.PagedListWrapper;
import cz.nn.common.spring.web.page.SingleWrapper;
import cz.nn.validation.annotation.MultipartFiles;

import java.io.IOException;
import java.util.List;
import java.util.stream.Stream;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springdoc.api.annotations.ParameterObject;
import org.springframework.core.io.Resource;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.web.PageableDefault;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.MultiValueMap;
import org.springframework.validation.annotation.Validated;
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

@RestController
@Validated
@RequestMapping("/webapi/v1/libraries")
class LibraryController {
    /**
     * Logs only two cases: a file whose content type cannot be determined, and an upload request
     * with no files.
     */
    private static final Logger log = LoggerFactory.getLogger(LibraryController.class);

    private final LibraryService libraryService;

    /**
     * The service is supplied through the constructor, so Spring injects it and the field can stay
     * final.
     */
    LibraryController(LibraryService libraryService) {
        this.libraryService = libraryService;
    }

    @GetMapping(produces = MediaType.APPLICATION_JSON_VALUE)
    public PagedListWrapper<LibraryJson> listLibraries() {
        // Wraps the full list from the service in PagedListWrapper, with no Pageable applied.
        List<LibraryJson> libraries = libraryService.listLibraries();
        return new PagedListWrapper<>(libraries);
    }

    @PostMapping(consumes = MediaType.APPLICATION_JSON_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.CREATED)
    public SingleWrapper<LibraryJson> createLibrary(@RequestBody LibraryJson libraryJson, @RequestParam(defaultValue = "false") boolean createPath) {
        // createPath defaults to false when the query parameter is missing, and the service
        // receives it as is. The new id is then used to reload the library, so the 201 response
        // shows the stored state and not the request body.
        int libId = libraryService.createLibrary(libraryJson, createPath);
        LibraryJson library = libraryService.getLibrary(libId);
        return new SingleWrapper<>(library);
    }

    @GetMapping(value = "{libId}", produces = MediaType.APPLICATION_JSON_VALUE)
    public SingleWrapper<LibraryJson> getLibrary(@PathVariable("libId") int libId) {
        LibraryJson library = libraryService.getLibrary(libId);
        return new SingleWrapper<>(library);
    }

    @DeleteMapping("{libId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteLibrary(@PathVariable("libId") int libId) {
        libraryService.deleteLibrary(libId);
    }

    @PostMapping(value = "{libId}/updateRootPath", consumes = MediaType.TEXT_PLAIN_VALUE)
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void updateLibraryRootPath(@PathVariable("libId") int libId, @RequestBody String newRootPath,
                                      @RequestParam(defaultValue = "false") boolean createPath) {
        // The whole text/plain body becomes the new root path, with no JSON parsing.
        libraryService.updateLibraryRootPath(libId, newRootPath, createPath);
    }

    @GetMapping(value = "{libId}/files", produces = MediaType.APPLICATION_JSON_VALUE)
    public PagedListWrapper<LibraryItemJson> listFiles(
            @PathVariable("libId") int libId,
            @RequestParam String libPath,
            @ParameterObject @PageableDefault(sort = "name") Pageable pageable
    ) {
        // libPath is required, so Spring rejects a request without it with 400. When the client
        // gives no sort, @PageableDefault sorts by name.
        Page<LibraryItemJson> files = libraryService.listFiles(libId, libPath, pageable);
        return new PagedListWrapper<>(files);
    }

    @PostMapping(value = "{libId}/hasfiles", produces = MediaType.APPLICATION_JSON_VALUE)
    public SingleWrapper<Boolean> hasFiles(
            @PathVariable("libId") int libId,
            @RequestBody(required = false) LibrarySearchJson searchJson
    ) {
        // The body is optional, so searchJson may be null, and it is passed to the service
        // unchanged.
        Boolean result = libraryService.hasFiles(libId, searchJson);
        return new SingleWrapper<>(result);
    }

    // TODO: Pagination not functional yet.
    @PostMapping(value = "{libId}/search", consumes = MediaType.APPLICATION_JSON_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
    public PagedListWrapper<LibraryItemJson> searchFiles(
            @PathVariable("libId") int libId,
            @RequestBody LibrarySearchJson searchJson,
            @RequestParam MultiValueMap<String, String> allRequestParams,
            @PageableDefault(sort = "source.name") Pageable pageable
    ) {
        // The service gets allRequestParams, which holds every query parameter including any page
        // and sort ones, instead of the Pageable. The whole returned list is then wrapped.
        List<LibraryItemJson> files = libraryService.searchFiles(libId, searchJson, allRequestParams);
        return new PagedListWrapper<>(files);
    }

    @GetMapping("{libId}/downloadFile")
    public ResponseEntity<Resource> downloadFile(@PathVariable("libId") int libId, @RequestParam String file,
                                                 HttpServletRequest request) {
        // The service turns the library id and the file parameter into a Resource.
        Resource resource = libraryService.loadFileAsResource(libId, file);

        // Try to determine file's content type
        String contentType = null;
        try {
            // getFile throws IOException when the resource cannot be read as a file on disk.
            // getMimeType looks up the type from the file name through the servlet container's
            // mappings and may return null for an unknown extension.
            contentType = request.getServletContext().getMimeType(resource.getFile().getAbsolutePath());
        } catch (IOException ex) {
            log.warn("Could not determine a content type of file: {}", file);
        }

        // Fallback to the default content type if type could not be determined
        if (contentType == null) {
            // If the lookup returned null or failed, the body is sent as generic binary, so
            // MediaType.parseMediaType always gets a valid type.
            contentType = "application/octet-stream";
        }

        // The attachment disposition makes browsers save the file rather than show it. The
        // resource's file name is placed between the quotes as it stands.
        return ResponseEntity.ok()
                .contentType(MediaType.parseMediaType(contentType))
                .header(HttpHeaders.CONTENT_DISPOSITION, "attachment; filename=\"" + resource.getFilename() + "\"")
                .body(resource);
    }

    @PostMapping("{libId}/uploadFiles")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void uploadFiles(@PathVariable("libId") int libId,
                            @RequestParam(defaultValue = "") String libPath,
                            @MultipartFiles(supportedSuffixes = {"mp3", "mp4", "mpeg", "aac", "wma", "ogg", "flac", "wav"}) @RequestParam MultipartFile[] files
    ) {
        // An empty array is only logged: the loop below runs zero times and the client still gets
        // 204.
        if (files.length == 0) {
            log.error("No files to upload");
        }
        // Files are stored one by one in the order they were sent. If storeFile throws, the files
        // after it are not stored, files already stored stay, and the exception ends the request.
        Stream.of(files).forEachOrdered(file -> libraryService.storeFile(libId, libPath, file));
    }

    @PostMapping("{libId}/createDirectory")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void createDirectory(@PathVariable("libId") int libId, @RequestParam String libPath) {
        // libPath is required and is passed as is to the service, which creates the directory.
        libraryService.createDirectory(libId, libPath);
    }

    @PostMapping(value = "{libId}/batchDelete", consumes = MediaType.APPLICATION_JSON_VALUE, produces = "application/x-ndjson")
    public Flux<LibraryDeleteFileResultJson> deleteFilesOrDirectories(@PathVariable("libId") int libId, @RequestBody LibraryDeleteFilesJson filesToDelete) {
        // The Flux is written as application/x-ndjson, so each delete result reaches the client as
        // its own JSON line as it is produced.
        return libraryService.deleteFilesDirs(libId, filesToDelete);
    }

    //
    // REST API for Sub-components below.
    //

    @GetMapping(value = "{libId}/items", produces = MediaType.APPLICATION_JSON_VALUE)
    public PagedListWrapper<LibraryItemJson> listItemsAndFiles(
            @PathVariable("libId") int libId,
            @RequestParam String path,
            @ParameterObject @PageableDefault(sort = "name") Pageable pageable
    ) {
        // Does the same lookup as listFiles, but reads the path from the query parameter named
        // path rather than libPath.
        Page<LibraryItemJson> files = libraryService.listFiles(libId, path, pageable);
        return new PagedListWrapper<>(files);
    }

    @PostMapping(value = "{libId}/items/acquireIds", consumes = MediaType.APPLICATION_JSON_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
    public SingleWrapper<List<Integer>> acquireIds(@PathVariable("libId") int libId, @RequestBody List<String> filePaths) {
        // Sends the list of file paths to the service and wraps the ids it returns in one
        // response.
        List<Integer> ids = libraryService.acquireIds(libId, filePaths);
        return new SingleWrapper<>(ids);
    }

    @PostMapping(value = "{libId}/createUrl", consumes = MediaType.APPLICATION_JSON_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
    public SingleWrapper<LibraryUrlItemJson> createUrl(@PathVariable("libId") int libId, @RequestBody LibraryUrlItemJson urlJson) {
        LibraryUrlItemJson url = libraryService.createUrl(libId, urlJson);
        return new SingleWrapper<>(url);
    }

    @PostMapping(value = "{libId}/deleteUrl", consumes = MediaType.APPLICATION_JSON_VALUE)
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteUrl(@PathVariable("libId") int libId, @RequestBody LibraryUrlItemJson urlJson) {
        // Only libItemId is read from the body; the other fields of urlJson are ignored.
        libraryService.deleteUrl(libId, urlJson.getLibItemId());
    }

    @GetMapping(value = "{libId}/items/{itemId}", produces = MediaType.APPLICATION_JSON_VALUE)
    public SingleWrapper<LibraryItemJson> getItem(@PathVariable("libId") int libId, @PathVariable("itemId") int itemId) {
        // Looks the item up by both library id and item id, then wraps it in SingleWrapper.
        LibraryItemJson item = libraryService.getItem(libId, itemId);
        return new SingleWrapper<>(item);
    }
}

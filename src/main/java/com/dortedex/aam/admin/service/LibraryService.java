/*
 * Declares the library operations behind the admin API: managing libraries and their root folders,
 * browsing and searching items, moving files into and out of a library folder, URL items, and
 * bringing items in step with the disk.
 */
package com.dortedex.aam.admin.service;

import com.dortedex.aam.admin.api.json.LibraryDeleteFileResultJson;
import com.dortedex.aam.admin.api.json.LibraryDeleteFilesJson;
import com.dortedex.aam.admin.api.json.LibraryItemJson;
import com.dortedex.aam.admin.api.json.LibraryJson;
import com.dortedex.aam.admin.api.json.LibrarySearchJson;
import com.dortedex.aam.admin.api.json.LibraryUrlItemJson;

import java.util.List;

import org.springframework.core.io.Resource;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.util.MultiValueMap;
import org.springframework.web.multipart.MultipartFile;

import reactor.core.publisher.Flux;

/**
 * Libraries: root folders on this machine's disk, whose audio files (and URL items) have items in
 * aam_library_item. Paths are relative to the library root; a leading separator is ignored, and a
 * path outside the root is refused (403). An unknown library or item raises NoRecordException.
 */
public interface LibraryService {

	/**
	 * Every library, each with its id, name, category, root path and syncDel flag.
	 */
	List<LibraryJson> listLibraries();

	/**
	 * Returns the new id. Without createPath the root folder must exist (otherwise 400).
	 */
	int createLibrary(LibraryJson libraryJson, boolean createPath);

	/**
	 * Unknown ids raise NoRecordException.
	 */
	LibraryJson getLibrary(int libId);

	/**
	 * Deletes the library and its items; the folder stays on disk.
	 */
	void deleteLibrary(int libId);

	/**
	 * Validates and stores the new root as createLibrary does, then re-syncs the items against the
	 * files under it.
	 */
	void updateLibraryRootPath(int libId, String newRootPath, boolean createPath);

	/**
	 * The folders and audio files in the folder libPath, folders first, then by name.
	 */
	Page<LibraryItemJson> listFiles(int libId, String libPath, Pageable pageable);

	/**
	 * Whether the library holds file items, or ones the search finds.
	 */
	Boolean hasFiles(int libId, LibrarySearchJson searchJson);

	/**
	 * The items the search (may be null) and the filter[items.prop] parameters (see ObjectFilter.of)
	 * on path, title, artist, album, url and duration find.
	 */
	List<LibraryItemJson> searchFiles(int libId, LibrarySearchJson searchJson, MultiValueMap<String, String> allRequestParams);

	/**
	 * The path must name an existing regular file inside the root; a folder or a missing file
	 * gives 404.
	 */
	Resource loadFileAsResource(int libId, String file);

	/**
	 * Writes the file into the folder libPath (replacing one of the same name) and gives it an item.
	 */
	void storeFile(int libId, String libPath, MultipartFile file);

	/**
	 * Makes the folder and any missing parents; a folder that already exists is accepted.
	 */
	void createDirectory(int libId, String libPath);

	/**
	 * One result per path, as it is deleted; a file used in a playlist is left.
	 */
	Flux<LibraryDeleteFileResultJson> deleteFilesDirs(int libId, LibraryDeleteFilesJson filesToDelete);

	/**
	 * The item ids of the audio files, in the order of the paths; files without an item get one.
	 */
	List<Integer> acquireIds(int libId, List<String> filePaths);

	/**
	 * Stores the URL as an item and returns the same JSON with its new item id set.
	 */
	LibraryUrlItemJson createUrl(int libId, LibraryUrlItemJson urlJson);

	/**
	 * Refuses a file item with 400, so only URL items are removed this way.
	 */
	void deleteUrl(int libId, Integer libItemId);

	/**
	 * An item of another library is reported as missing.
	 */
	LibraryItemJson getItem(int libId, int itemId);

	/**
	 * Brings the items of every library in step with the files under its root.
	 */
	void refreshFiles();
}

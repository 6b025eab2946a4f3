/*
 * Keeps libraries over the local filesystem and the library and item tables: each library is a
 * root folder, and each audio file under it has one item keyed by its path relative to that root.
 * Requests load the library first, then turn client paths into files with resolve, which
 * normalizes them against the root and refuses any that escape it. Item lookups by path go through
 * items, which also creates missing items. refresh walks the whole root to reconcile items with
 * files, and runs when a root is set and after a delete that fails partway. find builds the single
 * filtered query behind search, hasFiles and refresh.
 */
package com.dortedex.aam.admin.service;

import static com.dortedex.aam.admin.enums.AamDeleteFileStatus.ACCESS_DENIED;
import static com.dortedex.aam.admin.enums.AamDeleteFileStatus.BLOCKED;
import static com.dortedex.aam.admin.enums.AamDeleteFileStatus.DELETED;
import static com.dortedex.aam.admin.enums.AamDeleteFileStatus.UNSUPPORTED;
import static com.dortedex.aam.admin.enums.AamDeleteFileStatus.USED_IN_PLAYLIST;

import com.dortedex.aam.admin.api.json.LibraryDeleteFileResultJson;
import com.dortedex.aam.admin.api.json.LibraryDeleteFilesJson;
import com.dortedex.aam.admin.api.json.LibraryItemJson;
import com.dortedex.aam.admin.api.json.LibraryJson;
import com.dortedex.aam.admin.api.json.LibrarySearchJson;
import com.dortedex.aam.admin.api.json.LibraryUrlItemJson;
import com.dortedex.aam.admin.db.model.sub.AamLibrary;
import com.dortedex.aam.admin.db.model.sub.AamLibraryItem;
import com.dortedex.aam.admin.listener.LibraryFSListenerLauncher;
import com.dortedex.aam.admin.orm.dao.AamLibraryDao;
import com.dortedex.aam.admin.orm.dao.AamLibraryItemDao;
import com.dortedex.aam.admin.orm.dao.AamPlaylistItemDao;
import com.dortedex.aam.admin.util.AamResultStatusUtil;
import com.dortedex.aam.admin.util.ObjectFilter;

import cz.nn.common.spring.web.error.AxisErrorException;
import cz.nn.common.spring.web.error.AxisErrorResponse;
import cz.nn.netspeaker.common.gen.enums.AppEResultType;
import cz.nn.netspeaker.common.gen.enums.FsEResult;
import cz.nn.nnmapper.exception.NoRecordException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.AccessDeniedException;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.NotDirectoryException;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.util.FileSystemUtils;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.multipart.MultipartFile;

import reactor.core.publisher.Flux;

/**
 * Items are written before the files they stand for and deleted before them, so the watcher
 * (LibraryFSEventProcessor) finds them settled and adds or marks none of its own.
 */
@Service
public class LibraryServiceImpl implements LibraryService {

	private static final Logger log = LoggerFactory.getLogger(LibraryServiceImpl.class);

	/**
	 * The endings (case-sensitive) of the audio files a library holds.
	 */
	public static final List<String> SUPPORTED_SUFFIXES = List.of(".mp3", ".mp4", ".mpeg", ".aac", ".wma", ".ogg", ".flac", ".wav");

	/**
	 * Maps the props a client may filter on to columns of ali, the alias of the item table in the
	 * query find builds.
	 */
	private static final Map<String, String> FILTER_COLUMNS = Map.of("path", "ali.path", "title", "ali.title",
			"artist", "ali.artist", "album", "ali.album", "url", "ali.url", "duration", "ali.duration");

	private final AamLibraryDao aamLibraryDao;

	private final AamLibraryItemDao aamLibraryItemDao;

	private final AamPlaylistItemDao aamPlaylistItemDao;

	/**
	 * Through an ObjectProvider the service also works when no launcher bean exists; watch then
	 * only refreshes.
	 */
	private final ObjectProvider<LibraryFSListenerLauncher> watcher;

	public LibraryServiceImpl(AamLibraryDao aamLibraryDao, AamLibraryItemDao aamLibraryItemDao,
			AamPlaylistItemDao aamPlaylistItemDao, ObjectProvider<LibraryFSListenerLauncher> watcher) {
		this.aamLibraryDao = aamLibraryDao;
		this.aamLibraryItemDao = aamLibraryItemDao;
		this.aamPlaylistItemDao = aamPlaylistItemDao;
		this.watcher = watcher;
	}

	@Override
	public List<LibraryJson> listLibraries() {
		return aamLibraryDao.findAll().stream().map(LibraryServiceImpl::toJson).collect(Collectors.toList());
	}

	@Override
	public int createLibrary(LibraryJson libraryJson, boolean createPath) {
		AamLibrary library = new AamLibrary();
		library.setName(libraryJson.getName());
		library.setCategoryEnum(libraryJson.getCategory());
		library.setSyncdel(libraryJson.getSyncDel());
		// The root is validated (and created with createPath) before anything is saved, so a bad
		// path leaves no library row.
		library.setRootpath(rootFolder(libraryJson.getRootPath(), createPath));
		aamLibraryDao.save(library);
		// save has set the generated id, which is used to reload the library before its first
		// refresh and watch.
		watch(library(library.getId()));
		return library.getId();
	}

	@Override
	public LibraryJson getLibrary(int libId) {
		return toJson(library(libId));
	}

	@Override
	public void deleteLibrary(int libId) {
		aamLibraryDao.delete(library(libId).getId());
	}

	@Override
	public void updateLibraryRootPath(int libId, String newRootPath, boolean createPath) {
		AamLibrary library = library(libId);
		library.setRootpath(rootFolder(newRootPath, createPath));
		aamLibraryDao.save(library);
		// Refreshing against the new root drops the items whose files are not under it. Without
		// syncdel they are marked PATH_NOT_FOUND instead.
		watch(library);
	}

	@Override
	public Page<LibraryItemJson> listFiles(int libId, String libPath, Pageable pageable) {
		AamLibrary library = library(libId);
		Path root = Path.of(library.getRootpath());
		List<Path> children;
		try (Stream<Path> list = Files.list(resolve(library, libPath))) {
			// Only direct children are listed: folders, and files with a supported ending.
			children = list.filter(p -> Files.isDirectory(p) || isSupported(p)).collect(Collectors.toList());
		} catch (NoSuchFileException | NotDirectoryException e) {
			throw error("No folder " + libPath, HttpStatus.NOT_FOUND);
		} catch (IOException e) {
			throw ioError(libPath, e);
		}
		Map<String, AamLibraryItem> items = new HashMap<>();
		// All children's items are fetched in one query. With duplicate items for a path, the
		// first one returned wins.
		aamLibraryItemDao.findFilesByLibIdAndPaths(library.getId(), children.stream().map(p -> root.relativize(p).toString())
				.collect(Collectors.toList())).forEach(item -> items.putIfAbsent(item.getPath(), item));
		List<LibraryItemJson> files = new ArrayList<>();
		for (Path child : children) {
			String path = root.relativize(child).toString();
			// Folders and files without an item get a bare JSON with no id.
			LibraryItemJson json = items.containsKey(path) ? toJson(items.get(path)) : new LibraryItemJson();
			json.setLibraryId(library.getId());
			json.setName(child.getFileName().toString());
			json.setPath(path);
			json.setDirectory(Files.isDirectory(child));
			files.add(json);
		}
		Sort.Order byName = pageable.getSort().getOrderFor("name");
		Comparator<LibraryItemJson> names = Comparator.comparing(LibraryItemJson::getName, String.CASE_INSENSITIVE_ORDER);
		// false sorts before true, so folders always come first. Only the "name" order of the sort
		// is used, and its direction flips just the name order within each group.
		files.sort(Comparator.comparing((LibraryItemJson json) -> !json.isDirectory())
				.thenComparing(byName != null && byName.isDescending() ? names.reversed() : names));
		if (pageable.isUnpaged()) {
			return new PageImpl<>(files);
		}
		// The offset is clamped to the list size. For example, 25 entries with page size 10 and
		// offset 20 give entries 20 to 24 and a total of 25, while an offset of 30 gives an empty
		// page.
		int from = (int) Math.min(pageable.getOffset(), files.size());
		return new PageImpl<>(files.subList(from, Math.min(from + pageable.getPageSize(), files.size())), pageable, files.size());
	}

	@Override
	public Boolean hasFiles(int libId, LibrarySearchJson searchJson) {
		// The search runs with no filter parameters and without URL items, and only its emptiness
		// is used.
		return !find(library(libId), searchJson, new LinkedMultiValueMap<>(), true).isEmpty();
	}

	@Override
	public List<LibraryItemJson> searchFiles(int libId, LibrarySearchJson searchJson, MultiValueMap<String, String> allRequestParams) {
		// URL items are included and come after file items, since the query sorts by ali.url and
		// then ali.path.
		return find(library(libId), searchJson, allRequestParams, false).stream().map(LibraryServiceImpl::toJson)
				.collect(Collectors.toList());
	}

	@Override
	public Resource loadFileAsResource(int libId, String file) {
		Path path = resolve(library(libId), file);
		if (!Files.isRegularFile(path)) {
			throw error("No file " + file, HttpStatus.NOT_FOUND);
		}
		return new FileSystemResource(path);
	}

	@Override
	public void storeFile(int libId, String libPath, MultipartFile file) {
		AamLibrary library = library(libId);
		// Only the last part of the uploaded name is kept, so a name sent as "a/b/song.mp3" is
		// written as song.mp3 into libPath.
		String name = Path.of(StringUtils.defaultString(file.getOriginalFilename())).getFileName().toString();
		Path target = resolve(library, Path.of(libPath, name).toString());
		// The target folder must already exist; it is not created here.
		if (!Files.isDirectory(target.getParent())) {
			throw error("No folder " + libPath, HttpStatus.NOT_FOUND);
		}
		// The item is made (or reused) before the file is written, following the ordering the
		// class comment gives.
		AamLibraryItem item = items(library, List.of(Path.of(library.getRootpath()).relativize(target).toString()))
				.values().iterator().next();
		try (InputStream in = file.getInputStream()) {
			Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			// The new item is removed only when no file ended up at the target. When a file
			// remains, such as the one being replaced, its item stays.
			if (!Files.exists(target)) {
				aamLibraryItemDao.delete(item.getId());
			}
			throw ioError(name, e);
		}
	}

	@Override
	public void createDirectory(int libId, String libPath) {
		try {
			// A file already standing at the path makes this fail, and ioError turns that into
			// 409.
			Files.createDirectories(resolve(library(libId), libPath));
		} catch (IOException e) {
			throw ioError(libPath, e);
		}
	}

	@Override
	public Flux<LibraryDeleteFileResultJson> deleteFilesDirs(int libId, LibraryDeleteFilesJson filesToDelete) {
		AamLibrary library = library(libId);
		// The library is checked at once, so an unknown id fails before the Flux is returned. Each
		// path is deleted only when the Flux is consumed, one after the other.
		return Flux.fromIterable(filesToDelete.getLibPaths()).map(libPath -> delete(library, libPath));
	}

	@Override
	public List<Integer> acquireIds(int libId, List<String> filePaths) {
		AamLibrary library = library(libId);
		List<String> paths = new ArrayList<>();
		for (String filePath : filePaths) {
			Path file = resolve(library, filePath);
			// Every path is checked before any item is made, so one bad path leaves the table
			// untouched.
			if (!Files.isRegularFile(file) || !isSupported(file)) {
				throw error("No audio file " + filePath, HttpStatus.NOT_FOUND);
			}
			paths.add(Path.of(library.getRootpath()).relativize(file).toString());
		}
		Map<String, AamLibraryItem> items = items(library, paths);
		// The ids follow the input order, and a path given twice yields the same id twice.
		return paths.stream().map(path -> items.get(path).getId()).collect(Collectors.toList());
	}

	@Override
	public LibraryUrlItemJson createUrl(int libId, LibraryUrlItemJson urlJson) {
		AamLibraryItem item = new AamLibraryItem();
		item.setLibraryid(library(libId).getId());
		item.setUrl(true);
		// A URL item keeps its URL in the path column and has the url flag set.
		item.setPath(urlJson.getUrl());
		item.setTitle(urlJson.getTitle());
		aamLibraryItemDao.save(item);
		urlJson.setLibItemId(item.getId());
		return urlJson;
	}

	@Override
	public void deleteUrl(int libId, Integer libItemId) {
		AamLibraryItem item = item(libId, libItemId);
		if (!item.isUrl()) {
			throw error("Item " + libItemId + " is a file, not a URL", HttpStatus.BAD_REQUEST);
		}
		aamLibraryItemDao.delete(item.getId());
	}

	@Override
	public LibraryItemJson getItem(int libId, int itemId) {
		return toJson(item(libId, itemId));
	}

	@Override
	public void refreshFiles() {
		aamLibraryDao.findAll().forEach(this::refresh);
	}

	private AamLibrary library(int libId) {
		return aamLibraryDao.findById(libId).orElseThrow(() -> new NoRecordException("No library " + libId));
	}

	private AamLibraryItem item(int libId, Integer itemId) {
		AamLibraryItem item = aamLibraryItemDao.findItemWithLibraryById(itemId);
		// An item of another library is reported as missing, not as forbidden.
		if (item.getLibraryid() != libId) {
			throw new NoRecordException("No item " + itemId + " in library " + libId);
		}
		return item;
	}

	/**
	 * The absolute folder, made first with createPath.
	 */
	private static String rootFolder(String rootPath, boolean createPath) {
		// The path is stripped of surrounding whitespace, made absolute against the working
		// directory and normalized. For example, "/data/a/../music " becomes /data/music.
		Path root = Path.of(rootPath.strip()).toAbsolutePath().normalize();
		try {
			if (createPath) {
				Files.createDirectories(root);
			}
		} catch (IOException e) {
			throw ioError(rootPath, e);
		}
		// A path that is missing, or that names a file, gives 400.
		if (!Files.isDirectory(root)) {
			throw error("No folder " + root, HttpStatus.BAD_REQUEST);
		}
		return root.toString();
	}

	private static Path path(AamLibrary library, String libPath) {
		// Leading slashes and backslashes are stripped, so "/jazz" is read relative to the root,
		// and null means the root itself. normalize folds "..", which may lead outside the root;
		// this method does not check that.
		return Path.of(library.getRootpath()).resolve(StringUtils.stripStart(StringUtils.defaultString(libPath), "/\\")).normalize();
	}

	private static Path resolve(AamLibrary library, String libPath) {
		Path path = path(library, libPath);
		// Path.startsWith compares whole name elements, so /data/music2 does not count as being
		// inside /data/music.
		if (!path.startsWith(library.getRootpath())) {
			throw error("Path " + libPath + " is outside the library", HttpStatus.FORBIDDEN);
		}
		return path;
	}

	private static boolean isSupported(Path path) {
		// The whole path string is matched, so a folder whose name ends in ".mp3" also passes;
		// callers check for a regular file where it matters.
		return SUPPORTED_SUFFIXES.stream().anyMatch(path.toString()::endsWith);
	}

	/**
	 * The file items at the paths by path; a path without one gets a new item.
	 */
	private Map<String, AamLibraryItem> items(AamLibrary library, List<String> paths) {
		Map<String, AamLibraryItem> items = new HashMap<>();
		aamLibraryItemDao.findFilesByLibIdAndPaths(library.getId(), paths).forEach(item -> items.putIfAbsent(item.getPath(), item));
		for (String path : paths) {
			// Missing items are saved one by one with only the library id and path set, so the
			// returned map has an entry for every path.
			items.computeIfAbsent(path, p -> {
				AamLibraryItem item = new AamLibraryItem();
				item.setLibraryid(library.getId());
				item.setPath(p);
				aamLibraryItemDao.save(item);
				return item;
			});
		}
		return items;
	}

	private List<AamLibraryItem> find(AamLibrary library, LibrarySearchJson search, MultiValueMap<String, String> params,
			boolean filesOnly) {
		// Filter values are converted per prop: url to Boolean and duration to Integer. A
		// non-numeric duration therefore throws NumberFormatException.
		ObjectFilter filter = ObjectFilter.of(params, "items", FILTER_COLUMNS, (prop, value) -> switch (prop) {
			case "url" -> Boolean.valueOf(value);
			case "duration" -> Integer.valueOf(value);
			default -> value;
		});
		List<String> conditions = new ArrayList<>(List.of("ali.libraryid = :libId"));
		Map<String, Object> parameters = new HashMap<>(filter.getParameterMap());
		parameters.put("libId", library.getId());
		if (filesOnly) {
			conditions.add("not ali.url");
		}
		if (search != null && search.getQuery() != null) {
			// The query is bound as a parameter and matched case-insensitively anywhere in the
			// space-joined path, title, artist and album. For example, "beat" matches the title
			// "Heartbeat".
			conditions.add("concat_ws(' ', ali.path, ali.title, ali.artist, ali.album) ilike '%' || :query || '%'");
			parameters.put("query", search.getQuery());
		}
		// A path made only of separators counts as no folder.
		if (search != null && !StringUtils.stripStart(StringUtils.defaultString(search.getPath()), "/\\").isEmpty()) {
			conditions.add("not ali.url and left(ali.path, length(:dir)) = :dir");
			// The trailing separator keeps the prefix match to whole folders: "/jazz" gives
			// "jazz/", which matches jazz/a.mp3 but not jazzy/b.mp3.
			parameters.put("dir", Path.of(library.getRootpath()).relativize(resolve(library, search.getPath())) + File.separator);
		}
		if (!filter.getWhereString().isEmpty()) {
			conditions.add(filter.getWhereString());
		}
		// The filter's own conditions are joined after the library condition with "and", and its
		// parameters are merged with ours under one map.
		filter.setWhereString("where " + String.join(" and ", conditions));
		filter.setSortString(" order by ali.url, ali.path");
		filter.setPagebleParameterMap(parameters);
		return aamLibraryItemDao.findByFilter(filter);
	}

	private LibraryDeleteFileResultJson delete(AamLibrary library, String libPath) {
		Path root = Path.of(library.getRootpath());
		// path, not resolve, is used here, so a path outside the root becomes an ACCESS_DENIED
		// result for that entry instead of failing the whole Flux.
		Path path = path(library, libPath);
		boolean directory = Files.isDirectory(path);
		LibraryDeleteFileResultJson result = new LibraryDeleteFileResultJson(libPath, path.toString(), directory, null);
		// The root itself cannot be deleted through a library path.
		if (!path.startsWith(root) || path.equals(root)) {
			return result.withStatus(ACCESS_DENIED);
		}
		if (!directory && !isSupported(path)) {
			return result.withStatus(UNSUPPORTED);
		}
		String itemPath = root.relativize(path).toString();
		List<AamLibraryItem> items = directory
				? aamLibraryItemDao.findFilesByLibIdAndDirectory(library.getId(), StringUtils.replace(itemPath, "\\", "\\\\"))
				: aamLibraryItemDao.findFilesByLibIdAndPaths(library.getId(), List.of(itemPath));
		// One item in any playlist blocks the whole path, and nothing is deleted.
		if (items.stream().anyMatch(item -> !aamPlaylistItemDao.getPlaylistIdsByFileId(item.getId()).isEmpty())) {
			return result.withStatus(USED_IN_PLAYLIST);
		}
		items.forEach(item -> aamLibraryItemDao.delete(item.getId()));
		try {
			FileSystemUtils.deleteRecursively(path);
			return result.withStatus(DELETED);
		} catch (IOException e) {
			// What is left gets its items back.
			refresh(library);
			return result.withStatus(e instanceof AccessDeniedException ? ACCESS_DENIED : BLOCKED);
		}
	}

	/**
	 * Gives the audio files under the root items, and deletes the file items whose file is gone (or,
	 * without syncdel, marks them PATH_NOT_FOUND until it is back). A root that is no folder (e.g. on
	 * a disk not mounted) is left as it is.
	 */
	private void refresh(AamLibrary library) {
		Path root = Path.of(library.getRootpath());
		if (!Files.isDirectory(root)) {
			log.warn("Library {} has no root folder {}", library.getId(), root);
			return;
		}
		List<String> files = new ArrayList<>();
		try {
			// walkFileTree does not follow symbolic links, and failed entries are logged and
			// skipped, so one unreadable file does not stop the walk.
			Files.walkFileTree(root, new SimpleFileVisitor<>() {
				@Override
				public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) {
					if (attrs.isRegularFile() && isSupported(file)) {
						files.add(root.relativize(file).toString());
					}
					return FileVisitResult.CONTINUE;
				}

				@Override
				public FileVisitResult visitFileFailed(Path file, IOException e) {
					log.warn("Cannot read {}", file, e);
					return FileVisitResult.CONTINUE;
				}
			});
		} catch (IOException e) {
			log.error("Cannot read library folder {}", root, e);
			return;
		}
		// This creates items for new files before the loop, so the loop sees them as present.
		Map<String, AamLibraryItem> items = items(library, files);
		// All file items of the library are checked, including the ones just created.
		for (AamLibraryItem item : find(library, null, new LinkedMultiValueMap<>(), true)) {
			boolean present = items.containsKey(item.getPath());
			boolean marked = item.getResult_type() == AppEResultType.FS.getCode() && item.getResult_id() == FsEResult.PATH_NOT_FOUND.getCode();
			// A null syncdel counts as true, so the item is deleted.
			if (!present && !Boolean.FALSE.equals(library.getSyncdel())) {
				aamLibraryItemDao.delete(item.getId());
			} else if (present == marked) {
				item.setResultTypeEnum(AppEResultType.FS);
				item.setResult_id((present ? FsEResult.OK : FsEResult.PATH_NOT_FOUND).getCode());
				aamLibraryItemDao.save(item);
			}
		}
	}

	/**
	 * Refreshes the library's items and has the watcher watch its root.
	 */
	private void watch(AamLibrary library) {
		refresh(library);
		watcher.ifAvailable(launcher -> launcher.watch(Path.of(library.getRootpath())));
	}

	private static LibraryJson toJson(AamLibrary library) {
		LibraryJson json = new LibraryJson();
		json.setId(library.getId());
		json.setName(library.getName());
		json.setCategory(library.getCategoryEnum());
		json.setRootPath(library.getRootpath());
		json.setSyncDel(library.getSyncdel());
		return json;
	}

	private static LibraryItemJson toJson(AamLibraryItem item) {
		LibraryItemJson json = new LibraryItemJson();
		json.setId(item.getId());
		json.setLibraryId(item.getLibraryid());
		// A URL item is named by its title, and a file item by the last part of its path.
		json.setName(item.isUrl() ? item.getTitle() : Path.of(item.getPath()).getFileName().toString());
		json.setPath(item.getPath());
		json.setUrl(item.isUrl());
		json.setDuration(item.getDuration() == null ? null : item.getDuration().doubleValue());
		json.setArtist(item.getArtist());
		json.setTitle(item.getTitle());
		json.setAlbum(item.getAlbum());
		json.setStatus(AamResultStatusUtil.getResultStatus(item.getResult_type(), item.getResult_id()));
		return json;
	}

	private static AxisErrorException error(String message, HttpStatus status) {
		return new AxisErrorException(new AxisErrorResponse(message, status));
	}

	private static AxisErrorException ioError(String path, IOException e) {
		// The error type picks the status: denied access gives 403, an existing file 409, a
		// missing file 404, and any other I/O failure 503.
		HttpStatus status = e instanceof AccessDeniedException ? HttpStatus.FORBIDDEN
				: e instanceof FileAlreadyExistsException ? HttpStatus.CONFLICT
				: e instanceof NoSuchFileException ? HttpStatus.NOT_FOUND : HttpStatus.SERVICE_UNAVAILABLE;
		return error("Cannot write " + path + ": " + e.getMessage(), status);
	}
}

/*
 * Contract for library items. It covers saving, listing and deleting items, looking up file items
 * by exact relative paths or by a directory prefix, filtered listing through ObjectFilter, and
 * fetching an item together with its library. A file item's path is relative to its library's
 * root, while a URL item keeps its address in the same path field.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamLibraryItem;
import com.dortedex.aam.admin.util.ObjectFilter;

import java.util.List;

/**
 * Items of the libraries (aam_library_item): files, with their path relative to the library root,
 * and URL items (url true, the address in path).
 */
public interface AamLibraryItemDao {

  void save(AamLibraryItem aamLibraryItem);

  List<AamLibraryItem> getAll();

  /**
   * Null when there is no such item.
   */
  AamLibraryItem findById(Integer id);

  /**
   * The file items (not URL items) of the library at these paths.
   */
  List<AamLibraryItem> findFilesByLibIdAndPaths(int libId, List<String> paths);

  /**
   * The file items of the library anywhere under the directory dir (a path relative to the root,
   * with backslashes doubled).
   */
  List<AamLibraryItem> findFilesByLibIdAndDirectory(Integer libId, String dir);

  void delete(int id);

  /**
   * Items of alias "ali" by the filter's where string (with "where") and sort string, with its
   * pageble parameter map as parameters.
   */
  List<AamLibraryItem> findByFilter(ObjectFilter filter);

  AamLibraryItem findItemWithLibraryById(Integer itemId);
}

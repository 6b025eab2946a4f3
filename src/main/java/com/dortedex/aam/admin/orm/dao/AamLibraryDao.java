/*
 * Contract for library rows: list all, find one by id as an optional, save by insert or update,
 * and delete along with the library's item rows.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamLibrary;

import java.util.List;
import java.util.Optional;

/**
 * Libraries (aam_library).
 */
public interface AamLibraryDao {

  List<AamLibrary> findAll();

  Optional<AamLibrary> findById(Integer id);

  /**
   * Inserts a library without an id (and sets it), otherwise updates it.
   */
  void save(AamLibrary aamLibrary);

  /**
   * Deletes the library with its items (the rows, not the files).
   */
  void delete(int id);
}

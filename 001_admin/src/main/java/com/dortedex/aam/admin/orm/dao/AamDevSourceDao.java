package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamDevSource;

/**
 * Audio sources (aam_dev_source).
 */
public interface AamDevSourceDao {

  /**
   * The source with its category; NoRecordException when there is none.
   */
  AamDevSource getAamDevSource(Integer id);

  /**
   * Saves the source row alone.
   */
  void saveAamDevSource(AamDevSource aamDevSource);

  void deleteAamDevSource(Integer id);
}

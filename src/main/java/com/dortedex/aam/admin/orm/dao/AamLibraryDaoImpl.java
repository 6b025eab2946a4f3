/*
 * Implements the library contract over a single relation with withNonInsertableNulls, used for
 * every read and write.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamLibrary;

import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.stereotype.Repository;

@Repository
public class AamLibraryDaoImpl implements AamLibraryDao {

  private final DSConf dsConf;
  private final Relation<AamLibrary> relation = new Relation<>(AamLibrary.class).withNonInsertableNulls();

  public AamLibraryDaoImpl(DSConf dsConf) {
    this.dsConf = dsConf;
  }

  @Override
  public List<AamLibrary> findAll() {
    // Ordered by id, so the listing is stable.
    return relation.selectMany(dsConf, "order by id", Map.of());
  }

  @Override
  public Optional<AamLibrary> findById(Integer id) {
    return relation.loadOneByIdOpt(dsConf, id);
  }

  @Override
  public void save(AamLibrary aamLibrary) {
    relation.save(dsConf, aamLibrary);
  }

  @Override
  public void delete(int id) {
    relation.deleteOneById(dsConf, id);
  }
}

/*
 * Loads sites and attaches each site's properties row, matched by the site object type and the
 * site id. The list reads fetch all properties in one query keyed by object id, while the
 * private-leader read fetches its own row separately.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamProp;
import com.dortedex.aam.admin.db.model.sub.AamSite;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamPropType;
import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;
import cz.nn.nnmapper.SimpleQuery;

import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.stereotype.Repository;

@Repository
public class AamSiteDaoImpl implements AamSiteDao {

  private final DSConf dsConf;
  private final Relation<AamSite> relation = new Relation<>(AamSite.class);
  private final Relation<AamProp> propRelation = new Relation<>(AamProp.class);

  public AamSiteDaoImpl(DSConf dsConf) {
    this.dsConf = dsConf;
  }

  @Override
  public AamSite getPrivateLeaderSite() {
    // The condition is a bare boolean column; the next line dereferences the result, so a site
    // with privateleader set must exist.
    AamSite site = relation.selectOne(dsConf, "where privateleader", Map.of());
    // If several property rows match, the first one loaded is kept; if none match, the property
    // stays null.
    site.setAamProp(propRelation.loadManyByFields(dsConf, Map.of("objecttype", NetspkEAamPropType.SITE.getCode(),
        "objectid", site.getId())).stream().findFirst().orElse(null));
    return site;
  }

  @Override
  public AamSite getAamSiteWithProp(int id) {
    // Wraps the optional site in a list so withProps can be reused; a missing id gives an empty
    // list and so null.
    return withProps(relation.loadOneByIdOpt(dsConf, id).stream().collect(Collectors.toList())).stream().findFirst().orElse(null);
  }

  @Override
  public List<AamSite> getAamSites() {
    return withProps(relation.loadMany(dsConf, new SimpleQuery("order by id", Map.of())));
  }

  private List<AamSite> withProps(List<AamSite> sites) {
    if (!sites.isEmpty()) {
      // One query for all the sites; toMap rejects duplicate keys, so each site may have at most
      // one properties row.
      Map<Integer, AamProp> props = new Relation<>(AamProp.class).loadMany(dsConf, new SimpleQuery("where objecttype = :type and objectid in (:ids)",
          Map.of("type", NetspkEAamPropType.SITE.getCode(), "ids", sites.stream().map(AamSite::getId).collect(Collectors.toList()))))
          .stream().collect(Collectors.toMap(AamProp::getObjectid, Function.identity()));
      sites.forEach(site -> site.setAamProp(props.get(site.getId())));
    }
    return sites;
  }
}

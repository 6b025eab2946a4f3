/*
 * Declares zone reads in several shapes (alone, with child edges, by type, as a query page, and as
 * bare content zones), plus zone writes and tree edits. aam_zone_bind rows are parent-to-child
 * edges, zoneid being the parent and childid the child, and setParent keeps at most one parent for
 * each child.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamZone;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamZoneType;
import cz.nn.nnmapper.Query;

import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

/**
 * Zones (aam_zone) with their properties, and the zone tree (aam_zone_bind).
 */
public interface AamZoneDao {

  /**
   * The zone with its properties; NoRecordException when there is none.
   */
  AamZone getAamZone(int id);

  /**
   * The zone with its properties and the edges to its child zones; null when there is none.
   */
  AamZone getAamZoneWithChildren(int id);

  /**
   * The zones of these types, with their properties and the edges to their child zones.
   */
  List<AamZone> getZones(List<NetspkEAamZoneType> types);

  /**
   * A page of the zones the query finds (alias z), with their properties.
   */
  Page<AamZone> getZones(Query query, Pageable pageable);

  /**
   * Saves the zone, and its properties when it holds them; new properties get a row for each
   * category of the zone's site.
   */
  void save(AamZone aamZone);

  /**
   * Removes the zone's properties row, found by zone object type and id, and then the zone row;
   * tree edges are left as they are.
   */
  void delete(int id);

  /**
   * The parent zone id of each of these zones that has one.
   */
  Map<Integer, Integer> getParentIds(List<Integer> zoneIds);

  /**
   * Makes the zone a child of parentId, or a top zone when parentId is null.
   */
  void setParent(int zoneId, Integer parentId);

  /**
   * The zone and the zones below it.
   */
  List<Integer> getSubtreeIds(int zoneId);

  /**
   * The number of levels below the zone: 0 when it has no child.
   */
  int getMaxChildDepth(int zoneId);

  /**
   * The content zones by name, without their properties; with sourceId only those selecting that
   * source.
   */
  List<AamZone> getPureContentZones(Integer sourceId);
}

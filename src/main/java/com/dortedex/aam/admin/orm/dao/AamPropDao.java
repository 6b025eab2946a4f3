/*
 * Declares access to props by object id and type, zone, id or UUID, plus saving and site-wide zone
 * volume operations. The find and load variants by object differ in returning an Optional or the
 * bare prop.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamProp;

import java.util.Optional;
import java.util.UUID;

public interface AamPropDao {
    Optional<AamProp> findByObjectIdAndObjectType(int objectId, int objectType);
    AamProp loadByObjectIdAndObjectType(int objectId, int objectType);

    AamProp loadPropByZone(Integer zoneId);

    void saveAamProp(AamProp aamProp);

    @Deprecated
    void saveVolumeForZonesInSite(int siteId, int categoryId, Integer volume);

    void resetVolumeForZonesInSite(int siteId, int categoryid);

    AamProp loadPropById(int propId);

    Optional<AamProp> loadPropByUuid(UUID uuid);
}

package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.api.json.SourcePriorityGroup;
import com.dortedex.aam.admin.api.json.ZoneSourceJson;
import com.dortedex.aam.admin.db.model.sub.AamPropSource;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceCategory;

import java.util.List;
import java.util.Optional;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.With;

import org.springframework.data.domain.Pageable;

public interface AamPropSourceDao {

    Optional<AamPropSource> findById(int id);

    boolean existsByIdInZone(int id, int zoneId);

    List<AamPropSource> findByDevSourceAndProp(int devPropId, int zoneId);

    List<AamPropSource> findByDevSource(int devSourceId);

    List<AamPropSource> findByObjectIdAndObjectType(int objectId, int objectType, Pageable pageRequest);

    int countByObjectIdAndObjectType(int objectId, int objectType);

    void delete(int id);

    void delete(int id, int zoneId);

    void update(int id, ZoneSourceJson zoneSourceJson);

    AamPropSource loadPropSource(int propSourceId);

    Optional<AamPropSource> loadPropSourceByPropId(int propId, int sourceId);

    int createOrUpdateAamPropSource(AamPropSource aamPropSource);

    /**
     * The boxed Integer return lets implementations return null, so unboxing it directly can throw
     * a NullPointerException.
     */
    Integer findHighestPriorityByCategoryAndPriorityGroup(NetspkEAamSourceCategory category, SourcePriorityGroup priorityGroup);

    void renumberPriorities(int sourceId, SourcePriorityGroup priorityGroup);

    void saveAamPropSource(AamPropSource aamPropSource);

    List<ZoneSourceGlobRaw> findZoneSourcesGlobal(int zoneId);

    List<ZoneSourceGlobRaw> findZoneAndDevSinkSourcesGlobal(int zoneId);

    Optional<AamPropSource> findByZoneAndSource(int zoneId, int sourceId);

    @Data
    @Builder
    @AllArgsConstructor
    @NoArgsConstructor
    @With
    class ZoneSourceGlobRaw {
        String id;
        String sourceId;
        String sourceName;
        String zoneId;
        String zoneName;
        int priority;
        String precedingId;
        long schedsCount;
        long ctrlsCount;
    }

}

/*
 * Declares the operations behind source administration. It covers listing and single-source
 * create, read, update and delete. Other operations work on what a source owns: RTP payload types,
 * gain, playlist items and linked hardware media. Audio profiles and source priority complete it.
 * Nested calls address a child by the source id together with the child's own id, and several
 * create and add calls take and return the same JSON type.
 */
package com.dortedex.aam.admin.service;

import com.dortedex.aam.admin.api.json.AamAudioProfileJson;
import com.dortedex.aam.admin.api.json.GainJson;
import com.dortedex.aam.admin.api.json.PlaylistItemBitJson;
import com.dortedex.aam.admin.api.json.PlaylistItemJson;
import com.dortedex.aam.admin.api.json.PlaylistItemPackJson;
import com.dortedex.aam.admin.api.json.RtpPayloadTypeJson;
import com.dortedex.aam.admin.api.json.SourceJson;
import com.dortedex.aam.admin.api.json.SourcePriorityGroup;
import com.dortedex.aam.admin.api.json.ZoneSourceGlobJson;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceCategory;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceType;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.util.MultiValueMap;

public interface SourceService {

    /**
     * One of two paged listings. This one takes typed filters, each a reference type, so null is a
     * possible argument. getSourcesFiltered instead takes raw query parameters in which one key
     * may carry several values.
     */
    Page<SourceJson> getSources(Pageable pageable, String label, NetspkEAamSourceType types, NetspkEAamSourceCategory category,
                                Integer deviceId, Integer zoneId, List<String> statuses, Boolean withGainObject);

    SourceJson getSource(Integer id);

    void deleteSource(Integer id);

    void updateSource(Integer sourceId, SourceJson data);

    SourceJson createSource(SourceJson data);

    void updateSourceRtpPayload(Integer sourceId, Integer pTypeId, RtpPayloadTypeJson data);

    void deleteSourcePType(Integer sourceId, Integer pTypeId);

    RtpPayloadTypeJson createSourcePType(Integer sourceId, RtpPayloadTypeJson data);

    RtpPayloadTypeJson getSourcePType(Integer sourceId, Integer id);

    List<RtpPayloadTypeJson> getSourcePTypes(Integer sourceId);

    GainJson getGain(Integer id);

    void setGain(Integer id, GainJson data);

    /**
     * The argument order here is item id then source id, the reverse of getPlaylistItem, so
     * callers must not swap them by habit.
     */
    void deletePlaylistItem(Integer playlistItemId, Integer sourceId);

    PlaylistItemJson getPlaylistItem(Integer sourceId, Integer itemId);

    PlaylistItemBitJson addPlaylistItem(Integer sourceId, PlaylistItemBitJson data);

    /**
     * Single items use PlaylistItemBitJson and batches use PlaylistItemPackJson. The same pack
     * type also carries the items for reordering and bulk deletion.
     */
    PlaylistItemPackJson addPlaylistItems(Integer sourceId, PlaylistItemPackJson data);

    void addMediaHw(Integer sourceId, Integer devsourceId);

    void removeMediaHw(Integer sourceId, Integer devsourceId);

    List<AamAudioProfileJson> getAudioProfiles(Boolean onlyEnabled);

    void orderPlaylistItems(Integer sourceId, PlaylistItemPackJson items);

    void deletePlaylistItems(Integer sourceId, PlaylistItemPackJson items);

    void cleanNetSourceEntries(Integer sourceId);

    /**
     * Returns the same element type, ZoneSourceGlobJson, as the zone-side glob listing, and is
     * likewise filtered by source category.
     */
    List<ZoneSourceGlobJson> getSourcesWithPriority(NetspkEAamSourceCategory category);

    /**
     * Unlike the other ids here, propSourceId is a primitive and can never be null.
     */
    void changeSourcePriority(int propSourceId, SourcePriorityGroup priorityGroup, Integer precedingId);

    Page<SourceJson> getSourcesFiltered(MultiValueMap<String, String> params, Pageable pageable);
}

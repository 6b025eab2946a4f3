/*
 * getSourcesWithPriority passes straight through to ZoneService.listZoneSourcesGlob.
 * changeSourcePriority reads that same list to learn the current order of one group, inserts the
 * moved selection and rewrites the priority of every member. The new priorities are spread evenly
 * between the bounds of the SourcePriorityGroup, highest first.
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
import com.dortedex.aam.admin.db.model.sub.AamPropSource;
import com.dortedex.aam.admin.orm.dao.AamDevSourceDao;
import com.dortedex.aam.admin.orm.dao.AamPropSourceDao;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceCategory;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceType;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.MultiValueMap;

/**
 * The priorities of source selections. The management of the sources themselves (playlists, RTP
 * payload types, gains, hardware media) is not part of this program: no caller of it is, and its
 * members answer UnsupportedOperationException.
 */
@Service
public class SourceServiceImpl implements SourceService {

	private final AamPropSourceDao aamPropSourceDao;
	private final AamDevSourceDao aamDevSourceDao;
	private final ZoneService zoneService;

	public SourceServiceImpl(AamPropSourceDao aamPropSourceDao, AamDevSourceDao aamDevSourceDao, ZoneService zoneService) {
		this.aamPropSourceDao = aamPropSourceDao;
		this.aamDevSourceDao = aamDevSourceDao;
		this.zoneService = zoneService;
	}

	@Override
	public List<ZoneSourceGlobJson> getSourcesWithPriority(NetspkEAamSourceCategory category) {
		return zoneService.listZoneSourcesGlob(category);
	}

	/**
	 * Moves the selection propSourceId (an aam_prop_source id) into the group priorityGroup (by
	 * default the group of precedingId, else its own) right below the selection precedingId, or to
	 * the top of the group without it; the group's priorities are spread anew in that order.
	 */
	@Override
	@Transactional
	public void changeSourcePriority(int propSourceId, SourcePriorityGroup priorityGroup, Integer precedingId) {
		// The moved selection is loaded once and reused in the loop below, so its new priority is
		// set and saved on this object and not on a second copy.
		AamPropSource moved = aamPropSourceDao.loadPropSource(propSourceId);
		// Without an explicit group, the group is derived from the priority of the precedingId
		// selection, or from the moved selection's own priority when there is no precedingId.
		SourcePriorityGroup group = priorityGroup != null ? priorityGroup : SourcePriorityGroup.priorityGroup(
				(precedingId != null ? aamPropSourceDao.loadPropSource(precedingId) : moved).getPriority());
		// The category is that of the selection's source; only selections of that category are
		// reordered together.
		NetspkEAamSourceCategory category = aamDevSourceDao.getAamDevSource(moved.getSourceid()).getAamCategory().getTypeEnum();
		// The order in which the list arrives is taken as the current order of the group. The
		// moved selection is removed so that it can be reinserted at its new place, and
		// Integer.valueOf makes the ids comparable with moved.getId().
		List<Integer> order = zoneService.listZoneSourcesGlob(category).stream().filter(s -> s.getPriorityGroup() == group)
				.map(s -> Integer.valueOf(s.getId())).filter(id -> !id.equals(moved.getId())).collect(Collectors.toCollection(ArrayList::new));
		// A precedingId outside the group is refused before anything is saved. So is a precedingId
		// equal to the moved id, since that id was just removed from the list.
		if (precedingId != null && !order.contains(precedingId)) {
			throw new IllegalArgumentException("Source selection " + precedingId + " is not in group " + group + " of category " + category);
		}
		// Index 0 puts the selection on top; otherwise it goes right after precedingId.
		order.add(precedingId == null ? 0 : order.indexOf(precedingId) + 1, moved.getId());
		// Integer division leaves equal gaps. With bounds 0 and 1000 and three selections, step is
		// 1000 / 4 = 250, giving 750, 500 and 250, so no selection sits on either bound. When the
		// members outnumber the width of the group, step is 0 and every priority equals the upper
		// bound.
		int step = (group.upperBoundary() - group.lowerBoundary()) / (order.size() + 1);
		for (int i = 0; i < order.size(); i++) {
			// Every member is rewritten with one save each, even those whose place did not change.
			AamPropSource selection = order.get(i).equals(moved.getId()) ? moved : aamPropSourceDao.loadPropSource(order.get(i));
			// i counts from the top, so the first in the order gets the highest priority.
			selection.setPriority(group.upperBoundary() - (i + 1) * step);
			aamPropSourceDao.saveAamPropSource(selection);
		}
	}

	private static UnsupportedOperationException unsupported() {
		return new UnsupportedOperationException("Source management is not part of this program");
	}

	@Override
	public Page<SourceJson> getSources(Pageable pageable, String label, NetspkEAamSourceType types, NetspkEAamSourceCategory category,
			Integer deviceId, Integer zoneId, List<String> statuses, Boolean withGainObject) {
		throw unsupported();
	}

	@Override
	public SourceJson getSource(Integer id) {
		throw unsupported();
	}

	@Override
	public void deleteSource(Integer id) {
		throw unsupported();
	}

	@Override
	public void updateSource(Integer sourceId, SourceJson data) {
		throw unsupported();
	}

	@Override
	public SourceJson createSource(SourceJson data) {
		throw unsupported();
	}

	@Override
	public void updateSourceRtpPayload(Integer sourceId, Integer pTypeId, RtpPayloadTypeJson data) {
		throw unsupported();
	}

	@Override
	public void deleteSourcePType(Integer sourceId, Integer pTypeId) {
		throw unsupported();
	}

	@Override
	public RtpPayloadTypeJson createSourcePType(Integer sourceId, RtpPayloadTypeJson data) {
		throw unsupported();
	}

	@Override
	public RtpPayloadTypeJson getSourcePType(Integer sourceId, Integer id) {
		throw unsupported();
	}

	@Override
	public List<RtpPayloadTypeJson> getSourcePTypes(Integer sourceId) {
		throw unsupported();
	}

	@Override
	public GainJson getGain(Integer id) {
		throw unsupported();
	}

	@Override
	public void setGain(Integer id, GainJson data) {
		throw unsupported();
	}

	@Override
	public void deletePlaylistItem(Integer playlistItemId, Integer sourceId) {
		throw unsupported();
	}

	@Override
	public PlaylistItemJson getPlaylistItem(Integer sourceId, Integer itemId) {
		throw unsupported();
	}

	@Override
	public PlaylistItemBitJson addPlaylistItem(Integer sourceId, PlaylistItemBitJson data) {
		throw unsupported();
	}

	@Override
	public PlaylistItemPackJson addPlaylistItems(Integer sourceId, PlaylistItemPackJson data) {
		throw unsupported();
	}

	@Override
	public void addMediaHw(Integer sourceId, Integer devsourceId) {
		throw unsupported();
	}

	@Override
	public void removeMediaHw(Integer sourceId, Integer devsourceId) {
		throw unsupported();
	}

	@Override
	public List<AamAudioProfileJson> getAudioProfiles(Boolean onlyEnabled) {
		throw unsupported();
	}

	@Override
	public void orderPlaylistItems(Integer sourceId, PlaylistItemPackJson items) {
		throw unsupported();
	}

	@Override
	public void deletePlaylistItems(Integer sourceId, PlaylistItemPackJson items) {
		throw unsupported();
	}

	@Override
	public void cleanNetSourceEntries(Integer sourceId) {
		throw unsupported();
	}

	@Override
	public Page<SourceJson> getSourcesFiltered(MultiValueMap<String, String> params, Pageable pageable) {
		throw unsupported();
	}
}

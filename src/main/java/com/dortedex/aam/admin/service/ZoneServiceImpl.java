/*
 * Serves zones and their source selections over several DAOs. Zones are read as AamZone with an
 * AamProp and mapped to ZoneJson, with the parents of a whole batch fetched in one query. Writes
 * validate the body, check the parent, save the zone and only then store the parent link. The
 * merge and JSON Patch variants serialise the current ZoneJson or ZoneSourceJson, apply the patch
 * and pass the result through the plain update, so they get the same checks. createZoneSource and
 * updateZoneSource call setPriorityGroup after writing the selection.
 */
package com.dortedex.aam.admin.service;

import com.dortedex.aam.admin.api.json.DeviceJson;
import com.dortedex.aam.admin.api.json.SourceJson;
import com.dortedex.aam.admin.api.json.SourcePriorityGroup;
import com.dortedex.aam.admin.api.json.ZoneCreateData;
import com.dortedex.aam.admin.api.json.ZoneJson;
import com.dortedex.aam.admin.api.json.ZoneSourceGlobJson;
import com.dortedex.aam.admin.api.json.ZoneSourceJson;
import com.dortedex.aam.admin.db.model.sub.AamDevSource;
import com.dortedex.aam.admin.db.model.sub.AamProp;
import com.dortedex.aam.admin.db.model.sub.AamPropSource;
import com.dortedex.aam.admin.db.model.sub.AamZone;
import com.dortedex.aam.admin.mapper.ZoneSourceGlobMapper;
import com.dortedex.aam.admin.mapper.ZoneSourceMapper;
import com.dortedex.aam.admin.orm.dao.AamDevSourceDao;
import com.dortedex.aam.admin.orm.dao.AamPropDao;
import com.dortedex.aam.admin.orm.dao.AamPropSourceDao;
import com.dortedex.aam.admin.orm.dao.AamSiteDao;
import com.dortedex.aam.admin.orm.dao.AamZoneDao;
import com.dortedex.aam.admin.util.ObjectFilter;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import cz.nn.common.spring.web.error.AxisErrorException;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamDefaultBool;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamPropType;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceCategory;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamZoneType;
import cz.nn.nnmapper.AppendableQuery;
import cz.nn.nnmapper.exception.NoRecordException;

import java.io.StringReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.UnaryOperator;
import java.util.stream.Collectors;

import javax.json.Json;
import javax.json.JsonException;
import javax.json.JsonMergePatch;
import javax.json.JsonPatch;
import javax.json.JsonStructure;
import javax.json.JsonValue;
import javax.validation.ConstraintViolation;
import javax.validation.ConstraintViolationException;
import javax.validation.Validator;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * Zones form trees of one type each; a content zone's sources are the selections in its
 * properties, ordered by priority within their category.
 */
@Service
public class ZoneServiceImpl implements ZoneService {

	private final AamZoneDao aamZoneDao;
	private final AamSiteDao aamSiteDao;
	private final AamPropDao aamPropDao;
	private final AamPropSourceDao aamPropSourceDao;
	private final AamDevSourceDao aamDevSourceDao;
	private final DeviceService deviceService;
	private final ZoneSourceMapper zoneSourceMapper;
	private final ZoneSourceGlobMapper zoneSourceGlobMapper;
	private final Validator validator;
	private final ObjectMapper objectMapper;

	public ZoneServiceImpl(AamZoneDao aamZoneDao, AamSiteDao aamSiteDao, AamPropDao aamPropDao, AamPropSourceDao aamPropSourceDao,
			AamDevSourceDao aamDevSourceDao, DeviceService deviceService, ZoneSourceMapper zoneSourceMapper,
			ZoneSourceGlobMapper zoneSourceGlobMapper, Validator validator, ObjectMapper objectMapper) {
		this.aamZoneDao = aamZoneDao;
		this.aamSiteDao = aamSiteDao;
		this.aamPropDao = aamPropDao;
		this.aamPropSourceDao = aamPropSourceDao;
		this.aamDevSourceDao = aamDevSourceDao;
		this.deviceService = deviceService;
		this.zoneSourceMapper = zoneSourceMapper;
		this.zoneSourceGlobMapper = zoneSourceGlobMapper;
		this.validator = validator;
		this.objectMapper = objectMapper;
	}

	@Override
	public Page<ZoneJson> listZones(NetspkEAamZoneType type, Pageable pageable, String nameQuery) {
		// Every list starts from the type condition, and the name filter is added on top of it.
		AppendableQuery query = ofType(type);
		if (nameQuery != null && !nameQuery.isEmpty()) {
			// ilike matches case-insensitively anywhere in the name. The text is bound as a
			// parameter, but % and _ inside it still act as wildcards.
			query.appendCondition("z.name ilike '%' || :query || '%'", Map.of("query", nameQuery));
		}
		return toJson(aamZoneDao.getZones(query, pageable));
	}

	/**
	 * params may hold filter[zone.name] and filter[zone.id] (see ObjectFilter.of).
	 */
	@Override
	public Page<ZoneJson> listZones(NetspkEAamZoneType type, HashMap<String, String> params, Pageable pageable) {
		AppendableQuery query = ofType(type);
		MultiValueMap<String, String> filters = new LinkedMultiValueMap<>();
		// Each single value becomes a one-element list, the shape ObjectFilter.of reads.
		params.forEach(filters::add);
		ObjectFilter filter = ObjectFilter.of(filters, "zone", Map.of("name", "z.name", "id", "z.id"),
				(prop, value) -> prop.equals("id") ? (Object) Integer.valueOf(value) : value);
		// An empty where string means no recognised filter was given, so the query stays
		// type-only.
		if (!filter.getWhereString().isEmpty()) {
			query.appendCondition(filter.getWhereString(), filter.getParameterMap());
		}
		return toJson(aamZoneDao.getZones(query, pageable));
	}

	@Override
	@Transactional
	public int createZone(ZoneCreateData data) {
		validate(data);
		AamZone zone = new AamZone();
		zone.setName(data.getName());
		zone.setType(data.getType().getCode());
		// A new zone always belongs to the private leader site, whatever the caller sends.
		zone.setSiteid(aamSiteDao.getPrivateLeaderSite().getId());
		AamProp prop = new AamProp();
		// A new zone starts enabled and unmuted; multicast defaults to FALSE when it is not given.
		prop.setEnableEnum(NetspkEAamDefaultBool.TRUE);
		prop.setMuteEnum(NetspkEAamDefaultBool.FALSE);
		prop.setMcastEnum(data.getHasMulticast() == null ? NetspkEAamDefaultBool.FALSE : data.getHasMulticast());
		zone.setAamProp(prop);
		// The zone has no id yet at this point, so only the type of the parent is checked.
		checkParent(zone, data.getParentZoneId());
		aamZoneDao.save(zone);
		// The parent link needs the id that save assigns, so it is stored after save; a null
		// parent is passed on as well.
		aamZoneDao.setParent(zone.getId(), data.getParentZoneId());
		return zone.getId();
	}

	@Override
	public void getZoneSimple(int zoneId) {
		// The loaded zone is discarded; the call serves only as an existence check.
		aamZoneDao.getAamZone(zoneId);
	}

	@Override
	public ZoneJson getZone(int id) {
		// Goes through the list mapper so the parent is looked up the same way as for pages.
		return toJson(List.of(aamZoneDao.getAamZone(id))).get(0);
	}

	@Override
	public Page<DeviceJson> listZoneDevices(Pageable pageable, int id) {
		getZoneSimple(id);
		return deviceService.getZoneDevices(pageable, List.of(id));
	}

	@Override
	public Page<DeviceJson> listZoneDevicesRec(Pageable pageable, int zoneId) {
		getZoneSimple(zoneId);
		// Passes the ids of the zone's subtree, so the devices of its descendants are listed too.
		return deviceService.getZoneDevices(pageable, aamZoneDao.getSubtreeIds(zoneId));
	}

	@Override
	@Transactional
	public void updateZone(int zoneId, NetspkEAamZoneType type, ZoneJson data) {
		// The zone is loaded with its type first, so a zone of another type looks absent before
		// the body is validated.
		AamZone zone = zone(zoneId, type);
		validate(data);
		zone.setName(data.getName());
		// A null hasMulticast keeps the current setting, while the name is always overwritten.
		if (data.getHasMulticast() != null) {
			zone.getAamProp().setMcastEnum(data.getHasMulticast());
		}
		// The zone now has an id, so a parent inside its own subtree is refused, which keeps the
		// tree free of cycles.
		checkParent(zone, data.getParentZoneId());
		aamZoneDao.save(zone);
		// A parentZoneId left out of the body is passed on here as null.
		aamZoneDao.setParent(zoneId, data.getParentZoneId());
	}

	@Override
	public void mergeZone(int zoneId, NetspkEAamZoneType type, JsonMergePatch mergePatch) {
		// getZone supplies the current state, the merge patch is applied to its JSON form, and the
		// result goes through updateZone, so a merge gets the same type, validation and parent
		// checks.
		updateZone(zoneId, type, patched(getZone(zoneId), ZoneJson.class, mergePatch::apply));
	}

	@Override
	public void patchZone(int zoneId, NetspkEAamZoneType type, JsonPatch patch) {
		// JsonPatch applies only to structures, hence the cast. A failing test or path raises
		// JsonException, which patched turns into IllegalArgumentException.
		updateZone(zoneId, type, patched(getZone(zoneId), ZoneJson.class, value -> patch.apply((JsonStructure) value)));
	}

	@Override
	@Transactional
	public void deleteZone(int id) {
		getZoneSimple(id);
		aamZoneDao.delete(id);
	}

	@Override
	public int findMaxChildZoneDepth(int zoneId, NetspkEAamZoneType zoneType) {
		// Serves only as a check of existence and type; the zone itself is unused.
		zone(zoneId, zoneType);
		return aamZoneDao.getMaxChildDepth(zoneId);
	}

	@Override
	public Page<ZoneSourceJson> listZoneSources(int zoneId, Pageable pageable) {
		getZoneSimple(zoneId);
		// The ZONE property type limits the selections to those held by the zone's own property.
		int zoneType = NetspkEAamPropType.ZONE.getCode();
		List<ZoneSourceJson> sources = aamPropSourceDao.findByObjectIdAndObjectType(zoneId, zoneType, pageable).stream()
				.map(this::toJson).collect(Collectors.toList());
		// The total comes from a separate count query, so the page knows the full size.
		return new PageImpl<>(sources, pageable, aamPropSourceDao.countByObjectIdAndObjectType(zoneId, zoneType));
	}

	@Override
	@Transactional
	public int createZoneSource(int zoneId, ZoneSourceJson zoneSourceJson) {
		AamZone zone = aamZoneDao.getAamZone(zoneId);
		// Loaded so that an unknown source fails before anything is written, and so that its
		// category can be used below.
		AamDevSource source = aamDevSourceDao.getAamDevSource(zoneSourceJson.getSourceId());
		AamPropSource propSource = zoneSourceMapper.asEntity(zoneSourceJson, zone.getAamProp().getId());
		// The id from the body is cleared so that a new row is written rather than an existing one
		// overwritten.
		propSource.setId(null);
		int id = aamPropSourceDao.createOrUpdateAamPropSource(propSource);
		// A selection without a group lands in LOW; setPriorityGroup then places it above the
		// others of that group in the source's category.
		setPriorityGroup(id, zoneSourceJson.getPriorityGroup() == null ? SourcePriorityGroup.LOW : zoneSourceJson.getPriorityGroup(),
				source.getAamCategory().getTypeEnum());
		return id;
	}

	@Override
	public void getZoneSourceSimple(int zoneId, int sourceId) {
		// Checks that the selection belongs to this zone, not merely that it exists.
		if (!aamPropSourceDao.existsByIdInZone(sourceId, zoneId)) {
			throw new NoRecordException("No source selection " + sourceId + " in zone " + zoneId);
		}
	}

	@Override
	public ZoneSourceJson getZoneSource(int zoneId, int sourceId) {
		getZoneSourceSimple(zoneId, sourceId);
		return toJson(aamPropSourceDao.loadPropSource(sourceId));
	}

	@Override
	@Transactional
	public void deleteZoneSource(int zoneId, int sourceId) {
		getZoneSourceSimple(zoneId, sourceId);
		// The DAO is given the zone and the source id of the selection rather than the selection
		// id.
		aamPropSourceDao.delete(zoneId, aamPropSourceDao.loadPropSource(sourceId).getSourceid());
	}

	@Override
	@Transactional
	public void updateZoneSource(int zoneId, int sourceId, ZoneSourceJson data) {
		// The current state is read before the update so the old priority group can be compared.
		// The read also fails for a selection outside the zone.
		ZoneSourceJson current = getZoneSource(zoneId, sourceId);
		aamPropSourceDao.update(sourceId, data);
		// Only a changed, non-null group moves the selection; a group equal to the current one
		// keeps the selection's priority.
		if (data.getPriorityGroup() != null && data.getPriorityGroup() != current.getPriorityGroup()) {
			// The category is that of the source as read before the update.
			setPriorityGroup(sourceId, data.getPriorityGroup(), current.getSource().getCategory());
		}
	}

	@Override
	public void mergeZoneSource(int zoneId, int sourceId, JsonMergePatch mergePatch) {
		// Follows the same pattern as mergeZone, applied to the selection.
		updateZoneSource(zoneId, sourceId, patched(getZoneSource(zoneId, sourceId), ZoneSourceJson.class, mergePatch::apply));
	}

	@Override
	public List<ZoneSourceGlobJson> listZoneSourcesGlob(NetspkEAamSourceCategory category) {
		return aamPropSourceDao.findZoneSourcesGlobal(category.getCode()).stream().map(zoneSourceGlobMapper::asJson)
				.collect(Collectors.toList());
	}

	/**
	 * Puts the selection propSourceId (an aam_prop_source id) above the others of its group in the
	 * category, spreading the group's priorities anew when there is no room left above.
	 */
	@Override
	@Transactional
	public void setPriorityGroup(int propSourceId, SourcePriorityGroup priorityGroup, NetspkEAamSourceCategory category) {
		AamPropSource propSource = aamPropSourceDao.loadPropSource(propSourceId);
		// nextPriority yields an empty result when the group has no room above its highest
		// priority. In that case the group is renumbered and asked again, and if there is still no
		// room, orElseThrow raises NoSuchElementException.
		Integer priority = SourcePriorityGroup.nextPriority(priorityGroup,
				aamPropSourceDao.findHighestPriorityByCategoryAndPriorityGroup(category, priorityGroup)).orElse(null);
		if (priority == null) {
			aamPropSourceDao.renumberPriorities(category.getCode(), priorityGroup);
			priority = SourcePriorityGroup.nextPriority(priorityGroup,
					aamPropSourceDao.findHighestPriorityByCategoryAndPriorityGroup(category, priorityGroup)).orElseThrow();
		}
		propSource.setPriority(priority);
		aamPropSourceDao.saveAamPropSource(propSource);
	}

	/**
	 * A selection that no scheduler and no device control uses.
	 */
	@Override
	public boolean zoneSourceCanBeDeleted(int zoneId, int zoneSourceId) {
		// The id is compared as text against the rows of the zone. An id not among those rows
		// gives false, as does any scheduler or control count above zero.
		return aamPropSourceDao.findZoneAndDevSinkSourcesGlobal(zoneId).stream()
				.anyMatch(raw -> raw.getId().equals(String.valueOf(zoneSourceId)) && raw.getSchedsCount() == 0 && raw.getCtrlsCount() == 0);
	}

	@Override
	public boolean zoneSourceCanBeDeleted(int zoneSourceId) {
		// Finds the zone through the objectid of the selection's property and reuses the zone
		// check; an unknown selection gives false.
		return aamPropSourceDao.findById(zoneSourceId)
				.map(propSource -> zoneSourceCanBeDeleted(aamPropDao.loadPropById(propSource.getPropid()).getObjectid(), zoneSourceId))
				.orElse(false);
	}

	private static AppendableQuery ofType(NetspkEAamZoneType type) {
		AppendableQuery query = new AppendableQuery();
		query.appendCondition("z.type = :type", Map.of("type", type.getCode()));
		return query;
	}

	private AamZone zone(int zoneId, NetspkEAamZoneType type) {
		AamZone zone = aamZoneDao.getAamZone(zoneId);
		// A zone of another type is reported as absent, not as a mismatch.
		if (zone.getTypeEnum() != type) {
			throw new NoRecordException("No " + type + " zone " + zoneId);
		}
		return zone;
	}

	/**
	 * A parent is a zone of the same type outside the zone's own subtree.
	 */
	private void checkParent(AamZone zone, Integer parentId) {
		if (parentId == null) {
			return;
		}
		// && binds before ||. A new zone, whose id is null, skips the subtree test but still needs
		// a parent of the same type, and getAamZone fails for an unknown parent.
		if (zone.getId() != null && aamZoneDao.getSubtreeIds(zone.getId()).contains(parentId)
				|| !aamZoneDao.getAamZone(parentId).getType().equals(zone.getType())) {
			throw AxisErrorException.reportInvalidValue("parentZoneId", "Not a zone of the same type outside this zone's subtree");
		}
	}

	private void validate(Object data) {
		// Bean Validation of the body, so any violation throws before the zone is touched.
		Set<ConstraintViolation<Object>> violations = validator.validate(data);
		if (!violations.isEmpty()) {
			throw new ConstraintViolationException(violations);
		}
	}

	private <T> T patched(T current, Class<T> type, UnaryOperator<JsonValue> patch) {
		try {
			// Makes a round trip through text: Jackson writes the object, javax.json reads it as a
			// JsonValue for the patch, and Jackson reads the patched text back into the type.
			JsonValue value = Json.createReader(new StringReader(objectMapper.writeValueAsString(current))).readValue();
			return objectMapper.readValue(patch.apply(value).toString(), type);
		} catch (JsonProcessingException | JsonException e) {
			// Serialisation errors and patch failures alike become IllegalArgumentException,
			// carrying only the message.
			throw new IllegalArgumentException(e.getMessage());
		}
	}

	private Page<ZoneJson> toJson(Page<AamZone> zones) {
		// Keeps the paging and total of the page and replaces only its content.
		return new PageImpl<>(toJson(zones.getContent()), zones.getPageable(), zones.getTotalElements());
	}

	private List<ZoneJson> toJson(List<AamZone> zones) {
		// The parents of the whole batch come from one query; a zone without a parent gets null
		// from the map.
		Map<Integer, Integer> parents = aamZoneDao.getParentIds(zones.stream().map(AamZone::getId).collect(Collectors.toList()));
		return zones.stream().map(zone -> {
			ZoneJson json = new ZoneJson();
			json.setId(zone.getId());
			json.setName(zone.getName());
			json.setType(zone.getTypeEnum());
			json.setParentZoneId(parents.get(zone.getId()));
			// A zone loaded without properties reports hasMulticast as null.
			json.setHasMulticast(zone.getAamProp() == null ? null : zone.getAamProp().getMcastEnum());
			return json;
		}).collect(Collectors.toList());
	}

	private ZoneSourceJson toJson(AamPropSource propSource) {
		// The source is read afresh for each selection; a source without a category gets a null
		// category.
		AamDevSource source = aamDevSourceDao.getAamDevSource(propSource.getSourceid());
		SourceJson sourceJson = new SourceJson();
		sourceJson.setId(source.getId());
		sourceJson.setName(source.getName());
		sourceJson.setType(source.getTypeEnum());
		sourceJson.setCategory(source.getAamCategory() == null ? null : source.getAamCategory().getTypeEnum());
		return zoneSourceMapper.asJson(propSource, sourceJson);
	}
}

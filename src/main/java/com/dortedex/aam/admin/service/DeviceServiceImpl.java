/*
 * Builds SQL conditions for device listings and turns the resulting device rows into the API's
 * DeviceJson, with their sinks, streams, zones and maintenance entries. Every listing form ends in
 * the private getDevices, which pages devices through AamDevDao and converts one page at a time
 * with toJson, loading that page's sinks in a single call. Writes first resolve each MAC to a
 * device and fail with NoRecordException when it is not managed; deletion instead skips unknown
 * MACs. Only the write methods run in a transaction.
 */
package com.dortedex.aam.admin.service;

import com.dortedex.aam.admin.api.json.AamDevBucketJson;
import com.dortedex.aam.admin.api.json.AamDevJson;
import com.dortedex.aam.admin.api.json.AamDevSinkJson;
import com.dortedex.aam.admin.api.json.AamDevSinkStatJson;
import com.dortedex.aam.admin.api.json.AssignedDevicesJson;
import com.dortedex.aam.admin.api.json.DeviceJson;
import com.dortedex.aam.admin.api.json.ZoneShortJson;
import com.dortedex.aam.admin.apiweb.v1.controller.device.MissingItem;
import com.dortedex.aam.admin.apiweb.v1.controller.device.SpkStatusFilter;
import com.dortedex.aam.admin.db.model.sub.AamDev;
import com.dortedex.aam.admin.db.model.sub.AamDevAll;
import com.dortedex.aam.admin.db.model.sub.AamDevSink;
import com.dortedex.aam.admin.db.model.sub.AamDevSinkStat;
import com.dortedex.aam.admin.orm.dao.AamDevDao;
import com.dortedex.aam.admin.orm.dao.AamDevSinkDao;
import com.dortedex.aam.admin.util.ObjectFilter;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamDevType;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamStatus;
import cz.nn.nnmapper.AppendableQuery;
import cz.nn.nnmapper.exception.NoRecordException;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.MultiValueMap;

@Service
public class DeviceServiceImpl implements DeviceService {

	/**
	 * Maps the public filter property names to columns of the device table, which is aliased d in
	 * the listing query; mac is matched against stringid.
	 */
	private static final Map<String, String> FILTER_COLUMNS = Map.of("mac", "d.stringid", "name", "d.name",
			"nameDis", "d.namedis", "ipAddress", "d.ipaddr", "type", "d.type", "status", "d.status", "fwVersion", "d.fwversion");

	/**
	 * True when the device has at least one sink that no zone contains, even if its other sinks
	 * are in zones.
	 */
	private static final String SINK_WITHOUT_ZONE = "exists (select 1 from aam_dev_sink s where s.devid = d.id"
			+ " and not exists (select 1 from aam_zone_sink zs where zs.sinkid = s.id))";

	/**
	 * True when at least one of the device's sinks has no stream status row.
	 */
	private static final String SINK_WITHOUT_STREAM = "exists (select 1 from aam_dev_sink s where s.devid = d.id"
			+ " and not exists (select 1 from aam_dev_sink_stat st where st.sinkid = s.id))";

	private final AamDevDao aamDevDao;

	private final AamDevSinkDao aamDevSinkDao;

	public DeviceServiceImpl(AamDevDao aamDevDao, AamDevSinkDao aamDevSinkDao) {
		this.aamDevDao = aamDevDao;
		this.aamDevSinkDao = aamDevSinkDao;
	}

	@Override
	public Page<DeviceJson> getDevices(Pageable pageable, String query, SpkStatusFilter status, boolean withoutZones,
			MissingItem missingItem) {
		AppendableQuery conditions = conditions(withoutZones, missingItem);
		// A null or empty query adds no condition. The four fields are joined with spaces and
		// matched as a substring, ignoring case, so "lobby" matches the name "Main Lobby". A query
		// can also match across the boundary of two adjacent fields.
		if (query != null && !query.isEmpty()) {
			conditions.appendCondition("concat_ws(' ', d.name, d.namedis, d.stringid, d.ipaddr) ilike '%' || :query || '%'",
					Map.of("query", query));
		}
		if (status != null) {
			// The filter enum is mapped by constant name to the stored status enum and compared by
			// its code; a name with no matching constant throws IllegalArgumentException.
			conditions.appendCondition("d.status = :status", Map.of("status", NetspkEAamStatus.valueOf(status.name()).getCode()));
		}
		return getDevices(conditions, pageable);
	}

	@Override
	public Page<DeviceJson> getDevices(MultiValueMap<String, String> allRequestParams, Pageable pageable) {
		// An unknown missingItem text makes MissingItem.valueOf throw IllegalArgumentException.
		// withoutZones is true only for "true" in any letter case, so a missing parameter counts
		// as false.
		String missingItem = allRequestParams.getFirst("filter[devices.missingItem]");
		AppendableQuery conditions = conditions(Boolean.parseBoolean(allRequestParams.getFirst("filter[devices.withoutZones]")),
				missingItem == null ? null : MissingItem.valueOf(missingItem));
		// type and status arrive as enum constant names and are converted to the codes stored in
		// their columns; all other properties are compared as the text given.
		ObjectFilter filter = ObjectFilter.of(allRequestParams, "devices", FILTER_COLUMNS, (prop, value) -> switch (prop) {
			case "type" -> NetspkEAamDevType.valueOf(value).getCode();
			case "status" -> NetspkEAamStatus.valueOf(value).getCode();
			default -> value;
		});
		// No condition is appended when no property filter applied.
		if (!filter.getWhereString().isEmpty()) {
			conditions.appendCondition(filter.getWhereString(), filter.getParameterMap());
		}
		return getDevices(conditions, pageable);
	}

	@Override
	public DeviceJson getDevice(String mac) {
		// The single device goes through the list conversion, so its sinks load the same way as in
		// listings.
		AamDevAll device = aamDevDao.getDeviceAll(mac).orElseThrow(() -> new NoRecordException("No device " + mac));
		return toJson(List.of(device)).get(0);
	}

	@Override
	public Page<DeviceJson> getZoneDevices(Pageable pageable, List<Integer> zoneIds) {
		AppendableQuery conditions = new AppendableQuery();
		// A device is listed once even when several of its sinks are in the given zones, because
		// the join sits inside an exists.
		conditions.appendCondition("exists (select 1 from aam_dev_sink s join aam_zone_sink zs on zs.sinkid = s.id"
				+ " where s.devid = d.id and zs.zoneid in (:zoneIds))", Map.of("zoneIds", zoneIds));
		return getDevices(conditions, pageable);
	}

	@Override
	@Transactional
	public void updateDevices(AamDevBucketJson aamDevBucketJson, List<Integer> sinkIds) {
		// A null MAC list changes nothing. Each MAC is resolved before its gain is set.
		// NoRecordException is unchecked, so an unknown MAC rolls back the gains already set in
		// this call.
		for (String mac : Optional.ofNullable(aamDevBucketJson.getMacs()).orElse(List.of())) {
			updateOutputGain(device(mac), aamDevBucketJson.getOutputGain(), sinkIds);
		}
	}

	@Override
	@Transactional
	public void updateDevice(String mac, AamDevJson aamDevJson, List<Integer> sinkIds) {
		AamDev device = device(mac);
		// The device row is written only when name is dirty; a dirty null name is stored as null.
		if (aamDevJson.isDirtyField(AamDevJson.Fields.name)) {
			device.setName(aamDevJson.getName());
			aamDevDao.updateDevice(device);
		}
		// The gain is applied independently of the name, so a request may carry either one or
		// both.
		updateOutputGain(device, aamDevJson.getOutputGain(), sinkIds);
	}

	@Override
	@Transactional
	public void createDevices(AssignedDevicesJson assignedDevicesJson) {
		// The DAO creates a device row for each MAC; no check for existing devices is made here.
		assignedDevicesJson.getMacs().forEach(aamDevDao::createDevice);
	}

	@Override
	@Transactional
	public void deleteDevices(AssignedDevicesJson assignedDevicesJson) {
		// Unknown MACs are skipped without error; known ones are deleted by their id.
		assignedDevicesJson.getMacs().forEach(mac -> aamDevDao.getDevice(mac).ifPresent(d -> aamDevDao.deleteDevice(d.getId())));
	}

	/**
	 * Starts the conditions shared by both listing forms. missingItem adds at most one extra
	 * condition, and null adds none.
	 */
	private static AppendableQuery conditions(boolean withoutZones, MissingItem missingItem) {
		AppendableQuery conditions = new AppendableQuery();
		if (withoutZones) {
			conditions.appendCondition(SINK_WITHOUT_ZONE, Map.of());
		}
		if (missingItem == MissingItem.IP_ADDRESS) {
			// A null address and an empty one both count as missing.
			conditions.appendCondition("coalesce(d.ipaddr, '') = ''", Map.of());
		} else if (missingItem == MissingItem.STREAM) {
			conditions.appendCondition(SINK_WITHOUT_STREAM, Map.of());
		}
		return conditions;
	}

	private Page<DeviceJson> getDevices(AppendableQuery conditions, Pageable pageable) {
		Page<AamDevAll> devices = aamDevDao.getDevices(conditions, pageable);
		// The total comes from the DAO's page, so the paging metadata counts the whole filtered
		// set and not only this page.
		return new PageImpl<>(toJson(devices.getContent()), pageable, devices.getTotalElements());
	}

	private AamDev device(String mac) {
		return aamDevDao.getDevice(mac).orElseThrow(() -> new NoRecordException("No device " + mac));
	}

	private void updateOutputGain(AamDev device, Integer outputGain, List<Integer> sinkIds) {
		if (outputGain != null) {
			aamDevSinkDao.updateVolume(device.getId(), sinkIds, outputGain);
		}
	}

	private List<DeviceJson> toJson(List<AamDevAll> devices) {
		// All sinks of the page's devices are fetched in one call and grouped by device id,
		// instead of running one query per device.
		Map<Integer, List<AamDevSink>> sinks = aamDevSinkDao.getAamDevSinks(devices.stream().map(AamDevAll::getId)
				.collect(Collectors.toList())).stream().collect(Collectors.groupingBy(AamDevSink::getDevid));
		return devices.stream().map(device -> {
			DeviceJson json = new DeviceJson();
			json.setMac(device.getStringid());
			json.setName(device.getName());
			json.setNameDis(device.getNamedis());
			json.setIpAddress(device.getIpaddr());
			json.setType(device.getTypeEnum());
			json.setStatus(device.getStatusEnum());
			json.setFwVersion(device.getFwversion());
			// A device with no sinks gets an empty list rather than null.
			json.setSinks(sinks.getOrDefault(device.getId(), List.of()).stream().map(sink -> toJson(device, sink))
					.collect(Collectors.toList()));
			return json;
		}).collect(Collectors.toList());
	}

	/**
	 * Fills the JSON of one sink; the device name is copied onto every sink.
	 */
	private static AamDevSinkJson toJson(AamDevAll device, AamDevSink sink) {
		AamDevSinkJson json = new AamDevSinkJson();
		json.setId(sink.getId());
		json.setDeviceName(device.getName());
		json.setName(sink.getName());
		json.setOutputGain(sink.getVolume());
		AamDevSinkStat stat = sink.getAamDevSinkStat();
		// Without a status row the stream stays unset.
		if (stat != null) {
			AamDevSinkStatJson stream = new AamDevSinkStatJson();
			stream.setSourceId(stat.getSourceid());
			stream.setStreamType(stat.getStreamtypeEnum());
			stream.setIpAddress(stat.getIpaddr());
			stream.setLatency(stat.getLatency());
			json.setStream(stream);
		}
		json.setZones(sink.getAamZoneSinks().stream().map(zoneSink -> {
			ZoneShortJson zone = new ZoneShortJson();
			zone.setId(zoneSink.getAamZone().getId());
			zone.setName(zoneSink.getAamZone().getName());
			return zone;
		}).collect(Collectors.toList()));
		// inZone is true exactly when the sink belongs to at least one zone.
		json.setInZone(!json.getZones().isEmpty());
		// Calling equals on Integer.valueOf(13) keeps a null command from throwing; one matching
		// maintenance entry is enough.
		json.setTestToneIsPlaying(sink.getAamMaintenance().stream().anyMatch(m -> Integer.valueOf(13).equals(m.getCommand())));
		return json;
	}
}

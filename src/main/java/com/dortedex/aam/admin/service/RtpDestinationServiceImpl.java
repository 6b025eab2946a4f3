/*
 * Maps destinations between RtpDestinationJson and the AamRtpSource entity with its AamDevSink and
 * payload types. Create and update share save, which validates the body before writing the entity
 * through AamRtpSourceDao. Zone assignments are delegated to SinkService, with the sink id serving
 * as the destination id. Every read goes through toJson, so the id a caller sees is always the
 * sink id.
 */
package com.dortedex.aam.admin.service;

import com.dortedex.aam.admin.apiweb.v1.controller.rtpdestination.RtpDestinationJson;
import com.dortedex.aam.admin.apiweb.v1.controller.source.AudioCodecEnum;
import com.dortedex.aam.admin.db.model.sub.AamDevSink;
import com.dortedex.aam.admin.db.model.sub.AamRtpSource;
import com.dortedex.aam.admin.db.model.sub.AamRtpSourcePt;
import com.dortedex.aam.admin.orm.dao.AamRtpSourceDao;

import cz.nn.common.spring.web.error.AxisErrorException;
import cz.nn.common.spring.web.page.PagedListWrapper;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamZoneType;
import cz.nn.nnmapper.exception.NoRecordException;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * A destination is a sink of this server streaming from its source port to the destination
 * address and port (aam_rtp_source port, originaddr, originport) with one payload type; its
 * content zones are the zones of the sink.
 */
@Service
public class RtpDestinationServiceImpl implements RtpDestinationService {

	private final AamRtpSourceDao aamRtpSourceDao;
	private final ZoneService zoneService;
	private final SinkService sinkService;

	public RtpDestinationServiceImpl(AamRtpSourceDao aamRtpSourceDao, ZoneService zoneService, SinkService sinkService) {
		this.aamRtpSourceDao = aamRtpSourceDao;
		this.zoneService = zoneService;
		this.sinkService = sinkService;
	}

	@Override
	public PagedListWrapper<RtpDestinationJson> getRtpDestinations() {
		return toJson(aamRtpSourceDao.getRtpDestinations());
	}

	@Override
	public RtpDestinationJson getRtpDestination(int id) {
		return toJson(aamRtpSourceDao.getRtpDestination(id));
	}

	@Override
	@Transactional
	public RtpDestinationJson createRtpDestination(RtpDestinationJson rtpDestinationJson) {
		AamRtpSource source = new AamRtpSource();
		// A new sink is attached first because save writes the name into source.getAamDevSink().
		source.setAamDevSink(new AamDevSink());
		save(source, rtpDestinationJson);
		// The created destination is reloaded by its sink id, so the reply carries the stored
		// state, zones included.
		return getRtpDestination(source.getAamDevSink().getId());
	}

	@Override
	@Transactional
	public void updateRtpDestination(int id, RtpDestinationJson rtpDestinationJson) {
		// Loading first makes an unknown id fail with NoRecordException before the body is
		// validated.
		save(aamRtpSourceDao.getRtpDestination(id), rtpDestinationJson);
	}

	@Override
	@Transactional
	public void deleteRtpDestination(int id) {
		aamRtpSourceDao.delete(aamRtpSourceDao.getRtpDestination(id));
	}

	@Override
	@Transactional
	public void assignToZone(int id, int zoneId) {
		// The result is discarded; the call only makes an unknown destination fail before the zone
		// is checked and the link is written.
		aamRtpSourceDao.getRtpDestination(id);
		contentZone(zoneId);
		// SinkService takes the zone first and the sink second, the reverse of this method's
		// order.
		sinkService.assignSinkToZone(zoneId, id);
	}

	@Override
	@Transactional
	public void unassignFromZone(int id, int zoneId) {
		aamRtpSourceDao.getRtpDestination(id);
		// There is no content-zone check here, so the destination can leave any zone that holds
		// its sink. A missing link raises NoRecordException from SinkService.
		sinkService.deleteSinkFromZone(zoneId, id);
	}

	@Override
	public PagedListWrapper<RtpDestinationJson> getRtpDestAssignedToZone(int zoneId) {
		contentZone(zoneId);
		return toJson(aamRtpSourceDao.getRtpDestinationsInZone(zoneId));
	}

	/**
	 * A zone that exists but is not a content zone also raises NoRecordException, so to callers a
	 * physical zone looks absent.
	 */
	private void contentZone(int zoneId) {
		if (zoneService.getZone(zoneId).getType() != NetspkEAamZoneType.CONTENT) {
			throw new NoRecordException("No content zone " + zoneId);
		}
	}

	private void save(AamRtpSource source, RtpDestinationJson data) {
		// All checks run before any field is written, so an invalid body leaves the entity
		// untouched.
		check(data.getDestAddress() != null && !data.getDestAddress().isBlank(), "destAddress", "Destination address is required");
		check(data.getDestPort() != null && port(data.getDestPort()), "destPort", "Destination port 1-65535 is required");
		// Source port is optional: null passes the check and is stored as null.
		check(data.getSourcePort() == null || port(data.getSourcePort()), "sourcePort", "Source port must be 1-65535");
		check(data.getAudioCodec() != null, "audioCodec", "Audio codec is required");
		// && binds tighter than ||, so this reads: null, or within 0 to 127.
		check(data.getAudioCodecPt() == null || data.getAudioCodecPt() >= 0 && data.getAudioCodecPt() <= 127,
				"audioCodecPt", "Payload type must be 0-127");
		source.getAamDevSink().setName(data.getName());
		source.setOriginaddr(data.getDestAddress());
		source.setOriginport(data.getDestPort());
		source.setPort(data.getSourcePort());
		// Only the first payload type is reused, keeping its identity. The list is then replaced
		// by it alone, so the entity ends up holding exactly one.
		AamRtpSourcePt payloadType = source.getPayloadTypes() == null || source.getPayloadTypes().isEmpty()
				? new AamRtpSourcePt() : source.getPayloadTypes().get(0);
		// The codec is stored as the enum constant's name, which toJson turns back with
		// AudioCodecEnum.valueOf.
		payloadType.setCodec(data.getAudioCodec().name());
		payloadType.setPt(data.getAudioCodecPt());
		source.setPayloadTypes(List.of(payloadType));
		aamRtpSourceDao.save(source);
	}

	/**
	 * The range is inclusive: 0 and 65536 fail, while 1 and 65535 pass.
	 */
	private static boolean port(int port) {
		return port >= 1 && port <= 65535;
	}

	private static void check(boolean valid, String field, String message) {
		if (!valid) {
			throw AxisErrorException.reportInvalidValue(field, message);
		}
	}

	private static PagedListWrapper<RtpDestinationJson> toJson(List<AamRtpSource> sources) {
		return new PagedListWrapper<>(sources.stream().map(RtpDestinationServiceImpl::toJson).collect(Collectors.toList()));
	}

	private static RtpDestinationJson toJson(AamRtpSource source) {
		AamDevSink sink = source.getAamDevSink();
		RtpDestinationJson json = new RtpDestinationJson();
		json.setId(sink.getId());
		json.setName(sink.getName());
		json.setDestAddress(source.getOriginaddr());
		json.setDestPort(source.getOriginport());
		json.setSourcePort(source.getPort());
		// A destination without payload types leaves the codec and the payload type null.
		source.getPayloadTypes().stream().findFirst().ifPresent(payloadType -> {
			// valueOf throws IllegalArgumentException for a stored codec name that is not an
			// AudioCodecEnum constant.
			json.setAudioCodec(payloadType.getCodec() == null ? null : AudioCodecEnum.valueOf(payloadType.getCodec()));
			json.setAudioCodecPt(payloadType.getPt());
		});
		json.setContentZoneIds(sink.getAamZoneSinks().stream().map(zoneSink -> zoneSink.getAamZone().getId()).collect(Collectors.toList()));
		// True from two zones up: ids [3, 7] give true, and [3] gives false.
		json.setUsedInManyZones(json.getContentZoneIds().size() > 1);
		return json;
	}
}

/*
 * Serves the admin operations for SIP microphone devices. It lists, reads, updates and deletes a
 * device together with its numbered function buttons, and it looks up content zones and sources
 * that a button may target. Reads pass the device through toJson, which turns each device control
 * with id 1 to 12 into a function JSON. Paging controls resolve through a dev source; trigger
 * controls resolve through a prop source, its zone prop and possibly a one-file playlist. Writes
 * pass the request through fromJson, which, slot by slot, rebuilds a control, deletes it or leaves
 * it alone. Single-file functions create a PLAYFILE source, playlist, item and prop source on
 * demand, and these are removed again once no control triggers them.
 */
package com.dortedex.aam.admin.service;

import com.dortedex.aam.admin.api.json.LibraryItemJson;
import com.dortedex.aam.admin.api.json.SourcePriorityGroup;
import com.dortedex.aam.admin.apiweb.v1.controller.sipmic.RegisteredEnum;
import com.dortedex.aam.admin.apiweb.v1.controller.sipmic.SipMicFuncJson;
import com.dortedex.aam.admin.apiweb.v1.controller.sipmic.SipMicFuncType;
import com.dortedex.aam.admin.apiweb.v1.controller.sipmic.SipMicJson;
import com.dortedex.aam.admin.apiweb.v1.controller.sipmic.SipMicJson.Fields;
import com.dortedex.aam.admin.apiweb.v1.controller.sipmic.SipMicShortJson;
import com.dortedex.aam.admin.apiweb.v1.controller.sipmic.SourceShortJson;
import com.dortedex.aam.admin.apiweb.v1.controller.sipmic.ZoneShortInfoJson;
import com.dortedex.aam.admin.db.model.sub.AamCategory;
import com.dortedex.aam.admin.db.model.sub.AamDev;
import com.dortedex.aam.admin.db.model.sub.AamDevControl;
import com.dortedex.aam.admin.db.model.sub.AamDevSource;
import com.dortedex.aam.admin.db.model.sub.AamLibraryItem;
import com.dortedex.aam.admin.db.model.sub.AamPlaylist;
import com.dortedex.aam.admin.db.model.sub.AamPlaylistItem;
import com.dortedex.aam.admin.db.model.sub.AamProp;
import com.dortedex.aam.admin.db.model.sub.AamPropSource;
import com.dortedex.aam.admin.db.model.sub.AamZone;
import com.dortedex.aam.admin.orm.dao.AamCategoryDao;
import com.dortedex.aam.admin.orm.dao.AamDevControlDao;
import com.dortedex.aam.admin.orm.dao.AamDevDao;
import com.dortedex.aam.admin.orm.dao.AamDevSourceDao;
import com.dortedex.aam.admin.orm.dao.AamLibraryItemDao;
import com.dortedex.aam.admin.orm.dao.AamPlaylistDao;
import com.dortedex.aam.admin.orm.dao.AamPlaylistItemDao;
import com.dortedex.aam.admin.orm.dao.AamPropDao;
import com.dortedex.aam.admin.orm.dao.AamPropSourceDao;
import com.dortedex.aam.admin.orm.dao.AamZoneDao;

import cz.nn.common.spring.web.error.AxisErrorException;
import cz.nn.common.spring.web.error.AxisErrorResponse;
import cz.nn.common.spring.web.error.Validate;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamControlType;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamPropType;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceCategory;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceType;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamZoneType;
import cz.nn.nnmapper.exception.SaveException;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.retry.annotation.Backoff;
import org.springframework.retry.annotation.Retryable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Service
public class SipMicServiceImpl implements SipMicService {
	private static final Logger LOGGER = LoggerFactory.getLogger(SipMicServiceImpl.class);
	
	private final AamDevDao aamDevDao;
	private final AamDevControlDao aamDevControlDao;
	private final AamDevSourceDao aamDevSourceDao;
	private final AamZoneDao aamZoneDao;
	private final AamPropSourceDao aamPropSourceDao;
	/**
	 * Used only to move a newly created prop source from the default LOW priority into the group
	 * the request asks for.
	 */
	private final ZoneService zoneService;
	private final AamPropDao aamPropDao;
	private final AamPlaylistDao aamPlaylistDao;
	private final AamCategoryDao aamCategoryDao;
	private final AamPlaylistItemDao aamPlaylistItemDao;
	private final AamLibraryItemDao aamLibraryItemDao;


	public SipMicServiceImpl(AamDevDao aamDevDao, AamDevControlDao aamDevControlDao, AamDevSourceDao aamDevSourceDao,
			AamZoneDao aamZoneDao, AamPropSourceDao aamPropSourceDao, ZoneService zoneService, AamPropDao aamPropDao,
			AamPlaylistDao aamPlaylistDao, AamCategoryDao aamCategoryDao, AamPlaylistItemDao aamPlaylistItemDao,
			AamLibraryItemDao aamLibraryItemDao) {
		this.aamDevDao = aamDevDao;
		this.aamDevControlDao = aamDevControlDao;
		this.aamDevSourceDao = aamDevSourceDao;
		this.aamZoneDao = aamZoneDao;
		this.aamPropSourceDao = aamPropSourceDao;
		this.zoneService = zoneService;
		this.aamPropDao = aamPropDao;
		this.aamPlaylistDao = aamPlaylistDao;
		this.aamCategoryDao = aamCategoryDao;
		this.aamPlaylistItemDao = aamPlaylistItemDao;
		this.aamLibraryItemDao = aamLibraryItemDao;
	}
	
	/**
	 * Maps each device returned by getSipMicDevices through shortToJson, so no function slots are
	 * resolved and no per-device DAO lookups are made.
	 */
	@Override
	public List<SipMicShortJson> getSipMics() {
		List<AamDev> sipMicDevices = aamDevDao.getSipMicDevices();
		List<SipMicShortJson> jsons = sipMicDevices.stream().map(shortToJson).collect(Collectors.toList());		
		return jsons;
	}
	
	/**
	 * Static and DAO-free: only name, MAC (the device string id), registration status and IP are
	 * filled.
	 */
	static Function<AamDev, SipMicShortJson> shortToJson = aamDev -> {
		SipMicShortJson sipMicJson = new SipMicShortJson();
		
		sipMicJson.setName(aamDev.getName());
		sipMicJson.setMac(aamDev.getStringid());
		// Status counts as REGISTERED only when both the SIP stack user and its registrar exist;
		// the IP is then the registrar URI hostname, otherwise it stays unset.
		if (aamDev.getSipStackUser() != null && aamDev.getSipStackUser().getSipStackRegistrar() != null) {
			sipMicJson.setStatus(RegisteredEnum.REGISTERED);
			sipMicJson.setIpAddress(aamDev.getSipStackUser().getSipStackRegistrar().getUriHostname());
		}
		else
			sipMicJson.setStatus(RegisteredEnum.UNREGISTERED);
		
		return sipMicJson;
	};
	
	/**
	 * Not static, unlike shortToJson, because resolving function slots needs the instance DAOs.
	 * Header fields follow the same rules as shortToJson; then each control fills the func slot
	 * that matches its control id.
	 */
	BiConsumer<AamDev, SipMicJson> toJson = new BiConsumer<AamDev, SipMicJson>() {
		@Override
		public void accept(AamDev aamDev, SipMicJson sipMicJson) {
			sipMicJson.setName(aamDev.getName());
			sipMicJson.setMac(aamDev.getStringid());
			if (aamDev.getSipStackUser() != null && aamDev.getSipStackUser().getSipStackRegistrar() != null) {
				sipMicJson.setStatus(RegisteredEnum.REGISTERED);
				sipMicJson.setIpAddress(aamDev.getSipStackUser().getSipStackRegistrar().getUriHostname());
			}
			else
				sipMicJson.setStatus(RegisteredEnum.UNREGISTERED);
			
			// A control id outside 1 to 12 is ignored. A slot with no control stays null, and so
			// does a slot whose trigger control cannot be resolved (toSipMicFuncJson returns
			// null). If two controls share an id, the later one in the list wins.
			List<AamDevControl> devControls = aamDev.getDevControls();
			for (AamDevControl ctrl : devControls) {
				if (ctrl.getControlid() == 1)
					sipMicJson.setFunc1(toSipMicFuncJson(ctrl));
				if (ctrl.getControlid() == 2)
					sipMicJson.setFunc2(toSipMicFuncJson(ctrl));
				if (ctrl.getControlid() == 3)
					sipMicJson.setFunc3(toSipMicFuncJson(ctrl));
				if (ctrl.getControlid() == 4)
					sipMicJson.setFunc4(toSipMicFuncJson(ctrl));
				if (ctrl.getControlid() == 5)
					sipMicJson.setFunc5(toSipMicFuncJson(ctrl));
				if (ctrl.getControlid() == 6)
					sipMicJson.setFunc6(toSipMicFuncJson(ctrl));
				if (ctrl.getControlid() == 7)
					sipMicJson.setFunc7(toSipMicFuncJson(ctrl));
				if (ctrl.getControlid() == 8)
					sipMicJson.setFunc8(toSipMicFuncJson(ctrl));
				if (ctrl.getControlid() == 9)
					sipMicJson.setFunc9(toSipMicFuncJson(ctrl));
				if (ctrl.getControlid() == 10)
					sipMicJson.setFunc10(toSipMicFuncJson(ctrl));
				if (ctrl.getControlid() == 11)
					sipMicJson.setFunc11(toSipMicFuncJson(ctrl));
				if (ctrl.getControlid() == 12)
					sipMicJson.setFunc12(toSipMicFuncJson(ctrl));
			}
		}

		// The control type decides the branch. A paging call points straight at a dev source. A
		// prop source trigger points at a prop source that links a source to a zone prop. Any
		// other type throws RuntimeException, which makes the whole read fail.
		public SipMicFuncJson toSipMicFuncJson(AamDevControl ctrl) {
			SipMicFuncJson sipMicFuncJson = new SipMicFuncJson();
			sipMicFuncJson.setName(ctrl.getName());
			sipMicFuncJson.setEnabled(ctrl.getEnable());
			SipMicFuncType type = null;
			// The function type comes from the source, not from the control: objectid 7 whose
			// source 7 is PAGING_2WAY reads as TALKBACK with sourceId 7. Any other source reads as
			// CALL_TO_ZONE.
			if (ctrl.getType() == NetspkEAamControlType.PAGING_CALL.getCode()) {
				AamDevSource aamDevSource = aamDevSourceDao.getAamDevSource(ctrl.getObjectid());
				type = aamDevSource.getTypeEnum()==NetspkEAamSourceType.PAGING_2WAY ? SipMicFuncType.TALKBACK : SipMicFuncType.CALL_TO_ZONE; 
				sipMicFuncJson.setSourceId(ctrl.getObjectid());
			}
			else if (ctrl.getType() == NetspkEAamControlType.PROP_SOURCE_TRIGGER.getCode()) {
				type = SipMicFuncType.PLAY_CLIP;
				// Returning null instead of throwing lets one broken trigger control blank its own
				// slot without failing the read of the whole device.
				if (ctrl.getObjectid() == null) {
					LOGGER.error("AamDevControl has objectid null. The ctrl has id "+ctrl.getId() + " and is for device "+ctrl.getDevid());
					return null;
				}
				Optional<AamPropSource> propSourceOpt = aamPropSourceDao.findById(ctrl.getObjectid());
				if (propSourceOpt.isEmpty()) {
					LOGGER.error("There is aam dev control "+ctrl.getId() + " objectid " + ctrl.getObjectid() + " for which the aam_prop_source doesn't exist");
					return null;
				}
				AamPropSource aamPropSource = propSourceOpt.get();
				// The prop source stores a numeric priority; the JSON gets the group that number
				// falls into.
				sipMicFuncJson.setPriority(SourcePriorityGroup.priorityGroup(aamPropSource.getPriority()));
				sipMicFuncJson.setSourceId(aamPropSource.getSourceid());
				AamProp aamProp = aamPropDao.loadPropById(aamPropSource.getPropid());
				
				// For a ZONE prop, the prop's objectid is the zone id. A trigger on any other kind
				// of prop is treated as a broken state and aborts the read.
				if (aamProp.getNetspkEAamPropType() == NetspkEAamPropType.ZONE) {
					sipMicFuncJson.setZoneId(aamProp.getObjectid());
				}
				else
					throw new IllegalStateException("aam prop is not zone");
				
				AamDevSource aamDevSource = aamDevSourceDao.getAamDevSource(aamPropSource.getSourceid());
				// A PLAYFILE source that has a playlist upgrades the type from PLAY_CLIP to
				// SINGLE_FILE. If the playlist is empty, the type is still SINGLE_FILE but
				// libraryItem stays null.
				if (aamDevSource.getTypeEnum()==NetspkEAamSourceType.PLAYFILE && aamDevSource.getPropid()!=null) {
					type = SipMicFuncType.SINGLE_FILE;
					List<AamPlaylistItem> items = aamPlaylistItemDao.getPlaylistItems(aamDevSource.getPropid());
					if (items != null && !items.isEmpty()) {
						// Such a playlist may hold at most one item; two or more are reported with
						// HTTP 503 instead of picking one.
						if (items.size() != 1) {
							throw new AxisErrorException(new AxisErrorResponse("found more than 1 items for playlist of type PLAYFILE id: "+aamDevSource.getPropid(), HttpStatus.SERVICE_UNAVAILABLE)); 
						}
						AamLibraryItem aamLibraryItem = aamLibraryItemDao.findById(items.get(0).getFileid());
						LibraryItemJson libraryItemJson = new LibraryItemJson();
						libraryItemJson.setId(items.get(0).getFileid());
						libraryItemJson.setPath(aamLibraryItem.getPath());
						// The title is only the last path element, e.g. /media/ads/jingle.mp3
						// gives jingle.mp3.
						libraryItemJson.setTitle(String.valueOf(Paths.get(aamLibraryItem.getPath()).getFileName()));
						libraryItemJson.setLibraryId(aamLibraryItem.getLibraryid());
						libraryItemJson.setArtist(aamLibraryItem.getArtist());
						libraryItemJson.setAlbum(aamLibraryItem.getAlbum());
						libraryItemJson.setDuration(aamLibraryItem.getDuration() == null ? null :  Double.valueOf(aamLibraryItem.getDuration()));
						
						sipMicFuncJson.setLibraryItem(libraryItemJson);
						
					}
				}
				
			}
			else {
				throw new RuntimeException("Unsupported type " + ctrl.getType());
			}
			// Set last so that the trigger branch can replace its initial PLAY_CLIP with
			// SINGLE_FILE.
			sipMicFuncJson.setType(type);

			return sipMicFuncJson;
		}
	};
	
	/**
	 * Partial update: the name is copied only when marked dirty. For each slot, a non-null funcN
	 * creates or replaces control N; a null funcN that is marked dirty deletes it; a null funcN
	 * that is not dirty leaves it untouched. Controls and their supporting objects are saved here;
	 * the device row is not.
	 */
	BiConsumer<SipMicJson, AamDev> fromJson = new BiConsumer<SipMicJson, AamDev>() {
		@Override
		public void accept(SipMicJson sipMicJson, AamDev aamDev) {
			if (sipMicJson.isDirtyField(Fields.name))
				aamDev.setName(sipMicJson.getName());
			
			// E.g. a body of {"func3": null} deletes slot 3 only, while a body without func3 keeps
			// slot 3 as it is.
			if (sipMicJson.getFunc1() != null)
				saveFunction(aamDev.getId(), 1, aamDev.getDevControls(), sipMicJson.getFunc1());				
			else if (sipMicJson.isDirtyField(Fields.func1))
				deleteFunctionIfExists(1, aamDev.getDevControls());

			if (sipMicJson.getFunc2() != null)
				saveFunction(aamDev.getId(), 2, aamDev.getDevControls(), sipMicJson.getFunc2());
			else if (sipMicJson.isDirtyField(Fields.func2))
				deleteFunctionIfExists(2, aamDev.getDevControls());

			if (sipMicJson.getFunc3() != null)
				saveFunction(aamDev.getId(), 3, aamDev.getDevControls(), sipMicJson.getFunc3());
			else if (sipMicJson.isDirtyField(Fields.func3))
				deleteFunctionIfExists(3, aamDev.getDevControls());

			if (sipMicJson.getFunc4() != null)
				saveFunction(aamDev.getId(), 4, aamDev.getDevControls(), sipMicJson.getFunc4());
			else if (sipMicJson.isDirtyField(Fields.func4))
				deleteFunctionIfExists(4, aamDev.getDevControls());

			if (sipMicJson.getFunc5() != null)
				saveFunction(aamDev.getId(), 5, aamDev.getDevControls(), sipMicJson.getFunc5());
			else if (sipMicJson.isDirtyField(Fields.func5))
				deleteFunctionIfExists(5, aamDev.getDevControls());

			if (sipMicJson.getFunc6() != null)
				saveFunction(aamDev.getId(), 6, aamDev.getDevControls(), sipMicJson.getFunc6());
			else if (sipMicJson.isDirtyField(Fields.func6))
				deleteFunctionIfExists(6, aamDev.getDevControls());

			if (sipMicJson.getFunc7() != null)
				saveFunction(aamDev.getId(), 7, aamDev.getDevControls(), sipMicJson.getFunc7());
			else if (sipMicJson.isDirtyField(Fields.func7))
				deleteFunctionIfExists(7, aamDev.getDevControls());

			if (sipMicJson.getFunc8() != null)
				saveFunction(aamDev.getId(), 8, aamDev.getDevControls(), sipMicJson.getFunc8());
			else if (sipMicJson.isDirtyField(Fields.func8))
				deleteFunctionIfExists(8, aamDev.getDevControls());

			if(sipMicJson.getFunc9() != null)
				saveFunction(aamDev.getId(), 9, aamDev.getDevControls(), sipMicJson.getFunc9());
			else if (sipMicJson.isDirtyField(Fields.func9))
				deleteFunctionIfExists(9, aamDev.getDevControls());

			if (sipMicJson.getFunc10() != null)
				saveFunction(aamDev.getId(), 10, aamDev.getDevControls(), sipMicJson.getFunc10());
			else if (sipMicJson.isDirtyField(Fields.func10))
				deleteFunctionIfExists(10, aamDev.getDevControls());

			if (sipMicJson.getFunc11() != null)
				saveFunction(aamDev.getId(), 11, aamDev.getDevControls(), sipMicJson.getFunc11());
			else if (sipMicJson.isDirtyField(Fields.func11))
				deleteFunctionIfExists(11, aamDev.getDevControls());

			if (sipMicJson.getFunc12() != null)
				saveFunction(aamDev.getId(), 12, aamDev.getDevControls(), sipMicJson.getFunc12());
			else if (sipMicJson.isDirtyField(Fields.func12))
				deleteFunctionIfExists(12, aamDev.getDevControls());

		}
		
		// The existing control is found by slot number in the device's loaded control list.
		// Without one, a new control is built and saved. With one, a fresh control is built from
		// the JSON, takes the old id and is saved, and then the old target may be cleaned up.
		private void saveFunction(int devId, int functionId, List<AamDevControl> controls, SipMicFuncJson func) {
			Optional<AamDevControl> adcOpt = controls.stream().filter(adc -> adc.getControlid()==functionId).findFirst();
			if (adcOpt.isEmpty()) {
				AamDevControl aamDevControl = funcFromJson(devId, functionId, func);
				aamDevControlDao.save(aamDevControl);
			}
			else {
				AamDevControl aamDevControl = adcOpt.get();
				AamDevControl newAamDevControl = funcFromJson(devId, functionId, func);
				
				// Taking the old id keeps one control identity per slot across edits instead of
				// adding a second control with the same control id.
				newAamDevControl.setId(aamDevControl.getId());
				aamDevControlDao.save(newAamDevControl);
				
				// The old target is checked only after the replacement is saved, matching the
				// delete path. Cleanup runs when the old PLAYFILE source is replaced by a
				// non-SINGLE_FILE function, or by a SINGLE_FILE function for another file. E.g.
				// old file 42 with new library item 42 keeps the objects; new item 43 removes
				// them.
				if (aamDevControl.getType() == NetspkEAamControlType.PROP_SOURCE_TRIGGER.getCode()) {
					boolean needsToBeDeleted = false;
					// A missing prop source leaves nothing to clean, so the flag stays false.
					AamPropSource aamPropSource = aamPropSourceDao.findById(aamDevControl.getObjectid()).orElse(null);
					if (aamPropSource != null) {
						AamDevSource aamDevSource = aamDevSourceDao.getAamDevSource(aamPropSource.getSourceid());
						if (aamDevSource.getTypeEnum()==NetspkEAamSourceType.PLAYFILE && aamDevSource.getPropid()!=null) {
							if (func.getType() == SipMicFuncType.SINGLE_FILE) {
								List<AamPlaylistItem> items = aamPlaylistItemDao.getPlaylistItems(aamDevSource.getPropid());
								if (items != null && !items.isEmpty()) {
									if (items.size() != 1) {
										throw new AxisErrorException(new AxisErrorResponse("found more than 1 items for playlist of typle PLAYFILE id: "+aamDevSource.getPropid(), HttpStatus.SERVICE_UNAVAILABLE)); 
									}
									// If either file id is missing, no comparison is possible and
									// the old objects are kept.
									if (items.get(0).getFileid() != null && func.getLibraryItem()!=null
											&& func.getLibraryItem().getId()!=null) {
										if (items.get(0).getFileid().intValue() != func.getLibraryItem().getId().intValue()) {
											needsToBeDeleted = true;											
										}
									}							
								}								
							}
							else {
								needsToBeDeleted = true;
							}
						}
					}
					if (needsToBeDeleted) {
						deleteAdHocObjectsForSingleFile(aamDevControl.getObjectid());
					}
				}
			}
		}
		
		// Only objects behind a PLAYFILE source with a playlist are removed, once no control
		// triggers the source any more (functions of other mics may share it). A missing prop
		// source or any other source type makes this a no-op.
		private void deleteAdHocObjectsForSingleFile(Integer propSourceId) {
			AamPropSource aamPropSource = aamPropSourceDao.findById(propSourceId).orElse(null);
			if (aamPropSource != null) {
				AamDevSource aamDevSource = aamDevSourceDao.getAamDevSource(aamPropSource.getSourceid());
				// The remaining-users check comes after the caller has already removed or
				// repointed its own control, so only other controls on the source keep it alive.
				if (aamDevSource.getTypeEnum()==NetspkEAamSourceType.PLAYFILE && aamDevSource.getPropid()!=null
						&& aamDevControlDao.loadByZoneAndSource(null, aamDevSource.getId()).isEmpty()) {
					List<AamPlaylistItem> items = aamPlaylistItemDao.getPlaylistItems(aamDevSource.getPropid());
					if (items != null && !items.isEmpty()) {
						if (items.size() != 1) {
							throw new AxisErrorException(new AxisErrorResponse("found more than 1 items for playlist of typle PLAYFILE id: "+aamDevSource.getPropid(), HttpStatus.SERVICE_UNAVAILABLE)); 
						}
						
						// Children go before parents: playlist items, then the playlist, then the
						// PLAYFILE source. The prop source that links the zone to this source is
						// not deleted here.
						items.forEach(item -> aamPlaylistItemDao.deleteItem(item.getId()));						
					}

					aamPlaylistDao.delete(aamDevSource.getPropid());
					aamDevSourceDao.deleteAamDevSource(aamDevSource.getId());
				}
			}			
		}
		
		// Removing the control from the in-memory list as well keeps it out of later slot lookups
		// made on the same list during this pass. The id is read before the removal because only
		// the id is used for the database delete.
		private void deleteFunctionIfExists(int functionId, List<AamDevControl> controls) {
			Optional<AamDevControl> adcOpt = controls.stream().filter(adc -> adc.getControlid()==functionId).findFirst();
			if (adcOpt.isPresent()) {
				AamDevControl aamDevControl = adcOpt.get();
				Integer adcId = aamDevControl.getId(); 
				controls.remove(aamDevControl);
				// The control goes first, so that it no longer counts as a user of its source.
				aamDevControlDao.delete(adcId);
				// only trigger controls point to a prop source; paging controls point to a dev source
				if (aamDevControl.getType() == NetspkEAamControlType.PROP_SOURCE_TRIGGER.getCode()) {
					deleteAdHocObjectsForSingleFile(aamDevControl.getObjectid());
				}
			}			
		}
		
		// Builds an unsaved control, but validating it can already create and save supporting rows
		// (prop source, playlist, item, source). A missing type fails validation before any branch
		// runs. Control id and device id are set only at the end, the same for every type.
		private AamDevControl funcFromJson(int devid, int funcId, SipMicFuncJson func) {
			AamDevControl aamDevControl;
			aamDevControl = new AamDevControl();
			aamDevControl.setName(func.getName());
			aamDevControl.setEnable(func.isEnabled());
			Validate.notNull(func.getType(), "func"+funcId+".type");
			// CALL_TO_ZONE accepts PAGING or PAGING_2WAY sources and stores the dev source id. One
			// saved on a PAGING_2WAY source reads back as TALKBACK, because reads choose the type
			// from the source.
			if (func.getType() == SipMicFuncType.CALL_TO_ZONE) {
				aamDevControl.setType(NetspkEAamControlType.PAGING_CALL.getCode());
				Validate.notNull(func.getSourceId(), "func"+funcId+".sourceId");
				AamDevSource aamDevSource = aamDevSourceDao.getAamDevSource(func.getSourceId());
				if (!(aamDevSource.getTypeEnum()==NetspkEAamSourceType.PAGING || aamDevSource.getTypeEnum()==NetspkEAamSourceType.PAGING_2WAY)) {
					throw AxisErrorException.reportInvalidValue("func"+funcId+".sourceId", "Not a PAGING (voip) source");
				}
				else {
					aamDevControl.setObjectid(func.getSourceId());
				}
			}
			else if (func.getType() == SipMicFuncType.PLAY_CLIP) {
				aamDevControl.setType(NetspkEAamControlType.PROP_SOURCE_TRIGGER.getCode());
				Validate.notNull(func.getSourceId(), "func"+funcId+".sourceId");
				Validate.notNull(func.getZoneId(), "func"+funcId+".zoneId");
				
				AamDevSource aamDevSource = aamDevSourceDao.getAamDevSource(func.getSourceId());
				if (!(aamDevSource.getTypeEnum()==NetspkEAamSourceType.PLAYLIST 
						&& (aamDevSource.getAamCategory().getTypeEnum() == NetspkEAamSourceCategory.ADVERTISEMENT
							|| aamDevSource.getAamCategory().getTypeEnum() ==  NetspkEAamSourceCategory.MUSIC
							|| aamDevSource.getAamCategory().getTypeEnum() == NetspkEAamSourceCategory.ANNOUNCEMENT
							))) {
					throw AxisErrorException.reportInvalidValue("func"+funcId+".sourceId", "Not a playlist source or not one of categories ADVERTISEMENT, MUSIC or ANNOUNCEMENT");
				}
				
				AamZone aamZone = aamZoneDao.getAamZone(func.getZoneId());
				if (!(aamZone.getTypeEnum() == NetspkEAamZoneType.CONTENT)) {
					throw AxisErrorException.reportInvalidValue("func"+funcId+".zoneId", "Not a CONTENT zone");
				}
				// An existing prop source for this zone and source is reused as it is, so a
				// requested priority applies only when the link is first created.
				Optional<AamPropSource> aamPropSources = aamPropSourceDao.findByZoneAndSource(aamZone.getId(), func.getSourceId());
				AamPropSource aamPropSource;
				if (aamPropSources.isEmpty()) {
					aamPropSource = new AamPropSource();
					aamPropSource.setSourceid(func.getSourceId());
					aamPropSource.setPropid(aamZone.getAamProp().getId());
					// Saved with the LOW lower boundary first, so the prop source has an id that
					// setPriorityGroup can use to move it.
					aamPropSource.setPriority(SourcePriorityGroup.LOW.lowerBoundary());
					aamPropSourceDao.saveAamPropSource(aamPropSource);
					
					if (func.getPriority() != null) {
						zoneService.setPriorityGroup(aamPropSource.getId(), func.getPriority(), aamDevSource.getAamCategory().getTypeEnum());
					}
				}
				else {
					aamPropSource = aamPropSources.get();
				}
				aamDevControl.setObjectid(aamPropSource.getId());								
			}
			else if (func.getType() == SipMicFuncType.SINGLE_FILE) {
				aamDevControl.setType(NetspkEAamControlType.PROP_SOURCE_TRIGGER.getCode());
				Validate.notNull(func.getLibraryItem(), "func"+funcId+".libraryItem");
				Validate.notNull(func.getLibraryItem().getId(), "func"+funcId+".libraryItem.id");
				Validate.notNull(func.getZoneId(), "func"+funcId+".zoneId");

				AamZone aamZone = aamZoneDao.getAamZone(func.getZoneId());
				if (!(aamZone.getTypeEnum() == NetspkEAamZoneType.CONTENT)) {
					throw AxisErrorException.reportInvalidValue("func"+funcId+".zoneId", "Not a CONTENT zone");
				}
				// Looks for an existing single-file source for this file in this zone. It collects
				// the playlists that contain the file, then the PLAYFILE sources built on those
				// playlists (deduplicated), then their prop sources for the requested zone. E.g.
				// if file 42 is in playlists 5 and 9, and only 9 backs a PLAYFILE source linked to
				// zone 3, that prop source is reused.
				List<Integer> playlistIds = aamPlaylistItemDao.getPlaylistIdsByFileId(func.getLibraryItem().getId());
				List<List<AamDevSource>> devSourceLists = playlistIds.stream()
					.map(playlistId -> aamDevSourceDao.findSourceByPropId(NetspkEAamSourceType.PLAYFILE, playlistId))
					.collect(Collectors.toList());
				List<AamDevSource> devSources = flatten(devSourceLists);
				
				List<Optional<AamPropSource>> propSourcesOpt = devSources.stream()
					.map(devSource -> aamPropSourceDao.findByZoneAndSource(func.getZoneId(), devSource.getId()))
					.collect(Collectors.toList());
				List<AamPropSource> propSources = SipMicServiceImpl.this.flattenOpt(propSourcesOpt);
				
				if (propSources.isEmpty()) {
					// Nothing reusable, so the chain is built. The playlist is saved first to get
					// the id the source and item need; the source is then filed under ANNOUNCEMENT
					// and named after the library item title.
					AamDevSource aamDevSource = new AamDevSource();
					aamDevSource.setTypeEnum(NetspkEAamSourceType.PLAYFILE);
					
					AamPlaylist aamPlaylist = new AamPlaylist();
					aamPlaylistDao.save(aamPlaylist);
					AamCategory aamCategory = aamCategoryDao.getByType(NetspkEAamSourceCategory.ANNOUNCEMENT.getCode());
					aamDevSource.setAamCategory(aamCategory);
					aamDevSource.setPropid(aamPlaylist.getId());
					aamDevSource.setCategoryid(aamCategory.getId());
					aamDevSource.setName(func.getLibraryItem().getTitle());
					aamDevSourceDao.saveAamDevSource(aamDevSource );
					
					Integer sourceId = aamDevSource.getId();
					
					AamPlaylistItem item = new AamPlaylistItem();
					item.setFileid(func.getLibraryItem().getId());
					item.setPlaylistid(aamPlaylist.getId());
					// Sequence 1 for the only item, matching the one-item rule enforced whenever
					// such playlists are read.
					item.setSequence(1);
					aamPlaylist.setItems(List.of(item));
					aamPlaylistItemDao.saveItem(item);
					
					AamPropSource aamPropSource;
					aamPropSource = new AamPropSource();
					aamPropSource.setSourceid(sourceId);
					aamPropSource.setPropid(aamZone.getAamProp().getId());
					aamPropSource.setPriority(SourcePriorityGroup.LOW.lowerBoundary());
					aamPropSourceDao.saveAamPropSource(aamPropSource);
					
					if (func.getPriority() != null) {
						zoneService.setPriorityGroup(aamPropSource.getId(), func.getPriority(), aamDevSource.getAamCategory().getTypeEnum());
					}
					aamDevControl.setObjectid(aamPropSource.getId());
									
				}
				else {
					// With several matches, the first one is taken, in the order of the playlist
					// ids and then of the sources.
					aamDevControl.setObjectid(propSources.get(0).getId());										
				}
			}
			else if (func.getType() == SipMicFuncType.TALKBACK) {
				aamDevControl.setType(NetspkEAamControlType.PAGING_CALL.getCode());
				Validate.notNull(func.getSourceId(), "func"+funcId+".sourceId");
				AamDevSource aamDevSource = aamDevSourceDao.getAamDevSource(func.getSourceId());
				if (!(aamDevSource.getTypeEnum()==NetspkEAamSourceType.PAGING_2WAY)) {
					throw AxisErrorException.reportInvalidValue("func"+funcId+".sourceId", "Not a PAGING_2WAY (voip) source");
				}
				else {
					aamDevControl.setObjectid(func.getSourceId());
				}
				
			}
			else 
				throw new IllegalArgumentException("Uknown function type "+func.getType());
			aamDevControl.setControlid(funcId);
			aamDevControl.setDevid(devid);
			return aamDevControl;
		}
		
	};
	
	
	/**
	 * Keeps the present values in input order and drops the empty ones; an all-empty input gives
	 * an empty list.
	 */
	private List<AamPropSource> flattenOpt(List<Optional<AamPropSource>> propSourcesOpt) {
		List<AamPropSource> result = new ArrayList<AamPropSource>();
		for (Optional<AamPropSource> propSourceOpt : propSourcesOpt) {
			if (propSourceOpt.isPresent()) {
				result.add(propSourceOpt.get());
			}
		}
		return result;
	}	
	
	/**
	 * Concatenates the lists and drops sources whose id already appeared, keeping the first one,
	 * e.g. [[1,2],[2,3]] gives [1,2,3].
	 */
	private List<AamDevSource> flatten(List<List<AamDevSource>> devSourceLists) {
		List<AamDevSource> result = new ArrayList<AamDevSource>();
		for (List<AamDevSource> devSourceList : devSourceLists) {
			for (AamDevSource aamDevSource : devSourceList) {
				if (!containsId(result, aamDevSource.getId())) {
					result.add(aamDevSource);
				}
			}
		}
		return result;

	}

	/**
	 * Compares int values, so two different Integer objects with the same id match; every id, the
	 * searched one included, must be non-null.
	 */
	private boolean containsId(List<AamDevSource> list, Integer id) {
		for (AamDevSource aamDevSource : list) {
			if (aamDevSource.getId().intValue()==id.intValue()) {
				return true;
			}
		}
		return false;
	}	
	
	/**
	 * Fills a full SipMicJson, functions included, through toJson.
	 */
	@Override
	public SipMicJson getSipMic(String mac) {
		AamDev sipMicDevice = aamDevDao.getSipMicDevice(mac);
		
		SipMicJson sipMicJson = new SipMicJson();
		toJson.accept(sipMicDevice, sipMicJson);
		return sipMicJson;
	}

	/**
	 * Retried on SaveException with attempt count and delay taken from properties. fromJson writes
	 * the controls itself; the final save persists the device fields, such as the name.
	 */
	@Retryable(value = {SaveException.class}, 
			maxAttemptsExpression = "${spring.datasource.retry.maxattempts}", 
			backoff = @Backoff(delayExpression = "${spring.datasource.retry.delayms}"),
			listeners = {"retryLogger"})
	@Override
	public void updateSipMic(String mac, SipMicJson sipMicJson) {
		AamDev sipMicDevice = aamDevDao.getSipMicDevice(mac);
		
		fromJson.accept(sipMicJson, sipMicDevice );
		
		aamDevDao.saveSipMicDevice(sipMicDevice);
	}

	

	/**
	 * An unknown MAC returns quietly, so repeating a delete does nothing. A trigger control whose
	 * prop is not a zone throws and stops the whole delete before any device row is removed.
	 */
	@Retryable(value = {SaveException.class}, 
			maxAttemptsExpression = "${spring.datasource.retry.maxattempts}", 
			backoff = @Backoff(delayExpression = "${spring.datasource.retry.delayms}"),
			listeners = {"retryLogger"})
	@Override
	public void deleteSipMic(String mac) {
		Optional<AamDev> deviceOpt = aamDevDao.getDevice(mac);
		if (deviceOpt.isEmpty())
			return;
		
		AamDev aamDev = deviceOpt.get();
		List<AamDevControl> ctrls = aamDevControlDao.loadByDevid(aamDev.getId());
		// Each trigger control of this device whose prop source selects a source in a zone is
		// deleted; controls of other devices for the same source and zone stay. A control whose
		// prop source is gone is logged and skipped.
		for (AamDevControl aamDevControl : ctrls) {
			if (aamDevControl.getType() == NetspkEAamControlType.PROP_SOURCE_TRIGGER.getCode()) {
				Optional<AamPropSource> propSourceOpt = aamPropSourceDao.findById(aamDevControl.getObjectid());
				
				if (propSourceOpt.isEmpty()) {
					LOGGER.warn("There is aam dev control "+aamDevControl.getId() + " objectid " + aamDevControl.getObjectid() + " for which the aam_prop_source doesn't exist");
					continue;
				}
				AamPropSource aamPropSource = propSourceOpt.get();
				AamProp aamProp = aamPropDao.loadPropById(aamPropSource.getPropid());
				if (aamProp.getNetspkEAamPropType() == NetspkEAamPropType.ZONE) {
					aamDevControlDao.delete(aamDevControl.getId());
				}
				else
					throw new IllegalStateException("aam prop is not zone");
			}
		}
		// Removes the device's remaining controls, paging ones included, before the device itself
		// is deleted.
		aamDevControlDao.deleteAamDevControls(aamDev.getId());
		
		aamDevDao.deleteDevice(aamDev.getId());
	}

	/**
	 * Returns only id and name of each zone that the DAO reports for the given source.
	 */
	@Override
	public List<ZoneShortInfoJson> getZones(Integer sourceId) {
		List<AamZone> pureContentZones = aamZoneDao.getPureContentZones(sourceId);
		List<ZoneShortInfoJson> zonesJsons = pureContentZones.stream().map(z->{
			ZoneShortInfoJson zoneShortInfoJson = new ZoneShortInfoJson();
			zoneShortInfoJson.setId(z.getId());
			zoneShortInfoJson.setName(z.getName());
			return zoneShortInfoJson;
		}).collect(Collectors.toList());		
		return zonesJsons;
	}

	/**
	 * Every filter is passed unchanged to the DAO; a source without a category maps to a null
	 * category instead of failing.
	 */
	@Override
	public List<SourceShortJson> getSources(Collection<NetspkEAamSourceType> sourceType,
			Collection<NetspkEAamSourceCategory> category, Integer zoneId, Boolean hasScheduler) {
		List<AamDevSource> sources = aamDevSourceDao.getPureSources(sourceType, category, zoneId, hasScheduler);
		List<SourceShortJson> sourcesJsons = sources.stream().map(s -> {
			SourceShortJson sourceShortJson = new SourceShortJson();
			sourceShortJson.setCategory(s.getAamCategory() == null ? null : s.getAamCategory().getTypeEnum());
			sourceShortJson.setType(s.getTypeEnum());
			sourceShortJson.setName(s.getName());
			sourceShortJson.setId(s.getId());
			sourceShortJson.setEnabled(s.getEnable());
			
			return sourceShortJson;
		}).collect(Collectors.toList());		
		return sourcesJsons;
	}

	/**
	 * Deletes every matching control on any device for the given zone and source. Unlike the
	 * per-slot delete, it does not clean up single-file objects.
	 */
	@Retryable(value = {SaveException.class}, 
			maxAttemptsExpression = "${spring.datasource.retry.maxattempts}", 
			backoff = @Backoff(delayExpression = "${spring.datasource.retry.delayms}"),
			listeners = {"retryLogger"})
	@Override
	public void deleteSipMicFunc(Integer sourceId, Integer zoneId) {
		List<AamDevControl> controls = aamDevControlDao.loadByZoneAndSource(zoneId, sourceId);
		for (AamDevControl aamDevControl : controls) {
			aamDevControlDao.delete(aamDevControl.getId());
		}
	}

	@Retryable(value = {SaveException.class}, 
			maxAttemptsExpression = "${spring.datasource.retry.maxattempts}", 
			backoff = @Backoff(delayExpression = "${spring.datasource.retry.delayms}"),
			listeners = {"retryLogger"})
	@Override
	public void deleteSipMicFunc(String mac, Integer number) {
		AamDev sipMicDevice = aamDevDao.getSipMicDevice(mac);
		// An update that sends only func<number> as null deletes that function with its ad hoc
		// single-file objects. A number outside 1 to 12 names no field: IllegalArgumentException.
		SipMicJson sipMicJson = new SipMicJson();
		// E.g. number 3 marks func3 dirty while getFunc3 stays null, which sends fromJson into the
		// delete branch for slot 3 only. The device is not saved, since only its controls change.
		sipMicJson.getDirtyFields().add(Fields.valueOf("func" + number));
		fromJson.accept(sipMicJson, sipMicDevice);
	}

	/**
	 * Delegates to the DAO; it only answers whether the device id belongs to a SIP microphone.
	 */
	@Override
	public boolean isSipMic(Integer devId) {
		return aamDevDao.isSipMicDevice(devId);
	}

}

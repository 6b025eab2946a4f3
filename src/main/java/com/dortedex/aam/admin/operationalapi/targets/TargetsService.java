/*
 * Exposes zones, sites and device sinks as Targets, whose string ids are a TargetType prefix
 * followed by a table id, and lets each target be enabled or disabled. getTargets builds the full
 * list from bulk queries. getOneTargets and patchOneTargets first resolve one id through
 * findTarget. findTarget parses the prefix, loads the matching entity and throws a 404
 * AxisErrorException when the id is malformed or names nothing exposed. zone2Target, site2Target
 * and dev2Target convert entities. Transactions are read-only except in patchOneTargets.
 */
package com.dortedex.aam.admin.operationalapi.targets;

import com.dortedex.aam.admin.db.model.base.AamZoneBase;
import com.dortedex.aam.admin.db.model.sub.AamDev;
import com.dortedex.aam.admin.db.model.sub.AamDevSink;
import com.dortedex.aam.admin.db.model.sub.AamProp;
import com.dortedex.aam.admin.db.model.sub.AamSite;
import com.dortedex.aam.admin.db.model.sub.AamZone;
import com.dortedex.aam.admin.orm.dao.AamDevDao;
import com.dortedex.aam.admin.orm.dao.AamDevSinkDao;
import com.dortedex.aam.admin.orm.dao.AamPropDao;
import com.dortedex.aam.admin.orm.dao.AamSiteDao;
import com.dortedex.aam.admin.orm.dao.AamZoneDao;

import cz.nn.common.spring.web.error.AxisErrorException;
import cz.nn.common.spring.web.error.AxisErrorResponse;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamZoneType;

import java.beans.ConstructorProperties;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.validation.Valid;

import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;

@Service
@Transactional(readOnly = true)
public class TargetsService {

    /**
     * Only physical and content zones are listed; findTarget accepts the same two types for single
     * lookups.
     */
    private static final List<NetspkEAamZoneType> zoneTypes = List.of(NetspkEAamZoneType.PHYSICAL, NetspkEAamZoneType.CONTENT);

    private final AamZoneDao aamZoneDao;
    private final AamPropDao aamPropDao;
    private final AamSiteDao aamSiteDao;
    private final AamDevDao aamDevDao;
    private final AamDevSinkDao aamDevSinkDao;

    /**
     * Splits ids such as "zon_1256" into the prefix "zon_" and table id 1256; on success the
     * Target carries the type, the id and only the one entity that type needs.
     */
    public Target findTarget(String targetId) {
        // At least one character must follow the four-character prefix, so "zon_" alone is
        // rejected.
        if (targetId.length() < 5) {
            throw new AxisErrorException(
                    new AxisErrorResponse("Target with id:'" + targetId + "' not found.", HttpStatus.NOT_FOUND)
            );
        }
        String prefix = targetId.substring(0, 4);
        TargetType type = null;
        for (TargetType val : TargetType.values()) {
            if (val.getPrexix().equals(prefix)) {
                type = val;
                break;
            }
        }
        if (type == null) {
            throw new AxisErrorException(
                    new AxisErrorResponse("Target with id:'" + targetId + "' not found.", HttpStatus.NOT_FOUND)
            );
        }
        int tableId;
        try {
            tableId = Integer.parseInt(targetId.substring(4));
        } catch (Exception e) {
            throw new AxisErrorException(
                    new AxisErrorResponse("Target with id:'" + targetId + "' not found.", HttpStatus.NOT_FOUND)
            );
        }

        Target target = new Target();
        target.setType(type);
        target.setTableId(tableId);

        switch (type) {
            case ZONE -> {
                AamZone zone = aamZoneDao.getAamZoneWithChildren(tableId);
                // Missing zones and zones of other types fall out of the switch to the final
                // not-found error.
                if (zone != null && (zone.getTypeEnum() == NetspkEAamZoneType.PHYSICAL ||
                        zone.getTypeEnum() == NetspkEAamZoneType.CONTENT)) {
                    target.setZone(zone);
                    return target;
                }
            }
            case SITE -> {
                AamSite site = aamSiteDao.getAamSiteWithProp(tableId);
                if (site != null) {
                    target.setSite(site);
                    return target;
                }
            }
            case DEVICE -> {
                Integer defaultDevId = aamDevSinkDao.getDefaultDevId();
                // A negative default device id ends the request as a 500 before any sink is looked
                // up.
                if (defaultDevId < 0) {
                    throw new AxisErrorException(
                            new AxisErrorResponse("Default device not found.", HttpStatus.INTERNAL_SERVER_ERROR)
                    );
                }
                AamDevSink sink = aamDevSinkDao.getAamDevSinkWithDev(tableId);
                // The table id of a device target is a sink id; a sink of the default device, or a
                // sink without a device, counts as not found.
                if (sink != null && sink.getAamDev() != null &&  !defaultDevId.equals(sink.getAamDev().getId())) {
                    target.setSink(sink);
                    return target;
                }
            }
        }
        throw new AxisErrorException(
                new AxisErrorResponse("Target with id:'" + targetId + "' not found.", HttpStatus.NOT_FOUND)
        );
    }

    /**
     * A non-null phZonesMap (from getTargets) keeps only children that are among the listed zones;
     * null (from getOneTargets) lists every bound child id unchecked. In both cases children is
     * never null.
     */
    Targets zone2Target(AamZone zone, Map<Integer, AamZone> phZonesMap) {
        Targets.TargetsBuilder bld = Targets.builder()
                .id(TargetType.ZONE.getPrexix() + zone.getId())
                .niceName(zone.getName())
                .type(zone.getTypeEnum() == NetspkEAamZoneType.PHYSICAL ? Target.typePhysicalZone : Target.typeDestination);
        // enabled stays false unless the property exists and its flag is non-zero, so a flag of 2
        // also counts as enabled.
        if (zone.getAamProp() != null && zone.getAamProp().getEnable() != null && zone.getAamProp().getEnable() != 0)
            bld.enabled(true);
        boolean hadChildren = false;
        if (zone.getZoneBinds() != null && zone.getZoneBinds().size() > 0) {
            if (phZonesMap == null) {
                List<String> list = zone.getZoneBinds().stream()
                        .map(zbind -> TargetType.ZONE.getPrexix() + zbind.getChildid())
                        .toList();
                bld.children(list);
                hadChildren = true;
            } else {
                List<String> children = new ArrayList<>();
                zone.getZoneBinds().stream().forEach(zbind -> {
                    AamZone z = phZonesMap.get(zbind.getChildid());
                    if (z != null) children.add(TargetType.ZONE.getPrexix() + z.getId());
                });
                bld.children(children);
                hadChildren = true;
            }
        }
        if (!hadChildren) bld.children(new ArrayList<>());
        return bld.build();
    }

    /**
     * Uses the same enabled rule as zones; sites get no children.
     */
    Targets site2Target(AamSite site) {
        Targets.TargetsBuilder bld = Targets.builder()
                .id(TargetType.SITE.getPrexix() + site.getId())
                .niceName(site.getName())
                .type(Target.typeSite);
        if (site.getAamProp() != null && site.getAamProp().getEnable() != null && site.getAamProp().getEnable() != 0) {
            bld.enabled(true);
        }
        return bld.build();
    }

    /**
     * The id is the sink id with the device prefix, while enabled comes from the device, so all
     * sinks of one device report the same flag. The name joins both parts: "Amp" and "Out 1" give
     * "Amp - Out 1", and with one part missing no separator is added.
     */
    Targets dev2Target(AamDev device, AamDevSink sink) {
        String nicename = "";
        if (device.getName() != null) nicename += device.getName();
        if (sink.getName() != null) {
            if (nicename.length() > 0) nicename += " - ";
            nicename += sink.getName();
        }
        return Targets.builder()
                .id(TargetType.DEVICE.getPrexix() + sink.getId())
                .niceName(nicename)
                .type(Target.typeDevice)
                .enabled(device.getEnable())
                .build();
    }

    /**
     * Zones and sites keep their enabled flag in an AamProp stored as 1 or 0; a target without one
     * gives a 500 because there is nothing to update.
     */
    void patchProp(String targetId, AamProp prop, TargetsModify modify) {
        if (prop == null) {
            throw new AxisErrorException(
                    new AxisErrorResponse("Target with id:'" + targetId + "' has no property.", HttpStatus.INTERNAL_SERVER_ERROR)
            );
        }
        prop.setEnable(modify.isEnabled() ? 1 : 0);
        aamPropDao.saveAamProp(prop);
    }

    public List<Targets> getTargets() {

        // Results come in a fixed order: zones, then sites, then device sinks.
        List<AamZone> zones = aamZoneDao.getZones(zoneTypes);
        List<Targets> targets = new ArrayList<>();
        if (zones.size() > 0) {
            // The map holds only the zones just loaded, so zone2Target drops children of any other
            // type; toMap throws IllegalStateException on a repeated zone id.
            Map<Integer, AamZone> phZonesMap = zones.stream().collect(Collectors
                    .toMap(AamZoneBase::getId, Function.identity()));
            targets.addAll(zones.stream().map((AamZone zone) -> zone2Target(zone, phZonesMap)).toList());
        }
        List<AamSite> sites = aamSiteDao.getAamSites();
        if (sites.size() > 0) targets.addAll(sites.stream().map(this::site2Target).toList());

        // This check runs even after zones and sites are collected, so a missing default device
        // fails the whole listing with a 500.
        Integer defaultDevId = aamDevSinkDao.getDefaultDevId();
        if (defaultDevId < 0) {
            throw new AxisErrorException(
                    new AxisErrorResponse("Default device not found.", HttpStatus.INTERNAL_SERVER_ERROR)
            );
        }
        List<AamDev> devs = aamDevDao.getDevicesAndSinks();
        if (devs.size() > 0) {
            // Devices without sinks and the default device are skipped; every remaining sink
            // becomes its own target.
            targets.addAll(devs.stream()
                    .filter(dev -> dev.getDevSinks() != null &&
                            dev.getDevSinks().size() > 0 &&
                            !defaultDevId.equals(dev.getId()))
                    .flatMap(dev -> dev.getDevSinks().stream()
                            .map(sink -> dev2Target(dev, sink))
                    )
                    .toList());
        }
        return targets;
    }

    public Targets getOneTargets(@PathVariable @Valid String targetId) {

        Target t = findTarget(targetId);
        return switch (t.getType()) {
            case ZONE -> zone2Target(t.getZone(), null);
            case SITE -> site2Target(t.getSite());
            case DEVICE -> dev2Target(t.getSink().getAamDev(), t.getSink());
            default -> throw new AxisErrorException(
                    new AxisErrorResponse("Target with id:'" + targetId + "' not found.", HttpStatus.NOT_FOUND)
            );
        };
    }

    /**
     * Overrides the class-level read-only setting so that the saves below are written.
     */
    @Transactional
    public void patchOneTargets(@PathVariable @Valid String targetId, @RequestBody @Valid TargetsModify modify) {

        Target t = findTarget(targetId);
        switch (t.getType()) {
            case ZONE -> patchProp(targetId, t.getZone().getAamProp(), modify);
            case SITE -> patchProp(targetId, t.getSite().getAamProp(), modify);
            case DEVICE -> {
                // This changes the device itself, so every sink target under that device reports
                // the new flag.
                t.getSink().getAamDev().setEnable(modify.isEnabled());
                aamDevDao.updateDevice(t.getSink().getAamDev());
            }
            default -> throw new AxisErrorException(
                    new AxisErrorResponse("Target with id:'" + targetId + "' not found.", HttpStatus.NOT_FOUND)
            );
        }
    }

    @ConstructorProperties({"aamZoneDao", "aamPropDao", "aamSiteDao", "aamDevDao", "aamDevSinkDao"})
    public TargetsService(AamZoneDao aamZoneDao, AamPropDao aamPropDao, AamSiteDao aamSiteDao,
                          AamDevDao aamDevDao, AamDevSinkDao aamDevSinkDao) {
        this.aamZoneDao = aamZoneDao;
        this.aamPropDao = aamPropDao;
        this.aamSiteDao = aamSiteDao;
        this.aamDevDao = aamDevDao;
        this.aamDevSinkDao = aamDevSinkDao;
    }
}

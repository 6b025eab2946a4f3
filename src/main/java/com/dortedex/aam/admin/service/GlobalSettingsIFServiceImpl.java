/*
 * Reads and writes the network settings in their tables and maps them to and from the settings
 * JSON. Interface assignment works on pairs of address id and address type id for each node. The
 * list form reconciles the stored pairs with the wanted ones, while the single-address forms
 * delegate to NetInterfaceService with the PAGING type. Bonjour is a bit mask in the global
 * properties row, the multicast range is a container of address ranges saved through
 * GlobalSettingsIFServiceUtil, and the web access is a read-modify-write of one proxy row.
 */
package com.dortedex.aam.admin.service;

import com.dortedex.aam.admin.apiweb.v1.controller.globalsettings.BonjourJson;
import com.dortedex.aam.admin.apiweb.v1.controller.globalsettings.HttpProxyJson;
import com.dortedex.aam.admin.apiweb.v1.controller.globalsettings.MCastRangeJson;
import com.dortedex.aam.admin.apiweb.v1.controller.globalsettings.NetInterfaceAddrAssignJson;
import com.dortedex.aam.admin.apiweb.v1.controller.globalsettings.NetInterfaceAddrAssignListJson;
import com.dortedex.aam.admin.apiweb.v1.controller.globalsettings.NetInterfaceAddrJson;
import com.dortedex.aam.admin.apiweb.v1.controller.globalsettings.NetInterfaceAddrTypeJson;
import com.dortedex.aam.admin.apiweb.v1.controller.globalsettings.NodeInfoJson;
import com.dortedex.aam.admin.db.model.sub.AamGlobalProp;
import com.dortedex.aam.admin.db.model.sub.NetAddrRange;
import com.dortedex.aam.admin.db.model.sub.NetInterfaceAddr;
import com.dortedex.aam.admin.db.model.sub.NetInterfaceAddrAssign;
import com.dortedex.aam.admin.orm.dao.AamGlobalPropDao;
import com.dortedex.aam.admin.orm.dao.DbItfInstancesDao;
import com.dortedex.aam.admin.orm.dao.NetAddrContainerDao;
import com.dortedex.aam.admin.orm.dao.NetAddrRangeDao;
import com.dortedex.aam.admin.orm.dao.NetInterfaceAddrAssignDao;
import com.dortedex.aam.admin.orm.dao.NetInterfaceAddrDao;
import com.dortedex.aam.admin.orm.dao.NetInterfaceAddrTypeDao;
import com.dortedex.aam.admin.service.telephony.NetInterfaceService;
import com.dortedex.aam.admin.util.GlobalSettingsIFServiceUtil;
import com.dortedex.aam.admin.util.IPRange;
import com.dortedex.aam.admin.util.IPRangeUtil;

import cz.nn.admin.certificates.dao.NetWebProxyDao;
import cz.nn.admin.certificates.dao.X509CertsDao;
import cz.nn.admin.certificates.model.sub.NetWebProxy;
import cz.nn.common.persistence.enums.EnumConverterBase;
import cz.nn.common.spring.web.error.AxisErrorException;
import cz.nn.netspeaker.common.gen.enums.NetEAddrContainerOwnerType;
import cz.nn.netspeaker.common.gen.enums.NetEDnsService;
import cz.nn.netspeaker.common.gen.enums.NetEInterfaceAddrType;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * The global multicast range is the container of owner AAM_GLOBAL_MCAST with owner id 0. Bonjour
 * advertises the services whose NetEDnsService bits are set in aam_global_prop.dnsadv; none set
 * means Bonjour is off. The web access is row 1 of net_web_proxy.
 */
@Service
@Transactional
public class GlobalSettingsIFServiceImpl implements GlobalSettingsIFService {

	/**
	 * getMCastRange and setMCastRange must use the same owner id to reach the one global
	 * container.
	 */
	private static final int GLOBAL_OWNER_ID = 0;

	private final DbItfInstancesDao dbItfInstancesDao;
	private final NetInterfaceAddrDao netInterfaceAddrDao;
	private final NetInterfaceAddrAssignDao netInterfaceAddrAssignDao;
	private final NetInterfaceAddrTypeDao netInterfaceAddrTypeDao;
	private final NetInterfaceService netInterfaceService;
	private final NetAddrContainerDao netAddrContainerDao;
	private final NetAddrRangeDao netAddrRangeDao;
	private final AamGlobalPropDao aamGlobalPropDao;
	private final NetWebProxyDao netWebProxyDao;
	private final X509CertsDao x509CertsDao;

	public GlobalSettingsIFServiceImpl(DbItfInstancesDao dbItfInstancesDao, NetInterfaceAddrDao netInterfaceAddrDao,
									   NetInterfaceAddrAssignDao netInterfaceAddrAssignDao,
									   NetInterfaceAddrTypeDao netInterfaceAddrTypeDao, NetInterfaceService netInterfaceService,
									   NetAddrContainerDao netAddrContainerDao, NetAddrRangeDao netAddrRangeDao,
									   AamGlobalPropDao aamGlobalPropDao, NetWebProxyDao netWebProxyDao, X509CertsDao x509CertsDao) {
		this.dbItfInstancesDao = dbItfInstancesDao;
		this.netInterfaceAddrDao = netInterfaceAddrDao;
		this.netInterfaceAddrAssignDao = netInterfaceAddrAssignDao;
		this.netInterfaceAddrTypeDao = netInterfaceAddrTypeDao;
		this.netInterfaceService = netInterfaceService;
		this.netAddrContainerDao = netAddrContainerDao;
		this.netAddrRangeDao = netAddrRangeDao;
		this.aamGlobalPropDao = aamGlobalPropDao;
		this.netWebProxyDao = netWebProxyDao;
		this.x509CertsDao = x509CertsDao;
	}

	@Override
	public List<NodeInfoJson> getNodes() {
		// One assignment lookup is made per node; a node without assignments gets an empty list.
		return dbItfInstancesDao.getAll().stream().map(node -> {
			NodeInfoJson json = new NodeInfoJson();
			json.setId(node.getId());
			json.setName(node.getName());
			json.setNetInterfaceAddrList(netInterfaceAddrAssignDao.getAssignedInterfaces(node.getId()).stream()
					.map(assign -> new NetInterfaceAddrAssignJson(assign.getAddrid(), assign.getAddrtypeid()))
					.collect(Collectors.toList()));
			return json;
		}).collect(Collectors.toList());
	}

	@Override
	public void assignInterfaces(int nodeId, NetInterfaceAddrAssignListJson listJson) {
		// A null list is read as empty, so it removes every assignment of the node.
		List<NetInterfaceAddrAssignJson> wanted = listJson.getNetInterfaceAddrList() == null ? List.of()
				: listJson.getNetInterfaceAddrList();
		// The current pairs are read once, before any change, and both loops compare against that
		// snapshot. Example: stored (1,A),(2,A) and wanted (2,A),(3,B) unassign (1,A), assign
		// (3,B) and leave (2,A) untouched.
		List<NetInterfaceAddrAssign> assigned = netInterfaceAddrAssignDao.getAssignedInterfaces(nodeId);
		for (NetInterfaceAddrAssign assign : assigned) {
			if (wanted.stream().noneMatch(w -> same(assign, w))) {
				netInterfaceAddrAssignDao.unassign(assign.getAddrtypeid(), assign.getAddrid(), nodeId);
			}
		}
		// Only pairs absent from the snapshot are assigned, so a pair that is not yet stored but
		// is listed twice reaches assign twice.
		for (NetInterfaceAddrAssignJson w : wanted) {
			if (assigned.stream().noneMatch(assign -> same(assign, w))) {
				netInterfaceAddrAssignDao.assign(w.getNetInterfaceAddrTypeId(), w.getNetInterfaceAddrId(), nodeId);
			}
		}
	}

	/**
	 * A pair matches only when both the address id and the address type id are equal.
	 */
	private static boolean same(NetInterfaceAddrAssign assign, NetInterfaceAddrAssignJson json) {
		return assign.getAddrid().equals(json.getNetInterfaceAddrId()) && assign.getAddrtypeid().equals(json.getNetInterfaceAddrTypeId());
	}

	/**
	 * The single-interface form knows no address type: it assigns to PAGING, the streaming type.
	 */
	@Override
	public void assignInterface(int nodeId, int netInterfaceAddrId) {
		netInterfaceService.assignInterface(NetEInterfaceAddrType.PAGING, netInterfaceAddrId, nodeId);
	}

	@Override
	public void unassignInterface(int nodeId, int netInterfaceAddrId) {
		netInterfaceService.unassignInterface(NetEInterfaceAddrType.PAGING, netInterfaceAddrId, nodeId);
	}

	@Override
	public List<NetInterfaceAddrJson> getNetInterfaceAddrs(Integer nodeId) {
		// A null nodeId lists the addresses of all nodes.
		List<NetInterfaceAddr> addrs = nodeId == null ? netInterfaceAddrDao.getAll() : netInterfaceAddrDao.getNetInterfaces(nodeId);
		return addrs.stream().map(addr -> {
			NetInterfaceAddrJson json = new NetInterfaceAddrJson();
			json.setId(addr.getId());
			json.setNodeId(addr.getNodeid());
			// An address with no linked network interface gets a null interface name.
			json.setInterfaceName(addr.getNetInterface() == null ? null : addr.getNetInterface().getName());
			json.setIpAddress(addr.getIpaddr());
			return json;
		}).collect(Collectors.toList());
	}

	@Override
	public List<NetInterfaceAddrTypeJson> getNetInterfaceAddrTypes() {
		// A null implicit flag reads as false, and the stored type code is converted back to
		// NetEInterfaceAddrType.
		return netInterfaceAddrTypeDao.loadAll().stream()
				.map(type -> new NetInterfaceAddrTypeJson(type.getId(), type.getName(), Boolean.TRUE.equals(type.getImplicit()),
						new EnumConverterBase<>(NetEInterfaceAddrType.class).convertToEntityAttribute(type.getType())))
				.collect(Collectors.toList());
	}

	@Override
	public BonjourJson getBonjourGlobal() {
		AamGlobalProp globalProp = aamGlobalPropDao.get();
		// A missing mask is read as 0, which means Bonjour is off and no services are listed.
		int mask = globalProp.getDnsadv() == null ? 0 : globalProp.getDnsadv();
		BonjourJson json = new BonjourJson();
		json.setBonjourEnabled(mask != 0);
		// Each service whose code shares a bit with the mask is listed, in the enum's declaration
		// order.
		json.setServiceAdv(Arrays.stream(NetEDnsService.values()).filter(s -> (mask & s.getCode()) != 0).collect(Collectors.toList()));
		json.setInstanceName(globalProp.getDnsinstance());
		return json;
	}

	@Override
	public void setBonjourGlobal(BonjourJson json) {
		AamGlobalProp globalProp = aamGlobalPropDao.get();
		// When serviceAdv is absent the stored mask is kept. Otherwise the codes are ORed
		// together, so an empty list gives 0 and a repeated service counts once.
		int mask = json.getServiceAdv() == null ? (globalProp.getDnsadv() == null ? 0 : globalProp.getDnsadv())
				: json.getServiceAdv().stream().mapToInt(NetEDnsService::getCode).reduce(0, (a, b) -> a | b);
		// bonjourEnabled false clears the mask whatever services were sent. true with an empty
		// mask is refused before anything is saved. A null flag saves the mask as computed, so
		// sending an empty serviceAdv alone turns Bonjour off.
		if (Boolean.FALSE.equals(json.getBonjourEnabled())) {
			mask = 0;
		} else if (Boolean.TRUE.equals(json.getBonjourEnabled()) && mask == 0) {
			throw AxisErrorException.reportInvalidValue("serviceAdv", "Bonjour needs a service to advertise");
		}
		globalProp.setDnsadv(mask);
		// A null instance name keeps the stored one.
		if (json.getInstanceName() != null) {
			globalProp.setDnsinstance(json.getInstanceName());
		}
		aamGlobalPropDao.save(globalProp);
	}

	@Override
	public MCastRangeJson getMCastRange() {
		// The ranges come back sorted by base address, whatever order they were stored in.
		List<NetAddrRange> ranges = netAddrContainerDao.getNetAddrContainer(NetEAddrContainerOwnerType.AAM_GLOBAL_MCAST.getCode(),
				GLOBAL_OWNER_ID).getRanges();
		MCastRangeJson json = new MCastRangeJson();
		json.setRanges(ranges.stream().sorted(Comparator.comparing(NetAddrRange::getBase))
				.map(range -> IPRangeUtil.format(new IPRange(range.getBase(), range.getSize())))
				.collect(Collectors.toList()));
		return json;
	}

	@Override
	public void setMCastRange(MCastRangeJson json) {
		// Every range is parsed before anything is saved, so a malformed entry is refused before
		// the stored ranges change. A null list is passed on as an empty list.
		List<IPRange> ranges = json.getRanges() == null ? List.of()
				: json.getRanges().stream().map(IPRangeUtil::parse).collect(Collectors.toList());
		GlobalSettingsIFServiceUtil.saveContainerRanges(NetEAddrContainerOwnerType.AAM_GLOBAL_MCAST, GLOBAL_OWNER_ID, ranges,
				netAddrContainerDao, netAddrRangeDao);
	}

	@Override
	public HttpProxyJson getWebAccess() {
		// HTTPS maps to the proxy's TLS fields and HTTP to its TCP fields.
		NetWebProxy proxy = netWebProxyDao.getOne();
		HttpProxyJson json = new HttpProxyJson();
		json.setHttpsEnabled(proxy.getTlsenable());
		json.setHttpsPort(proxy.getTlsport());
		json.setHttpEnabled(proxy.getTcpenable());
		json.setHttpPort(proxy.getTcpport());
		json.setTlsMinProtocol(proxy.getTlsminprotocolEnum());
		json.setTlsCertId(proxy.getTlscertid());
		return json;
	}

	@Override
	public void updateWebAccess(HttpProxyJson json) {
		// The stored row is loaded and only dirty fields overwrite it, so untouched settings are
		// written back as they were.
		NetWebProxy proxy = netWebProxyDao.getOne();
		if (json.isDirtyField(HttpProxyJson.Fields.httpsEnabled)) {
			proxy.setTlsenable(json.getHttpsEnabled());
		}
		if (json.isDirtyField(HttpProxyJson.Fields.httpsPort)) {
			proxy.setTlsport(json.getHttpsPort());
		}
		if (json.isDirtyField(HttpProxyJson.Fields.httpEnabled)) {
			proxy.setTcpenable(json.getHttpEnabled());
		}
		if (json.isDirtyField(HttpProxyJson.Fields.httpPort)) {
			proxy.setTcpport(json.getHttpPort());
		}
		if (json.isDirtyField(HttpProxyJson.Fields.tlsMinProtocol)) {
			// A dirty null protocol clears the stored value; any other protocol is stored as its
			// code.
			proxy.setTlsminprotocol(json.getTlsMinProtocol() == null ? null : json.getTlsMinProtocol().getCode());
		}
		if (json.isDirtyField(HttpProxyJson.Fields.tlsCertId)) {
			// A null id clears the certificate without a lookup; a non-null id is looked up in the
			// certificate store before it is stored.
			if (json.getTlsCertId() != null) {
				x509CertsDao.get(json.getTlsCertId());
			}
			proxy.setTlscertid(json.getTlsCertId());
		}
		netWebProxyDao.update(proxy);
	}
}

/*
 * Stores and reads the media RTP interface (a UDP port range) of a virtual address and lists nodes
 * with their network addresses. Every lookup goes through getMediaRtpInterface, which finds the
 * interface by virtual address together with the PAGING address type id and the
 * MEDIA_RTP_INTERFACE bind code. createRtpInterface writes the interface and then its bind row
 * with that same address type and bind code. setRtpInterface updates an existing interface or
 * creates one, getRtpInterface creates one with a default range on first read, and
 * deleteRtpInterface removes the bind row and then the interface.
 */
package com.dortedex.aam.admin.service.telephony;

import com.dortedex.aam.admin.apiweb.v1.controller.sipport.MediaRtpInterfaceJson;
import com.dortedex.aam.admin.apiweb.v1.controller.sipport.NetInterfaceJson;
import com.dortedex.aam.admin.apiweb.v1.controller.sipport.NodeIfaceJson;
import com.dortedex.aam.admin.db.model.sub.DbItfInstances;
import com.dortedex.aam.admin.db.model.sub.MediaRtpInterface;
import com.dortedex.aam.admin.db.model.sub.NetInterfaceAddr;
import com.dortedex.aam.admin.db.model.sub.NetInterfaceAddrAssign;
import com.dortedex.aam.admin.db.model.sub.NetInterfaceAddrType;
import com.dortedex.aam.admin.db.model.sub.NetInterfaceBind;
import com.dortedex.aam.admin.orm.dao.DbItfInstancesDao;
import com.dortedex.aam.admin.orm.dao.NetIfaceBindDao;
import com.dortedex.aam.admin.orm.dao.NetInterfaceAddrAssignDao;
import com.dortedex.aam.admin.orm.dao.NetInterfaceAddrDao;
import com.dortedex.aam.admin.orm.dao.NetInterfaceAddrTypeDao;
import com.dortedex.aam.admin.orm.dao.telephony.MediaRtpInterfaceDao;

import cz.nn.netspeaker.common.gen.enums.NetEInterfaceAddrType;
import cz.nn.netspeaker.common.gen.enums.NetEInterfaceBindType;
import cz.nn.nnmapper.exception.SaveException;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.springframework.retry.annotation.Backoff;
import org.springframework.retry.annotation.Retryable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class VirtualPortInterfaceServiceImpl implements VirtualPortInterfaceService {

    private final NetInterfaceAddrTypeDao netInterfaceAddrTypeDao;
    private final MediaRtpInterfaceDao mediaRtpInterfaceDao;
    private final NetIfaceBindDao netInterfaceBindDao;
    private final DbItfInstancesDao dbItfInstancesDao;
    private final NetInterfaceAddrAssignDao netInterfaceAddrAssignDao;
    private final NetInterfaceAddrDao netInterfaceAddrDao;

    public VirtualPortInterfaceServiceImpl(NetInterfaceAddrTypeDao netInterfaceAddrTypeDao, MediaRtpInterfaceDao mediaRtpInterfaceDao, NetIfaceBindDao netInterfaceBindDao, DbItfInstancesDao dbItfInstancesDao, NetInterfaceAddrAssignDao netInterfaceAddrAssignDao, NetInterfaceAddrDao netInterfaceAddrDao) {
        this.netInterfaceAddrTypeDao = netInterfaceAddrTypeDao;
        this.mediaRtpInterfaceDao = mediaRtpInterfaceDao;
        this.netInterfaceBindDao = netInterfaceBindDao;
        this.dbItfInstancesDao = dbItfInstancesDao;
        this.netInterfaceAddrAssignDao = netInterfaceAddrAssignDao;
        this.netInterfaceAddrDao = netInterfaceAddrDao;
    }

    /**
     * Re-run on SaveException up to spring.datasource.retry.maxattempts times, waiting
     * spring.datasource.retry.delayms between tries, with each retry reported to the "retryLogger"
     * listener.
     */
    @Override
    @Retryable(value = {SaveException.class},
               maxAttemptsExpression = "${spring.datasource.retry.maxattempts}",
               backoff = @Backoff(delayExpression = "${spring.datasource.retry.delayms}"),
               listeners = "retryLogger")
    public void setRtpInterface(Integer virtaddr, MediaRtpInterfaceJson mediaRtpInterfaceJson) {
        Optional<MediaRtpInterface> mediaRtpInterfaceOpt = getMediaRtpInterface(virtaddr);
        // For an existing interface only the UDP bounds change; its virtual address and bind row
        // stay as they are.
        if (mediaRtpInterfaceOpt.isPresent()) {
            MediaRtpInterface mediaRtpInterface = mediaRtpInterfaceOpt.get();
            mediaRtpInterface.setUdpfrom(mediaRtpInterfaceJson.getUdpMin());
            mediaRtpInterface.setUdpto(mediaRtpInterfaceJson.getUdpMax());
            mediaRtpInterfaceDao.saveMediaRtpInterface(mediaRtpInterface);
        } else {
            createRtpInterface(virtaddr, mediaRtpInterfaceJson);
        }
    }

    /**
     * Saves the interface first and reads its id afterwards, so the save must have filled in the
     * generated id before the bind row can point at it. Returns that id; the callers here ignore
     * it.
     */
    private Integer createRtpInterface(Integer virtaddr, MediaRtpInterfaceJson mediaRtpInterfaceJson) {
        MediaRtpInterface mediaRtpInterface = new MediaRtpInterface();
        mediaRtpInterface.setUdpfrom(mediaRtpInterfaceJson.getUdpMin());
        mediaRtpInterface.setUdpto(mediaRtpInterfaceJson.getUdpMax());
        mediaRtpInterface.setVirtaddr(virtaddr);
        mediaRtpInterfaceDao.saveMediaRtpInterface(mediaRtpInterface);

        // The bind row links object type MEDIA_RTP_INTERFACE and the new interface id to the
        // PAGING address type, the same address type id and bind code that getMediaRtpInterface
        // passes when looking the interface up.
        NetInterfaceAddrType netInterfaceAddrType = netInterfaceAddrTypeDao.getNetInterfaceAddrType(NetEInterfaceAddrType.PAGING);
        NetInterfaceBind netInterfaceBind = new NetInterfaceBind();
        netInterfaceBind.setObjecttype(NetEInterfaceBindType.MEDIA_RTP_INTERFACE.getCode());
        Integer addrTypeId = netInterfaceAddrType.getId();
        netInterfaceBind.setAddrtypeid(addrTypeId);
        netInterfaceBind.setObjectid(mediaRtpInterface.getId());
        netInterfaceBindDao.saveNetInterfaceBind(netInterfaceBind);

        return mediaRtpInterface.getId();
    }

    @Override
    @Retryable(value = {SaveException.class},
               maxAttemptsExpression = "${spring.datasource.retry.maxattempts}",
               backoff = @Backoff(delayExpression = "${spring.datasource.retry.delayms}"),
               listeners = "retryLogger")
    public void deleteRtpInterface(Integer virtaddr) {
        // A virtual address with no interface is a no-op, so a repeated delete does not fail.
        Optional<MediaRtpInterface> mediaRtpInterfaceOpt = getMediaRtpInterface(virtaddr);
        if (mediaRtpInterfaceOpt.isEmpty()) {
            return;
        }

        MediaRtpInterface mediaRtpInterface = mediaRtpInterfaceOpt.get();

        // The bind row is removed by interface id, bind code and PAGING address type id, and only
        // then is the interface itself deleted.
        NetInterfaceAddrType netInterfaceAddrType = netInterfaceAddrTypeDao.getNetInterfaceAddrType(NetEInterfaceAddrType.PAGING);
        netInterfaceBindDao.deleteNetInterfaceBind(mediaRtpInterface.getId(), NetEInterfaceBindType.MEDIA_RTP_INTERFACE.getCode(), netInterfaceAddrType.getId());

        mediaRtpInterfaceDao.deleteRtpInterface(mediaRtpInterface.getId());
    }

    /**
     * Not a pure read: the first call for a virtual address with no interface stores one with the
     * default range. Unlike the two write methods, this method has no retry on SaveException.
     */
    @Override
    public MediaRtpInterfaceJson getRtpInterface(Integer virtaddr) {
        Optional<MediaRtpInterface> mediaRtpInterfaceOpt = getMediaRtpInterface(virtaddr);

        if (mediaRtpInterfaceOpt.isEmpty()) {
            // Create the interface with the default UDP port range
            MediaRtpInterfaceJson json = new MediaRtpInterfaceJson();
            // The default range 30000 to 31999 covers 2000 UDP ports.
            json.setUdpMin(30000);
            json.setUdpMax(31999);
            createRtpInterface(virtaddr, json);
            // Looked up again so the values returned come from the stored row rather than from the
            // local defaults; the get() below relies on this lookup now finding it.
            mediaRtpInterfaceOpt = getMediaRtpInterface(virtaddr);
        }

        MediaRtpInterface mediaRtpInterface = mediaRtpInterfaceOpt.get();
        MediaRtpInterfaceJson mediaRtpInterfaceJson = new MediaRtpInterfaceJson();
        mediaRtpInterfaceJson.setUdpMin(mediaRtpInterface.getUdpfrom());
        mediaRtpInterfaceJson.setUdpMax(mediaRtpInterface.getUdpto());
        return mediaRtpInterfaceJson;
    }

    /**
     * Resolves the PAGING address type on every call and passes its id and the MEDIA_RTP_INTERFACE
     * code to the DAO, so all callers share one definition of "the interface of this virtual
     * address".
     */
    private Optional<MediaRtpInterface> getMediaRtpInterface(Integer virtaddr) {
        NetInterfaceAddrType netInterfaceAddrType = netInterfaceAddrTypeDao.getNetInterfaceAddrType(NetEInterfaceAddrType.PAGING);
        Optional<MediaRtpInterface> mediaRtpInterfaceOpt = mediaRtpInterfaceDao.getMediaRtpInterfaceByVirtaddr(virtaddr, netInterfaceAddrType.getId(), NetEInterfaceBindType.MEDIA_RTP_INTERFACE.getCode());
        return mediaRtpInterfaceOpt;
    }

    /**
     * Builds one entry per row from dbItfInstancesDao.getAll(), so no rows gives an empty list.
     * Each entry carries the node's id and name, the address assigned to it for the PAGING type,
     * and all of that node's addresses.
     */
    @Override
    public List<NodeIfaceJson> getNodesIface(Integer virtaddr) {
        NetInterfaceAddrType netInterfaceAddrType = netInterfaceAddrTypeDao.getNetInterfaceAddrType(NetEInterfaceAddrType.PAGING);
        Integer addrTypeId = netInterfaceAddrType.getId();

        List<DbItfInstances> instances = dbItfInstancesDao.getAll();
        ArrayList<NodeIfaceJson> result = new ArrayList<>();
        for (DbItfInstances dbItfInstances : instances) {
            NodeIfaceJson nodeIfaceJson = new NodeIfaceJson();
            nodeIfaceJson.setNodeId(dbItfInstances.getId());
            nodeIfaceJson.setNodeName(dbItfInstances.getName());

            // With no PAGING assignment for this node, selectedInterfaceId is simply left unset.
            Optional<NetInterfaceAddrAssign> assignedInterface = netInterfaceAddrAssignDao.getAssignedInterface(addrTypeId, dbItfInstances.getId());
            if (assignedInterface.isPresent()) {
                NetInterfaceAddrAssign netInterfaceAddrAssign = assignedInterface.get();
                nodeIfaceJson.setSelectedInterfaceId(netInterfaceAddrAssign.getAddrid());
            }

            List<NetInterfaceJson> netInterfaceJsons = new ArrayList<>();
            List<NetInterfaceAddr> netInterfaces = netInterfaceAddrDao.getNetInterfaces(dbItfInstances.getId().intValue());
            for (NetInterfaceAddr netInterfaceAddr : netInterfaces) {
                NetInterfaceJson netInterfaceJson = new NetInterfaceJson();
                netInterfaceJson.setInterfaceId(netInterfaceAddr.getId());
                netInterfaceJson.setIpAddress(netInterfaceAddr.getIpaddr());
                // Each address is expected to have its network interface loaded, because its name
                // is read directly.
                netInterfaceJson.setName(netInterfaceAddr.getNetInterface().getName());
                netInterfaceJsons.add(netInterfaceJson);
            }
            nodeIfaceJson.setNetInterfaces(netInterfaceJsons);
            result.add(nodeIfaceJson);
        }

        return result;
    }


}

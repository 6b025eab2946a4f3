/*
 * Makes the IP ranges stored in one owner's address container match a requested list. It loads the
 * container, checks the requested ranges with IPRangeUtil.validateOverlap, deletes stored ranges
 * that have no equal requested range, and saves requested ranges that have no equal stored range.
 * Ranges count as equal when base, size and IP type all match.
 */
package com.dortedex.aam.admin.util;

import com.dortedex.aam.admin.db.model.sub.NetAddrContainer;
import com.dortedex.aam.admin.db.model.sub.NetAddrRange;
import com.dortedex.aam.admin.orm.dao.NetAddrContainerDao;
import com.dortedex.aam.admin.orm.dao.NetAddrRangeDao;

import cz.nn.netspeaker.common.gen.enums.NetEAddrContainerOwnerType;
import cz.nn.netspeaker.common.gen.enums.NetEAddrRangeType;

import java.util.ArrayList;
import java.util.List;

public class GlobalSettingsIFServiceUtil {

    public static void saveContainerRanges(NetEAddrContainerOwnerType ownerType, Integer ownerId, List<IPRange> ipRanges, NetAddrContainerDao netAddrContainerDao, NetAddrRangeDao netAddrRangeDao) {
        NetAddrContainer netAddrContainer;
        try {
            // The DAO's IllegalArgumentException is read as a missing container row and rethrown
            // as IllegalStateException.
            netAddrContainer = netAddrContainerDao.getNetAddrContainer(ownerType.getCode(), ownerId);
        }
        catch (IllegalArgumentException e) {
            throw new IllegalStateException("Not initialized net_addr_container, please check this table");
        }

        // The overlap check runs before any delete or save.
        IPRangeUtil.validateOverlap(ipRanges);

        // Delete ranges in DB that are not among the requested ones
        List<NetAddrRange> netAddrRanges = new ArrayList<>();
        if (netAddrContainer.getRanges() != null) {
            netAddrRanges = netAddrContainer.getRanges();
        }
        // The list keeps the deleted rows, and the create step compares against this pre-delete
        // list. Example: stored {A, B} and requested {B, C} deletes A, keeps B and saves C.
        for (NetAddrRange netAddrRange : netAddrRanges) {
            if (!containsSame(netAddrRange, ipRanges)) {
                netAddrRangeDao.delete(netAddrRange);
            }
        }

        // Create new ones in DB
        for (IPRange ipRange : ipRanges) {
            createOrIgnoreSame(netAddrRanges, ipRange, netAddrRangeDao, netAddrContainer.getId());
        }
    }

    private static void createOrIgnoreSame(List<NetAddrRange> netAddrRanges, IPRange ipRange, NetAddrRangeDao netAddrRangeDao, Integer containerId) {
        if (netAddrRanges != null && !containsSame(netAddrRanges, ipRange)) {
            NetAddrRange netAddrRange = new NetAddrRange();
            netAddrRange.setBase(ipRange.base);
            netAddrRange.setSize(ipRange.size);
            netAddrRange.setType(NetEAddrRangeType.IP.getCode());
            netAddrRange.setContainerid(containerId);
            netAddrRangeDao.save(netAddrRange);
        }
    }

    /**
     * A stored range whose base, size or type is null never matches any requested range, so a sync
     * always deletes it.
     */
    private static boolean isSame(NetAddrRange addrRange, IPRange ipRange) {
        return addrRange.getBase() != null && addrRange.getBase().equals(ipRange.base) &&
               addrRange.getSize() != null && addrRange.getSize() == ipRange.size &&
               addrRange.getType() != null && addrRange.getType() == NetEAddrRangeType.IP.getCode();
    }

    private static boolean containsSame(NetAddrRange addrRange, List<IPRange> ipRanges) {
        for (IPRange ipRange : ipRanges) {
            if (isSame(addrRange, ipRange)) {
                return true;
            }
        }
        return false;
    }

    private static boolean containsSame(List<NetAddrRange> addrRanges, IPRange ipRange) {
        for (NetAddrRange addrRange : addrRanges) {
            if (isSame(addrRange, ipRange)) {
                return true;
            }
        }
        return false;
    }
}

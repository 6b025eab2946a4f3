/*
 * Looks up RTP interfaces through a correlated bind subquery, and saves and deletes them through
 * one mapper relation on the injected data-source configuration.
 */
package com.dortedex.aam.admin.orm.dao.telephony;

import com.dortedex.aam.admin.db.model.sub.MediaRtpInterface;

import cz.nn.common.basic.data.NeedOneUtil;
import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import java.util.Map;
import java.util.Optional;

import org.springframework.stereotype.Repository;

@Repository
public class MediaRtpInterfaceDaoImpl implements MediaRtpInterfaceDao {

    private final DSConf dsConf;
    /**
     * The alias "mri" is what the subquery uses to tie each bind to the outer interface row.
     */
    private final Relation<MediaRtpInterface> relation = new Relation<>(MediaRtpInterface.class).withAlias("mri");

    public MediaRtpInterfaceDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public Optional<MediaRtpInterface> getMediaRtpInterfaceByVirtaddr(Integer virtaddr, Integer addrTypeId, int bindType) {
        // An interface qualifies only if some bind row points at its id with both the given object
        // type and address type. A bind of another type leaves it out, and the matches are reduced
        // to an Optional by NeedOneUtil.getOneOpt.
        return NeedOneUtil.getOneOpt(relation.selectMany(dsConf, "where mri.virtaddr = :virtaddr and exists (select 1 from net_interface_bind nib"
                + " where nib.objectid = mri.id and nib.objecttype = :bindType and nib.addrtypeid = :addrTypeId)",
                Map.of("virtaddr", virtaddr, "bindType", bindType, "addrTypeId", addrTypeId)), MediaRtpInterface.class);
    }

    @Override
    public void saveMediaRtpInterface(MediaRtpInterface mediaRtpInterface) {
        relation.save(dsConf, mediaRtpInterface);
    }

    @Override
    public void deleteRtpInterface(Integer id) {
        // Removes only the interface row. Its binds go through NetIfaceBindDao.
        relation.deleteOneById(dsConf, id);
    }
}

/*
 * Stores the codec list of a virtual address as ordered rows. It reads them sorted by priority and
 * replaces the whole set by deleting and then re-saving it.
 */
package com.dortedex.aam.admin.orm.dao.telephony;

import com.dortedex.aam.admin.db.model.sub.MediaRtpCodec;

import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;
import cz.nn.nnmapper.SimpleQuery;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
public class MediaRtpCodecDaoImpl implements MediaRtpCodecDao {

    private final DSConf dsConf;
    private final Relation<MediaRtpCodec> relation = new Relation<>(MediaRtpCodec.class);

    public MediaRtpCodecDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public List<MediaRtpCodec> loadByVirtaddr(Integer virtaddr) {
        // Sorting is ascending, so rows saved with priorities 2 and 1 come back as 1 then 2.
        return relation.loadMany(dsConf, new SimpleQuery("where virtaddr = :virtaddr order by priority", Map.of("virtaddr", virtaddr)));
    }

    @Override
    public void replace(Integer virtaddr, List<MediaRtpCodec> rows) {
        // The delete runs first, so the freshly saved rows are not caught by it. An empty list
        // leaves the address with no codecs.
        relation.deleteManyByFields(dsConf, Map.of("virtaddr", virtaddr));
        // Each row is saved as given, so its own virtaddr field decides where it ends up.
        rows.forEach(row -> relation.save(dsConf, row));
    }
}

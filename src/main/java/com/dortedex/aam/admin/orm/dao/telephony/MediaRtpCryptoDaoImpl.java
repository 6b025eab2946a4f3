/*
 * Stores the crypto-suite list of a virtual address as ordered rows. It reads them sorted by
 * priority and replaces the whole set by deleting and then re-saving it.
 */
package com.dortedex.aam.admin.orm.dao.telephony;

import com.dortedex.aam.admin.db.model.sub.MediaRtpCrypto;

import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;
import cz.nn.nnmapper.SimpleQuery;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
public class MediaRtpCryptoDaoImpl implements MediaRtpCryptoDao {

    private final DSConf dsConf;
    private final Relation<MediaRtpCrypto> relation = new Relation<>(MediaRtpCrypto.class);

    public MediaRtpCryptoDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public List<MediaRtpCrypto> loadByVirtaddr(Integer virtaddr) {
        // Sorting is ascending, so priorities 3 and 1 come back as 1 then 3.
        return relation.loadMany(dsConf, new SimpleQuery("where virtaddr = :virtaddr order by priority", Map.of("virtaddr", virtaddr)));
    }

    @Override
    public void replace(Integer virtaddr, List<MediaRtpCrypto> rows) {
        // The delete runs before the saves, so the new rows survive it. An empty list clears the
        // address.
        relation.deleteManyByFields(dsConf, Map.of("virtaddr", virtaddr));
        // Each row is saved as given, so its own virtaddr field decides where it ends up.
        rows.forEach(row -> relation.save(dsConf, row));
    }
}

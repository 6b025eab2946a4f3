package cz.nn.common.spring.web.security.dao;

import cz.nn.common.spring.web.security.model.sub.SecDigestRealms;
import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

/**
 * Implementation of {@link SecDigestRealmsDao} with nnmapper
 */
@Component
public class SecDigestRealmsDaoImpl implements SecDigestRealmsDao{

    /**
     * Id of the default realm
     */
    static final int DEFAULT_REALM_ID = 0;
    /**
     * Name of the default realm
     */
    public static final String DEFAULT_REALM_NAME = "NnLibRealm";

    /**
     * Realm lookups run against the data source configuration registered as publicDSConf.
     */
    @Autowired
    @Qualifier("publicDSConf")
    private DSConf dsConf;

    /**
     * One mapping, built once per instance and shared by both lookups.
     */
    Relation<SecDigestRealms> relation = new Relation<>(SecDigestRealms.class).withNonInsertableNulls();

    /**
     * Return realm object by id
     *
     * @param id
     * @return
     */
    @Override
    public SecDigestRealms getById(int id)
    {
        return relation.loadOneById(dsConf, id);
    }

    /**
     * Return realm object by realm name
     *
     * @param name
     * @return
     */
    @Override
    public SecDigestRealms getByName(String name)
    {
        // The name is matched on the realm field. When several rows match, the first one returned
        // wins, and no order is imposed.
        List<SecDigestRealms> realms = relation.loadManyByFields(dsConf, Map.of("realm", name));

        if (realms != null && !realms.isEmpty()) {
            return realms.get(0);
        }

        // Returns null, not the default realm, when no realm has this name.
        return null;
    }
}

/*
 * Spring component that serves NetWebProxyDao by passing each call to one Relation over
 * NetWebProxy, always with the injected DSConf.
 */
package cz.nn.admin.certificates.dao;

import cz.nn.admin.certificates.model.sub.NetWebProxy;
import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import org.springframework.stereotype.Component;

@Component
public class NetWebProxyDaoImpl implements NetWebProxyDao{

    private Relation<NetWebProxy> relation = new Relation<>(NetWebProxy.class);

    private final DSConf dsConf;

    public NetWebProxyDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public NetWebProxy get(int id) {
        return relation.loadOneById(dsConf, id);
    }

    @Override
    public NetWebProxy getOne() {
        // Takes the first element of the list loadManyAll returns, so the result depends on that
        // list's order. On an empty list, get(0) throws IndexOutOfBoundsException.
        return relation.loadManyAll(dsConf).get(0);
    }

    @Override
    public void update(NetWebProxy netWebProxy) {
        relation.save(dsConf, netWebProxy);
    }

}

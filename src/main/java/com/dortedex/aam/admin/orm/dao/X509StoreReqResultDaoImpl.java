/*
 * Implements the id lookup by handing it to an nnmapper Relation bound to X509StoreReqResult, run
 * against the data source configuration given to the constructor.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.X509StoreReqResult;

import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

// Not a bean: the active twin is cz.nn.admin.certificates.dao.X509StoreReqResultDaoImpl.
public class X509StoreReqResultDaoImpl implements X509StoreReqResultDao {
	
	private final DSConf dsConf;
	
	private final Relation<X509StoreReqResult> relation = new Relation(X509StoreReqResult.class).withNonInsertableNulls();
	
	public X509StoreReqResultDaoImpl(DSConf dsConf) {
		this.dsConf = dsConf;
	}	


	@Override
	public X509StoreReqResult get(Integer id) {
		// Returns whatever loadOneById yields for the id, with no extra filtering or null handling
		// in this class.
		return relation.loadOneById(dsConf, id);
	}
	
	

}

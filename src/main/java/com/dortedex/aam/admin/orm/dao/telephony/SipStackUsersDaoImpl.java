/*
 * Reads and writes SIP stack user rows through nnmapper Relations. Save, load, lookup by port and
 * delete go through the shared relation field. The joined lookups build a fresh aliased Relation
 * on each call so that security users, stations and registrar rows can be attached through left
 * joins. A security user belongs to a SIP user when its owner type is SIP stack user and its owner
 * id equals the SIP user id.
 */
package com.dortedex.aam.admin.orm.dao.telephony;

import com.dortedex.aam.admin.db.model.sub.CctStations;
import com.dortedex.aam.admin.db.model.sub.SecUsers;
import com.dortedex.aam.admin.db.model.sub.SipStackRegistrar;
import com.dortedex.aam.admin.db.model.sub.SipStackUsers;

import cz.nn.common.basic.data.NeedOneUtil;
import cz.nn.netspeaker.common.gen.enums.SecEUserOwnerType;
import cz.nn.netspeaker.common.gen.enums.SipStackEUserType;
import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Join;
import cz.nn.nnmapper.Relation;
import cz.nn.nnmapper.ToOne;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SipStackUsersDaoImpl implements SipStackUsersDao {
	
	
	@Autowired
	private DSConf dsConf;
	
	/**
	 * Shared relation with no alias and no joins, used by save, load, loadByVirtaddr and delete.
	 * The joined queries below build their own.
	 */
	Relation<SipStackUsers> relation = new Relation(SipStackUsers.class).withNonInsertableNulls();

	@Override
	public void save(SipStackUsers sipStackUsers) {
		relation.save(dsConf, sipStackUsers);
	}

	@Override
	public SipStackUsers load(Integer id) {
		return relation.loadOneById(dsConf, id);
	}
	
	
	/**
	 * This loads sip stack user with the secUser he belongs to.
	 * @param id - sip stack user id
	 */
	@Override
	public SipStackUsers loadWithSecUser(Integer id) {
		// The aliases ssu and su set here are the names that the SQL fragment below refers to.
		Relation<SipStackUsers> relation = new Relation(SipStackUsers.class)
				.withAlias("ssu")
				.withJoins(new Join[] {
						new ToOne(SecUsers.class).withAlias("su")
				});
		
		// The fragment has no where clause, so every SIP stack user is loaded with its security
		// user and the id is matched in memory. The first match is returned, or null if no user
		// has that id.
		return relation.selectMany(dsConf,
				"left join sec_users su on (su.owner_type=:ownerType and su.owner_id=ssu.id) ",
				Map.of("ownerType", SecEUserOwnerType.SIP_STACK_USER.getCode()))
				.stream()
				.filter(ssu -> Objects.equals(ssu.getId(), id)).findFirst().orElse(null);
	}	

	@Override
	public List<SipStackUsers> loadByVirtaddr(Integer sipPortId) {
		// The given value is matched against the port field, with no joins.
		return this.relation.loadManyByFields(dsConf, Map.of("port", sipPortId));
	}

	@Override
	public void delete(Integer id) {
		relation.deleteOneById(dsConf, id);
	}


	/**
	 * This loads all belong informations about telephony.
	 * Belong informations means stations, registrar and backuser of station.
	 */
	@Override
	public List<SipStackUsers> loadWithStations(Integer virtaddr) {
		// The aliases ssu, su, ccs and ssr must line up with the table aliases in the SQL fragment
		// below.
		Relation<SipStackUsers> relation = new Relation(SipStackUsers.class)
				.withAlias("ssu")
				.withJoins(new Join[] {
						new ToOne(SecUsers.class).withAlias("su"),
						new ToOne(CctStations.class).withAlias("ccs"),
						new ToOne(SipStackRegistrar.class).withAlias("ssr")
					  });
		// Left joins keep users that have no security user, station or registrar row. A registrar
		// row is joined only when validto is later than the 1601 timestamp, so rows at or before
		// it are left out. Results are restricted to users on the given port.
		List<SipStackUsers> list = relation.selectMany(dsConf,
				"left join sec_users su on (su.owner_type=:ownerType and su.owner_id=ssu.id) "
					+ "left join cct_stations ccs on ccs.owner_terminalid=ssu.id "
					+ "left join sip_stack_registrar ssr on (ssr.userid=ssu.id and ssr.validto > '1601-01-01 00:00:00.000000') "
					+ "where ssu.port=:port",
				Map.of("ownerType", SecEUserOwnerType.SIP_STACK_USER.getCode(), "port", virtaddr));
		
		return list;
	}

	@Override
	public SipStackUsers loadWithStationsById(Integer terminalId) {
		Relation<SipStackUsers> relation = new Relation(SipStackUsers.class)
				.withAlias("ssu")
				.withJoins(new Join[] {
						new ToOne(SecUsers.class).withAlias("su"),
						new ToOne(CctStations.class).withAlias("ccs"),
						new ToOne(SipStackRegistrar.class).withAlias("ssr")
					  });
		List<SipStackUsers> list = relation.selectMany(dsConf,
				"left join sec_users su on (su.owner_type=:ownerType and su.owner_id=ssu.id) "
					+ "left join cct_stations ccs on ccs.owner_terminalid=ssu.id "
					+ "left join sip_stack_registrar ssr on (ssr.userid=ssu.id and ssr.validto > '1601-01-01 00:00:00.000000') "
					+ "where ssu.id=:id",
				Map.of("ownerType", SecEUserOwnerType.SIP_STACK_USER.getCode(), "id", terminalId));
		
		// Same joined query as loadWithStations, filtered by user id instead of port.
		// NeedOneUtil.getJustOne then reduces the list to the single expected SipStackUsers.
		return NeedOneUtil.getJustOne(list, SipStackUsers.class);
	}

	
	/**
	 * This method loads clients, they are identified by type AOR.
	 */
	@Override
	public List<SipStackUsers> loadClients() {
		// Plain relation with no alias or joins, so the where fragment uses the unqualified type
		// column. Only users of type AOR are returned.
		Relation<SipStackUsers> relation = new Relation(SipStackUsers.class);
		return relation.selectMany(dsConf,
				"where type = :type", 
				Map.of("type", SipStackEUserType.AOR.getCode()));
	}




	
}

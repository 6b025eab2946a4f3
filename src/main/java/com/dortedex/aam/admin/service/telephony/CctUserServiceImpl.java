/*
 * Keeps the call-control user records behind a telephony user in step: it adds users to named
 * groups, reads and changes their phone number, and deletes them. A user's number is held in three
 * places: the station's contact info, the user's internal number and the router number prefix.
 * updateVoipByUserId rewrites all three from one value. Methods run in a class-wide transaction,
 * and Spring Retry reruns the retryable ones whole on SaveException.
 */
package com.dortedex.aam.admin.service.telephony;

import com.dortedex.aam.admin.apiweb.v1.controller.sipport.VoipJson;
import com.dortedex.aam.admin.db.model.sub.CctGroups;
import com.dortedex.aam.admin.db.model.sub.CctProperties;
import com.dortedex.aam.admin.db.model.sub.CctRoutersNumber;
import com.dortedex.aam.admin.db.model.sub.CctStations;
import com.dortedex.aam.admin.db.model.sub.CctUsers;
import com.dortedex.aam.admin.orm.dao.telephony.CctGroupDao;
import com.dortedex.aam.admin.orm.dao.telephony.CctPropertiesDao;
import com.dortedex.aam.admin.orm.dao.telephony.CctRouterNumberDao;
import com.dortedex.aam.admin.orm.dao.telephony.CctStationDao;
import com.dortedex.aam.admin.orm.dao.telephony.CctUserDao;

import cz.nn.nnmapper.exception.SaveException;

import org.springframework.retry.annotation.Backoff;
import org.springframework.retry.annotation.Retryable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class CctUserServiceImpl implements CctUserService {

    private final CctGroupDao cctGroupDao;
    private final CctPropertiesDao cctPropertiesDao;
    private final CctUserDao cctUserDao;
    private final CctStationDao cctStationDao;
    private final CctRouterNumberDao cctRouterNumberDao;


    public CctUserServiceImpl(CctGroupDao cctGroupDao, CctPropertiesDao cctPropertiesDao, CctUserDao cctUserDao,
                              CctStationDao cctStationDao, CctRouterNumberDao cctRouterNumberDao) {
        this.cctGroupDao = cctGroupDao;
        this.cctPropertiesDao = cctPropertiesDao;
        this.cctUserDao = cctUserDao;
        this.cctStationDao = cctStationDao;
        this.cctRouterNumberDao = cctRouterNumberDao;
    }

    @Override
    @Retryable(value = SaveException.class, maxAttemptsExpression = "${spring.datasource.retry.maxattempts}", backoff = @Backoff(delayExpression = "${spring.datasource.retry.delayms}"), listeners = { "retryLogger" })
    public Integer createCctUserInGroup(Integer virtualPortId, String name, String phoneNumber, String groupName) {

        // A group missing by name is created here. An empty properties row is saved first so its
        // generated id can be set on the group before the group itself is saved.
        CctGroups cctGroup = cctGroupDao.findCctGroupByName(groupName).orElseGet(() -> {
            CctProperties cctProperties = new CctProperties();
            cctPropertiesDao.saveCctProperties(cctProperties);
            CctGroups newCctGroup = new CctGroups();
            newCctGroup.setName(groupName);
            newCctGroup.setPropertiesid(cctProperties.getId());
            cctGroupDao.saveCctGroup(newCctGroup);
            return newCctGroup;
        });

        // The new user gets the group's id, and the phone number becomes its internal number.
        CctUsers cctUser = new CctUsers();
        cctUser.setGroupid(cctGroup.getId());
        cctUser.setName(name);
        cctUser.setInternalnumber(phoneNumber);
        cctUserDao.saveCctUser(cctUser);
        return cctUser.getId();
    }


    @Override
    @Deprecated
    public VoipJson getVoipByUserId(Integer userId) {

        // The number returned is the station's contact info, found through the user id, not the
        // user's internal number.
        CctStations cctStations = cctStationDao.findByUserId(userId);
        VoipJson voipJson = new VoipJson();
        voipJson.setPhoneNumber(cctStations.getContactPinfo());
        return voipJson;
    }

    @Override
    @Retryable(value = SaveException.class, maxAttemptsExpression = "${spring.datasource.retry.maxattempts}", backoff = @Backoff(delayExpression = "${spring.datasource.retry.delayms}"), listeners = { "retryLogger" })
    public void updateVoipByUserId(Integer userId, VoipJson voip) {

        CctStations cctStation = cctStationDao.findByUserId(userId);
        cctStation.setContactPinfo(voip.getPhoneNumber());
        cctStationDao.saveCctStation(cctStation);

        CctUsers cctUser = cctUserDao.loadById(userId);
        cctUser.setInternalnumber(voip.getPhoneNumber());
        cctUserDao.saveCctUser(cctUser);

        // The router number found for the user gets the new prefix. Its priority is recomputed by
        // the same rule as CctRouterServiceImpl.createCctRoutersNumber, 100 minus the number
        // length, so a 4-digit number gets 96.
        CctRoutersNumber cctRouterNumber = cctRouterNumberDao.findByUserId(userId);
        cctRouterNumber.setPrefixnum(voip.getPhoneNumber());
        cctRouterNumber.setPriority(100 - voip.getPhoneNumber().length());
        cctRouterNumberDao.saveCctRouterNumber(cctRouterNumber);
    }

    @Override
    @Retryable(value = SaveException.class, maxAttemptsExpression = "${spring.datasource.retry.maxattempts}", backoff = @Backoff(delayExpression = "${spring.datasource.retry.delayms}"), listeners = { "retryLogger" })
    public void deleteCctUser(Integer userId) {

        // Only the user row is removed by this method; its station and router number are not
        // touched here.
        cctUserDao.delete(userId);
    }

}

/*
 * Creates call-control routers and router number entries. createOrGetRouterByName returns the id
 * of the router with the given name, creating that router first when none exists.
 * createCctRoutersNumber adds a rule that sends a number prefix on that router to a user. Each
 * call runs in a transaction. A SaveException makes Spring Retry rerun the whole method, with
 * attempts and delay taken from the datasource retry properties.
 */
package com.dortedex.aam.admin.service.telephony;

import com.dortedex.aam.admin.db.model.sub.CctProperties;
import com.dortedex.aam.admin.db.model.sub.CctRouters;
import com.dortedex.aam.admin.db.model.sub.CctRoutersNumber;
import com.dortedex.aam.admin.orm.dao.telephony.CctRouterDao;
import com.dortedex.aam.admin.orm.dao.telephony.CctRouterNumberDao;

import cz.nn.netspeaker.common.gen.enums.CcEDestType;
import cz.nn.nnmapper.exception.SaveException;

import org.springframework.retry.annotation.Backoff;
import org.springframework.retry.annotation.Retryable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class CctRouterServiceImpl implements CctRouterService {


    private final CctRouterDao cctRouterDao;
    private final CctRouterNumberDao cctRouterNumberDao;


    public CctRouterServiceImpl(CctRouterDao cctRouterDao, CctRouterNumberDao cctRouterNumberDao) {
        this.cctRouterDao = cctRouterDao;
        this.cctRouterNumberDao = cctRouterNumberDao;
    }


    /**
     *
     * @param includingProperties - If including false, will not create properties in other tables.
     * Otherwise creates properties and assign properties to the routers
     */
    @Override
    @Retryable(value = SaveException.class, maxAttemptsExpression = "${spring.datasource.retry.maxattempts}", backoff = @Backoff(delayExpression = "${spring.datasource.retry.delayms}"), listeners = { "retryLogger" })
    public Integer createOrGetRouterByName(String name, boolean includingProperties) {
        // The lambda runs only when no router has this name, so for an existing router
        // includingProperties is ignored and nothing is written. With properties, a new properties
        // row with out-destination type ROUTER is attached and saved together with the router.
        CctRouters routers = cctRouterDao.findCctRoutersByName(name).orElseGet(() -> {
            CctRouters cctRouter = new CctRouters();
            cctRouter.setName(name);
            if (includingProperties) {
                CctProperties cctProperties = new CctProperties();
                cctProperties.setOutdestType(CcEDestType.ROUTER.getCode());
                cctRouter.setCctProperties(cctProperties);
                cctRouterDao.saveCctRoutersWithProperties(cctRouter);
            } else {
                cctRouterDao.saveCctRouters(cctRouter);
            }

            return cctRouter;
        });
        // The id is read from the entity after the save, whether the router was found or has just
        // been created.
        return routers.getId();
    }

    @Override
    @Retryable(value = SaveException.class, maxAttemptsExpression = "${spring.datasource.retry.maxattempts}", backoff = @Backoff(delayExpression = "${spring.datasource.retry.delayms}"), listeners = { "retryLogger" })
    public Integer createCctRoutersNumber(Integer userId, Integer routerId, String phoneNumber) {
        CctRoutersNumber cctRouterNumber = new CctRoutersNumber();
        cctRouterNumber.setDestType(CcEDestType.USER.getCode());
        cctRouterNumber.setDestId(userId);
        cctRouterNumber.setRouterid(routerId);
        cctRouterNumber.setPrefixnum(phoneNumber);
        // Priority falls by one per character of the prefix: "12345" gives 95 and "12345678" gives
        // 92. A null number fails here with NullPointerException before anything is saved.
        cctRouterNumber.setPriority(100 - phoneNumber.length());
        cctRouterNumberDao.saveCctRouterNumber(cctRouterNumber);
        return cctRouterNumber.getId();
    }

}

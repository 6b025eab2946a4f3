/*
 * Declares how a CCT router is found or created by name, and how a user's phone number is added
 * through it.
 */
package com.dortedex.aam.admin.service.telephony;

/**
 * CCT routers and the numbers that lead through them to users.
 */
public interface CctRouterService {

    Integer createOrGetRouterByName(String name, boolean includingProperties);

    Integer createCctRoutersNumber(Integer userId, Integer routerId, String phoneNumber);
}

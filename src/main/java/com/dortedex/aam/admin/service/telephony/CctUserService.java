/*
 * Declares creating CCT users in named groups, reading and replacing a user's VoIP settings, and
 * deleting users, all by Integer user id.
 */
package com.dortedex.aam.admin.service.telephony;

import com.dortedex.aam.admin.apiweb.v1.controller.sipport.VoipJson;

/**
 * CCT users in groups and their VoIP number.
 */
public interface CctUserService {

    /**
     * Creates the group when there is none of that name. Returns the new user's id.
     */
    Integer createCctUserInGroup(Integer virtualPortId, String name, String phoneNumber, String groupName);

    VoipJson getVoipByUserId(Integer userId);

    void updateVoipByUserId(Integer userId, VoipJson voip);

    void deleteCctUser(Integer userId);
}

/*
 * Contract for loading a user by id and saving a user.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.SecUsers;

/**
 * Users (sec_users) of the SIP stack users.
 */
public interface SecUsersDao {

    SecUsers getSecUser(Integer id);

    void saveSecUser(SecUsers secUser);
}

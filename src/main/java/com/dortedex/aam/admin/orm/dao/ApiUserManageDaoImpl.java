/*
 * Hands lookups of users by login to the library's user DAO, which is injected through the
 * constructor and is the class's only state.
 */
package com.dortedex.aam.admin.orm.dao;

import cz.nn.common.spring.web.security.dao.UserManageDaoImpl;
import cz.nn.common.spring.web.security.model.sub.SecUsers;

import org.springframework.stereotype.Repository;

/**
 * The users who log in to the APIs, with their roles and permissions, from the library's user DAO.
 */
@Repository
public class ApiUserManageDaoImpl {

    /**
     * The library's concrete DAO class, not an interface.
     */
    private final UserManageDaoImpl userManageDao;

    public ApiUserManageDaoImpl(UserManageDaoImpl userManageDao) {
        this.userManageDao = userManageDao;
    }

    /**
     * A login without a user, or whose roles grant no permission, raises NoRecordException.
     */
    public SecUsers getUserWithPermissions(String login) {
        return userManageDao.getUserWithPermissions(login);
    }

}

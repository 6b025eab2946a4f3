/*
 * When this bean is created, outside the "test" profile, it removes every stored access token
 * through the token store, so tokens issued before a restart stop working.
 */
package com.dortedex.aam.admin.service;

import com.dortedex.aam.admin.util.JdbcTokenStoreFork;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

@Component
@Profile("!test")
public class AppInitializingService implements InitializingBean {

    private final JdbcTokenStoreFork jdbcTokenStoreFork;

    public AppInitializingService(JdbcTokenStoreFork jdbcTokenStoreFork) {
        this.jdbcTokenStoreFork = jdbcTokenStoreFork;
    }

    /**
     * Runs once, after Spring has injected the token store through the constructor.
     */
    @Override
    public void afterPropertiesSet() throws Exception {

        // delete all access tokens
        this.jdbcTokenStoreFork.removeAllAccessTokens();

    }
}

/*
 * Sets up the OAuth2 authorization server. It defines one in-memory client whose id, secret and
 * token lifetimes come from properties, stores tokens through a JdbcTokenStore on the auxiliary
 * data source, and checks user logins with the injected AuthenticationManager. The password,
 * client_credentials and refresh_token grants are enabled for the web-app scope. Each issued
 * access token passes through CustomTokenEnhancer, which copies profile fields of the logged-in
 * user into the token's additional information.
 */
package com.dortedex.aam.admin.config;

import com.dortedex.aam.admin.db.model.sub.AamUserDetails;

import cz.nn.common.spring.web.security.SimpleUserDetails;
import cz.nn.common.spring.web.security.service.WebUserService;

import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.oauth2.common.DefaultOAuth2AccessToken;
import org.springframework.security.oauth2.common.OAuth2AccessToken;
import org.springframework.security.oauth2.config.annotation.configurers.ClientDetailsServiceConfigurer;
import org.springframework.security.oauth2.config.annotation.web.configuration.AuthorizationServerConfigurerAdapter;
import org.springframework.security.oauth2.config.annotation.web.configuration.EnableAuthorizationServer;
import org.springframework.security.oauth2.config.annotation.web.configurers.AuthorizationServerEndpointsConfigurer;
import org.springframework.security.oauth2.config.annotation.web.configurers.AuthorizationServerSecurityConfigurer;
import org.springframework.security.oauth2.provider.OAuth2Authentication;
import org.springframework.security.oauth2.provider.token.TokenEnhancer;
import org.springframework.security.oauth2.provider.token.TokenStore;
import org.springframework.security.oauth2.provider.token.store.JdbcTokenStore;

@Configuration
@EnableAuthorizationServer
public class SecAuthServerConfig extends AuthorizationServerConfigurerAdapter {

    private static final Logger LOGGER = LoggerFactory.getLogger(SecAuthServerConfig.class);


    //default 5min
    @Value("${oauth.access.token.expiration:300}")
    private int accessTokenExpiration;

    //default 15min
    @Value("${oauth.refresh.token.expiration:900}")
    private int refreshTokenExpiration;

    @Value("${oauth.client.id:client}")
    private String clientId;

    // bcrypt hash of the client secret
    @Value("${oauth.client.password:CLIENT_SECRET_HASH_PLACEHOLDER}")
    private String clientPassword;

    @Autowired
    private AuthenticationManager authenticationManager;

    @Autowired
    @Qualifier("auxiliaryDataSource")
    private DataSource auxiliaryDataSource;

    @Autowired
    private TokenStore tokenStore;

    @Autowired
    private TokenEnhancer tokenEnhancer;

    @Autowired
    @Qualifier("aamUserServiceImpl")
    private WebUserService webUserService;

    @Autowired
    private BCryptPasswordEncoder bCryptPasswordEncoder;

    @Override
    public void configure(AuthorizationServerSecurityConfigurer oauthServer) {
        // Only authenticated callers, meaning clients presenting their id and secret, may use the
        // check_token endpoint.
        oauthServer
                .checkTokenAccess("isAuthenticated()");
        // Client secrets sent to the token endpoint are checked against clientPassword with
        // bCryptPasswordEncoder, so a plain-text value in that property would never match.
        oauthServer.passwordEncoder(bCryptPasswordEncoder);

    }

    @Override
    public void configure(ClientDetailsServiceConfigurer clients) throws Exception {

        // Registers exactly one client. With autoApprove, no approval step is shown, and every
        // token the client obtains is limited to the web-app scope and valid for the configured
        // number of seconds.
        clients
                .inMemory()
                .withClient(clientId)

                .secret(clientPassword)
                .accessTokenValiditySeconds(accessTokenExpiration)
                .refreshTokenValiditySeconds(refreshTokenExpiration)
                .authorizedGrantTypes("refresh_token", "password", "client_credentials")
                .scopes("web-app")
                .autoApprove(true)
        ;

    }

    @Override
    public void configure(AuthorizationServerEndpointsConfigurer configurer) {
        // The authentication manager is what lets the password grant check a user's login and
        // password.
        configurer.authenticationManager(authenticationManager);
        configurer.tokenStore(tokenStore);
        configurer.tokenEnhancer(tokenEnhancer);
        // With a user service registered, a refresh_token grant loads the user again through
        // webUserService.
        configurer.userDetailsService(webUserService);
        // With reuse off, each refresh_token grant returns a new refresh token and removes the one
        // presented, so a refresh token works only once.
        configurer.reuseRefreshTokens(false);
    }

    @Bean
    public TokenStore tokenStore() {
        // Tokens live in tables reached through the auxiliary data source, so they survive a
        // restart; this bean is injected back into the tokenStore field used above.
        return new JdbcTokenStore(auxiliaryDataSource);
    }

    @Bean
    public TokenEnhancer tokenEnhancer() {
        return new CustomTokenEnhancer();
    }

    /**
     * Adds user fields to a token only when the principal is a SimpleUserDetails; any other
     * principal gets the token back unchanged, with only a warning logged.
     */
    public static class CustomTokenEnhancer implements TokenEnhancer {

        @Override
        public OAuth2AccessToken enhance(OAuth2AccessToken accessToken, OAuth2Authentication authentication) {
            if (authentication.getPrincipal() instanceof SimpleUserDetails) {
                SimpleUserDetails simpleUserDetails = (SimpleUserDetails) authentication.getPrincipal();

                // A new map replaces whatever additional information the token already had, and
                // the cast below requires the token to be a DefaultOAuth2AccessToken.
                Map<String, Object> additionalInfo = new HashMap<>();
                additionalInfo.put("email", simpleUserDetails.getEmail());
                additionalInfo.put("name", simpleUserDetails.getName());
                // username == login
                additionalInfo.put("login", simpleUserDetails.getUsername());
                // The id is stored as a string, and getId() must not be null here or toString
                // throws.
                additionalInfo.put("userId", simpleUserDetails.getId().toString());
                additionalInfo.put("validated", simpleUserDetails.isValidated());
                additionalInfo.put("locale", simpleUserDetails.getLocale());
                additionalInfo.put("sysadmin", simpleUserDetails.isSysadmin());
                additionalInfo.put("initialized", simpleUserDetails.isInitialized());

                // rolePermissions appears only for AamUserDetails principals, so clients must
                // treat that key as optional.
                if (simpleUserDetails instanceof AamUserDetails) {
                    additionalInfo.put("rolePermissions", ((AamUserDetails) simpleUserDetails).getRolePermissions());
                }

                ((DefaultOAuth2AccessToken) accessToken).setAdditionalInformation(additionalInfo);

            } else {
                LOGGER.warn("Using nonenhanced user " + authentication.getPrincipal());
            }

            return accessToken;
        }
    }
}

/*
 * Reads and deletes OAuth2 access tokens stored in the oauth_access_token table through the JDBC
 * template qualified "namedParJdbcAux". Rows are keyed by the MD5 hex of the token value, which
 * extractTokenKey computes before each keyed select or delete. Each row's authentication and token
 * columns are deserialized through DefaultSerializationStrategyFork. They are then turned into an
 * OAuth2AuthenticatedPrincipal whose "sub" and "exp" attributes come from the stored
 * authentication name and the token expiry.
 */
package com.dortedex.aam.admin.util;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.DependsOn;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.oauth2.common.OAuth2AccessToken;
import org.springframework.security.oauth2.core.DefaultOAuth2AuthenticatedPrincipal;
import org.springframework.security.oauth2.core.OAuth2AuthenticatedPrincipal;
import org.springframework.security.oauth2.provider.OAuth2Authentication;
import org.springframework.stereotype.Service;

/**
 * Spring creates the auxDSConf bean before this one, since the injected template depends on it.
 */
@Service
@DependsOn("auxDSConf")
public class JdbcTokenStoreFork {
    private static final Logger LOGGER = LoggerFactory.getLogger(JdbcTokenStoreFork.class);

	private static final String DEFAULT_ACCESS_TOKEN_AUTHENTICATION_SELECT_STATEMENT = "select token_id, authentication, token from oauth_access_token where token_id = ?";
	private static final String DEFAULT_ACCESS_TOKEN_DELETE_STATEMENT = "delete from oauth_access_token where token_id = ?";
	private static final String DEFAULT_ACCESS_TOKEN_DELETE_ALL_STATEMENT = "delete from oauth_access_token";
	private String selectAccessTokenAuthenticationSql=DEFAULT_ACCESS_TOKEN_AUTHENTICATION_SELECT_STATEMENT;
	private String deleteAccessTokenSql=DEFAULT_ACCESS_TOKEN_DELETE_STATEMENT;
	private String deleteAllAccessTokensSql=DEFAULT_ACCESS_TOKEN_DELETE_ALL_STATEMENT;
    private JdbcTemplate jdbcTemplate;
    /**
     * Nothing in this class changes the flag, so every authority read here receives the ROLE_
     * prefix.
     */
    private boolean addRolePrefix=true;

    @Autowired
    public JdbcTokenStoreFork(@Qualifier("namedParJdbcAux") NamedParameterJdbcTemplate jdbc){
        // The statements use positional ? placeholders, so the plain JdbcTemplate behind the
        // named-parameter template runs them.
        jdbcTemplate = jdbc.getJdbcTemplate();
    }
	
	public OAuth2AuthenticatedPrincipal readAuthentication(String token) {
		OAuth2AuthenticatedPrincipal authentication = null;

		try {
			// The lookup is by the hashed key, not the raw token, and exactly one row is expected;
			// no row throws EmptyResultDataAccessException.
			authentication = this.jdbcTemplate.queryForObject(this.selectAccessTokenAuthenticationSql, new RowMapper<OAuth2AuthenticatedPrincipal>() {
				@Override
				public OAuth2AuthenticatedPrincipal mapRow(ResultSet rs, int rowNum) throws SQLException {
					OAuth2AuthenticatedPrincipal deserializeAuthentication = JdbcTokenStoreFork.this.deserializeAuthentication(rs.getBytes(2),rs.getBytes(3));
					return deserializeAuthentication;
				}
			}, new Object[]{this.extractTokenKey(token)});
		} catch (EmptyResultDataAccessException e) {
			LOGGER.info("Failed to find access token");
		} catch (IllegalArgumentException e) {
			// A row whose contents fail with IllegalArgumentException is deleted, so later lookups
			// of the same token fall into the not-found branch.
			LOGGER.warn("Failed to deserialize authentication", e);
			this.removeAccessToken(token);
		}

		// Stays null when the token is missing or its row was just removed.
		return authentication;
	}
	
	
	/**
	 * Every row is deserialized, and unlike readAuthentication no exception is caught, so one
	 * unreadable row fails the whole call.
	 */
	public List<OAuth2AuthenticatedPrincipal> readAuthentications() {
		List<OAuth2AuthenticatedPrincipal> principals = this.jdbcTemplate.query("select token_id, authentication, token from oauth_access_token", new RowMapper<OAuth2AuthenticatedPrincipal>() {
				@Override
				public OAuth2AuthenticatedPrincipal mapRow(ResultSet rs, int rowNum) throws SQLException {
					OAuth2AuthenticatedPrincipal deserializeAuthentication = JdbcTokenStoreFork.this.deserializeAuthentication(rs.getBytes(2),rs.getBytes(3));
					return deserializeAuthentication;
				}
			});
		return principals;
	}

	/**
	 * Scans every row and deletes the matching ones one by one while mapping; the principals the
	 * mapper returns are discarded.
	 */
	public void removeUsersToken(final String username) {
		this.jdbcTemplate.query("select token_id, authentication, token from oauth_access_token", new RowMapper<OAuth2AuthenticatedPrincipal>() {
			@Override
			public OAuth2AuthenticatedPrincipal mapRow(ResultSet rs, int rowNum) throws SQLException {
				OAuth2AuthenticatedPrincipal deserializeAuthentication = JdbcTokenStoreFork.this.deserializeAuthentication(rs.getBytes(2),rs.getBytes(3));
				if (deserializeAuthentication.getName().equals(username)) {
					// The delete is keyed by the hash of the token value, so the raw value must be
					// recovered from the stored token first.
					String tokenValue = JdbcTokenStoreFork.this.deserializeTokenValue(rs.getBytes(2),rs.getBytes(3));
					JdbcTokenStoreFork.this.removeAccessToken(tokenValue);
				}
				return deserializeAuthentication;
			}
		});

	}

	public void removeAccessToken(String tokenValue) {
		// A value with no stored row deletes nothing and raises no error.
		this.jdbcTemplate.update(this.deleteAccessTokenSql, new Object[]{this.extractTokenKey(tokenValue)});
	}

	public void removeAllAccessTokens(){
		this.jdbcTemplate.update(this.deleteAllAccessTokensSql);
	}

	/**
	 * Returns null for null input; otherwise the result is always 32 lowercase hex characters.
	 */
	protected String extractTokenKey(String value) {
		if (value == null) {
			return null;
		} else {
			MessageDigest digest;
			try {
				digest = MessageDigest.getInstance("MD5");
			} catch (NoSuchAlgorithmException e) {
				throw new IllegalStateException("MD5 algorithm not available.  Fatal (should be in the JDK).");
			}

			try {
				byte[] bytes = digest.digest(value.getBytes("UTF-8"));
				// The 16 MD5 bytes are read as a positive BigInteger, and %032x pads with leading
				// zeros. A digest starting with byte 0x0a therefore gives "0a…", not "a…".
				return String.format("%032x", new BigInteger(1, bytes));
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException("UTF-8 encoding not available.  Fatal (should be in the JDK).");
			}
		}
	}
	
	/**
	 * Authorities are rewritten, for example "ADMIN" to "ROLE_ADMIN". The stored token must carry
	 * an expiration, or expiration.toInstant() throws NullPointerException.
	 */
	protected OAuth2AuthenticatedPrincipal deserializeAuthentication(byte[] authentication, byte[] token) {
		OAuth2Authentication origAuth=((OAuth2Authentication)DefaultSerializationStrategyFork.deserialize(authentication));
		Collection<GrantedAuthority> authorities=origAuth.getAuthorities();
		if(this.addRolePrefix){
			List<GrantedAuthority> prefixedAuths=new ArrayList<>();
			for(GrantedAuthority ga : authorities) {
				prefixedAuths.add(new SimpleGrantedAuthority("ROLE_"+ga.getAuthority()));
			}
			authorities=prefixedAuths;
		}

		OAuth2AccessToken deserializeAccessToken = deserializeAccessToken(token);
		Date expiration = deserializeAccessToken.getExpiration();

		OAuth2AuthenticatedPrincipal oAuth2AuthenticatedPrincipal = new DefaultOAuth2AuthenticatedPrincipal(
				origAuth.getName(), Map.of("sub",origAuth.getName(),"exp", expiration.toInstant()),authorities);
		return oAuth2AuthenticatedPrincipal;
	}
	
	protected String deserializeTokenValue(byte[] authentication, byte[] token) {
		OAuth2Authentication origAuth=((OAuth2Authentication)DefaultSerializationStrategyFork.deserialize(authentication));
		Collection<GrantedAuthority> authorities=origAuth.getAuthorities();
		if(this.addRolePrefix){
			List<GrantedAuthority> prefixedAuths=new ArrayList<>();
			for(GrantedAuthority ga : authorities) {
				prefixedAuths.add(new SimpleGrantedAuthority("ROLE_"+ga.getAuthority()));
			}
			authorities=prefixedAuths;
		}
		OAuth2AccessToken deserializeAccessToken = deserializeAccessToken(token);
		// The plain token value is returned because removeAccessToken hashes it again to find the
		// row.
		return deserializeAccessToken.getValue();
	}

	protected OAuth2AccessToken deserializeAccessToken(byte[] token) {
		// A stored object that is not an OAuth2AccessToken fails here with ClassCastException.
		return (OAuth2AccessToken)DefaultSerializationStrategyFork.deserialize(token);
	}

}

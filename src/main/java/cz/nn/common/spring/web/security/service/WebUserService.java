package cz.nn.common.spring.web.security.service;

import org.springframework.security.core.userdetails.UserDetailsService;

/**
 * Loads the users that log in to the web application.
 */
public interface WebUserService extends UserDetailsService {
}

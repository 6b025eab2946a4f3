package com.dortedex.aam.admin.config;

import com.dortedex.aam.admin.service.AamUserServiceImpl;
import com.dortedex.aam.admin.util.LocalDbIntrospector;

import javax.servlet.DispatcherType;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.annotation.Order;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.authentication.dao.DaoAuthenticationProvider;
import org.springframework.security.config.annotation.authentication.builders.AuthenticationManagerBuilder;
import org.springframework.security.config.annotation.method.configuration.EnableGlobalMethodSecurity;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.builders.WebSecurity;
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity;
import org.springframework.security.config.annotation.web.configuration.WebSecurityConfigurerAdapter;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.security.oauth2.server.resource.web.BearerTokenResolver;
import org.springframework.security.oauth2.server.resource.web.DefaultBearerTokenResolver;
import org.springframework.web.filter.ForwardedHeaderFilter;

@Configuration
@EnableWebSecurity
@EnableGlobalMethodSecurity(securedEnabled = true)
@Order(1)
public class SecWebSecurityConfig extends WebSecurityConfigurerAdapter {

    @Autowired
    @Qualifier("daoAuthenticationProvider")
    private DaoAuthenticationProvider authenticationProvider;

    @Autowired
    @Qualifier("aamUserServiceImpl")
    private AamUserServiceImpl aamUserService;

    @Autowired
    private LocalDbIntrospector localDbIntrospector;

    @Autowired
    private BCryptPasswordEncoder bCryptPasswordEncoder;

    @Override
    protected void configure(AuthenticationManagerBuilder auth) throws Exception {
        // Registering the user details service makes the builder create its own DAO provider; the
        // injected provider uses the same service and encoder.
        auth.userDetailsService(aamUserService).passwordEncoder(bCryptPasswordEncoder);
        auth.authenticationProvider(authenticationProvider);
    }

    @Override
    @Bean
    public AuthenticationManager authenticationManagerBean() throws Exception {
        // Published as a bean so other components can authenticate credentials directly with the
        // providers configured above.
        return super.authenticationManagerBean();
    }

    @Bean
    public FilterRegistrationBean<ForwardedHeaderFilter> forwardedHeaderFilter() {
        ForwardedHeaderFilter filter = new ForwardedHeaderFilter();
        FilterRegistrationBean<ForwardedHeaderFilter> registration = new FilterRegistrationBean<>(filter);
        // FORWARD and INCLUDE are not listed, so the filter does not run again on internal
        // forwards.
        registration.setDispatcherTypes(DispatcherType.REQUEST, DispatcherType.ASYNC, DispatcherType.ERROR);
        // A lower order runs earlier, so forwarded host and scheme are applied before filters with
        // higher order values, such as the security chain, read the request URL.
        registration.setOrder(-199);
        return registration;
    }

    @Bean(name = "bCryptPasswordEncoder")
    public BCryptPasswordEncoder bCryptPasswordEncoder() {
        return new BCryptPasswordEncoder();
    }

    @Override
    public void configure(WebSecurity web) throws Exception {
        web.ignoring().antMatchers(
                "/webapi/v1/report",
                "/webapi/v1/webusers/adminPasswordSet",
                "/webapi/v1/webusers/adminPasswordState",
                "/docs/**",
                "/*",
                "/device-management/**",
                "/music/**",
                "/sip-settings/**",
                "/announcements/**",
                "/advertisements/**",
                "/volume-control/**",
                "/login/change-password",
                "/js/**",
                "/images/**",
                "/webapi/v1/version",
                "/v3/api-docs*/**",
                "/swagger-ui.html",
                "/swagger-ui/**",
                "/content-management/**",
                "/volume-calibration/**",
                "/volumes/**",
                "/audio-system/**",
                "/paging-sources/**",
                "/system-settings/**");
    }

    @Bean
    public DaoAuthenticationProvider daoAuthenticationProvider(
        @Qualifier("aamUserServiceImpl") AamUserServiceImpl aamUserService,
        @Qualifier("bCryptPasswordEncoder") PasswordEncoder passwordEncoder) {

        // Built from the same user service and BCrypt encoder that
        // configure(AuthenticationManagerBuilder) uses, and injected back into that method by its
        // qualifier.
        DaoAuthenticationProvider auth = new DaoAuthenticationProvider();
        auth.setUserDetailsService(aamUserService);
        auth.setPasswordEncoder(passwordEncoder);
        return auth;
    }

    @Override
    protected void configure(HttpSecurity http) throws Exception {
        // requestMatchers limits this chain to the two prefixes. hasRole("AAM_WEB_API") checks for
        // the authority "ROLE_AAM_WEB_API" on the principal returned by localDbIntrospector. With
        // anonymous access disabled, a request that has no valid token is left unauthenticated.
        http.csrf().disable()
            .formLogin().disable()
            .anonymous().disable()
            .requestMatchers()
            .antMatchers("/webapi/**", "/api/**")
            .and()
                        .authorizeRequests(authz -> authz
                            .antMatchers("/webapi/**").hasRole("AAM_WEB_API")
                            .antMatchers("/api/**").hasRole("AAM_PUBLIC_API")
                            .antMatchers("/vapix/**").authenticated()
                        )
                        .oauth2ResourceServer(oauth2 -> oauth2.opaqueToken()
                            .introspector(localDbIntrospector));
    }

    @Bean
    public BearerTokenResolver getBearerTokenResolver() {
        DefaultBearerTokenResolver defaultBearerTokenResolver = new DefaultBearerTokenResolver();
        // The resource server takes this bean from the context, so a token is accepted from the
        // access_token query parameter as well as the Authorization header.
        defaultBearerTokenResolver.setAllowUriQueryParameter(true);
        return defaultBearerTokenResolver;
    }

}

/*
 * Spring MVC setup for cross-origin access and for routing client-side page paths. The CORS rules
 * cover every path and are read from three comma-separated properties that splitValues splits,
 * with a fixed list of methods and credentials allowed. View controllers forward the root and
 * matching page paths to index.html.
 */
package com.dortedex.aam.admin.config;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;
import org.springframework.util.AntPathMatcher;
import org.springframework.web.servlet.config.annotation.CorsRegistration;
import org.springframework.web.servlet.config.annotation.CorsRegistry;
import org.springframework.web.servlet.config.annotation.ViewControllerRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Configuration
public class MvcConfig implements WebMvcConfigurer {

    @Value("${cors.allowedOrigins}")
    private String corsAllowedOrigins; //list of values delimited by comma

    @Value("${cors.allowedOriginPatterns}")
    private String corsAllowedOriginPatterns; //list of values delimited by comma

    @Value("${cors.allowedHeaders}")
    private String corsAllowedHeaders; //list of values delimited by comma

    @Override
    public void addCorsMappings(CorsRegistry registry) {
        CorsRegistration registration = registry.addMapping("/**");

        // An empty or blank property yields an empty array rather than a list with one empty
        // entry.
        registration.allowedOrigins(splitValues(corsAllowedOrigins))
                .allowedOriginPatterns(splitValues(corsAllowedOriginPatterns))
                .allowedHeaders(splitValues(corsAllowedHeaders))
                .allowedMethods("OPTIONS", "PUT", "DELETE", "GET", "POST", "PATCH")
                .allowCredentials(true);
    }

    @Override
    public void addViewControllers(ViewControllerRegistry registry) {
        registry.addViewController("/").setViewName("forward:/index.html");
        // Forwards a single path segment made of word characters, hyphens and spaces, such as
        // /settings. A segment with a dot, such as /main.js, does not match and is not forwarded.
        registry.addViewController("/{x:[\\w\\- ]+}").setViewName("forward:/index.html");
        // For deeper paths, the first segment must not be exactly api and must not start with
        // oauth or vapix, and the last segment follows the same dot-free rule; /zones/12 is
        // forwarded, /oauth/token is not.
        registry.addViewController("/{x:^(?!api$)(?!oauth)(?!vapix).*$}/**/{y:[\\w\\- ]+}").setViewName("forward:/index.html");
    }

    /**
     * Splits on commas, trims each piece and drops empty ones: " a, ,b " gives ["a", "b"], and
     * null or whitespace-only input gives an empty array.
     */
    public static String[] splitValues(String str) {
        if (str == null || "".equals(str.trim())) {
            return new String[]{};
        }
        String[] split = str.split(",");
        List<String> cleanedValues = new ArrayList<>();
        for (String string : split) {
            string = string.trim();
            if (!"".equals(string)) {
                cleanedValues.add(string);
            }
        }
        return cleanedValues.toArray(new String[cleanedValues.size()]);
    }


    /**
     * Standalone check that prints whether AntPathMatcher accepts /api, /oauth and /other against
     * a lookahead pattern.
     */
    public static void main(String[] args) {
        AntPathMatcher antPathMatcher = new AntPathMatcher();
        boolean match = antPathMatcher.match("/{x:^(?!api)(?!oauth).*$}", "/api");
        System.out.println(match);
        match = antPathMatcher.match("/{x:^(?!api)(?!oauth).*$}", "/oauth");
        System.out.println(match);
        match = antPathMatcher.match("/{x:^(?!api)(?!oauth).*$}", "/other");
        System.out.println(match);
    }
}

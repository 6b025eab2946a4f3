/*
 * Checks the active Spring profiles for test setups. isPureUnitTest matches only the profile
 * "test", while isTest also accepts "it" and "testAll". Both return false when no profile is
 * active and compare names exactly, so case matters.
 */
package cz.nn.util;

import org.springframework.core.env.Environment;

/**
 * Various utils for Spring Environment
 */

public class SpringEnv {
    public static boolean isPureUnitTest(Environment environment) {
        String[] activeProfiles = environment.getActiveProfiles();

        if (activeProfiles == null || activeProfiles.length == 0) {
            return false;
        }

        for (String profile : activeProfiles) {
            if ("test".equals(profile)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isTest(Environment environment) {
        String[] activeProfiles = environment.getActiveProfiles();

        if (activeProfiles == null || activeProfiles.length == 0) {
            return false;
        }

        for (String profile : activeProfiles) {
            // Returns true on the first matching profile, so other active profiles, such as "dev",
            // do not change the result.
            if ("test".equals(profile) || "it".equals(profile) || "testAll".equals(profile)) {
                return true;
            }
        }
        return false;
    }
}

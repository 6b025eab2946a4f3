package com.dortedex.aam.admin.util;

import org.springframework.stereotype.Component;

/**
 * Injected by the zone controller, which calls none of its members yet.
 */
@Component
public class Locker {
}

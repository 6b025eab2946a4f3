/*
 * Pairs an affected file system path with the millisecond time its event was queued.
 */
package com.dortedex.aam.admin.listener;

import java.nio.file.Path;

public record EventData(long timestamp, Path path) {
}

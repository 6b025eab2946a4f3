/*
 * Declares a read of a site's default queue and a save.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.db.model.sub.AamSessionQueue;

/**
 * Queues of scheduled audio sessions (aam_session_queue).
 */
public interface AamSessionQueueDao {

    /**
     * The site's first queue, the one whose lifetime is the default timeout of queued events.
     */
    AamSessionQueue getDefaultQueue(int siteId);

    /**
     * Writes any queue, including the one getDefaultQueue returns.
     */
    void save(AamSessionQueue aamSessionQueue);
}

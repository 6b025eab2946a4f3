package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.AamSessionQueueBase;

/**
 * A queue of scheduled audio sessions of a site (table aam_session_queue).
 */
public class AamSessionQueue extends AamSessionQueueBase {
}

package com.dortedex.aam.admin.service;

import com.dortedex.aam.admin.api.json.TestToneData;
import com.dortedex.aam.admin.apiweb.v1.controller.stomp.TestToneEvent;

/**
 * createCommand returns nothing, so callers learn the outcome by polling getCommand with the sink
 * id.
 */
public interface TestToneService {

    /**
	 * creates set identify command entry in the maintenance table
	 *
	 */
	void createCommand(TestToneData data);

	/**
	 *
	 * Checks if the command has been handled and returns the event with
	 * sink listening status
	 *
	 * @param sinkId
	 */
	TestToneEvent getCommand(int sinkId);


	/**
	 * Is set ident command?
	 *
	 * @param id
	 */
	boolean isSetIdentCommand(int id);
}

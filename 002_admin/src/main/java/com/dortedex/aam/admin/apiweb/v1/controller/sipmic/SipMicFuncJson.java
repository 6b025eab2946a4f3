package com.dortedex.aam.admin.apiweb.v1.controller.sipmic;

import com.dortedex.aam.admin.api.json.LibraryItemJson;
import com.dortedex.aam.admin.api.json.SourcePriorityGroup;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One button function of a SIP microphone, nested in SipMicJson as func1 to func12.
 */
public class SipMicFuncJson {
	private String name;
	private SipMicFuncType type;
	private Integer zoneId;
	private Integer sourceId;
	private LibraryItemJson libraryItem;
	private SourcePriorityGroup priority;
	/**
	 * The JSON key is "isEnabled". Without this, the is-prefixed getter would expose the property
	 * as "enabled". The setter carries the same name so input and output match.
	 */
	@JsonProperty("isEnabled")
	private boolean enabled;

	public String getName() {
		return name;
	}

	public SipMicFuncType getType() {
		return type;
	}

	public Integer getZoneId() {
		return zoneId;
	}

	public Integer getSourceId() {
		return sourceId;
	}

	public LibraryItemJson getLibraryItem() {
		return libraryItem;
	}

	public SourcePriorityGroup getPriority() {
		return priority;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public void setType(final SipMicFuncType type) {
		this.type = type;
	}

	public void setZoneId(final Integer zoneId) {
		this.zoneId = zoneId;
	}

	public void setSourceId(final Integer sourceId) {
		this.sourceId = sourceId;
	}

	public void setLibraryItem(final LibraryItemJson libraryItem) {
		this.libraryItem = libraryItem;
	}

	public void setPriority(final SourcePriorityGroup priority) {
		this.priority = priority;
	}

	@JsonProperty("isEnabled")
	public void setEnabled(final boolean enabled) {
		this.enabled = enabled;
	}
}

/*
 * Carries one SIP mic's data as JSON: MAC, name, registration status, IP address and twelve
 * function slots. Every setter records its property in a dirty set before storing the value, so
 * after Jackson fills an instance through the setters the set lists exactly the properties the
 * JSON carried. Callers can then ask isDirtyField, or read the set, to apply only those
 * properties, telling an omitted property apart from one sent as null.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.sipmic;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.EnumSet;

public class SipMicJson {
	private String mac;
	private String name;
	private RegisteredEnum status;
	private String ipAddress;
	/**
	 * Twelve separate function slots, each with its own dirty flag, so a request can change func3
	 * alone and leave the other eleven untouched.
	 */
	private SipMicFuncJson func1;
	private SipMicFuncJson func2;
	private SipMicFuncJson func3;
	private SipMicFuncJson func4;
	private SipMicFuncJson func5;
	private SipMicFuncJson func6;
	private SipMicFuncJson func7;
	private SipMicFuncJson func8;
	private SipMicFuncJson func9;
	private SipMicFuncJson func10;
	private SipMicFuncJson func11;
	private SipMicFuncJson func12;


	/**
	 * Starts empty on each new instance and only grows, since no method here removes entries; an
	 * instance reused for a second request keeps the marks from the first. The annotation keeps it
	 * out of the JSON itself.
	 */
	@JsonIgnore
	private EnumSet<SipMicJson.Fields> dirtyFields = EnumSet.noneOf(SipMicJson.Fields.class);

	@JsonIgnore
	public boolean isDirtyField(SipMicJson.Fields field) {
		return dirtyFields.contains(field);
	}

	/**
	 * Marks before assigning, and marks even when mac is null or equal to the current value: dirty
	 * means the setter ran, not that the value changed.
	 */
	public void setMac(String mac) {
		dirtyFields.add(Fields.mac);
		this.mac = mac;
	}

	public void setName(String name) {
		dirtyFields.add(Fields.name);
		this.name = name;
	}

	public void setStatus(RegisteredEnum status) {
		dirtyFields.add(Fields.status);
		this.status = status;
	}

	public void setIpAddress(String ipAddress) {
		dirtyFields.add(Fields.ipAddress);
		this.ipAddress = ipAddress;
	}

	public void setFunc1(SipMicFuncJson func1) {
		dirtyFields.add(Fields.func1);
		this.func1 = func1;
	}

	public void setFunc2(SipMicFuncJson func2) {
		dirtyFields.add(Fields.func2);
		this.func2 = func2;
	}

	public void setFunc3(SipMicFuncJson func3) {
		dirtyFields.add(Fields.func3);
		this.func3 = func3;
	}

	public void setFunc4(SipMicFuncJson func4) {
		dirtyFields.add(Fields.func4);
		this.func4 = func4;
	}

	public void setFunc5(SipMicFuncJson func5) {
		dirtyFields.add(Fields.func5);
		this.func5 = func5;
	}

	public void setFunc6(SipMicFuncJson func6) {
		dirtyFields.add(Fields.func6);
		this.func6 = func6;
	}

	public void setFunc7(SipMicFuncJson func7) {
		dirtyFields.add(Fields.func7);
		this.func7 = func7;
	}

	public void setFunc8(SipMicFuncJson func8) {
		dirtyFields.add(Fields.func8);
		this.func8 = func8;
	}

	public void setFunc9(SipMicFuncJson func9) {
		dirtyFields.add(Fields.func9);
		this.func9 = func9;
	}

	public void setFunc10(SipMicFuncJson func10) {
		dirtyFields.add(Fields.func10);
		this.func10 = func10;
	}

	public void setFunc11(SipMicFuncJson func11) {
		dirtyFields.add(Fields.func11);
		this.func11 = func11;
	}

	public void setFunc12(SipMicFuncJson func12) {
		dirtyFields.add(Fields.func12);
		this.func12 = func12;
	}


	public String getMac() {
		return mac;
	}

	public String getName() {
		return name;
	}

	public RegisteredEnum getStatus() {
		return status;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public SipMicFuncJson getFunc1() {
		return func1;
	}

	public SipMicFuncJson getFunc2() {
		return func2;
	}

	public SipMicFuncJson getFunc3() {
		return func3;
	}

	public SipMicFuncJson getFunc4() {
		return func4;
	}

	public SipMicFuncJson getFunc5() {
		return func5;
	}

	public SipMicFuncJson getFunc6() {
		return func6;
	}

	public SipMicFuncJson getFunc7() {
		return func7;
	}

	public SipMicFuncJson getFunc8() {
		return func8;
	}

	public SipMicFuncJson getFunc9() {
		return func9;
	}

	public SipMicFuncJson getFunc10() {
		return func10;
	}

	public SipMicFuncJson getFunc11() {
		return func11;
	}

	public SipMicFuncJson getFunc12() {
		return func12;
	}

	/**
	 * Returns the live set, not a copy; iteration follows Fields declaration order, so mac comes
	 * before func1.
	 */
	public EnumSet<SipMicJson.Fields> getDirtyFields() {
		return dirtyFields;
	}

	/**
	 * Constant names match the Java property names one to one; adding a property needs a new
	 * constant here and a matching dirtyFields.add in its setter.
	 */
	public enum Fields {
		mac, name, status, ipAddress, func1, func2, func3, func4, func5, func6, func7, func8, func9, func10, func11, func12
	}
}

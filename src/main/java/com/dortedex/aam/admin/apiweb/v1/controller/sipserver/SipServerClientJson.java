/*
 * Holds one SIP server client as exchanged over the API, including a password and a flag that asks
 * to change it. Every setter adds its field to dirtyFields before storing the value, and
 * isDirtyField or getDirtyFields report that set. This lets a merge-patch update tell fields sent
 * in the request apart from fields left at their defaults.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.sipserver;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.EnumSet;

public class SipServerClientJson {

	public enum Fields {
		id, name, userId, login, passwordChange, password, registeredInfo
	}

	Integer id;
	String name;
	String userId;
	String login;
	/**
	 * The JSON key is changePassword, and Jackson applies this name to the whole property,
	 * including setPasswordChange and isPasswordChange.
	 */
	@JsonProperty("changePassword")
	boolean passwordChange;
	String password;
	String registeredInfo;

	@JsonIgnore
	private EnumSet<Fields> dirtyFields = EnumSet.noneOf(Fields.class);

	public void setId(Integer id) {
		this.dirtyFields.add(Fields.id);
		this.id = id;
	}

	public void setName(String name) {
		this.dirtyFields.add(Fields.name);
		this.name = name;
	}

	public void setUserId(String userId) {
		this.dirtyFields.add(Fields.userId);
		this.userId = userId;
	}

	public void setLogin(String login) {
		this.dirtyFields.add(Fields.login);
		this.login = login;
	}

	/**
	 * Because the field is a primitive, an absent key and an explicit false both read as false;
	 * only the dirty mark tells them apart.
	 */
	public void setPasswordChange(boolean passwordChange) {
		this.dirtyFields.add(Fields.passwordChange);
		this.passwordChange = passwordChange;
	}

	public void setPassword(String password) {
		this.dirtyFields.add(Fields.password);
		this.password = password;
	}

	public void setRegisteredInfo(String registeredInfo) {
		this.dirtyFields.add(Fields.registeredInfo);
		this.registeredInfo = registeredInfo;
	}

	@JsonIgnore
	public boolean isDirtyField(Fields field) {
		return this.dirtyFields.contains(field);
	}

	public Integer getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getUserId() {
		return userId;
	}

	public String getLogin() {
		return login;
	}

	public boolean isPasswordChange() {
		return passwordChange;
	}

	public String getPassword() {
		return password;
	}

	public String getRegisteredInfo() {
		return registeredInfo;
	}

	/**
	 * Returns the live set, not a copy, so a caller that changes it alters this object's tracking.
	 */
	public EnumSet<Fields> getDirtyFields() {
		return this.dirtyFields;
	}
}

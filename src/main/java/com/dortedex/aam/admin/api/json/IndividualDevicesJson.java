package com.dortedex.aam.admin.api.json;

/**
 * Named as an element type only; no caller reads or writes a member of it yet.
 */
public class IndividualDevicesJson {
}

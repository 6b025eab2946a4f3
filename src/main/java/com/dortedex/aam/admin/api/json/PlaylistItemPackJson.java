package com.dortedex.aam.admin.api.json;

/**
 * Named as a type only; no caller reads or writes a member of it yet.
 */
public class PlaylistItemPackJson {
}

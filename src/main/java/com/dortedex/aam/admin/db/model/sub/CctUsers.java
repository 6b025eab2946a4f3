/*
 * Maps one cct_users row. The setters fill the group, name and internal number of a new user, and
 * getId returns the key generated on insert.
 */
package com.dortedex.aam.admin.db.model.sub;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

/**
 * A row of cct_users: a call control user in a group, with its internal number.
 */
public class CctUsers {

  @Id(type = IdType.IDENTITY)
  protected Integer id;

  protected Integer groupid;

  protected String name;

  /**
   * internalnumber is kept as a String, so leading zeros are preserved.
   */
  protected String internalnumber;

  public Integer getId() {
    return id;
  }

  public void setGroupid(Integer groupid) {
    this.groupid = groupid;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setInternalnumber(String internalnumber) {
    this.internalnumber = internalnumber;
  }
}

/*
 * Extends the device source row with an enum view of its type code and with associations to
 * several related tables. Five single links (RTP source, playlist, media net source, CCT user,
 * source input) all join through this row's propid, so one propid value is looked up against each
 * of those tables' ids. Category and device each use a column of their own. The prop-source list
 * holds rows whose sourceid equals this source's id.
 */
package com.dortedex.aam.admin.db.model.sub;

import com.dortedex.aam.admin.db.model.base.AamDevSourceBase;

import cz.nn.common.persistence.enums.EnumConverterBase;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceType;
import cz.nn.nnmapper.Assoc;

import java.util.List;

public class AamDevSource extends AamDevSourceBase {

  public NetspkEAamSourceType getTypeEnum() {
    EnumConverterBase<NetspkEAamSourceType> enumConverterBase = new EnumConverterBase<>(NetspkEAamSourceType.class);
    return enumConverterBase.convertToEntityAttribute(type);
  }

  /**
   * A null argument throws NullPointerException, since getCode is called without a check.
   */
  public void setTypeEnum(NetspkEAamSourceType typeEnum) {
    this.type = typeEnum.getCode();
  }

  /**
   * propid is shared by this link, the next three and aamDevSourceInput, and each maps the same
   * value against a different table's id.
   */
  @Assoc(fkHere = "propid=id")
  protected AamRtpSource aamRtpSource;

  @Assoc(fkHere = "propid=id")
  protected AamPlaylist aamPlaylist;

  @Assoc(fkHere = "propid=id")
  protected MediaNetSource mediaNetSource;

  @Assoc(fkHere = "propid=id")
  protected CctUsers cctUser;

  /**
   * The only list here, filled with rows from the other table whose sourceid equals this source's
   * id.
   */
  @Assoc(fkThere = "sourceid=id")
  protected List<AamPropSource> aamPropSources;

  @Assoc(fkHere = "categoryid=id")
  protected AamCategory aamCategory;

  @Assoc(fkHere = "propid=id")
  protected AamDevSourceInput aamDevSourceInput;

  /**
   * Joined through this row's devid, the same column AamDevSink uses for its device.
   */
  @Assoc(fkHere = "devid=id")
  protected AamDev aamDev;

  public AamRtpSource getAamRtpSource() {
    return aamRtpSource;
  }

  public AamPlaylist getAamPlaylist() {
    return aamPlaylist;
  }

  public MediaNetSource getMediaNetSource() {
    return mediaNetSource;
  }

  public CctUsers getCctUser() {
    return cctUser;
  }

  public List<AamPropSource> getAamPropSources() {
    return aamPropSources;
  }

  public AamCategory getAamCategory() {
    return aamCategory;
  }

  public AamDevSourceInput getAamDevSourceInput() {
    return aamDevSourceInput;
  }

  public AamDev getAamDev() {
    return aamDev;
  }

  public void setAamRtpSource(AamRtpSource aamRtpSource) {
    this.aamRtpSource = aamRtpSource;
  }

  public void setAamPlaylist(AamPlaylist aamPlaylist) {
    this.aamPlaylist = aamPlaylist;
  }

  public void setMediaNetSource(MediaNetSource mediaNetSource) {
    this.mediaNetSource = mediaNetSource;
  }

  public void setCctUser(CctUsers cctUser) {
    this.cctUser = cctUser;
  }

  public void setAamPropSources(List<AamPropSource> aamPropSources) {
    this.aamPropSources = aamPropSources;
  }

  public void setAamCategory(AamCategory aamCategory) {
    this.aamCategory = aamCategory;
  }

  public void setAamDevSourceInput(AamDevSourceInput aamDevSourceInput) {
    this.aamDevSourceInput = aamDevSourceInput;
  }

  public void setAamDev(AamDev aamDev) {
    this.aamDev = aamDev;
  }

  /**
   * Every nested object, the whole device included, is printed through its own toString, so a
   * fully loaded source yields a long string.
   */
  public String toString() {
    return "AamDevSource(super=" + super.toString() + ", aamRtpSource=" + this.getAamRtpSource() + ", aamPlaylist=" + this.getAamPlaylist() + ", mediaNetSource=" + this.getMediaNetSource() + ", cctUser=" + this.getCctUser() + ", aamPropSources=" + this.getAamPropSources() + ", aamCategory=" + this.getAamCategory() + ", aamDevSourceInput=" + this.getAamDevSourceInput() + ", aamDev=" + this.getAamDev() + ")";
  }
}

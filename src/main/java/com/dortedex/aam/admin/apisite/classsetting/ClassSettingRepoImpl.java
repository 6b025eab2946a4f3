/*
 * Reads and updates per-class volume and mute settings stored as aam_prop_category rows, joined to
 * their owning prop and their category, with category type 2 always filtered out. Each query maps
 * rows through asClassSetting into ClassSetting objects, and database errors and wrong row counts
 * become AxisApiException with an HTTP status. A PATCH goes through patch, which loads the setting
 * and checks it is music, reads the body, then calls mute. mute asks ownedBySite and
 * ownedByPhysicalZone who owns the setting, checks the allowed values for that owner, and then
 * runs one update.
 */
package com.dortedex.aam.admin.apisite.classsetting;

import com.dortedex.aam.admin.apisite.Utils;
import com.dortedex.aam.admin.apisite.error.AxisApiException;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamPropType;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamZoneType;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import javax.servlet.ServletException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.dao.IncorrectResultSizeDataAccessException;
import org.springframework.http.HttpStatus;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.lang.Nullable;
import org.springframework.stereotype.Repository;
import org.springframework.web.servlet.function.ServerRequest;

@Repository
public class ClassSettingRepoImpl
  implements ClassSettingRepo
{
  private static final Logger log = LoggerFactory.getLogger(ClassSettingRepoImpl.class);

  /**
   * Injected through the constructor; every query here uses named parameters such as :uuid.
   */
  private final NamedParameterJdbcTemplate jdbc;

  public ClassSettingRepoImpl(NamedParameterJdbcTemplate jdbc)
  {
    this.jdbc = jdbc;
  }

  @Override
  public List<ClassSetting> listClassSettings() {
    // The same base select appears in every read query, and its aliases uuid_apc, category, volume
    // and mute are the column names asClassSetting reads, so renaming an alias breaks the mapping.
    String sql = "select apc.uuid uuid_apc, ac.type category, apc.volume volume, apc.mute mute \n  " + 
      "from aam_prop_category apc \n  " + 
      "join aam_prop ap on apc.propid = ap.id\n  " + 
      "join aam_category ac on ac.id = apc.categoryid  ";

    // Every query here, the update included, applies this same type filter, so reads, ownership
    // checks and updates all see the same set of rows.
    sql = sql + " where ac.type != 2";

    return this.jdbc.query(sql, ClassSettingRepoImpl::asClassSetting);
  }

  /**
   * queryForObject expects exactly one row; requireNonNull never fires in practice because
   * asClassSetting returns an object or throws.
   */
  @Override
  public ClassSetting getClassSetting(UUID uuid)
  {
    String sql = "select apc.uuid uuid_apc, ac.type category, apc.volume volume, apc.mute mute \n  " + 
      "from aam_prop_category apc \n  " + 
      "join aam_prop ap on apc.propid = ap.id\n  " + 
      "join aam_category ac on ac.id = apc.categoryid  ";

    sql = sql + " where apc.uuid = :uuid and ac.type != 2";
    MapSqlParameterSource params = new MapSqlParameterSource("uuid", uuid);
    try {
      return Objects.requireNonNull(
        this.jdbc.queryForObject(sql, params, ClassSettingRepoImpl::asClassSetting));
    } catch (EmptyResultDataAccessException e) {
      throw new AxisApiException(HttpStatus.NOT_FOUND, -32603, "Class setting with UUID " + uuid + " not found.");
    } catch (IncorrectResultSizeDataAccessException e) {
      // Reached only when more than one row matches, because EmptyResultDataAccessException is a
      // subclass of this exception and is caught first; swapping the two catch blocks would turn
      // every not-found into a 500.
      throw new AxisApiException(HttpStatus.INTERNAL_SERVER_ERROR, -32000, "Class setting with UUID " + uuid + " found more than one.");
    }
  }

  /**
   * Filters on the owning prop's uuid rather than the setting's own uuid, and returns an empty
   * list rather than an error when nothing matches.
   */
  @Override
  public List<ClassSetting> findClassSettingsByDestConfig(UUID destConfigUuid)
  {
    String sql = "select apc.uuid uuid_apc, ac.type category, apc.volume volume, apc.mute mute \n  " + 
      "from aam_prop_category apc \n  " + 
      "join aam_prop ap on apc.propid = ap.id\n  " + 
      "join aam_category ac on ac.id = apc.categoryid  ";

    sql = sql + " where ap.uuid = :destConfigUuid  and ac.type != 2";
    MapSqlParameterSource params = new MapSqlParameterSource("destConfigUuid", destConfigUuid);
    return this.jdbc.query(sql, params, ClassSettingRepoImpl::asClassSetting);
  }

  /**
   * Checks run in this order: owner (each ownership query also throws NOT_FOUND for an unknown
   * uuid), then music class, then the value rule for that owner. For example, a site-owned setting
   * with mute null fails at the third check, and a physical-zone setting with mute false fails at
   * the fourth.
   */
  @Override
  public void mute(UUID uuid, int category, @Nullable Boolean mute) {
    if ((!ownedBySite(uuid)) && (!ownedByPhysicalZone(uuid)))
    {
      throw new AxisApiException(HttpStatus.BAD_REQUEST, -32000, "Class setting with UUID " + uuid + " cannot be muted (not a site or physical zone).");
    }

    if (getClassSetting(uuid).getTheClass() != ClassEnum.MUSIC) {
      throw new AxisApiException(HttpStatus.BAD_REQUEST, -32000, "Class setting with UUID " + uuid + " cannot be muted (not a music).");
    }

    if ((mute == null) && (ownedBySite(uuid)))
    {
      throw new AxisApiException(HttpStatus.BAD_REQUEST, 400, "Only values false and true are allowed for the attribute mute for a music on a site");
    }

    if ((mute != null) && (!mute.booleanValue()) && (ownedByPhysicalZone(uuid)))
    {
      throw new AxisApiException(HttpStatus.BAD_REQUEST, 400, "Only values true and null are allowed for the attribute mute for a music on a zone");
    }

    // The nested selects resolve the prop that owns :uuid, and the outer update sets mute on every
    // row of that prop whose category has type :categoryType, so it can change more rows than the
    // one identified by :uuid.
    String sql = "update aam_prop_category set mute = :muteCode where categoryid in (select id from aam_category where type = :categoryType)and propid in (  select id from aam_prop     where id = (      select ap.id \n        from aam_prop_category apc \n        join aam_prop ap on apc.propid = ap.id\n        join aam_category ac on ac.id = apc.categoryid        ";

    sql = sql + " where apc.uuid = :uuid and ac.type != 2";

    // Closes the two parentheses left open by the nested subqueries in the statement above.
    sql = sql + "  ))";
    // Utils.bool2code turns the nullable Boolean into the stored code, so null is passed on as a
    // value rather than rejected here.
    MapSqlParameterSource params = new MapSqlParameterSource("uuid", uuid)
      .addValue("muteCode", Utils.bool2code(mute)).addValue("categoryType", Integer.valueOf(category));
    this.jdbc.update(sql, params);
  }

  /**
   * Loads the setting before reading the body, so an unknown uuid gives NOT_FOUND even if the body
   * is malformed.
   */
  @Override
  public void patch(ServerRequest request, UUID uuid)
  {
    ClassSetting classSetting = getClassSetting(uuid);
    if (classSetting.getTheClass() != ClassEnum.MUSIC) {
      throw new AxisApiException(HttpStatus.BAD_REQUEST, -32600, "Only music can be muted.");
    }
    try {
      Map<String, Object> body = request.body(new ParameterizedTypeReference<Map<String, Object>>() {  });
      // The body must hold exactly one key, mute; for example {"mute":true,"x":1} is rejected. A
      // JSON null value passes this check and the cast, and is then judged by mute's rules.
      if ((!body.containsKey("mute")) || 
        (body.keySet().size() != 1)) {
        throw new AxisApiException(HttpStatus.BAD_REQUEST, -32600, "Only \"mute\" property is allowed.");
      }
      // A non-boolean value such as "yes" makes this cast throw ClassCastException, which the
      // catch below turns into a 400.
      mute(uuid, ClassEnum.MUSIC.getCode(), (Boolean)body.get("mute"));
    } catch (ClassCastException e) {
      throw new AxisApiException(HttpStatus.BAD_REQUEST, -32600, "\"mute\" property must be boolean", e);
    } catch (ServletException|IOException e) {
      throw new AxisApiException(HttpStatus.INTERNAL_SERVER_ERROR, -32000, "Internal error", e);
    }
  }

  /**
   * The left join keeps one row even when the owner is not a zone, giving a null az_type and so
   * false. Requiring objecttype to be ZONE in the join stops ids of other object types from
   * matching zone ids.
   */
  private boolean ownedByPhysicalZone(UUID uuid) {
    String sql = "select az.type az_type \n  " + 
      "from aam_prop_category apc \n  " + 
      "join aam_prop ap on apc.propid = ap.id\n  " + 
      "join aam_category ac on ac.id = apc.categoryid  ";

    sql = sql + " left join aam_zone az on ap.objecttype = :objectTypeCode and ap.objectid = az.id ";

    sql = sql + " where apc.uuid  = :uuid and ac.type != 2";

    MapSqlParameterSource params = new MapSqlParameterSource("uuid", uuid)
      .addValue("objectTypeCode", Integer.valueOf(NetspkEAamPropType.ZONE.getCode()));
    try
    {
      Integer zoneTypeCode = this.jdbc.queryForObject(sql, params, Integer.class);
      return (zoneTypeCode != null) && (zoneTypeCode.intValue() == NetspkEAamZoneType.PHYSICAL.getCode());
    } catch (EmptyResultDataAccessException e) {
      throw new AxisApiException(HttpStatus.NOT_FOUND, -32603, "Class setting with UUID " + uuid + " not found.");
    } catch (IncorrectResultSizeDataAccessException e) {
      throw new AxisApiException(HttpStatus.INTERNAL_SERVER_ERROR, -32000, "Class setting with UUID " + uuid + " found more than one.");
    }
  }

  /**
   * Compares the owning prop's object type code with the SITE code; a null or any other code gives
   * false.
   */
  private boolean ownedBySite(UUID uuid) {
    String sql = "select ap.objecttype \n  " + 
      "from aam_prop_category apc \n  " + 
      "join aam_prop ap on apc.propid = ap.id\n  " + 
      "join aam_category ac on ac.id = apc.categoryid  ";

    sql = sql + " where apc.uuid  = :uuid and ac.type != 2";

    MapSqlParameterSource params = new MapSqlParameterSource("uuid", uuid);
    try {
      Integer objectTypeCode = this.jdbc.queryForObject(sql, params, Integer.class);
      return (objectTypeCode != null) && (objectTypeCode.intValue() == NetspkEAamPropType.SITE.getCode());
    } catch (EmptyResultDataAccessException e) {
      throw new AxisApiException(HttpStatus.NOT_FOUND, -32603, "Class setting with UUID " + uuid + " not found.");
    } catch (IncorrectResultSizeDataAccessException e) {
      throw new AxisApiException(HttpStatus.INTERNAL_SERVER_ERROR, -32000, "Class setting with UUID " + uuid + " found more than one.");
    }
  }

  /**
   * Row mapper shared by every read query; it depends on the column aliases of the base select.
   */
  private static ClassSetting asClassSetting(ResultSet rs, int rowNum)
  {
    try {
      UUID uuid = rs.getObject("uuid_apc", UUID.class);
      ClassSetting cs = new ClassSetting(uuid);

      int category = rs.getInt("category");
      cs.setTheClass(ClassEnum.asClassEnum(category));

      // Volume is stored as an integer in hundredths, so a stored 250 becomes a gain offset of
      // 2.5. A SQL NULL reads as 0 through getInt.
      cs.setGainOffset(rs.getInt("volume") / 100.0D);

      int muteCode = rs.getInt("mute");
      // Like volume, a NULL mute column reads as code 0 before Utils.code2bool converts it.
      cs.setMute(Utils.code2bool(muteCode));

      return cs;
    } catch (SQLException e) {
      throw new AxisApiException(HttpStatus.INTERNAL_SERVER_ERROR, -32000, "Database error", e);
    }
  }
}

/*
 * Exercises the class settings repository and the prop, zone-volume and prop-category DAOs against
 * the running program's database. Each test starts from a new site with one category per type 1 to
 * 4. JdbcTemplate helpers then add props, zones, zone binds and category rows. Results are checked
 * both through the beans and by reading stored columns back directly. The helpers depend on site()
 * having filled site and cat first, because every zone and category row refers to them. Refused
 * calls are checked by HTTP status and numeric code together.
 */
package com.dortedex.aam.admin.volume;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.dortedex.aam.admin.apisite.classsetting.ClassEnum;
import com.dortedex.aam.admin.apisite.classsetting.ClassSetting;
import com.dortedex.aam.admin.apisite.classsetting.ClassSettingRepo;
import com.dortedex.aam.admin.apisite.error.AxisApiException;
import com.dortedex.aam.admin.db.model.sub.AamProp;
import com.dortedex.aam.admin.db.model.sub.AamPropCategory;
import com.dortedex.aam.admin.orm.dao.AamPropCategoryDao;
import com.dortedex.aam.admin.orm.dao.AamPropDao;
import com.dortedex.aam.admin.orm.dao.ZoneVolumeDao;

import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.http.HttpMessageConverters;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.HttpStatus;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.servlet.function.ServerRequest;

/**
 * The class settings repository and the volume helpers, called as beans of the started
 * program on rows of a site of their own (a site prop, zones with props, one category per type).
 */
@SpringBootTest
class ClassSettingAndVolumeTest {

    @Autowired private ClassSettingRepo repo;
    @Autowired private AamPropDao aamPropDao;
    @Autowired private ZoneVolumeDao zoneVolumeDao;
    @Autowired private AamPropCategoryDao aamPropCategoryDao;
    /**
     * Used only to build ServerRequest bodies, so JSON in the patch tests is read with the running
     * program's own converters.
     */
    @Autowired private HttpMessageConverters converters;
    @Autowired private JdbcTemplate jdbc;

    /**
     * Id of the site created for the current test; a new one per test keeps the rows of different
     * tests apart.
     */
    private int site;
    /**
     * Category id per category type, indexed by the type itself, so cat[1] to cat[4] are filled
     * and index 0 stays unused.
     */
    private final int[] cat = new int[5];

    @BeforeEach
    void site() {
        // The nanoTime suffix gives each test a site name of its own.
        site = jdbc.queryForObject("insert into aam_site (name) values ('vol" + System.nanoTime() + "') returning id", Integer.class);
        for (int type = 1; type <= 4; type++) {
            cat[type] = jdbc.queryForObject("insert into aam_category (siteid, name, type) values (?, 'c', ?) returning id", Integer.class, site, type);
        }
    }

    /**
     * Inserts a prop for an object and returns its generated id and uuid; throughout these tests
     * object type 0 is the site and 1 a zone.
     */
    private Map<String, Object> prop(int objectId, int objectType) {
        return jdbc.queryForMap("insert into aam_prop (objectid, objecttype) values (?, ?) returning id, uuid", objectId, objectType);
    }

    /** A zone of the site, a child of parent when given; returns its id. */
    private int zone(int type, Integer parent) {
        // Zone type 0 is used for physical zones and 1 for content zones in these tests.
        int id = jdbc.queryForObject("insert into aam_zone (siteid, type, name) values (?, ?, 'z') returning id", Integer.class, site, type);
        if (parent != null) {
            // Only this bind row makes the zone a child; resetVolumeForZonesInZone is checked
            // against trees built from these rows.
            jdbc.update("insert into aam_zone_bind (zoneid, childid) values (?, ?)", parent, id);
        }
        return id;
    }

    /**
     * Inserts a category row for the prop in this site's category of the given type, with
     * defvolume fixed at -100, the value the reset tests expect volumes to fall back to. The
     * returned uuid is the id the repository takes for a setting.
     */
    private UUID setting(Object propId, int type, int volume, int mute) {
        return jdbc.queryForObject("insert into aam_prop_category (propid, categoryid, volume, defvolume, mute) values (?, ?, ?, -100, ?) returning uuid",
                UUID.class, propId, cat[type], volume, mute);
    }

    /**
     * Reads one integer column of a category row by uuid, going around the repository so the tests
     * see what was actually stored.
     */
    private Integer column(String column, UUID setting) {
        return jdbc.queryForObject("select " + column + " from aam_prop_category where uuid = ?", Integer.class, setting);
    }

    /**
     * Wraps a JSON body in a PATCH ServerRequest, the form in which repo.patch receives its
     * changes.
     */
    private ServerRequest body(String json) {
        MockHttpServletRequest request = new MockHttpServletRequest("PATCH", "/");
        request.setContentType("application/json");
        request.setContent(json.getBytes());
        return ServerRequest.create(request, converters.getConverters());
    }

    /**
     * Passes only if the call throws AxisApiException with both the given status and the given
     * code; another exception type, or none, fails the test.
     */
    private static void fails(Runnable call, HttpStatus status, int code) {
        assertThatThrownBy(call::run).isInstanceOfSatisfying(AxisApiException.class, e -> {
            assertThat(e.getStatus()).isEqualTo(status);
            assertThat(e.getCode()).isEqualTo(code);
        });
    }

    @Test
    void classSettingsOfASiteAreListedFoundReadAndMutedThroughAPatch() {
        Map<String, Object> siteProp = prop(site, 0);
        UUID music = setting(siteProp.get("id"), 1, 250, 0);
        UUID advert = setting(siteProp.get("id"), 2, 0, 0);
        UUID announce = setting(siteProp.get("id"), 3, -600, 1);

        // listClassSettings takes no site, so rows of other sites can be present and only
        // containment is checked; the type 2 row is expected to be left out.
        assertThat(repo.listClassSettings()).extracting(ClassSetting::getUuid).contains(music, announce).doesNotContain(advert);
        // Looked up by the site prop's uuid, the result is exactly that prop's two settings that
        // are not type 2.
        assertThat(repo.findClassSettingsByDestConfig((UUID) siteProp.get("uuid"))).extracting(ClassSetting::getUuid)
                .containsExactlyInAnyOrder(music, announce);
        ClassSetting read = repo.getClassSetting(announce);
        assertThat(read.getTheClass()).isEqualTo(ClassEnum.ANNOUNCEMENT);
        // The gain offset is the stored volume divided by 100: -600 reads as -6.0, and 250 below
        // reads as 2.5.
        assertThat(read.getGainOffset()).isEqualTo(-6.0);
        assertThat(read.getMute()).isTrue();

        // Setting mute leaves the volume alone, so the offset still reads 2.5 afterwards.
        repo.patch(body("{\"mute\": true}"), music);
        assertThat(column("mute", music)).isEqualTo(1);
        assertThat(repo.getClassSetting(music).getMute()).isTrue();
        assertThat(repo.getClassSetting(music).getGainOffset()).isEqualTo(2.5);
        repo.patch(body("{\"mute\": false}"), music);
        assertThat(repo.getClassSetting(music).getMute()).isFalse();
        // The patches on music never reached announce, whose stored mute is still 1.
        assertThat(column("mute", announce)).isEqualTo(1);
    }

    @Test
    void muteFollowsTheOwnerAndTheClassAndBadRequestsAreRefused() {
        // The site prop gets music, type 3 and type 2 rows; a physical zone prop gets a music row
        // that starts muted, and a content zone prop gets an unmuted one.
        Object siteProp = prop(site, 0).get("id");
        UUID site1 = setting(siteProp, 1, 0, 0);
        UUID siteAnnounce = setting(siteProp, 3, 0, 0);
        UUID physical = setting(prop(zone(0, null), 1).get("id"), 1, 0, 1);
        UUID content = setting(prop(zone(1, null), 1).get("id"), 1, 0, 0);
        UUID advert = setting(siteProp, 2, 0, 0);

        // a physical zone takes true or null (code 2, read back as null), never false
        repo.patch(body("{\"mute\": null}"), physical);
        assertThat(column("mute", physical)).isEqualTo(2);
        assertThat(repo.getClassSetting(physical).getMute()).isNull();
        fails(() -> repo.patch(body("{\"mute\": false}"), physical), HttpStatus.BAD_REQUEST, 400);
        // a site takes true or false only; a content zone cannot be muted here
        fails(() -> repo.patch(body("{\"mute\": null}"), site1), HttpStatus.BAD_REQUEST, 400);
        // repo.mute takes the category type as its second argument; both refusals carry code
        // -32000 rather than 400.
        fails(() -> repo.mute(content, 1, true), HttpStatus.BAD_REQUEST, -32000);
        fails(() -> repo.mute(siteAnnounce, 3, true), HttpStatus.BAD_REQUEST, -32000);
        // The refused mute left the content zone's stored mute at 0.
        assertThat(column("mute", content)).isZero();

        // only music, only {"mute": boolean}; unknown uuids and type 2 are not found
        fails(() -> repo.patch(body("{\"mute\": true}"), siteAnnounce), HttpStatus.BAD_REQUEST, -32600);
        // Every malformed or misdirected body gives the same code -32600.
        fails(() -> repo.patch(body("{\"mute\": true, \"x\": 1}"), site1), HttpStatus.BAD_REQUEST, -32600);
        fails(() -> repo.patch(body("{\"volume\": 1}"), site1), HttpStatus.BAD_REQUEST, -32600);
        fails(() -> repo.patch(body("{\"mute\": \"yes\"}"), site1), HttpStatus.BAD_REQUEST, -32600);
        // Not-found cases share -32603, whichever of get, patch or mute is called.
        fails(() -> repo.getClassSetting(UUID.randomUUID()), HttpStatus.NOT_FOUND, -32603);
        fails(() -> repo.patch(body("{\"mute\": true}"), advert), HttpStatus.NOT_FOUND, -32603);
        fails(() -> repo.mute(UUID.randomUUID(), 1, true), HttpStatus.NOT_FOUND, -32603);
        // None of the refused patches changed site1's stored mute.
        assertThat(column("mute", site1)).isZero();
    }

    @Test
    void volumesOfTheZonesOfASiteAreSetAndResetToTheirDefaults() {
        int zone = zone(0, null);
        int content = zone(1, null);
        UUID physicalMusic = setting(prop(zone, 1).get("id"), 1, 0, 0);
        UUID contentMusic = setting(prop(content, 1).get("id"), 1, 0, 0);
        // loadPropByZone finds the prop inserted for the zone two lines above, so this type 4 row
        // hangs on that same prop.
        UUID physicalPaging = setting(aamPropDao.loadPropByZone(zone).getId(), 4, 0, 0);
        UUID siteMusic = setting(prop(site, 0).get("id"), 1, 0, 0);

        // Volume 700 lands on the cat[1] rows of both the physical and the content zone's props;
        // the type 4 row and the site prop's own row keep 0.
        aamPropDao.saveVolumeForZonesInSite(site, cat[1], 700);
        assertThat(column("volume", physicalMusic)).isEqualTo(700);
        assertThat(column("volume", contentMusic)).isEqualTo(700);
        assertThat(column("volume", physicalPaging)).isZero();
        assertThat(column("volume", siteMusic)).isZero();

        // Reset puts the physical zone's row back to its defvolume of -100, while the content
        // zone's row keeps 700.
        aamPropDao.resetVolumeForZonesInSite(site, cat[1]);
        assertThat(column("volume", physicalMusic)).isEqualTo(-100);
        assertThat(column("volume", contentMusic)).isEqualTo(700);

        // Saves a new type 3 row, then saves the same object again with other values; the row read
        // by the id the object holds afterwards carries the second volume and a null mute.
        AamPropCategory row = new AamPropCategory();
        row.setPropid(aamPropDao.loadPropByZone(zone).getId());
        row.setCategoryid(cat[3]);
        row.setVolume(300);
        aamPropCategoryDao.save(row);
        row.setVolume(-300);
        row.setMute(null);
        aamPropCategoryDao.save(row);
        assertThat(jdbc.queryForMap("select volume, mute from aam_prop_category where id = ?", row.getId()))
                .containsEntry("volume", -300).containsEntry("mute", null);
    }

    @Test
    void resetInAZoneFollowsPhysicalSubzonesOnlyAndStopsOnCycles() {
        // Root, child and grandchild are a physical chain; a content zone hangs under root, and a
        // physical zone under that content zone.
        int root = zone(0, null);
        int child = zone(0, root);
        int grandchild = zone(0, child);
        int content = zone(1, root);
        int underContent = zone(0, content);
        // Binding grandchild back to root closes the cycle root, child, grandchild, root; the
        // reset below is still expected to return.
        jdbc.update("insert into aam_zone_bind (zoneid, childid) values (?, ?)", grandchild, root);
        Map<Integer, UUID> music = new java.util.HashMap<>();
        // Every zone gets a prop with a music row and a type 3 row, both at volume 500.
        for (int z : new int[] {root, child, grandchild, content, underContent}) {
            Object propId = prop(z, 1).get("id");
            music.put(z, setting(propId, 1, 500, 0));
            setting(propId, 3, 500, 0);
        }

        // From root, only the physical descendants drop to -100; root itself keeps 500, and the
        // content zone and everything under it are not reached.
        zoneVolumeDao.resetVolumeForZonesInZone(root, cat[1]);
        assertThat(column("volume", music.get(child))).isEqualTo(-100);
        assertThat(column("volume", music.get(grandchild))).isEqualTo(-100);
        for (int untouched : new int[] {root, content, underContent}) {
            assertThat(column("volume", music.get(untouched))).isEqualTo(500);
        }
        // cat[3] belongs to this test's site, so a count of zero shows the reset for cat[1] left
        // every type 3 row at 500.
        assertThat(jdbc.queryForObject("select count(*) from aam_prop_category where categoryid = ? and volume <> 500", Integer.class, cat[3])).isZero();

        // Starting at a content zone resets nothing below it, not even its physical child.
        zoneVolumeDao.resetVolumeForZonesInZone(content, cat[1]);
        assertThat(column("volume", music.get(underContent))).isEqualTo(500);
    }

    @Test
    void propsAreSavedAndLoadedByIdUuidObjectAndZoneWithTheirCategoriesAndStats() {
        int zone = zone(0, null);
        AamProp prop = new AamProp();
        prop.setObjectid(zone);
        prop.setObjecttype(1);
        prop.setMute(2);
        aamPropDao.saveAamProp(prop);
        // saveAamProp writes the generated id back into the object it was given.
        assertThat(prop.getId()).isNotNull();
        setting(prop.getId(), 1, 100, 0);
        setting(prop.getId(), 3, 200, 0);
        // One stat row for the prop and one category stat for the music category, so the full load
        // below has nested rows to return.
        jdbc.update("insert into aam_prop_stat (propid, mute) values (?, 1)", prop.getId());
        jdbc.update("insert into aam_prop_category_stat (propid, categoryid, volume) values (?, ?, 50)", prop.getId(), cat[1]);

        AamProp loaded = aamPropDao.loadPropById(prop.getId());
        assertThat(loaded.getMute()).isEqualTo(2);
        assertThat(aamPropDao.loadPropByUuid(loaded.getUuid()).orElseThrow().getId()).isEqualTo(prop.getId());
        // An unknown uuid yields an empty Optional rather than an exception.
        assertThat(aamPropDao.loadPropByUuid(UUID.randomUUID())).isEmpty();
        assertThat(aamPropDao.loadPropByZone(zone).getId()).isEqualTo(prop.getId());
        assertThat(aamPropDao.loadByObjectIdAndObjectType(zone, 1).getId()).isEqualTo(prop.getId());

        // findByObjectIdAndObjectType loads the prop with its category rows, each carrying its
        // category, and its stat with the nested category stats.
        AamProp full = aamPropDao.findByObjectIdAndObjectType(zone, 1).orElseThrow();
        assertThat(full.getAamPropCategories()).extracting(c -> c.getAamCategory().getType()).containsExactlyInAnyOrder(1, 3);
        assertThat(full.getAamPropStat().getMute()).isEqualTo(1);
        assertThat(full.getAamPropStat().getAamPropCategoryStats()).singleElement()
                .satisfies(s -> assertThat(s.getAamCategory().getId()).isEqualTo(cat[1]));
        // The same object id with object type 0 finds nothing, so the lookup keys on both values.
        assertThat(aamPropDao.findByObjectIdAndObjectType(zone, 0)).isEmpty();
    }
}

/*
 * Declares the data-access contract for prop-source records, which tie a device source to a zone
 * or other object with a priority, plus two row types that carry query results. Most lookups take
 * plain int ids; single-row lookups return Optional or the entity, and list queries return List.
 * Priority upkeep is split over several calls: find the highest or lowest priority in a category
 * and priority group, write rows, then renumber that group. ZoneSourceGlobRaw and
 * SourceZonePriorityRaw are mutable value holders with value equality, copy-on-change "with"
 * methods and builders, so rows can be built fluently or filled by setters.
 */
package com.dortedex.aam.admin.orm.dao;

import com.dortedex.aam.admin.api.json.SourcePriorityGroup;
import com.dortedex.aam.admin.api.json.ZoneSourceJson;
import com.dortedex.aam.admin.db.model.sub.AamPropSource;

import cz.nn.netspeaker.common.gen.enums.NetspkEAamSourceCategory;
import cz.nn.netspeaker.common.gen.enums.NetspkEAamZoneType;

import java.beans.ConstructorProperties;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Pageable;

/**
 * Contract only; each method states its inputs and result type, and callers rely on Optional to
 * tell a missing row apart from a present one.
 */
public interface AamPropSourceDao {

    /**
     * The Optional is empty when no prop source has this id, so callers do not test for null.
     */
    Optional<AamPropSource> findById(int id);

    /**
     * Takes the prop-source id first and the zone id second; both are plain ints, so swapping them
     * at a call site still compiles.
     */
    boolean existsByIdInZone(int propSourceId, int zoneId);

    /**
     * Returns a List, so a source and prop pair may match several rows or none at all.
     */
    List<AamPropSource> findByDevSourceAndProp(int sourceId, int propId);

    List<AamPropSource> findByDevSource(int sourceId);

    /**
     * The first argument is named zoneId and is paired with an int object type; the Pageable picks
     * which slice of the matches comes back.
     */
    List<AamPropSource> findByObjectIdAndObjectType(int zoneId, int type, Pageable pageable);

    List<AamPropSource> findByPropId(int propId);

    /**
     * Takes the same id and type pair as the paged query, so its total can size the pages; for
     * example 45 matches at 20 per page gives 3 pages.
     */
    int countByObjectIdAndObjectType(int id, int objectType);

    /**
     * Two overloads: this one takes an object id and a source id, while the next takes only a
     * source id, so the number of arguments picks the variant.
     */
    void delete(int objectId, int sourceId);
    void delete(int sourceId);
    /**
     * Applies the values in a ZoneSourceJson to the prop source with the given id.
     */
    void update(int propSourceId, ZoneSourceJson zoneSourceJson);

    /**
     * Returns the entity directly rather than an Optional, unlike the lookup below, which may come
     * back empty.
     */
    AamPropSource loadPropSource(int propSourceId);
    /**
     * Keyed by prop id and source id together; an empty Optional means no row has that pair.
     */
    Optional<AamPropSource> loadPropSourceByPropId(int propId, int sourceId);

    /**
     * One call serves both inserting and updating a prop source; its int result is the only value
     * the caller gets back from the write.
     */
    int createOrUpdateAamPropSource(AamPropSource propSource);

    /**
     * The result is a boxed Integer, so it can carry null, and unboxing it straight into an int
     * would throw NullPointerException.
     */
    Integer findHighestPriorityByCategoryAndPriorityGroup(NetspkEAamSourceCategory aamSourceCategory, SourcePriorityGroup sourcePriorityGroup);

    /**
     * Same scope as the highest-priority query: one source category and one priority group; the
     * result is also a nullable Integer.
     */
    Integer findLowestPriorityByCategoryAndPriorityGroup(NetspkEAamSourceCategory aamSourceCategory, SourcePriorityGroup sourcePriorityGroup);

    /**
     * Takes the category as an int code, while the two priority queries above take the enum, so
     * callers must convert between them.
     */
    void renumberPriorities(int categoryCode, SourcePriorityGroup sourcePriorityGroup);

    /**
     * Unlike createOrUpdateAamPropSource, this write returns nothing.
     */
    void saveAamPropSource(AamPropSource aamPropSource);

    /**
     * Holds one row of the global zone-source listing: ids and names as Strings, zone type and
     * priority as ints, and two counts as longs. The fields are package-private, so code in this
     * package can set them without setters.
     */
    public static class ZoneSourceGlobRaw {
        String id;
        String sourceId;
        String sourceName;
        String zoneId;
        String zoneName;
        int zoneType;
        int priority;
        String precedingId;

        /**
         * The two counts are longs; hashCode folds each into an int before mixing it in.
         */
        long schedsCount;
        long ctrlsCount;

        /**
         * Starts a fresh builder; any field left unset stays null for Strings and 0 for numbers.
         */
        public static ZoneSourceGlobRawBuilder builder() {
            return new ZoneSourceGlobRawBuilder();
        }

        public String getId() {
            return this.id;
        }

        public String getSourceId() {
            return this.sourceId;
        }

        public String getSourceName() {
            return this.sourceName;
        }

        public String getZoneId() {
            return this.zoneId;
        }

        public String getZoneName() {
            return this.zoneName;
        }

        public int getZoneType() {
            return this.zoneType;
        }

        public int getPriority() {
            return this.priority;
        }

        public String getPrecedingId() {
            return this.precedingId;
        }

        public long getSchedsCount() {
            return this.schedsCount;
        }

        public long getCtrlsCount() {
            return this.ctrlsCount;
        }

        public void setId(final String id) {
            this.id = id;
        }

        public void setSourceId(final String sourceId) {
            this.sourceId = sourceId;
        }

        public void setSourceName(final String sourceName) {
            this.sourceName = sourceName;
        }

        public void setZoneId(final String zoneId) {
            this.zoneId = zoneId;
        }

        public void setZoneName(final String zoneName) {
            this.zoneName = zoneName;
        }

        public void setZoneType(final int zoneType) {
            this.zoneType = zoneType;
        }

        public void setPriority(final int priority) {
            this.priority = priority;
        }

        public void setPrecedingId(final String precedingId) {
            this.precedingId = precedingId;
        }

        public void setSchedsCount(final long schedsCount) {
            this.schedsCount = schedsCount;
        }

        public void setCtrlsCount(final long ctrlsCount) {
            this.ctrlsCount = ctrlsCount;
        }

        /**
         * Compares the four primitive fields first, then each String null-safely, so two nulls
         * count as equal. It also asks the other object's canEqual, which keeps equality symmetric
         * if a subclass overrides canEqual.
         */
        @SuppressWarnings("all")
        public boolean equals(final Object o) {
            if (o == this) return true;
            if (!(o instanceof AamPropSourceDao.ZoneSourceGlobRaw)) return false;
            final AamPropSourceDao.ZoneSourceGlobRaw other = (AamPropSourceDao.ZoneSourceGlobRaw) o;
            if (!other.canEqual(this)) return false;
            if (this.getZoneType() != other.getZoneType()) return false;
            if (this.getPriority() != other.getPriority()) return false;
            if (this.getSchedsCount() != other.getSchedsCount()) return false;
            if (this.getCtrlsCount() != other.getCtrlsCount()) return false;
            final Object this$id = this.getId();
            final Object other$id = other.getId();
            if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false;
            final Object this$sourceId = this.getSourceId();
            final Object other$sourceId = other.getSourceId();
            if (this$sourceId == null ? other$sourceId != null : !this$sourceId.equals(other$sourceId))
                return false;
            final Object this$sourceName = this.getSourceName();
            final Object other$sourceName = other.getSourceName();
            if (this$sourceName == null ? other$sourceName != null : !this$sourceName.equals(other$sourceName))
                return false;
            final Object this$zoneId = this.getZoneId();
            final Object other$zoneId = other.getZoneId();
            if (this$zoneId == null ? other$zoneId != null : !this$zoneId.equals(other$zoneId)) return false;
            final Object this$zoneName = this.getZoneName();
            final Object other$zoneName = other.getZoneName();
            if (this$zoneName == null ? other$zoneName != null : !this$zoneName.equals(other$zoneName))
                return false;
            final Object this$precedingId = this.getPrecedingId();
            final Object other$precedingId = other.getPrecedingId();
            if (this$precedingId == null ? other$precedingId != null : !this$precedingId.equals(other$precedingId))
                return false;
            return true;
        }

        /**
         * Subclasses that add state can override this to refuse equality with plain instances.
         */
        protected boolean canEqual(final Object other) {
            return other instanceof AamPropSourceDao.ZoneSourceGlobRaw;
        }

        /**
         * Uses the same ten fields as equals, so equal rows always hash alike. Each step
         * multiplies by 59 and adds the field's hash, with 43 standing for a null String. A long
         * is folded by XOR of its high and low halves, so schedsCount of 2^32 gives (1 ^ 2^32)
         * cast to int, which is 1.
         */
        @SuppressWarnings("all")
        public int hashCode() {
            final int PRIME = 59;
            int result = 1;
            result = result * PRIME + this.getZoneType();
            result = result * PRIME + this.getPriority();
            final long $schedsCount = this.getSchedsCount();
            result = result * PRIME + (int) ($schedsCount >>> 32 ^ $schedsCount);
            final long $ctrlsCount = this.getCtrlsCount();
            result = result * PRIME + (int) ($ctrlsCount >>> 32 ^ $ctrlsCount);
            final Object $id = this.getId();
            result = result * PRIME + ($id == null ? 43 : $id.hashCode());
            final Object $sourceId = this.getSourceId();
            result = result * PRIME + ($sourceId == null ? 43 : $sourceId.hashCode());
            final Object $sourceName = this.getSourceName();
            result = result * PRIME + ($sourceName == null ? 43 : $sourceName.hashCode());
            final Object $zoneId = this.getZoneId();
            result = result * PRIME + ($zoneId == null ? 43 : $zoneId.hashCode());
            final Object $zoneName = this.getZoneName();
            result = result * PRIME + ($zoneName == null ? 43 : $zoneName.hashCode());
            final Object $precedingId = this.getPrecedingId();
            result = result * PRIME + ($precedingId == null ? 43 : $precedingId.hashCode());
            return result;
        }

        /**
         * Prints every field, including nulls, which is useful when logging query results.
         */
        public String toString() {
            return "AamPropSourceDao.ZoneSourceGlobRaw(id=" + this.getId() + ", sourceId=" + this.getSourceId() + ", sourceName=" + this.getSourceName() + ", zoneId=" + this.getZoneId() + ", zoneName=" + this.getZoneName() + ", zoneType=" + this.getZoneType() + ", priority=" + this.getPriority() + ", precedingId=" + this.getPrecedingId() + ", schedsCount=" + this.getSchedsCount() + ", ctrlsCount=" + this.getCtrlsCount() + ")";
        }

        /**
         * The annotation names the parameters in order, so tools that read
         * java.beans.ConstructorProperties can match property names to constructor arguments.
         */
        @ConstructorProperties({"id", "sourceId", "sourceName", "zoneId", "zoneName", "zoneType", "priority", "precedingId", "schedsCount", "ctrlsCount"})
        public ZoneSourceGlobRaw(final String id, final String sourceId, final String sourceName, final String zoneId, final String zoneName, final int zoneType, final int priority, final String precedingId, final long schedsCount, final long ctrlsCount) {
            this.id = id;
            this.sourceId = sourceId;
            this.sourceName = sourceName;
            this.zoneId = zoneId;
            this.zoneName = zoneName;
            this.zoneType = zoneType;
            this.priority = priority;
            this.precedingId = precedingId;
            this.schedsCount = schedsCount;
            this.ctrlsCount = ctrlsCount;
        }

        /**
         * Leaves every field null or zero so it can be filled through setters afterwards.
         */
        public ZoneSourceGlobRaw() {
        }

        /**
         * Compares with ==, so for Strings only the very same reference returns this. An equal but
         * distinct String still yields a new copy. When it returns this, setters on the result
         * also change the original.
         */
        @SuppressWarnings("all")
        public AamPropSourceDao.ZoneSourceGlobRaw withId(final String id) {
            return this.id == id ? this : new AamPropSourceDao.ZoneSourceGlobRaw(id, this.sourceId, this.sourceName, this.zoneId, this.zoneName, this.zoneType, this.priority, this.precedingId, this.schedsCount, this.ctrlsCount);
        }

        @SuppressWarnings("all")
        public AamPropSourceDao.ZoneSourceGlobRaw withSourceId(final String sourceId) {
            return this.sourceId == sourceId ? this : new AamPropSourceDao.ZoneSourceGlobRaw(this.id, sourceId, this.sourceName, this.zoneId, this.zoneName, this.zoneType, this.priority, this.precedingId, this.schedsCount, this.ctrlsCount);
        }

        @SuppressWarnings("all")
        public AamPropSourceDao.ZoneSourceGlobRaw withSourceName(final String sourceName) {
            return this.sourceName == sourceName ? this : new AamPropSourceDao.ZoneSourceGlobRaw(this.id, this.sourceId, sourceName, this.zoneId, this.zoneName, this.zoneType, this.priority, this.precedingId, this.schedsCount, this.ctrlsCount);
        }

        @SuppressWarnings("all")
        public AamPropSourceDao.ZoneSourceGlobRaw withZoneId(final String zoneId) {
            return this.zoneId == zoneId ? this : new AamPropSourceDao.ZoneSourceGlobRaw(this.id, this.sourceId, this.sourceName, zoneId, this.zoneName, this.zoneType, this.priority, this.precedingId, this.schedsCount, this.ctrlsCount);
        }

        @SuppressWarnings("all")
        public AamPropSourceDao.ZoneSourceGlobRaw withZoneName(final String zoneName) {
            return this.zoneName == zoneName ? this : new AamPropSourceDao.ZoneSourceGlobRaw(this.id, this.sourceId, this.sourceName, this.zoneId, zoneName, this.zoneType, this.priority, this.precedingId, this.schedsCount, this.ctrlsCount);
        }

        /**
         * Ints compare by value here, so passing the current zone type returns the same instance.
         */
        @SuppressWarnings("all")
        public AamPropSourceDao.ZoneSourceGlobRaw withZoneType(final int zoneType) {
            return this.zoneType == zoneType ? this : new AamPropSourceDao.ZoneSourceGlobRaw(this.id, this.sourceId, this.sourceName, this.zoneId, this.zoneName, zoneType, this.priority, this.precedingId, this.schedsCount, this.ctrlsCount);
        }

        @SuppressWarnings("all")
        public AamPropSourceDao.ZoneSourceGlobRaw withPriority(final int priority) {
            return this.priority == priority ? this : new AamPropSourceDao.ZoneSourceGlobRaw(this.id, this.sourceId, this.sourceName, this.zoneId, this.zoneName, this.zoneType, priority, this.precedingId, this.schedsCount, this.ctrlsCount);
        }

        @SuppressWarnings("all")
        public AamPropSourceDao.ZoneSourceGlobRaw withPrecedingId(final String precedingId) {
            return this.precedingId == precedingId ? this : new AamPropSourceDao.ZoneSourceGlobRaw(this.id, this.sourceId, this.sourceName, this.zoneId, this.zoneName, this.zoneType, this.priority, precedingId, this.schedsCount, this.ctrlsCount);
        }

        /**
         * A count equal to the current one returns this; any other value copies all ten fields
         * into a new row.
         */
        @SuppressWarnings("all")
        public AamPropSourceDao.ZoneSourceGlobRaw withSchedsCount(final long schedsCount) {
            return this.schedsCount == schedsCount ? this : new AamPropSourceDao.ZoneSourceGlobRaw(this.id, this.sourceId, this.sourceName, this.zoneId, this.zoneName, this.zoneType, this.priority, this.precedingId, schedsCount, this.ctrlsCount);
        }

        @SuppressWarnings("all")
        public AamPropSourceDao.ZoneSourceGlobRaw withCtrlsCount(final long ctrlsCount) {
            return this.ctrlsCount == ctrlsCount ? this : new AamPropSourceDao.ZoneSourceGlobRaw(this.id, this.sourceId, this.sourceName, this.zoneId, this.zoneName, this.zoneType, this.priority, this.precedingId, this.schedsCount, ctrlsCount);
        }

        /**
         * Collects field values and builds a new row on each build call, so one builder can
         * produce several independent rows.
         */
        @SuppressWarnings("all")
        public static class ZoneSourceGlobRawBuilder {
            private String id;
            private String sourceId;
            private String sourceName;
            private String zoneId;
            private String zoneName;
            private int zoneType;
            private int priority;
            private String precedingId;
            private long schedsCount;
            private long ctrlsCount;

            /**
             * Package-private, so code outside this package obtains a builder through
             * ZoneSourceGlobRaw.builder().
             */
            ZoneSourceGlobRawBuilder() {
            }

            public AamPropSourceDao.ZoneSourceGlobRaw.ZoneSourceGlobRawBuilder id(final String id) {
                this.id = id;
                return this;
            }

            public AamPropSourceDao.ZoneSourceGlobRaw.ZoneSourceGlobRawBuilder sourceId(final String sourceId) {
                this.sourceId = sourceId;
                return this;
            }

            public AamPropSourceDao.ZoneSourceGlobRaw.ZoneSourceGlobRawBuilder sourceName(final String sourceName) {
                this.sourceName = sourceName;
                return this;
            }

            public AamPropSourceDao.ZoneSourceGlobRaw.ZoneSourceGlobRawBuilder zoneId(final String zoneId) {
                this.zoneId = zoneId;
                return this;
            }

            public AamPropSourceDao.ZoneSourceGlobRaw.ZoneSourceGlobRawBuilder zoneName(final String zoneName) {
                this.zoneName = zoneName;
                return this;
            }

            public AamPropSourceDao.ZoneSourceGlobRaw.ZoneSourceGlobRawBuilder zoneType(final int zoneType) {
                this.zoneType = zoneType;
                return this;
            }

            public AamPropSourceDao.ZoneSourceGlobRaw.ZoneSourceGlobRawBuilder priority(final int priority) {
                this.priority = priority;
                return this;
            }

            public AamPropSourceDao.ZoneSourceGlobRaw.ZoneSourceGlobRawBuilder precedingId(final String precedingId) {
                this.precedingId = precedingId;
                return this;
            }

            public AamPropSourceDao.ZoneSourceGlobRaw.ZoneSourceGlobRawBuilder schedsCount(final long schedsCount) {
                this.schedsCount = schedsCount;
                return this;
            }

            public AamPropSourceDao.ZoneSourceGlobRaw.ZoneSourceGlobRawBuilder ctrlsCount(final long ctrlsCount) {
                this.ctrlsCount = ctrlsCount;
                return this;
            }

            /**
             * Passes the fields to the all-args constructor in its declared order; a reordering
             * there must be matched here.
             */
            public AamPropSourceDao.ZoneSourceGlobRaw build() {
                return new AamPropSourceDao.ZoneSourceGlobRaw(this.id, this.sourceId, this.sourceName, this.zoneId, this.zoneName, this.zoneType, this.priority, this.precedingId, this.schedsCount, this.ctrlsCount);
            }

            /**
             * Shows the builder's pending values, which helps when a built row looks wrong.
             */
            public String toString() {
                return "AamPropSourceDao.ZoneSourceGlobRaw.ZoneSourceGlobRawBuilder(id=" + this.id + ", sourceId=" + this.sourceId + ", sourceName=" + this.sourceName + ", zoneId=" + this.zoneId + ", zoneName=" + this.zoneName + ", zoneType=" + this.zoneType + ", priority=" + this.priority + ", precedingId=" + this.precedingId + ", schedsCount=" + this.schedsCount + ", ctrlsCount=" + this.ctrlsCount + ")";
            }
        }
    }

    /**
     * Returns the global rows of the category categoryCode.
     */
    List<ZoneSourceGlobRaw> findZoneSourcesGlobal(int categoryCode);

    /**
     * Narrows the global listing for one zone to the zone types in the given list; the no-argument
     * variant below passes every type.
     */
    List<ZoneSourceGlobRaw> findZoneAndDevSinkSourcesGlobal(int zoneId, List<NetspkEAamZoneType> zoneTypes);

    /**
     * The same query over zones of every type.
     */
    default List<ZoneSourceGlobRaw> findZoneAndDevSinkSourcesGlobal(int zoneId) {
        // Builds the filter from every NetspkEAamZoneType constant, so a newly added constant is
        // included without a change here. Arrays.asList gives a fixed-size list.
        return findZoneAndDevSinkSourcesGlobal(zoneId, Arrays.asList(NetspkEAamZoneType.values()));
    }

    /**
     * Looks up the single link between a zone and a source; an empty Optional means the two are
     * not linked.
     */
    Optional<AamPropSource> findByZoneAndSource(int zoneId, int sourceId);

    /**
     * Returns, for one source, a zoneId and priority pair per matching zone.
     */
    List<SourceZonePriorityRaw> findSourceZones(int sourceId);

    /**
     * Small mutable value holder for a zone id and a priority, filled by setters, the constructor
     * or its builder.
     */
    public static class SourceZonePriorityRaw {
        int zoneId;
        int priority;

        public static SourceZonePriorityRawBuilder builder() {
            return new SourceZonePriorityRawBuilder();
        }

        public int getZoneId() {
            return this.zoneId;
        }

        public int getPriority() {
            return this.priority;
        }

        public void setZoneId(final int zoneId) {
            this.zoneId = zoneId;
        }

        public void setPriority(final int priority) {
            this.priority = priority;
        }

        /**
         * Two instances are equal when both ints match and canEqual agrees on the type.
         */
        @SuppressWarnings("all")
        public boolean equals(final Object o) {
            if (o == this) return true;
            if (!(o instanceof AamPropSourceDao.SourceZonePriorityRaw)) return false;
            final AamPropSourceDao.SourceZonePriorityRaw other = (AamPropSourceDao.SourceZonePriorityRaw) o;
            if (!other.canEqual(this)) return false;
            if (this.getZoneId() != other.getZoneId()) return false;
            if (this.getPriority() != other.getPriority()) return false;
            return true;
        }

        protected boolean canEqual(final Object other) {
            return other instanceof AamPropSourceDao.SourceZonePriorityRaw;
        }

        /**
         * For zoneId 3 and priority 7 this gives (1*59+3)*59+7, which is 62*59+7 = 3665.
         */
        @SuppressWarnings("all")
        public int hashCode() {
            final int PRIME = 59;
            int result = 1;
            result = result * PRIME + this.getZoneId();
            result = result * PRIME + this.getPriority();
            return result;
        }

        public String toString() {
            return "AamPropSourceDao.SourceZonePriorityRaw(zoneId=" + this.getZoneId() + ", priority=" + this.getPriority() + ")";
        }

        /**
         * The annotation lets tools that read java.beans.ConstructorProperties map the zoneId and
         * priority properties to this constructor.
         */
        @ConstructorProperties({"zoneId", "priority"})
        public SourceZonePriorityRaw(final int zoneId, final int priority) {
            this.zoneId = zoneId;
            this.priority = priority;
        }

        public SourceZonePriorityRaw() {
        }

        /**
         * Returns this when the zone id is unchanged; otherwise it returns a new instance that
         * keeps the current priority.
         */
        @SuppressWarnings("all")
        public AamPropSourceDao.SourceZonePriorityRaw withZoneId(final int zoneId) {
            return this.zoneId == zoneId ? this : new AamPropSourceDao.SourceZonePriorityRaw(zoneId, this.priority);
        }

        @SuppressWarnings("all")
        public AamPropSourceDao.SourceZonePriorityRaw withPriority(final int priority) {
            return this.priority == priority ? this : new AamPropSourceDao.SourceZonePriorityRaw(this.zoneId, priority);
        }

        /**
         * Unset fields default to 0, so a build with no calls gives zoneId 0 and priority 0.
         */
        @SuppressWarnings("all")
        public static class SourceZonePriorityRawBuilder {
            private int zoneId;
            private int priority;

            SourceZonePriorityRawBuilder() {
            }

            public AamPropSourceDao.SourceZonePriorityRaw.SourceZonePriorityRawBuilder zoneId(final int zoneId) {
                this.zoneId = zoneId;
                return this;
            }

            public AamPropSourceDao.SourceZonePriorityRaw.SourceZonePriorityRawBuilder priority(final int priority) {
                this.priority = priority;
                return this;
            }

            /**
             * Each call returns a new instance from the builder's current values.
             */
            public AamPropSourceDao.SourceZonePriorityRaw build() {
                return new AamPropSourceDao.SourceZonePriorityRaw(this.zoneId, this.priority);
            }

            public String toString() {
                return "AamPropSourceDao.SourceZonePriorityRaw.SourceZonePriorityRawBuilder(zoneId=" + this.zoneId + ", priority=" + this.priority + ")";
            }
        }
    }
}

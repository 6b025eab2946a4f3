/*
 * Maps an uploaded licence row. The data string and the state are written through setters, and the
 * state is read and written only as a LicEState, through its code.
 */
package com.dortedex.aam.admin.db.model.sub;

import cz.nn.common.persistence.enums.EnumConverterBase;
import cz.nn.netspeaker.common.gen.enums.LicEState;
import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

import java.time.LocalDateTime;

/**
 * An uploaded licence (table lic_sources_installed). It is INSTALLED until the system core has
 * judged it and set another state.
 */
public class LicSourcesInstalled {

    /**
     * IDENTITY: getId returns null until the row has been inserted.
     */
    @Id(type = IdType.IDENTITY)
    protected Integer id;

    protected Integer state;

    protected String data;

    protected LocalDateTime created;

    public Integer getId() {
        return id;
    }

    public String getData() {
        return data;
    }

    public LicEState getStateEnum() {
        return new EnumConverterBase<>(LicEState.class).convertToEntityAttribute(state);
    }

    public void setStateEnum(final LicEState state) {
        // The state must not be null, because getCode is called on it directly.
        this.state = state.getCode();
    }

    public void setData(final String data) {
        this.data = data;
    }
}

package com.dortedex.aam.admin.db.model.base;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AamPropSourceEventBase {
    /**
     * The only id in these models declared PASSED rather than IDENTITY.
     */
    @Id(type = IdType.PASSED)
    protected Integer id;
    protected Integer propsourceid;
    protected Integer step;
}

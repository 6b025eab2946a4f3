/*
 * Crypto suite entry with Lombok @Data equality, hashCode, accessors and toString over all four
 * fields, created by builder or either constructor.
 */
package com.dortedex.aam.admin.db.model.base;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class MediaRtpCryptoBase {
    @Id(type = IdType.IDENTITY)
    Integer id;
    Integer virtaddr;
    Integer priority;
    Integer suite;

}

/*
 * Lists the two states a certificate can be in: active or expired.
 */
package cz.nn.admin.certificates.controller;

public enum CertificateStatus {
    ACTIVE, EXPIRED
}

/*
 * Enumerates two certificate states, ACTIVE and EXPIRED, with no extra data.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.certificate;

public enum CertificateStatus
{
  ACTIVE, EXPIRED;
}

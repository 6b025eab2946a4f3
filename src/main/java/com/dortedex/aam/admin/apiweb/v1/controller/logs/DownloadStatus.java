/*
 * Status of a download: still in progress, or ready.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.logs;

public enum DownloadStatus {
  IN_PROGRESS,
  READY;
}

/*
 * JSON wrapper holding one DownloadStatus; status stays null until setStatus is called.
 */
package com.dortedex.aam.admin.apiweb.v1.controller.logs;

public class DownloadStatusJson {
  private DownloadStatus status;

  public DownloadStatus getStatus() {
    return this.status;
  }

  public void setStatus(final DownloadStatus status) {
    this.status = status;
  }
}

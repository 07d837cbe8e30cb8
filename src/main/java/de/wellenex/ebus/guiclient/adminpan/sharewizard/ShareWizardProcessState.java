package de.wellenex.ebus.guiclient.adminpan.sharewizard;

/**
 * Only INITIAL and FINISHED get default cards. Other states need a card with the same name, or the
 * visible card stays unchanged.
 */
enum ShareWizardProcessState
{
  INITIAL,
  RUNNING,
  FINISHED,

  /**
   * if the file list is retrieved from the server.
   */
  LOADING_LIST,
  /**
   * if a download is taking place.
   */
  DOWNLOAD_RUNNING,
  /**
   * if an upload is taking place.
   */
  UPLOAD_RUNNING;
}

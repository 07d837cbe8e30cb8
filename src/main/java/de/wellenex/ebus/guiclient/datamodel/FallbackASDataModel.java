/*
 * Table model for FallbackAS rows; only init is overridden, setting the data name, header, command
 * numbers, the editable columns and NAME as the unique column.
 */
package de.wellenex.ebus.guiclient.datamodel;

import biz.wellenex.quarterback.gjsa.client.SessionConnector;

/**
 * Liefert das Datenmodell fuer den Tabellenbereich FallbackAS
 */
public class FallbackASDataModel extends GenericDataModel {

  public FallbackASDataModel(SessionConnector sc, DataModelFactory dmf) {
      super(sc, dmf);
  }

  @Override
  protected void init() {
      mydataname = "FALLBACKAS";
      mytablesymbol = 3200;
      tableheader = new String[]{"_CHNGSTATE", "NRINORG", "NAME", "PIN", "COMMENT", "DELETED"};
      exportcommand = 92510;    // FALLBACKAS-EXPORT
      importcommand = 92500;    // FALLBACKAS-IMPORT
      setHeader(tableheader);
      // NRINORG and _CHNGSTATE are left out of the editable list.
      addEditableColums("NAME", "PIN", "COMMENT", "DELETED");
      addUniqueColumn("NAME");

   }
}

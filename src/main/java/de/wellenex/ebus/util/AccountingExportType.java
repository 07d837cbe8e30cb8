package de.wellenex.ebus.util;

/**
 * possible types of accounting exports.
 *
 */
public enum AccountingExportType {

    /** a accounting export, is generated normally */
    ACCOUNTINGEXPORT,

    /** a bank export, will delete incoming payment data automatically */
    BANKEXPORT

}

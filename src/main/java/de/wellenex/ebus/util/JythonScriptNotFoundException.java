/*
 * Command error for a missing script; its message key carries the type and subtype joined by
 * pipes.
 */
package de.wellenex.ebus.util;

import biz.wellenex.quarterback.gjsa.core.CommandException;

public class JythonScriptNotFoundException extends CommandException {

    public
         JythonScriptNotFoundException( int type, int subtype ) {
        super( "error.jythonscriptnotfound|"+ type +"|"+ subtype );
    }
}

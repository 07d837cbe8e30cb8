/*
 * Requests removal of one path, sent as a single required string under "PA". The datagram
 * constructor fails through getOrException when "PA" is missing. addYoxxiData converts the path
 * with stringToParam and writes it under that same key.
 */
package de.cyteria.sharewizardapi.yoxxi.data.file;

import biz.wellenex.quarterback.util.Mappable;

import de.cyteria.sharewizardapi.yoxxi.data.YHeader;
import de.cyteria.sharewizardapi.yoxxi.data.YoxxiQuery;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;
import de.cyteria.sharewizardapi.yoxxi.engine.Yoxxi;
import de.cyteria.sharewizardapi.yoxxi.engine.YoxxiData;

import java.util.Map;

public class YFileRemoveQ extends YoxxiQuery<YFileRemoveA> {

    public final String pathname;

    /**
     * The path is stored as given, with no check here for null or an empty string.
     */
    public YFileRemoveQ( final String pathname ) {
        this.pathname = pathname;
    }

    public YFileRemoveQ( YHeader header, RawDatagram datagram ) {
        super( header, datagram );
        this.pathname = Yoxxi.paramToString( datagram.getOrException( "PA" ) );
    }

    public YFileRemoveQ( final Map<String, Object> initValues ) {
        super( initValues );
        this.pathname = Mappable.stringFromMap( initValues.get( "pathname" ) );
    }

    @Override
    protected YoxxiData addYoxxiData( YoxxiData data ) {
        return data.addKeyValue( "PA", Yoxxi.stringToParam( pathname ) );
    }
}

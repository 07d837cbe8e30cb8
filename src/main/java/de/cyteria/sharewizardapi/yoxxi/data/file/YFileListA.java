/*
 * Answers a file-listing request with at most one file name, held as an optional string. The name
 * travels under the datagram key "PA". The datagram constructor reads it only if present, and
 * addYoxxiData writes it only when set, so an empty answer produces no "PA" entry.
 */
package de.cyteria.sharewizardapi.yoxxi.data.file;

import biz.wellenex.quarterback.util.Mappable;

import de.cyteria.sharewizardapi.yoxxi.YoxxiResult;
import de.cyteria.sharewizardapi.yoxxi.data.YHeader;
import de.cyteria.sharewizardapi.yoxxi.data.YoxxiAnswer;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;
import de.cyteria.sharewizardapi.yoxxi.engine.Yoxxi;
import de.cyteria.sharewizardapi.yoxxi.engine.YoxxiData;

import java.util.Map;
import java.util.Optional;

public class YFileListA extends YoxxiAnswer {

    public final Optional<String> file;

    public YFileListA( final YFileListQ question, final YoxxiResult result, final String file ) {
        super( question, result );
        this.file = Optional.ofNullable( file );
    }

    public YFileListA( YHeader header, RawDatagram datagram ) {
        super( header, datagram );
        // A missing "PA" gives an empty Optional rather than an error, unlike the required keys
        // that the request classes read with getOrException.
        this.file = datagram.get( "PA" ).map( Yoxxi::paramToString );
    }

    public YFileListA( final Map<String, Object> initValues ) {
        super( initValues );
        this.file = Optional.ofNullable( Mappable.stringFromMap( initValues.get( "file" ) ) );
    }

    @Override
    protected YoxxiData addYoxxiData( YoxxiData data ) {
        return super.addYoxxiData( data ).addKeyValueIfExists( "PA", file.map( Yoxxi::stringToParam ) );
    }

}

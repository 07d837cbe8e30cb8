/*
 * Requests a listing of a directory, with an optional maximum depth, and extends YoxxiQuery
 * directly rather than the handle-based parent. On the wire the directory is required under "PA"
 * and the depth is optional under "PB". addYoxxiData writes them in that order and leaves out "PB"
 * when no depth was given, which matches what the datagram constructor accepts.
 */
package de.cyteria.sharewizardapi.yoxxi.data.file;

import biz.wellenex.quarterback.util.Mappable;

import de.cyteria.sharewizardapi.yoxxi.data.YHeader;
import de.cyteria.sharewizardapi.yoxxi.data.YoxxiQuery;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;
import de.cyteria.sharewizardapi.yoxxi.engine.Yoxxi;
import de.cyteria.sharewizardapi.yoxxi.engine.YoxxiData;

import java.util.Map;
import java.util.Optional;

public class YFileListQ extends YoxxiQuery<YFileListA> {

    public final String dir;
    public final Optional<Integer> maxdepth;

    /**
     * A null maxdepth is stored as empty, so no "PB" entry is written for it later.
     */
    public YFileListQ( final String dir, final Integer maxdepth ) {
        this.dir = dir;
        this.maxdepth = Optional.ofNullable( maxdepth );
    }

    public YFileListQ( YHeader header, RawDatagram datagram ) {
        super( header, datagram );
        dir = Yoxxi.paramToString( datagram.getOrException( "PA" ) );
        maxdepth = datagram.get( "PB" ).map( Yoxxi::paramToInt );
    }

    public YFileListQ( final Map<String, Object> initValues ) {
        super( initValues );
        this.dir = Mappable.stringFromMap( initValues.get( "dir" ) );
        this.maxdepth = Optional.ofNullable( Mappable.intFromMap( initValues.get( "maxdepth" ) ) );
    }

    @Override
    protected YoxxiData addYoxxiData( YoxxiData yd ) {
        return yd.addKeyValue( "PA", Yoxxi.stringToParam( dir ) )
                .addKeyValueIfExists( "PB", maxdepth.map( Yoxxi::intToParam ) );
    }
}

/*
 * Answers a binary-transfer request and may report the last block received. That number travels
 * under "PB", written after the parent's data, and is optional in both directions. The datagram
 * constructor leaves it empty when "PB" is missing, and addYoxxiData skips "PB" when it is empty.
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

public class YFileToYoboxBinaryA extends YoxxiAnswer {

    /**
     * Empty when no block number was reported, for example when the direct constructor received
     * null.
     */
    public final Optional<Integer> lastReceivedBlock;

    public YFileToYoboxBinaryA( final YFileToYoboxBinaryQ question, final YoxxiResult result, final Integer lastReceivedBlock ) {
        super( question, result );
        this.lastReceivedBlock = Optional.ofNullable( lastReceivedBlock );
    }

    public YFileToYoboxBinaryA( YHeader header, RawDatagram datagram ) {
        super( header, datagram );
        lastReceivedBlock = datagram.get( "PB" ).map( Yoxxi::paramToInt );
    }

    public YFileToYoboxBinaryA( final Map<String, Object> initValues ) {
        super( initValues );
        lastReceivedBlock = Optional.ofNullable( Mappable.intFromMap( initValues.get( "lastReceivedBlock" ) ) );
    }

    @Override
    protected YoxxiData addYoxxiData( YoxxiData yd ) {
        return super.addYoxxiData( yd ).addKeyValueIfExists( "PB", lastReceivedBlock.map( Yoxxi::intToParam ) );
    }
}

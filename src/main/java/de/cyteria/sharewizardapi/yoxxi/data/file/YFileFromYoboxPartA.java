/*
 * Answer to a part query that carries one block's data and its blockcrc32 value as optional byte
 * arrays. The datagram constructor reads PA and PB through Yoxxi.paramToBinary, and addYoxxiData
 * writes them back to the same keys after the superclass entries. The map constructor reads the
 * same two fields by name, turning a missing entry into an empty Optional.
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

public class YFileFromYoboxPartA extends YoxxiAnswer {

    public final Optional<byte[]> blockcrc32;
    public final Optional<byte[]> blockdata;


    public YFileFromYoboxPartA(final YFileFromYoboxPartQ request, final YoxxiResult result,
            final byte[] blockcrc32, final byte[] blockdata) {
        super(request, result);
        // A null argument becomes empty, and no check ties the blockcrc32 value to blockdata. Any
        // such comparison is left to the caller.
        this.blockcrc32 = Optional.ofNullable(blockcrc32);
        this.blockdata = Optional.ofNullable(blockdata);
    }


    public YFileFromYoboxPartA(final YHeader yoxxiheader, final RawDatagram datagram) {
        super(yoxxiheader, datagram);
        // Each key is optional on its own, so an answer may carry data without the crc32 value or
        // the reverse.
        this.blockcrc32 = datagram.get("PA").map(Yoxxi::paramToBinary);
        this.blockdata = datagram.get("PB").map(Yoxxi::paramToBinary);
    }


    public YFileFromYoboxPartA(final Map<String, Object> properties) {
        super(properties);
        this.blockcrc32 = Optional.ofNullable(Mappable.byteArrayFromMap(properties.get("blockcrc32")));
        this.blockdata = Optional.ofNullable(Mappable.byteArrayFromMap(properties.get("blockdata")));
    }


    @Override
    protected YoxxiData addYoxxiData(final YoxxiData baseYD) {
        // The keys written here match the ones read in the datagram constructor, so parsing the
        // written datagram yields the same two values.
        return super.addYoxxiData(baseYD)
                .addKeyValueIfExists("PA", blockcrc32.map(Yoxxi::binaryToParam))
                .addKeyValueIfExists("PB", blockdata.map(Yoxxi::binaryToParam));
    }

}

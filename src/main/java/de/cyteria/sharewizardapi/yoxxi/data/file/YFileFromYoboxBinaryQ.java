/*
 * Query that asks for a file by handle and pathname, with a block size and an optional compression
 * scheme. The keys follow the handle's PA: PB is the pathname, PC the block size and PD the
 * scheme. The datagram constructor requires PB and PC but treats PD as optional, and addYoxxiData
 * writes them in that same order after the handle.
 */
package de.cyteria.sharewizardapi.yoxxi.data.file;

import biz.wellenex.quarterback.util.Mappable;

import de.cyteria.sharewizardapi.yoxxi.data.YHeader;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;
import de.cyteria.sharewizardapi.yoxxi.engine.Yoxxi;
import de.cyteria.sharewizardapi.yoxxi.engine.YoxxiData;

import java.util.Map;
import java.util.Optional;

public class YFileFromYoboxBinaryQ extends AbstractYFileHandleQ<YFileFromYoboxBinaryA> {

    public final String pathname; // PB
    public final int blocksize; // PC
    public final Optional<String> compressionScheme; // PD


    public YFileFromYoboxBinaryQ(final String handle, final String pathname, final int blocksize,
            final String compressionScheme) {
        super(handle);
        this.pathname = pathname;
        this.blocksize = blocksize;
        this.compressionScheme = Optional.ofNullable(compressionScheme);
    }


    public YFileFromYoboxBinaryQ(final YHeader yoxxiheader, final RawDatagram datagram) {
        super(yoxxiheader, datagram);
        this.pathname = Yoxxi.paramToString(datagram.getOrException("PB"));
        // PB and PC are read with getOrException, so they are required, while PD is read with get
        // and may be absent.
        this.blocksize = Yoxxi.paramToInt(datagram.getOrException("PC"));
        this.compressionScheme = datagram.get("PD").map(Yoxxi::paramToString);
    }


    public YFileFromYoboxBinaryQ(final Map<String, Object> properties) {
        super(properties);
        this.pathname = Mappable.stringFromMap(properties.get("pathname"));
        // blocksize is a primitive int, so the Integer returned by intFromMap is unboxed here. If
        // that call returns null for a missing entry, this throws a NullPointerException.
        this.blocksize = Mappable.intFromMap(properties.get("blocksize"));
        this.compressionScheme = Optional.ofNullable(Mappable.stringFromMap(properties.get("compressionScheme")));
    }


    @Override
    protected YoxxiData addYoxxiData(final YoxxiData baseYD) {
        // PB and PC are always written. PD is passed as an Optional, so an unset scheme is handled
        // by addKeyValueIfExists.
        return super.addYoxxiData(baseYD)
                .addKeyValue("PB", Yoxxi.stringToParam(pathname))
                .addKeyValue("PC", Yoxxi.intToParam(blocksize))
                .addKeyValueIfExists("PD", compressionScheme.map(Yoxxi::stringToParam));
    }

}

/*
 * Answer to the end query that carries two optional byte arrays, compresseddatacrc32 and
 * originaldatacrc32. The datagram constructor reads them from PA and PB through
 * Yoxxi.paramToBinary. The map constructor reads them through Mappable.byteArrayFromMap, and
 * addYoxxiData writes them back to the same keys with Yoxxi.binaryToParam, so the datagram read
 * and write paths use matching codes.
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

public class YFileFromYoboxEndA extends YoxxiAnswer {

    /**
     * final fixes only the Optional reference, so the array inside can still be changed by anyone
     * holding it.
     */
    public final Optional<byte[]> compresseddatacrc32;
    public final Optional<byte[]> originaldatacrc32;


    public YFileFromYoboxEndA(final YFileFromYoboxEndQ request, final YoxxiResult result,
            final byte[] compresseddatacrc32, final byte[] originaldatacrc32) {
        super(request, result);
        // Null arrays become Optional.empty(), and no length check is applied to either array.
        this.compresseddatacrc32 = Optional.ofNullable(compresseddatacrc32);
        this.originaldatacrc32 = Optional.ofNullable(originaldatacrc32);
    }


    public YFileFromYoboxEndA(final YHeader yoxxiheader, final RawDatagram datagram) {
        super(yoxxiheader, datagram);
        this.compresseddatacrc32 = datagram.get("PA").map(Yoxxi::paramToBinary);
        this.originaldatacrc32 = datagram.get("PB").map(Yoxxi::paramToBinary);
    }


    public YFileFromYoboxEndA(final Map<String, Object> properties) {
        super(properties);
        this.compresseddatacrc32 = Optional.ofNullable(Mappable.byteArrayFromMap(properties.get("compresseddatacrc32")));
        this.originaldatacrc32 = Optional.ofNullable(Mappable.byteArrayFromMap(properties.get("originaldatacrc32")));
    }


    @Override
    protected YoxxiData addYoxxiData(final YoxxiData baseYD) {
        // Both values are passed as Optionals after the superclass entries, so an empty field goes
        // to addKeyValueIfExists rather than addKeyValue.
        return super.addYoxxiData(baseYD)
                .addKeyValueIfExists("PA", compresseddatacrc32.map(Yoxxi::binaryToParam))
                .addKeyValueIfExists("PB", originaldatacrc32.map(Yoxxi::binaryToParam));
    }

}

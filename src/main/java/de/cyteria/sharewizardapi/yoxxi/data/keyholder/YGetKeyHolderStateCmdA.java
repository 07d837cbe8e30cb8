/*
 * Answer that carries the current state of the keyholders. It can be built from the original
 * query, a result and plain values, decoded from a received header and datagram, or restored from
 * a map. Each optional value has a fixed datagram key: PA for carKey, PB and PC for the two fuel
 * cards, and PD for the id list. addYoxxiData writes the values back under the same keys.
 */
package de.cyteria.sharewizardapi.yoxxi.data.keyholder;

import biz.wellenex.quarterback.util.Mappable;

import de.cyteria.sharewizardapi.yoxxi.YoxxiResult;
import de.cyteria.sharewizardapi.yoxxi.data.YHeader;
import de.cyteria.sharewizardapi.yoxxi.data.YoxxiAnswer;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;
import de.cyteria.sharewizardapi.yoxxi.engine.Yoxxi;
import de.cyteria.sharewizardapi.yoxxi.engine.YoxxiData;
import de.cyteria.sharewizardapi.yoxxi.types.YId;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class YGetKeyHolderStateCmdA extends YoxxiAnswer {

    /**
     * Each field is empty when its value was not supplied, so a missing flag stays distinct from
     * false.
     */
    public final Optional<Boolean> carKey;
    public final Optional<Boolean> fuelCard1;
    public final Optional<Boolean> fuelCard2;
    public final Optional<List<YId>> ids;

    public YGetKeyHolderStateCmdA(final YGetKeyHolderStateCmdQ origQuery, final YoxxiResult result, final Boolean carKey, final Boolean fuelCard1,
        final Boolean fuelCard2, final List<YId> ids
    ) {
        super(origQuery, result);
        this.carKey = Optional.ofNullable(carKey);
        this.fuelCard1 = Optional.ofNullable(fuelCard1);
        this.fuelCard2 = Optional.ofNullable(fuelCard2);
        // A null list and an empty list both become Optional.empty, so this constructor never
        // yields a present but empty id list.
        this.ids = Optional.ofNullable(ids).filter(Predicate.not(List::isEmpty));
    }

    public YGetKeyHolderStateCmdA(final YHeader header, final RawDatagram datagram) {
        super(header, datagram);
        this.carKey = datagram.get("PA")
            .map(Yoxxi::paramToBoolean);
        this.fuelCard1 = datagram.get("PB")
            .map(Yoxxi::paramToBoolean);
        this.fuelCard2 = datagram.get("PC")
            .map(Yoxxi::paramToBoolean);
        // Each entry of the PD value set becomes one YId, and no empty-list filter is applied on
        // this path.
        this.ids = datagram.getValueSet("PD")
            .map(l -> l.stream()
            .map(YId::new)
            .collect(Collectors.toList()));
    }

    public YGetKeyHolderStateCmdA(final Map<String, Object> asMap) {
        super(asMap);
        this.carKey = Optional.ofNullable(asMap.get("carKey"))
            .map(Mappable::booleanFromMap);
        this.fuelCard1 = Optional.ofNullable(asMap.get("fuelCard1"))
            .map(Mappable::booleanFromMap);
        this.fuelCard2 = Optional.ofNullable(asMap.get("fuelCard2"))
            .map(Mappable::booleanFromMap);
        // The map path also applies no empty-list filter, unlike the value-based constructor.
        this.ids = Optional.ofNullable(Mappable.listFromMap(asMap.get("ids"), e -> Mappable.mappableFromMap(e, YId::new)));
    }

    @Override
    protected YoxxiData addYoxxiData(final YoxxiData yd) {
        // The inherited data is added first, then the four optional parameters. Each present value
        // is converted with booleanToParam or YId::toValueSet before it is handed to the IfExists
        // adders.
        return super.addYoxxiData(yd)
            .addKeyValueIfExists("PA", carKey.map(Yoxxi::booleanToParam))
            .addKeyValueIfExists("PB", fuelCard1.map(Yoxxi::booleanToParam))
            .addKeyValueIfExists("PC", fuelCard2.map(Yoxxi::booleanToParam))
            .addKeyValuesIfExists("PD", ids, YId::toValueSet);
    }
}

/*
 * Event reporting a change of the keyholders, with the same four optional values as the state
 * answer: carKey under PA, the two fuel cards under PB and PC, and an id list under PD. It can be
 * created from plain values, decoded from a datagram or restored from a map. addYoxxiData writes
 * the present values back under the same keys, and the event is answered by YKeyHolderChangeEvA.
 */
package de.cyteria.sharewizardapi.yoxxi.data.keyholder;

import biz.wellenex.quarterback.util.Mappable;

import de.cyteria.sharewizardapi.yoxxi.data.YHeader;
import de.cyteria.sharewizardapi.yoxxi.data.YoxxiQuery;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;
import de.cyteria.sharewizardapi.yoxxi.engine.Yoxxi;
import de.cyteria.sharewizardapi.yoxxi.engine.YoxxiData;
import de.cyteria.sharewizardapi.yoxxi.types.YId;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class YKeyHolderChangeEvQ extends YoxxiQuery<YKeyHolderChangeEvA> {

    public final Optional<Boolean> carKey;
    public final Optional<Boolean> fuelCard1;
    public final Optional<Boolean> fuelCard2;
    public final Optional<List<YId>> ids;

    /**
     * No base constructor is called explicitly, so the no-argument constructor of YoxxiQuery runs.
     * A null or empty id list becomes Optional.empty.
     */
    public YKeyHolderChangeEvQ(final Boolean carKey, final Boolean fuelCard1, final Boolean fuelCard2, final List<YId> ids) {
        this.carKey = Optional.ofNullable(carKey);
        this.fuelCard1 = Optional.ofNullable(fuelCard1);
        this.fuelCard2 = Optional.ofNullable(fuelCard2);
        this.ids = Optional.ofNullable(ids).filter(Predicate.not(List::isEmpty));
    }

    public YKeyHolderChangeEvQ(final YHeader header, final RawDatagram datagram) {
        super(header, datagram);
        // Each flag is present only if its key is in the datagram, and it is then converted with
        // paramToBoolean.
        this.carKey = datagram.get("PA")
            .map(Yoxxi::paramToBoolean);
        this.fuelCard1 = datagram.get("PB")
            .map(Yoxxi::paramToBoolean);
        this.fuelCard2 = datagram.get("PC")
            .map(Yoxxi::paramToBoolean);
        this.ids = datagram.getValueSet("PD")
            .map(l -> l.stream()
            .map(YId::new)
            .collect(Collectors.toList()));
    }

    public YKeyHolderChangeEvQ(final Map<String, Object> asMap) {
        super(asMap);
        this.carKey = Optional.ofNullable(asMap.get("carKey"))
            .map(Mappable::booleanFromMap);
        this.fuelCard1 = Optional.ofNullable(asMap.get("fuelCard1"))
            .map(Mappable::booleanFromMap);
        this.fuelCard2 = Optional.ofNullable(asMap.get("fuelCard2"))
            .map(Mappable::booleanFromMap);
        // The map path applies no empty-list filter to the ids.
        this.ids = Optional.ofNullable(Mappable.listFromMap(asMap.get("ids"), e -> Mappable.mappableFromMap(e, YId::new)));
    }

    @Override
    protected YoxxiData addYoxxiData(final YoxxiData yd) {
        // Unlike the answer classes, this method makes no super call and adds the event's own
        // parameters directly to the given data.
        return yd
            .addKeyValueIfExists("PA", carKey.map(Yoxxi::booleanToParam))
            .addKeyValueIfExists("PB", fuelCard1.map(Yoxxi::booleanToParam))
            .addKeyValueIfExists("PC", fuelCard2.map(Yoxxi::booleanToParam))
            .addKeyValuesIfExists("PD", ids, YId::toValueSet);
    }
}

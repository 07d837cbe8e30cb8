/*
 * Query that asks for the current keyholder state and is answered by YGetKeyHolderStateCmdA. It
 * has no parameters of its own, so its constructors only pass through to the base class and
 * addYoxxiData returns the data unchanged.
 */
package de.cyteria.sharewizardapi.yoxxi.data.keyholder;

import de.cyteria.sharewizardapi.yoxxi.data.YHeader;
import de.cyteria.sharewizardapi.yoxxi.data.YoxxiQuery;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;
import de.cyteria.sharewizardapi.yoxxi.engine.YoxxiData;

import java.util.Map;

/**
 * Get the current state of the keyholders
 */
public class YGetKeyHolderStateCmdQ extends YoxxiQuery<YGetKeyHolderStateCmdA> {

    public YGetKeyHolderStateCmdQ() {
        super();
    }

    public YGetKeyHolderStateCmdQ(final YHeader header, final RawDatagram datagram) {
        super(header, datagram);
    }

    public YGetKeyHolderStateCmdQ(final Map<String, Object> asMap) {
        super(asMap);
    }

    @Override
    protected YoxxiData addYoxxiData(final YoxxiData yd) {
        return yd;
    }
}

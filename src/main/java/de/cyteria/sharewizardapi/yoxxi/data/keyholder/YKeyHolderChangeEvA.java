/*
 * Answer to the keyholder change event that holds nothing beyond what the base answer stores. Its
 * constructors build it from the event and a result, decode it from an incoming header and
 * datagram, or restore it from a map.
 */
package de.cyteria.sharewizardapi.yoxxi.data.keyholder;

import de.cyteria.sharewizardapi.yoxxi.YoxxiResult;
import de.cyteria.sharewizardapi.yoxxi.data.YHeader;
import de.cyteria.sharewizardapi.yoxxi.data.YoxxiAnswer;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;

import java.util.Map;

public class YKeyHolderChangeEvA extends YoxxiAnswer {

    public YKeyHolderChangeEvA(final YKeyHolderChangeEvQ origQuery, final YoxxiResult yr) {
        super(origQuery, yr);
    }

    public YKeyHolderChangeEvA(final YHeader incomingHeader, final RawDatagram datagram) {
        super(incomingHeader, datagram);
    }

    public YKeyHolderChangeEvA(final Map<String, Object> asMap) {
        super(asMap);
    }
}

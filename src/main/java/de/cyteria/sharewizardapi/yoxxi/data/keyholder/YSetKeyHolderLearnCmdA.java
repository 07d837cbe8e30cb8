/*
 * Answer to the request that switches keyholder learning, carrying only what the base answer
 * holds. It can be built from the original query and a result, from an incoming header and
 * datagram, or from a map.
 */
package de.cyteria.sharewizardapi.yoxxi.data.keyholder;

import de.cyteria.sharewizardapi.yoxxi.YoxxiResult;
import de.cyteria.sharewizardapi.yoxxi.data.YHeader;
import de.cyteria.sharewizardapi.yoxxi.data.YoxxiAnswer;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;

import java.util.Map;

public class YSetKeyHolderLearnCmdA extends YoxxiAnswer {

    public YSetKeyHolderLearnCmdA(final YSetKeyHolderLearnCmdQ origQuery, YoxxiResult result) {
        super(origQuery, result);
    }

    public YSetKeyHolderLearnCmdA(YHeader incomingHeader, RawDatagram datagram) {
        super(incomingHeader, datagram);
    }

    public YSetKeyHolderLearnCmdA(final Map<String, Object> asMap) {
        super(asMap);
    }
}

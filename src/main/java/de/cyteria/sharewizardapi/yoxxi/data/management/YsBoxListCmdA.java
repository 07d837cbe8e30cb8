/*
 * Answer that lists box ids split into online and stalled, with each list optional. Only the
 * query-based and map constructors fill the lists. The datagram constructor leaves both empty, and
 * the class does not override addYoxxiData.
 */
package de.cyteria.sharewizardapi.yoxxi.data.management;

import biz.wellenex.quarterback.util.Mappable;

import de.cyteria.sharewizardapi.yoxxi.YoxxiResult;
import de.cyteria.sharewizardapi.yoxxi.data.YHeader;
import de.cyteria.sharewizardapi.yoxxi.data.YoxxiAnswer;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;

import java.util.List;
import java.util.Map;
import java.util.Optional;

public class YsBoxListCmdA extends YoxxiAnswer {

    public final Optional<List<String>> online;
    public final Optional<List<String>> stalled;

    public YsBoxListCmdA(final YsBoxListCmdQ origQuery, final YoxxiResult yr, final List<String> online, final List<String> stalled) {
        super(origQuery, yr);
        this.online = Optional.ofNullable(online);
        this.stalled = Optional.ofNullable(stalled);
    }

    public YsBoxListCmdA(final YHeader fwdHeader, final RawDatagram datagram) {
        super(fwdHeader, datagram);
        // No lists are parsed from the datagram, so an answer decoded this way reports neither
        // online nor stalled boxes.
        this.online = Optional.empty();
        this.stalled = Optional.empty();
    }

    public YsBoxListCmdA(final Map<String, Object> asMap) {
        super(asMap);
        // Each list entry is converted to a string with toString.
        this.online = Optional.ofNullable(Mappable.listFromMap(asMap.get("online"), Object::toString));
        this.stalled = Optional.ofNullable(Mappable.listFromMap(asMap.get("stalled"), Object::toString));
    }
}

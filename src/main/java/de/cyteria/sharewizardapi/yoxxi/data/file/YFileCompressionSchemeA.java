/*
 * Answer listing the codec names offered for file compression, held as an optional list of
 * strings. The datagram form stores one codec per value set under PB. Reading keeps the first
 * element of each set, and writing wraps each string back into its own set.
 */
package de.cyteria.sharewizardapi.yoxxi.data.file;

import biz.wellenex.quarterback.util.Mappable;
import biz.wellenex.quarterback.util.StringUtilities;

import de.cyteria.sharewizardapi.yoxxi.YoxxiResult;
import de.cyteria.sharewizardapi.yoxxi.data.YHeader;
import de.cyteria.sharewizardapi.yoxxi.data.YoxxiAnswer;
import de.cyteria.sharewizardapi.yoxxi.engine.RawDatagram;
import de.cyteria.sharewizardapi.yoxxi.engine.YoxxiData;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

public class YFileCompressionSchemeA extends YoxxiAnswer {

    public final Optional<List<String>> codecs;


    public YFileCompressionSchemeA(final YFileCompressionSchemeQ question, final YoxxiResult result, final List<String> codecs) {
        super(question, result);
        this.codecs = Optional.ofNullable(codecs);
    }


    public YFileCompressionSchemeA(final YHeader yoxxiheader, final RawDatagram datagram) {
        super(yoxxiheader, datagram);
        // Each value set contributes its first element, and a set with no element becomes "" and
        // is then dropped by hasContent. For example, sets [["zip"], [], ["gz"]] give ["zip",
        // "gz"]. A missing PB gives an empty Optional, while a PB whose sets all drop out gives an
        // empty list.
        this.codecs = datagram.getValueSet("PB").map(vl -> vl.stream().map(vs -> vs.get(0).orElse("")).filter(StringUtilities::hasContent).collect(Collectors.toList()));
    }


    public YFileCompressionSchemeA(final Map<String, Object> properties) {
        super(properties);
        this.codecs = Optional.ofNullable(Mappable.listFromMap(properties.get("codecs"), Mappable::stringFromMap));
    }


    @Override
    protected YoxxiData addYoxxiData(final YoxxiData baseYD) {
        // One RawValueSet is built per codec, which mirrors the read side taking one string from
        // each set.
        return super.addYoxxiData(baseYD).addKeyValuesIfExists("PB", codecs, s -> new RawDatagram.RawValueSet(s));
    }

}

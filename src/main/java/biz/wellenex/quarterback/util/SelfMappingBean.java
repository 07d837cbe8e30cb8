package biz.wellenex.quarterback.util;

/**
 * Erweitert BeanMap um die Abbildung der Klasse selbst.
 */
public abstract class SelfMappingBean extends BeanMap {
    protected SelfMappingBean() {
        super();
        map( this );
    }
}

/*
 * Checks that SepaConvertMemberBean serves as a map keyed by its property names in upper case: put
 * returns the previous value, here -1 for the unset number, writes reach the getters,
 * MemberObject.fromMap reads the bean like a plain map, and an unknown key is refused with
 * IllegalArgumentException.
 */
package biz.wellenex.quarterback.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import de.wellenex.ebus.util.MemberObject;
import de.wellenex.ebus.util.beanmaps.SepaConvertMemberBean;

import org.junit.jupiter.api.Test;

class BeanMapTest {

	@Test
	void selfMappingBeanIsReadAndWrittenAsMapByUpperCaseProperty() {
		final SepaConvertMemberBean bean = new SepaConvertMemberBean();
		assertEquals(-1, bean.put("NRINORG", 4711));
		bean.put("ORGINORG", 3);
		assertEquals(4711, bean.getNrInOrg());
		// SepaConvertFrame reads the member number through the map view
		final MemberObject mo = MemberObject.fromMap("", bean);
		assertEquals(MemberObject.fromMap("", java.util.Map.of("NRINORG", 4711, "ORGINORG", 3)).formatted(), mo.formatted());
		assertFalse(bean.containsKey("EMPTY"));
		assertThrows(IllegalArgumentException.class, () -> bean.put("NOSUCHPROPERTY", 1));
	}
}

package biz.wellenex.quarterback.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import biz.wellenex.quarterback.util.XDate;

import java.awt.event.KeyEvent;
import java.util.Locale;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DateFieldTest {

	private final Locale old = Locale.getDefault();

	@BeforeAll
	static void headless() {
		System.setProperty("java.awt.headless", "true");
	}

	@AfterEach
	void restoreLocale() {
		Locale.setDefault(old);
	}

	private static void type(DateField df, String keys) {
		for (char c : keys.toCharArray()) {
			int code = c == 'P' ? KeyEvent.VK_P : KeyEvent.VK_0 + (c - '0');
			df.keyPressed(new KeyEvent(df, KeyEvent.KEY_PRESSED, 0, 0, code, c));
		}
	}

	@Test
	void germanOrderDayMonthYear() {
		Locale.setDefault(Locale.GERMANY);
		DateField df = new DateField();
		assertEquals(".", df.rb.getString("indatesep"));
		assertFalse(df.isAMPMMode());

		type(df, "311220251430");
		XDate d = df.getDate();
		assertEquals(2025, d.getYear());
		assertEquals(12, d.getMonth());
		assertEquals(31, d.getDay());
		assertEquals(14, d.getHour());
		assertEquals(30, d.getMinute());
	}

	@Test
	void usOrderMonthDayYearWithPM() {
		Locale.setDefault(Locale.US);
		DateField df = new DateField();
		assertEquals("/", df.rb.getString("indatesep"));
		assertTrue(df.isAMPMMode());

		type(df, "123120250230P");
		XDate d = df.getDate();
		assertEquals(12, d.getMonth());
		assertEquals(31, d.getDay());
		assertEquals(14, d.getHour());
		assertEquals(30, d.getMinute());
	}

	@Test
	void impossibleDateIsRefused() {
		Locale.setDefault(Locale.GERMANY);
		DateField df = new DateField();
		type(df, "300220251200");
		assertNull(df.getDate());
		assertFalse(df.toPubDate(true, true));
		assertTrue(df.isPrivDate(), "the typed parts stay for correction");

		df.setDate(XDate.create(2024, 2, 29, 0, 0, 0));
		assertTrue(df.isValiDate());
		df.invaliDate();
		assertFalse(df.isValiDate());
	}
}

package biz.wellenex.quarterback.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import biz.wellenex.quarterback.util.XDate;

import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.List;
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

	// each key as a keyboard gives it: pressed with its code, then typed with its character
	private static void type(DateField df, String keys) {
		for (char c : keys.toCharArray()) {
			df.keyPressed(new KeyEvent(df, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.getExtendedKeyCodeForChar(c), c));
			df.keyTyped(new KeyEvent(df, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
		}
	}

	private static void assertDate(DateField df, int day, int month, int year, int hour, int minute) {
		XDate d = df.getDate();
		assertEquals(List.of(day, month, year, hour, minute), List.of(d.getDay(), d.getMonth(), d.getYear(), d.getHour(), d.getMinute()));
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

		// typed as the field shows it: a separator ends a part, also one typed with a single digit
		df = new DateField();
		type(df, "1.2.2026 8:05");
		assertDate(df, 1, 2, 2026, 8, 5);
		// a click on the year of a booking's date field (two digit year) and the whole date typed
		df.setElectricYearMode(true);
		df.setState(8);
		type(df, "22.12.2026 18:00");
		assertDate(df, 22, 12, 2026, 18, 0);
		df.setInitState();
		type(df, "22.12.26 9:30");
		assertDate(df, 22, 12, 2026, 9, 30);
		// typed on without a click, from the minute the last date left selected
		type(df, "23.12.2026 10:15");
		assertDate(df, 23, 12, 2026, 10, 15);
		// a time typed from the minute is read from the hour
		df.setState(17);
		type(df, "11:45");
		assertDate(df, 23, 12, 2026, 11, 45);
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

		// a year before 1600, which XDate cannot take, is refused as well, and the field still paints
		df = new DateField();
		df.setDate(XDate.create(2026, 12, 17, 11, 0, 0));
		type(df, "22.12.0221 18:00");
		assertEquals(2026, df.getDate().getYear());
		assertFalse(df.toPubDate(true, true));
		df.setSize(df.getPreferredSize());
		df.paint(new BufferedImage(df.getWidth(), df.getHeight(), BufferedImage.TYPE_INT_RGB).getGraphics());
		// the right date typed on is taken
		type(df, "24.12.2026 08:15");
		assertDate(df, 24, 12, 2026, 8, 15);

		df.setDate(XDate.create(2024, 2, 29, 0, 0, 0));
		assertTrue(df.isValiDate());
		df.invaliDate();
		assertFalse(df.isValiDate());
	}
}

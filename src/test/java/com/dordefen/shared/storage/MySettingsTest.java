/*
 * Round-trips values through MySettings' XML storage. A settings object is filled with strings,
 * numbers, AWT geometry, colours, fonts, files, dates, bytes, null, lists, maps and
 * translator-encoded objects, saved to a file and loaded into a new MySettings1, and every key
 * must come back equal. Shape and Circle with their SHAPE and CIRCLE translators cover nesting, an
 * object inside a map, and a subclass whose translator reuses its parent's. Two more tests check
 * that an unregistered signature loads as the raw map, and that a value with no storable form
 * makes save fail with a message naming its class.
 */
package com.dordefen.shared.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dordefen.shared.util.MyMap;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.StringReader;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MySettingsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** A stored object with a translator, holding a nested list, map and another stored object. */
	static class Shape {
		String name;
		Vector points = new Vector();
		MyMap extra = new MyMap();
		Shape inner;

		/**
		 * Compares every field, and inner is compared recursively, so a loaded nested Shape must
		 * match at each depth; name must not be null on this side.
		 */
		public boolean equals(Object o) {
			if (!(o instanceof Shape)) return false;
			Shape s = (Shape) o;
			return name.equals(s.name) && points.equals(s.points) && extra.equals(s.extra) && (inner == null ? s.inner == null : inner.equals(s.inner));
		}
	}

	static class Circle extends Shape {
		int radius;

		public boolean equals(Object o) {
			// Requires the other object to be a Circle as well, so a Circle that came back as a
			// plain Shape fails the round trip.
			return o instanceof Circle && super.equals(o) && ((Circle) o).radius == radius;
		}
	}

	/**
	 * getSignature names the translator in the stored XML, and canEncode picks the objects it
	 * handles; since a Circle is also a Shape, this translator accepts circles too.
	 */
	static final MySettingsTranslator SHAPE = new MySettingsTranslator() {
		public String getSignature() {
			return "Shape";
		}

		public boolean canEncode(Object o) {
			return o instanceof Shape;
		}

		// inner goes into the map as it is, either null or another Shape, so encoding it depends
		// on the registered translators.
		public Map encode(Object o) {
			Shape s = (Shape) o;
			MyMap map = new MyMap();
			map.put("name", s.name);
			map.put("points", s.points);
			map.put("extra", s.extra);
			map.put("inner", s.inner);
			return map;
		}

		public Object decode(MyMap map) {
			return fill(new Shape(), map);
		}
	};

	/**
	 * Shared by both decoders so a Circle gets its Shape fields the same way. The casts expect
	 * extra to come back as a MyMap and inner as a Shape or null.
	 */
	static Shape fill(Shape s, MyMap map) {
		s.name = map.getString("name");
		s.points = map.getVector("points");
		s.extra = (MyMap) map.getMap("extra");
		s.inner = (Shape) map.get("inner");
		return s;
	}

	static final MySettingsTranslator CIRCLE = new MySettingsTranslator() {
		public String getSignature() {
			return "Circle";
		}

		public boolean canEncode(Object o) {
			return o instanceof Circle;
		}

		public Map encode(Object o) {
			// Starts from SHAPE's fresh MyMap and adds radius, which decode reads back with
			// getInteger.
			Map map = SHAPE.encode(o);
			map.put("radius", ((Circle) o).radius);
			return map;
		}

		public Object decode(MyMap map) {
			Circle c = (Circle) fill(new Circle(), map);
			c.radius = map.getInteger("radius");
			return c;
		}
	};

	@Test
	public void savesEveryKindOfValueAndLoadsItBackEqual() throws Exception {
		// the subclass's translator first, as the programs register them (PhotoBookApp: BookProject before its summary)
		MySettings.addTranslator(CIRCLE);
		MySettings.addTranslator(SHAPE);

		Shape inner = new Shape();
		inner.name = "inner";
		Circle circle = new Circle();
		// Ampersand, angle brackets and both quote styles must survive being escaped in the XML.
		circle.name = "c & <d> \"quoted\" 'single'";
		circle.radius = 7;
		circle.points.add(new Point(1, 2));
		circle.points.add(new Point(-3, 4));
		circle.extra.put("color", new Color(10, 20, 30, 40));
		circle.extra.put("nested", new Vector(Arrays.asList("a", 1, 2.5f)));
		circle.inner = inner;

		MySettings settings = MySettings.factoryMethod("bookinfo");
		// Newline, tab, accented and CJK characters and XML markup characters must all come back
		// unchanged.
		settings.put("text", "line one\nline two\ttab \u00e9\u00e8 \u4e2d & < > \" '");
		settings.put("empty", "");
		settings.put("int", 42);
		settings.put("long", 1234567890123L);
		settings.put("float", 1.5f);
		settings.put("double", -2.25);
		settings.put("bool", Boolean.TRUE);
		settings.put("color", new Color(1, 2, 3));
		// deriveFont gives a fractional size of 13.5, and Font.equals compares that float size, so
		// a size rounded to 13 would fail.
		settings.put("font", new Font("Dialog", Font.BOLD | Font.ITALIC, 13).deriveFont(13.5f));
		settings.put("point", new Point(5, -6));
		settings.put("dimension", new Dimension(640, 480));
		settings.put("rectangle", new Rectangle(1, 2, 3, 4));
		settings.put("rect2d", new Rectangle2D.Float(0.1f, 0.2f, 0.5f, 0.25f));
		settings.put("insets", new Insets(1, 2, 3, 4));
		settings.put("file", new File("/some/where/photo one.jpg"));
		settings.put("date", new Date(1700000000000L));
		// Covers zero, one, -1 and both ends of the byte range.
		settings.put("bytes", new byte[] { 0, 1, -1, 127, -128 });
		// A null value still makes a key, so the keySet comparison below requires it to be saved
		// and loaded as a present entry holding null.
		settings.put("nothing", null);
		// The list holds a null element; assertEquals compares lists element by element in order,
		// whatever list class each side uses.
		settings.putList("list", Arrays.asList("x", 3, new Rectangle(0, 0, 1, 1), null));
		MyMap map = new MyMap();
		map.put("k", "v");
		map.put("shape", circle);
		settings.put("map", map);
		settings.put("circle", circle);

		File file = new File(tmp.getRoot(), "settings.xml");
		settings.save(file);
		// A fresh MySettings1 shows that the values and the root name come from the file itself.
		MySettings loaded = new MySettings1();
		loaded.load(file);

		assertEquals("bookinfo", loaded.getRootName());
		assertEquals(settings.keySet(), loaded.keySet());
		for (Object key : settings.keySet()) {
			// Arrays compare by identity in equals, so bytes is compared element-wise after the
			// loop.
			if (key.equals("bytes")) continue;
			assertEquals(String.valueOf(key), settings.get(key), loaded.get(key));
		}
		assertArrayEquals((byte[]) settings.get("bytes"), (byte[]) loaded.get("bytes"));
		assertNull(loaded.get("nothing"));
		assertTrue(loaded.get("circle") instanceof Circle);
		assertTrue(loaded.get("list") instanceof Vector);
		assertTrue(loaded.get("map") instanceof MyMap);
	}

	@Test
	public void anObjectWhoseTranslatorIsNotRegisteredLoadsAsItsMap() throws Exception {
		MySettings settings = new MySettings1();
		// The signature matches no registered translator, yet the Object element's children must
		// still load, as a MyMap.
		settings.load(new StringReader("<settings><Object key=\"o\" signature=\"NoSuchTranslator\"><Integer key=\"n\" value=\"3\"/></Object></settings>"));
		assertEquals(3, ((MyMap) settings.get("o")).get("n", 0).intValue());
	}

	@Test
	public void aValueWithNoWayToBeStoredIsRefused() throws Exception {
		MySettings settings = new MySettings1();
		// A Thread has neither a translator nor a built-in stored form.
		settings.put("thread", new Thread());
		try {
			// fail throws an AssertionError, which catch (Exception) does not catch, so a save
			// that succeeds still fails the test.
			settings.save();
			fail("a Thread was saved");
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().indexOf("cannot store a java.lang.Thread") >= 0);
		}
	}
}

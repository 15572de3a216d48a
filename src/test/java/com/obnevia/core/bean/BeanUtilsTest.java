/*
 * Pins the results of BeanUtils' reflection helpers against one sample bean. It checks field,
 * getter, property and method listing orders, label handling and interface collection. It also
 * checks change detection, HTML escaping, number parsing, and the string, map and Swing panel
 * renderings. Bean extends Base so that inherited fields and interfaces must be found. Its
 * FieldLabel annotations decide the label order and the hidden field.
 */
package com.obnevia.core.bean;

import static org.junit.Assert.*;

import com.obnevia.core.registry.Ordered;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class BeanUtilsTest {
	/**
	 * Supplies an inherited field, id = 7, and the Serializable interface.
	 */
	static class Base implements Serializable {
		int id = 7;
	}

	@Ordered(3)
	static class Bean extends Base implements AutoCloseable {
		/**
		 * Title is labeled with order 1 and holds a '<' for the escaping test; Secret is labeled
		 * but hidden, so visible lists leave it out.
		 */
		@FieldLabel(value = "Title", order = 1) String title = "a<b";
		@FieldLabel(value = "Secret", visible = false) String secret = "s";
		List<String> tags = new ArrayList<String>(Arrays.asList("x", "y"));
		int[] sizes = {1, 2};

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		/**
		 * A getter with no field behind it, so the properties include Count.
		 */
		public int getCount() {
			return 2;
		}

		public void close() {
		}
	}

	/**
	 * Reduces fields to names and properties to labels, so one list assertion works for either
	 * kind.
	 */
	static List<String> names(List<?> members) {
		List<String> names = new ArrayList<String>();
		for (Object m : members) {
			names.add(m instanceof Field ? ((Field) m).getName() : ((BeanUtils.Property) m).getLabel());
		}
		return names;
	}

	@Test
	public void fieldsPropertiesAndMembersInOrder() throws Exception {
		// Lists all fields sorted by name, with the inherited id among them.
		assertEquals(Arrays.asList("id", "secret", "sizes", "tags", "title"), names(BeanUtils.getAllFields(Bean.class)));
		// Lists the visible fields: labeled title first, then the rest by name, with the hidden
		// secret dropped.
		assertEquals(Arrays.asList("title", "id", "sizes", "tags"), names(BeanUtils.getAllVisibileFields(Bean.class)));
		// Labeled first, then by label; the getter, unlabeled, stands for the field "title".
		List<BeanUtils.Property> props = BeanUtils.getAllProperties(Bean.class);
		assertEquals(Arrays.asList("Secret", "Class", "Count", "Id", "Sizes", "Tags", "Title"), names(props));
		assertNotNull(props.get(6).m);
		// Getters come sorted by name and include those inherited from Object, so getClass sorts
		// before getCount and getTitle.
		assertEquals("getClass", BeanUtils.getAllGetters(Bean.class).get(0).getName());
		assertEquals("close", BeanUtils.getAllMethods(Bean.class).get(0).getName());
		// Interfaces come from the whole class chain: AutoCloseable from Bean and Serializable
		// from Base.
		assertTrue(Arrays.asList(BeanUtils.getAllInterfaces(Bean.class)).containsAll(
				Arrays.asList(AutoCloseable.class, Serializable.class)));
		assertEquals(3, BeanUtils.getClassAnnotation(Bean.class, Ordered.class).value());
		assertEquals("Title", BeanUtils.getLabel(Bean.class.getDeclaredField("title")));
	}

	/**
	 * Book gets Named only through Titled, so the lookup must walk superinterfaces.
	 */
	interface Named {}

	interface Titled extends Named {}

	static class Book implements Titled {}

	@Test
	public void interfacesIncludeSuperinterfaces() {
		assertTrue(Arrays.asList(BeanUtils.getAllInterfaces(Book.class)).contains(Named.class));
	}

	@Test
	public void changedFields() {
		Bean before = new Bean();
		Bean after = new Bean();
		// Reordering tags is not reported as a change, while the different array element and the
		// nulled secret are.
		after.tags = new ArrayList<String>(Arrays.asList("y", "x"));
		after.sizes = new int[] {1, 3};
		after.secret = null;
		assertEquals(Arrays.asList("secret", "sizes"), BeanUtils.getChangedFields(before, after));
		// A null second bean yields an empty list rather than an exception.
		assertTrue(BeanUtils.getChangedFields(before, null).isEmpty());
	}

	@Test
	public void escapingMapsAndStrings() {
		// The returned bean has its String fields escaped, so "a<b" becomes "a&lt;b".
		Bean bean = BeanUtils.escapeBean(new Bean());
		assertEquals("a&lt;b", bean.title);
		assertEquals("&amp; &gt;", BeanUtils.escapeHtmlEntities("& >"));
		// Null escapes to the empty string, not to "null".
		assertEquals("", BeanUtils.escapeHtmlEntities(null));
		Map<String, Object> map = BeanUtils.toMap(bean);
		assertEquals(7, map.get("id"));
		assertEquals(bean.tags, map.get("tags"));
		// pad appends the separator and then spaces up to the width: "Id:" is 3 characters, so 3
		// spaces fill it to 6.
		assertEquals("Id:   ", BeanUtils.pad("Id", ":", 6));
		// Empty pieces are skipped, and hex and octal prefixes are honored: 0x1F gives 31 and 010
		// gives 8.
		assertEquals(Arrays.asList(1, 31, 8), BeanUtils.toListOfIds("1,,0x1F,010", ","));
		assertTrue(BeanUtils.toListOfIds(null, ",").isEmpty());
		assertTrue(BeanUtils.toString(bean).contains("   Sizes:  [1, 2]\n"));
		assertTrue(BeanUtils.toStringViaFields(bean).startsWith("Bean\n   id:     7\n"));
		assertTrue(BeanUtils.toStringViaGetters(bean).contains("   getCount: 2\n"));
		assertEquals("null", BeanUtils.toStringViaFields(null));
		assertEquals(2 * 5, BeanUtils.toJPanel(bean).getComponentCount());
	}

	@Test
	public void labeledFieldsSortBeforeUnlabeled() throws Exception {
		// The labeled secret and title come before the unlabeled tags, and between themselves they
		// are ordered by label, Secret before Title.
		List<Field> fields = new ArrayList<Field>(Arrays.asList(Bean.class.getDeclaredField("tags"),
				Bean.class.getDeclaredField("secret"), Bean.class.getDeclaredField("title")));
		fields.sort(new LabeledFieldComparitor());
		assertEquals(Arrays.asList("secret", "title", "tags"), names(fields));
	}
}

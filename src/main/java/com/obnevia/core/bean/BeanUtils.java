/*
 * Reflection helpers that read an object's fields, zero-argument get methods and class
 * annotations, and turn them into text, maps, change lists, HTML-escaped strings or a two-column
 * Swing panel. The getAll... lookups walk the class and each superclass and combine the results.
 * They store each result per class in a synchronized map, so later calls return the same shared
 * list, and the text and map builders draw on those lookups. Property puts one field or getter
 * behind a single get call. getAllProperties merges both kinds by capitalized name, then sorts
 * them by FieldLabel order and label.
 */
package com.obnevia.core.bean;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

import org.apache.commons.collections.CollectionUtils;
import org.apache.log4j.Logger;

public class BeanUtils {
    /**
     * Sort key and value accessor for one bean property, backed by either a Field or a getter
     * Method; get uses the Method when one is set, else the Field. compareTo puts lower FieldLabel
     * order first and breaks ties by label. A property without FieldLabel gets order
     * Integer.MAX_VALUE, so it sorts after every labeled one.
     */
    public static class Property implements Comparable<Property> {
        /**
         * \A anchors at the start of the name, so only a leading "get" is stripped: a method named
         * "forgetAll" keeps its name rather than becoming "forAll".
         */
        static Pattern getPat = Pattern.compile("\\Aget");
        Field f;
        FieldLabel label;
        Method m;
        String name;

        public Property(Field f) {
            this.f = f;
            name = f.getName();
            // Capitalizing the first letter makes a field's key match its getter's: field "id"
            // gives "Id", as does getId, so getAllProperties sees them as one property.
            name = Character.toUpperCase(name.charAt(0)) + name.substring(1);
            label = f.getAnnotation(FieldLabel.class);
        }

        public Property(Method m) {
            this.m = m;
            Matcher mtch = getPat.matcher(m.getName());
            name = mtch.replaceFirst("");
            label = m.getAnnotation(FieldLabel.class);
        }

        /**
         * Returns -1, 0 or 1 rather than i - j, which could overflow: Integer.MAX_VALUE minus -1
         * wraps to a negative number.
         */
        int compareInt(int i, int j) {
            if (i == j) {
                return 0;
            }
            return i > j ? 1 : -1;
        }

        @Override
        public int compareTo(Property o) {
            int ordercomp = compareInt(order(), o.order());
            if (ordercomp != 0) {
                return ordercomp;
            }
            return getLabel().compareTo(o.getLabel());
        }

        /**
         * Fields must already be accessible; getAllProperties calls setAccessible on each before
         * wrapping it. Getters are not made accessible here, and their exceptions arrive wrapped
         * in InvocationTargetException.
         */
        public Object get(Object o) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
            if (m == null) {
                return f.get(o);
            }
            return m.invoke(o);
        }

        public String getLabel() {
            return label != null ? label.value() : name;
        }

        public String getName() {
            return name;
        }

        public int order() {
            return label == null ? Integer.MAX_VALUE : label.order();
        }
    }

    /**
     * Per-class caches for getClassAnnotations and the getAll... lookups. The synchronized
     * wrappers keep single get and put calls consistent, but two threads missing at once both
     * build the list and the later put replaces the earlier. Cached lists are handed out directly,
     * so callers share them.
     */
    private static Map<Class, List<Annotation>> annoMap = Collections.synchronizedMap(new HashMap<Class, List<Annotation>>());
    static Map<Class, List<Field>> fieldMap = Collections.synchronizedMap(new HashMap<Class, List<Field>>());
    static Map<Class, List<Class>> classMap = Collections.synchronizedMap(new HashMap<Class, List<Class>>());
    private static final String GET_ID = "getId";
    private static Logger logger = Logger.getLogger(BeanUtils.class);
    static MethodComparitor methodComparitor = new MethodComparitor();
    static Map<Class, List<Method>> methodMap = Collections.synchronizedMap(new HashMap<Class, List<Method>>());
    static Map<Class<? extends Object>, List<Method>> methods = Collections.synchronizedMap(new HashMap<Class<? extends Object>, List<Method>>());
    /**
     * At most two fraction digits with trailing zeros dropped; toJPanel uses it for Float values,
     * e.g. 3.14159f shows as "3.14" and 2.0f as "2".
     */
    static DecimalFormat numberFormat = new DecimalFormat("######.##");
    static Map<Class<? extends Object>, List<Property>> properties = Collections.synchronizedMap(new HashMap<Class<? extends Object>, List<Property>>());
    static Map<Class, List<Field>> visibleFieldMap = Collections.synchronizedMap(new HashMap<Class, List<Field>>());

    /**
     * Rewrites every public String getter through its matching public setter taking one String.
     * Getters without such a setter, or that throw, are silently skipped. A null value is stored
     * as "". Calling this twice escapes twice: "&" becomes "&amp;amp;".
     */
    public static <T> T escapeBean(T bean) {
        // Only a setter taking exactly String is looked up, so a setter declared for CharSequence
        // or Object is not found.
        Class[] parameterTypes = new Class[]{String.class};
        for (Method m : bean.getClass().getMethods()) {
            // getMethods lists public methods only, inherited ones included.
            if (m.getReturnType().equals(String.class) && m.getName().startsWith("get")) {
                try {
                    String value = (String) m.invoke(bean);
                    // replaceFirst turns getTitle into setTitle; the getter's value is escaped
                    // before being written back.
                    bean.getClass().getMethod(m.getName().replaceFirst("get", "set"), parameterTypes).invoke(bean, escapeHtmlEntities(value));
                } catch (SecurityException e) {
                } catch (NoSuchMethodException e) {
                } catch (IllegalArgumentException e) {
                } catch (IllegalAccessException e) {
                } catch (InvocationTargetException e) {
                }
            }
        }
        return bean;
    }

    /**
     * Null returns an empty string so escapeBean can pass getter results straight through. Quotes
     * are left unchanged.
     */
    public static String escapeHtmlEntities(String value) {
        if (value == null) {
            return "";
        }
        // The ampersand must be replaced first; otherwise the "&" in each "&lt;" just produced
        // would become "&amp;lt;". Example: "a<b & c" becomes "a&lt;b &amp; c".
        return value.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;");
    }

    /**
     * Builds the list once per class: fields first, then getters into the same name-keyed map,
     * then sorted by Property.compareTo and cached. getAllGetters includes getClass from Object,
     * so a "Class" property is part of every result.
     */
    public static List<Property> getAllProperties(Class cls) {
        List<Property> props = properties.get(cls);
        if (props == null) {
            Map<String, Property> map = new HashMap<String, Property>();
            List<Field> fields = getAllFields(cls);
            for (Field f : fields) {
                // Lets Property.get read private fields; the flag is set on the Field objects held
                // in the getAllFields cache.
                f.setAccessible(true);
                Property p = new Property(f);
                map.put(p.getName(), p);
            }
            // getters override fields of the same name
            for (Method m : getAllGetters(cls)) {
                Property p = new Property(m);
                map.put(p.getName(), p);
            }
            props = new ArrayList<Property>(map.values());
            Collections.sort(props);
            properties.put(cls, props);
        }
        return props;
    }

    /**
     * Own declared fields come first, then the superclass's list (itself cached), and the combined
     * list is sorted with FieldComparitor. Static and private fields are included.
     */
    public static List<Field> getAllFields(Class cls) {
        List<Field> fields = fieldMap.get(cls);
        if (fields == null) {
            fields = new ArrayList<Field>();
            for (Field field : cls.getDeclaredFields()) {
                // Fields whose names start with "shadow$" are dropped here, though
                // getAllVisibileFields keeps them.
                if (!field.getName().startsWith("shadow$")) {
                    fields.add(field);
                }
            }
            if (cls.getSuperclass() != null) {
                fields.addAll(getAllFields(cls.getSuperclass()));
            }
            Collections.sort(fields, new FieldComparitor());
            fieldMap.put(cls, fields);
        }
        return fields;
    }

    /**
     * Nested classes and interfaces declared directly by cls, then those of each superclass, in
     * that order and unsorted; cached per class.
     */
    public static List<Class> getAllDeclaringClasses(Class cls) {
        List<Class> innerClasses = classMap.get(cls);
        if (innerClasses == null) {
            innerClasses = new ArrayList<Class>();
            innerClasses.addAll(Arrays.asList(cls.getDeclaredClasses()));
            if (cls.getSuperclass() != null) {
                innerClasses.addAll(getAllDeclaringClasses(cls.getSuperclass()));
            }
            classMap.put(cls, innerClasses);
        }
        return innerClasses;
    }

    /**
     * Any method whose name starts with "get" and takes no parameters counts, whatever its
     * visibility, static modifier or return type. Recursion reaches Object, whose getClass is
     * always in the result. Each level's list is cached on its own before being copied into the
     * subclass's.
     */
    public static List<Method> getAllGetters(Class cls) {
        List<Method> methods = methodMap.get(cls);
        if (methods == null) {
            methods = new ArrayList<Method>();
            for (Method m : cls.getDeclaredMethods()) {
                if (m.getName().startsWith("get") && m.getParameterTypes().length == 0) {
                    methods.add(m);
                }
            }
            if (cls.getSuperclass() != null) {
                methods.addAll(getAllGetters(cls.getSuperclass()));
            }
            Collections.sort(methods, new MethodComparitor());
            methodMap.put(cls, methods);
        }
        return methods;
    }

    /**
     * Collects the interfaces each class in the chain names and their superinterfaces; repeats
     * are kept. The result is not cached.
     */
    public static Class[] getAllInterfaces(Class<? extends Object> c) {
        List<Class> classes = new ArrayList<Class>();
        while (c != null) {
            classes.addAll(Arrays.asList(c.getInterfaces()));
            c = c.getSuperclass();
        }
        // The bound is read on each pass, so superinterfaces added here are expanded in turn; the
        // loop ends because interface hierarchies have no cycles.
        for (int i = 0; i < classes.size(); i++) {
            classes.addAll(Arrays.asList(classes.get(i).getInterfaces()));
        }
        return classes.toArray(new Class[classes.size()]);
    }

    /**
     * Public methods only, inherited ones included, sorted with the shared methodComparitor and
     * cached per class.
     */
    public static List<Method> getAllMethods(Class<? extends Object> cls) {
        List<Method> list = methods.get(cls);
        if (list == null) {
            list = new ArrayList<Method>(Arrays.asList(cls.getMethods()));
            Collections.sort(list, methodComparitor);
            methods.put(cls, list);
        }
        return list;
    }

    /**
     * Keeps fields with no FieldLabel or with visible set to true and walks superclasses like
     * getAllFields. Sorting with LabeledFieldComparitor puts labeled fields first by order.
     */
    public static List<Field> getAllVisibileFields(Class cls) {
        List<Field> fields = visibleFieldMap.get(cls);
        if (fields == null) {
            fields = new ArrayList<Field>();
            for (Field f : Arrays.asList(cls.getDeclaredFields())) {
                FieldLabel label = f.getAnnotation(FieldLabel.class);
                if (label == null || label.visible()) {
                    fields.add(f);
                }
            }
            if (cls.getSuperclass() != null) {
                fields.addAll(getAllVisibileFields(cls.getSuperclass()));
            }
            Collections.sort(fields, new LabeledFieldComparitor());
            visibleFieldMap.put(cls, fields);
        }
        return fields;
    }

    /**
     * Object arrays are returned as they are; primitive arrays are boxed element by element, so
     * int[]{1, 2} becomes two Integers and Arrays.toString prints "[1, 2]".
     */
    private static Object[] getArray(Object val) {
        if (val instanceof Object[]) {
            return (Object[]) val;
        }
        int arrlength = Array.getLength(val);
        Object[] outputArray = new Object[arrlength];
        for (int i = 0; i < arrlength; i++) {
            outputArray[i] = Array.get(val, i);
        }
        return outputArray;
    }

    /**
     * Pairs fields by position in each object's getDeclaredFields array, so both objects are
     * expected to be of the same class; inherited fields are not compared. Returns the names,
     * taken from before, of fields whose values differ.
     */
    public static List<String> getChangedFields(Object before, Object after) {
        List<String> changedFields = new ArrayList<String>();
        // Null on either side yields an empty list, not every field.
        if (before == null || after == null) {
            return changedFields;
        }
        Field[] beforeFields = before.getClass().getDeclaredFields();
        Field[] afterFields = after.getClass().getDeclaredFields();
        int afterIndex = 0;
        for (Field f : beforeFields) {
            try {
                f.setAccessible(true);
                Object value1 = f.get(before);
                afterFields[afterIndex].setAccessible(true);
                Object value2 = afterFields[afterIndex].get(after);
                // Two nulls count as unchanged; exactly one null counts as changed.
                if (value1 != null || value2 != null) {
                    if ((value1 == null && value2 != null) || (value1 != null && value2 == null)) {
                        changedFields.add(f.getName());
                    } else if ((value1 instanceof Collection) && (value2 instanceof Collection)) {
                        // isEqualCollection ignores order but counts repeats: [a, b] against [b,
                        // a] is unchanged, while [a, a, b] against [a, b, b] is changed.
                        if (!CollectionUtils.isEqualCollection((Collection) value1, (Collection) value2)) {
                            changedFields.add(f.getName());
                        }
                    } else if ((value1 instanceof Object[]) && (value2 instanceof Object[])) {
                        // Object arrays are compared element by element with equals, in order.
                        if (!Arrays.equals((Object[]) value1, (Object[]) value2)) {
                            changedFields.add(f.getName());
                        }
                    } else if (!value1.equals(value2)) {
                        changedFields.add(f.getName());
                    }
                }
                afterIndex++;
            } catch (Exception e) {
                logger.warn("Error in getChangedFields:" + f.getName(), e);
                throw new RuntimeException("Error in getChangedFields:" + f.getName(), e);
            }
        }
        return changedFields;
    }

    /**
     * Returns the first annotation of type annoclass, searching cls's own annotations before its
     * superclasses', so the nearest one wins; null when none matches.
     */
    public static <T> T getClassAnnotation(Class<? extends Object> cls, Class<T> annoclass) {
        for (Annotation a : getClassAnnotations(cls)) {
            if (a.annotationType().equals(annoclass)) {
                return (T) a;
            }
        }
        return null;
    }

    public static List<Annotation> getClassAnnotations(Class<? extends Object> cls) {
        List<Annotation> annos = annoMap.get(cls);
        if (annos == null) {
            annos = new ArrayList<Annotation>();
            annos.addAll(Arrays.asList(cls.getAnnotations()));
            if (cls.getSuperclass() != null) {
                annos.addAll(getClassAnnotations(cls.getSuperclass()));
            }
            annoMap.put(cls, annos);
        }
        return annos;
    }

    public static String getLabel(Field f) {
        FieldLabel label = f.getAnnotation(FieldLabel.class);
        return label == null ? f.getName() : label.value();
    }

    /**
     * Right-pads o + unit with spaces to amount characters: pad("Id", ":", 6) gives "Id:" and
     * three spaces. amount must be at least the length of o + unit, or the char array size is
     * negative and the call throws.
     */
    public static String pad(Object o, String unit, int amount) {
        String string = o + unit;
        char[] pad = new char[(amount - string.length())];
        Arrays.fill(pad, ' ');
        return string + new String(pad);
    }

    /**
     * Lays out one row per field in a two-column grid, name on the left and value on the right. A
     * NullPointerException, such as from a null o, keeps whatever was already added and returns
     * the panel.
     */
    public static JPanel toJPanel(Object o) {
        JPanel outerBox = new JPanel();
        outerBox.setBorder(new BevelBorder(BevelBorder.RAISED));
        try {
            // Zero rows lets GridLayout add rows as needed, two columns each with 2-pixel gaps;
            // adding name then value fills one row.
            outerBox.setLayout(new GridLayout(0, 2, 2, 2));
            outerBox.setOpaque(true);
            outerBox.setBackground(Color.WHITE);
            // Sorting a copy leaves the cached list from getAllFields untouched.
            List<Field> fields = new ArrayList<Field>(getAllFields(o.getClass()));
            Collections.sort(fields, new FieldComparitor());
            int i = 0;
            for (Field f : fields) {
                i++;
                f.setAccessible(true);
                JLabel name = new JLabel(f.getName(), SwingConstants.LEFT);
                // i starts at 1, so rows 2, 4, and so on get opaque labels that paint their own
                // background over the white panel, banding alternate rows.
                if (i % 2 == 0) {
                    name.setOpaque(true);
                }
                name.setAlignmentX(Component.RIGHT_ALIGNMENT);
                outerBox.add(name);
                String valueAsString = "";
                try {
                    Object val = f.get(o);
                    if (val instanceof Float) {
                        valueAsString = numberFormat.format(val);
                    } else {
                        valueAsString = val + "";
                    }
                } catch (Exception e) {
                    // A failed read shows the exception's message in the value column.
                    valueAsString = e.getMessage();
                }
                JLabel value = new JLabel(valueAsString, SwingConstants.LEFT);
                if (i % 2 == 0) {
                    value.setOpaque(true);
                }
                outerBox.add(value);
            }
        } catch (NullPointerException e) {
        }
        return outerBox;
    }

    /**
     * sep is a regular expression for String.split, so "|" must be passed as "\\|". Null gives an
     * empty list, and empty pieces, as in "1,,2", are skipped. Integer.decode accepts hex and
     * octal: "1,0x10,010" split on "," gives [1, 16, 8]. A piece with spaces or other text throws
     * NumberFormatException.
     */
    public static List<Integer> toListOfIds(String delimitedIds, String sep) {
        List<Integer> ids = new LinkedList<Integer>();
        if (delimitedIds == null) {
            return ids;
        }
        for (String s : delimitedIds.split(sep)) {
            if (!s.equals("")) {
                ids.add(Integer.decode(s));
            }
        }
        return ids;
    }

    /**
     * Keys are field names across the whole class chain; if a subclass and superclass declare the
     * same name, the one later in getAllFields' order wins. Fields that cannot be read are logged
     * and left out.
     */
    public static Map<String, Object> toMap(Object o) {
        Map<String, Object> map = new HashMap<String, Object>();
        for (Field f : getAllFields(o.getClass())) {
            f.setAccessible(true);
            try {
                String name = f.getName();
                Object value = f.get(o);
                map.put(name, value);
            } catch (Exception e) {
                logger.error("Failed to read field " + f.getName(), e);
            }
        }
        return map;
    }

    /**
     * Lists each property as a padded "Name:" column, then its value. Arrays are shown with
     * Arrays.toString, and a failed read shows the exception's simple class name. The first pass
     * finds the longest name so every value starts in the same column.
     */
    public static String toString(Object o) {
        StringBuffer sb = new StringBuffer();
        int maxLen = 0;
        for (Property p : getAllProperties(o.getClass())) {
            maxLen = Math.max(maxLen, p.getName().length());
        }
        for (Property p : getAllProperties(o.getClass())) {
            sb.append("   ");
            // Width maxLen + 2 leaves at least one space after the colon: with names "Id" and
            // "Name", maxLen is 4 and "Id:" is padded to 6 characters.
            sb.append(pad(p.getName(), ":", maxLen + 2));
            try {
                Object val = p.get(o);
                if (val != null && val.getClass().isArray()) {
                    val = toStringFromArray(val);
                }
                sb.append(val);
            } catch (Exception e) {
                sb.append("" + e.getClass().getSimpleName());
            }
            sb.append("\n");
        }
        return sb.toString();
    }

    private static String toStringFromArray(Object val) {
        return Arrays.toString(getArray(val));
    }

    /**
     * Same layout as toString, headed by the simple class name, but read straight from every field
     * in getAllFields instead of from properties; null prints "null".
     */
    public static String toStringViaFields(Object o) {
        if (o == null) {
            return "null";
        }
        StringBuffer sb = new StringBuffer();
        sb.append(o.getClass().getSimpleName()).append("\n");
        int maxLen = 0;
        for (Field f : getAllFields(o.getClass())) {
            f.setAccessible(true);
            maxLen = Math.max(maxLen, f.getName().length());
        }
        for (Field f : getAllFields(o.getClass())) {
            f.setAccessible(true);
            sb.append("   ");
            sb.append(pad(f.getName(), ":", maxLen + 2));
            try {
                Object val = f.get(o);
                if (val != null && val.getClass().isArray()) {
                    val = toStringFromArray(val);
                }
                sb.append(val);
            } catch (Exception e) {
                sb.append("" + e.getClass().getSimpleName());
            }
            sb.append("\n");
        }
        return sb.toString();
    }

    /**
     * Same layout again, built from getAllGetters; labels keep the "get" prefix, e.g. "getName:",
     * and getClass from Object is listed too.
     */
    public static String toStringViaGetters(Object o) {
        if (o == null) {
            return "null";
        }
        StringBuffer sb = new StringBuffer();
        sb.append(o.getClass().getSimpleName()).append("\n");
        int maxLen = 0;
        for (Method m : getAllGetters(o.getClass())) {
            // Getters are made accessible so private ones can be invoked below.
            m.setAccessible(true);
            maxLen = Math.max(maxLen, m.getName().length());
        }
        for (Method m : getAllGetters(o.getClass())) {
            m.setAccessible(true);
            sb.append("   ");
            sb.append(pad(m.getName(), ":", maxLen + 2));
            try {
                Object val = m.invoke(o);
                if (val != null && val.getClass().isArray()) {
                    val = toStringFromArray(val);
                }
                sb.append(val);
            } catch (Exception e) {
                sb.append("" + e.getClass().getSimpleName());
            }
            sb.append("\n");
        }
        return sb.toString();
    }

    private final Class[] noArgs = new Class[0];
    private final Object[] nullArgs = new Object[0];
}

// Stand-in for the console's type helpers: class lookup by JMX type name and short type/value texts.
package com.lansatra.mc.common.util;

import java.lang.reflect.Array;

import javax.management.MBeanParameterInfo;

public final class TypeHandling {
	private static final Class<?>[] PRIMITIVES = {boolean.class, byte.class, char.class, short.class,
			int.class, long.class, float.class, double.class};
	private static final Class<?>[] WRAPPERS = {Boolean.class, Byte.class, Character.class, Short.class,
			Integer.class, Long.class, Float.class, Double.class};
	/** Array type codes of the primitives, in the order of PRIMITIVES. */
	private static final String CODES = "ZBCSIJFD"; //$NON-NLS-1$
	private static final String JAVA_LANG = "java.lang."; //$NON-NLS-1$

	private TypeHandling() {
	}

	/**
	 * Resolves a primitive name ("int"), a JVM array name ("[I", "[Ljava.lang.String;") or a class
	 * name.
	 */
	public static Class<?> getClassWithName(String name) throws ClassNotFoundException {
		for (Class<?> primitive : PRIMITIVES) {
			if (primitive.getName().equals(name)) {
				return primitive;
			}
		}
		return Class.forName(name, false, TypeHandling.class.getClassLoader());
	}

	/**
	 * Gives the source form of a type name without the java.lang package: "java.lang.String" gives
	 * "String", "[I" gives "int[]".
	 */
	public static String simplifyType(String name) {
		int dimensions = 0;
		while (dimensions < name.length() && name.charAt(dimensions) == '[') {
			dimensions++;
		}
		String element = name.substring(dimensions);
		if (dimensions > 0) {
			int code = CODES.indexOf(element);
			element = code >= 0 && element.length() == 1 ? PRIMITIVES[code].getName()
					: element.substring(1, element.length() - 1);
		}
		if (element.startsWith(JAVA_LANG) && element.indexOf('.', JAVA_LANG.length()) < 0) {
			element = element.substring(JAVA_LANG.length());
		}
		return element + "[]".repeat(dimensions); //$NON-NLS-1$
	}

	/**
	 * Null gives "", an array gives its type with its length, e.g. "int[3]", anything else its text.
	 */
	public static String getValueString(Object value) {
		if (value == null) {
			return ""; //$NON-NLS-1$
		}
		if (value.getClass().isArray()) {
			String component = simplifyType(value.getClass().getComponentType().getName());
			int bracket = component.indexOf('[');
			String length = "[" + Array.getLength(value) + "]"; //$NON-NLS-1$ //$NON-NLS-2$
			return bracket < 0 ? component + length
					: component.substring(0, bracket) + length + component.substring(bracket);
		}
		return value.toString();
	}

	/**
	 * The primitive type name of a boxed value, e.g. "int" for an Integer.
	 */
	public static String getPrimitiveTypeName(Object value) {
		for (int i = 0; i < WRAPPERS.length; i++) {
			if (WRAPPERS[i].isInstance(value)) {
				return PRIMITIVES[i].getName();
			}
		}
		return simplifyType(value.getClass().getName());
	}

	/**
	 * The parameter list in source form, e.g. "(int a, String b)".
	 */
	public static String buildParameterString(MBeanParameterInfo[] parameters) {
		StringBuilder result = new StringBuilder("("); //$NON-NLS-1$
		for (int i = 0; i < parameters.length; i++) {
			if (i > 0) {
				result.append(", "); //$NON-NLS-1$
			}
			result.append(simplifyType(parameters[i].getType())).append(' ').append(parameters[i].getName());
		}
		return result.append(')').toString();
	}

	/**
	 * The wrapper class of a primitive class; any other class is returned as it is.
	 */
	public static Class<?> toNonPrimitiveClass(Class<?> type) {
		for (int i = 0; i < PRIMITIVES.length; i++) {
			if (PRIMITIVES[i] == type) {
				return WRAPPERS[i];
			}
		}
		return type;
	}
}

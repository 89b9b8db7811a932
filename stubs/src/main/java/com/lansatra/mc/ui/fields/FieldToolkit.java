// Stand-in for the console's field toolkit: names the static Fields of a class from its package's fields.properties.
package com.lansatra.mc.ui.fields;

import com.lansatra.mc.ui.model.fields.Field;

import java.lang.reflect.Modifier;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public final class FieldToolkit {
	private FieldToolkit() {
	}

	/**
	 * Sets the name of each static Field of the class to the bundle's text under the static
	 * field's name; a missing bundle or key leaves the static field's name.
	 */
	public static void initializeFields(String bundleName, Class<?> clazz) {
		ResourceBundle bundle;
		try {
			bundle = ResourceBundle.getBundle(bundleName, Locale.getDefault(), clazz.getClassLoader());
		} catch (MissingResourceException e) {
			bundle = null;
		}
		for (java.lang.reflect.Field member : clazz.getDeclaredFields()) {
			if (Modifier.isStatic(member.getModifiers()) && Field.class.isAssignableFrom(member.getType())
					&& member.trySetAccessible()) {
				try {
					String key = member.getName();
					((Field) member.get(null)).setName(bundle != null && bundle.containsKey(key) ? bundle.getString(key) : key);
				} catch (IllegalAccessException e) {
					// trySetAccessible has made it readable
				}
			}
		}
	}
}

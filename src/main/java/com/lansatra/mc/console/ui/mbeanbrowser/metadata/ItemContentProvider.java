package com.lansatra.mc.console.ui.mbeanbrowser.metadata;

import com.lansatra.mc.ui.fields.AbstractFieldTreeContentProvider;
import com.lansatra.mc.ui.fields.FieldToolkit;
import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.model.fields.StringField;

import java.util.ArrayList;
import java.util.List;

import javax.management.ObjectName;

/**
 * Rows of the MBean item table: name, domain, the key properties in creation order (as children
 * of one row), Java class and description.
 */
public final class ItemContentProvider extends AbstractFieldTreeContentProvider
{
	/** Must stay above the fields: each field takes the next index, and the final value sizes the rows. */
	static int FIELD_COUNT = 0;

	public final static Field FIELD_INFO_ITEM = new StringField(FIELD_COUNT++);
	public final static Field FIELD_INFO_VALUE = new StringField(FIELD_COUNT++);

	static
	{
		FieldToolkit.initializeFields("com.lansatra.mc.console.ui.mbeanbrowser.metadata.fields", ItemContentProvider.class); //$NON-NLS-1$
	}

	/** One row; equal items keep selection and expansion across a refresh. */
	private record Item(String name, String value, List<Item> children)
	{
	}

	public Object[] getRowElements(Object inputElement)
	{
		if (inputElement instanceof MetadataModel)
		{
			MetadataModel model = (MetadataModel)inputElement;
			ObjectName name = model.getObjectName();
			return new Object[] {
					new Item(Messages.ItemContentProvider_MBEAN_NAME_TEXT, name.toString(), List.of()),
					new Item(Messages.ItemContentProvider_MBEAN_DOMAIN_TEXT, name.getDomain(), List.of()),
					new Item(Messages.ItemContentProvider_MBEAN_PROPERTIES_CREATION_ORDER_TEXT, null, getKeyProperties(name)),
					new Item(Messages.ItemContentProvider_MBEAN_JAVA_CLASS_TEXT, model.getMBeanInfo().getClassName(), List.of()),
					new Item(Messages.ItemContentProvider_MBEAN_DESCIPTION_TEXT, model.getMBeanInfo().getDescription(), List.of())};
		}
		return new Object[0];
	}

	/**
	 * The key property list string holds the properties in creation order, each written as
	 * key=value with the same value that getKeyProperty returns, so the values are skipped by length.
	 */
	private static List<Item> getKeyProperties(ObjectName name)
	{
		List<Item> properties = new ArrayList<Item>();
		String list = name.getKeyPropertyListString();
		int start = 0;
		while (start < list.length())
		{
			int equals = list.indexOf('=', start);
			String key = list.substring(start, equals);
			String value = name.getKeyProperty(key);
			properties.add(new Item(key, value, List.of()));
			start = equals + value.length() + 2;
		}
		return properties;
	}

	public Object[] getRowChildren(Object parentElement)
	{
		if (parentElement instanceof Item)
		{
			return ((Item)parentElement).children().toArray();
		}
		return new Object[0];
	}

	public boolean hasRowChildren(Object element)
	{
		return element instanceof Item && !((Item)element).children().isEmpty();
	}

	public Object[] getColumnObject(Object object)
	{
		String[] result = new String[FIELD_COUNT];
		if (object instanceof Item)
		{
			Item item = (Item)object;
			result[FIELD_INFO_ITEM.INDEX] = item.name();
			result[FIELD_INFO_VALUE.INDEX] = item.value();
		}
		return result;
	}
}

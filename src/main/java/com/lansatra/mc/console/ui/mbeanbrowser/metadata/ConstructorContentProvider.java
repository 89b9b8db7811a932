/*
 * Builds a two-level tree of an MBean's constructors for a field tree viewer. The top-level rows
 * are the constructors taken from a MetadataModel's MBean info, and each constructor's signature
 * parameters are its children. Every row becomes an array of strings, with each string placed at
 * the INDEX of its static field.
 */
package com.lansatra.mc.console.ui.mbeanbrowser.metadata;

import com.lansatra.mc.common.util.TypeHandling;
import com.lansatra.mc.ui.fields.AbstractFieldTreeContentProvider;
import com.lansatra.mc.ui.fields.FieldToolkit;
import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.model.fields.StringField;

import javax.management.MBeanConstructorInfo;
import javax.management.MBeanParameterInfo;

public final class ConstructorContentProvider extends AbstractFieldTreeContentProvider
{
	/**
	 * Each StringField initializer below reads and increments this counter in declaration order.
	 * The item field therefore gets 0 as its argument and the description field gets 1, and once
	 * the class is initialized the counter equals 2, which is the column array length.
	 */
	static int FIELD_COUNT = 0;
	
	public final static Field FIELD_CONSTRUCTOR_ITEM = new StringField(FIELD_COUNT++);
	public final static Field FIELD_CONSTRUCTOR_DESCRIPTION = new StringField(FIELD_COUNT++);
	
	static
	{
		FieldToolkit.initializeFields("com.lansatra.mc.console.ui.mbeanbrowser.metadata.fields", ConstructorContentProvider.class); //$NON-NLS-1$
	}
	
	public Object[] getRowElements(Object inputElement)
	{
		if (inputElement instanceof MetadataModel)
		{
			MetadataModel model = ((MetadataModel)inputElement);
			return model.getMBeanInfo().getConstructors();
		}
		// Input that is not a MetadataModel gives an empty tree.
		return new Object[0];
	}

	public Object[] getRowChildren(Object parentElement)
	{
		if (parentElement instanceof MBeanConstructorInfo)
		{
			MBeanConstructorInfo constructor = (MBeanConstructorInfo)parentElement;
			return constructor.getSignature();
		}
		return new MBeanParameterInfo[0];
	}

	public boolean hasRowChildren(Object element)
	{
		if (element instanceof MBeanConstructorInfo)
		{
			MBeanConstructorInfo constructor = (MBeanConstructorInfo)element;
			// A constructor with no parameters is shown as a leaf.
			if (constructor.getSignature().length > 0)
			{
				return true;
			}
		}
		return false;
	}

	public Object[] getColumnObject(Object object)
	{
		// The array is sized from FIELD_COUNT, so an element that is neither a constructor nor a
		// parameter gets a row of nulls.
		String[] result = new String[FIELD_COUNT];
		if (object instanceof MBeanConstructorInfo)
		{
			MBeanConstructorInfo constructor = (MBeanConstructorInfo)object;
			// The constructor name is followed by the parameter list that TypeHandling builds from
			// its signature.
			result[FIELD_CONSTRUCTOR_ITEM.INDEX] = constructor.getName() + TypeHandling.buildParameterString(constructor.getSignature());
			result[FIELD_CONSTRUCTOR_DESCRIPTION.INDEX] = constructor.getDescription();
		}
		else if (object instanceof MBeanParameterInfo)
		{
			MBeanParameterInfo parameter = (MBeanParameterInfo)object;
			result[FIELD_CONSTRUCTOR_ITEM.INDEX] = TypeHandling.simplifyType(parameter.getType()) + ' ' + parameter.getName();
			result[FIELD_CONSTRUCTOR_DESCRIPTION.INDEX] = parameter.getDescription();
		}
		return result;
	}
}

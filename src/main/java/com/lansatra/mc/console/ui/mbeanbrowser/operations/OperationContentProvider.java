/*
 * Supplies the operations table. Rows are the MBeanOperationInfo array of an OperationModel, and
 * each row becomes six column values placed by the fields' INDEX. Indexes 0 to 5 come from
 * FIELD_COUNT in declaration order, so FIELD_DESCRIPTOR is 4 and FIELD_IMPACT is 5, even though
 * getColumnObject fills the cells in another order. Description and descriptor are fetched
 * reflectively by method name.
 */
package com.lansatra.mc.console.ui.mbeanbrowser.operations;

import com.lansatra.mc.common.util.TypeHandling;
import com.lansatra.mc.ui.fields.AbstractFieldTableContentProvider;
import com.lansatra.mc.ui.fields.FieldToolkit;
import com.lansatra.mc.ui.model.fields.FixedItemsField;
import com.lansatra.mc.ui.model.fields.StringField;

import java.lang.reflect.Method;

import javax.management.MBeanOperationInfo;

public class OperationContentProvider extends AbstractFieldTableContentProvider {

	/**
	 * The order matches the JMX impact constants MBeanOperationInfo.INFO=0, ACTION=1,
	 * ACTION_INFO=2 and UNKNOWN=3, and the impact column stores that raw integer.
	 */
	public static String[] IMPACT_NAMES = {
			"INFO",	//$NON-NLS-1$
			"ACTION",//$NON-NLS-1$
			"ACTION_INFO",//$NON-NLS-1$
			"UNKNOWN" };	//$NON-NLS-1$

	private static int FIELD_COUNT = 0;

	public static final StringField FIELD_OPERATION_NAME = new StringField(
			FIELD_COUNT++);
	public static final StringField FIELD_PARAMETERS = new StringField(
			FIELD_COUNT++);
	public static final StringField FIELD_RETURN_TYPE = new StringField(
			FIELD_COUNT++);
	public static final StringField FIELD_DESCRIPTION = new StringField(
			FIELD_COUNT++);
	public static final StringField FIELD_DESCRIPTOR = new StringField(
			FIELD_COUNT++);
	public static final FixedItemsField FIELD_IMPACT = new FixedItemsField(FIELD_COUNT++, IMPACT_NAMES);

	static {
		FieldToolkit.initializeFields(
				"com.lansatra.mc.console.ui.mbeanbrowser.operations.fields",
				OperationContentProvider.class); //$NON-NLS-1$
	}

	public Object[] getColumnObject(Object inputRowElement) {
		MBeanOperationInfo info = (MBeanOperationInfo) inputRowElement;
		Object[] result = new Object[FIELD_COUNT];
		result[FIELD_OPERATION_NAME.INDEX] = info.getName();
		result[FIELD_PARAMETERS.INDEX] = TypeHandling.buildParameterString(info
				.getSignature());
		result[FIELD_RETURN_TYPE.INDEX] = TypeHandling.simplifyType(info
				.getReturnType());
		result[FIELD_DESCRIPTION.INDEX] = safeInvoke(info, "getDescription"); //$NON-NLS-1$
		result[FIELD_IMPACT.INDEX] = new Integer(info.getImpact());
		result[FIELD_DESCRIPTOR.INDEX] = safeInvoke(info, "getDescriptor"); //$NON-NLS-1$
		return result;
	}

	private static String safeInvoke(MBeanOperationInfo info,
			String methodName) {
		try {
			// getMethod finds only public no-argument methods on the runtime class. A missing
			// method or a failing call is caught below and gives null.
			Method m = info.getClass().getMethod(methodName);
			if (m == null) {
				return null;
			}
			// String.valueOf turns a null result into the text "null", so the cell is null only
			// when the lookup or the invocation fails.
			return String.valueOf(m.invoke(info));
		} catch (Exception e) {
			return null;
		}
	}

	public Object[] getRowElements(Object inputElement) {
		if (inputElement != null) {
			return ((OperationModel) inputElement).getMBeanOperations();
		}
		// A null input gives an empty table instead of failing.
		return new Object[0];
	}
}

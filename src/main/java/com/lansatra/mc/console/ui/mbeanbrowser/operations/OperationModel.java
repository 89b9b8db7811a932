/*
 * Holds the operations of one MBean on a connection and invokes them. The operation list is read
 * once in the constructor and kept for the model's lifetime. invokeOperation reports any failure
 * to the user itself and returns OPERATION_FAILED, so callers can tell a failure from a null
 * result.
 */
package com.lansatra.mc.console.ui.mbeanbrowser.operations;

import com.lansatra.mc.console.ui.mbeanbrowser.attributes.AttributeValueToolkit;
import com.lansatra.mc.rjmx.IConnectionHandle;
import com.lansatra.mc.rjmx.core.IMBeanService;
import com.lansatra.mc.rjmx.subscription.IMBeanHelperService;
import com.lansatra.mc.rjmx.ui.misc.DialogToolkit;

import java.io.IOException;

import javax.management.InstanceNotFoundException;
import javax.management.IntrospectionException;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.ReflectionException;

import org.eclipse.swt.widgets.Display;

/**
 * Model for operations
 */
final class OperationModel {

	/**
	 * Flag object used to signal that an operation failed. Cannot use null for this since null is a
	 * legal return value.
	 */
	public static final Object OPERATION_FAILED = new Object();

	private final ObjectName m_name;
	private final MBeanOperationInfo[] m_operations;
	private final IConnectionHandle m_handle;

	public OperationModel(IConnectionHandle handle, ObjectName objectName)
			throws InstanceNotFoundException, IntrospectionException,
			ReflectionException, IOException {
		m_name = objectName;
		m_handle = handle;
		MBeanOperationInfo[] mbeanOperationInfos = null;
		// Names judged synthetic by AttributeValueToolkit are not queried on the server and end up
		// with an empty operation list.
		if (!AttributeValueToolkit.isSynthetic(objectName)) {
			try {
				mbeanOperationInfos = getMBeanServerConnection().getMBeanInfo(
						objectName).getOperations();
			} catch (InstanceNotFoundException e) {
				// A missing instance is rethrown only while the helper service still has MBeanInfo
				// for the name. Otherwise the exception is swallowed and the model has no
				// operations.
				if (handle.getService(IMBeanHelperService.class)
						.getMBeanInfo(objectName) != null) {
					throw e;
				}
			}
		}

		// This keeps m_operations from ever being null, so the content provider can return it
		// directly.
		if (mbeanOperationInfos == null) {
			mbeanOperationInfos = new MBeanOperationInfo[0];
		}

		m_operations = mbeanOperationInfos;
	}

	public ObjectName getMBean() {
		return m_name;
	}

	public MBeanOperationInfo[] getMBeanOperations() {
		// Returns the internal array itself, not a copy.
		return m_operations;
	}

	public Object invokeOperation(ObjectName mBean, MBeanOperationInfo operationInfo, Object[] paramValues) {
		MBeanParameterInfo[] params = operationInfo.getSignature();
		String[] sig = new String[params.length];
		// The signature lists the declared parameter types in order; JMX uses it to pick among
		// overloads that share an operation name.
		for (int i = 0; i < params.length; i++) {
			sig[i] = params[i].getType();
		}
		try {
			// Invocation uses the connection from the IMBeanService, while the constructor reads
			// operations through the handle's MBeanServerConnection service.
			return getMBeanService().getMBeanServerConnection().invoke(mBean, operationInfo.getName(), paramValues, sig);
		} catch (Exception e) {
			DialogToolkit.showException(Display.getCurrent().getActiveShell(),
					Messages.OperationsModel_DIALOG_ERROR_INVOKING_OPERATION_TITLE, e);
			return OPERATION_FAILED;
		}
	}

	private IMBeanService getMBeanService() {
		return m_handle.getService(IMBeanService.class);
	}

	private MBeanServerConnection getMBeanServerConnection() {
		return m_handle.getService(MBeanServerConnection.class);
	}
}

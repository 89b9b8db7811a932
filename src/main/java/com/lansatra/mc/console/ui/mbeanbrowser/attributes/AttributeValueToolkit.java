/*
 * Static helpers for the MBean browser's attribute views. They read and write attribute values
 * over the connection's MBeanServerConnection, turn an attribute's update policy into display
 * text, decide whether a row is editable, and pull descriptors out of selections. Reads do not
 * throw on JMX or I/O failure: they log the failure and return the UNAVAILABLE marker, which
 * AttributeValueModel checks before splitting composite values. Writes report failures in a dialog
 * on the current display's active shell instead of throwing. inspect and edit wrap the viewer's
 * selection in an AttributesTableInspectorContext and write any accepted value back through it.
 */
package com.lansatra.mc.console.ui.mbeanbrowser.attributes;

import com.lansatra.mc.common.util.TypeHandling;
import com.lansatra.mc.console.ui.mbeanbrowser.MBeanBrowserPlugin;
import com.lansatra.mc.console.ui.mbeanbrowser.inspect.InspectorAction;
import com.lansatra.mc.console.ui.mbeanbrowser.inspect.ValueChangedListener;
import com.lansatra.mc.console.ui.mbeanbrowser.inspect.ValueEditorFactory;
import com.lansatra.mc.console.ui.mbeanbrowser.valueinfo.AttributeValueInfo;
import com.lansatra.mc.core.MCConstants;
import com.lansatra.mc.rjmx.IConnectionHandle;
import com.lansatra.mc.rjmx.subscription.AttributeDescriptor;
import com.lansatra.mc.rjmx.subscription.AttributeInfoToolkit;
import com.lansatra.mc.rjmx.subscription.IAttributeInfo;
import com.lansatra.mc.rjmx.subscription.IUpdatePolicy;
import com.lansatra.mc.rjmx.subscription.internal.DefaultUpdatePolicy;
import com.lansatra.mc.rjmx.subscription.internal.OneShotUpdatePolicy;
import com.lansatra.mc.rjmx.subscription.internal.SimpleUpdatePolicy;
import com.lansatra.mc.rjmx.subscription.internal.UpdatePolicyToolkit;
import com.lansatra.mc.rjmx.ui.misc.DialogToolkit;

import java.io.IOException;
import java.rmi.UnmarshalException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

import javax.management.Attribute;
import javax.management.MBeanException;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.OperationsException;
import javax.management.ReflectionException;
import javax.management.RuntimeMBeanException;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;

public class AttributeValueToolkit {

	public final static String UPDATE_INTERVAL_ONCE =
		Messages.AttributeValueToolkit_ATTRIBUTE_UPDATE_INTERVAL_ONCE;
	public final static String UPDATE_INTERVAL_DEFAULT =
		Messages.AttributeValueToolkit_ATTRIBUTE_UPDATE_INTERVAL_DEFAULT;
	public final static String UPDATE_INTERVAL_CUSTOM =
		Messages.AttributeValueToolkit_ATTRIBUTE_UPDATE_INTERVAL_CUSTOM;
	/**
	 * Holds the same three localized labels in the order once, default, custom.
	 */
	public final static String[] POLICY_ITEMS = {
		UPDATE_INTERVAL_ONCE, UPDATE_INTERVAL_DEFAULT, UPDATE_INTERVAL_CUSTOM};

	/**
	 * Same object as MCConstants.NOT_AVAILABLE, so a failed read here and a null synthetic value
	 * in AttributeValueModel both give this one marker, compared by identity.
	 */
	public final static Object UNAVAILABLE = MCConstants.NOT_AVAILABLE;

	/**
	 * Builds a new array on each call, so a caller can change the result without touching
	 * POLICY_ITEMS.
	 */
	public String[] getUpdateAlternatives() {
		return new String[] {UPDATE_INTERVAL_ONCE, UPDATE_INTERVAL_DEFAULT, UPDATE_INTERVAL_CUSTOM};
	}

	/**
	 * Chooses the text by the policy's runtime class. Default and one-shot policies give their
	 * labels, and a SimpleUpdatePolicy gives its update time as a decimal string; for example,
	 * 2000 gives "2000". Any other policy, and a null policy, falls through every instanceof test
	 * and gives null.
	 */
	public static String getUpdatePolicyText(IConnectionHandle handle, AttributeDescriptor descriptor) {
		IUpdatePolicy policy = UpdatePolicyToolkit.getUpdatePolicy(handle, descriptor);
		if (policy instanceof DefaultUpdatePolicy) {
			return UPDATE_INTERVAL_DEFAULT;
		} else if (policy instanceof OneShotUpdatePolicy) {
			return UPDATE_INTERVAL_ONCE;
		} else if (policy instanceof SimpleUpdatePolicy) {
			SimpleUpdatePolicy s = (SimpleUpdatePolicy)policy;
			return Integer.toString(s.getUpdateTime());
		}
		return null;
	}

	/**
	 * Editable is true if the attributeInfo is writable or the objectInfo is
	 * an editable AttributeValueInfo.
	 *
	 * @param object the object to check if editable or not
	 *
	 * @return true if editable otherwise false
	 */
	public static boolean isEditable(Object object) {
		// The checks run in order, so a non-writable IAttributeInfo still reaches the
		// AttributeValueInfo test; anything else, including null, gives false.
		if (object instanceof IAttributeInfo) {
			if (((IAttributeInfo)object).isWritable()) {
				return true;
			}
		}

		if (object instanceof AttributeValueInfo) {
			// A new ValueEditorFactory is passed in on each call.
			if (((AttributeValueInfo)object).isEditable(new ValueEditorFactory())) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Checked JMX and I/O failures end in a dialog, not an exception, and RuntimeMBeanException
	 * and other unchecked exceptions propagate. AttributeValueModel refreshes all values after
	 * this call whether or not the write succeeded, so after a failed write the table shows the
	 * values read back from the server.
	 */
	public static void setAttributeValue(
		IConnectionHandle handle, AttributeDescriptor attributeDescriptor, Attribute attribute) {
		try {
			MBeanServerConnection connection = handle.getService(MBeanServerConnection.class);
			connection.setAttribute(attributeDescriptor.getObjectName(), attribute);
		} catch (OperationsException e) {
			DialogToolkit.showException(Display.getCurrent().getActiveShell(),
					Messages.AttributeValueToolkit_ERROR_MESSAGE_PROBLEM_SETTING_ATTRIBUTE, e);
		} catch (MBeanException e) {
			DialogToolkit.showException(Display.getCurrent().getActiveShell(),
					Messages.AttributeValueToolkit_ERROR_MESSAGE_PROBLEM_SETTING_ATTRIBUTE, e);
		} catch (ReflectionException e) {
			DialogToolkit.showException(Display.getCurrent().getActiveShell(),
					Messages.AttributeValueToolkit_ERROR_MESSAGE_PROBLEM_SETTING_ATTRIBUTE, e);
		} catch (IOException e) {
			DialogToolkit.showException(Display.getCurrent().getActiveShell(),
					Messages.AttributeValueToolkit_ERROR_MESSAGE_PROBLEM_SETTING_ATTRIBUTE, e);
		}
	}

	/**
	 * On success this returns whatever the server sent, which may be null. Every caught failure
	 * ends at the UNAVAILABLE return instead, so callers have to test for both null and
	 * UNAVAILABLE.
	 */
	public static Object getAttributeValue(
		IConnectionHandle handle, AttributeDescriptor descriptor) {
		try {
			MBeanServerConnection connection = handle.getService(MBeanServerConnection.class);
			return connection.getAttribute(descriptor.getObjectName(), descriptor.getAttributeName());
		} catch (UnmarshalException e) {
			// The value could not be deserialized on the client side; log it and report it as unavailable.
			MBeanBrowserPlugin
				.getDefault()
				.getLogger()
				.warning(
					NLS.bind(
							Messages.AttributeValueToolkit_UNMARSHAL_EXCEPTION_LOG_MESSAGE,
								AttributeInfoToolkit.getDisplayName(handle, descriptor),
								e.getMessage()));
		} catch (MBeanException e) {
			// Failures reading system properties are logged as severe, all others as warnings.
			if (descriptor.getAttributeName().endsWith(
					"SystemProperties")) { //$NON-NLS-1$
				MBeanBrowserPlugin.getDefault().getLogger().log(Level.SEVERE, e.getMessage(), e);
			} else {
				MBeanBrowserPlugin.getDefault().getLogger().log(Level.WARNING, e.getMessage(), e);
			}
		} catch (OperationsException e) {
			MBeanBrowserPlugin.getDefault().getLogger().log(Level.WARNING, e.getMessage(), e);
		} catch (RuntimeMBeanException e) {
			MBeanBrowserPlugin.getDefault().getLogger().log(Level.WARNING, e.getMessage(), e);
		} catch (ReflectionException e) {
			MBeanBrowserPlugin.getDefault().getLogger().log(Level.WARNING, e.getMessage(), e);
		} catch (IOException e) {
			MBeanBrowserPlugin.getDefault().getLogger().log(Level.WARNING, e.getMessage(), e);
		}

		// Reached only after one of the catch blocks has run, because a successful read returns
		// from inside the try.
		return UNAVAILABLE;
	}

	/**
	 * Accepts a mixed list of AttributeValueInfo and IAttributeInfo elements. It returns, in input
	 * order, the descriptors of those whose info reports itself numerical, and an empty input
	 * gives an empty list.
	 */
	public static List filterForNumericalAttributeDescriptors(List descriptors) {
		List numericals = new ArrayList();
		for (Iterator it = descriptors.iterator(); it.hasNext();) {
			Object object = it.next();
			IAttributeInfo info = null;
			if (object instanceof AttributeValueInfo) {
				AttributeValueInfo avi = (AttributeValueInfo)object;
				info = avi.getAttributeInfo();
			}
			if (object instanceof IAttributeInfo) {
				info = (IAttributeInfo)object;
			}

			if (info.isNumerical()) {
				numericals.add(info.getAttributeDescriptor());
			}
		}

		return numericals;
	}

	/**
	 * The selection is cast to IStructuredSelection and only its first element is used. An empty
	 * selection gives null, as does a first element that is neither kind of info.
	 */
	public static AttributeDescriptor extractFirstAttributeDescriptor(
		ISelectionProvider provider) {
		IStructuredSelection structuredSelection = (IStructuredSelection)provider.getSelection();

		if (!structuredSelection.isEmpty()) {
			return extractAttributeDescriptor(structuredSelection.getFirstElement());
		}

		return null;
	}

	/**
	 * An IAttributeInfo gives its own descriptor; an AttributeValueInfo gives the descriptor of
	 * the attribute it belongs to.
	 */
	public static AttributeDescriptor extractAttributeDescriptor(Object object) {
		if (object instanceof IAttributeInfo) {
			return ((IAttributeInfo)object).getAttributeDescriptor();
		}
		if (object instanceof AttributeValueInfo) {
			return ((AttributeValueInfo)object).getAttributeInfo().getAttributeDescriptor();
		}
		return null;
	}

	/**
	 * The type and value to show are taken from the context before the dialog opens, so they
	 * reflect the selection at that moment. The fourth constructor argument is false here and true
	 * in edit.
	 */
	public static void inspect(
		final StructuredViewer viewer, final AttributeValueModel holder,
		final IConnectionHandle handle) {
		final AttributesTableInspectorContext context =
			new AttributesTableInspectorContext(viewer, handle, holder);
		final InspectorAction inspectAction =
			new InspectorAction(
					com.lansatra.mc.console.ui.mbeanbrowser.inspect.Messages.ValueEditorFactory_BUTTON_INSPECT_TEXT,
					com.lansatra.mc.console.ui.mbeanbrowser.inspect.Messages.ValueEditorFactory_DIALOG_INSPECT_TITLE,
						viewer, false, context.getTypeToInspect(), context.getValueToInspect());

		inspectAction.setValueChangedListener(new ValueChangedListener() {

			// When changed is false nothing is written; otherwise the dialog's value goes through
			// the context to the model, which sets it on the server and refreshes.
			public void valueChanged(boolean changed) {
				if (changed) {
					context.setValue(inspectAction.getValue());
				}
			}
		});

		inspectAction.setEnabled(true);
		inspectAction.run();
	}

	/**
	 * Follows the same steps as inspect, with edit labels and the flag set to true.
	 */
	public static void edit(
		final StructuredViewer viewer, final AttributeValueModel holder,
		final IConnectionHandle handle) {
		final AttributesTableInspectorContext context =
			new AttributesTableInspectorContext(viewer, handle, holder);
		final InspectorAction inspectAction =
			new InspectorAction(
					com.lansatra.mc.console.ui.mbeanbrowser.inspect.Messages.ValueEditorFactory_BUTTON_EDIT_TEXT,
					com.lansatra.mc.console.ui.mbeanbrowser.inspect.Messages.ValueEditorFactory_DIALOG_EDIT_TITLE,
						viewer, true, context.getTypeToInspect(), context.getValueToInspect());

		inspectAction.setValueChangedListener(new ValueChangedListener() {

			public void valueChanged(boolean changed) {
				if (changed) {
					context.setValue(inspectAction.getValue());
				}
			}
		});

		inspectAction.setEnabled(true);
		inspectAction.run();
	}

	/**
	 * A type name that TypeHandling cannot resolve falls back to Object.class rather than failing.
	 */
	public static Class getClassWithName(IAttributeInfo info) {
		try {
			return TypeHandling.getClassWithName(info.getAttributeType());
		} catch (ClassNotFoundException e) {
			return Object.class;
		}
	}

	public static boolean isSynthetic(ObjectName objectName) {
		// Plain substring test, so any domain containing that text anywhere counts as synthetic.
		return objectName.getDomain().contains("jrockit.synthetic");
	}
}

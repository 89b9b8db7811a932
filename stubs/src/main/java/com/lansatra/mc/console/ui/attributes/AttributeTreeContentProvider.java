// Stand-in for the console's MBean tree content: domains, then the MBeans of each domain, optionally their attributes.
package com.lansatra.mc.console.ui.attributes;

import com.lansatra.mc.rjmx.IConnectionHandle;
import com.lansatra.mc.rjmx.subscription.AttributeDescriptor;

import java.util.ArrayList;
import java.util.List;

import javax.management.MBeanAttributeInfo;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;

public class AttributeTreeContentProvider implements ITreeContentProvider {
	private IConnectionHandle m_handle;
	private boolean m_showOnlyBeans;

	public AttributeTreeContentProvider(TreeViewer viewer) {
	}

	public void setShowOnlyBeans(boolean showOnlyBeans) {
		m_showOnlyBeans = showOnlyBeans;
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		m_handle = (IConnectionHandle) newInput;
	}

	@Override
	public Object[] getElements(Object inputElement) {
		try {
			return connection().getDomains();
		} catch (Exception e) {
			return new Object[0];
		}
	}

	@Override
	public Object[] getChildren(Object parentElement) {
		try {
			if (parentElement instanceof String) {
				return connection().queryNames(new ObjectName(parentElement + ":*"), null).toArray(); //$NON-NLS-1$
			}
			if (parentElement instanceof ObjectName && !m_showOnlyBeans) {
				ObjectName name = (ObjectName) parentElement;
				List<AttributeDescriptor> attributes = new ArrayList<AttributeDescriptor>();
				for (MBeanAttributeInfo info : connection().getMBeanInfo(name).getAttributes()) {
					attributes.add(new AttributeDescriptor(name, info.getName()));
				}
				return attributes.toArray();
			}
		} catch (Exception e) {
			// The MBean or domain is gone, or the connection is closed: no children.
		}
		return new Object[0];
	}

	@Override
	public Object getParent(Object element) {
		if (element instanceof ObjectName) {
			return ((ObjectName) element).getDomain();
		}
		if (element instanceof AttributeDescriptor) {
			return ((AttributeDescriptor) element).getObjectName();
		}
		return null;
	}

	@Override
	public boolean hasChildren(Object element) {
		return element instanceof String || (element instanceof ObjectName && !m_showOnlyBeans);
	}

	private MBeanServerConnection connection() throws Exception {
		return m_handle.getServiceOrThrow(MBeanServerConnection.class);
	}
}

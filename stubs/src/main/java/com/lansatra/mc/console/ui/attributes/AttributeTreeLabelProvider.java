// Stand-in for the console's MBean tree labels: domain names, MBean key properties, attribute names.
package com.lansatra.mc.console.ui.attributes;

import com.lansatra.mc.rjmx.subscription.AttributeDescriptor;

import javax.management.ObjectName;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;

public class AttributeTreeLabelProvider extends LabelProvider {

	public AttributeTreeLabelProvider(TreeViewer viewer) {
	}

	@Override
	public String getText(Object element) {
		if (element instanceof ObjectName) {
			return ((ObjectName) element).getKeyPropertyListString();
		}
		if (element instanceof AttributeDescriptor) {
			return ((AttributeDescriptor) element).getAttributeName();
		}
		return String.valueOf(element);
	}
}

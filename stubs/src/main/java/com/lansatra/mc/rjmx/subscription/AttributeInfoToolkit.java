// Stand-in for the console's attribute info helpers: composite items of an attribute, their parent, display names.
package com.lansatra.mc.rjmx.subscription;

import com.lansatra.mc.rjmx.IConnectionHandle;
import com.lansatra.mc.rjmx.subscription.internal.AttributeInfo;
import com.lansatra.mc.rjmx.subscription.internal.AttributeToolkit;

public final class AttributeInfoToolkit {
	private AttributeInfoToolkit() {
	}

	/**
	 * The items of a composite attribute, named parent + '#' + key, from its open type.
	 */
	public static IAttributeInfo[] getCompositeChildren(IConnectionHandle handle, IAttributeInfo info) {
		return info instanceof AttributeInfo ? ((AttributeInfo) info).getCompositeChildren()
				: new IAttributeInfo[0];
	}

	/**
	 * The info of the attribute or item that holds the given composite item.
	 */
	public static IAttributeInfo getCompositeParent(IConnectionHandle handle, IAttributeInfo info) {
		return getInfo(handle, getParentDescriptor(info.getAttributeDescriptor()));
	}

	private static AttributeDescriptor getParentDescriptor(AttributeDescriptor child) {
		String name = child.getAttributeName();
		return new AttributeDescriptor(child.getObjectName(),
				name.substring(0, name.lastIndexOf(AttributeToolkit.VALUE_COMPOSITE_DELIMITER)));
	}

	private static IAttributeInfo getInfo(IConnectionHandle handle, AttributeDescriptor descriptor) {
		if (!descriptor.isCompositeChild()) {
			return handle.getService(IAttributeInfoService.class)
					.getAvailableAttributes(descriptor.getObjectName()).get(descriptor);
		}
		IAttributeInfo parent = getInfo(handle, getParentDescriptor(descriptor));
		for (IAttributeInfo sibling : getCompositeChildren(handle, parent)) {
			if (sibling.getAttributeDescriptor().equals(descriptor)) {
				return sibling;
			}
		}
		return null;
	}

	public static String getDisplayName(IConnectionHandle handle, AttributeDescriptor descriptor) {
		return descriptor.getAttributeName() + " (" + descriptor.getObjectName() + ")"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}

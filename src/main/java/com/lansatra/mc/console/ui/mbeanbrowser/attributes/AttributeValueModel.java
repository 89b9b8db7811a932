package com.lansatra.mc.console.ui.mbeanbrowser.attributes;

import com.lansatra.mc.console.ui.mbeanbrowser.valueinfo.AttributeValueInfo;
import com.lansatra.mc.console.ui.mbeanbrowser.valueinfo.SingleValueInfo;
import com.lansatra.mc.core.MCConstants;
import com.lansatra.mc.rjmx.IConnectionHandle;
import com.lansatra.mc.rjmx.subscription.AttributeDescriptor;
import com.lansatra.mc.rjmx.subscription.AttributeInfoToolkit;
import com.lansatra.mc.rjmx.subscription.AttributeValueEvent;
import com.lansatra.mc.rjmx.subscription.IAttributeInfo;
import com.lansatra.mc.rjmx.subscription.IAttributeInfoService;
import com.lansatra.mc.rjmx.subscription.ISubscriptionService;
import com.lansatra.mc.rjmx.subscription.internal.AttributeToolkit;
import com.lansatra.mc.rjmx.ui.RJMXUIPlugin;
import com.lansatra.mc.rjmx.ui.misc.DialogToolkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;

import javax.management.Attribute;
import javax.management.ObjectName;
import javax.management.openmbean.CompositeData;
import javax.management.openmbean.CompositeDataSupport;
import javax.management.openmbean.CompositeType;
import javax.management.openmbean.OpenDataException;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.widgets.Display;

/**
 * Handles the recording of attribute values.
 */
public final class AttributeValueModel extends Observable {

	// Immutable fields
	private final IConnectionHandle m_handle;

	/**
	 * The attribute value-map is immutable for the sake of thread safety.
	 * This is also why a number of variables are also considered immutable.
	 */
	private static final class InternalAttributeValueHolder {
		private final Map<IAttributeInfo, Object> attributeInfoValueMap;
		private final Collection attributesToShow;

		private InternalAttributeValueHolder(Map<IAttributeInfo, Object> map, Collection attributes) {
			this.attributeInfoValueMap = map;
			this.attributesToShow = attributes;
		}
	}

	/**
	 * Replaced as a whole, never changed in place, so a reader always sees a value map and
	 * attribute list that belong together.
	 */
	private volatile InternalAttributeValueHolder attributesHolder =
		new InternalAttributeValueHolder(new HashMap<IAttributeInfo, Object>(),
				new ArrayList<IAttributeInfo>());

	public AttributeValueModel(IConnectionHandle handle) {
		m_handle = handle;
		registerObserver();
	}

	/**
	 * Registers a listener that notifies observers when the aggregate size preference changes.
	 */
	private void registerObserver() {
		// The aggregate size is held statically in AttributeValueInfo, so observers are only told
		// to redraw. The new preference value must be an Integer or the cast throws.
		RJMXUIPlugin.getDefault().getPreferenceStore().addPropertyChangeListener(
				new IPropertyChangeListener() {
					public void propertyChange(PropertyChangeEvent event) {
						String property = event.getProperty();
						if (property.equals("console.ui.mbeanbrowser.aggregateSize")) {
							AttributeValueInfo.setAggregateSize((Integer)event.getNewValue());
							setChanged();
							notifyObservers();
						}
					}
				});
	}

	/**
	 * Gets the value of the specified attribute info.
	 * @param info the attribute info
	 * @return the recorded value of the attribute.
	 */
	public Object getValue(IAttributeInfo info) {
		return attributesHolder.attributeInfoValueMap.get(info);
	}

	public IConnectionHandle getConnectionHandle() {
		return m_handle;
	}

	/**
	 * Refreshes the recorded attribute values.
	 */
	public void refreshValues() {
		// Re-reads the values of the same attributes into a new holder, then publishes it with one
		// volatile write.
		attributesHolder = createAttributeValueMap(attributesHolder.attributesToShow);
		setChanged();
		notifyObservers();
	}

	/**
	 * Sets the value of the specified attribute
	 * @param sInfo the value info
	 * @param value the new value to set
	 */
	public void setAttributeValue(SingleValueInfo sInfo, Object value) {
		// The attribute's current value is handed to sInfo, and the value then read back from the
		// model is written to the server as the whole attribute.
		IAttributeInfo attributeInfo = sInfo.getAttributeInfo();
		Object attributeInfoValue = getValue(attributeInfo);
		sInfo.setValue(attributeInfoValue, value);
		setAttributeValue (attributeInfo, getValue (attributeInfo));
	}

	/**
	 * Sets the value of the specified attribute
	 * @param infoToSet the attribute info
	 * @param valueToSet the new value to set
	 */
	public void setAttributeValue(IAttributeInfo infoToSet, Object valueToSet) {
		// A composite item cannot be written alone. The parent's CompositeData is rebuilt with the
		// one item replaced, and the parent is written instead.
		if (infoToSet.getAttributeDescriptor().isCompositeChild()) {
			IAttributeInfo parentInfo = AttributeInfoToolkit.getCompositeParent(
					getConnectionHandle(), infoToSet);
			// The parent must have a recorded CompositeData value. A missing, null or UNAVAILABLE
			// value cannot take the item, so an error is shown and nothing is written.
			Object parentValue = attributesHolder.attributeInfoValueMap.get(parentInfo);
			if (!(parentValue instanceof CompositeData)) {
				DialogToolkit.showError(Display.getCurrent().getActiveShell(),
						Messages.AttributeValueToolkit_ERROR_MESSAGE_PROBLEM_SETTING_ATTRIBUTE,
						AttributeInfoToolkit.getDisplayName(m_handle, parentInfo.getAttributeDescriptor()) + ": " + parentValue); //$NON-NLS-1$
				return;
			}
			CompositeData data = (CompositeData)parentValue;

			CompositeType type = data.getCompositeType();
			String[] keys = type.keySet().toArray(new String[type.keySet().size()]);
			Object[] values = data.getAll(keys);
			// The item key is the text after the last delimiter, e.g. "Usage" + delimiter + "used"
			// gives "used". Without a delimiter, lastIndexOf is -1, so the whole name is used.
			String keyOfChangedValue = infoToSet
					.getAttributeDescriptor()
					.getAttributeName()
					.substring(
							infoToSet.getAttributeDescriptor().getAttributeName()
									.lastIndexOf(AttributeToolkit.VALUE_COMPOSITE_DELIMITER) + 1);
			// If no key matches, the parent is written back unchanged.
			for (int i = 0; i < keys.length; i++) {
				if (keys[i].equals(keyOfChangedValue)) {
					values[i] = valueToSet;
				}
			}
			infoToSet = parentInfo;
			try {
				// CompositeDataSupport checks each value against its item type. On a mismatch a
				// dialog is shown and nothing is written or refreshed.
				valueToSet = new CompositeDataSupport(data.getCompositeType(), keys, values);
			} catch (OpenDataException e) {
				DialogToolkit.showException(Display.getCurrent().getActiveShell(),
						Messages.AttributeValueToolkit_ERROR_MESSAGE_PROBLEM_SETTING_ATTRIBUTE, e);
				return;
			}
		}
		AttributeDescriptor attributeDescriptor = infoToSet.getAttributeDescriptor();
		Attribute attribute = new Attribute(attributeDescriptor.getAttributeName(), valueToSet);
		AttributeValueToolkit.setAttributeValue(m_handle, attributeDescriptor, attribute);
		// Runs even when the write failed, because the toolkit only shows a dialog and returns.
		refreshValues();
	}

	/**
	 * Replaces the current selected attributes with all available attributes for the
	 * provided object name.
	 * @param name the object name to show attribute values for
	 */
	public void setObjectName(ObjectName name) {
		Map attrMap = getAttributeInfoService().getAvailableAttributes(name);
		attributesHolder = createAttributeValueMap(attrMap.values());
		setChanged();
		notifyObservers();
	}

	/**
	 * Returns all attributes (from the last call to setObjectName).
	 * @return Collection of IAttributeInfo representing all attributes.
	 */
	public Collection getAttributes() {
		return attributesHolder.attributesToShow;
	}

	/**
	 * Returns a map (attributeInfo -> attributeValue) of the attributes value
	 * for jrockit specific attributes and normal jmx attributes.
	 * @param attrInfos the attributes
	 * @result newly created map
	 */
	private InternalAttributeValueHolder createAttributeValueMap(Collection attrInfos) {

		// Write-only attributes get no entry, so getValue returns null for them.
		final Map<IAttributeInfo, Object> result = new HashMap<IAttributeInfo, Object>();

		Iterator iter = attrInfos.iterator();

		while (iter.hasNext()) {

			IAttributeInfo info = (IAttributeInfo)iter.next();

			//do not read value if the attribute is write only
			if (info.isReadable()) {

				// Synthetic values come from the subscription's last event; all others are read
				// from the server now.
				if (info.isSynthetic()) {
					addSyntethicAttributeValue(result, info);

				} else {
					addNormalAttributeValue(result, info);
				}
			}
		}

		return new InternalAttributeValueHolder(result, attrInfos);
	}

	/**
	 * Adds a (info, value) pair for the provided info.
	 * @param map the map to add to.
	 * @param info attribute info whose value to add.
	 */
	private void addSyntethicAttributeValue(Map<IAttributeInfo, Object> map, IAttributeInfo info) {
		AttributeValueEvent last = getSubscriptionService()
				.getLastAttributeValueEvent(info.getAttributeDescriptor());
		// No event yet means no entry. An event with a null value is stored as NOT_AVAILABLE
		// instead.
		if (last != null) {
			map.put(info, nullSafe(last.getValue()));
		}
	}

	private void addNormalAttributeValue(Map<IAttributeInfo, Object> map, IAttributeInfo info) {
		AttributeDescriptor attributeDescriptor = info.getAttributeDescriptor();
		Object attributeValue =
			AttributeValueToolkit.getAttributeValue(m_handle, attributeDescriptor);
		// Children are stored only when the read succeeded with a value. The child name drops the
		// parent name plus one delimiter character, e.g. parent "Usage" and child "Usage" +
		// delimiter + "used" give "used".
		if (attributeValue != AttributeValueToolkit.UNAVAILABLE && attributeValue != null && info.isComposite()) {
			IAttributeInfo[] children =
				AttributeInfoToolkit.getCompositeChildren(getConnectionHandle(), info);
			for (int i = 0; i < children.length; i++) {
				String childName =
					children[i].getAttributeDescriptor().getAttributeName()
							.substring(
									attributeDescriptor.getAttributeName().length()
											+ 1);
				map.put(children[i], ((CompositeData)attributeValue).get(childName));
			}
		}
		// The parent entry is always stored, including UNAVAILABLE on failure.
		map.put(info, attributeValue);
	}

	private Object nullSafe(Object object) {
		return object == null ? MCConstants.NOT_AVAILABLE : object;
	}

	private ISubscriptionService getSubscriptionService() {
		return getConnectionHandle().getService(ISubscriptionService.class);
	}

	private IAttributeInfoService getAttributeInfoService() {
		return getConnectionHandle().getService(IAttributeInfoService.class);
	}

	public String getUpdateIntervalText(AttributeDescriptor attributeDescriptor) {
		return AttributeValueToolkit.getUpdatePolicyText(m_handle, attributeDescriptor);
	}
}

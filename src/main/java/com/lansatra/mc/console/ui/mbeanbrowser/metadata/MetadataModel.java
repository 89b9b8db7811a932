package com.lansatra.mc.console.ui.mbeanbrowser.metadata;

import javax.management.MBeanInfo;
import javax.management.ObjectName;

/**
 * The MBean shown on the metadata tab: its name and the MBean info read for it.
 */
public final class MetadataModel
{
	private final ObjectName m_objectName;
	private final MBeanInfo m_mbeanInfo;

	public MetadataModel(ObjectName objectName, MBeanInfo mbeanInfo)
	{
		m_objectName = objectName;
		m_mbeanInfo = mbeanInfo;
	}

	public ObjectName getObjectName()
	{
		return m_objectName;
	}

	public MBeanInfo getMBeanInfo()
	{
		return m_mbeanInfo;
	}
}

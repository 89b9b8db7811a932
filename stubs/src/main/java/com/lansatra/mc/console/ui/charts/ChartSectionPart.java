// Stand-in for the console's chart (nothing is drawn): a title and the attributes it plots.
package com.lansatra.mc.console.ui.charts;

import com.lansatra.mc.rjmx.subscription.AttributeDescriptor;

import java.util.ArrayList;
import java.util.List;

public class ChartSectionPart {
	private final String m_title;
	private final List<AttributeDescriptor> m_attributes = new ArrayList<AttributeDescriptor>();

	ChartSectionPart(String title) {
		m_title = title;
	}

	public String getTitle() {
		return m_title;
	}

	public void addAttribute(AttributeDescriptor descriptor) {
		if (!m_attributes.contains(descriptor)) {
			m_attributes.add(descriptor);
		}
	}

	public List<AttributeDescriptor> getAttributes() {
		return m_attributes;
	}
}

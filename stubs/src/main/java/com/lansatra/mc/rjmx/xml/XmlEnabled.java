// Stand-in for the console's XML persistence contract: a component that writes and reads its state as XML.
package com.lansatra.mc.rjmx.xml;

import org.w3c.dom.Element;

public interface XmlEnabled {
	void exportToXml(Element parentNode);

	void initializeFromXml(Element node);

	String getComponentTag();
}

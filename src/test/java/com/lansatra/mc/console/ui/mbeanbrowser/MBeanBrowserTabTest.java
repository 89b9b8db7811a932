/*
 * Saves the editor and checks that the MBean browser page left its state under its preference key
 * as XML that parses to a root element.
 */
package com.lansatra.mc.console.ui.mbeanbrowser;

import static org.junit.Assert.assertNotNull;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.xml.sax.InputSource;

public class MBeanBrowserTabTest extends BrowserFixture {

	@Test
	public void doSaveStoresThePageStateAsXml() throws Exception {
		// Resetting the key first means the string read back can only come from the save below.
		MBeanBrowserPlugin.getDefault().getPreferenceStore().setToDefault(MBeanBrowserTab.PREFERENCE_KEY_MBEAN_BROWSER);
		editor.doSave(null);
		String xml = MBeanBrowserPlugin.getDefault().getPreferenceStore().getString(MBeanBrowserTab.PREFERENCE_KEY_MBEAN_BROWSER);
		assertNotNull(DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(xml))).getDocumentElement());
	}
}

/*
 * Registers a Plain MBean under a two-key name and checks the rows of the metadata item and
 * constructor trees against that name and the server's own MBean info.
 */
package com.lansatra.mc.console.ui.mbeanbrowser.metadata;

import static org.junit.Assert.assertEquals;

import com.lansatra.mc.console.ui.mbeanbrowser.BrowserFixture;

import java.util.ArrayList;
import java.util.List;

import javax.management.ObjectName;

import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.forms.SectionPart;
import org.junit.Test;

public class MetadataTest extends BrowserFixture {

	@Test
	public void showsItemInformationAndConstructors() throws Exception {
		ObjectName twoKeys = name("test:zeta=1,alpha=two");
		server.registerMBean(new Plain(), twoKeys);
		select(twoKeys);
		String plain = Plain.class.getName();
		// Key properties appear in the order written in the name, zeta before alpha, each as an
		// indented child row.
		assertEquals(List.of("Name=test:zeta=1,alpha=two", "Domain=test", "Key Properties=", " zeta=1", " alpha=two",
				"Java Class=" + plain, "Description=" + server.getMBeanInfo(twoKeys).getDescription()),
				rows(part(ItemSectionPart.class)));
		// Each constructor row carries its signature and description; the one-argument constructor
		// has a child row for p1 with an empty value.
		assertEquals(List.of(plain + "()=Public constructor of the MBean", plain + "(String p1)=Public constructor of the MBean",
				" String p1="), rows(part(ConstructorSectionPart.class)));
	}

	/**
	 * The rows of the part's tree as "item=value", children indented by a space.
	 */
	private static List<String> rows(SectionPart part) {
		List<String> rows = new ArrayList<String>();
		for (TreeItem item : find(part.getSection(), Tree.class).get(0).getItems()) {
			// Only two levels of rows are read.
			rows.add(item.getText(0) + "=" + item.getText(1));
			for (TreeItem child : item.getItems()) {
				rows.add(" " + child.getText(0) + "=" + child.getText(1));
			}
		}
		return rows;
	}
}

/*
 * Checks what the MBean browser page shows when it opens: the four feature tabs in order, a single
 * tree in the MBean tree part, the attribute part, and the tree's domain level with its MBeans. It
 * also sends a domain's double-click by hand to check that it toggles the domain closed and open.
 */
package com.lansatra.mc.console.ui.mbeanbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lansatra.mc.console.ui.mbeanbrowser.attributes.AttributeTreeSectionPart;
import com.lansatra.mc.console.ui.mbeanbrowser.tree.MBeanTreeSectionPart;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.Test;

public class StartTest extends BrowserFixture {

	@Test
	public void pageShowsTheTreeAndTheFourFeatureTabs() {
		List<String> tabs = new ArrayList<String>();
		for (CTabItem item : find(tab.getPartControl(), CTabFolder.class).get(0).getItems()) {
			tabs.add(item.getText());
		}
		assertEquals(List.of("Attributes", "Operations", "Notifications", "Metadata"), tabs);
		assertEquals(1, find(part(MBeanTreeSectionPart.class).getSection(), Tree.class).size());
		part(AttributeTreeSectionPart.class);
	}

	@Test
	public void treeListsDomainsAndTheirMBeans() {
		Tree tree = find(part(MBeanTreeSectionPart.class).getSection(), Tree.class).get(0);
		List<String> domains = new ArrayList<String>();
		for (TreeItem item : tree.getItems()) {
			domains.add(item.getText());
		}
		// Two domains are expected at the top level, JMImplementation first and then test.
		assertEquals(List.of("JMImplementation", "test"), domains);
		select(SAMPLE);
		assertTrue(tree.getSelection()[0].getText().equals("type=Sample"));

		// A double-click on a domain closes and opens it.
		TreeItem test = tree.getItems()[1];
		Event doubleClick = new Event();
		doubleClick.item = test;
		tree.setSelection(test);
		// Selecting SAMPLE left the test domain expanded, so the first DefaultSelection must
		// collapse it and the second reopen it. setSelection alone notifies no listeners, so the
		// event is sent by hand.
		tree.notifyListeners(SWT.DefaultSelection, doubleClick);
		assertFalse(test.getExpanded());
		tree.notifyListeners(SWT.DefaultSelection, doubleClick);
		assertTrue(test.getExpanded());
	}
}

/*
 * Checks that the MBean Browser splits an array attribute into index ranges based on the aggregate
 * size preference. It checks this both in the attribute tree shown for SAMPLE and in a direct call
 * to AttributeValueInfo.buildAttributeValueInfos. The preference is set before the MBean is
 * selected, and a finally block puts it back.
 */
package com.lansatra.mc.console.ui.mbeanbrowser.valueinfo;

import static org.junit.Assert.assertEquals;

import com.lansatra.mc.console.ui.mbeanbrowser.BrowserFixture;
import com.lansatra.mc.console.ui.mbeanbrowser.attributes.AttributeTreeSectionPart;
import com.lansatra.mc.rjmx.subscription.AttributeDescriptor;
import com.lansatra.mc.rjmx.subscription.IAttributeInfo;
import com.lansatra.mc.rjmx.subscription.IAttributeInfoService;
import com.lansatra.mc.rjmx.ui.RJMXUIPlugin;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.Test;

public class AttributeValueInfoTest extends BrowserFixture {
	/**
	 * Key of the aggregate size in the RJMX UI plug-in's preference store, which is read by the
	 * value grouping under test.
	 */
	private static final String AGGREGATE_SIZE = "console.ui.mbeanbrowser.aggregateSize";

	private static List<String> texts(TreeItem[] items) {
		List<String> texts = new ArrayList<String>();
		for (TreeItem item : items) {
			// Joins the name column and the value column, so a range row with an empty value
			// column reads "[0...1]=".
			texts.add(item.getText() + "=" + item.getText(1));
		}
		return texts;
	}

	@Test
	public void groupsLargeValuesByTheAggregateSize() {
		IPreferenceStore preferences = RJMXUIPlugin.getDefault().getPreferenceStore();
		preferences.setValue(AGGREGATE_SIZE, 2);
		try {
			select(SAMPLE);
			Tree tree = part(AttributeTreeSectionPart.class).getTreeViewer().getTree();
			// Waits for the attribute tree to have rows before searching it for "Ids".
			waitUntil(() -> tree.getItemCount() > 0);
			TreeItem ids = item(tree.getItems(), "Ids");
			// "Ids" holds three values, 10, 20 and 30, so a size of 2 gives one pair, [0...1], and
			// a remainder of one, [2...2]. Range rows show no value.
			assertEquals(List.of("[0...1]=", "[2...2]="), texts(expand(ids)));
			assertEquals(List.of("[0]=10", "[1]=20"), texts(expand(ids.getItem(0))));
			assertEquals(List.of("[2]=30"), texts(expand(ids.getItem(1))));

			IAttributeInfo info = handle.getService(IAttributeInfoService.class).getAvailableAttributes(SAMPLE)
					.get(new AttributeDescriptor(SAMPLE, "Ids"));
			List<String> parts = new ArrayList<String>();
			// The five elements are all zero, and only their names are checked. With the size 2,
			// the test expects the ranges 0 to 3 and 4, not pairs.
			for (AttributeValueInfo part : AttributeValueInfo.buildAttributeValueInfos(info, new long[5])) {
				parts.add(part.getNameColumnText());
			}
			assertEquals(List.of("[0...3]", "[4...4]"), parts);
		} finally {
			// Sets the size to 100 even when an assertion fails, so the value 2 does not carry
			// over to later tests that use this preference store.
			preferences.setValue(AGGREGATE_SIZE, 100);
		}
	}
}

/*
 * Exercises the attribute value model behind the attribute tree directly, writing through
 * setAttributeValue and reading back through getValue and the fixture's sample MBean. The helpers
 * look up attribute infos by name and take Usage's first composite child, #committed.
 */
package com.lansatra.mc.console.ui.mbeanbrowser.attributes;

import static org.junit.Assert.assertEquals;

import com.lansatra.mc.console.ui.mbeanbrowser.BrowserFixture;
import com.lansatra.mc.rjmx.subscription.AttributeInfoToolkit;
import com.lansatra.mc.rjmx.subscription.IAttributeInfo;

import java.util.List;

import org.junit.Test;

public class AttributeValueModelTest extends BrowserFixture {

	private AttributeValueModel model() {
		return (AttributeValueModel) part(AttributeTreeSectionPart.class).getViewer().getInput();
	}

	private IAttributeInfo info(String name) {
		for (Object info : model().getAttributes()) {
			if (((IAttributeInfo) info).getAttributeDescriptor().getAttributeName().equals(name)) {
				return (IAttributeInfo) info;
			}
		}
		// Failing with the name makes a missing attribute show as an assertion error rather than a
		// null further on.
		throw new AssertionError("no attribute " + name);
	}

	private IAttributeInfo committed() {
		return AttributeInfoToolkit.getCompositeChildren(handle, info("Usage"))[0];
	}

	@Test
	public void writesACompositeItemThroughItsParent() {
		select(SAMPLE);
		model().setAttributeValue(committed(), 4L);
		// committed goes from 3 to 4 while used keeps 2, so the composite was rewritten with only
		// that item changed.
		assertEquals(4, sample.usage.getCommitted());
		assertEquals(2, sample.usage.getUsed());
		assertEquals(4L, model().getValue(committed()));
	}

	@Test
	public void failedWritesShowAnErrorAndWriteNothing() {
		select(SAMPLE);
		List<String> dialogs = dialogsDuring(() -> {
			model().setAttributeValue(info("Count"), "many");
			model().setAttributeValue(committed(), "many");
		});
		assertEquals(2, dialogs.size());
		for (String dialog : dialogs) {
			assertEquals(dialog, 0, dialog.indexOf("Problem setting the attribute value"));
		}
		assertEquals(7, sample.count);
		assertEquals(3, sample.usage.getCommitted());
	}
}

/*
 * Shows general MBean information in item and value columns through ItemContentProvider. In
 * initializePart it registers as a listener with MBeanPropertiesOrderer, and in dispose it
 * unregisters. When the property order changes, it feeds the viewer's current input back in so the
 * rows are rebuilt.
 */
package com.lansatra.mc.console.ui.mbeanbrowser.metadata;

import com.lansatra.mc.console.ui.mbeanbrowser.MBeanBrowserPlugin;
import com.lansatra.mc.rjmx.ui.internal.MBeanPropertiesOrderer;
import com.lansatra.mc.ui.UIPlugin;
import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.sections.FieldTreeViewerSectionPart;
import com.lansatra.mc.ui.sections.MCSectionPart;

import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

final class ItemSectionPart extends FieldTreeViewerSectionPart
		implements
			MBeanPropertiesOrderer.IMBeanPropertiesOrderChangedListener
{
	private final static Field[] FIELD_PROTOTYPES = {
			ItemContentProvider.FIELD_INFO_ITEM, ItemContentProvider.FIELD_INFO_VALUE};

	public ItemSectionPart(Composite parent, FormToolkit toolkit, String sectionIdentifier) {
		super(parent, toolkit, MCSectionPart.getAccessibilityDescriptionStyle(),
				sectionIdentifier, FIELD_PROTOTYPES,
				MBeanBrowserPlugin.getDefault().getMCDialogSettings());
	}

	@Override
	public void initializePart()
	{
		super.initializePart();
		// This registration is paired with the removal in dispose, so the listener's lifetime
		// matches the part's.
		MBeanPropertiesOrderer.addPropertiesOrderChangedListener(this);
		getTreeViewer().setContentProvider(new ItemContentProvider());
		getTreeViewer().setAutoExpandLevel(TreeViewer.ALL_LEVELS);
	}

	public boolean setFormInput(Object input)
	{
		getViewer().setInput(input);
		return true;
	}

	protected void initializeSection(Section section)
	{
		section.setText(Messages.ItemSectionPart_MBEAN_TITLE_TEXT);
		if (UIPlugin.getDefault().getAccessibilityMode()) {
			section.setDescription(section.getText());
		}
	}

	protected void setupSelectionListeners()
	{
		// Nothing to do here.
	}

	@Override
	public void dispose() {
		// The listener is removed before the superclass disposes the part.
		MBeanPropertiesOrderer.removePropertiesOrderChangedListener(this);
		super.dispose();
	}

	public void propertiesOrderChanged(final PropertyChangeEvent e) {
		// Re-setting the same input makes the viewer query the content provider again, which picks
		// up the new property order.
		setFormInput(getViewer().getInput());
	}
}

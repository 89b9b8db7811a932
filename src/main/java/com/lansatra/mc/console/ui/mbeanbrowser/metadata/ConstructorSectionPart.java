/*
 * Shows an MBean's constructors in a tree with item and description columns, using
 * ConstructorContentProvider for rows and cell text. The provider is installed in initializePart,
 * after the superclass has set the part up. setFormInput passes the model straight to the tree
 * viewer.
 */
package com.lansatra.mc.console.ui.mbeanbrowser.metadata;

import com.lansatra.mc.console.ui.mbeanbrowser.MBeanBrowserPlugin;
import com.lansatra.mc.ui.UIPlugin;
import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.sections.FieldTreeViewerSectionPart;
import com.lansatra.mc.ui.sections.MCSectionPart;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

final class ConstructorSectionPart extends FieldTreeViewerSectionPart
{
	/**
	 * Column prototypes handed to the superclass, in display order.
	 */
	final static Field[] FIELD_PROTOTYPES =
		{ConstructorContentProvider.FIELD_CONSTRUCTOR_ITEM, ConstructorContentProvider.FIELD_CONSTRUCTOR_DESCRIPTION};

	public ConstructorSectionPart(Composite parent, FormToolkit toolkit, String sectionIdentifier)
	{
		super(
				parent,
				toolkit,
				MCSectionPart.getAccessibilityDescriptionStyle(),
				sectionIdentifier,
				FIELD_PROTOTYPES,
				MBeanBrowserPlugin.getDefault().getMCDialogSettings());
	}

	protected void initializeSection(Section section)
	{
		section.setText(Messages.ConstructorSectionPart_CONSTRUCTORS_TITLE_TEXT);
		if (UIPlugin.getDefault().getAccessibilityMode()) {
			// In accessibility mode the section also gets a description equal to its title.
			section.setDescription(section.getText());
		}
	}

	@Override
	public void initializePart()
	{
		super.initializePart();
		// Auto-expansion is set before any input arrives, so every constructor is shown with its
		// parameters already expanded.
		getTreeViewer().setAutoExpandLevel(TreeViewer.ALL_LEVELS);
		getTreeViewer().setContentProvider(new ConstructorContentProvider());
		setSortColumn(ConstructorContentProvider.FIELD_CONSTRUCTOR_ITEM, true);
	}

	public boolean setFormInput(Object input)
	{
		getTreeViewer().setInput(input);
		// The input is always accepted, including a null model.
		return true;
	}

	protected void setupSelectionListeners()
	{
		// Nothing to do here.
	}
}

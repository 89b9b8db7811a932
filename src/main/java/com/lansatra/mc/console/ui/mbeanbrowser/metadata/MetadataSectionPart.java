/*
 * Untitled section that splits its area vertically, with the item part above and the constructor
 * part below, both registered with the managed form. When the MBean tree part selects an
 * ObjectName, it reads the MBeanInfo over the connection held as the form's input. It wraps the
 * result in a MetadataModel and gives the same model to both parts. Lookup failures result in a
 * null model instead of an exception.
 */
package com.lansatra.mc.console.ui.mbeanbrowser.metadata;

import com.lansatra.mc.console.ui.mbeanbrowser.tree.MBeanTreeSectionPart;
import com.lansatra.mc.rjmx.IConnectionHandle;
import com.lansatra.mc.rjmx.services.ConnectionClosedException;
import com.lansatra.mc.rjmx.subscription.IMBeanHelperService;
import com.lansatra.mc.ui.misc.DialogToolkit;
import com.lansatra.mc.ui.sections.MCClientSectionPart;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.forms.IFormPart;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.IPartSelectionListener;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public final class MetadataSectionPart extends MCClientSectionPart
		implements
			IPartSelectionListener
{
	private ItemSectionPart itemInformationSectionPart;
	/**
	 * Declared as IFormPart, since only setFormInput is called on it.
	 */
	private IFormPart constructorInformationSectionPart;

	public MetadataSectionPart(Composite parent, FormToolkit toolkit, String sectionIdentifier) {
		super(parent, toolkit, Section.NO_TITLE, sectionIdentifier);
	}

	@Override
	protected Composite createClient(IManagedForm managedForm, FormToolkit formToolkit,
			Composite section)
	{
		// Sash children are stacked in creation order, so the item part ends up above the
		// constructor part.
		SashForm sashForm = new SashForm(section, SWT.VERTICAL);

		this.itemInformationSectionPart = new ItemSectionPart(sashForm, managedForm.getToolkit(),
				"mbean.tab.details.information.item"); //$NON-NLS-1$
		// Adding the part to the managed form lets the form drive its lifecycle; refresh is then
		// called once right away.
		managedForm.addPart(this.itemInformationSectionPart);
		this.itemInformationSectionPart.refresh();

		this.constructorInformationSectionPart = new ConstructorSectionPart(sashForm,
				managedForm.getToolkit(), "mbean.tab.details.information.constructor"); //$NON-NLS-1$
		managedForm.addPart(this.constructorInformationSectionPart);
		this.constructorInformationSectionPart.refresh();

		return sashForm;
	}

	public void selectionChanged(IFormPart part, ISelection selection)
	{
		// Only non-empty selections from the MBean tree are handled, and the first selected
		// element must be an ObjectName. Any other part or an empty selection leaves both views
		// unchanged.
		if (!selection.isEmpty() && part instanceof MBeanTreeSectionPart)
		{
			IStructuredSelection structuredSelection = (IStructuredSelection)selection;
			// The model can be null, in which case both parts receive a null input.
			MetadataModel model = createModel((ObjectName)structuredSelection.getFirstElement());

			this.itemInformationSectionPart.setFormInput(model);
			this.constructorInformationSectionPart.setFormInput(model);
		}
	}

	private MetadataModel createModel(ObjectName objectName)
	{
		// The managed form's input must already be an IConnectionHandle when a selection arrives.
		IConnectionHandle handle = (IConnectionHandle)getManagedForm().getInput();
		try
		{
			MBeanServerConnection connection = handle.getServiceOrThrow(MBeanServerConnection.class);
			try
			{
				return new MetadataModel(objectName, connection.getMBeanInfo(objectName));
			}
			catch (InstanceNotFoundException e)
			{
				// Skip throwing exception for nonexistent MBeans targeted by node at mbean tree
				IMBeanHelperService helperService = handle.getServiceOrDummy(IMBeanHelperService.class);
				// If the helper service still returns info for this MBean, the not-found error
				// counts as real and is rethrown into the generic catch below, which shows a
				// dialog. Otherwise the tree node has no live MBean, and a null model is returned
				// quietly.
				if (helperService.getMBeanInfo(objectName) != null)
				{
					throw e;
				}
				return null;
			}
		}
		catch (ConnectionClosedException e)
		{
			// Connection closed, do nothing.
			return null;
		}
		catch (Exception e)
		{
			// The error dialog is opened asynchronously on the default display, and this method
			// returns null right away.
			DialogToolkit.showExceptionDialogAsync(Display.getDefault(),
					Messages.MetadataSectionPart_ERROR_GETTING_MBEANINFO_TEXT, e);
			return null;
		}
	}

	@Override
	protected void initializeSection(Section section)
	{
		// Nothing to do here.
	}
}

// Stand-in for the console's client section part: a section part whose client is created when it joins a managed form.
package com.lansatra.mc.ui.sections;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public abstract class MCClientSectionPart extends MCSectionPart {

	public MCClientSectionPart(Composite parent, FormToolkit toolkit, int style, String sectionIdentifier) {
		super(parent, toolkit, style, sectionIdentifier);
	}

	/**
	 * Called by IManagedForm.addPart: creates the client and places it in the section.
	 */
	@Override
	public void initialize(IManagedForm form) {
		super.initialize(form);
		Section section = getSection();
		section.setClient(createClient(form, form.getToolkit(), section));
	}

	/**
	 * @param section the parent of the client, which is the section
	 * @return the client, a child of the section
	 */
	protected abstract Composite createClient(IManagedForm form, FormToolkit formToolkit, Composite section);
}

// Stand-in for the console's section part: a form section part with an identifier and a hook that sets up its section.
package com.lansatra.mc.ui.sections;

import com.lansatra.mc.ui.UIPlugin;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.SectionPart;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public abstract class MCSectionPart extends SectionPart {
	private final FormToolkit m_toolkit;
	private final String m_sectionIdentifier;

	/**
	 * Creates the section and calls initializeSection on it, before any subclass field is set.
	 */
	public MCSectionPart(Composite parent, FormToolkit toolkit, int style, String sectionIdentifier) {
		super(parent, toolkit, style);
		m_toolkit = toolkit;
		m_sectionIdentifier = sectionIdentifier;
		initializeSection(getSection());
	}

	/**
	 * @return a title bar style, with a description line in accessibility mode
	 */
	public static int getAccessibilityDescriptionStyle() {
		return Section.TITLE_BAR | (UIPlugin.getDefault().getAccessibilityMode() ? Section.DESCRIPTION : 0);
	}

	public String getSectionIdentifier() {
		return m_sectionIdentifier;
	}

	protected FormToolkit getFormToolkit() {
		return m_toolkit;
	}

	/**
	 * Sets the section's title and description.
	 */
	protected abstract void initializeSection(Section section);
}

// Stand-in for the console's one-page wizard dialog: a wizard of one page that finishes through the page's IPerformFinishable.
package com.lansatra.mc.ui.misc;

import com.lansatra.mc.ui.wizards.IPerformFinishable;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;

public class OnePageWizardDialog extends WizardDialog {
	private Image m_image;

	public OnePageWizardDialog(Shell parentShell, IWizardPage page) {
		super(parentShell, createWizard(page));
	}

	private static Wizard createWizard(final IWizardPage page) {
		Wizard wizard = new Wizard() {
			@Override
			public boolean performFinish() {
				return !(page instanceof IPerformFinishable) || ((IPerformFinishable) page).performFinish();
			}
		};
		wizard.addPage(page);
		return wizard;
	}

	/**
	 * Before the dialog opens this is the window title; once open, the wizard dialog sets its
	 * title area with it from the page's title.
	 */
	@Override
	public void setTitle(String title) {
		if (getShell() == null) {
			((Wizard) getWizard()).setWindowTitle(title);
		} else {
			super.setTitle(title);
		}
	}

	/**
	 * Sets the window's icon.
	 */
	public void setImage(Image image) {
		m_image = image;
		if (getShell() != null) {
			getShell().setImage(image);
		}
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		if (m_image != null) {
			newShell.setImage(m_image);
		}
	}
}

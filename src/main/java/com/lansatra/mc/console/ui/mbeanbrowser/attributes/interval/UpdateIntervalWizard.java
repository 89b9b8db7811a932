/*
 * Wizard page for choosing an attribute's update policy with three radio choices: one-shot,
 * default, or a custom interval typed as a positive integer. The page starts from the policy
 * currently stored for the descriptor and keeps the pending choice in m_policy, which each button
 * and text listener replaces. Nothing is written until performFinish, which stores m_policy for
 * the descriptor through the connection handle. Invalid custom text clears m_policy and marks the
 * page incomplete with an error message.
 */
package com.lansatra.mc.console.ui.mbeanbrowser.attributes.interval;

import com.lansatra.mc.console.ui.mbeanbrowser.attributes.AttributeValueToolkit;
import com.lansatra.mc.rjmx.IConnectionHandle;
import com.lansatra.mc.rjmx.subscription.AttributeDescriptor;
import com.lansatra.mc.rjmx.subscription.IUpdatePolicy;
import com.lansatra.mc.rjmx.subscription.PolicyFactory;
import com.lansatra.mc.rjmx.subscription.internal.AttributeInfoManager;
import com.lansatra.mc.rjmx.subscription.internal.DefaultUpdatePolicy;
import com.lansatra.mc.rjmx.subscription.internal.OneShotUpdatePolicy;
import com.lansatra.mc.rjmx.subscription.internal.SimpleUpdatePolicy;
import com.lansatra.mc.rjmx.subscription.internal.UpdatePolicyToolkit;
import com.lansatra.mc.ui.wizards.IPerformFinishable;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public final class UpdateIntervalWizard extends WizardPage implements IPerformFinishable {
	private final IConnectionHandle m_handle;
	private final AttributeDescriptor m_attributeDescriptor;
	/**
	 * Set to null while the custom text is not a positive integer.
	 */
	private IUpdatePolicy m_policy;

	public UpdateIntervalWizard(IConnectionHandle handle, AttributeDescriptor descriptor) {
		super(Messages.UpdateIntervalWizard_WIZARD_PAGE_NAME);
		setTitle(Messages.UpdateIntervalWizard_SELECT_AN_UPDATE_INTERVAL_TITLE);
		m_handle = handle;
		m_attributeDescriptor = descriptor;
		// Finishing without touching any control writes this same policy back.
		m_policy = UpdatePolicyToolkit.getUpdatePolicy(handle, descriptor);
		setDescription(Messages.UpdateIntervalWizard_UPDATE_INTERVAL_WIZARD_DESCRIPTION_TEXT);

	}

	public void createControl(Composite parent) {
		createPolicyButtons(parent);
	}

	public boolean performFinish() {
		UpdatePolicyToolkit.setUpdatePolicy(m_handle, m_attributeDescriptor, m_policy);
		return true;
	}

	private void createPolicyButtons(Composite parent) {
		Composite container = new Composite(parent, SWT.NULL);
		GridData gd = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
		gd.widthHint = 250;
		gd.heightHint = 150;
		container.setLayoutData(gd);
		// Two columns: the one-shot and default buttons span both, while the custom button and its
		// text field share one row with the text taking the spare width.
		GridLayout layout = new GridLayout(2, false);
		container.setLayout(layout);

		GridData gd1 = new GridData(SWT.FILL, SWT.BEGINNING, false, false);
		gd1.horizontalSpan = 2;
		Button oneTimePolicyButton = createOneTimePolicyButton(container);
		oneTimePolicyButton.setLayoutData(gd1);

		GridData gd2 = new GridData(SWT.FILL, SWT.BEGINNING, false, false);
		gd2.horizontalSpan = 2;
		Button deafultPolicyButton = createDefaultPolicyButton(container);
		deafultPolicyButton.setLayoutData(gd2);

		createCustomUpdatepolicy(container);
		setControl(container);
	}

	/**
	 * Preselects the custom button and shows the stored interval when the current policy is a
	 * SimpleUpdatePolicy; otherwise the field shows the default interval, read-only until custom
	 * is chosen.
	 */
	protected void createCustomUpdatepolicy(Composite container) {
		GridData gd1 = new GridData(SWT.FILL, SWT.FILL, false, false);
		final Button customPolicyButton = new Button(container, SWT.RADIO);
		customPolicyButton.setText(AttributeValueToolkit.UPDATE_INTERVAL_CUSTOM);
		customPolicyButton.setLayoutData(gd1);
		GridData gd2 = new GridData(SWT.FILL, SWT.FILL, true, false);
		final Text text = new Text(container, SWT.BORDER);
		text.setLayoutData(gd2);
		if (m_policy instanceof SimpleUpdatePolicy) {
			SimpleUpdatePolicy sup = (SimpleUpdatePolicy) m_policy;
			customPolicyButton.setSelection(true);
			text.setText(Integer.toString(sup.getUpdateTime()));
			text.setEditable(true);
		} else {
			text.setText(Integer.toString(AttributeInfoManager.getDefaultUpdateInterval()));
			customPolicyButton.setSelection(false);
			text.setEditable(false);
		}
		// Added after the initial setText so filling the field does not run validation or replace
		// m_policy.
		text.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				updateCustomPolicy(text);
			}
		});
		// Radio buttons notify on deselection as well; only a selection re-validates the text,
		// e.g. picking custom with "30" in the field sets SimpleUpdatePolicy.newPolicy(30) at
		// once.
		customPolicyButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				text.setEditable(customPolicyButton.getSelection());
				if (customPolicyButton.getSelection()) {
					updateCustomPolicy(text);
				}
			}
		});
	}

	/**
	 * True only for text parsing to an int above zero: "15" passes, while "0", "-3", "abc" and
	 * "2147483648", which overflows int, fail.
	 */
	private static boolean isNumeric(String text) {
		try {
			int value = Integer.parseInt(text);
			if (value > 0) {
				return true;
			} else {
				return false;
			}
		} catch (NumberFormatException nfe) {
			return false;
		}
	}

	/**
	 * Runs on each change to the field, so m_policy and the page state follow the current text.
	 */
	private void updateCustomPolicy(final Text text) {
		String textString = text.getText();
		if (isNumeric(textString)) {
			setValidPolicy(SimpleUpdatePolicy.newPolicy(Integer.parseInt(textString)));
		} else {
			setInValidPolicy(Messages.UpdateIntervalWizard_VALUE_MUST_POSITIVE_INTEGER_TEXT);
		}
	}

	private void setValidPolicy(IUpdatePolicy policy) {
		m_policy = policy;
		setPageComplete(true);
		setErrorMessage(null);
	}

	/**
	 * Clears the pending policy so no earlier interval survives while the text is invalid.
	 */
	private void setInValidPolicy(String errorMessage) {
		m_policy = null;
		setPageComplete(false);
		setErrorMessage(errorMessage);
	}

	protected Button createOneTimePolicyButton(Composite parent) {
		Button button = new Button(parent, SWT.RADIO);
		button.setText(AttributeValueToolkit.UPDATE_INTERVAL_ONCE);
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				setPolicy(PolicyFactory.createOneShotPolicy());
				// Marks the page complete again and clears the error, which re-enables finishing
				// after invalid custom text.
				setPageComplete(true);
				setErrorMessage(null);
			}
		});
		// Preselected only when the stored policy is one-shot.
		button.setSelection(m_policy instanceof OneShotUpdatePolicy);
		return button;
	}

	protected Button createDefaultPolicyButton(Composite parent) {
		Button button = new Button(parent, SWT.RADIO);
		button.setText(AttributeValueToolkit.UPDATE_INTERVAL_DEFAULT);
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Goes through setValidPolicy, which also clears an error left by invalid custom
				// text.
				setValidPolicy(DefaultUpdatePolicy.newPolicy());
			}
		});
		button.setSelection(m_policy instanceof DefaultUpdatePolicy);
		return button;
	}

	private void setPolicy(IUpdatePolicy policy) {
		m_policy = policy;
	}
}

/*
 * Builds the attributes section of the MBean browser, which pairs a field tree of one MBean's
 * attributes with a column of Inspect, Visualize, Updates and Refresh buttons. initializePart
 * creates an AttributeValueModel from the form's connection handle and makes it the viewer input.
 * It then registers cell editors for the value and update-interval columns and adds context-menu
 * actions. Later code reaches the model through the viewer input. Selecting an ObjectName in the
 * MBean tree section sets it on the model, and model notifications trigger a refresh of the tree.
 * The buttons track the viewer selection to enable or disable themselves.
 */
package com.lansatra.mc.console.ui.mbeanbrowser.attributes;

import com.lansatra.mc.console.ui.editor.ConsoleEditor;
import com.lansatra.mc.console.ui.mbeanbrowser.MBeanBrowserPlugin;
import com.lansatra.mc.console.ui.mbeanbrowser.attributes.editors.AttributeValueEditor;
import com.lansatra.mc.console.ui.mbeanbrowser.attributes.editors.UpdateIntervalEditor;
import com.lansatra.mc.console.ui.mbeanbrowser.attributes.interval.UpdateIntervalAction;
import com.lansatra.mc.console.ui.mbeanbrowser.attributes.visualize.VisualizeAction;
import com.lansatra.mc.console.ui.mbeanbrowser.inspect.InspectAttributeTreeAction;
import com.lansatra.mc.console.ui.mbeanbrowser.tree.MBeanTreeSectionPart;
import com.lansatra.mc.rjmx.IConnectionHandle;
import com.lansatra.mc.ui.fields.FieldTreeEditor;
import com.lansatra.mc.ui.misc.DisplayToolkit;
import com.lansatra.mc.ui.misc.MCLayoutFactory;
import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.sections.FieldTreeViewerSectionPart;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.management.ObjectName;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.IFormPart;
import org.eclipse.ui.forms.IPartSelectionListener;
import org.eclipse.ui.forms.editor.IFormPage;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public class AttributeTreeSectionPart extends FieldTreeViewerSectionPart implements IPartSelectionListener {

	/**
	 * Fields handed to the superclass. Their order here differs from the index order in
	 * AttributeTreeContentProvider, where update interval comes before type.
	 */
	private static Field[] FIELD_PROTOTYPES = new Field[] { AttributeTreeContentProvider.FIELD_NAME,
			AttributeTreeContentProvider.FIELD_VALUE, AttributeTreeContentProvider.FIELD_TYPE,
			AttributeTreeContentProvider.FIELD_UPDATE_INTERVAL, AttributeTreeContentProvider.FIELD_DESCRIPTION };

	public AttributeTreeSectionPart(Composite parent, FormToolkit toolkit, int style, String sectionIdentifier) {
		super(parent, toolkit, style, sectionIdentifier, FIELD_PROTOTYPES, MBeanBrowserPlugin.getDefault().getMCDialogSettings());
	}

	@Override
	protected void initializeSection(Section section) {
		// Nothing to do
	}

	@Override
	protected void setupSelectionListeners() {
		// Nothing to do here
	}

	@Override
	protected Composite createRightControl(Composite parent) {
		return createButtonContainer(parent);
	}

	/**
	 * Each child gets its own fresh layout data object. The empty label from createSeparator sits
	 * between Updates and Refresh as a spacer.
	 */
	private Composite createButtonContainer(Composite parent) {
		Composite container = getFormToolkit().createComposite(parent);
		createInspectButton(container).setLayoutData(createButtonLayoutData());
		createVisualizeButton(container).setLayoutData(createButtonLayoutData());
		createUpdatesButton(container).setLayoutData(createButtonLayoutData());
		createSeparator(container).setLayoutData(createButtonLayoutData());
		createRefreshButton(container).setLayoutData(createButtonLayoutData());
		container.setLayout(MCLayoutFactory.createPaintBordersMarginFreeFormPageLayout(1));
		return container;
	}

	private Label createSeparator(Composite parent) {
		return new Label(parent, SWT.NONE);
	}

	private Object createButtonLayoutData() {
		return MCLayoutFactory.createFormPageLayoutData(SWT.DEFAULT, SWT.DEFAULT, true, false);
	}

	private Button createUpdatesButton(Composite parent) {
		final Button button = getFormToolkit().createButton(parent, Messages.AttributeTreeSectionPart_BUTTON_UPDATES_TEXT,
				SWT.NONE);
		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				new UpdateIntervalAction(getViewer(), getConnectionHandle()).run();
			}
		});
		getViewer().addSelectionChangedListener(new ISelectionChangedListener() {

			public void selectionChanged(SelectionChangedEvent event) {
				// Enabled only when exactly one element is selected.
				button.setEnabled(getSelectedAttributeDescriptors().size() == 1);
			}
		});
		// Starts disabled because no selection event fires when the button is created.
		button.setEnabled(false);
		return button;
	}

	private Button createVisualizeButton(Composite parent) {
		final Button button = getFormToolkit().createButton(parent,
				com.lansatra.mc.console.ui.mbeanbrowser.attributes.visualize.Messages.VisualizeAction_VISUALIZE_ATTRIBUTE_TEXT,
				SWT.NONE);
		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				new VisualizeAction(getConsoleEditor(), getViewer()).run();
			}
		});
		getViewer().addSelectionChangedListener(new ISelectionChangedListener() {

			public void selectionChanged(SelectionChangedEvent event) {
				// Enabled when at least one selected element passes the numerical filter, for
				// example when a selection of two attributes includes one number.
				button.setEnabled(
						!AttributeValueToolkit.filterForNumericalAttributeDescriptors(
								getSelectedAttributeDescriptors()).isEmpty());
			}
		});
		return button;
	}

	private Button createRefreshButton(Composite parent) {
		Button button = getFormToolkit().createButton(parent, Messages.AttributeTreeSectionPart_REFRESH_ACTION_TEXT,
				SWT.NONE);
		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Reaches the model through the viewer input, so this only works after setupViewer
				// has set that input.
				getModel().refreshValues();
			}
		});
		return button;
	}

	private Button createInspectButton(Composite parent) {
		final Button button = getFormToolkit().createButton(parent, Messages.AttributeTreeSectionPart_BUTTON_INSPECT_TEXT,
				SWT.NONE);
		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				// Only the first selected element decides between editing and inspecting. The
				// chosen toolkit call then works from the tree viewer and the model.
				if (AttributeValueToolkit.isEditable(
						((IStructuredSelection) getViewer().getSelection()).getFirstElement())) {
					AttributeValueToolkit.edit(getTreeViewer(), getModel(), getConnectionHandle());
				} else {
					AttributeValueToolkit.inspect(getTreeViewer(), getModel(), getConnectionHandle());
				}
			}
		});
		getViewer().addSelectionChangedListener(new ISelectionChangedListener() {

			public void selectionChanged(SelectionChangedEvent event) {
				// Enabled for any non-empty selection, including nested value nodes.
				button.setEnabled(!event.getSelection().isEmpty());
			}
		});
		return button;
	}

	@Override
	public void initializePart() {
		// The superclass is initialized first because the setup steps below use its viewer and
		// menu manager. The model is then created once and shared by the viewer, the field editor
		// and the menu.
		super.initializePart();
		AttributeValueModel model = createModel();
		setupViewer(model);
		setupFieldEditor(model);
		setupMenuManager(model);
	}

	protected AttributeValueModel createModel() {
		return new AttributeValueModel(getConnectionHandle());
	}

	protected void setupViewer(final AttributeValueModel model) {
		getTreeViewer().setContentProvider(new AttributeTreeContentProvider());
		getTreeViewer().setLabelProvider(new BoldItemFieldLabelProvider(getFields()));
		getTreeViewer().setInput(model);
		getTreeViewer().getTree().setData("name", "mbeanbrowser.AttributesTab.AttributesTree"); //$NON-NLS-1$ //$NON-NLS-2$
		setSortColumn(AttributeTreeContentProvider.FIELD_NAME, true);
		// getModel reads the input set a few lines above, so this registration has to stay after
		// setInput or it would dereference null.
		getModel().addObserver(new Observer() {

			public void update(Observable o, Object arg) {
				refreshViewer();
			}
		});
	}

	protected void setupMenuManager(final AttributeValueModel model) {
		getMenuManager().add(new VisualizeAction(getConsoleEditor(), getViewer()));
		getMenuManager().add(
				new InspectAttributeTreeAction(getViewer(), getConnectionHandle(), model));
	}

	protected void setupFieldEditor(final AttributeValueModel model) {
		FieldTreeEditor editor = new FieldTreeEditor(getTreeViewer());
		// Only the update-interval and value columns get editors, so the other columns stay
		// read-only in the tree.
		editor.addEditableField(AttributeTreeContentProvider.FIELD_UPDATE_INTERVAL, new UpdateIntervalEditor(
				getConnectionHandle()));
		editor.addEditableField(AttributeTreeContentProvider.FIELD_VALUE, new AttributeValueEditor(editor, model));
	}

	/**
	 * Reacts only to MBeanTreeSectionPart selections whose first element is an ObjectName. Other
	 * selections, including empty ones, leave the model's current object name unchanged.
	 */
	public void selectionChanged(IFormPart part, ISelection selection) {
		if (part instanceof MBeanTreeSectionPart) {
			if (!selection.isEmpty()) {
				IStructuredSelection structuredSelection = (IStructuredSelection) selection;
				if (structuredSelection.getFirstElement() instanceof ObjectName) {
					getModel().setObjectName(
							(ObjectName) structuredSelection.getFirstElement());
				}
			}
		}
	}

	protected void refreshViewer() {
		// The refresh is posted asynchronously against the section rather than run inside the
		// observer callback.
		DisplayToolkit.safeAsyncExec(getSection(), new Runnable() {

			public void run() {
				getTreeViewer().refresh();
			}
		});
	}

	protected final ConsoleEditor getConsoleEditor() {
		// Requires the managed form's container to be an IFormPage whose editor is a
		// ConsoleEditor; otherwise the casts fail.
		return (ConsoleEditor) ((IFormPage) getManagedForm().getContainer()).getEditor();
	}

	protected final IConnectionHandle getConnectionHandle() {
		// The managed form's input is expected to be the connection handle.
		return (IConnectionHandle) getManagedForm().getInput();
	}

	protected final AttributeValueModel getModel() {
		return (AttributeValueModel) getViewer().getInput();
	}

	protected final List getSelectedAttributeDescriptors() {
		// Returns every selected element, so the list can hold AttributeValueInfo nodes as well as
		// IAttributeInfo rows.
		return ((IStructuredSelection) getViewer().getSelection()).toList();
	}
}

/*
 * Shows the attributes of one MBean in a three-column tree (name, value, update interval) and lets
 * the user read, edit, chart and reschedule them. setInput filters the connection's known
 * attributes down to the chosen ObjectName and hands them to the viewer. updateAttributeValues
 * then reads each value into a fresh map that the label provider and inspectors consult. Edits go
 * through a single TreeEditor: double-clicking a value cell opens a typed value editor whose
 * result setAttributeValue writes back, and double-clicking an interval cell opens a combo that
 * changes the subscription thread's polling time. Context menus add copy, inspection and
 * add-to-chart actions that act on the current selection.
 */
package com.lansatra.mc.console.ui.mbeanbrowser;

import com.lansatra.console.attribute.AttributeEvent;
import com.lansatra.console.attribute.AttributeInfo;
import com.lansatra.console.attribute.AttributeInfoManager;
import com.lansatra.console.attribute.AttributeName;
import com.lansatra.console.attribute.AttributeSubscriptionFactory;
import com.lansatra.console.rjmx.RJMXConnectorModel;
import com.lansatra.console.rjmx.TimestampedData;
import com.lansatra.mc.browser.utils.DialogUtils;
import com.lansatra.mc.console.ui.ChartRegistry;
import com.lansatra.mc.console.ui.ConsoleEditor;
import com.lansatra.mc.console.ui.ConsolePlugin;
import com.lansatra.mc.console.ui.attributes.AttributeTreeSorter;
import com.lansatra.mc.core.ui.FontToolkit;
import com.lansatra.mc.core.ui.TreeLayout;

import java.io.IOException;
import java.lang.reflect.Array;
import java.rmi.UnmarshalException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;

import javax.management.InvalidAttributeValueException;
import javax.management.MBeanException;
import javax.management.ObjectName;
import javax.management.OperationsException;
import javax.management.ReflectionException;
import javax.management.openmbean.CompositeData;
import javax.management.openmbean.CompositeDataSupport;
import javax.management.openmbean.CompositeType;
import javax.management.openmbean.OpenDataException;
import javax.management.openmbean.TabularData;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableFontProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.TreeEditor;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * TabPage control which displays the attributes for the {@link com.lansatra.console.rjmx.RJMXConnectorModel}
 * and the {@link ObjectName} set by a call to {@link #setInput(Object)}.
 * 
 */
public class AttributesTabPage extends MBeanFeatureTabPage {

	/**
	 * Column positions shared by the label provider, the mouse hit-testing and the TreeEditor
	 * placement; they must match the order in which createAttributeTable creates the columns.
	 */
	private static final int INDEX_NAME_COLUMN = 0;
	private static final int INDEX_VALUE_COLUMN = 1;
	private static final int INDEX_UPDATE_INTERVAL_COLUMN = 2;
		
	private TreeViewer m_attributesViewer;
	
	/**
	 * The one in-cell editor for the tree, shared by value and interval editing, so at most one
	 * editor control is placed at a time; each path that opens one disposes the previous control
	 * first.
	 */
	private TreeEditor m_treeEditor;
	/**
	 * Maps each AttributeInfo, including composite children, to its last read value, or to a
	 * not-available message or the string "null"; updateAttributeValues replaces the whole map
	 * rather than changing it in place.
	 */
	private Map m_attributeInfoValueMap = new HashMap();
	private MBeanBrowserTab m_mbeanBrowserTab;

	/**
	 * TableLabel provider used for the attribute table.
	 */
	private final class AttributeTableLabelProvider implements ITableLabelProvider, ITableFontProvider {
		/**
		 * m_normal is the tree's own font and m_bold is derived from it on first use in getFont;
		 * only m_bold is created by this provider.
		 */
		private Font m_normal;
		private Font m_bold;

		/**
		 * @see ITableLabelProvider#getColumnText(Object, int)
		 */
		public String getColumnText(Object element, int columnIndex) {
			AttributeInfo info = (AttributeInfo) element;
			if (columnIndex == INDEX_NAME_COLUMN) {
				// Show only the part from the last '#' on, if there is one
				int n = info.getAttributeName().getAttribute().lastIndexOf('#');
				// Clamps -1 to 0 so a name without '#' shows whole; with one, the '#' itself is
				// kept, e.g. "Stats#count" becomes "#count".
				if (n < 0) {
					n = 0;
				}
				return info.getAttributeName().getAttribute().substring(n);
			}
			else if (columnIndex == INDEX_VALUE_COLUMN) {
				// Values come from the map filled by updateAttributeValues; an attribute not yet
				// read yields null and therefore an empty cell.
				Object value = m_attributeInfoValueMap.get(info);
				return getValueString(value);
			}
			else if (columnIndex == INDEX_UPDATE_INTERVAL_COLUMN) {
			    // The interval is asked from the connection's subscription thread each time the
			    // label is drawn. Zero or negative shows the "once" label, a time equal to the
			    // default interval shows the "default" label, and anything else shows the number
			    // itself, e.g. 5000 prints "5000" unless 5000 is the default.
			    int updateTime = AttributeSubscriptionFactory.getSubscriptionThread(getConnectorModel())
						.getUpdateTimeFor(info.getAttributeName());		    
			    
			    if (updateTime <= 0) {
			        return UPDATE_INTERVAL_ONCE;
			    } else if (AttributeInfoManager.getDefaultUpdateInterval() == updateTime){
			        return UPDATE_INTERVAL_DEFAULT;
			    } else {
			        return Integer.toString(updateTime);  
			    }
			    
			}
			return null;
		}

		/**
		 * @see ITableLabelProvider#getColumnImage(Object, int)
		 */
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		public void addListener(ILabelProviderListener listener) {
		}

		/**
		 * Only the derived bold font is disposed, since m_normal belongs to the tree; resetting
		 * m_normal makes the next getFont call derive the fonts again.
		 */
		public void dispose() {
			if (m_normal != null) {
				m_bold.dispose();
				m_normal = null;
			}
		}

		public boolean isLabelProperty(Object element, String property) {
			return true;
		}

		public void removeListener(ILabelProviderListener listener) {
		}

		/**
		 * Returns bold for the name cell of writable attributes and the tree's font everywhere
		 * else. The fonts are fetched lazily because this provider is built inside
		 * createAttributeTable, before m_attributesViewer is assigned.
		 */
		public Font getFont(Object element, int columnIndex) {
			if (m_normal == null) {
				m_normal = m_attributesViewer.getTree().getFont();
				m_bold = FontToolkit.deriveFont(m_attributesViewer.getTree().getDisplay(), m_normal, true, -1);
			}
			if (columnIndex == 0 && element instanceof AttributeInfo && ((AttributeInfo)element).isWritable() ) {
				return m_bold;
			}
			return m_normal;
		}
	}
	
	private static final String UPDATE_INTERVAL_ONCE = Messages.AttributesTabPage_ATTRIBUTE_UPDATE_INTERVAL_ONCE;
	private static final String UPDATE_INTERVAL_DEFAULT = Messages.AttributesTabPage_ATTRIBUTE_UPDATE_INTERVAL_DEFAULT;
	private static final String UPDATE_INTERVAL_CUSTOM = Messages.AttributesTabPage_ATTRIBUTE_UPDATE_INTERVAL_CUSTOM;

	/**
	 * Creates the tab.
	 * @param parent The parent control.
	 * @param connector The connection model.
	 * @param toolkit Toolkit for creation of widgets.
	 * @param browserTab The browser the attributes tab is used in.
	 */
	public AttributesTabPage(
		CTabFolder parent,
		RJMXConnectorModel connector,
		FormToolkit toolkit,
		MBeanBrowserTab browserTab) {
		// Builds a one-column grid holding the filling tree above a right-aligned refresh button,
		// then attaches the copy, inspect/edit and chart context menu entries, each of which works
		// on the viewer's current selection.
		super(parent, connector);
		m_mbeanBrowserTab = browserTab;

		getWrappedTab().setText(Messages.AttributesTabPage_TAB_ATTRIBUTES_TEXT);

		Composite composite = toolkit.createComposite(parent, SWT.NULL);
		composite.setLayout(new GridLayout(1, false));
		m_attributesViewer = createAttributeTable(composite, toolkit);
		m_attributesViewer.getTree().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		Button refreshButton = toolkit.createButton(composite, Messages.AttributesTabPage_BUTTON_REFRESH_TEXT, SWT.NONE);
		refreshButton.setLayoutData(new GridData(SWT.END, SWT.BOTTOM, true, false));
		refreshButton.addSelectionListener(new SelectionAdapter() {
			/* (non-Javadoc)
			 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			public void widgetSelected(SelectionEvent e) {
				updateAttributeValues();
			}
		});

		getWrappedTab().setControl(composite);
		toolkit.paintBordersFor(composite);

		CopyMBeanTableAction copyAction = new CopyMBeanTableAction(m_mbeanBrowserTab, m_attributesViewer);
		copyAction.createContextMenuWithAction(m_mbeanBrowserTab.getEditorSite());
		
		// The inspector acts only on a single selected element; with zero or several selected,
		// getActiveElement returns null, so inspection is disabled and canEdit returns false.
		ValueEditorFactory.getInstance(m_mbeanBrowserTab).addValueInspectorMenuItem(m_attributesViewer, new InspectorContext() {
			private Object getActiveElement() {				
				if (((IStructuredSelection) m_attributesViewer.getSelection()).size() == 1) {
					return ((IStructuredSelection)m_attributesViewer.getSelection()).getFirstElement();
				}
				return null;
			}

			public boolean canEdit() {
				Object element = getActiveElement();
				if (element instanceof AttributeInfo) {
					return isEditable((AttributeInfo)element);
				}
				return false;
			}

			public boolean canInspect() {
				if (getActiveElement() != null) {
					return true;
				}
				return false;
			}

			public Object getValueToInspect() {
				Object element = getActiveElement();
				return m_attributeInfoValueMap.get(element);				
			}

			// Writes only when both the element and the value are non-null, but always re-reads
			// all values afterwards so the table shows what the MBean now holds.
			public void setValue(Object value) {
				Object element = getActiveElement();
				if (element != null && value != null) {
					setAttributeValue((AttributeInfo)element, value);
				}	
				updateAttributeValues();				
			}			
		});
		
		addChartRegistryActionsToContextMenu();
	}

	private void addChartRegistryActionsToContextMenu() {
		// The chart submenu is rebuilt every time the context menu opens, so it lists the
		// registry's current chart names; with an empty selection nothing is added.
		MenuManager menuMgr = m_mbeanBrowserTab.getMenuManager(m_attributesViewer);
		menuMgr.addMenuListener(new IMenuListener(){
			public void menuAboutToShow(IMenuManager mgr) {
				IStructuredSelection selection = (IStructuredSelection)m_attributesViewer.getSelection();
				MenuManager chartMenu = new MenuManager(Messages.AttributesTabPage_MENU_ITEM_ADD_TO_OVERVIEW_TEXT,"chartMenu"); //$NON-NLS-1$
				if (selection.size() > 0) {
					final ChartRegistry registry = ((ConsoleEditor) m_mbeanBrowserTab.getEditor()).getChartRegistry();
					String[] chartNames = registry.getChartNames();
					for (int i = 0; i < chartNames.length; i++) {
						// Copies the loop index into a final local so each action adds the
						// selection to the chart at its own position.
						final int chartIndex = i;
						Action chartEntry = new Action(chartNames[i], ConsolePlugin.getDefault().getMCImageDescriptor("add-graph-16.png")){ //$NON-NLS-1$
							public void run() {
								registry.addAttributesToChart(chartIndex, getSelectedAttributeNames());
							}
						};
						chartMenu.add(chartEntry);
					}
					chartMenu.add(new Action(Messages.AttributesTabPage_MENU_ITEM_NEW_CHART_TEXT, ConsolePlugin.getDefault().getMCImageDescriptor("add_obj.gif")) { //$NON-NLS-1$
						public void run() {
							registry.createNewChartWithAttributes(getSelectedAttributeNames());
						}
					});
					chartMenu.setVisible(true);
					// Puts the submenu at the front of the "additions" group of the shared menu.
					mgr.prependToGroup("additions", chartMenu); //$NON-NLS-1$
				}
			}
		});
	}

	private AttributeName[] getSelectedAttributeNames() {
		// Every selected element is cast to AttributeInfo; composite children qualify too, as they
		// are AttributeInfo nodes.
		ArrayList names = new ArrayList();
		Iterator iter = ((IStructuredSelection)m_attributesViewer.getSelection()).iterator();
		while (iter.hasNext()) {
			names.add(((AttributeInfo) iter.next()).getAttributeName());
		}
		return (AttributeName[])names.toArray(new AttributeName[names.size()]);
	}

	/**
	 * Returns the string representation of a value.
	 * 
	 * @param value The value to return the representation for.
	 * @return the representation of the value.
	 */
	static String getValueString(Object value) {
		// Open types show a fixed label rather than their content, collections show their class
		// name, and arrays show their simplified type with the length inserted after the first
		// '[': if simplifyType gives "int[]" for a 5-element array, the result is "int[5]". Null
		// gives an empty string.
		if (value != null) {
		  
			if (value instanceof CompositeData) {
				return Messages.AttributesTabPage_VALUE_COMPOSITE_DATA;
			} else if (value instanceof TabularData) {
				return Messages.AttributesTabPage_VALUE_TABULAR_DATA; 
			} else if (value.getClass().isArray()) {
				String typeString = simplifyType(value.getClass().getName());
				int firstBracketIndex = typeString.indexOf("["); 	//$NON-NLS-1$
				
				return new StringBuffer()
							.append(typeString.substring(0, firstBracketIndex + 1))
							.append(Array.getLength(value))
							.append(typeString.substring(firstBracketIndex + 1))
							.toString();
							
			} else if (value instanceof Collection) {
				return value.getClass().getName();
			}
			
			return value.toString();
		}
		return ""; //$NON-NLS-1$
	}

	/**
	 * Creates a table to contain the list of attributes.
	 * @param parent  The parent control.
	 * @param toolkit The widget toolkit to use
	 * @return The viewer.
	 */
	private TreeViewer createAttributeTable(Composite parent, FormToolkit toolkit) {
		// SWT.MULTI allows several attributes to be selected for copying or charting;
		// FULL_SELECTION highlights whole rows.
		Tree tree = toolkit.createTree(parent, SWT.MULTI | SWT.FULL_SELECTION);
		tree.setHeaderVisible(true);
		TreeLayout layout = new TreeLayout();
		
		TreeColumn column = new TreeColumn(tree, SWT.LEFT);
		column.setText(Messages.AttributesTabPage_COLUMN_HEADER_ATTRIBUTE_TEXT);
		// Weights 40/40/20 split the width between name, value and interval, with minimum widths
		// 50, 20 and 15.
		layout.addColumnData(new ColumnWeightData(40, 50, true));
		
		column = new TreeColumn(tree, SWT.LEFT);
		column.setText(Messages.AttributesTabPage_COLUMN_HEADER_VALUE_TEXT);
		layout.addColumnData(new ColumnWeightData(40, 20, true));
		
		column = new TreeColumn(tree, SWT.CENTER);
		column.setText(Messages.AttributesTabPage_COLUMN_HEADER_UPDATE_INTERVAL_TEXT);
		layout.addColumnData(new ColumnWeightData(20, 15, true));
		
		tree.setLayout(layout);
		TreeViewer attributeTableViewer = new TreeViewer(tree);
		attributeTableViewer.setContentProvider(new ITreeContentProvider(){

			// Children come from the attribute's own child infos; hasChildren reports them only
			// for composites with at least one child.
			public Object[] getChildren(Object parentElement) {
				return ((AttributeInfo)parentElement).getCompositeChildren();
			}

			public Object getParent(Object element) {
				return null;
			}

			public boolean hasChildren(Object element) {
				AttributeInfo info = ((AttributeInfo)element);
				
				if (info.isComposite() && info.getCompositeChildren().length > 0) {
					return true;
				}
				return false;
			}

			// setInput passes an ArrayList, handled by the Collection branch; any other input must
			// be an Object array.
			public Object[] getElements(Object inputElement) {
				if (inputElement instanceof Collection) {
					return ((Collection)inputElement).toArray();
				} else {
					return (Object[])inputElement;
				}				
			}

			public void dispose() {				
			}

			public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {				
			}});
		
		attributeTableViewer.setSorter(new AttributeTreeSorter());
		attributeTableViewer.setLabelProvider(new AttributeTableLabelProvider());
		attachValueEditors(tree);
		return attributeTableViewer;
	}

	private void attachValueEditors(final Tree tree) {
		// The editor control stretches to the cell width but is at least 50 pixels wide.
		m_treeEditor = new TreeEditor(tree);
		m_treeEditor.horizontalAlignment = SWT.LEFT;
		m_treeEditor.grabHorizontal = true;
		m_treeEditor.minimumWidth = 50;
		// Close any open editor on click, open an editor on double click
		tree.addMouseListener(new MouseAdapter() {
			
			public void mouseDown(MouseEvent e) {
				Control oldEditorControl = m_treeEditor.getEditor();
				if (oldEditorControl != null) {
					oldEditorControl.dispose();
				}
			}
			
			public void mouseDoubleClick(MouseEvent e) {
				Control oldEditorControl = m_treeEditor.getEditor();
				if (oldEditorControl != null) {
					oldEditorControl.dispose();
				}
                
				// Hit-testing uses the first selected row; a double click on the name column
				// matches neither branch below and opens nothing.
				TreeItem[] items = tree.getSelection();
				if (items == null || items.length == 0) {
					// No item selected.
					return;
				}

				IStructuredSelection selection = (IStructuredSelection)m_attributesViewer.getSelection();
				AttributeInfo info = (AttributeInfo)selection.getFirstElement();
				// getBounds gives the cell rectangle of that column, so the click point decides
				// which editor opens.
				if (items[0].getBounds(INDEX_VALUE_COLUMN).contains(e.x, e.y)) {
					// Click on value cell, edit value if possible.
					editValue(info, items[0]);
				} else if (items[0].getBounds(INDEX_UPDATE_INTERVAL_COLUMN).contains(e.x, e.y)) {
					editUpdateInterval(info, items[0]);					
				}
				
			}
		});
	}

	private void editUpdateInterval(final AttributeInfo info, TreeItem item) {
		// The combo starts with the text the label provider currently shows and is read-only, so
		// only the three listed choices can be picked.
		final CCombo combo = new CCombo(m_attributesViewer.getTree(), SWT.NONE);
		final String[] items = new String[] {
		  UPDATE_INTERVAL_ONCE,
		  UPDATE_INTERVAL_DEFAULT,
				  UPDATE_INTERVAL_CUSTOM
		};
		combo.setItems(items);
		combo.setFocus();
		combo.setText(((ITableLabelProvider)m_attributesViewer.getLabelProvider()).getColumnText(info, INDEX_UPDATE_INTERVAL_COLUMN));
		combo.setEditable(false);
		combo.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
			    // Index 0 (once) stores 0, index 1 (default) stores -1, and index 2 asks for a
			    // custom value; the indexes follow the order of the items array.
			    if (combo.getSelectionIndex() == 0) {
				        AttributeSubscriptionFactory.getSubscriptionThread(getConnectorModel()).setUpdateTimeFor(info, 0);				    
			    } else if (combo.getSelectionIndex() == 1) {
			        AttributeSubscriptionFactory.getSubscriptionThread(getConnectorModel()).setUpdateTimeFor(info, -1);
			    } else {
			        InputDialog dialog = new InputDialog(Display.getCurrent().getActiveShell(), 
			                Messages.AttributesTabPage_DIALOG_UPDATE_INTERVAL_TITLE,
			                Messages.AttributesTabPage_DIALOG_UPDATE_INTERVAL_TEXT,
			                Integer.toString(AttributeSubscriptionFactory.getSubscriptionThread(getConnectorModel()).getUpdateTimeFor(info.getAttributeName())),					                
			                new IInputValidator(){
			                    // Accepts only integers greater than zero: "250" passes, "0" and
			                    // "-3" get the must-be-positive message and "abc" the
			                    // must-be-numerical message, so the parseInt after OK always gets
			                    // a valid number.
			                    public String isValid(String newText) {
			                        try {
			                            if (Integer.parseInt(newText) > 0) {
			                                return null;
			                            } else {
			                                return Messages.AttributesTabPage_ERROR_MESSAGE_MUST_BE_GT_0;
			                            }
			                        } catch (NumberFormatException e) {
			                            return Messages.AttributesTabPage_ERROR_MESSAGE_MUST_BE_NUMERICAL;
			                        }
			                    }
			            });
			        if (dialog.open() == InputDialog.OK) {
			            AttributeSubscriptionFactory.getSubscriptionThread(getConnectorModel()).setUpdateTimeFor(info, Integer.parseInt(dialog.getValue()));
			        }
			    }
			    // The combo is disposed whatever was chosen, including a cancelled dialog, and the
			    // refresh redraws the interval column from the subscription thread.
			    combo.dispose();
			    m_attributesViewer.refresh();
      }
		});
		m_treeEditor.setEditor(combo, item, INDEX_UPDATE_INTERVAL_COLUMN);
	}

    private boolean isEditable(AttributeInfo info) {
        // An attribute counts as editable if it is writable itself, or if it is a composite child
        // whose parent composite is writable, since such a child is written by replacing the whole
        // parent in setAttributeValue.
        boolean isSubAttributeToWritableComposite = false;
		
		if (AttributeInfoManager.isCompositeChildName(info.getAttributeName())) {
		    isSubAttributeToWritableComposite = AttributeInfoManager.getInstance(getConnectorModel()).getSubAttributeParentComposite(info).isWritable();
		}

        return info.isWritable() | isSubAttributeToWritableComposite;
    }

	private void editValue(final AttributeInfo info, TreeItem item) {
		// The factory picks an editor from the attribute's type name; the editable flag lets it
		// open read-only for attributes that cannot be set.
		final ValueEditor valueEditor = ValueEditorFactory.getInstance(m_mbeanBrowserTab).createEditorForType(m_attributesViewer.getTree(), info.getAttributeType(), isEditable(info), false);
		Control editorControl = null;
		if (valueEditor != null) {
			valueEditor.setValue(m_attributeInfoValueMap.get(info));
			// When editing ends, the editor control is closed first, the value is written only
			// when sendUpdate is true and the value is non-null, and all values are then re-read.
			valueEditor.setValueChangedCallback(new ValueChangedCallback(){
				public void valueChanged(boolean sendUpdate) {
					// Set attribute value, no update if cancelled
					Object value = valueEditor.getValue();
					Control currentControl = m_treeEditor.getEditor();
					if (currentControl != null) {
						currentControl.dispose();
					}
					m_treeEditor.setEditor(null);
					if (sendUpdate && value != null) {
					   setAttributeValue(info, value);                    
				    }
					updateAttributeValues();
				}
			});
			// activateEditing returns the control to place in the cell; a null return leaves the
			// cell without an editor.
			editorControl = valueEditor.activateEditing();
		} else {
			// Editor will be readonly, show type as text in table cell.
			editorControl = new Text(m_attributesViewer.getTree(), SWT.NONE);
			((Text) editorControl).setEditable(false);
			((Text) editorControl).setText(simplifyType(info.getAttributeType()));
		}
		if (editorControl != null) {
			editorControl.setFocus();
			m_treeEditor.setEditor(editorControl, item, INDEX_VALUE_COLUMN);
		}
	}
	
	/**
	 * Sets the value of an attribute. A composite child is written by setting
	 * its parent composite with the changed item.
	 * 
	 * @param infoToSet The attribute to set.
	 * @param valueToSet The new value.
	 */
	private void setAttributeValue(AttributeInfo infoToSet, Object valueToSet) {
		try {
			// A composite child is written through its parent: the parent's cached CompositeData
			// is rebuilt with every key copied and the changed key replaced, and the whole
			// composite is set on the parent attribute. Example: setting "Stats#count" to 7 copies
			// all items of Stats, puts 7 under "count", and sets Stats.
			if (AttributeInfoManager.isCompositeChildName(infoToSet.getAttributeName())) {
				AttributeInfo parentInfo = AttributeInfoManager.getInstance(getConnectorModel()).getSubAttributeParentComposite(infoToSet);
				
				CompositeData data = (CompositeData)m_attributeInfoValueMap.get(parentInfo);
				CompositeType type = data.getCompositeType();
				String[] keys = (String[])type.keySet().toArray(new String[type.keySet().size()]);
				Object[] values = data.getAll(keys);
				// The item key is the text after the last '#' of the child's attribute name.
				String keyOfChangedValue = infoToSet.getAttributeName().getAttribute().substring(infoToSet.getAttributeName().getAttribute().lastIndexOf('#') + 1);
				for (int i = 0; i < keys.length; i++) {
					if (keys[i].equals(keyOfChangedValue)) {
						values[i] = valueToSet;
					}
				}				
				infoToSet = parentInfo;				
				valueToSet = new CompositeDataSupport(data.getCompositeType(),keys, values);
			}
			
			// When a child was edited, infoToSet and valueToSet now refer to the parent and the
			// rebuilt composite.
			getConnectorModel().setAttribute(infoToSet.getAttributeName(), valueToSet);			
		}
		catch (InvalidAttributeValueException e) {
			// Each failure is shown to the user in the same error dialog; nothing is retried, and
			// both callers re-read values afterwards, so the table shows the unchanged value.
			DialogUtils.showException(Display.getCurrent().getActiveShell(), Messages.AttributesTabPage_ERROR_MESSAGE_PROBLEM_SETTING_ATTRIBUTE, e);			
		}
		catch (OperationsException e) {
			DialogUtils.showException(Display.getCurrent().getActiveShell(), Messages.AttributesTabPage_ERROR_MESSAGE_PROBLEM_SETTING_ATTRIBUTE, e);
		}
		catch (MBeanException e) {
			DialogUtils.showException(Display.getCurrent().getActiveShell(), Messages.AttributesTabPage_ERROR_MESSAGE_PROBLEM_SETTING_ATTRIBUTE, e);
		}
		catch (ReflectionException e) {
			DialogUtils.showException(Display.getCurrent().getActiveShell(), Messages.AttributesTabPage_ERROR_MESSAGE_PROBLEM_SETTING_ATTRIBUTE, e);
		}
		catch (IOException e) {
			DialogUtils.showException(Display.getCurrent().getActiveShell(), Messages.AttributesTabPage_ERROR_MESSAGE_PROBLEM_SETTING_ATTRIBUTE, e);
		}
		catch (OpenDataException e) {
			DialogUtils.showException(Display.getCurrent().getActiveShell(), Messages.AttributesTabPage_ERROR_MESSAGE_PROBLEM_SETTING_ATTRIBUTE, e);
		}
		catch (ClassCastException e) {
			// The parent's cached entry is a message string when its last read failed.
			DialogUtils.showException(Display.getCurrent().getActiveShell(), Messages.AttributesTabPage_ERROR_MESSAGE_PROBLEM_SETTING_ATTRIBUTE, e);
		}
	}

	/**
	 * Reads the current values of the shown attributes, refreshes the viewer
	 * and closes any open cell editor.
	 */
	private void updateAttributeValues() {
		// The input must be the ArrayList set by setInput; null means no MBean has been chosen
		// yet, and then only the open editor is closed.
		final ArrayList attrInfos = (ArrayList) m_attributesViewer.getInput();
		if (attrInfos != null) {
			Runnable r = new Runnable(){
				public void run() {
					// Values are collected into a new map and swapped in at the end, so the label
					// provider never reads a half-filled map.
					final HashMap writeMap = new HashMap();
					for (Iterator iter = attrInfos.iterator(); iter.hasNext();) {
						AttributeInfo info = (AttributeInfo) iter.next();
						// Each branch that finds a value ends with continue; every other path
						// (unreadable attributes, failed reads, synthetic attributes without a
						// last event) reaches the not-available entry at the bottom.
						if (info.isReadable()) {
						 	try {
						 	    
								// Synthetic attributes are not read from the MBean; their value is
								// the last event delivered by their subscription.
								if (info.isSynthetic()) {
								    AttributeEvent last = AttributeSubscriptionFactory.getAttributeSubscription(info, getConnectorModel())
								    	.getLastAttributeEvent();  
								    if (last != null) {
								        writeMap.put(info, last.getValue());
								        continue;
								    }
								} else {
									TimestampedData data = getConnectorModel().getAttribute(info.getAttributeName());
									if (data != null && data.getValue() != null) {
										// For composites, each child's value is taken from the
										// parent's CompositeData by the key that follows the
										// parent name and one separator character: parent "Stats"
										// and child "Stats#count" give the key "count". This is
										// how children get values without being in the input list.
										if (info.isComposite()) {
											AttributeInfo[] children = info.getCompositeChildren();
											for (int i = 0; i < children.length; i++) {
												String childName = children[i].getAttributeName().getAttribute().substring(info.getAttributeName().getAttribute().length() + 1);
												writeMap.put(children[i], ((CompositeData)data.getValue()).get(childName));
											}
										}

										writeMap.put(info, data.getValue());
										continue;
									}

									// A read that returns no data or a null value is stored as the
									// string "null", unlike failures, which get the not-available
									// message.
									writeMap.put(info, "null"); //$NON-NLS-1$
									continue;
								}
							} catch (UnmarshalException e) {
								// There was a problem unmarshalling the type, log a warning
								MBeanBrowserPlugin.getLogger().warning(new StringBuffer().append("Could not unmarshal the type ").append(info.getAttributeType()).toString()); //$NON-NLS-1$
							}
							catch (MBeanException e) {
								// Failures on attributes whose names end in SystemProperties are
								// logged as severe, all others as warnings.
								if (info.getAttributeName().getAttribute().endsWith("SystemProperties")) { //$NON-NLS-1$
									MBeanBrowserPlugin.getLogger().log(Level.SEVERE, e.getMessage(),e );
								} else {
									MBeanBrowserPlugin.getLogger().log(Level.WARNING, e.getMessage(), e);
								}
							}
							catch (OperationsException e) {
								MBeanBrowserPlugin.getLogger().log(Level.WARNING, e.getMessage(), e);
							}
							catch (ReflectionException e) {
								MBeanBrowserPlugin.getLogger().log(Level.WARNING, e.getMessage(), e);
							}
							catch (IOException e) {
								MBeanBrowserPlugin.getLogger().log(Level.WARNING, e.getMessage(), e);
							}
						}
						writeMap.put(info, Messages.AttributesTabPage_VALUE_NOT_AVAILABLE);
					}
					// The map swap and refresh are queued on the UI thread and the refresh is
					// skipped if the tree has been disposed in the meantime.
					Display.getDefault().asyncExec(new Runnable(){
						public void run() {
							m_attributeInfoValueMap = writeMap;
							if (!m_attributesViewer.getTree().isDisposed()) {
								m_attributesViewer.refresh(true);
							}
						}
					});
				}
			};

			// The runnable is called directly, so all reads happen on the calling thread before
			// this method continues; only publishing the map is deferred.
			r.run();
		}
		// Closes any open cell editor right away, before the queued refresh runs.
		Control currentControl = m_treeEditor.getEditor();
		if (currentControl != null) {
			currentControl.dispose();
		}
		m_treeEditor.setEditor(null);
	}

	public void setInput(Object selection) {
		// The selection must be an ObjectName; only attributes whose MBean object name equals it
		// are shown.
		ObjectName name = (ObjectName) selection;
		Map attrMap = AttributeInfoManager.getInstance(getConnectorModel()).getAvailableAttributes();
		ArrayList attributesToShow = new ArrayList();
		for (Iterator attrNameIter = attrMap.keySet().iterator(); attrNameIter.hasNext();) {
			AttributeName attrName = (AttributeName) attrNameIter.next();
			if (attrName.getMBeanObjectName().equals(name)) {
				attributesToShow.add(attrMap.get(attrName));
			}
		}
		m_attributesViewer.setInput(attributesToShow);
		// Values are read immediately so the value column is filled for the newly chosen MBean.
		updateAttributeValues();
	}
}

// Stand-in for the console's field tree editor: a double-click on a cell of an editable field opens the factory's control in it.
package com.lansatra.mc.ui.fields;

import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.model.fields.Row;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TreeEditor;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * The tree's columns carry their Field as data, as the field section parts create them. The
 * control closes on Enter or Esc (after its own key listeners ran) and when it loses the focus.
 */
public class FieldTreeEditor {
	private final TreeViewer m_viewer;
	private final TreeEditor m_treeEditor;
	private final Map<Field, IFieldEditorControlFactory> m_factories = new HashMap<Field, IFieldEditorControlFactory>();

	public FieldTreeEditor(TreeViewer viewer) {
		m_viewer = viewer;
		Tree tree = viewer.getTree();
		m_treeEditor = new TreeEditor(tree);
		m_treeEditor.horizontalAlignment = SWT.LEFT;
		m_treeEditor.grabHorizontal = true;
		tree.addListener(SWT.MouseDoubleClick, this::openEditor);
	}

	public void addEditableField(Field field, IFieldEditorControlFactory factory) {
		m_factories.put(field, factory);
	}

	public TreeViewer getViewer() {
		return m_viewer;
	}

	/**
	 * @return the first selected element (not its Row), or null
	 */
	public Object getSelected() {
		return Row.elementOf(((IStructuredSelection) m_viewer.getSelection()).getFirstElement());
	}

	public void disposeTreeEditor() {
		Control control = m_treeEditor.getEditor();
		if (control != null && !control.isDisposed()) {
			control.dispose();
		}
		m_treeEditor.setEditor(null);
	}

	private void openEditor(Event event) {
		Tree tree = m_viewer.getTree();
		Point point = new Point(event.x, event.y);
		TreeItem item = tree.getItem(point);
		if (item == null) {
			return;
		}
		for (int column = 0; column < tree.getColumnCount(); column++) {
			IFieldEditorControlFactory factory = m_factories.get(tree.getColumn(column).getData());
			if (factory != null && item.getBounds(column).contains(point)) {
				disposeTreeEditor();
				Control control = factory.createControl(this, (Field) tree.getColumn(column).getData());
				if (control != null) {
					m_treeEditor.setEditor(control, item, column);
					control.addListener(SWT.KeyDown, e -> {
						if (e.character == SWT.CR || e.character == SWT.ESC) {
							closeLater(control, true);
						}
					});
					control.addListener(SWT.FocusOut, e -> closeLater(control, false));
					control.setFocus();
				}
				return;
			}
		}
	}

	private void closeLater(Control control, boolean always) {
		m_viewer.getTree().getDisplay().asyncExec(() -> {
			if (!control.isDisposed() && (always || !hasFocus(control))) {
				if (m_treeEditor.getEditor() == control) {
					disposeTreeEditor();
				} else {
					control.dispose();
				}
			}
		});
	}

	private static boolean hasFocus(Control control) {
		for (Control focus = control.getDisplay().getFocusControl(); focus != null; focus = focus.getParent()) {
			if (focus == control) {
				return true;
			}
		}
		return control.isFocusControl();
	}
}

package com.lansatra.mc.console.ui.mbeanbrowser.inspect;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.IWorkbenchActionConstants;

/**
 * This action is used to copy the content of a table in the mbean browser and
 * paste it into the clipboard.
 * 
 */
public class CopyAttributesAction extends Action {
    private StructuredViewer viewer;

    /**
     * Creates the copy action.
     * 
     * @param viewerToCopy
     *            the viewer to copy content from.
     */
    public CopyAttributesAction(StructuredViewer viewerToCopy) {
        super(Messages.CopyAttributesAction_ACTION_TEXT);
        viewer = viewerToCopy;
        setEnabled(true);
    }

    /**
     * Gives the viewer a context menu with the copy action, and returns its manager so that more
     * actions can be added to its MB_ADDITIONS group.
     * 
     * @param viewer
     *            the viewer to copy content from.
     */
    public static MenuManager createContextMenuWithAction(StructuredViewer viewer) {
        final MenuManager menuMgr = new MenuManager();
        final CopyAttributesAction copyAction = new CopyAttributesAction(viewer);

        // The menu removes all items each time it is shown, so the group and the action have
        // to be added again on every show. The MB_ADDITIONS group exists before later listeners
        // prepend to it, because this listener is registered first.
        menuMgr.setRemoveAllWhenShown(true);
        menuMgr.addMenuListener(new IMenuListener() {
            public void menuAboutToShow(IMenuManager mgr) {
                menuMgr.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
                menuMgr.prependToGroup(IWorkbenchActionConstants.MB_ADDITIONS, copyAction);
            }
        });
        viewer.getControl().setMenu(menuMgr.createContextMenu(viewer.getControl()));
        return menuMgr;
    }

    /**
     * Run the copy action.
     */
    public void run() {
        // The viewer's label provider must implement ITableLabelProvider, or this cast fails.
        ITableLabelProvider labelProvider = (ITableLabelProvider)viewer.getLabelProvider();

        ArrayList textData = new ArrayList();
        StringBuffer textRep = new StringBuffer();

        Iterator iter = ((IStructuredSelection)viewer.getSelection()).iterator();
        while (iter.hasNext()) {
            Object rowElement = iter.next();

            // Any control that is not a Table is taken to be a Tree.
            int numberOfColumns;
            if (viewer.getControl() instanceof Table) {
                numberOfColumns = ((Table)viewer.getControl()).getColumnCount();
            } else {
                numberOfColumns = ((Tree)viewer.getControl()).getColumnCount();

            }
            // Cells are joined with tabs and rows with newlines, with no trailing newline. For
            // example, two rows of two columns give "a\tb\nc\td".
            for (int columnIndex = 0; columnIndex < numberOfColumns; columnIndex++) {
                if (columnIndex > 0) {
                    textRep.append("\t"); //$NON-NLS-1$
                }
                textRep.append(labelProvider.getColumnText(rowElement, columnIndex));
            }
            if (iter.hasNext()) {
                textRep.append("\n"); //$NON-NLS-1$
            }
       }
       // An empty selection copies nothing: the clipboard takes no empty text.
       if (textRep.length() == 0) {
           return;
       }
       textData.add(textRep.toString());

       // setContents needs one Transfer per data entry, so both arrays must have the same length.
       Transfer[] transferTypes = new Transfer[textData.size()];
       for (int i = 0; i < textData.size(); i++) {
           transferTypes[i] = TextTransfer.getInstance();
       }
       Clipboard clipboard = new Clipboard(viewer.getControl().getDisplay());
       clipboard.setContents(textData.toArray(), transferTypes);
       clipboard.dispose();
    }

    public void runWithEvent(Event e) {
        run();
    }
    
}

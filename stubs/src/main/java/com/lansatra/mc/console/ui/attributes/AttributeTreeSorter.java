// Stand-in for the console's MBean tree order: alphabetical by label.
package com.lansatra.mc.console.ui.attributes;

import org.eclipse.jface.viewers.ViewerSorter;

public class AttributeTreeSorter extends ViewerSorter {
}

/*
 * Contract for a value that can be inspected and, when allowed, edited.
 */
package com.lansatra.mc.console.ui.mbeanbrowser.inspect;

public interface InspectorContext {
    boolean canEdit();

    Object getValueToInspect();

    void setValue(Object value);

    boolean canInspect();
}

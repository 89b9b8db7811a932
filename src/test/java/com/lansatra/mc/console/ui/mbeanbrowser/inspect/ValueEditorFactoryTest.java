package com.lansatra.mc.console.ui.mbeanbrowser.inspect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lansatra.mc.console.ui.mbeanbrowser.BrowserFixture;

import java.util.List;

import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

public class ValueEditorFactoryTest extends BrowserFixture {

	private ValueEditor editor(Class<?> type, String text) {
		ValueEditor editor = new ValueEditorFactory().createEditorForType(shell, type, true, true);
		((Text) editor.activateEditing()).setText(text);
		return editor;
	}

	private String formatted(Object value) {
		ValueEditor editor = editor(char.class, "");
		editor.setValue(value);
		return ((Text) editor.activateEditing()).getText();
	}

	@Test
	public void parsesNumbersAndNullForWrappers() {
		assertEquals(42, editor(Integer.class, "42").getValue());
		assertEquals(-7L, editor(long.class, "-7").getValue());
		assertEquals(2.5, editor(Double.class, "2.5").getValue());
		assertNull(editor(Integer.class, "null").getValue());
		assertNull(editor(Short.class, "").getValue());
		assertFalse(editor(int.class, "null").hasValidValue());
		assertFalse(editor(Integer.class, " 42").hasValidValue());
		assertFalse(editor(Byte.class, "300").hasValidValue());
	}

	@Test
	public void parsesAndFormatsCharactersWithEscapes() {
		assertEquals('x', editor(char.class, "x").getValue());
		assertEquals('\n', editor(Character.class, "\\n").getValue());
		assertEquals('A', editor(char.class, "\\u0041").getValue());
		assertTrue(editor(Character.class, "null").hasValidValue());
		assertFalse(editor(char.class, "null").hasValidValue());
		assertFalse(editor(char.class, "ab").hasValidValue());
		assertFalse(editor(char.class, "\\uzzzz").hasValidValue());
		assertEquals("\\t", formatted('\t'));
		assertEquals("\\u0007", formatted((char) 7));
		assertEquals("\\u20ac", formatted('\u20ac'));
		assertEquals("\u00e9", formatted('\u00e9'));
	}

	@Test
	public void offersNullOnlyForTheBooleanWrapper() {
		ValueEditor wrapper = new ValueEditorFactory().createEditorForType(shell, Boolean.class, true, true);
		CCombo combo = find(wrapper.activateEditing(), CCombo.class).get(0);
		assertEquals(List.of("null", "true", "false"), List.of(combo.getItems()));
		combo.select(0);
		assertNull(wrapper.getValue());
		wrapper.setValue(true);
		assertEquals(true, wrapper.getValue());
		wrapper.setValue(null);
		assertNull(wrapper.getValue());

		ValueEditor primitive = new ValueEditorFactory().createEditorForType(shell, boolean.class, true, true);
		assertEquals(List.of("true", "false"), List.of(find(primitive.activateEditing(), CCombo.class).get(0).getItems()));
		primitive.setValue(null);
		assertEquals(false, primitive.getValue());
	}
}

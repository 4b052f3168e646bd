package com.syvovik.integration.jrserver;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

import com.syvovik.integration.jrserver.editor.FieldEditorBase;

/**
 * Test helper for SWT under Xvfb: a display, the plug-in's shared instance (images stay unregistered outside
 * OSGi), the texts a person sees, and a way to answer a dialog that another call opens.
 */
public final class Ui {

	private Ui() {
	}

	public static Shell shell() throws Exception {
		Display display = Display.getDefault();
		// The shared instance is normally set when OSGi activates the plug-in. Here reflection
		// sets it once if it is still unset.
		Field plugin = JRSPlugin.class.getDeclaredField("defaultPlugin");
		plugin.setAccessible(true);
		if (plugin.get(null) == null) {
			plugin.set(null, new JRSPlugin());
		}
		// Each call makes a new shell on the default display.
		return new Shell(display);
	}

	/** Every text shown in the control and below it: labels, texts, buttons, tree items. */
	public static List<String> texts(Control control) {
		List<String> texts = new ArrayList<>();
		if (control instanceof Label) {
			texts.add(((Label) control).getText());
		} else if (control instanceof Text) {
			texts.add(((Text) control).getText());
		} else if (control instanceof Button) {
			texts.add(((Button) control).getText());
		} else if (control instanceof org.eclipse.swt.widgets.List) {
			texts.addAll(List.of(((org.eclipse.swt.widgets.List) control).getItems()));
		} else if (control instanceof Tree) {
			for (TreeItem item : ((Tree) control).getItems()) {
				// Two-column trees give "key=value", as the bundle tables show them.
				texts.add(item.getText(0) + (((Tree) control).getColumnCount() > 1 ? "=" + item.getText(1) : ""));
			}
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				texts.addAll(texts(child));
			}
		}
		return texts;
	}

	public static Button button(Control control, String text) {
		// Returns the first button in tree order whose text matches exactly, or null if none does.
		return collect(control, Button.class).stream().filter(button -> text.equals(button.getText())).findFirst().orElse(null);
	}

	/** The controls of a type in the control and below it, in tree order. */
	public static <T> List<T> collect(Control control, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(control)) {
			found.add(type.cast(control));
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				found.addAll(collect(child, type));
			}
		}
		return found;
	}

	/** In a parameter dialog: picks the first value of every editor, types the title, presses OK. */
	public static void fillParameters(Shell shell) {
		for (FieldEditorBase editor : collect(shell, FieldEditorBase.class)) {
			// Only the first Text, List or Button of each editor gets a value. Labels are skipped.
			for (Control control : editor.getChildren()) {
				if (control instanceof Text) {
					((Text) control).setText("Year end");
					break;
				} else if (control instanceof org.eclipse.swt.widgets.List) {
					((org.eclipse.swt.widgets.List) control).select(0);
					break;
				} else if (control instanceof Button) {
					click((Button) control);
					break;
				}
			}
		}
		click(button(shell, "OK"));
	}

	public static void click(Button button) {
		// A push button is always set to selected. A radio or check box is toggled, so clicking a
		// selected radio clears it.
		button.setSelection(!button.getSelection() || (button.getStyle() & SWT.PUSH) != 0);
		button.notifyListeners(SWT.Selection, new Event());
	}

	/** Answers the dialog of the given type once another call opens it and its event loop runs. */
	public static void answer(Class<?> dialogType, Consumer<Shell> answer) {
		Display display = Display.getDefault();
		// This runs on a later pass of the event loop. JFace stores the dialog as the shell's
		// data.
		display.asyncExec(() -> {
			for (Shell shell : display.getShells()) {
				if (dialogType.isInstance(shell.getData()) && shell.isVisible()) {
					answer.accept(shell);
					return;
				}
			}
			// While no matching dialog is visible, the answer is queued again, so it keeps waiting
			// as long as the loop runs.
			answer(dialogType, answer);
		});
	}
}

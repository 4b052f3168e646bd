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

/**
 * Test helper for SWT under Xvfb: a display, the plug-in's shared instance (images stay unregistered outside
 * OSGi), the texts a person sees, and a way to answer a dialog that another call opens.
 */
public final class Ui {

	private Ui() {
	}

	public static Shell shell() throws Exception {
		Display display = Display.getDefault();
		Field plugin = JRSPlugin.class.getDeclaredField("defaultPlugin");
		plugin.setAccessible(true);
		if (plugin.get(null) == null) {
			plugin.set(null, new JRSPlugin());
		}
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
		if (control instanceof Button && text.equals(((Button) control).getText())) {
			return (Button) control;
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				Button found = button(child, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public static void click(Button button) {
		button.setSelection(!button.getSelection() || (button.getStyle() & SWT.PUSH) != 0);
		button.notifyListeners(SWT.Selection, new Event());
	}

	/** Answers the dialog of the given type once another call opens it and its event loop runs. */
	public static void answer(Class<?> dialogType, Consumer<Shell> answer) {
		Display display = Display.getDefault();
		display.asyncExec(() -> {
			for (Shell shell : display.getShells()) {
				if (dialogType.isInstance(shell.getData()) && shell.isVisible()) {
					answer.accept(shell);
					return;
				}
			}
			answer(dialogType, answer);
		});
	}
}

/*
 * Forwards each SWT paint event to its owning ImagePreviewPanel, passing the painted canvas and
 * graphics context for drawing.
 */
package com.syvovik.integration.jrserver.view.actions.dialogs;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.widgets.Canvas;

class PaintRelay implements PaintListener {
	final ImagePreviewPanel owner;

	PaintRelay(ImagePreviewPanel owner) {
		this.owner = owner;
	}

	@Override
	public void paintControl(PaintEvent event) {
		// The cast means this listener must be registered only on Canvas widgets, or painting
		// throws ClassCastException.
		owner.paintImage((Canvas) event.widget, event.gc);
	}
}

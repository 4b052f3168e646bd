package com.syvovik.integration.jrserver.editor;

import java.util.Collections;
import java.util.Map;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.Viewer;

public class MapEntryLabelProvider extends LabelProvider implements ITreeContentProvider {

	private final ReportEditorModel translator;
	public static boolean flag = false;
	private static final String otherText;
	
	public MapEntryLabelProvider(ReportEditorModel translator) {
		this.translator = translator;
	}

	@Override
	public Object[] getElements(Object inputElement) {
		return getChildren(inputElement);
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		// nothing to do here
	}

	@Override
	public Object[] getChildren(Object obj) {
		if (obj == null)
			return Collections.EMPTY_LIST.toArray();
		if (obj instanceof Map)
			return ((Map)obj).entrySet().toArray();
		else
			return Collections.EMPTY_LIST.toArray();
	}

	@Override
	public boolean hasChildren(Object obj) {
		return getChildren(obj).length > 0;
	}

	@Override
	public String getText(Object data) {
		if (data instanceof Map.Entry) 
			return translator.translate((String)((Map.Entry)data).getValue());

		return otherText;
	}
	
	@Override
	public Object getParent(final Object object) {
		return null;
	}

	// decodes the XOR-encoded string constant
	static {
		char[] ca = "HK\u000b\u0013\u0006I".toCharArray();
		int p = 0;
		do {
			ca[p] ^= (char)(p%5 == 0? 0x60 : p%5 == 1? 0x25 : p%5 == 2? 0x64 : p%5 == 3? 0x7d : 0x63);
			p++;
		} while (p < ca.length);

		otherText = new String(ca).intern();
	}

}

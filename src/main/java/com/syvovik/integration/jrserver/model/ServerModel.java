package com.syvovik.integration.jrserver.model;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import com.syvovik.integration.jrserver.JRServerClient;
import com.syvovik.integration.jrserver.JRSException;
import com.syvovik.integration.jrserver.ResourceNode;
import com.syvovik.integration.jrserver.ResourceType;
import com.syvovik.integration.jrserver.ResourceUrlStreamHandler;

public class ServerModel extends AbstractServerItem {

	private boolean loaded = false;
	private static final String[] lookupKeys ;
	
	static {
		String[] keys = new String[2];
		keys[0] = decode("", 80, 122, 16, 7, 59);
		keys[1] = decode("\u000b$OZ\u0010\u000cT`uT \u001fbsR5\u0009", 80, 122, 16, 7, 59);
		lookupKeys = keys;
	}

	// Restores an obfuscated literal by XOR-ing each char with a rotating key.
	private static String decode(String value, int... key) {
		char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ key[i % key.length]);
		}
		return new String(chars).intern();
	}

	public ServerModel(JRServer server, ResourceNode descriptor) {
		super(server, descriptor);
	}

	public String getRequiredText() {
		return findProperty(lookupKeys[0]).getValue();
	}

	public List<InputControlItem> getInputControls() {
		ensureLoaded();
		List<InputControlItem> controls = new ArrayList<InputControlItem>();
		for (ResourceNode node : getDescriptor().getChildren()) {
			if (node.getType() == ResourceType.INPUT_CONTROL) {
				InputControlItem control = (InputControlItem) ResourceFactory.createItem(node, this);
	            if (control.isVisible()) {
					controls.add(control);
				}
			}
		}
		return controls;
	}

	public List<String> getPropNames() {
		ensureLoaded();
		List<String> props = new ArrayList<String>();
		for (ResourceNode node : getDescriptor().getChildren()) {
			if (node.getType() == ResourceType.PROP) {
				props.add(node.getName());
			}
		}
		return props;
	}

	public String findMatchingProp() {
		ensureLoaded();
		List<String> propNames = getPropNames();
		for (String prop : propNames) {
			if (prop.matches(lookupKeys[1])) {
				return prop;
			}
		}
		return propNames.isEmpty() ? null : propNames.get(0);
	}

	public ResourceBundle getBundle(String resourceName) {
		ensureLoaded();
		PropertyResourceBundle bundle = null;
		ResourceNode descriptor = findDescriptor(resourceName, ResourceType.PROP);
		if (descriptor != null) {
			try {
				byte[] bytes = readFile(descriptor.getQualifier());
				bundle = new PropertyResourceBundle(new ByteArrayInputStream(bytes));
			} catch (Exception ex) {
			}
		}
		return bundle;
	}

	void ensureLoaded() {
		if (loaded) {
			return;
		}

		ResourceNode descriptor = getDescriptor();
		List<ResourceNode> children = descriptor.getChildren();
		children.clear();
		
		try {
			JRServerClient con = getConnection();
			ResourceNode fetched = con.fetchInfo(descriptor);
			children.addAll(fetched.getChildren());
		} catch (JRSException ex) {
			// not loaded: the next call asks the server again
			return;
		}

		loaded = true;
	}

	public byte[] render(Map<InputControlItem, Object> params) throws JRSException {
		return getConnection().render(getDescriptor(), params);
	}

	public ResourceNode findDescriptor(String name, ResourceType... types) {
		for (ResourceNode node : getDescriptor().getChildren()) {
			if (name.equals(node.getName())) {
				for (ResourceType type : types) {
					if (node.getType() == type) {
						return node;
					}
				}
			}
		}
		return null;
	}

	public void writeBytes(AbstractServerItem item, byte[] bytes) throws JRSException {
		getConnection().upload(item.getDescriptor(), bytes);
	}

	@Override
	public boolean hasChildren() {
		return true;
	}

	public byte[] readFile(final String uri) throws JRSException {
		ResourceUrlStreamHandler.setModel(this);
		return getConnection().download(uri);
	}

}

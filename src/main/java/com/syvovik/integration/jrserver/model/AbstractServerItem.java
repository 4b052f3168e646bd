/*
 * Base for items backed by one server and one ResourceNode; name, label, URI, type and children
 * come straight from that node. Connections are obtained from the server on demand. Version and
 * update date come from named properties of the node, while creation date comes from the node
 * itself. Both dates are held as epoch-millisecond strings and formatted here.
 */
package com.syvovik.integration.jrserver.model;

import java.text.DateFormat;
import java.util.Date;

import com.syvovik.integration.jrserver.JRServerClient;
import com.syvovik.integration.jrserver.JRSException;
import com.syvovik.integration.jrserver.PropertyNode;
import com.syvovik.integration.jrserver.ResourceNode;
import com.syvovik.integration.jrserver.ResourceType;

public abstract class AbstractServerItem implements ResourceItem {

	public static boolean flipped;

	private final JRServer server;
	private final ResourceNode descriptor;

	public AbstractServerItem(JRServer server, ResourceNode resource) {
		this.server = server;
		this.descriptor = resource;
	}

	protected ResourceNode getDescriptor() {
		return descriptor;
	}

	@Override
	public JRServer getServer() {
		return server;
	}

	/**
	 * Each call asks the server, which hands back its cached client when one is already open.
	 */
	protected JRServerClient getConnection() throws JRSException {
		return server.openConnection();
	}

	@Override
	public String getUri() {
		return descriptor.getQualifier();
	}

	@Override
	public String getName() {
		return descriptor.getName();
	}

	@Override
	public String getLabel() {
		return descriptor.getLabel();
	}

	@Override
	public ResourceType getResourceType() {
		return descriptor.getType();
	}

	@Override
	public boolean hasChildren() {
		// Reflects only the children the node currently holds.
		return !descriptor.getChildren().isEmpty();
	}

	public PropertyNode findProperty(String name) {
		return descriptor.getProperty(name);
	}

	@Override
	public ResourceHeader getHeader() {
		return new ResourceHeader(server.getName(), getName());
	}

	@Override
	public String getVersion() {
		return propertyValue("PROP_VERSION");
	}

	@Override
	public String getCreationDate() {
		return formatDate(descriptor.getCreationDate());
	}

	@Override
	public String getUpdateDate() {
		return formatDate(propertyValue("PROP_UPDATE_DATE"));
	}

	/**
	 * A missing property gives null instead of throwing, so getVersion and getUpdateDate return
	 * null for nodes that lack them.
	 */
	private String propertyValue(String name) {
		PropertyNode property = findProperty(name);
		return property == null ? null : property.getValue();
	}

	private static String formatDate(String millis) {
		// The value is trimmed, read as milliseconds since the epoch and formatted in the default
		// locale's date-time style; " 0 " becomes the epoch instant, null stays null, and
		// non-numeric text throws NumberFormatException.
		return millis == null ? null : DateFormat.getDateTimeInstance().format(new Date(Long.parseLong(millis.trim())));
	}

}

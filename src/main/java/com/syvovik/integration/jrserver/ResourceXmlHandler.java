/*
 * SAX handler that turns nested resourceDescriptor and resourceProperty elements into a
 * ResourceNode tree. Two stacks track the open descriptors and the open properties. Each node is
 * attached to its parent when its element closes, and the outermost descriptor becomes the root.
 * Text is captured only inside value, creationDate and label elements, then given to the innermost
 * open property or descriptor.
 */
package com.syvovik.integration.jrserver;

import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ResourceXmlHandler extends DefaultHandler {

  private final Stack<ResourceNode> nodeStack;

  private final Stack<PropertyNode> propertyStack;

  /**
   * Non-null only between the start and end of a value, creationDate or label element; characters
   * arriving elsewhere are dropped.
   */
  private StringBuilder textBuffer = null;

  private ResourceNode root;

  public ResourceXmlHandler() {
    super();
    this.nodeStack = new Stack<ResourceNode>();
    this.propertyStack = new Stack<PropertyNode>();
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String, java.lang.String,
   * java.lang.String, org.xml.sax.Attributes)
   */
  @Override
  public void startElement(final String uri, final String localName, final String qName,
      final Attributes attributes) throws SAXException {
		if ("resourceDescriptor".equalsIgnoreCase(qName)) { //$NON-NLS-1$
			openResource(attributes);
		}
		else if ("resourceProperty".equalsIgnoreCase(qName)) { //$NON-NLS-1$
			openProperty(attributes);
		}
		else if ("value".equalsIgnoreCase(qName)) { //$NON-NLS-1$
			textBuffer = new StringBuilder();
		}
		else if ("creationDate".equalsIgnoreCase(qName)) { //$NON-NLS-1$
			textBuffer = new StringBuilder();
		}
		else if ("label".equalsIgnoreCase(qName)) { //$NON-NLS-1$
			textBuffer = new StringBuilder();
		}
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String, java.lang.String,
   * java.lang.String)
   */
  @Override
  public void endElement(final String uri, final String localName, final String qName)
      throws SAXException {
		if ("resourceDescriptor".equalsIgnoreCase(qName)) { //$NON-NLS-1$
			closeResource();
		}
		else if ("resourceProperty".equalsIgnoreCase(qName)) { //$NON-NLS-1$
			closeProperty();
		}
		else if ("value".equalsIgnoreCase(qName)) { //$NON-NLS-1$
			// Needs an open resourceProperty; with an empty stack, peek throws
			// EmptyStackException.
			propertyStack.peek().setValue(takeText());
		}
		else if ("creationDate".equalsIgnoreCase(qName)) { //$NON-NLS-1$
			// creationDate and label likewise need an enclosing resourceDescriptor.
			nodeStack.peek().setCreationDate(takeText());
		}
		else if ("label".equalsIgnoreCase(qName)) { //$NON-NLS-1$
			nodeStack.peek().setLabel(takeText());
		}
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
   */
  @Override
  public void characters(final char[] ch, final int start, final int length)
      throws SAXException {
    if (textBuffer != null) {
      textBuffer.append(ch, start, length);
    }
  }

  private String takeText() {
    final String text = textBuffer.toString();
    // Reset so that text after the element closes is ignored until the next value, creationDate or
    // label starts.
    textBuffer = null;
    return text;
  }

  private void openResource(Attributes attributes) throws SAXException {
		// Attributes.getValue returns null when an attribute is absent, so name and qualifier can
		// be null.
		final String name = attributes.getValue("name"); //$NON-NLS-1$
		final ResourceType type = ResourceType.getResourceTypeByName(attributes.getValue("wsType")); //$NON-NLS-1$
		final String qualifier = attributes.getValue("uriString"); //$NON-NLS-1$
    final ResourceNode resourceNode = new ResourceNode(name, type, qualifier);
    nodeStack.push(resourceNode);
  }

  private void closeResource() {
    // Example: for A containing B, the stack goes [A], then [A,B]. Closing B pops it and adds it
    // to A, and closing A empties the stack, so A becomes root.
    final ResourceNode topNode = nodeStack.pop();
    if (nodeStack.isEmpty()) {
      root = topNode;
    }
    else {
      nodeStack.peek().addChild(topNode);
    }
  }

  private void openProperty(final Attributes attributes) {
		final String key = attributes.getValue("name"); //$NON-NLS-1$
    final PropertyNode propertyNode = new PropertyNode(key);
    propertyStack.push(propertyNode);
  }

  private void closeProperty() {
    final PropertyNode propertyNode = propertyStack.pop();
    // A property with no enclosing property belongs to the current resource, keyed by its name;
    // nested ones become children of the enclosing property.
    if (propertyStack.isEmpty()) {
      nodeStack.peek().addProperty(propertyNode);
    }
    else {
      propertyStack.peek().addChild(propertyNode);
    }
  }

  /**
   * @return the root
   */
  public ResourceNode getRoot() {
    return root;
  }
}

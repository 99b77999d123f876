/*
 * Stand-in for the kwonutils utility library (not served by any registry): an XML element with
 * its text and child elements.
 */
package com.lionkwon.kwonutils.xml;

import java.util.ArrayList;
import java.util.List;

public class Node {
	final String name;
	final StringBuilder value = new StringBuilder();
	final List<Node> nodes = new ArrayList<Node>();

	Node(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value.toString().trim();
	}

	public int getNNodes() {
		return nodes.size();
	}

	public Node getNode(int index) {
		return nodes.get(index);
	}
}

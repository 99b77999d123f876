/*
 * Stand-in for the kwonutils utility library (not served by any registry): parses a document with
 * the platform's XmlPullParser and returns its root element.
 */
package com.lionkwon.kwonutils.xml;

import android.util.Xml;

import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Deque;

import org.xmlpull.v1.XmlPullParser;

public class kXML2Parser {
	public Node parse(InputStream in) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, null);
		Deque<Node> open = new ArrayDeque<Node>();
		Node root = null;
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.START_TAG) {
				Node node = new Node(parser.getName());
				if (open.isEmpty()) {
					root = node;
				} else {
					open.peek().nodes.add(node);
				}
				open.push(node);
			} else if (event == XmlPullParser.END_TAG) {
				open.pop();
			} else if (event == XmlPullParser.TEXT && !open.isEmpty()) {
				open.peek().value.append(parser.getText());
			}
		}
		return root;
	}
}

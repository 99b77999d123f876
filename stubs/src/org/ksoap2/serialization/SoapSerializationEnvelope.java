/*
 * Stand-in for ksoap2-android (not served by any registry): the SOAP 1.1 envelope of one call;
 * writes the request and reads the answer's body.
 */
package org.ksoap2.serialization;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapSerializationEnvelope {
	public static final int VER11 = 110;
	static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public boolean dotNet;
	SoapObject request;
	Object response;

	/**
	 * The version is ignored, so the envelope is always SOAP 1.1; ksoap2 picks namespaces by
	 * version.
	 */
	public SoapSerializationEnvelope(int version) {
	}

	public void setOutputSoapObject(SoapObject request) {
		this.request = request;
	}

	public Object getResponse() {
		return response;
	}

	public String write() throws IOException {
		XmlSerializer xml = Xml.newSerializer();
		StringWriter out = new StringWriter();
		xml.setOutput(out);
		xml.startDocument("UTF-8", null);
		xml.setPrefix("v", ENV);
		xml.startTag(ENV, "Envelope").startTag(ENV, "Body");
		String ns = request.getNamespace();
		xml.setPrefix("n0", ns);
		xml.startTag(ns, request.getName());
		for (int i = 0; i < request.getPropertyCount(); i++) {
			String childNs = dotNet ? ns : "";
			xml.startTag(childNs, request.getPropertyName(i));
			xml.text(String.valueOf(request.getProperty(i)));
			xml.endTag(childNs, request.getPropertyName(i));
		}
		xml.endTag(ns, request.getName());
		xml.endTag(ENV, "Body").endTag(ENV, "Envelope");
		xml.endDocument();
		return out.toString();
	}

	/** Reads the answer: a Fault throws, otherwise the method's result element is the response. */
	public void parse(InputStream in) throws IOException, XmlPullParserException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		parser.setInput(in, null);
		parser.nextTag();
		parser.require(XmlPullParser.START_TAG, ENV, "Envelope");
		while (!(parser.nextTag() == XmlPullParser.START_TAG && parser.getName().equals("Body"))) {
			skip(parser);
		}
		parser.nextTag();
		Object body = read(parser);
		if (body instanceof SoapObject && ((SoapObject) body).getName().equals("Fault")) {
			SoapObject fault = (SoapObject) body;
			// This stub throws a plain IOException, while ksoap2 throws SoapFault, its IOException
			// subclass.
			throw new IOException("SOAP fault: " + fault.getProperty("faultstring"));
		}
		SoapObject answer = (SoapObject) body;
		response = answer.getPropertyCount() > 0 ? answer.getProperty(0) : null;
	}

	static void skip(XmlPullParser parser) throws IOException, XmlPullParserException {
		for (int depth = 1; depth > 0; ) {
			int event = parser.next();
			if (event == XmlPullParser.START_TAG) depth++;
			else if (event == XmlPullParser.END_TAG) depth--;
		}
	}

	/** An element with child elements, or an empty one, is a SoapObject; a text leaf is its text. */
	static Object read(XmlPullParser parser) throws IOException, XmlPullParserException {
		SoapObject element = new SoapObject(parser.getNamespace(), parser.getName());
		element.attributeCount = parser.getAttributeCount();
		StringBuilder text = new StringBuilder();
		for (int event = parser.next(); event != XmlPullParser.END_TAG; event = parser.next()) {
			if (event == XmlPullParser.START_TAG) {
				String name = parser.getName();
				element.addProperty(name, read(parser));
			} else if (event == XmlPullParser.TEXT) {
				text.append(parser.getText());
			}
		}
		// A text leaf is a plain String here, where ksoap2 gives a SoapPrimitive.
		return element.getPropertyCount() == 0 && text.length() > 0 ? text.toString() : element;
	}
}

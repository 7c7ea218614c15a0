/*
 * Decodes an XML encoding made of object, void, string, long and int elements into RecordDTO,
 * UserDTO, List and Map graphs, using a pull parser and two stacks. Start tags push new objects,
 * empty-string placeholders or member names. Text supplies string and number values. Each closing
 * void tag pops a value and applies it to the object beneath it as a list add, a map put or a
 * setter. When the document ends, the top of the value stack is the result; IO and parse errors
 * give null.
 */
package com.fenvalix.common.xpp;

import com.fenvalix.common.datastore.serialization.RecordDTO;
import com.fenvalix.common.datastore.serialization.UserDTO;
import com.fenvalix.common.logging.Logger;
import com.fenvalix.common.server.IResponseDecoder;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlPullDecoder implements IResponseDecoder
{

	/**
	 * Only these types may be created from a class name in the input; any other name is skipped
	 * without a push.
	 */
	private static boolean isDecodableType(Class<?> type) {
		return RecordDTO.class.isAssignableFrom(type)
				|| UserDTO.class.isAssignableFrom(type)
				|| List.class.isAssignableFrom(type)
				|| Map.class.isAssignableFrom(type);
	}

	/**
	 * Decodes object from pull parser
	 * 
	 * @param input xml in utf8 encoding 
	 */

	public Serializable decode(byte[] input)
	{
		return decode(new ByteArrayInputStream(input));
	}
	
	
	public Serializable decode(InputStream inputStream) {
		long time = System.currentTimeMillis();
		try
		{
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();

			parser.setInput(inputStream, "utf8");

			// This first next() moves past START_DOCUMENT, so the loop starts at the root element.
			int eventType = parser.next();

			boolean isString = false;
			boolean isLong = false;
			boolean isInt = false;
			
			// streamArgs holds objects and values still being built. methodsOrProperties holds the
			// member name of each open void element, innermost on top.
			Stack<Object> streamArgs = new Stack<Object>();
			Stack<String> methodsOrProperties = new Stack<String>();
			
			eventType = parser.getEventType();
			
			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				String name = parser.getName();
				switch (eventType)
				{
					case XmlPullParser.START_TAG:
						if (name.equals("object")) {
							// Only an object tag with exactly one attribute, the class name, is
							// instantiated. A class that fails to load or construct is printed and
							// skipped, and nothing is pushed.
							if (parser.getAttributeCount() == 1) {
								String attributeValue = parser.getAttributeValue(0);
								try
								{
									Class<?> type = Class.forName(attributeValue, false, XmlPullDecoder.class.getClassLoader());
									if (isDecodableType(type)) {
										// newInstance needs an accessible no-argument constructor.
										streamArgs.push(type.newInstance());
									}
								}
								catch (Exception e)
								{
									e.printStackTrace();
								}
							}
						} else if (name.equals("void")) { 
							// A void element with any other attribute count pushes no name.
							if (parser.getAttributeCount() == 1) { // get member
								String attributeName = parser.getAttributeName(0);
								String value = parser.getAttributeValue(0);
								if ("property".equals(attributeName)) {
									methodsOrProperties.push(value);
								} else if ("method".equals(attributeName)) {
									methodsOrProperties.push(value);
								}
							}
						} else if (name.equals("string")) {
							// An empty string is pushed first so that a string element with no
							// text still gives ""; any text replaces it.
							streamArgs.push("");
							isString = true;
						} else if (name.equals("long")) {
							isLong = true;
						} else if (name.equals("int")) {
							isInt = true;
						}							
											
						break;
					case XmlPullParser.END_TAG:					
						if (name.equals("object")) {
							
						} else if (name.equals("string")) {
							isString = false;
						} else if (name.equals("long")) {
							isLong = false;
						} else if (name.equals("int")) {
							isInt = false;
						} else if (name.equals("void")) {
							// Expected stack shapes: for add, list then item; for put, map, then
							// key (pushed by a string element), then value; otherwise, target then
							// value. Trace: a List object with a void method="add" holding a
							// string "a" pushes the list, then "", which the text replaces with
							// "a". The closing void pops "a" into the list and leaves the list on
							// top.
							String method = methodsOrProperties.pop();
							if (method!=null) {
								if ("add".equals(method)) {
									Object item = streamArgs.pop();
									List list = (List) streamArgs.peek();
									list.add(item);
								} else if ("put".equals(method)) {
									@SuppressWarnings("unchecked")
									Serializable value = (Serializable) streamArgs.pop();
									String key = (String) streamArgs.pop();
									Map<String,Serializable> map = (Map) streamArgs.peek();
									map.put(key, value);
								} else {
									// Member names that match no setter below still pop their
									// value, which is then dropped.
									Object value = streamArgs.pop();
									Object target = streamArgs.peek();
									if (target instanceof RecordDTO) {
										RecordDTO rec = (RecordDTO) target;
										if (method.equals("id")) {
											// The value element must match the cast: id and
											// postedDate must come from long elements, the others
											// from string elements.
											rec.setId((Long)value);
										} else if (method.equals("postedDate")) {
											rec.setPostedDate((Long)value);
										} else if (method.equals("postedByUserId")) {		
											rec.setPostedByUserId((String)value);
										} else if (method.equals("scope")) {		
											rec.setScope((String)value);
										} else if (method.equals("values")) {			
											@SuppressWarnings("unchecked")
											Map<String,Serializable> mp = (Map<String, Serializable>) value;
											rec.setValues(mp);
										}
									} else if (target instanceof UserDTO) {
										UserDTO usr = (UserDTO) target;
										if (method.equals("name")) {
											usr.setName((String)value);
										} else if (method.equals("createdDate")) {
											usr.setCreatedDate((Long)value);
										}
									}
								}
							}

						}
						
						break;
					case XmlPullParser.TEXT:
						// The full text is kept for strings, so surrounding whitespace is
						// preserved; numbers are parsed from the trimmed text.
						String text = parser.getText();
						String trimmed = text.trim();
						// Whitespace-only text is ignored for numbers, but inside a string it
						// replaces the placeholder with the text as written.
						if (trimmed.length() != 0 && isLong) {
							streamArgs.push(Long.parseLong(trimmed));
						} else if (trimmed.length() != 0 && isInt) {
							streamArgs.push(Integer.parseInt(trimmed));
						} else if (isString) {
							streamArgs.pop();
							streamArgs.push(text);	 
						}
						break;
					case XmlPullParser.START_DOCUMENT:
						break;
					default:
						break;
			    }

				eventType = parser.next();
			}			

			// For a balanced document only the root object remains, so peek returns it; an empty
			// stack gives null.
			if (!streamArgs.isEmpty()) {
				return (Serializable) streamArgs.peek();
			} else {
				return null; 
			}
		}
		catch (IOException e)
		{
		}
		catch (XmlPullParserException e)
		{	
			e.printStackTrace();
		} finally {
			// Logs the elapsed decode time in milliseconds, whether decoding succeeded or not.
			Logger.logDebug("PULL PARSER - FINISHED ... " + (System.currentTimeMillis() - time));
		}
		return null;
	}
}

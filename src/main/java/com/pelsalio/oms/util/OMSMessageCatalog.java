package com.pelsalio.oms.util;

import java.io.File;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Keyed message texts read from catalog files of the form
 * <pre>
 * &lt;catalog&gt;
 *   &lt;message key="DB_DOWN"&gt;Database {0} is down since {1}&lt;/message&gt;
 * &lt;/catalog&gt;
 * </pre>
 * {0}, {1}, ... are replaced by the parameters given to encode, in order. A key loaded again
 * from a later file takes that file's text.
 */
public class OMSMessageCatalog
{
    private final Map<String, String> _messages = new HashMap<String, String>();

    public synchronized void addMsgCatalogXmlFile(String fileName) throws OMSMessageCatException
    {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(fileName));
            NodeList nodes = doc.getElementsByTagName("message");
            for (int i = 0; i < nodes.getLength(); i++) {
                Element e = (Element) nodes.item(i);
                _messages.put(e.getAttribute("key"), e.getTextContent());
            }
        } catch (Exception e) {
            throw new OMSMessageCatException("Cannot load message catalog " + fileName, e);
        }
    }

    public synchronized String encode(String key) throws OMSMessageCatException
    {
        String text = _messages.get(key);
        if (text == null)
            throw new OMSMessageCatException("No message for key " + key);
        return text;
    }

    public String encode(String key, List params) throws OMSMessageCatException
    {
        String text = encode(key);
        return params == null ? text : MessageFormat.format(text, params.toArray());
    }
}

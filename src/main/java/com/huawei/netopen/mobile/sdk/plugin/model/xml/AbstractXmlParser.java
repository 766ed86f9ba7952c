/*
 * Parses a plugin XML stream into a DOM once, in the constructor, and exposes its root element to
 * subclasses. Subclasses pass the stream up through super, so parsing finishes before their own
 * fields are assigned, and they must read getRoot only from later methods. Any parse or I/O
 * failure is logged and leaves root null, which AppsXmlParser and DeviceModelXmlParser both check
 * before reading. A null stream is not among the caught cases.
 */
package com.huawei.netopen.mobile.sdk.plugin.model.xml;

import com.huawei.netopen.common.util.Logger;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * 插件xml配置解析基类：把输入流解析为DOM（支持命名空间，子类按getLocalName匹配元素）
 */
public abstract class AbstractXmlParser
{
    private static final String LOG_TAG = AbstractXmlParser.class.getName();
    
    private Element root;
    
    /**
     * 解析输入流；解析失败时根元素为null
     *
     * @param inputStream the input stream
     */
    public AbstractXmlParser(InputStream inputStream)
    {
        try
        {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Without namespace awareness, DOM getLocalName returns null for elements, and the
            // subclasses match elements by local name, so this setting is required.
            factory.setNamespaceAware(true);
            Document document = factory.newDocumentBuilder().parse(inputStream);
            root = document.getDocumentElement();
        }
        catch (ParserConfigurationException e)
        {
            Logger.error(LOG_TAG, "ParserConfigurationException", e);
        }
        catch (SAXException e)
        {
            Logger.error(LOG_TAG, "SAXException", e);
        }
        catch (IOException e)
        {
            Logger.error(LOG_TAG, "IOException", e);
        }
    }
    
    /**
     * Gets the root element.
     *
     * @return the root element, or null when the stream could not be parsed
     */
    protected Element getRoot()
    {
        return root;
    }
}

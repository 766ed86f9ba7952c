/*
 * Builds an Apps object from an app XML file that the base class has already parsed. parser loads
 * a locale-specific resource map named by the root's resource attribute. It then walks the root's
 * direct children once, turning each app element into an App and each widget element into a
 * CardWidgest. Titles go through ResourceParser.getResString with that map, and paths go through
 * toPath, which joins them to pluginPath.
 */
package com.huawei.netopen.mobile.sdk.plugin.model.xml;

import com.huawei.netopen.common.cache.MobileSDKInitalCache;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.mobile.sdk.plugin.model.app.App;
import com.huawei.netopen.mobile.sdk.plugin.model.app.Apps;
import com.huawei.netopen.mobile.sdk.plugin.model.app.CardWidgest;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * app xml 文件解析类。根元素可带resource属性（相对插件目录的properties文件），其子元素为
 * &lt;app name title icon entry/&gt; 与 &lt;widget name title path/&gt;；路径相对插件目录，解析后为绝对路径。
 */
public class AppsXmlParser extends AbstractXmlParser
{
    /**
     * Joined directly in front of relative names, so it must end with a separator: "/p/" plus
     * "icon.png" gives "/p/icon.png", while "/p" would give "/picon.png".
     */
    private String pluginPath;
    
    /**
     * Instantiates a new Apps xml parser.
     *
     * @param pluginPath the plugin path, ending with a separator
     * @param inputStream the input stream
     */
    public AppsXmlParser(String pluginPath, InputStream inputStream)
    {
        super(inputStream);
        this.pluginPath = pluginPath;
    }
    
    /**
     * Parser apps. The lists stay null when the file could not be parsed.
     *
     * @return the apps
     */
    public Apps parser()
    {
        Apps apps = new Apps();
        Element root = getRoot();
        if (null == root)
        {
            return apps;
        }
        Map<String, String> resourceMap = null;
        // getAttribute returns an empty string for a missing attribute, so a root without resource
        // leaves resourceMap null, and titles are then passed to getResString with a null map.
        String resource = root.getAttribute("resource");
        if (!StringUtils.isEmpty(resource))
        {
            ResourceParser parser = new ResourceParser(pluginPath + resource);
            // The map is chosen by the language of the SDK cache's locale; for example, a zh_CN
            // locale asks for "zh".
            resourceMap = parser.getResourceMap(MobileSDKInitalCache.getInstance().getLocale().getLanguage());
        }
        List<App> appList = new ArrayList<App>();
        List<CardWidgest> widgets = new ArrayList<CardWidgest>();
        NodeList children = root.getChildNodes();
        for (int i = 0; i < children.getLength(); i++)
        {
            // Whitespace text and comments between elements are nodes too and are skipped here;
            // elements with any name other than app or widget are ignored.
            if (!(children.item(i) instanceof Element))
            {
                continue;
            }
            Element e = (Element)children.item(i);
            if ("app".equals(e.getLocalName()))
            {
                App app = new App();
                app.setName(e.getAttribute("name"));
                app.setTitle(ResourceParser.getResString(resourceMap, e.getAttribute("title")));
                app.setIcon(toPath(e.getAttribute("icon")));
                app.setEntry(toPath(e.getAttribute("entry")));
                appList.add(app);
            }
            else if ("widget".equals(e.getLocalName()))
            {
                CardWidgest widget = new CardWidgest();
                widget.setName(e.getAttribute("name"));
                widget.setTitle(ResourceParser.getResString(resourceMap, e.getAttribute("title")));
                widget.setWidgestPath(toPath(e.getAttribute("path")));
                widgets.add(widget);
            }
        }
        apps.setAppList(appList);
        apps.setWidgets(widgets);
        return apps;
    }
    
    private String toPath(String relativePath)
    {
        // Only the relative part is trimmed, so " pages/main.html " under "/p/" gives
        // "/p/pages/main.html". An attribute that StringUtils.isEmpty reports as empty gives null
        // rather than the bare directory.
        return StringUtils.isEmpty(relativePath) ? null : pluginPath + relativePath.trim();
    }
}

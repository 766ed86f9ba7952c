/*
 * Loads string tables from .properties files for a language. getResourceMap reads the base file,
 * derives a sibling path with a locale suffix, reads that too and lets its entries override the
 * base ones. Line breaks are removed from every value. A missing file is logged and yields an
 * empty map instead of an exception. The static getResString looks keys up and falls back to the
 * key itself, so callers get the raw text when there is no table or no entry.
 */
package com.huawei.netopen.mobile.sdk.plugin.model.xml;

import com.huawei.netopen.common.util.FileUtil;
import com.huawei.netopen.common.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * properties资源文件解析类。
 */
public class ResourceParser
{

    private static final String LOG_TAG = ResourceParser.class.getName();

    private String filePath;

    /**
     * Instantiates a new Resource parser.
     *
     * @param filePath the file path
     */
    public ResourceParser(String filePath)
    {
        this.filePath = filePath;
    }

    /**
     * Parser properties.
     *
     * @param inputStream the input stream
     * @return the properties
     */
    public Properties parser(FileInputStream inputStream)
    {
        // An IOException is logged rather than thrown, so the caller gets whatever was loaded
        // before the failure, possibly nothing; Properties.load on a byte stream reads ISO 8859-1.
        Properties prop = new Properties();
        try
        {
            prop.load(inputStream);
        }
        catch (IOException e1)
        {
            Logger.error(LOG_TAG, "IOException", e1);
        }
        return prop;
    }

    /**
     * Always returns a map, empty when the file cannot be opened; the stream is closed in finally
     * whether or not opening succeeded.
     */
    private Map<String, String> loadResourceMap(String file)
    {
        Map<String, String> resMap = new HashMap<String, String>();
        File myFile = new File(file);
        FileInputStream in = null;
        Properties prop;
        try
        {
            in = new FileInputStream(myFile);
            prop = this.parser(in);
            // Removes every CR and LF from values, so "a\r\nb" becomes "ab".
            Pattern p = Pattern.compile("(\r\n|\r|\n|\n\r)");
            for (Map.Entry<Object, Object> en : prop.entrySet())
            {
                Matcher m = p.matcher((String)en.getValue());
                resMap.put((String)en.getKey(), m.replaceAll(""));
            }
        }
        catch (FileNotFoundException e)
        {
            Logger.error(LOG_TAG, "FileNotFoundException", e);
        }
        finally
        {
            FileUtil.closeIoStream(in);
        }
        return resMap;
    }

    /**
     * Gets the resource map.
     *
     * @param language
     *            the language
     * @return the resource map
     */
    public Map<String, String> getResourceMap(String language)
    {
        Map<String, String> resMaps = loadResourceMap(this.filePath);
        String f1 = this.filePath;
        String f2 = "";
        // The suffix goes before the first ".properties" in the path; for example,
        // res/prod.properties with language zh becomes res/prod_zh_CN.properties. Without that
        // extension f2 stays empty, the second load finds no file, and only base entries are
        // returned.
        int extIndex = f1.indexOf(".properties");
        if (extIndex >= 0)
        {
            if ("zh".equals(language))
            {
                f2 = f1.substring(0, extIndex) + "_zh_CN" + ".properties";
            }
            else
                if ("en".equals(language))
                {
                    f2 = f1.substring(0, extIndex) + "_en_US" + ".properties";
                }
                else
                    if ("ru".equals(language))
                    {
                        f2 = f1.substring(0, extIndex) + "_ru_RU" + ".properties";
                    }
                    else
                    {
                        // A language other than zh, en or ru falls back to the JVM default locale,
                        // and to en_US when that is unsupported too.
                        Locale locale = Locale.getDefault();
                        if ("zh".equals(locale.getLanguage()))
                        {
                            f2 = f1.substring(0, extIndex) + "_zh_CN" + ".properties";
                        }
                        else
                            if ("en".equals(locale.getLanguage()))
                            {
                                f2 = f1.substring(0, extIndex) + "_en_US" + ".properties";
                            }
                            else
                                if ("ru".equals(locale.getLanguage()))
                                {
                                    f2 = f1.substring(0, extIndex) + "_ru_RU" + ".properties";
                                }
                                else
                                {
                                    f2 = f1.substring(0, extIndex) + "_en_US" + ".properties";
                                }
                    }
        }
        Map<String, String> resMaps_=loadResourceMap(f2);
        // Overlay entries replace base entries with the same key; base keys missing from the
        // overlay are kept.
        for (Map.Entry<String, String> en : resMaps_.entrySet())
        {
            resMaps.put(en.getKey(), en.getValue());
        }
        return resMaps;
    }
    
    /**
     * Gets the res string.
     *
     * @param resource_map the resource_map
     * @param key the key
     * @return the res string
     */
    public static String getResString(Map<String, String> resource_map, String key)
    {
        String info;
    
        // A null key gives an empty string, and a null map counts as having no entries. An
        // unmapped key is returned as is, so "title.lamp" with no table yields "title.lamp".
        if (key == null)
        {
            info = "";
        }
        else
        {
            if (resource_map != null && resource_map.containsKey(key))
            {
                info = resource_map.get(key);
            }
            else
            {
                info = key;
            }
        }
        return info;
    }

}

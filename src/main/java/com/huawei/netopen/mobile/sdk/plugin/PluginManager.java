/*
 * Finds plugin directories on disk, parses their META-INF XML files into Plugin objects, caches
 * the list and answers lookups for apps, widgets, products and product metadata. getPluginDir
 * picks the root from the "is_auth" preference: a family-id folder or a "default" folder under
 * external or internal storage, then "smarthome". scanPluginList lists that folder and first loads
 * the shared device classes from the first plugin holding standard-device-classes.xml;
 * collectPlugins then parses each plugin's app, product and protocol files. Product files are
 * skipped while no device classes are loaded, so that loading step must come first. getPluginList
 * rescans whenever the cache is null or empty, and clearCatchedPlugin drops both caches.
 */
package com.huawei.netopen.mobile.sdk.plugin;

import android.os.Environment;

import com.huawei.netopen.common.cache.MobileSDKInitalCache;
import com.huawei.netopen.common.util.BaseSharedPreferences;
import com.huawei.netopen.common.util.FileUtil;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.mobile.sdk.plugin.model.DeviceClass;
import com.huawei.netopen.mobile.sdk.plugin.model.EntryView;
import com.huawei.netopen.mobile.sdk.plugin.model.app.App;
import com.huawei.netopen.mobile.sdk.plugin.model.app.Apps;
import com.huawei.netopen.mobile.sdk.plugin.model.app.CardWidgest;
import com.huawei.netopen.mobile.sdk.plugin.model.product.Product;
import com.huawei.netopen.mobile.sdk.plugin.model.product.Products;
import com.huawei.netopen.mobile.sdk.plugin.model.xml.AppsXmlParser;
import com.huawei.netopen.mobile.sdk.plugin.model.xml.DeviceModelXmlParser;
import com.huawei.netopen.mobile.sdk.plugin.model.xml.ProductsXmlParser;
import com.huawei.netopen.mobile.sdk.service.smarthome.pojo.ProductMeta;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 插件管理类<br/>
 *
 */
public final class PluginManager
{
    private static final String TAG = PluginManager.class.getName();
    
    /**
     * 定义插件包文件夹名
     */
    public static final String ROOT_PATH = "plugins";
    
    /**
     * Last path segment of every plugin root built by getPluginDir.
     */
    public static final String SMART_HOME_PATH = "smarthome";
    
    /**
     * Suffix that getDownloadDir appends to the download name.
     */
    public static final String TMP_FILE = ".zip";
    
    /**
     * Created eagerly when the class loads; all caches live in this one instance, and only
     * scanPluginList is synchronized.
     */
    private static PluginManager instance = new PluginManager();
    
    /**
     * 获取插件管理单例实例
     * @return
     */
    public static PluginManager getInstance()
    {
        return instance;
    }
    
    /**
     * 私有化构造方法
     */
    private PluginManager()
    {
    }
    
    /**
     * 从缓存中获取app配置的wdiget<br/>
     * @return
     */
    public List<CardWidgest> getWidgetList()
    {
        // Each plugin's widgets are appended in plugin order; plugins without apps or widgets add
        // nothing, and the result is empty rather than null.
        List<CardWidgest> widgetList = new ArrayList<CardWidgest>();
        List<Plugin> plugins = this.getPluginList();
        // The loop runs over a separate copy, not over the cached list that clearCatchedPlugin
        // empties in place.
        List<Plugin> pluginsTmp = new ArrayList<Plugin>();
        pluginsTmp.addAll(plugins);
        if (!pluginsTmp.isEmpty())
        {
            for (Plugin plugin : pluginsTmp)
            {
                if (plugin.getApps() != null && plugin.getApps().getWidgets() != null)
                {
                    widgetList.addAll(plugin.getApps().getWidgets());
                }
            }
        }
        return widgetList;
    }
    
    /**
     * Cached scan result: null before the first scan and emptied in place by clearCatchedPlugin.
     */
    private List<Plugin> pluginList;
    
    /**
     * 从缓存中获取插件信息对象列表<br/>
     * @return
     */
    public List<Plugin> getPluginList()
    {
        // An empty list counts as not loaded, so when no plugin is installed every call rescans
        // the disk.
        if (pluginList == null || pluginList.isEmpty())
        {
            pluginList = this.scanPluginList();
        }
        return pluginList;
    }
    
    /**
     * Flattens every plugin's Products lists into one new list, in plugin order; plugins with a
     * null list are skipped.
     */
    public List<Products> getSmartHomeProducts()
    {
        List<Plugin> pList = this.getPluginList();
        List<Products> products = new ArrayList<Products>();
        for (Plugin plugin : pList)
        {
            if (plugin.getProducts() != null)
            {
                products.addAll(plugin.getProducts());
            }
        }
        return products;
    }
    
    /**
     * Collects the app entries of all plugins into one new list; plugins without Apps or with an
     * empty app list add nothing.
     */
    public List<App> getSmartApps()
    {
        List<Plugin> pList = this.getPluginList();
        List<App> apps = new ArrayList<App>();
        if (null != pList && !pList.isEmpty())
        {
            for (Plugin plugin : pList)
            {
                Apps appsObj = plugin.getApps();
                if (null != appsObj)
                {
                    List<App> appList = appsObj.getAppList();
                    if (null != appList && !appList.isEmpty())
                    {
                        apps.addAll(appList);
                    }
                }
            }
        }
        return apps;
    }
    
    /**
     * Returns the first product, in plugin order, whose group brand matches ignoring case and
     * whose product map has the exact key name; brand must not be null since it is the receiver of
     * equalsIgnoreCase.
     */
    public Product getSmartHomeProduct(String brand, String name)
    {
        List<Products> productsList = this.getSmartHomeProducts();
        for (Products products : productsList)
        {
            if (!brand.equalsIgnoreCase(products.getBrand()))
            {
                continue;
            }
            // A group with the right brand but no such name does not end the search; later groups
            // with the same brand are still tried.
            Product product = products.getProducts().get(name);
            if (product != null)
            {
                return product;
            }
            
        }
        return null;
    }
    
    /**
     * Same search as getSmartHomeProduct, but manuResource is compared, ignoring case, with each
     * group's manufacturer value; empty arguments or groups without a manufacturer give no match.
     */
    public Product getSmartHomeProductByManu(String manuResource, String resource)
    {
        if (StringUtils.isEmpty(manuResource) || StringUtils.isEmpty(resource))
        {
            return null;
        }
        List<Products> productsList = this.getSmartHomeProducts();
        for (Products products : productsList)
        {
            if (StringUtils.isEmpty(products.getManufacturer()))
            {
                continue;
            }
            if (!products.getManufacturer().equalsIgnoreCase(manuResource))
            {
                continue;
            }
            Product product = products.getProducts().get(resource);
            if (product != null)
            {
                return product;
            }
            
        }
        return null;
    }
    
    /**
     * Builds one Plugin per directory name in list and appends it to pluginList. A plugin is added
     * only if its META-INF folder holds at least one XML file named app*, product* or protocol*;
     * otherwise it is skipped with no log.
     */
    private void collectPlugins(List<Plugin> pluginList, File pluginDir, String[] list)
    {
        boolean isAuth = BaseSharedPreferences.getBoolean("is_auth", true);
        for (String pfile : list)
        {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(pluginDir.getPath())
                .append(File.separator)
                .append(pfile)
                .append(File.separator);
            String pluginPath = stringBuilder.toString();
            // The toString result is dropped; what matters is that the builder now holds
            // pluginPath plus "META-INF/", which is read again below for the folder listing.
            stringBuilder.append("META-INF")
                .append(File.separator)
                .toString();
            Plugin plugin = new Plugin();
            plugin.setSymbolicName(pfile);
            plugin.setPluginPath(pluginPath);
            // The version is stored in preferences under the plugin's name, in the family-id group
            // when is_auth is true and in the "default" group otherwise, matching the folder
            // choice in getPluginDir.
            String pluginVersion = BaseSharedPreferences.getStringByName(
                isAuth ? this.getFamilyId() : this.getDeFault(), pfile);
            plugin.setPluginVersion(pluginVersion);
            File pluginDirs = new File(stringBuilder.toString());
            File[] searchFiles = pluginDirs.listFiles(new FilenameFilter()
            {
                
                @Override
                public boolean accept(File dir, String filename)
                {
                    // index > 0 rejects names that begin with the dot; for example "app.xml" and
                    // "product_x.XML" pass, while ".xml" and "readme.xml" do not.
                    int index = filename.lastIndexOf('.');
                    return index > 0 && ".xml".equalsIgnoreCase(filename.substring(index))
                        && (filename.startsWith("app") || filename.startsWith("product") || filename
                            .startsWith("protocol"));
                    
                }
            });
            if (searchFiles == null || searchFiles.length == 0)
            {
                continue;
            }
            Apps apps = new Apps();
            List<App> appList = new ArrayList<App>();
            List<CardWidgest> widgesList = new ArrayList<CardWidgest>();
            List<Products> productList = new ArrayList<Products>();
            for (File searchFile : searchFiles)
            {
                String searchFileName = searchFile.getName();
                // Several app* files in one plugin are merged: their app lists and widgets are all
                // appended into the same pair of lists.
                if (searchFileName.startsWith("app"))
                {
                    Apps appsTmp = parseApps(pluginPath, searchFile);
                    if (appsTmp == null || appsTmp.getAppList() == null)
                    {
                        Logger.error(TAG, "appsTmp.getAppList() is null");
                        continue;
                    }
                    else
                    {
                        appList.addAll(appsTmp.getAppList());
                        widgesList.addAll(appsTmp.getWidgets());
                        continue;
                    }
                }
                // Product and protocol files are parsed only once device classes are loaded, since
                // ProductsXmlParser takes that list; without it they are silently skipped.
                if (!searchFileName.startsWith("product") && !searchFileName.startsWith("protocol")
                    || this.getDeviceClassList() == null)
                {
                    continue;
                }
                Products products = this.parseProducts(pluginPath, searchFile);
                if (products != null)
                {
                    productList.add(products);
                }
            }
            
            // Every plugin that reaches this point gets a non-null Apps and product list, even
            // when every parse failed and both are empty.
            apps.setAppList(appList);
            apps.setWidgets(widgesList);
            plugin.setApps(apps);
            plugin.setProducts(productList);
            pluginList.add(plugin);
        }
    }
    
    /**
     * 解析product.xml <br/>
     * @param pluginPath
     * @param searchFile
     * @return
     */
    private Products parseProducts(String pluginPath, File searchFile)
    {
        // Returns null when the file cannot be opened; the stream is closed in finally on every
        // path.
        Products products = null;
        FileInputStream productsIn = null;
        try
        {
            productsIn = new FileInputStream(searchFile);
            ProductsXmlParser productsPrser = new ProductsXmlParser(pluginPath,
                productsIn, this.getDeviceClassList());
            products = productsPrser.parser();
            
            // Each parsed product is tagged with its plugin's path so later users of that product
            // can locate the plugin's files.
            for (String key : products.getProducts().keySet())
            {
                Product product = products.getProducts().get(key);
                product.setPluginPath(pluginPath);
            }
        }
        catch (FileNotFoundException e)
        {
            Logger.error(TAG, "parseOtherXml FileNotFoundException 2");
        }
        finally
        {
            FileUtil.closeIoStream(productsIn);
        }
        return products;
    }
    
    /**
     * 解析app.xml<br/>
     */
    private static Apps parseApps(String pluginPath, File appFileName)
    {
        // Returns null when the file cannot be opened; collectPlugins then logs and skips that
        // file.
        Apps appsTmp = null;
        FileInputStream appInput = null;
        try
        {
            appInput = new FileInputStream(appFileName);
            AppsXmlParser appsXmlParser = new AppsXmlParser(pluginPath, appInput);
            appsTmp = appsXmlParser.parser();
        }
        catch (FileNotFoundException e)
        {
            Logger.error(TAG, "parseOtherXml FileNotFoundException");
        }
        finally
        {
            FileUtil.closeIoStream(appInput);
        }
        return appsTmp;
        
    }
    
    /**
     * Walks plugins in list order and parses standard-device-classes.xml from the first plugin
     * whose META-INF holds it, storing the result through setDeviceClassList.
     */
    private void loadDeviceClasses(File pluginDir, String[] list)
    {
        for (String pluginName : list)
        {
            String pluginPath = pluginDir.getPath() + File.separator + pluginName + File.separator;
            String path = pluginPath + "META-INF" + File.separator;
            // The break stays inside this branch, so plugins without the file are passed over and
            // the search ends at the first one that has it, even if opening it then fails.
            if (checkFileExist(path, "standard-device-classes.xml"))
            {
                FileInputStream deviceClassesIn = null;
                try
                {
                    deviceClassesIn = new FileInputStream(path + "standard-device-classes.xml");
                    DeviceModelXmlParser deviceXml = new DeviceModelXmlParser(pluginPath, deviceClassesIn);
                    this.setDeviceClassList(deviceXml.parser());
                }
                catch (FileNotFoundException e)
                {
                    Logger.error(TAG, "parseStandardXml FileNotFoundException");
                }
                finally
                {
                    FileUtil.closeIoStream(deviceClassesIn);
                }
                // 只解析第一个包含设备类定义的插件
                break;
            }
        }
    }
    
    /**
     * 刷新插件信息列表
     */
    public void refreshSmartHomeList()
    {
        // Replaces the cached reference instead of clearing it, so a list a caller got earlier
        // keeps its old contents.
        pluginList = this.scanPluginList();
    }
    
    /**
     * 刷新插件信息列表
     */
    public void refreshPluginList()
    {
        // Same rescan as refreshSmartHomeList.
        refreshSmartHomeList();
    }
    
    /**
     * 清除缓存中插件对象
     */
    public void clearCatchedPlugin()
    {
        // Clearing in place also empties any list a caller already holds from getPluginList; the
        // next getPluginList call sees it empty and rescans.
        if (pluginList != null)
        {
            pluginList.clear();
        }
        if (deviceClassList != null)
        {
            // With the device classes dropped, the next scan reloads them before parsing product
            // files.
            deviceClassList = null;
        }
    }
    
    /**
     * 设备实体列表
     */
    private List<DeviceClass> deviceClassList;
    
    public List<DeviceClass> getDeviceClassList()
    {
        return deviceClassList;
    }
    
    /**
     * A non-null value set here makes scanPluginList skip loadDeviceClasses, and collectPlugins
     * then uses it when parsing product files.
     */
    public void setDeviceClassList(List<DeviceClass> deviceClassList)
    {
        this.deviceClassList = deviceClassList;
    }
    
    /**
     * 获取下载zip文件存放路径<br/>
     * @return
     */
    public String getDownloadDir(String smartZip)
    {
        // Always uses internal app storage; for example smartZip "abc" gives "<filesDir>/abc.zip".
        return MobileSDKInitalCache.getInstance()
            .getCtx()
            .getFilesDir()
            .getPath() + java.io.File.separator + smartZip + TMP_FILE;
    }
    
    /**
     * 获取插件根目录<br/>
     * @return 插件根目录路径，外部存储目录不可获取时为空串<br/>
     */
    public static String getDiskDir()
    {
        // External app storage is used only when it is mounted and not removable; otherwise the
        // "plugins" folder under internal files is returned.
        String rootPath = "";
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
            && !Environment.isExternalStorageRemovable())
        {
            // 如果外部存储可用
            if (MobileSDKInitalCache.getInstance()
                .getCtx()
                .getExternalFilesDir(ROOT_PATH) == null)
            {
                // Here the result stays the empty string set above.
                Logger.error(TAG, "ROOT_PATH is null");
            }
            else
            {
                rootPath = MobileSDKInitalCache.getInstance()
                    .getCtx()
                    .getExternalFilesDir(ROOT_PATH)
                    .getPath(); // 获取根目录
            }
            
        }
        else
        {
            // 如果外部存储不可用
            rootPath = MobileSDKInitalCache.getInstance()
                .getCtx()
                .getFilesDir()
                .getPath() // 获取根目录
                + java.io.File.separator + ROOT_PATH;
        }
        
        return rootPath;
    }
    
    /**
     * 判断该文件是否存在<br/>
     * @param fileName
     * @return
     */
    public static boolean checkFileExist(String path, String fileName)
    {
        // The two parts are joined with no separator, so path must already end with one, as the
        // META-INF path from loadDeviceClasses does.
        File file = new File(path + fileName);
        return file.exists();
    }
    
    /**
     * 根据路径获取标示符<br/>
     * @param pageUrl 页面的url
     * @return symbolicName 标识符<br/>
     */
    public String getSymblicNameByPagePath(String pageUrl)
    {
        // Gives an empty string, not null, when no plugin matches.
        Plugin plugin = this.getPluignByPageUrl(pageUrl);
        return plugin == null ? "" : plugin.getSymbolicName();
        
    }
    
    /**
     * get plugin object by page url
     * @param pageUrl
     * @return
     */
    public Plugin getPluignByPageUrl(String pageUrl)
    {
        // Picks the first plugin in list order whose symbolic name occurs anywhere in the URL; for
        // example with plugins "lamp" then "lamp2" listed in that order, ".../lamp2/index.html"
        // matches "lamp". An empty URL yields null without scanning.
        Plugin plugin = null;
        if (!StringUtils.isEmpty(pageUrl))
        {
            List<Plugin> pluginList = this.getPluginList();
            for (Plugin p : pluginList)
            {
                if (pageUrl.contains(p.getSymbolicName()))
                {
                    plugin = p;
                    break;
                }
            }
        }
        return plugin;
    }
    
    private String familyId;
    
    /**
     * 获取familyId<br/>
     * @return familyId
     */
    public String getFamilyId()
    {
        // An explicitly set familyId wins; otherwise the login bean's family id is used, then the
        // "familyID" preference. The looked-up value is not stored back into the field.
        String currentFamilyId;
        if (StringUtils.isEmpty(familyId))
        {
            currentFamilyId = MobileSDKInitalCache.getInstance()
                .getLoginBean()
                .getFamilyId();
            if (StringUtils.isEmpty(currentFamilyId))
            {
                currentFamilyId = BaseSharedPreferences.getString("familyID");
            }
        }
        else
        {
            currentFamilyId = familyId;
        }
        
        return currentFamilyId;
    }
    
    /**
     * Group name used instead of a family id when is_auth is false, both as a folder segment in
     * getPluginDir and as the preference group for plugin versions.
     */
    public String getDeFault()
    {
        return "default";
    }
    
    /**
     * 设置familyId<br/>
     * @param familyId
     * void
     */
    public void setFamilyId(String familyId)
    {
        this.familyId = familyId;
    }
    
    /**
     * 获取配网指导信息<br/>
     * @param manufcaturerResource
     * @param resource
     * @return
     */
    public String getDeviceGuideEntry(String manufcaturerResource, String resource)
    {
        // The product is found by manufacturer and resource; the result is null unless that
        // product has a default class whose view carries a guide entry.
        String deviceGuideEntry = null;
        Product product = getSmartHomeProductByManu(manufcaturerResource, resource);
        if (product != null)
        {
            EntryView view = (product.getDefaultClass() != null) ? product.getDefaultClass()
                .getView() : null;
            if (view != null && view.getDeviceGuideEntry() != null)
            {
                deviceGuideEntry = view.getDeviceGuideEntry();
            }
        }
        return deviceGuideEntry;
    }
    
    /**
     * 获取设备控制入口<br/>
     * @param brand
     * @param name
     * @return
     */
    public String getDeviceContryEntry(String brand, String name)
    {
        // Unlike getDeviceGuideEntry, the product is found by brand and name, and the entry is
        // trimmed before return.
        String deviceControlEntry = null;
        Product product = this.getSmartHomeProduct(brand, name);
        if (product != null)
        {
            EntryView view = (product.getDefaultClass() != null) ? product.getDefaultClass()
                .getView() : null;
            if (view != null && view.getDeviceControlEntry() != null)
            {
                deviceControlEntry = view.getDeviceControlEntry()
                    .trim();
            }
        }
        return deviceControlEntry;
    }
    
    /**
     * 根据产品资源文件获获取状态信息<br/>
     * @param product
     * @return
     */
    public String getStatusInfo(Product product)
    {
        // Prefers the default class's non-empty status resource; otherwise takes the first
        // non-empty one among the device classes, in the map's own iteration order. Returns null
        // when the product is null or nothing qualifies.
        String infoResource = null;
        if (product != null)
        {
            Map<String, DeviceClass> deviceClasses = null;
            DeviceClass defaultClass = product.getDefaultClass();
            deviceClasses = product.getDeviceClasses();
            if (defaultClass != null && defaultClass.getView() != null
                && !StringUtils.isEmpty(defaultClass.getView().getDeviceStatusInfoResource()))
            {
                infoResource = defaultClass.getView().getDeviceStatusInfoResource();
            }
            else if (deviceClasses != null)
            {
                Iterator<Map.Entry<String, DeviceClass>> iterator = deviceClasses.entrySet()
                    .iterator();
                while (iterator.hasNext())
                {
                    DeviceClass deviceClass = iterator.next()
                        .getValue();
                    if (deviceClass != null && deviceClass.getView() != null
                        && !StringUtils.isEmpty(deviceClass.getView().getDeviceStatusInfoResource()))
                    {
                        infoResource = deviceClass.getView()
                            .getDeviceStatusInfoResource();
                        break;
                    }
                    
                }
            }
        }
        return infoResource;
    }
    
    /**
     * 根据productKey和manufactuerResource获取插件meta信息<br/>
     * @param manufactuerResource
     * @param resource
     */
    public ProductMeta getProdMeta(String manufactuerResource, String resource)
    {
        // Finds the first product, across plugins in order, whose group manufacturer matches
        // ignoring case and whose product map has the exact key resource, and copies group,
        // product, plugin version and view details into a new ProductMeta.
        ProductMeta meta = null;
        if (!StringUtils.isEmpty(manufactuerResource) && !StringUtils.isEmpty(resource))
        {
            List<Plugin> pluignlist = this.getPluginList();
            for (Plugin plugin : pluignlist)
            {
                List<Products> productsList = plugin.getProducts();
                if (productsList != null)
                {
                    for (Products products : productsList)
                    {
                        if (!manufactuerResource.equalsIgnoreCase(products.getManufacturer()))
                        {
                            continue;
                        }
                        Map<String, Product> productMap = products.getProducts();
                        Product product = productMap.get(resource);
                        if (product != null)
                        {
                            meta = new ProductMeta();
                            meta.setBrand(products.getBrand());
                            meta.setBrandResource(products.getBrandResource());
                            meta.setManufacturer(products.getManufacturer());
                            meta.setManufacturerResource(products.getManufacturerResource());
                            meta.setName(product.getName());
                            meta.setTitle(product.getTitle());
                            meta.setDriverSoftwareVersion(plugin.getPluginVersion());
                            EntryView view = product.getDefaultClass().getView();
                            if (view != null)
                            {
                                meta.setOnlineIconPath(view.getIcon());
                                meta.setOfflineIconPath(view.getIconOffline());
                                meta.setPasswordEntry(view.getAdddingDevicePassword());
                            }
                            // Classes are set only when the product has device classes; with none,
                            // the meta's classes are left unset.
                            meta.setCatalog(product.getCatalog());
                            meta.setCatalogResource(product.getCatalogResource());
                            List<String> classes = new ArrayList<String>();
                            Map<String, DeviceClass> deviceClassesList = product.getDeviceClasses();
                            if (!deviceClassesList.isEmpty())
                            {
                                for (String classResource : deviceClassesList.keySet())
                                {
                                    classes.add(classResource);
                                }
                                meta.setClasses(classes);
                            }
                            return meta;
                        }
                    }
                    
                }
            }
        }
        
        // Reached only when nothing matched or an argument was empty.
        return null;
    }
    
    /**
     * 根据商家static名称获取产品列表<br/>
     * @param manuResource
     * @return
     */
    public List<ProductMeta> getProdMetaList(String manuResource)
	{
	    // Builds a meta for every product of each group whose manufacturer matches manuResource
	    // ignoring case and whose manufacturer resource is non-empty. Compared with getProdMeta,
	    // each meta here gets only the brand of its group, with no brand resource, manufacturer or
	    // password entry.
	    List<ProductMeta> metas = new ArrayList<ProductMeta>();
	    if (!StringUtils.isEmpty(manuResource))
	    {
	    	List<Plugin> pluignlist = this.getPluginList();
	        for (Plugin plugin : pluignlist)
	        {
	            List<Products> productsList = plugin.getProducts();
	            if (productsList != null)
	            {
	                for (Products products : productsList)
	                {
	            		String manufacture = products.getManufacturer();
	                	String manufactureResource = products.getManufacturerResource();
	                	String brand = products.getBrand();
	                    if (StringUtils.isEmpty(manufactureResource) || 
	                    		StringUtils.isEmpty(manufacture)||
	                    		!manufacture.equalsIgnoreCase(manuResource)){
	                    	continue;
	            		}
	                    Map<String, Product> productMap = products.getProducts();
	                    for (Map.Entry<String, Product> entry : productMap.entrySet()) {
	                    	Product product = entry.getValue();
	                    	// Products named zigbeeHub or zwaveHub, in any letter case, are left
	                    	// out of the list.
	                    	if(!"zigbeeHub".equalsIgnoreCase(product.getName()) && !"zwaveHub".equalsIgnoreCase(product.getName())){
		                    	ProductMeta meta = new ProductMeta();
		                        meta.setName(product.getName());
		                        meta.setTitle(product.getTitle());
		                        meta.setDriverSoftwareVersion(plugin.getPluginVersion());
		                        meta.setBrand(brand);
		                        EntryView view = product.getDefaultClass().getView();
		                        if (view != null)
		                        {
		                            meta.setOnlineIconPath(view.getIcon());
		                            meta.setOfflineIconPath(view.getIconOffline());
		                        }
		                        meta.setCatalog(product.getCatalog());
		                        meta.setCatalogResource(product.getCatalogResource());
		                        List<String> classes = new ArrayList<String>();
		                        Map<String, DeviceClass> deviceClassesList = product.getDeviceClasses();
		                        if (!deviceClassesList.isEmpty())
		                        {
		                            for (String classResource : deviceClassesList.keySet())
		                            {
		                                classes.add(classResource);
		                            }
		                            meta.setClasses(classes);
		                        }
		                        metas.add(meta);
                	    	}
                        }
	                }
	            }
	        }
	    }
	    // Empty, never null, when manuResource is empty or nothing matches.
	    return metas;
	}
    
    /**
     * 根据brand获取productS<br/>
     * @param brand
     * @return Products
     */
    public Products getSmartHomeProducts(String brand)
    {
        // Matches brand with case-sensitive equals, unlike getSmartHomeProduct; when no group
        // matches, a new empty Products is returned instead of null.
        List<Products> productsList = this.getSmartHomeProducts();
        Products result = new Products();
        for (Products products : productsList)
        {
            if (brand.equals(products.getBrand()))
            {
                result = products;
                break;
            }
            
        }
        return result;
    }
    
    /**
     * 获取手机本地的产品列表<br/>
     * @return
     */
    public String[] getLocalSymbolicNameList()
    {
        // Lists the entry names in the plugin root; File.list gives null when that folder does not
        // exist.
        File pluginDir = new File(getPluginDir());
        return pluginDir.list();
    }
    
    /**
     * 扫描插件目录，生成插件信息列表<br/>
     * @return<br/>
     */
    private synchronized List<Plugin> scanPluginList()
    {
        // Synchronized on the singleton, so two rescans never run at once; a missing plugin root
        // yields a new empty list.
        List<Plugin> pluginList = new ArrayList<Plugin>();
        File pluginDir = new File(getPluginDir());
        
        String[] list = pluginDir.list();
        if (list == null)
        {
            return pluginList;
        }
        // Device classes are loaded before collectPlugins because product parsing needs them; they
        // are loaded only once until cleared.
        if (this.getDeviceClassList() == null)
        {
            this.loadDeviceClasses(pluginDir, list);
        }
        this.collectPlugins(pluginList, pluginDir, list);
        return pluginList;
    }
    
    /**
     * 获取插件路径<br/>
     * @return<br/>
     *         PluginManager.getDiskDir() + File.separator + getInstance().getFamilyId() + File.separator +
     *         PluginManager.SMART_HOME_PATH; <br/>
     */
    public static String getPluginDir()
    {
        // "is_auth" defaults to true; for example with family id "f1" the result is
        // "<diskDir>/f1/smarthome", and with is_auth false it is "<diskDir>/default/smarthome".
        return BaseSharedPreferences.getBoolean("is_auth", true) ? PluginManager.getDiskDir()
            + File.separator + PluginManager.getInstance()
                .getFamilyId() + File.separator + PluginManager.SMART_HOME_PATH : PluginManager.getDiskDir()
            + File.separator + PluginManager.getInstance()
                .getDeFault() + File.separator + PluginManager.SMART_HOME_PATH;
    }
}

/*
 * Builds the list of per-city server settings by parsing WEB-INF/configure/server.xml under the
 * web application's real root path with JDOM. Each direct child of the root element becomes one
 * CityServerConfig, added in document order. A missing file, a parse failure or a read error is
 * logged and rethrown as a RuntimeException. The input stream is closed on every path.
 */
package com.torbedex.admin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletContext;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Reads the per-city server configuration from WEB-INF/configure/server.xml.
 */
public class ConfigManager
{
    static Logger logger = Logger.getLogger(ConfigManager.class);
    public ConfigManager()
    {
    }

    public static ArrayList getServerConfig(ServletContext context) {
        ArrayList alCityServerConfig = new ArrayList();
        FileInputStream fin=null;
        SAXBuilder builder = new SAXBuilder();
        // do not resolve external entities
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        String strSeparator = File.separator;
        String filePath = context.getRealPath(strSeparator);
        try {
	        // The path joins the real root, which already comes from the separator, with another
	        // separator, so it may hold a doubled separator.
	        fin=new FileInputStream(filePath+strSeparator+"WEB-INF"+strSeparator+"configure"+strSeparator+"server.xml");
	        Document config=builder.build(fin);
	        Element root=config.getRootElement();
	        List listCity=root.getChildren();
	        for(int i=0;i < listCity.size();i++){
	        	Element cityInfo=(Element)listCity.get(i);
	        	CityServerConfig cityServerConfig = new CityServerConfig();
	        	// getChildText gives null for an absent child, so a missing ID makes parseInt
	        	// throw NumberFormatException. No catch clause here handles that exception, so it
	        	// reaches the caller unwrapped.
	        	cityServerConfig.setId(Integer.parseInt(cityInfo.getChildText("ID")));
	        	// An absent OAServer or DataDirectory child stores null in place of the
	        	// empty-string default.
	        	cityServerConfig.setOaServer(cityInfo.getChildText("OAServer"));
	        	cityServerConfig.setDataDirectory(cityInfo.getChildText("DataDirectory"));
	        	alCityServerConfig.add(cityServerConfig);
	        }
        }catch (FileNotFoundException e){
        	logger.error(e);
        	throw new RuntimeException("\u7f3a\u5c11\u914d\u7f6e\u6587\u4ef6\uff01");
        }catch (JDOMException e){
        	logger.error(e);
        	throw new RuntimeException("xml\u914d\u7f6e\u6587\u4ef6\u89e3\u6790\u9519\u8bef\uff01");
        }catch (IOException e){
        	logger.error(e);
        	throw new RuntimeException("\u8bfb\u53d6xml\u6587\u4ef6\u65f6IO\u9519\u8bef\uff01");
        }finally{
        	 builder = null;
             if (fin != null) {
                 try {
                     fin.close();
                 } catch (IOException e) {
                     logger.error(e);
                 }
             }
             fin = null;
        }
        return alCityServerConfig;
    }
}

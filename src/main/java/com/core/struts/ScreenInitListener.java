package com.core.struts;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * 系统启动: reads /path.properties and puts every form and table XML in the cache. A failure
 * stops the start.
 */
public class ScreenInitListener implements ServletContextListener {

    public void contextInitialized(ServletContextEvent event) {
        try {
            SystemData.loadPath();
            ScreenCache screenCache = new ScreenCache();
            screenCache.putFormXmlInCache();
            screenCache.putTableXmlInCache();
            event.getServletContext().log("表单配置已载入: " + SystemData.getConfigPath());
        } catch (Exception e) {
            event.getServletContext().log("系统初始化失败:" + e.getMessage(), e);
            throw new RuntimeException("系统初始化失败:" + e.getMessage(), e);
        }
    }

    public void contextDestroyed(ServletContextEvent event) {
    }
}

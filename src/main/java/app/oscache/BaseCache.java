package app.oscache;

import com.opensymphony.oscache.general.GeneralCacheAdministrator;

/**
 * 系统缓存: an OSCache administrator, configured by /oscache.properties when present (otherwise
 * an unbounded memory cache).
 */
public class BaseCache extends GeneralCacheAdministrator {
}

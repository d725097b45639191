/*
 * Static debug helper that logs every item of a result bean, numbered from 0, followed by each of
 * its attribute key and value pairs.
 */
package esac.archive.soar.sl.web.util;

import esac.archive.absi.interfaces.common.resultbean.IResultBeanItem;
import esac.archive.absi.modules.common.resultbean.ResultBean;

import java.util.Map;

import org.apache.log4j.Logger;

public class ServerUtils {

	private static Logger logger = Logger.getLogger(ServerUtils.class);

	/**
	 * Throws so no instance can exist, even through a subclass calling super.
	 */
	protected ServerUtils() {
		throw new UnsupportedOperationException();
	}

	/**
	 * Logs each item's keys and values at debug level.
	 *
	 * @param resultBean the result
	 */
	public static void printResultBean(ResultBean resultBean) {
		int itemNumber = 0;
		for (IResultBeanItem item : resultBean.getResultBeanItems()) {
			// Post-increment prints the current number and then advances it, so items read 0, 1,
			// 2.
			logger.debug("Item " + itemNumber++ + ":");
			for (Object entry : item.getAttributes().entrySet()) {
				// The attribute map is untyped, so its entries arrive as Object and need this
				// cast.
				Map.Entry<?, ?> pair = (Map.Entry<?, ?>) entry;
				logger.debug("  [" + pair.getKey() + "]=[" + pair.getValue() + "]");
			}
		}
	}
}

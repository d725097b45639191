/*
 * Checks how SoarRetrievalBeanFactory turns one result item's parameters into retrieval
 * parameters: defaults for product and retrieval type, which keys are copied for each product
 * type, and no result for an unknown product type. convert wraps the map in a one-item result bean
 * and returns the parameters of the first retrieval element, or null when the factory returns no
 * element set.
 */
package esac.archive.soar.sl.web.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import esac.archive.absi.modules.common.resultbean.ResultBean;
import esac.archive.absi.modules.common.resultbean.ResultBeanItem;
import esac.archive.absi.modules.common.retrievalbean.RetrievalElement;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;

import org.junit.Test;

public class SoarRetrievalBeanFactoryTest {

	@SuppressWarnings("unchecked")
	private static Hashtable<?, ?> convert(Map<String, String> parameters) {
		ResultBeanItem item = new ResultBeanItem();
		item.getAttributes().putAll(parameters);
		ResultBean resultBean = new ResultBean();
		resultBean.addItem(item);
		HashSet<RetrievalElement> elements = new SoarRetrievalBeanFactory().getRetrievalElementSet(resultBean);
		// Only the first element is read; each test passes a single item.
		return elements == null ? null : elements.iterator().next().getParameters();
	}

	@Test
	public void scienceKeysAreCopiedAndOthersDropped() {
		Hashtable<?, ?> parameters = convert(
				Map.of("DATA_ITEM.DATA_ITEM_OID", "DI-0001", "DATA_ITEM_ID", "item", "PROTOCOL", "HTTP"));
		assertEquals("SCIENCE", parameters.get("ProductType"));
		assertEquals("PRODUCT", parameters.get("RetrievalType"));
		assertEquals("DI-0001", parameters.get("DATA_ITEM.DATA_ITEM_OID"));
		assertEquals("item", parameters.get("DATA_ITEM_ID"));
		assertNotNull(parameters.get("DOWNLOAD_TIME"));
		assertFalse(parameters.containsKey("PROTOCOL"));
	}

	@Test
	public void lowerCaseTelemetryTakesTheTelemetryBranch() {
		Hashtable<?, ?> parameters = convert(Map.of("ProductType", "telemetry", "TELEMETRY_ITEM.TM_ITEM_OID",
				"TM-0001", "DATA_ITEM.DATA_ITEM_OID", "DI-0001"));
		assertEquals("telemetry", parameters.get("ProductType"));
		assertEquals("TM-0001", parameters.get("TELEMETRY_ITEM.TM_ITEM_OID"));
		assertFalse(parameters.containsKey("DATA_ITEM.DATA_ITEM_OID"));
	}

	@Test
	public void retrievalTypeIsReadUnderBothNames() {
		// RETRIEVAL_TYPE is used when RetrievalType is absent; given both, RetrievalType wins.
		assertEquals("LAST_PRODUCT", convert(Map.of("RETRIEVAL_TYPE", "LAST_PRODUCT")).get("RetrievalType"));
		assertEquals("PRODUCT",
				convert(Map.of("RetrievalType", "PRODUCT", "RETRIEVAL_TYPE", "LAST_PRODUCT")).get("RetrievalType"));
	}

	@Test
	public void unknownProductTypeGivesNull() {
		// An unknown product type yields no element set at all, so convert returns null.
		assertNull(convert(Map.of("ProductType", "OTHER", "DATA_ITEM.DATA_ITEM_OID", "DI-0001")));
	}
}

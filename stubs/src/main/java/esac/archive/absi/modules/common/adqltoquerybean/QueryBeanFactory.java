/*
 * Stand-in for the archive framework (esac.archive.absi), which cannot be had: a small working
 * replacement written from its callers in this project.
 */
package esac.archive.absi.modules.common.adqltoquerybean;

import esac.archive.absi.modules.common.querybean.QueryBean;

/**
 * Turns an ADQL text into a QueryBean.
 */
public class QueryBeanFactory {

	public QueryBean getQueryBean(String adqlQuery, String resourceClass) {
		if (adqlQuery == null || adqlQuery.trim().isEmpty()) {
			throw new IllegalArgumentException("The ADQL query is empty");
		}
		return new QueryBean(adqlQuery.trim(), resourceClass);
	}
}

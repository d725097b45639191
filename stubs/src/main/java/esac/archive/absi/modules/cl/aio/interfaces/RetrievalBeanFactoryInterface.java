/*
 * Stand-in for the archive framework (esac.archive.absi), which cannot be had: a small working
 * replacement written from its callers in this project.
 */
package esac.archive.absi.modules.cl.aio.interfaces;

import esac.archive.absi.interfaces.common.resultbean.IResultBean;
import esac.archive.absi.modules.common.retrievalbean.RetrievalElement;

import java.util.HashSet;

/**
 * Turns the items of a data request into retrieval elements (null when they cannot be).
 */
public interface RetrievalBeanFactoryInterface {

	HashSet<RetrievalElement> getRetrievalElementSet(IResultBean inputResultBean);
}

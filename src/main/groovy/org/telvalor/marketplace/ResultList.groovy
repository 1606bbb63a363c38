/*
 * Collects result items while keeping a map from namespace URL to a unique short prefix, plus a
 * de-duplicated list of item sources. Adding an item registers its ext keys as namespaces, records
 * its source and links the item back to this list; merging sends items through the same add.
 */
package org.telvalor.marketplace

import org.apache.commons.logging.Log
import org.apache.commons.logging.LogFactory

/**
 * A list of result items with a few additional features:
 * <ul>
 *     <li>title, url and description properties</li>
 *     <li>collects the namespaces and sources of the items added to it</li>
 *     <li>can collect exceptions during processing</li>
 * </ul>
 */
class ResultList extends ArrayList<ResultItem> {

    String title
    String url
    String description
    def namespaces = [:]
    def sources = []
    def facets = [:]
    List<ProcessException> exceptions = []

    private static Log log = LogFactory.getLog("org.telvalor.marketplace.ResultList")

    boolean hasExceptions() {
        return exceptions.size() > 0
    }

    @Override
    boolean add(ResultItem e) {
        // Each ext key is treated as a namespace URL and gets the default prefix.
        e.ext.each { addNamespace null, it.key }
        if (e.source && !sources.contains(e.source)) {
            sources.add(e.source)
        }
        super.add(e)
        e.resultList = this
        return this
    }

    String addNamespace(String prefix, String url) {
        if (namespaces[url]) return namespaces[url]
        if (!prefix || !(prefix instanceof String) || prefix.isEmpty()) prefix = "tag"
        // Counts prefixes already starting with this one; with "tag" and "tag2" present, c is 2
        // and the new prefix becomes "tag3".
        int c = namespaces.findAll { it.value.startsWith(prefix) == true }?.size()
        if (c > 0) {
            prefix = prefix + (c + 1)
            // the numbered prefix is taken already, look for a free one
            if (namespaces.find { it.value == prefix }) prefix = generateNamespacePrefix(prefix)
        }
        namespaces[url] = prefix
        return prefix
    }

    /**
     * Recurses, appending the current count each time, until the candidate prefix is unused.
     */
    String generateNamespacePrefix(String prefix) {
        if (!prefix || !(prefix instanceof String) || prefix.isEmpty()) prefix = "tag"
        int c = namespaces.findAll { it.value?.startsWith(prefix) == true }?.size()
        if (c > 0) {
            prefix = prefix + (c + 1)
            if (namespaces.find { it.value == prefix }) return generateNamespacePrefix(prefix)
        }
        return prefix
    }

    ResultList mergeWith(ResultList otherList) {
        this.exceptions.addAll(otherList.exceptions)
        // Items go through add, so their namespaces and sources are registered on this list.
        otherList.each { this.add(it) }
        return this
    }

}

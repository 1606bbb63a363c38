/*
 * Holds one search result's metadata, plus a map of extension values keyed by namespace, and
 * converts it to and from JSON. addExtData files values under a namespace and registers the prefix
 * with the owning ResultList when one is set. toJson wraps every field under a single ResultItem
 * key. fromJson reads that shape back for one source name only, rebuilding the SourceInfo and
 * leaving resultList null.
 */
package org.telvalor.marketplace

import groovy.json.JsonBuilder
import groovy.json.JsonSlurper
import org.apache.commons.logging.Log
import org.apache.commons.logging.LogFactory

/**
 * Simple representation of a result.
 *
 */

class ResultItem {
	
	ResultItem() {
	}
	
	/**
	 * The url doubles as the title, so the title is never null when the url is not.
	 */
	ResultItem(String url) {
		this.url = url
		this.title = url
	}
	
	ResultItem(String url, String title) {
		this.url = url
		this.title = title
	}

	/**
	 * The source of the item.
	 */
	String url
	
	/**
	 * The title of the item.
	 */
	String title
	
	/**
	 * Url to the source repository.
	 */
	String repositoryUrl
	
	/**
	 * Date the item was published.
	 */
	Date publishedDate
	
	/**
	 * Date the item was updated.
	 */
	Date updatedDate
	
	/**
	 * Description of the item.
	 */
	String description
	
	/**
	 * Type of the item.  Can be anything.
	 */
	String category
	
	/**
	 * Mime of the item.  Can be anything, but using mediatype/yyyy.mm.dd.hh.mm.ss is recommended
	 */
	String mime
	
	/**
	 * Path to image of the item.
	 */
	URL imageUrl
	
	/**
	 * Extended attributes associated with this entry.
	 * This is basically an xml namespace keyed map of values.
	 */
	def ext = [:]
	
	void addExtData(String namespaceUri, String prefix, String name, def value) {
		// Only an empty URI becomes '_default_'. A null URI is kept, because the safe call yields
		// null, so its values sit under a null key.
		if (namespaceUri?.isEmpty()) {
			namespaceUri = '_default_'
		}
		// The inner map is created on first use. A later call with the same name in the same
		// namespace overwrites the earlier value.
		def ns = ext[namespaceUri]
		if (ns == null) {
			ext[namespaceUri] = [:]
			ns = ext[namespaceUri]
		}
		ns[name] = value
		// An item with no result list still stores the value but registers no prefix.
		if (resultList) {
			resultList.addNamespace(prefix, namespaceUri)
		}
		
	}
	
	/**
	 * The source of this item.
	 */
	SourceInfo source = null
	
	/**
	 * A handle to the result list associated with this item.  Can be null.
	 */
	ResultList resultList = null  // back ref to result list
	
	
	private static Log log = LogFactory.getLog("org.telvalor.marketplace.ResultItem")
	
	
	/**
	 * Returns a basic string.
	 */
	String toString() {
		return """$url ->  $title  (hashcode=${hashCode()})
			description:  $description
			date (pub/update): $publishedDate / $updatedDate
			$ext
			
"""
	}
	
	/**
	 * Determine if two are equal.  Does a simple compare on all fields.
	 */
	 boolean equals(ResultItem other) {
		// Because resultList is compared by identity, two items with the same data in different
		// lists are unequal.
		return (url == other.url && 
				title == other.title &&
				repositoryUrl == other.repositoryUrl &&
				publishedDate == other.publishedDate &&
				updatedDate == other.updatedDate &&
				description == other.description &&
				category == other.category &&
				mime == other.mime &&
				imageUrl == other.imageUrl &&
				ext == other.ext && 
				source == other.source &&
				resultList.is(other.resultList))
	}

	/**
	 * Returns a ResultItem from json that was previously converted via {@link #toJson() toJson}.
	 * @param jsonSource The source.  Typically just the package name of the original generator.
	 */
	static ResultItem fromJson(String jsonString, String jsonSource) {
		
		// A null or empty string returns null before any parsing.
		if (!jsonString || jsonString.isEmpty()) {
			return null
		}
		
		SourceInfo sourceInfo = null
		ResultItem item = null
		def slurper = new JsonSlurper()
		
		def ri = slurper.parseText(jsonString)
		
		// Only the marketplace source builds an item. The rem2 case and any other source leave
		// item null, so null is returned. Published and updated dates are not read back.
		switch(jsonSource) {
			case "org.telvalor.marketplace":
				// dateAccessed is the time of parsing, not a value taken from the JSON.
				sourceInfo = new SourceInfo(
					name:ri.ResultItem.source.name,
					homepageUrl:ri.ResultItem.source.homepageUrl,
					description:ri.ResultItem.source.description,
					dateAccessed:new Date()  // not in json
				)
				
				item = new ResultItem(
					url:ri.ResultItem.url,
					title:ri.ResultItem.title,
					repositoryUrl:ri.ResultItem.repositoryUrl,
					description:ri.ResultItem.description,
					category:ri.ResultItem.category,
					mime:ri.ResultItem.mime,
					imageUrl:ri.ResultItem.imageUrl,
					ext:ri.ResultItem.ext,
					source:sourceInfo,
					resultList:null  // not in json
				)
				
				
				break
			
			case "org.telvalor.rem2":
				break
		}
		
		item
	}
	
	/**
	 * Returns a JSON representation.  This representation can be used to reconstruct, hence "from json" above.
	 * @return The result as JSON.
	 */
	String toJson() {
		JsonBuilder json = new JsonBuilder()
		// The top-level key matches the ri.ResultItem path read by fromJson. resultList is written
		// as null, so the back reference is never serialized.
		json.ResultItem({
			url(url)
			title(title)
			repositoryUrl(repositoryUrl)
			publishedDate(publishedDate)
			updatedDate(updatedDate)
			description(description)
			category(category)
			mime(mime)
			imageUrl(imageUrl)
			ext(ext)
			source(source)
			resultList(null)  // ignored
			})
				return json.toString()
	}

}

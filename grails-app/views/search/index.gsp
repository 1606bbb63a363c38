<!DOCTYPE html>
<html><head><title>Search</title></head>
<body>
<h1>Search</h1>
<form action="/search/index" method="get">
<input type="text" name="searchText" value="${searchText.encodeAsHTML()}"/>
<select name="selectedPartners" multiple="multiple"><% partners.each { p -> %><option value="${p.aka.encodeAsHTML()}"${p in selectedPartners ? ' selected="selected"' : ''}>${p.name.encodeAsHTML()}</option><% } %></select>
<input type="submit" value="Search"/>
</form>
<ul class="exceptions"><% exceptions.each { e -> %><li>${((e.source?.name ?: '') + ': ' + e.message).encodeAsHTML()}</li><% } %></ul>
<ul class="facets"><% facets.each { facet -> %><li>${facet.key.encodeAsHTML()}<ul><% facet.value.each { v -> %><li>${v.key.encodeAsHTML()} (${v.value.encodeAsHTML()})</li><% } %></ul></li><% } %></ul>
<% [results: listing, recommended: reccommendedListing].each { list -> %>
<h2>${list.key}</h2>
<ul class="${list.key}"><% list.value.each { item -> %><li><a href="/details/index?entry=${java.net.URLEncoder.encode(item.toJson(), 'UTF-8')}">${item.title?.encodeAsHTML() ?: ''}</a> <small>${item.source?.name?.encodeAsHTML() ?: ''}</small></li><% } %></ul>
<% } %>
</body></html>

<!DOCTYPE html>
<html><head><title>Marketplace</title></head>
<body>
<h1>Marketplace</h1>
<p><a href="/search/index">Search</a> | <a href="/registration/index">Register a resource</a> | <a href="/welcome/index">Welcome</a></p>
<ul class="exceptions"><% exceptions.each { e -> %><li>${((e.source?.name ?: '') + ': ' + e.message).encodeAsHTML()}</li><% } %></ul>
<h2>Featured</h2>
<ul class="featured"><% listing.each { item -> %><li><a href="${item.url?.encodeAsHTML() ?: ''}">${item.title?.encodeAsHTML() ?: ''}</a> ${item.description?.encodeAsHTML() ?: ''}</li><% } %></ul>
<h2>News</h2>
<ul class="news"><% newsList.each { item -> %><li><a href="${item.url?.encodeAsHTML() ?: ''}">${item.title?.encodeAsHTML() ?: ''}</a> <small>${item.source?.name?.encodeAsHTML() ?: ''}</small></li><% } %></ul>
</body></html>

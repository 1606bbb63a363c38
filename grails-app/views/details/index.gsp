<!DOCTYPE html>
<html><head><title>Details</title></head>
<body>
<h1>${entry.title?.encodeAsHTML() ?: ''}</h1>
<dl>
<dt>Link</dt><dd><a href="${entry.url?.encodeAsHTML() ?: ''}">${entry.url?.encodeAsHTML() ?: ''}</a></dd>
<dt>Description</dt><dd>${entry.description?.encodeAsHTML() ?: ''}</dd>
<dt>Category</dt><dd>${entry.category?.encodeAsHTML() ?: ''}</dd>
<dt>Repository</dt><dd>${entry.repositoryUrl?.encodeAsHTML() ?: ''}</dd>
<dt>Source</dt><dd>${source?.name?.encodeAsHTML() ?: ''}</dd>
</dl>
<pre>${json.encodeAsHTML()}</pre>
</body></html>

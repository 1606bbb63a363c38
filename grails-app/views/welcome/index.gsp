<!DOCTYPE html>
<html><head><title>Welcome</title></head>
<body>
<h1>Welcome</h1>
<% welcomeList.each { topic -> %><h2>${topic.name.encodeAsHTML()}</h2>
<ul><% topic.entries.each { e -> %><li><a href="${e.link}">${e.name.encodeAsHTML()}</a></li><% } %></ul>
<% } %></body></html>

<!DOCTYPE html>
<html><head><title>Navigation</title></head>
<body>
<% [navbar: org.telvalor.marketplace.NavbarController.generateNavbarList(), admin: org.telvalor.marketplace.NavbarController.generateAdminNavbarList()].each { bar -> %>
<ul class="${bar.key}"><% bar.value.each { topic -> %><li>${topic.name.encodeAsHTML()}<ul><% topic.entries.each { e -> %><li><a href="${e.link}">${e.name.encodeAsHTML()}</a></li><% } %></ul></li><% } %></ul>
<% } %></body></html>

<!DOCTYPE html>
<html><head><title>Administration</title></head>
<body>
<h1>Administration</h1>
<ul>
<li><a href="/partner/list">Partners</a> (<a href="/partner/getPartnerInfo">JSON</a>)</li>
<li><a href="/partnerAction/list">Partner actions</a> (<a href="/partnerAction/getPartnerActionInfo">JSON</a>)</li>
<li><a href="/partnerActionRestConfig/list">Partner action REST configs</a> (<a href="/partnerActionRestConfig/getPartnerActionRestConfigInfo">JSON</a>)</li>
</ul>
</body></html>

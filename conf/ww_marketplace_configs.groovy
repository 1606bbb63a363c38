// Sample marketplace settings: point WW_HOME at this folder.

// news feed categories: each category is a list of [title: feed URL] maps
marketplace.news = [samples: [['Sample news': "http://localhost:${System.getProperty('server.port', '8080')}/testfiles/rss20.xml".toString()]]]

// dropdown headings of the navigation bars, each a map of link name: link
marketplace.navbar = [Search: [Search: '/search/index', Welcome: '/welcome/index'],
                      Add: [Register: '/registration/index', 'Describe a data source': '/dsd/index']]
marketplace.navbar_admin = [Admin: [Partners: '/partner/list', 'Partner actions': '/partnerAction/list',
                                    'Partner action REST configs': '/partnerActionRestConfig/list']]

// proxies as 'host:port' entries; empty means direct access
network.proxy.url = ''

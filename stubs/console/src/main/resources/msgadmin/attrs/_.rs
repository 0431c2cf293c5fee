{ sys.product={value="Belrovio Messaging Server"}
  sys.version={value="6.0"}
  sys.build={value="20240311.1"}
  sys.hostname={value=localhost}
  sys.serverroot={value="/opt/belrovio/msg"}
  sys.defaultdomain={value=example.com}
  sys.ugldaphost={value="localhost"}
  sys.ugldapbasedn={value="o=example.com"}
  gen.sitelanguage={value=en}
  gen.domainlanguages={value=( ("example.com en,fr") ("example.de de,en") )}
  gen.newuserforms;lang-en_us={value="From: postmaster@example.com$Subject: Welcome$$Welcome to the mail service of example.com.$Your postmaster"}
  gen.newuserforms;lang-fr_fr={value="From: postmaster@example.com$Subject: Bienvenue$$Bienvenue sur le service de messagerie d'example.com.$Votre postmaster"}
  snmp.enable={value=false}
  useradmin.accounturl={value="http://localhost:8080/admin/accounts"}
  useradmin.listurl={value="http://localhost:8080/admin/lists"}
  useradmin.folderurl={value="http://localhost:8080/admin/folders"}
  useradmin.filterurl={value="http://localhost:8080/admin/filters"} }

{ sys.product={value="Belrovio Messaging Server"}
  sys.version={value="6.0"}
  sys.build={value="20240311.1"}
  sys.hostname={value=localhost}
  sys.serverroot={value="/opt/belrovio/msg"}
  sys.defaultdomain={value=example.com}
  sys.ugldaphost={value="localhost"}
  sys.ugldapbasedn={value="o=example.com"}
  gen.sitelanguage={value=en}
  snmp.enable={value=false} }

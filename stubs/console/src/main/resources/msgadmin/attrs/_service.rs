{ service.imap.port={value=143}
  service.pop.port={value=110}
  service.smtp.port={value=25}
  service.http.port={value=8990} }

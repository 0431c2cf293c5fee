{ imap=[imap imap.1]
  pop=[pop pop.1]
  http=[http http.1]
  smtp=[smtp smtp.1]
  admin=[admin admin.1]
  default=[default default.1] }

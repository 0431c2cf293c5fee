{ imap=running pop=running smtp=running http=running nntp=stopped snmp=stopped }

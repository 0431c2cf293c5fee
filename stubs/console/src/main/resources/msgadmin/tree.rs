{ name=| title="Messaging Server" cgi=cgi_root isleaf=false
  tabs=[ [info "Server Information"] [lang "Languages"] [newuser "New Users"] [snmp "SNMP"] [user "User Administration"] ]
  nodes=[
    { name=|service title="Services" cgi=cgi_service isleaf=false
      tabs=[ [general "General"] ]
      nodes=[
        { name=|service|imap title="IMAP" cgi=cgi_service isleaf=true
          tabs=[ [imap "IMAP Service"] ] }
        { name=|service|pop title="POP" cgi=cgi_service isleaf=true }
        { name=|service|smtp title="SMTP" cgi=cgi_service isleaf=false
          tabs=[ [smtperror "Error Handling"] [smtprouting "Routing"] [smtpreply "Auto Reply"] ]
          nodes=[
            { name=|service|smtp|mqueue title="Message Queues" cgi=cgi_mqueue isleaf=true
              tabs=[ [queue "Queues"] ] }
            { name=|service|smtp|plugin title="Plug-ins" cgi=cgi_plugin isleaf=false
              tabs=[ [plugin "Plug-ins"] ]
              nodes=[
                { name=|service|smtp|plugin|ube title="UBE Filters" cgi=cgi_plugin isleaf=true
                  tabs=[ [ube "UBE Filters"] ] }
              ] }
          ] }
        { name=|service|http title="HTTP" cgi=cgi_service isleaf=true }
        { name=|service|nntp title="News" cgi=cgi_service isleaf=true
          tabs=[ [replication "Replication"] ] }
      ] }
    { name=|msgstore title="Message Store" cgi=cgi_root isleaf=true
      tabs=[ [quota "Quotas"] [expire "Expiry"] ] }
    { name=|logfiles title="Log Files" cgi=cgi_logfile isleaf=false
      nodes=[
        { name=|logfiles|admin title="Admin" cgi=cgi_logfile isleaf=true tabs=[ [list "Log Files"] ] }
        { name=|logfiles|default title="Default" cgi=cgi_logfile isleaf=true tabs=[ [list "Log Files"] ] }
        { name=|logfiles|http title="HTTP" cgi=cgi_logfile isleaf=true tabs=[ [list "Log Files"] ] }
        { name=|logfiles|imap title="IMAP" cgi=cgi_logfile isleaf=true tabs=[ [list "Log Files"] ] }
        { name=|logfiles|pop title="POP" cgi=cgi_logfile isleaf=true tabs=[ [list "Log Files"] ] }
        { name=|logfiles|smtp title="SMTP" cgi=cgi_logfile isleaf=true tabs=[ [list "Log Files"] ] }
      ] }
    { name=|filesys title="Server Files" cgi=cgi_root isleaf=false
      nodes=[
        { name=|filesys|log title="log" cgi=cgi_root isleaf=false
          nodes=[
            { name=|filesys|log|smtp title="smtp" cgi=cgi_root isleaf=false
              nodes=[
                { name=|filesys|log|smtp|smtp title="smtp" cgi=cgi_root isleaf=true tabs=[ [file "File"] ] }
              ] }
          ] }
      ] }
  ] }

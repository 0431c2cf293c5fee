[
{ blockid=main
  title="Mail"
  help=mailuser
  version=1
  localvar={ .displayname.text="Mail" }
  layout=[border]
  content=[
    { ctrl=tabbedpane id=mailusertabs constraint=center
      content=[
        { ctrl=pane title="General" help=mailuser-general layout=[gridbag]
          content=[
            { ctrl=label id=maillabel text="Primary email address:" target=mailaddress
              constraint={gridx=0 gridy=0 anchor=west insets=[0,0,6,0]} }
            { ctrl=text id=mailaddress val=$mail minwidth=30
              constraint={gridx=1 gridy=0 fill=h weightx=1 insets=[0,6,6,0]} }
            { ctrl=label id=mailhostlabel text="Mail server host:" target=mailhostctrl
              constraint={gridx=0 gridy=1 anchor=west insets=[0,0,6,0]} }
            { ctrl=text id=mailhostctrl val=$mailhost minwidth=30
              constraint={gridx=1 gridy=1 fill=h weightx=1 insets=[0,6,6,0]} }
            { ctrl=label id=storelabel text="Message store:" target=storectrl
              constraint={gridx=0 gridy=2 anchor=west insets=[0,0,6,0]} }
            { ctrl=text id=storectrl val=$mailmessagestore minwidth=30
              constraint={gridx=1 gridy=2 fill=h weightx=1 insets=[0,6,6,0]} }
            { ctrl=label id=altlabel text="Alternate addresses:"
              constraint={gridx=0 gridy=3 gridwidth=2 anchor=west} }
            { ctrl=textarea id=altctrl val=$mailalternateaddress row=4 column=40
              constraint={gridx=0 gridy=4 gridwidth=2 fill=both weightx=1 weighty=1 insets=[6,0,0,0]} }
          ] }
        { ctrl=pane title="Delivery" help=mailuser-delivery layout=[gridbag]
          content=[
            { ctrl=togglepane id=mailboxctrl val=$maildeliveryoption.mailbox text="Deliver to the mailbox" showborder=false
              constraint={gridx=0 gridy=0 anchor=west fill=h weightx=1} }
            { ctrl=togglepane id=unixctrl val=$maildeliveryoption.unix text="Deliver to the UNIX mailbox" showborder=false
              constraint={gridx=0 gridy=1 anchor=west fill=h weightx=1 insets=[6,0,0,0]} }
            { ctrl=togglepane id=programctrl val=$maildeliveryoption.program text="Deliver to programs:"
              constraint={gridx=0 gridy=2 anchor=west fill=h weightx=1 insets=[6,0,0,0]}
              layout=[border]
              content=[
                { ctrl=textarea id=programinfoctrl val=$mailprogramdeliveryinfo row=3 column=40 constraint=center }
              ] }
            { ctrl=label id=forwardlabel text="Forward to:"
              constraint={gridx=0 gridy=3 anchor=west insets=[9,0,0,0]} }
            { ctrl=textarea id=forwardctrl val=$mailforwardingaddress row=4 column=40
              constraint={gridx=0 gridy=4 fill=both weightx=1 weighty=1 insets=[6,0,0,0]} }
          ] }
        { ctrl=pane title="Auto-reply" help=mailuser-autoreply layout=[gridbag]
          content=[
            { ctrl=label id=modelabel text="Auto-reply mode:" target=modectrl
              constraint={gridx=0 gridy=0 anchor=west} }
            { ctrl=choice id=modectrl val=$mailautoreplymode items=["" reply echo] labels=["Off" "Reply" "Echo"]
              constraint={gridx=1 gridy=0 anchor=west insets=[0,6,0,0]} }
            { ctrl=togglepane id=startendctrl val=$hasstartend text="Only between these dates (YYYYMMDDhhmmssZ):"
              constraint={gridx=0 gridy=1 gridwidth=2 fill=h weightx=1 insets=[6,0,0,0]}
              layout=[gridbag]
              content=[
                { ctrl=label id=startlabel text="Start:" target=startctrl
                  constraint={gridx=0 gridy=0 anchor=west} }
                { ctrl=text id=startctrl val=$vacationstartdate minwidth=16
                  constraint={gridx=1 gridy=0 fill=h weightx=1 insets=[0,6,0,0]} }
                { ctrl=label id=endlabel text="End:" target=endctrl
                  constraint={gridx=2 gridy=0 anchor=west insets=[0,12,0,0]} }
                { ctrl=text id=endctrl val=$vacationenddate minwidth=16
                  constraint={gridx=3 gridy=0 fill=h weightx=1 insets=[0,6,0,0]} }
              ] }
            { ctrl=label id=timeoutlabel text="Reply again to a sender after (hours):" target=mailautoreplytimeoutctrl
              constraint={gridx=0 gridy=2 anchor=west insets=[6,0,0,0]} }
            { ctrl=text id=mailautoreplytimeoutctrl val=$mailautoreplytimeout minwidth=24 maxwidth=24
              constraint={gridx=1 gridy=2 anchor=west insets=[6,6,0,0]} }
            { ctrl=label id=subjectlabel text="Subject:" target=autoreplysubjectctrl
              constraint={gridx=0 gridy=3 anchor=west insets=[6,0,0,0]} }
            { ctrl=text id=autoreplysubjectctrl val=$mailautoreplysubject minwidth=30
              constraint={gridx=1 gridy=3 fill=h weightx=1 insets=[6,6,0,0]} }
            { ctrl=switchboard id=autoreplytextctrl switchborder=false
              constraint={gridx=0 gridy=4 gridwidth=2 fill=both weightx=1 weighty=1 insets=[6,0,0,0]}
              switch=[
                { ctrl=pane layout=[xbox]
                  content=[
                    { ctrl=label id=replylanglabel text="Reply text to external senders, in:" target=replylang }
                    { ctrl=hstrut size=6 }
                    { ctrl=choice id=replylang val=$.replylang items=[en de fr es it ja] }
                  ] }
              ]
              layout=[border]
              content=[
                { ctrl=textarea id=replytext row=4 column=40 constraint=center }
              ] }
            { ctrl=switchboard id=autoreplyinttextctrl switchborder=false
              constraint={gridx=0 gridy=5 gridwidth=2 fill=both weightx=1 weighty=1 insets=[6,0,0,0]}
              switch=[
                { ctrl=pane layout=[xbox]
                  content=[
                    { ctrl=label id=replyintlanglabel text="Reply text to internal senders, in:" target=replyintlang }
                    { ctrl=hstrut size=6 }
                    { ctrl=choice id=replyintlang val=$.replyintlang items=[en de fr es it ja] }
                  ] }
              ]
              layout=[border]
              content=[
                { ctrl=textarea id=replyinttext row=4 column=40 constraint=center }
              ] }
          ] }
        { ctrl=pane title="Quotas" help=mailuser-quota layout=[gridbag]
          content=[
            { ctrl=pane layout=[ybox] border=[titled "Disk quota"]
              constraint={gridx=0 gridy=0 fill=h weightx=1}
              content=[
                { ctrl=togglepane id=quotanoctrl val=$mailquota.no style=radio group=mailquota text="Use the server's default" showborder=false alignx=0 }
                { ctrl=togglepane id=quotaunlimitedctrl val=$mailquota.unlimited style=radio group=mailquota text="Unlimited" showborder=false alignx=0 }
                { ctrl=togglepane id=quotayesctrl val=$mailquota.yes style=radio group=mailquota text="Limit (bytes):" inline=true showborder=false alignx=0
                  content=[
                    { ctrl=text id=quotactrl val=$mailquota minwidth=32 maxwidth=40 }
                  ] }
              ] }
            { ctrl=pane layout=[ybox] border=[titled "Message quota"]
              constraint={gridx=0 gridy=1 fill=h weightx=1 insets=[6,0,0,0]}
              content=[
                { ctrl=togglepane id=msgquotanoctrl val=$mailmsgquota.no style=radio group=mailmsgquota text="Use the server's default" showborder=false alignx=0 }
                { ctrl=togglepane id=msgquotaunlimitedctrl val=$mailmsgquota.unlimited style=radio group=mailmsgquota text="Unlimited" showborder=false alignx=0 }
                { ctrl=togglepane id=msgquotayesctrl val=$mailmsgquota.yes style=radio group=mailmsgquota text="Limit (messages):" inline=true showborder=false alignx=0
                  content=[
                    { ctrl=text id=msgquotactrl val=$mailmsgquota minwidth=32 maxwidth=40 }
                  ] }
              ] }
            { ctrl=vglue constraint={gridx=0 gridy=2 weighty=1} }
          ] }
        { ctrl=pane title="Services" help=mailuser-services layout=[border]
          content=[
            { ctrl=table id=servicetable val=$mailallowedserviceaccess constraint=center
              title="Allowed service access" stdtable=true showedit=true
              addui=servicedlg editui=servicedlg addtitle="Add service access" edittitle="Edit service access"
              visiblerows=6
              columns=[
                { header="Service" varname=allowedservices }
                { header="Client filter" varname=clientinfo }
              ] }
          ] }
      ] }
  ] }
{ blockid=servicedlg
  title="Service access"
  help=mailuser-servicedlg
  custom=com.belrovio.management.msgserv.AuthorisedServicesControl
  localvar={ .allow=true .deny=false .service=IMAP clientinfo="*" }
  layout=[gridbag]
  content=[
    { ctrl=togglepane id=allow val=$.allow style=radio group=access text="Allow" showborder=false
      constraint={gridx=0 gridy=0 anchor=west} }
    { ctrl=togglepane id=deny val=$.deny style=radio group=access text="Deny" showborder=false
      constraint={gridx=1 gridy=0 anchor=west insets=[0,12,0,0]} }
    { ctrl=label id=servicelabel text="Service:" target=servicelist
      constraint={gridx=0 gridy=1 anchor=west insets=[6,0,0,0]} }
    { ctrl=choice id=servicelist val=$.service items=[IMAP IMAPS POP POPS SMTP HTTP "*"]
      labels=[IMAP IMAPS POP POPS SMTP HTTP "All services"]
      constraint={gridx=1 gridy=1 anchor=west insets=[6,12,0,0]} }
    { ctrl=label id=clientlabel text="Client filter:" target=clienttext
      constraint={gridx=0 gridy=2 anchor=west insets=[6,0,0,0]} }
    { ctrl=text id=clienttext val=$clientinfo minwidth=24
      constraint={gridx=1 gridy=2 fill=h weightx=1 insets=[6,12,0,0]} }
  ] }
]

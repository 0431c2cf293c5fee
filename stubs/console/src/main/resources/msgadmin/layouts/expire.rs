[
  { blockid=expire title="Expiry" help=store-expire
    custom=com.belrovio.management.msgserv.StoreExpireControl
    layout=[gridbag]
    content=[
      { ctrl=label text="Rules for expiring messages from the folders of the message store:" constraint={gridx=0 gridy=0 gridwidth=6 anchor=west insets=[0,0,4,0]} }
      { ctrl=table id=ruletable showedit=true visiblerows=5 addtext="Add..." edittext="Edit..." deltext="Delete"
        columns=[ { header="Exclusive" renderer=boolean editor=boolean }
                  { header="Rule" }
                  { header="Folder pattern" } ]
        constraint={gridx=0 gridy=1 gridwidth=6 fill=both weightx=1 weighty=1} }
      { ctrl=label text="When to run (minute, hour, day of month, month, day of week; * = every):" constraint={gridx=0 gridy=2 gridwidth=6 anchor=west insets=[8,0,4,0]} }
      { ctrl=label text="Expire:" constraint={gridx=0 gridy=3 anchor=west insets=[2,0,2,12]} }
      { ctrl=text id=expiremin minwidth=12 maxwidth=12 constraint={gridx=1 gridy=3 anchor=west insets=[0,0,0,4]} }
      { ctrl=text id=expirehour minwidth=12 maxwidth=12 constraint={gridx=2 gridy=3 anchor=west insets=[0,0,0,4]} }
      { ctrl=text id=expiredofmth minwidth=12 maxwidth=12 constraint={gridx=3 gridy=3 anchor=west insets=[0,0,0,4]} }
      { ctrl=text id=expiremonth minwidth=12 maxwidth=12 constraint={gridx=4 gridy=3 anchor=west insets=[0,0,0,4]} }
      { ctrl=text id=expiredofwk minwidth=12 maxwidth=12 constraint={gridx=5 gridy=3 anchor=west} }
      { ctrl=label text="Purge:" constraint={gridx=0 gridy=4 anchor=west insets=[2,0,2,12]} }
      { ctrl=text id=purgemin minwidth=12 maxwidth=12 constraint={gridx=1 gridy=4 anchor=west insets=[0,0,0,4]} }
      { ctrl=text id=purgehour minwidth=12 maxwidth=12 constraint={gridx=2 gridy=4 anchor=west insets=[0,0,0,4]} }
      { ctrl=text id=purgedofmth minwidth=12 maxwidth=12 constraint={gridx=3 gridy=4 anchor=west insets=[0,0,0,4]} }
      { ctrl=text id=purgemonth minwidth=12 maxwidth=12 constraint={gridx=4 gridy=4 anchor=west insets=[0,0,0,4]} }
      { ctrl=text id=purgedofwk minwidth=12 maxwidth=12 constraint={gridx=5 gridy=4 anchor=west} }
    ]
  }

  { blockid=editrule title="Expire Rule" help=store-expire-rule
    layout=[gridbag]
    content=[
      { ctrl=label text="Rule name:" target=rulename constraint={gridx=0 gridy=0 anchor=west insets=[2,0,2,12]} }
      { ctrl=text id=rulename val=$name validate=com.belrovio.management.msgserv.util.NonemptyString constraint={gridx=1 gridy=0 fill=h weightx=1} }
      { ctrl=label text="Folder pattern:" target=folderpattern constraint={gridx=0 gridy=1 anchor=west insets=[2,0,2,12]} }
      { ctrl=text id=folderpattern val=$Folderpattern validate=com.belrovio.management.msgserv.util.NonemptyString constraint={gridx=1 gridy=1 fill=h weightx=1} }
      { ctrl=togglepane id=exclusive val=$Exclusive text="Exclusive (no other rule applies to these folders)" showborder=false
        constraint={gridx=0 gridy=2 gridwidth=2 anchor=west insets=[4,0,6,0]} }
      { ctrl=label text="Expire messages when:" constraint={gridx=0 gridy=3 gridwidth=2 anchor=west insets=[0,0,4,0]} }
      { ctrl=togglepane id=folderflag val=$.folder.flag text="the folder is too large" layout=[gridbag]
        constraint={gridx=0 gridy=4 gridwidth=2 fill=h weightx=1 insets=[0,0,4,0]}
        content=[
          { ctrl=label text="Size over (bytes):" target=foldersize constraint={gridx=0 gridy=0 anchor=west insets=[2,0,2,12]} }
          { ctrl=text id=foldersize val=$Foldersizebytes minwidth=40 validate=com.belrovio.management.msgserv.util.ValidNumeric constraint={gridx=1 gridy=0 anchor=west} }
          { ctrl=label text="or more messages than:" target=msgcount constraint={gridx=0 gridy=1 anchor=west insets=[2,0,2,12]} }
          { ctrl=text id=msgcount val=$Messagecount minwidth=40 validate=com.belrovio.management.msgserv.util.ValidNumeric constraint={gridx=1 gridy=1 anchor=west} }
        ] }
      { ctrl=togglepane id=msgageflag val=$.msgage.flag text="the message is old" layout=[gridbag]
        constraint={gridx=0 gridy=5 gridwidth=2 fill=h weightx=1 insets=[0,0,4,0]}
        content=[
          { ctrl=label text="Older than (days):" target=msgdays constraint={gridx=0 gridy=0 anchor=west insets=[2,0,2,12]} }
          { ctrl=text id=msgdays val=$Messagedays minwidth=40 validate=com.belrovio.management.msgserv.util.ValidNumeric constraint={gridx=1 gridy=0 anchor=west} }
        ] }
      { ctrl=togglepane id=msgsizeflag val=$.msgsize.flag text="the message is large" layout=[gridbag]
        constraint={gridx=0 gridy=6 gridwidth=2 fill=h weightx=1 insets=[0,0,4,0]}
        content=[
          { ctrl=label text="Size over (bytes):" target=msgsize constraint={gridx=0 gridy=0 anchor=west insets=[2,0,2,12]} }
          { ctrl=text id=msgsize val=$Messagesize minwidth=40 validate=com.belrovio.management.msgserv.util.ValidNumeric constraint={gridx=1 gridy=0 anchor=west} }
          { ctrl=label text="and older than (days):" target=msgsizedays constraint={gridx=0 gridy=1 anchor=west insets=[2,0,2,12]} }
          { ctrl=text id=msgsizedays val=$Messagesizedays minwidth=40 validate=com.belrovio.management.msgserv.util.ValidNumeric constraint={gridx=1 gridy=1 anchor=west} }
        ] }
      { ctrl=togglepane id=msgflagsflag val=$.msgflags.flag text="the message is flagged" layout=[gridbag]
        constraint={gridx=0 gridy=7 gridwidth=2 fill=h weightx=1 insets=[0,0,4,0]}
        content=[
          { ctrl=label text="Seen:" target=seen constraint={gridx=0 gridy=0 anchor=west insets=[2,0,2,12]} }
          { ctrl=choice id=seen val=$Seen items=[and or] labels=["and the other criteria" "or the other criteria"] constraint={gridx=1 gridy=0 anchor=west} }
          { ctrl=label text="Deleted:" target=deleted constraint={gridx=0 gridy=1 anchor=west insets=[2,0,2,12]} }
          { ctrl=choice id=deleted val=$Deleted items=[and or] labels=["and the other criteria" "or the other criteria"] constraint={gridx=1 gridy=1 anchor=west} }
        ] }
      { ctrl=togglepane id=usrheaderflag val=$.usrheader.flag text="the message has a header" layout=[gridbag]
        constraint={gridx=0 gridy=8 gridwidth=2 fill=h weightx=1}
        content=[
          { ctrl=label text="Header name:" target=usrheader constraint={gridx=0 gridy=0 anchor=west insets=[2,0,2,12]} }
          { ctrl=text id=usrheader val=$Usrheader minwidth=40 constraint={gridx=1 gridy=0 anchor=west} }
        ] }
    ]
  }
]

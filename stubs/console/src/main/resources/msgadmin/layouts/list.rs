[
  { blockid=list title="Log Files" help=log-list
    custom=com.belrovio.management.msgserv.LogfileListControl
    layout=[gridbag]
    localvar={ .header.text="Log files of this service. Select a file and press View to read it."
               .dialogheader.text="View Log Files"
               .filetype.value="" .size.value="" .modtime.value="" }
    content=[
      { ctrl=label id=header text=$.header.text constraint={gridx=0 gridy=0 gridwidth=2 anchor=west insets=[0,0,8,0]} }
      { ctrl=table id=logfiletable showadd=false showdelete=false showedit=true edittext="View..." visiblerows=6
        columns=[ { header="Log file" varname=name } ]
        constraint={gridx=0 gridy=1 gridwidth=2 fill=both weightx=1 weighty=1} }
      { ctrl=label text="Type:" constraint={gridx=0 gridy=2 anchor=west insets=[8,0,2,12]} }
      { ctrl=label id=filetype text=$.filetype.value constraint={gridx=1 gridy=2 anchor=west weightx=1 insets=[8,0,2,0]} }
      { ctrl=label text="Size (bytes):" constraint={gridx=0 gridy=3 anchor=west insets=[2,0,2,12]} }
      { ctrl=label id=size text=$.size.value constraint={gridx=1 gridy=3 anchor=west weightx=1} }
      { ctrl=label text="Last modified:" constraint={gridx=0 gridy=4 anchor=west insets=[2,0,2,12]} }
      { ctrl=label id=modtime text=$.modtime.value constraint={gridx=1 gridy=4 anchor=west weightx=1} }
    ]
  }

  { blockid=viewer title="Log File Viewer"
    layout=[gridbag]
    localvar={ .viewerheader.text="Log File" .goto="" }
    content=[
      { ctrl=table id=contenttable showadd=false showdelete=false visiblerows=16
        columns=[ { header="Log lines (40 are read at a time)" varname=line } ]
        constraint={gridx=0 gridy=0 gridwidth=4 fill=both weightx=1 weighty=1} }
      { ctrl=textarea id=detailtext row=3 column=70 editable=false
        constraint={gridx=0 gridy=1 gridwidth=4 fill=h weightx=1 insets=[6,0,6,0]} }
      { ctrl=label id=numlineslabel text="Go to line:" target=goto constraint={gridx=0 gridy=2 anchor=west insets=[0,0,0,6]} }
      { ctrl=text id=goto val=$.goto minwidth=16 maxwidth=16 constraint={gridx=1 gridy=2 anchor=west} }
      { ctrl=button id=gotobtn text="Go" cmd=.log.goto constraint={gridx=2 gridy=2 anchor=west insets=[0,6,0,0]} }
      { ctrl=pane id=viewerbuttons layout=[xbox] constraint={gridx=3 gridy=2 anchor=east weightx=1}
        content=[
          { ctrl=hglue }
          { ctrl=button id=filterbtn text="Filter..." cmd=.log.filter }
          { ctrl=hstrut size=6 }
          { ctrl=button id=updatebtn text="Update" cmd=.log.update }
          { ctrl=hstrut size=6 }
          { ctrl=button id=donebtn text="Done" cmd=.log.done }
          { ctrl=hstrut size=6 }
          { ctrl=button id=helpbtn text="Help" cmd=.log.help }
        ] }
    ]
  }

  { blockid=filter title="Log Filter" help=log-filter
    layout=[gridbag]
    localvar={ .filterheader.text="Filter Log Lines"
               .facility="" .level="" .regex="" .absflag=false .absfrom="" .absto="" .pastflag=false .past="" }
    content=[
      { ctrl=label text="Facility:" target=facilityctrl constraint={gridx=0 gridy=0 anchor=west insets=[2,0,2,12]} }
      { ctrl=choice id=facilityctrl val=$.facility
        items=["" General Account Network Resource Store LDAP Stats]
        labels=["Any" General Account Network Resource Store LDAP Stats]
        constraint={gridx=1 gridy=0 anchor=west} }
      { ctrl=label text="Level:" target=levelctrl constraint={gridx=2 gridy=0 anchor=west insets=[2,12,2,12]} }
      { ctrl=choice id=levelctrl val=$.level
        items=["" Catastrophic Critical Error Warning Notice Information Debug]
        labels=["Any" Catastrophic Critical Error Warning Notice Information Debug]
        constraint={gridx=3 gridy=0 anchor=west weightx=1} }
      { ctrl=label text="Text:" target=regexctrl constraint={gridx=0 gridy=1 anchor=west insets=[2,0,2,12]} }
      { ctrl=text id=regexctrl val=$.regex tip="A regular expression the line must contain"
        constraint={gridx=1 gridy=1 gridwidth=3 fill=h weightx=1} }
      { ctrl=togglepane id=absflag val=$.absflag text="Only lines between two dates (yyyymmddhhmmss)"
        layout=[gridbag] constraint={gridx=0 gridy=2 gridwidth=4 fill=h weightx=1 insets=[6,0,0,0]}
        content=[
          { ctrl=label text="From:" target=absfromctrl constraint={gridx=0 gridy=0 anchor=west insets=[0,0,0,6]} }
          { ctrl=text id=absfromctrl val=$.absfrom minwidth=48 maxwidth=48 constraint={gridx=1 gridy=0 anchor=west} }
          { ctrl=label text="To:" target=abstoctrl constraint={gridx=2 gridy=0 anchor=west insets=[0,12,0,6]} }
          { ctrl=text id=abstoctrl val=$.absto minwidth=48 maxwidth=48 constraint={gridx=3 gridy=0 anchor=west weightx=1} }
        ] }
      { ctrl=togglepane id=pastflag val=$.pastflag text="Only lines of the last days"
        layout=[gridbag] constraint={gridx=0 gridy=3 gridwidth=4 fill=h weightx=1 insets=[6,0,0,0]}
        content=[
          { ctrl=label text="Days:" target=pastctrl constraint={gridx=0 gridy=0 anchor=west insets=[0,0,0,6]} }
          { ctrl=text id=pastctrl val=$.past minwidth=14 maxwidth=14 tip="Empty means 360 days" constraint={gridx=1 gridy=0 anchor=west weightx=1} }
        ] }
    ]
  }
]

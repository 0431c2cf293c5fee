[
  { blockid=smtprouting title="Routing" help=svc-smtp-routing
    custom=com.belrovio.management.msgserv.ServiceMTARoutingControl
    layout=[gridbag]
    localvar={
      .cnbuild.ok="The MTA configuration has been compiled."
      .cnbuild.error="The MTA configuration could not be compiled."
    }
    content=[
      { ctrl=pane id=fallbackpane layout=[ybox] border=[titled "When no account matches the address"]
        constraint={gridx=0 gridy=0 gridwidth=2 fill=h weightx=1 anchor=northwest}
        content=[
          { ctrl=togglepane id=fallback0 text="Search the alternate addresses" alignx=0 }
          { ctrl=togglepane id=fallback1 text="Search the address without its domain" alignx=0 }
          { ctrl=togglepane id=fallback2 text="Forward to the postmaster" alignx=0 }
        ] }
      { ctrl=pane id=rewritepane layout=[ybox] border=[titled "Envelope address rewriting"]
        constraint={gridx=0 gridy=1 gridwidth=2 fill=h weightx=1 anchor=northwest insets=[8,0,0,0]}
        content=[
          { ctrl=togglepane id=rewrite0 text="Rewrite to the primary address" alignx=0 }
          { ctrl=togglepane id=rewrite1 text="Rewrite to the mail host of the account" alignx=0 }
          { ctrl=togglepane id=rewrite2 text="Rewrite the domain to its canonical name" alignx=0 }
        ] }
      { ctrl=label text="After changing the routing tables by hand:" constraint={gridx=0 gridy=2 anchor=west insets=[12,0,0,12]} }
      { ctrl=button id=cnbuild text="Compile Configuration" cmd=.do.cnbuild constraint={gridx=1 gridy=2 anchor=west weightx=1 insets=[12,0,0,0]} }
      { ctrl=label text=" " constraint={gridx=0 gridy=3 gridwidth=2 weighty=1} }
    ]
  }
]

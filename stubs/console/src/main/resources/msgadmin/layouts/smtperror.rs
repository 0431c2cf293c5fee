[
  { blockid=smtperror title="Error Handling" help=svc-smtp-error
    custom=com.belrovio.management.msgserv.ServiceMTAErrorControl
    layout=[gridbag]
    content=[
      { ctrl=pane id=unknownpane layout=[ybox] border=[titled "Message to an unknown account"]
        constraint={gridx=0 gridy=0 fill=h weightx=1 anchor=northwest}
        content=[
          { ctrl=togglepane id=unknown0 text="Return the message to the sender" alignx=0 }
          { ctrl=togglepane id=unknown1 text="Send a copy to the postmaster" alignx=0 }
          { ctrl=togglepane id=unknown2 text="Notify the postmaster" alignx=0 }
          { ctrl=togglepane id=unknown3 text="Write the error to the log" alignx=0 }
        ] }
      { ctrl=pane id=maxhoppane layout=[ybox] border=[titled "Hop count exceeded"]
        constraint={gridx=0 gridy=1 fill=h weightx=1 anchor=northwest insets=[8,0,0,0]}
        content=[
          { ctrl=togglepane id=maxhop0 text="Return the message to the sender" alignx=0 }
          { ctrl=togglepane id=maxhop1 text="Send a copy to the postmaster" alignx=0 }
          { ctrl=togglepane id=maxhop2 text="Notify the postmaster" alignx=0 }
          { ctrl=togglepane id=maxhop3 text="Write the error to the log" alignx=0 }
        ] }
      { ctrl=pane id=quotapane layout=[ybox] border=[titled "Mailbox quota exceeded"]
        constraint={gridx=0 gridy=2 fill=h weightx=1 anchor=northwest insets=[8,0,0,0]}
        content=[
          { ctrl=togglepane id=quota0 text="Return the message to the sender" alignx=0 }
          { ctrl=togglepane id=quota1 text="Send a copy to the postmaster" alignx=0 }
          { ctrl=togglepane id=quota2 text="Notify the postmaster" alignx=0 }
          { ctrl=togglepane id=quota3 text="Write the error to the log" alignx=0 }
        ] }
      { ctrl=label text=" " constraint={gridx=0 gridy=3 weighty=1} }
    ]
  }
]

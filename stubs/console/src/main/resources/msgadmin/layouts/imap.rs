[
  { blockid=imap title="IMAP Service" help=svc-imap
    custom=com.belrovio.management.msgserv.ServiceIMAPServiceControl
    layout=[gridbag]
    content=[
      { ctrl=togglepane id=plaintexttoggle text="Allow password login"
        layout=[gridbag]
        constraint={gridx=0 gridy=0 fill=h weightx=1 anchor=northwest}
        content=[
          { ctrl=label id=mincipherlbl text="Minimum cipher strength:" target=mincipher constraint={gridx=0 gridy=0 anchor=west insets=[0,0,0,12]} }
          { ctrl=choice id=mincipher val=$plaintextmincipher.value label=mincipherlbl
            items=[0 40 56 128] labels=["None" "40 bits" "56 bits" "128 bits"]
            constraint={gridx=1 gridy=0 anchor=west} }
        ] }
      { ctrl=label text=" " constraint={gridx=0 gridy=1 weighty=1} }
    ]
  }
]

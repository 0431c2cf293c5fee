[
  { blockid=restart
    layout=[border]
    localvar={
      .dialogheader.text="Restart Services"
      .restart.imap="Restarting the IMAP service..."
      .restart.imap.ok="The IMAP service has been restarted."
      .restart.imap.err="Failed to restart the IMAP service."
      .restart.pop="Restarting the POP service..."
      .restart.pop.ok="The POP service has been restarted."
      .restart.pop.err="Failed to restart the POP service."
      .restart.smtp="Restarting the SMTP service..."
      .restart.smtp.ok="The SMTP service has been restarted."
      .restart.smtp.err="Failed to restart the SMTP service."
      .restart.http="Restarting the HTTP service..."
      .restart.http.ok="The HTTP service has been restarted."
      .restart.http.err="Failed to restart the HTTP service."
      .restart.nntp="Restarting the NNTP service..."
      .restart.nntp.ok="The NNTP service has been restarted."
      .restart.nntp.err="Failed to restart the NNTP service."
      .restart.all="Restarting all services..."
      .restart.all.ok="All services have been restarted."
      .restart.all.err="Failed to restart the services."
    }
    content=[
      { ctrl=label id=header constraint=north
        text="The changes you saved take effect when these services are restarted. Select the services to restart now." wrap=360 }
      { ctrl=pane id=container constraint=center layout=[ybox] border=[empty,8,0,8,0] }
      { ctrl=textarea id=status constraint=south row=5 column=40 editable=false }
    ]
  }

  { blockid=reboot
    layout=[ybox]
    localvar={ .dialogheader.text="Restart the Server" }
    content=[
      { ctrl=label id=header text="The changes you saved take effect when the messaging server is restarted." wrap=360 }
      { ctrl=vstrut size=12 }
      { ctrl=pane id=buttons layout=[xbox] content=[
          { ctrl=hglue }
          { ctrl=button id=done text="Done" cmd=.setaction.done }
        ] }
    ]
  }

  { blockid=all layout=[ybox]
    content=[ { ctrl=togglepane id=all text="Restart all services" showborder=false } ] }

  { blockid=imap layout=[ybox]
    content=[ { ctrl=togglepane id=imap text="Restart the IMAP service" showborder=false } ] }

  { blockid=pop layout=[ybox]
    content=[ { ctrl=togglepane id=pop text="Restart the POP service" showborder=false } ] }

  { blockid=smtp layout=[ybox]
    content=[ { ctrl=togglepane id=smtp text="Restart the SMTP service" showborder=false } ] }

  { blockid=http layout=[ybox]
    content=[ { ctrl=togglepane id=http text="Restart the HTTP service" showborder=false } ] }

  { blockid=nntp layout=[ybox]
    content=[ { ctrl=togglepane id=nntp text="Restart the NNTP service" showborder=false } ] }

  { blockid=restartbuttons layout=[xbox]
    content=[
      { ctrl=hglue }
      { ctrl=button id=restartbutton text="Restart" cmd=.setaction.restart }
      { ctrl=hstrut size=6 }
      { ctrl=button id=done text="Done" cmd=.setaction.done }
    ] }
]

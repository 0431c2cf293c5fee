[
  { blockid=general title="General" help=svc-general
    custom=com.belrovio.management.msgserv.ServiceGeneralControl
    layout=[gridbag]
    localvar={
      .dialogheader.text="Start and Stop Services"
      .start.ok="The service has been started."
      .start.error="The service could not be started."
      .start.ha="The service is controlled by the high-availability cluster; start it there."
      .stop.ok="The service has been stopped."
      .stop.error="The service could not be stopped."
      .stop.ha="The service is controlled by the high-availability cluster; stop it there."
    }
    content=[
      { ctrl=table id=processtable showadd=false showedit=false showdelete=false visiblerows=4
        columns=[ { header="Service" } { header="On/Off state" } ]
        buttons=[ { text="Start" cmd=.service.start tip="Start the selected service" }
                  { text="Stop" cmd=.service.stop tip="Stop the selected service" } ]
        constraint={gridx=0 gridy=0 gridwidth=3 fill=both weightx=1 weighty=1} }
      { ctrl=pane id=statcontainer border=[titled "Service details"]
        constraint={gridx=0 gridy=1 gridwidth=3 fill=both weightx=1 weighty=1 insets=[8,0,8,0]} }
      { ctrl=button id=startall text="Start All" cmd=.service.startall constraint={gridx=0 gridy=2 anchor=west} }
      { ctrl=button id=stopall text="Stop All" cmd=.service.stopall constraint={gridx=1 gridy=2 anchor=west insets=[0,6,0,0]} }
      { ctrl=button id=update text="Update" cmd=.service.update constraint={gridx=2 gridy=2 anchor=east weightx=1} }
    ]
  }

  { blockid=imapstat
    layout=[gridbag]
    content=[
      { ctrl=label text="Started:" constraint={gridx=0 gridy=0 anchor=west insets=[2,0,2,12]} }
      { ctrl=timelabel id=imapstart text=$sys.imapstart.value constraint={gridx=1 gridy=0 anchor=west weightx=1} }
      { ctrl=label text="Port:" constraint={gridx=0 gridy=1 anchor=west insets=[2,0,2,12]} }
      { ctrl=label id=imapport text=$service.imap.port.value constraint={gridx=1 gridy=1 anchor=west weightx=1} }
    ]
  }

  { blockid=popstat
    layout=[gridbag]
    content=[
      { ctrl=label text="Started:" constraint={gridx=0 gridy=0 anchor=west insets=[2,0,2,12]} }
      { ctrl=timelabel id=popstart text=$sys.popstart.value constraint={gridx=1 gridy=0 anchor=west weightx=1} }
      { ctrl=label text="Port:" constraint={gridx=0 gridy=1 anchor=west insets=[2,0,2,12]} }
      { ctrl=label id=popport text=$service.pop.port.value constraint={gridx=1 gridy=1 anchor=west weightx=1} }
    ]
  }

  { blockid=smtpstat
    layout=[gridbag]
    content=[
      { ctrl=label text="Started:" constraint={gridx=0 gridy=0 anchor=west insets=[2,0,2,12]} }
      { ctrl=timelabel id=smtpstart text=$sys.smtpstart.value constraint={gridx=1 gridy=0 anchor=west weightx=1} }
      { ctrl=label text="Port:" constraint={gridx=0 gridy=1 anchor=west insets=[2,0,2,12]} }
      { ctrl=label id=smtpport text=$service.smtp.port.value constraint={gridx=1 gridy=1 anchor=west weightx=1} }
    ]
  }

  { blockid=httpstat
    layout=[gridbag]
    content=[
      { ctrl=label text="Started:" constraint={gridx=0 gridy=0 anchor=west insets=[2,0,2,12]} }
      { ctrl=timelabel id=httpstart text=$sys.httpstart.value constraint={gridx=1 gridy=0 anchor=west weightx=1} }
      { ctrl=label text="Port:" constraint={gridx=0 gridy=1 anchor=west insets=[2,0,2,12]} }
      { ctrl=label id=httpport text=$service.http.port.value constraint={gridx=1 gridy=1 anchor=west weightx=1} }
    ]
  }
]

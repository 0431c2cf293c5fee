[
  { blockid=snmp title="SNMP" help=root-snmp
    custom=com.belrovio.management.msgserv.RootSNMPControl
    layout=[gridbag]
    content=[
      { ctrl=togglepane id=snmpenable val=$snmp.enable.value text="Enable the SNMP agent"
        constraint={gridx=0 gridy=0 gridwidth=3 anchor=west} }
      { ctrl=label text="Agent started:" constraint={gridx=0 gridy=1 anchor=west insets=[8,0,4,12]} }
      { ctrl=timelabel id=snmpstatus text=$sys.snmpcollstart.value constraint={gridx=1 gridy=1 gridwidth=2 anchor=west weightx=1 insets=[8,0,4,0]} }
      { ctrl=button id=snmpstart text="Start" cmd=start constraint={gridx=0 gridy=2 anchor=west insets=[8,0,0,0]} }
      { ctrl=button id=snmpstop text="Stop" cmd=stop constraint={gridx=1 gridy=2 anchor=west insets=[8,6,0,0]} }
      { ctrl=label text=" " constraint={gridx=0 gridy=3 gridwidth=3 weighty=1} }
    ]
  }
]

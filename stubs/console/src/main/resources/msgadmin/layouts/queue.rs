[
  { blockid=queue title="Message Queues" help=smtp-queue
    custom=com.belrovio.management.msgserv.MsgQueueControl
    layout=[gridbag]
    localvar={ .dialogheader.text="Message Queues" }
    content=[
      { ctrl=label text="Messages waiting in the queues of the MTA." constraint={gridx=0 gridy=0 anchor=west insets=[0,0,2,0]} }
      { ctrl=label text="Select a queue, choose an action, then Apply." constraint={gridx=0 gridy=1 anchor=west insets=[0,0,8,0]} }
      { ctrl=table id=msgqtable showadd=false showdelete=false visiblerows=8
        columns=[ { header="Queue" varname=name } { header="Messages" varname=nummsgs } { header="Action" varname=action } ]
        buttons=[ { text="Action..." cmd=.sel.action tip="Choose what to do with the messages of the selected queue" } ]
        constraint={gridx=0 gridy=2 fill=both weightx=1 weighty=1} }
    ]
  }

  { blockid=editaction title="Queue Action" help=smtp-queue-action
    layout=[gridbag]
    content=[
      { ctrl=label text="Queue:" constraint={gridx=0 gridy=0 anchor=west insets=[2,0,2,12]} }
      { ctrl=label id=qname text=$name constraint={gridx=1 gridy=0 anchor=west weightx=1} }
      { ctrl=label text="Messages:" constraint={gridx=0 gridy=1 anchor=west insets=[2,0,2,12]} }
      { ctrl=label id=qcount text=$nummsgs constraint={gridx=1 gridy=1 anchor=west weightx=1} }
      { ctrl=label text="Action for all messages of the queue:" constraint={gridx=0 gridy=2 gridwidth=2 anchor=west insets=[8,0,4,0]} }
      { ctrl=choice id=actionctrl val=$action style=radio
        items=[bounce delete requeue ""]
        labels=["Bounce them to their senders" "Delete them" "Requeue them for delivery" "None chosen yet"]
        constraint={gridx=0 gridy=3 gridwidth=2 anchor=west insets=[0,12,0,0]} }
    ]
  }
]
